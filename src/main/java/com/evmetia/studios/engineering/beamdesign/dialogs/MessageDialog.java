/*
 * Builds a one-button alert from the "message" argument. Only pressing Ok reaches the listener.
 * Back closes the dialog without a report, because onCancel is not overridden here.
 */
package com.evmetia.studios.engineering.beamdesign.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Shows the text under the argument key "message" with an Ok button. Ok is reported to the
 * listener, when one is set.
 */
public class MessageDialog extends DialogFragment {

    public interface MessageDialogListener {
        void onMessageConfirmed(MessageDialog dialog);
    }

    /**
     * This is a plain field and is lost when the fragment is recreated, so the owner has to call
     * setListener again.
     */
    private MessageDialogListener listener;

    public void setListener(MessageDialogListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setMessage(requireArguments().getString("message"))
                .setPositiveButton("Ok", (dialog, which) -> {
                    if (listener != null) {
                        listener.onMessageConfirmed(this);
                    }
                })
                .create();
    }
}
