/*
 * A compound label of three TextViews, a leading text, a subscript and a tail, sharing one size,
 * style and color from XML attributes or setters. init inflates the layout and reads the
 * attributes, refreshViews pushes all stored fields into the views, and each setter keeps its
 * field and view in step. Unlike the superscript variant, restoring its own state is on by
 * default. Containers that set its texts turn it off, so the saved copy does not replace theirs.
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

public class TextVarNameWithEndSubscript extends RelativeLayout {

    /** Text Views with variable name */
    private TextView leadingView, subscriptView, tailView;
    /** Variable Name */
    private String leadingText, subscriptText, tailText;
    /** Text Style */
    private int textSize, textStyle, textColor;
    /**
     * True by default, so a standalone instance brings back its texts and styles after recreation.
     */
    private boolean restoreState = true;

    public TextVarNameWithEndSubscript(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context ctx, AttributeSet attrs){

        // Get reference to views
        View root = LayoutInflater.from(ctx).inflate(R.layout.textvarnamewith_subscript, this);
        leadingView = root.findViewById(R.id.tvwsubs_lead);
        tailView = root.findViewById(R.id.tvwsubs_tail);
        subscriptView = root.findViewById(R.id.tvwsubs_subs);

        // Custom attributes
        if (attrs != null){

            TypedArray typedArray = ctx.obtainStyledAttributes(attrs, Styleables.TextVarNameWithEndSubscript);
            leadingText = typedArray.getString(0);
            subscriptText = typedArray.getString(1);
            tailText = typedArray.getString(2);
            // A pixel size, defaulting to 14 sp converted through the display metrics.
            textSize = typedArray.getDimensionPixelSize(4,
                    UiUtils.spToPx(ctx, 14));
            textStyle = typedArray.getInt(5, Typeface.NORMAL);
            // Defaults to opaque white, the value that applyTextColor skips.
            textColor = typedArray.getColor(3, 0xFFFFFFFF);
            typedArray.recycle();
        }

        refreshViews();
    }

    private void applyTextColor(){
        // Opaque white is treated as no color, leaving the layout's colors in place, as happens
        // when the attribute is absent.
        if (textColor != 0xFFFFFFFF){
            leadingView.setTextColor(textColor);
            subscriptView.setTextColor(textColor);
            tailView.setTextColor(textColor);
        }
    }

    private void applyTextStyle(){
        leadingView.setTypeface(null, textStyle);
        subscriptView.setTypeface(null, textStyle);
        tailView.setTypeface(null, textStyle);
    }

    private void refreshViews(){
        // Set everything
        this.setTexts(leadingText, subscriptText, tailText);
        tailView.setText(tailText);
        this.applyTextSize();
        this.applyTextStyle();
        this.applyTextColor();

    }

    /**
     * Sets the text size to all
     */
    void applyTextSize(){
        // The unit is pixels because textSize was stored as a pixel size.
        leadingView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        subscriptView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

    }

    /**
     * Sets the Variable Name components in the corresponding TextViews
     * @param varName Leading text
     * @param varScript Subscript text
     * @param varTail Tail text
     */
    public void setTexts(String varName, String varScript, String varTail){
        setLeadingText(varName);
        setSubscriptText(varScript);
        setTailText(varTail);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state){

        // When on, the Bundle's fields overwrite the current ones before refreshViews shows them;
        // the superclass always gets the nested super_state, never the wrapper Bundle.
        if (restoreState){
            if (state instanceof Bundle){
                Bundle bundle = (Bundle) state;
                leadingText = bundle.getString("text_leading");
                subscriptText = bundle.getString("text_subscript");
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
            // When off, texts set by a container survive, and only the superclass state is
            // unwrapped and passed on.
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
        // The keys mirror those read on restore; all six fields are written whether or not
        // restoring is enabled.
        bundle.putParcelable("super_state", super.onSaveInstanceState());
        bundle.putString("text_leading", leadingText);
        bundle.putString("text_subscript", subscriptText);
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

    /**
     * Needs to be set before state is restored to have any effect.
     */
    public void setRestoreState(boolean restore){
        restoreState = restore;
    }

    public void setSubscriptText(String text){
        subscriptText = text;
        subscriptView.setText(text);
    }


    public void setTailText(String text){
        tailText = text;
        tailView.setText(text);
    }

    public void setVarNameTextColor(int color){
        // Unlike applyTextColor, this applies any color directly, opaque white included.
        textColor = color;
        leadingView.setTextColor(color);
        subscriptView.setTextColor(color);
        tailView.setTextColor(color);
    }

    public void setVarNameTextSize(int size){
        // Expects pixels, since applyTextSize uses COMPLEX_UNIT_PX.
        textSize = size;
        this.applyTextSize();
    }

    public void setVarNameTextStyle(int style){
        textStyle = style;
        this.applyTextStyle();

    }
}
