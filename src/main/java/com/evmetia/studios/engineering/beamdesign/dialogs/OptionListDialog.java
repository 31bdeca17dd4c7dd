/*
 * Shows a titled list of strings taken from the arguments. On a tap it hands the position and its
 * text to the target fragment found in onAttach. A plain item list closes itself once an item is
 * chosen.
 */
package com.evmetia.studios.engineering.beamdesign.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Lists the options under "key_options" below the title under "key_title". A tap reports the
 * option's index and text to the target fragment, which must implement OptionListListener.
 */
public class OptionListDialog extends DialogFragment {

    public interface OptionListListener {
        void onOptionSelected(OptionListDialog dialog, int index, String value);
    }

    private OptionListListener listener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A target that does not implement OptionListListener throws ClassCastException here. A
        // missing target leaves listener null, and taps are then ignored.
        listener = (OptionListListener) getTargetFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final String[] options = requireArguments().getStringArray("key_options");
        return new AlertDialog.Builder(requireActivity())
                .setTitle(requireArguments().getString("key_title"))
                .setItems(options, (dialog, which) -> {
                    if (listener != null) {
                        // which is the tapped row's position, so options[which] is its text; for
                        // example, tapping the second of {"A", "B"} gives 1 and "B".
                        listener.onOptionSelected(this, which, options[which]);
                    }
                })
                .create();
    }
}
