/*
 * A horizontal line built from a subscripted variable-name view, a value TextView, an equal sign,
 * a separator and a superscripted unit view. init reads the strings and one shared size, style and
 * color from XML, and refreshViews fans them out to the children. The children are told not to
 * restore themselves, so this container alone saves every string and style in its own Bundle and
 * reapplies them all through refreshViews after restoring.
 */
package com.evmetia.studios.engineering.beamdesign.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmetia.studios.engineering.beamdesign.R;
import com.evmetia.studios.engineering.beamdesign.Styleables;
import com.evmetia.studios.engineering.beamdesign.UiUtils;

public class TextValueContainerView extends LinearLayout {

    /** TextView variables */
    private TextVarNameWithEndSubscript varNameView;
    private TextView valueView;
    private TextNameWithEndSuperscript unitView;
    private TextView equalSignView;
    private TextView valueUnitSepView;

    /** TextView string variables */
    private String varName, varSubscript, varTail;
    private String value;
    private String unit, unitSuperscript;

    /** Styles */
    private int textSize, textStyle, textColor;

    public TextValueContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context ctx, AttributeSet attrs){

        // Get references to the view
        View root = LayoutInflater.from(ctx).inflate(R.layout.textvaluecontainer, this);
        varNameView = root.findViewById(R.id.tvcv_varname);
        varNameView.setRestoreState(false);
        valueView = root.findViewById(R.id.tvcv_value);
        unitView = root.findViewById(R.id.tvcv_unit);
        // Both children have restoration off, so their own saved copies cannot overwrite what this
        // container restores.
        unitView.setRestoreState(false);
        equalSignView = root.findViewById(R.id.tvcv_eqsign);
        valueUnitSepView = root.findViewById(R.id.tvcv_value_unit_sep);

        // Get Custom attributes
        if (attrs != null){
            TypedArray typedArray = ctx.obtainStyledAttributes(attrs, Styleables.TextValueContainerView);

            varName = typedArray.getString(3);
            varSubscript = typedArray.getString(4);
            varTail = typedArray.getString(5);
            value = typedArray.getString(2);

            unit = typedArray.getString(0);
            unitSuperscript = typedArray.getString(1);
            // Stored in pixels, defaulting to 14 sp converted for this display; the style defaults
            // to bold here, unlike in the nested views.
            textSize = typedArray.getDimensionPixelSize(7,
                    UiUtils.spToPx(ctx, 14));
            textStyle = typedArray.getInt(8, Typeface.BOLD);
            textColor = typedArray.getInt(6, 0xFFFFFFFF);
            typedArray.recycle();

        }

        // Set in code after the superclass reads XML, so an orientation given in XML is replaced.
        this.setOrientation(HORIZONTAL);

        this.refreshViews();
    }

    private void applyTextColor(){
        // Opaque white means no color: the children keep their layout colors. The separator never
        // gets a color from here.
        if (textColor != 0xFFFFFFFF){
            varNameView.setVarNameTextColor(textColor);
            valueView.setTextColor(textColor);
            equalSignView.setTextColor(textColor);
            unitView.setNameTextColor(textColor);
        }
    }

    private void applyTextStyle(){
        // Only the variable name takes the style; the value and unit keep their own style.
        varNameView.setVarNameTextStyle(textStyle);
    }

    private void refreshViews(){
        varNameView.setTexts(varName, varSubscript, varTail);
        valueView.setText(value);
        // The unit never gets a tail.
        unitView.setTexts(unit, unitSuperscript, "");

        // Apply appearance attributes
        varNameView.setVarNameTextSize(textSize);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        unitView.setNameTextSize(textSize);
        equalSignView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        valueUnitSepView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        this.applyTextStyle();
        this.applyTextColor();
    }

    /**
     * Changes the text color of the variable name, value, equal sign and unit
     * @param color Color int
     */
    private void setVarNameAndUnitColor(int color){
        textColor = color;
        this.applyTextColor();
    }

    /**
     * Set Variable Name TextViewValues
     * @param vname VarName String
     * @param vscript VarName script String
     * @param vtail VarName tail String
     */
    public void setVarNameTexts(String vname, String vscript, String vtail){
        // The fields are updated too, so the new name survives saving and restoring.
        varName = vname;
        varSubscript = vscript;
        varTail = vtail;
        varNameView.setTexts(varName, varSubscript, varTail);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state){
        // A non-Bundle state means nothing of this class was saved; the fields keep their current
        // values and refreshViews reapplies them.
        if (state instanceof Bundle){
            Bundle bundle = (Bundle) state;
            varName = bundle.getString("text_leading");
            varSubscript = bundle.getString("text_subscript");
            value = bundle.getString("text_value");

            unit = bundle.getString("text_unit");
            unitSuperscript = bundle.getString("text_unit_superscript");
            varTail = bundle.getString("text_tail");

            textSize = bundle.getInt("text_size");
            textStyle = bundle.getInt("text_style");
            textColor = bundle.getInt("text_color");
            super.onRestoreInstanceState(bundle.getParcelable("super_state"));
        }else{
            super.onRestoreInstanceState(state);
        }
        // Runs after the fields are restored, so all children show the saved strings and styles.
        this.refreshViews();
    }

    @Override
    protected Parcelable onSaveInstanceState(){
        Bundle bundle = new Bundle();
        bundle.putParcelable("super_state", super.onSaveInstanceState());

        bundle.putString("text_leading", varName);
        bundle.putString("text_subscript", varSubscript);
        bundle.putString("text_value", value);
        bundle.putString("text_unit", unit);
        bundle.putString("text_unit_superscript", unitSuperscript);
        bundle.putString("text_tail", varTail);
        bundle.putInt("text_size", textSize);
        bundle.putInt("text_style", textStyle);
        bundle.putInt("text_color", textColor);
        return bundle;
    }

    /**
     * Sets the TextView value string
     * @param val Value to set
     */
    public void setValue(String val){
        // Kept in the field so that onSaveInstanceState stores the new value.
        value = val;
        valueView.setText(value);
    }


}
