/*
 * Builds a two-button alert whose message comes from the fragment arguments and passes the answer
 * to a listener given through setListener. Ok calls onConfirm directly. The Cancel button and the
 * onCancel override both go through reportCancel, so every way out reaches the same callback. With
 * no listener set, both answers are dropped.
 */
package com.evmetia.studios.engineering.beamdesign.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Asks to confirm the text under the argument key "message". Ok reports onConfirm; Cancel, or
 * cancelling the dialog with back, reports onCancel.
 */
public class ConfirmDialog extends DialogFragment {

    public interface ConfirmDialogListener {
        void onConfirm(ConfirmDialog dialog);

        void onCancel(ConfirmDialog dialog);
    }

    /**
     * This is a plain field and is not kept in the arguments, so a recreated fragment has it null
     * until setListener is called again.
     */
    private ConfirmDialogListener listener;

    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // requireArguments throws when the fragment was created without an arguments bundle.
        return new AlertDialog.Builder(requireActivity())
                .setMessage(requireArguments().getString("message"))
                .setPositiveButton("Ok", (dialog, which) -> {
                    if (listener != null) {
                        listener.onConfirm(this);
                    }
                })
                .setNegativeButton("Cancel", (dialog, which) -> reportCancel())
                .create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Back cancels through here, while the Cancel button calls reportCancel itself, so each
        // path reports once.
        super.onCancel(dialog);
        reportCancel();
    }

    private void reportCancel() {
        if (listener != null) {
            listener.onCancel(this);
        }
    }
}
