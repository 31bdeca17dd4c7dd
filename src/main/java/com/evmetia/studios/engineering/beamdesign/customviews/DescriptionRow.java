/*
 * A table row that shows a bold variable name with a subscript, a description, and an optional
 * unit with a superscript, all read once from XML attributes. init inflates the layout and turns
 * off self-restoration in both nested views, so only this row's attributes decide their text.
 * refresh then pushes the stored strings into the views.
 */
package com.evmetia.studios.engineering.beamdesign.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.evmetia.studios.engineering.beamdesign.R;
import com.evmetia.studios.engineering.beamdesign.Styleables;

public class DescriptionRow extends TableRow {

    /** Custom variables */
    private String description;
    private String itemName, itemSubscript;
    private String unit, unitSuperscript;
    /** Views */
    private TextVarNameWithEndSubscript itemNameView;
    private TextView descriptionView;
    private TextNameWithEndSuperscript unitView;

    public DescriptionRow(Context context, AttributeSet attrs){
        super(context, attrs);
        this.init(context, attrs);
    }

    private void showUnit(){
        unitView.setVisibility(VISIBLE);
        unitView.setTexts(unit, unitSuperscript, "");
    }

    private void init(Context ctx, AttributeSet attrs){

        // Get reference to views
        View root = LayoutInflater.from(ctx).inflate(R.layout.description_row, this);
        itemNameView = root.findViewById(R.id.rowdes_itemname);
        // Off, so restoring saved state cannot replace the name set from this row's attributes.
        itemNameView.setRestoreState(false);
        descriptionView = root.findViewById(R.id.rowdes_description);
        unitView = root.findViewById(R.id.rowdes_unit);
        unitView.setRestoreState(false);


        // Custom attributes
        if (attrs != null){
            TypedArray typedArray = ctx.obtainStyledAttributes(attrs, Styleables.DescriptionRow);
            itemName = typedArray.getString(1);
            itemSubscript = typedArray.getString(2);
            description = typedArray.getString(0);
            unit = typedArray.getString(3);
            unitSuperscript = typedArray.getString(4);
            typedArray.recycle();
        }

        this.refresh();
    }

    private void refresh(){
        // The third, tail part is always blank here.
        itemNameView.setTexts(itemName, itemSubscript, "");
        itemNameView.setVarNameTextStyle(Typeface.BOLD);
        descriptionView.setText(description);
        // The unit column appears only when a unit attribute was given; otherwise GONE removes its
        // space from the row.
        if (unit != null)
            showUnit();
        else
            unitView.setVisibility(View.GONE);
    }

}
