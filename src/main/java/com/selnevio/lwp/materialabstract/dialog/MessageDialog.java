/*
 * Shows a flat, title-less dialog with a title, a message and a single confirm button. getInstance
 * stores the two string resource ids in the arguments and keeps the listener in a field. onCreate
 * reads the ids back, and onCreateView fills the texts and wires the button. A click calls the
 * listener, if there is one, and then dismisses the dialog.
 */
package com.selnevio.lwp.materialabstract.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.selnevio.lwp.materialabstract.R;

/**
 * Message Dialog
 */
public class MessageDialog extends DialogFragment {
    public static final String TAG = "MessageDialog";
    private int titleResId;
    private int messageResId;
    private MessageDialogListener listener;

    private TextView titleView;
    private TextView messageView;
    /**
     * Held as a plain View because only its click is used.
     */
    private View confirmButton;


    public static MessageDialog getInstance(int titleResId, int messageResId, MessageDialogListener listener) {
        MessageDialog messageDialog = new MessageDialog();
        // Kept in the arguments, so a dialog that the system recreates still has its texts.
        Bundle arguments = new Bundle();
        arguments.putInt("titleResId", titleResId);
        arguments.putInt("messageResId", messageResId);
        messageDialog.setArguments(arguments);
        // The listener stays only in this field. When it is null, the confirm button still closes
        // the dialog but calls nothing.
        messageDialog.listener = listener;

        return messageDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FlatDialogStyle);
        titleResId = getArguments().getInt("titleResId");
        messageResId = getArguments().getInt("messageResId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_dialog, container);

        // Remove title bar
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        titleView = (TextView) view.findViewById(R.id.message_dialog_title);
        titleView.setText(titleResId);

        messageView = (TextView) view.findViewById(R.id.message_dialog_text);
        messageView.setText(messageResId);

        confirmButton = view.findViewById(R.id.dialog_buy_confirm);
        // The listener runs before dismiss, so the callback happens while the dialog is still
        // attached.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onConfirm();
                }

                dismiss();
            }
        });

        return view;
    }


    /**
     * Callback for the confirm button, called just before the dialog dismisses itself.
     */
    public interface MessageDialogListener {
        public void onConfirm();
    }
}
