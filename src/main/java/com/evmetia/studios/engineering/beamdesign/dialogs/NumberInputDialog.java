/*
 * Asks for one positive number in a dialog that shows a title and a unit label beside a
 * single-line input. onCreate reads the title, unit, initial text and a caller tag from the
 * arguments, and onCreateDialog builds the layout in code. Both the Ok button and the keyboard's
 * Done action go through confirmInput, which keeps the dialog open until the text parses to a
 * number above zero. It then hands this dialog to the target fragment's ValueCallback, which can
 * read getValue and getCaller.
 */
package com.evmetia.studios.engineering.beamdesign.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class NumberInputDialog extends DialogFragment {

    /**
     * Receives the whole dialog rather than the number, so one implementer can tell requests apart
     * by getCaller.
     */
    public interface ValueCallback {
         void onValueConfirmed(NumberInputDialog dialog);
    }
    private ValueCallback callback;

    /**
     * Argument keys read in onCreate; all four values are plain strings.
     */
    public static String ARG_INITIAL_VALUE = "initialValue";
    public static String ARG_UNIT = "unit";
    public static String ARG_CALLER = "caller";
    public static String ARG_TITLE = "title";


    private String initialValue, title, caller, unit;
    /**
     * Assigned by confirmInput before the positivity check, so it holds a confirmed value only
     * during onValueConfirmed.
     */
    private float value;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private EditText input;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null; a missing key leaves the matching field null.
        caller = getArguments().getString(ARG_CALLER);
        initialValue = getArguments().getString(ARG_INITIAL_VALUE);
        title = getArguments().getString(ARG_TITLE);
        unit = getArguments().getString(ARG_UNIT);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        builder = new AlertDialog.Builder(getActivity());

        TextView unitLabel = new TextView(getContext());

        builder.setTitle(title);

        unitLabel.setText(unit);


        input = new EditText(getActivity());
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Returns confirmInput's result, so only a valid value consumes the Done
                    // action.
                    return confirmInput();
                }
                return false;
            }
        });

        //set Layout from LinearLayout
        LinearLayout layout = new LinearLayout(getContext());
        // A LinearLayout is horizontal by default, so the input and unit label sit side by side;
        // weight 1 lets the input take the remaining width.
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1);

        // 28 dp converted to pixels becomes the left margin of the input and the right margin of
        // the unit label.
        int spacingPx = com.evmetia.studios.engineering.beamdesign.UiUtils.dpToPx(getContext(),28);

        inputParams.setMargins(spacingPx,0,0,0);
        input.setLayoutParams(inputParams);

        input.setText(initialValue);
        input.setRawInputType(Configuration.KEYBOARD_12KEY);
        input.setSingleLine(true);
        // Together with the click handler below, each focus selects the whole text so a new number
        // replaces the old one.
        input.setSelectAllOnFocus(true);
        input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing and requesting focus again re-runs select-all when the already focused
                // field is tapped.
                input.clearFocus();
                input.requestFocus();
            }
        });

        // set unitLabel
        LinearLayout.LayoutParams unitParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        unitParams.setMargins(0,0,spacingPx,0);
        unitLabel.setLayoutParams(unitParams);



        // add input field to layout
        layout.addView(input);
        // add unitLabel to layout
        layout.addView(unitLabel);
        // set layout as dialog content
        builder.setView(layout);


        //set positive button
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        // set negative button
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });


        dialog = builder.create();


         // Shown before getButton, which returns null until the dialog is shown.
         dialog.show();

         //override the positive button to prevent auto dismiss
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            // Replacing the button's click listener stops the automatic dismiss, so invalid input
            // keeps the dialog open.
            @Override
            public void onClick(View onClick) {
                confirmInput();
            }
        });


        return dialog;

    }

    public String getCaller(){
        return  caller;
    }

    public float getValue(){
        return  value;
    }

    /**
     * Example: "12.5" sets value to 12.5, calls back, dismisses and returns true; "0" or "-3"
     * marks the field and returns false; "abc" fails parsing and gets the same error as empty
     * text.
     */
    boolean confirmInput() {
        String numberInput = input.getText().toString();

        if (!numberInput.isEmpty()) {

            try {
                value = Float.valueOf(numberInput);
                if (value > 0) {

                    // pass input value to callback
                    callback.onValueConfirmed(this);
                    // close dialog
                    dialog.dismiss();

                    return true;
                } else {
                    //show error
                    input.setError("Please enter a positive number!");


                    return false;
                }
            } catch (NumberFormatException e) {
                //show error
                input.setError("Please enter a number!");
                return false;
            }

        } else {
            //no input, show error
            input.setError("Please enter a number!");
            return false;
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The target fragment must implement ValueCallback; otherwise this cast throws
        // ClassCastException during attach.
        callback = (ValueCallback) getTargetFragment();
    }
}
