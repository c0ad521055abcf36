/*
 * Shows a two-button purchase confirmation as a dialog fragment. Confirm calls the listener's
 * onBuy when one was supplied and then dismisses; cancel only dismisses. The listener arrives
 * through getInstance and is kept in a field.
 */
package com.selnevio.lwp.materialabstract.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.selnevio.lwp.materialabstract.R;

public class BuyDialog extends DialogFragment {

    public static final String TAG ="BuyDialog";

    private View confirmButton;
    private View cancelButton;
    private BuyDialogListener listener;

    /**
     * Use this factory instead of the constructor so the listener is attached; with a null
     * listener, confirm just closes the dialog.
     */
    public static BuyDialog getInstance(BuyDialogListener listener) {
        BuyDialog buyDialog = new BuyDialog();
        buyDialog.listener = listener;
        return buyDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is built, so that it applies when the
        // dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FlatDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.buy_dialog, container);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        confirmButton = view.findViewById(R.id.dialog_buy_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBuy();
                }
                // The dialog closes whether or not a listener was there to handle the purchase.
                dismiss();
            }
        });

        cancelButton = view.findViewById(R.id.dialog_buy_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    public interface BuyDialogListener {
        void onBuy();
    }

}
