package com.evmetia.studios.engineering.beamdesign.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.evmetia.studios.engineering.beamdesign.R;
import com.evmetia.studios.engineering.beamdesign.Styleables;
import com.evmetia.studios.engineering.beamdesign.UiUtils;

/**
 * CardView showing a text string and, optionally, an arrow on the right side.
 * The arrow follows the expanded state of a linked ExpandableRelativeLayout.
 * Custom attributes:
 *     - text string and text color
 *     - whether the arrow is used
 *     - drawables for the arrow up and arrow down position (defaults are used if missing)
 *     - id of the expandable layout toggled by this view
 * The background color and the corner radius are read from the CardView attributes.
 */
public class CardViewButtonWithText extends CardView{

    /** Saved text string */
    private String text;
    /** Saved text color */
    private int textColor;
    /** Drawables for rendering in the right corner */
    private Drawable arrowUpDrawable, arrowDownDrawable;
    /** Resource ids of the arrow drawables */
    private int arrowUpResId, arrowDownResId;
    /** Id of the expandable layout toggled by this view */
    private int expandableId;
    /** Initial background of the CardView */
    private int cardBackgroundColor;
    /** Initial corner radius of the CardView */
    private float radius;
    /** State of the expandable layout */
    private boolean expanded;
    /** boolean if the state is reconstructed or not */
    private boolean restoring;
    /** TextView representing the text string */
    TextView textView;
    /** ImageView managed as Drawable */
    ImageView arrowImage;

    /** Expandable layout used for expanding/collapsing this view */
    private ExpandableRelativeLayout expandableLayout;
    /** Container used for the arrow */
    private RelativeLayout arrowContainer;
    /** Use arrow on right side */
    private boolean useArrow;

