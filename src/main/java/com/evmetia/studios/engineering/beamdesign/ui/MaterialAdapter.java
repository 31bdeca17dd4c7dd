/*
 * Shows steel material rows from a database cursor in a RecyclerView and reports user actions on
 * them. Each bind moves the cursor to the row, builds a Steel from its first four columns and
 * fills the item views, tinting the row whose grade index equals highlightValue. Clicks and long
 * clicks go from the view holder through outerAdapter to the shared listener list. Opening a
 * context menu records the row in the adapter's selection fields for the getters. The adapter owns
 * its cursor: replacing it closes the old one.
 */
package com.evmetia.studios.engineering.beamdesign.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmetia.studios.engineering.beamdesign.ItemListenerList;
import com.evmetia.studios.engineering.beamdesign.R;
import com.evmetia.studios.engineering.beamdesign.capacity.Steel;
import com.evmetia.studios.engineering.beamdesign.customviews.TextValueContainerView;

public class MaterialAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;
    private Cursor cursor;
    private final Context context;

    /**
     * Selection state is written only by MaterialViewHolder.onCreateContextMenu; selectedPosition
     * is 0 and selectedMaterial null until a menu is first opened.
     */
    private View selectedView;
    private int selectedPosition;
    private Steel selectedMaterial;

    /**
     * Grade index that gets the light highlight colour; every other row gets the plain frame
     * colour.
     */
    private int highlightValue;

    public Steel getSelectedMaterial() {
        return selectedMaterial;
    }

    public int getSelectedPosition() { return selectedPosition; }

    // click listener / long listeners

    public interface MaterialListener {
        // interface to implement click events on steel materials
        void onItemClick(View itemView, int itemPosition, Steel itemMaterial);
        void onItemLongClick(View itemView, int viewPosition, Steel itemMaterial);
    }

    ItemListenerList<MaterialListener> listeners =
            new ItemListenerList<MaterialListener>();

    void notifyClick(View itemView, int itemPosition, Steel material) {
        listeners.dispatchItemClick(itemView, itemPosition, material);
    }

    public void addListener(MaterialListener listener) {
        listeners.addListener(listener);
    }

    /**
     * A null cursor is accepted and shows an empty list, since getItemCount treats it as zero
     * rows.
     */
    public MaterialAdapter(Context context, Cursor cursor, int highlightValue) {
        this.context = context;
        this.cursor = cursor;
        this.highlightValue = highlightValue;
        this.inflater = LayoutInflater.from(context);
        checkCursor();
    }



    private void checkCursor() {
        if(cursor == null) { // do nothing
        }

    }

    /**
     * Expects a non-null cursor and a position below its count. Besides the highlight, rows whose
     * grade index exceeds 20 get blue label text and the rest opaque black.
     */
    public void bindMaterialView (MaterialViewHolder holder, int position) {
        // define holder attributes
        cursor.moveToPosition(position);
        // Columns are read in the order id, name, fy, fu.
        int uID = cursor.getInt(0); // id of the material record in database
        String name = cursor.getString(1); // name of the material
        double fy = cursor.getDouble(2); // yield strength of the material
        double fu = cursor.getDouble(3); // ultimate strength of the material
        // A new Steel replaces the one left in a recycled holder, so the click handlers report
        // this row's material.
        holder.material = new Steel(name, fy, fu, uID);
        holder.labelView.setText(holder.material.getName());
        holder.yieldView.setValue(Double.toString(holder.material.getYieldStrength()));
        holder.fuView.setValue(Double.toString(holder.material.getUltimateStrength()));
        holder.position = position; // accounts for recycled views
        // change styles sequentially based on applied condition
        if( holder.material.getGradeIndex() == highlightValue)
            holder.numberFrame
                    .setBackgroundColor(context.getResources().getColor(R.color.blue_light_1));
        else
            holder.numberFrame
                    .setBackgroundColor(context.getResources().getColor(R.color.blue_docs));

        // label color fits in the same thing as the frame color
        if( holder.material.getGradeIndex() > 20)
            holder.labelView.setTextColor(context.getResources().getColor(R.color.blue_docs));
        else
            holder.labelView.setTextColor(0xff000000);
        // Row numbers shown to the user are 1-based, e.g. position 0 displays 1.
        holder.numberView.setText(Integer.toString(1+position));
    }

    // long listener implementation
    private void notifyLongClick(View itemView, int viewPosition, Steel material)
    {
        listeners.dispatchItemLongClick(itemView, viewPosition, material);
    }


    /**
     * Closes the previous cursor before swapping, so callers must not use it afterwards; null
     * empties the list, and every row is rebound.
     */
    public void setCursor(Cursor newCursor) {
        if(cursor != null) {
            cursor.close();
        }
        cursor = newCursor;
        checkCursor();
        this.notifyDataSetChanged();
    }

    /**
     * Unlike setCursor, newCursor must not be null, because its count is read below.
     */
    public void updateCursor(Cursor newCursor, int changeType, int position) {
        // changeType 0: item inserted
        // changeType 1: item changed
        // otherwise: item removed
        if(cursor != null) {
            cursor.close();
        }
        cursor = newCursor;
        checkCursor();

        if(changeType == 0) this.notifyItemInserted(position);
        else if (changeType == 1 ) this.notifyItemChanged(position);
        else this.notifyItemRemoved(position);

        // Rebinds every row after the single-item notice, so the 1-based numbers and stored
        // positions of shifted rows are refreshed; e.g. removing position 1 of 5 leaves 4 rows,
        // renumbered 1 to 4.
        this.notifyItemRangeChanged(0,cursor.getCount());

    }


    @Override
    public MaterialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View itemView = inflater.inflate(R.layout.item_material, parent, false);
        return new MaterialViewHolder(itemView);
    }


    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMaterialView((MaterialViewHolder) holder, position);
    }

    /**
     * An inner, non-static class, so its listeners and context menu can reach the adapter's
     * selection fields and notify methods.
     */
    public class MaterialViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener{
        public Steel material;
        public int position;
        public final TextView labelView;
        public final TextValueContainerView yieldView;
        public final TextValueContainerView fuView;
        public TextView numberView;
        public FrameLayout numberFrame;

        public MaterialViewHolder(final View itemview) {
            super(itemview);
            labelView = itemview.findViewById(R.id.material_label);
            numberView = itemview.findViewById(R.id.material_item_number);
            yieldView = itemview.findViewById(R.id.tv_fy);
            fuView = itemview.findViewById(R.id.tv_fu);
            numberFrame = itemview.findViewById(R.id.material_item_numberframe);

            itemview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only positions 0 to 24 dispatch a click, so a tap on position 25 or later is
                    // ignored; long clicks have no such limit.
                    if (position < 25)
                        outerAdapter().notifyClick(view, position, material);
                }
            });

            itemview.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    outerAdapter().notifyLongClick(view, position, material);
                    // Returning true marks the long click as consumed.
                    return true;
                }
            });
            itemview.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onCreateContextMenu(ContextMenu contextMenu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // The selection is stored before the menu is shown, so the handler of the chosen item
            // can read it through the getters.
            selectedView = v;
            selectedPosition = position;
            selectedMaterial = material;
            contextMenu.setHeaderTitle("Select an action for\n" + material.getName() + ":");
            // All three items share item id v.getId(); only their order values 1001 to 1003 and
            // their titles tell them apart.
            contextMenu.add(Menu.NONE, v.getId(), 1001, "\u2022 Edit");
            contextMenu.add(Menu.NONE, v.getId(), 1002, "\u2022 Delete");
            contextMenu.add(Menu.NONE, v.getId(), 1003, "\u2022 Duplicate");
        }

        final MaterialAdapter outerAdapter() { return MaterialAdapter.this; }

    }

}
