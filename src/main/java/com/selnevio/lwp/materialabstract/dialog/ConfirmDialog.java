/*
 * Shows a flat, title-less dialog with a title and a message taken from string resources, plus up
 * to three optional buttons. A caller builds it with getInstance, which stores the two resource
 * ids in the arguments. The caller then calls any of setConfirmButton, setCancelButton and
 * setNeutralButton before showing it. onCreate reads the ids back, and onCreateView fills the
 * texts and shows only the buttons that were given a listener, hiding the rest. Each button click
 * runs its listener and then dismisses the dialog.
 */
package com.selnevio.lwp.materialabstract.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnevio.lwp.materialabstract.R;

/**
 * Confirm Dialog
 */
public class ConfirmDialog extends DialogFragment {
    public static final String TAG = "ConfirmDialog";
    /**
     * Read from the arguments in onCreate and used as string resource ids when onCreateView fills
     * the texts.
     */
    private int titleResId;
    private int messageResId;
    private TextView titleView;
    private TextView messageView;
    private TextView confirmButton;
    /**
     * Each button's listener and text id are set as a pair. A null listener means the button is
     * hidden, and its text id is then never read.
     */
    private ConfirmDialogListener confirmDialogListener;
    private int confirmTextResId;
    private TextView cancelButton;
    private ConfirmDialogListener cancelDialogListener;
    private int cancelTextResId;
    private TextView neutralButton;
    private ConfirmDialogListener neutralDialogListener;
    private int neutralTextResId;


    public static ConfirmDialog getInstance(int titleResId, int messageResId) {
        ConfirmDialog confirmDialog = new ConfirmDialog();
        // Kept in the arguments, so a dialog that the system recreates still has its texts.
        Bundle arguments = new Bundle();
        arguments.putInt("titleResId", titleResId);
        arguments.putInt("messageResId", messageResId);
        confirmDialog.setArguments(arguments);

        return confirmDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the window title, since the layout brings its own title view.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FlatDialogStyle);
        titleResId = getArguments().getInt("titleResId");
        messageResId = getArguments().getInt("messageResId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.confirm_dialog, container);

        titleView = (TextView) view.findViewById(R.id.message_dialog_title);
        titleView.setText(titleResId);

        messageView = (TextView) view.findViewById(R.id.message_dialog_text);
        messageView.setText(messageResId);

        // Confirm Button
        confirmButton = (TextView) view.findViewById(R.id.dialog_ok_confirm);
        // The button is shown only when a listener was set before the view was built, so calling
        // setConfirmButton after onCreateView does not change this view.
        if (confirmDialogListener != null) {
            confirmButton.setText(confirmTextResId);
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs first and the dialog is dismissed after it returns; the
                    // cancel and neutral buttons follow the same order.
                    confirmDialogListener.onClickListener();
                    dismiss();
                }
            });
        } else {
            confirmButton.setVisibility(View.GONE);
        }

        // Cancel Button
        cancelButton = (TextView) view.findViewById(R.id.dialog_cancel_confirm);
        if (cancelDialogListener != null) {
            cancelButton.setText(cancelTextResId);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialogListener.onClickListener();
                    dismiss();
                }
            });
        } else {
            cancelButton.setVisibility(View.GONE);
        }

        // Neutral Button
        neutralButton = (TextView) view.findViewById(R.id.dialog_neutral_confirm);
        if (neutralDialogListener != null) {
            neutralButton.setText(neutralTextResId);
            neutralButton.setVisibility(View.VISIBLE);
            neutralButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    neutralDialogListener.onClickListener();
                    dismiss();
                }
            });
        } else {
            neutralButton.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Takes effect only if called before the dialog's view is created, because the pair is read
     * once in onCreateView. A null listener hides the button.
     */
    public void setConfirmButton(int textResId, ConfirmDialogListener listener) {
        this.confirmDialogListener = listener;
        this.confirmTextResId = textResId;
    }

    public void setCancelButton(int textResId, ConfirmDialogListener listener) {
        this.cancelDialogListener = listener;
        this.cancelTextResId = textResId;
    }

    public void setNeutralButton(int textResId, ConfirmDialogListener listener) {
        this.neutralDialogListener = listener;
        this.neutralTextResId = textResId;
    }


    /**
     * Callback for a button click. The dialog dismisses itself after the call returns.
     */
    public interface ConfirmDialogListener {
        public void onClickListener();
    }
}