    public CardViewButtonWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs);
    }

    /**
     * Initializes the views and reads the attributes specified in the XML
     * @param ctx Context of the Activity/Application
     * @param attrs proper attribute specified in the XML
     */
    private void init(Context ctx, AttributeSet attrs){
        // Only this line ever sets restoring to false. After one restore it stays true for the
        // view's lifetime, so onAttachedToWindow no longer reads the layout's state.
        restoring = false;
        // Get references for the custom view
        View root = LayoutInflater.from(ctx).inflate(R.layout.cardview_btn_wtext, this);
        textView = root.findViewById(R.id.cardview_text);
        arrowImage = root.findViewById(R.id.cardview_right_image);
        arrowContainer = root.findViewById(R.id.arrow_container);

        // Get the custom attributes specified in the XML
        if (attrs != null){

            // These attributes are custom
            TypedArray typedArray = ctx.obtainStyledAttributes(attrs, Styleables.CardViewButtonWithText);
            // The indices are positions in Styleables.CardViewButtonWithText and must follow that
            // array's order. Without attrs every field keeps its Java default, including a color
            // of 0 and a radius of 0.
            text = typedArray.getString(3);
            textColor = typedArray.getColor(4, 0xFFFFFFFF);
            useArrow = typedArray.getBoolean(5, false);
            if (useArrow){
                // The resource ids are kept next to the drawables because only the ids go into the
                // saved Bundle, and restore rebuilds the drawables from them.
                arrowUpResId = typedArray.getResourceId(1, 0);
                arrowUpDrawable = typedArray.getDrawable(1);
                arrowDownResId = typedArray.getResourceId(0, 0);
                arrowDownDrawable = typedArray.getDrawable(0);
                // Only the up drawable is checked. When it is missing, both arrows fall back to
                // the package defaults, so a down drawable given alone is dropped.
                if (arrowUpDrawable == null){
                    arrowUpResId = getResources().getIdentifier("@drawable/ic_arrow_up", null,
                            ctx.getPackageName());
                    arrowUpDrawable = ResourcesCompat.getDrawable(getResources(), arrowUpResId, null);
                    arrowDownResId = getResources().getIdentifier("@drawable/ic_arrow_down", null,
                            ctx.getPackageName());
                    arrowDownDrawable = ResourcesCompat.getDrawable(getResources(), arrowDownResId, null);
                }
            }

            // -1 means no linked layout; toggle and onAttachedToWindow then do nothing.
            expandableId = typedArray.getResourceId(2, -1);
            typedArray.recycle();

            // These are the attributes for the used CardView
            TypedArray cardTypedArray = ctx.obtainStyledAttributes(attrs, Styleables.CardView);
            // The background defaults to dark gray, and the radius to 12 dp converted to pixels.
            cardBackgroundColor = cardTypedArray.getInt(2, Color.DKGRAY);
            radius = cardTypedArray.getDimension(3, UiUtils.dpToPx(ctx, 12));
            cardTypedArray.recycle();
        }

        // Clickable so the card receives touch and click events.
        this.setClickable(true);

        this.applyState();

    }

    /**
     * Utility method which updates all the attributes saved in the
     * local arguments and displays them in the view
     */
    private void applyState(){
        // This shared repaint runs after init and after restore, pushing every field to the child
        // views.
        this.setTextString(text);
        this.setTextColor(textColor);
        if (useArrow){
            arrowContainer.setVisibility(View.VISIBLE);
            updateArrow();
        }else
            arrowContainer.setVisibility(View.GONE);
        setCardBackgroundColor(cardBackgroundColor);
        setRadius(radius);
    }

    /**
     * Gives access to the current internal expanded state of this view
     * @return True if the expandable view connected with this CardView is expanded
     */
    public boolean isExpanded(){
        return expanded;
    }

    /**
     * Toggle triggers the content to resize between expanded to collapsed state.
     * It also manages the drawable attributes displayed in the arrow view and
     * on expand/collapse.
     */
    public void toggle(){
        // Only when an expandable layout id is set
        if (expandableId != -1) {
            // expandableLayout is assigned only in onAttachedToWindow, so with an id set, toggle
            // must come after attach. The local flag is flipped together with the layout so the
            // arrow matches.
            expandableLayout.toggle(); // layout is ExpandableRelativeLayout
            expanded = !expanded;
            updateArrow();
        }
    }

    /**
     * It sets the drawable of the arrow view according to the internal
     * expanded state. Called on initiating an expand/collapse event or recreating the state.
     */
    public void updateArrow(){
        if (useArrow){
            if (expanded)
                this.setArrowImg(arrowUpDrawable);
            else
                this.setArrowImg(arrowDownDrawable);
        }
    }

    /**
     * On attach the expandable layout is searched by ID; if found and the state is not
     * being restored, its expanded state is taken over
     */
    @Override
    protected void onAttachedToWindow(){
        super.onAttachedToWindow();
        if (expandableId != -1){
            // The search runs from the parent, so the expandable layout must sit under the same
            // parent as this card.
            expandableLayout = ((View)getParent()).findViewById(expandableId);
            if (expandableLayout != null){
                // While restoring, the expanded flag from the Bundle wins over the layout's
                // current state.
                if (!restoring){
                // Get expanded state
                    expanded = expandableLayout.isExpanded();
                }
                updateArrow();
            }
        }
    }

    /**
     * Called on restoring the saved state after the re-creation event that is attaching the view
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state){
        // Set first so the restored expanded value is not overwritten on a later attach.
        restoring = true;
        if (state instanceof Bundle){
            Bundle bundle = (Bundle) state;
            text = bundle.getString("text_string");
            textColor = bundle.getInt("text_color");
            // If the key is missing, useArrow is false and no arrow ids are read.
            useArrow = bundle.getBoolean("KEY_USE_ARROW", false);
            if (useArrow){
                arrowUpResId = bundle.getInt("image_source_arrow_up");
                arrowUpDrawable = ResourcesCompat.getDrawable(getResources(), arrowUpResId, null);
                arrowDownResId = bundle.getInt("image_source_arrow_down");
                arrowDownDrawable = ResourcesCompat.getDrawable(getResources(), arrowDownResId, null);
            }
            expanded = bundle.getBoolean("is_expanded", false);
            expandableId = bundle.getInt("expandable_id");

            // The superclass gets back the Parcelable it produced, unwrapped from this Bundle, not
            // the Bundle itself.
            super.onRestoreInstanceState(bundle.getParcelable("super_state"));
        }else{
            super.onRestoreInstanceState(state);
        }
        // This only repaints; the linked layout is not looked up again here.
        this.applyState();
    }

    /**
     * Saves the state of this view in a Bundle
     */
    @Override
    protected Parcelable onSaveInstanceState(){
        Bundle bundle = new Bundle();
        // These keys must match the ones read in onRestoreInstanceState.
        bundle.putParcelable("super_state", super.onSaveInstanceState());
        bundle.putString("text_string", text);
        bundle.putInt("text_color", textColor);
        bundle.putBoolean("is_expanded", expanded);
        bundle.putBoolean("KEY_USE_ARROW", useArrow);
        bundle.putInt("expandable_id", expandableId);
        // The arrow ids are written only when an arrow is used, and restore reads them under the
        // same condition.
        if (useArrow){
            bundle.putInt("image_source_arrow_up", arrowUpResId);
            bundle.putInt("image_source_arrow_down", arrowDownResId);
        }
        return bundle;
    }

    /**
     * Displays a Drawable in the right corner
     * @param imgsource Drawable for the right corner image
     */
    void setArrowImg(Drawable imgsource){
        arrowImage.setImageDrawable(imgsource);
    }

    /**
     * Sets the text color
     * @param color Color int
     */
    public void setTextColor(int color){
        textColor = color;
        textView.setTextColor(textColor);
    }

    /**
     * Sets the text string
     * @param str Text string
     */
    public void setTextString(String str){
        text = str;
        textView.setText(text);
    }
}
