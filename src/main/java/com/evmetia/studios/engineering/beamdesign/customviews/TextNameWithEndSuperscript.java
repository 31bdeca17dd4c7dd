/*
 * A compound label of three TextViews, a leading text, a superscript and a tail, that share one
 * size, style and color taken from XML attributes or the public setters. init inflates the layout
 * and reads the attributes, and refreshViews pushes every stored field into the views. Each setter
 * updates its field and its view together, so the two stay in step. State saving writes all six
 * fields to a Bundle, but they are read back only after setRestoreState(true), since the flag
 * starts false; otherwise only the superclass state comes back.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmetia.studios.engineering.beamdesign.R;
import com.evmetia.studios.engineering.beamdesign.Styleables;
import com.evmetia.studios.engineering.beamdesign.UiUtils;

public class TextNameWithEndSuperscript extends RelativeLayout {

    /** Text Views with variable name */
    private TextView leadingView, superscriptView, tailView;
    /** Variable Name */
    private String leadingText, superscriptText, tailText;
    /** Text Style */
    private int textSize, textStyle, textColor;
    /**
     * Starts false, so saved texts and styles are ignored on restore unless a caller turns it on;
     * the containers that set their own texts leave it off.
     */
    private boolean restoreState;

    public TextNameWithEndSuperscript(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context ctx, AttributeSet attrs){

        // Get reference to views
        View root = LayoutInflater.from(ctx).inflate(R.layout.textvarnamewith_superscript, this);
        leadingView = root.findViewById(R.id.tvwsup_lead);
        tailView = root.findViewById(R.id.tvwsup_tail);
        superscriptView = root.findViewById(R.id.tvwsup_super);

        // Custom attributes
        if (attrs != null){

            TypedArray typedArray = ctx.obtainStyledAttributes(attrs, Styleables.TextNameWithEndSuperscript);
            leadingText = typedArray.getString(0);
            superscriptText = typedArray.getString(5);
            tailText = typedArray.getString(4);
            // The size is stored in pixels; the default is 14 sp converted through the current
            // display metrics.
            textSize = typedArray.getDimensionPixelSize(2,
                    UiUtils.spToPx(ctx, 14));
            textStyle = typedArray.getInt(3, Typeface.NORMAL);
            // Defaults to opaque white, which applyTextColor treats as no color, so the layout's
            // own color stays.
            textColor = typedArray.getInt(1, 0xFFFFFFFF);
            typedArray.recycle();
        }

        refreshViews();
    }

    private void applyTextColor(){
        // Opaque white is the no-color marker: with that value the views keep their current color,
        // so white itself can never be applied through this path.
        if (textColor != 0xFFFFFFFF){
            leadingView.setTextColor(textColor);
            superscriptView.setTextColor(textColor);
            tailView.setTextColor(textColor);
        }
    }

    private void applyTextStyle(){
        leadingView.setTypeface(null, textStyle);
        superscriptView.setTypeface(null, textStyle);
        tailView.setTypeface(null, textStyle);
    }

    private void refreshViews(){
        // Set everything
        leadingView.setText(leadingText);
        this.setTexts(leadingText, superscriptText, tailText);
        tailView.setText(tailText);
        this.applyTextSize();
        this.applyTextStyle();
        this.applyTextColor();

    }

    /**
     * Sets the text size of all the views
     */
    void applyTextSize(){
        // COMPLEX_UNIT_PX because textSize already holds pixels; passing it as sp would scale it a
        // second time.
        leadingView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        superscriptView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

    }

    /**
     * Sets the Variable Name components in the corresponding TextViews
     * @param varName Leading text
     * @param varScript Superscript text
     * @param varTail Tail text
     */
    public void setTexts(String varName, String varScript, String varTail){
        setLeadingText(varName);
        setSuperscriptText(varScript);
        setTailText(varTail);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state){

        // Order matters here: the fields are overwritten from the Bundle before refreshViews, and
        // the superclass gets the nested super_state it saved, not the wrapper Bundle.
        if (restoreState){
            if (state instanceof Bundle){
                Bundle bundle = (Bundle) state;
                leadingText = bundle.getString("text_leading");
                superscriptText = bundle.getString("text_superscript");
                tailText = bundle.getString("text_tail");
                textSize = bundle.getInt("text_size");
                textStyle = bundle.getInt("text_style");
                textColor = bundle.getInt("text_color");
                super.onRestoreInstanceState(bundle.getParcelable("super_state"));
            }else{
                super.onRestoreInstanceState(state);
            }
            this.refreshViews();
        }else{
            // Even when not restoring, the wrapper Bundle must be unwrapped so the superclass
            // receives the state it produced.
            if (state instanceof Bundle){
                Bundle bundle = (Bundle) state;
                super.onRestoreInstanceState(bundle.getParcelable("super_state"));
            }else{
                super.onRestoreInstanceState(state);
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState(){
        Bundle bundle = new Bundle();
        // The keys must match those read in onRestoreInstanceState.
        bundle.putParcelable("super_state", super.onSaveInstanceState());
        bundle.putString("text_leading", leadingText);
        bundle.putString("text_superscript", superscriptText);
        bundle.putString("text_tail", tailText);
        bundle.putInt("text_size", textSize);
        bundle.putInt("text_style", textStyle);
        bundle.putInt("text_color", textColor);
        return bundle;
    }


    public void setLeadingText(String text){
        leadingText = text;
        leadingView.setText(text);
    }

    public void setNameTextColor(int color){
        textColor = color;
        this.applyTextColor();
    }

    public void setNameTextSize(int size){
        textSize = size;
        this.applyTextSize();
    }

    public void setNameTextStyle(int style){
        textStyle = style;
        this.applyTextStyle();

    }

    /**
     * Must be called before state restoration runs to take effect; true makes the saved fields
     * replace the current ones.
     */
    public void setRestoreState(boolean restore){
        restoreState = restore;
    }

    public void setSuperscriptText(String text){
        superscriptText = text;
        superscriptView.setText(text);
    }


    public void setTailText(String text){
        tailText = text;
        tailView.setText(text);
    }
}
