/*
 * Turns a text view into a mail link: each click reads the support address, builds a mailto:
 * intent, attaches the subject last set and starts it.
 */
package com.selnevio.lcmworld;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.selnevio.lwp.materialabstract.R;

/**
 * A text that starts an e-mail to the support address (R.string.support_mail) when clicked, with
 * the subject given by setSupportSubject.
 */
public class SupportMail extends TextView {

    /**
     * Null until setSupportSubject is called, so a click before that puts a null subject extra on
     * the intent.
     */
    private String supportSubject;

    public SupportMail(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = getContext().getString(R.string.support_mail);
                // ACTION_SENDTO with a mailto: URI is answered only by apps that handle that
                // scheme, such as mail clients.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
                intent.putExtra(Intent.EXTRA_SUBJECT, supportSubject);
                getContext().startActivity(intent);
            }
        });
    }

    public void setSupportSubject(String supportSubject) {
        this.supportSubject = supportSubject;
    }
}
