/*
 * Lists wide-flange profiles from a database cursor in a RecyclerView, showing each profile's
 * name, moments of inertia and a mass per metre derived from its area. Binding reads columns 0 to
 * 5 into a WideFlangeSection and tints the row whose index equals highlightValue. Clicks and long
 * clicks travel from the view holder through outerAdapter to the listener list. The context menu
 * stores the chosen row in the adapter's selection fields. The adapter owns its cursor and closes
 * the old one when setCursor or applyChange supplies a new one.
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

import com.evmetia.studios.engineering.beamdesign.ProfileListenerList;
import com.evmetia.studios.engineering.beamdesign.R;
import com.evmetia.studios.engineering.beamdesign.capacity.WideFlangeSection;
import com.evmetia.studios.engineering.beamdesign.customviews.TextValueContainerView;

public class ProfileAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;
    private Cursor cursor;
    private final Context context;
    /**
     * Written only by ProfileViewHolder.onCreateContextMenu; until a menu opens, selectedProfile
     * is null and selectedPosition is 0.
     */
    private View selectedView;
    private WideFlangeSection selectedProfile;
    private int selectedPosition;

    /**
     * Profile index that receives the light highlight frame colour.
     */
    private int highlightValue;

    public int getSelectedPosition() { return selectedPosition; }

    public WideFlangeSection getSelectedProfile() { return selectedProfile; }

    public interface ProfileListener {

        void onProfileClick(View itemView, int itemViewPosition, WideFlangeSection profile);
        void onProfileLongClick(View itemView, int itemViewPosition, WideFlangeSection profile);
    }

    ProfileListenerList<ProfileListener> listeners = new ProfileListenerList<ProfileListener>();

    void notifyClick(View itemView, int itemViewPosition, WideFlangeSection profile) {
        listeners.dispatchProfileClick(itemView, itemViewPosition, profile);
    }

    private void notifyLongClick(View itemView, int itemViewPosition, WideFlangeSection profile) {
        listeners.dispatchProfileLongClick(itemView, itemViewPosition, profile);
    }

     public void addListener(ProfileListener listener) { listeners.addListener(listener); }
     public void removeListener(ProfileListener listener) { listeners.removeListener(listener); }

    /**
     * A null cursor is allowed; getItemCount then reports no rows.
     */
    public ProfileAdapter(final Context context, Cursor cursor, int highlightValue) {
        this.highlightValue = highlightValue;
        this.context = context;
        this.cursor = cursor;
        this.inflater = LayoutInflater.from(context);

        checkCursor();
    }

    private void checkCursor() {
        if(cursor == null) {

        }
    }

    /**
     * Requires a non-null cursor and a position below its count. Columns must come in the order
     * id, name, depth, flange width, web thickness, flange thickness.
     */
    public void bindProfileView (ProfileViewHolder holder, final int position) {
        // define holder attributes
        cursor.moveToPosition(position);
        int uID = cursor.getInt(0); // id of the profile record in database
        String name = cursor.getString(1); // name of the profile
        double depth = cursor.getDouble(2); // depth of the profile
        double flangeWidth = cursor.getDouble(3); // flange width of the profile
        double webThickness = cursor.getDouble(4); // thickness of the web of the profile
        double flangeThickness = cursor.getDouble(5); // thickness of the flange of the profile
        holder.profile= new WideFlangeSection(name, depth, flangeWidth, webThickness, flangeThickness, uID);
        holder.position = position;
        holder.labelView.setText(holder.profile.getName());

        // Besides the highlighted frame, profiles with an index above 29 get blue label text and
        // the rest opaque black.
        if( holder.profile.getIndex() == highlightValue)
            holder.numberFrame
                    .setBackgroundColor(context.getResources().getColor(R.color.blue_light_1));
        else
            holder.numberFrame
                    .setBackgroundColor(context.getResources().getColor(R.color.blue_docs));
        // customize appearance based on index
        if( holder.profile.getIndex() > 29)
            holder.labelView.setTextColor(context.getResources().getColor(R.color.blue_docs));
        else
            holder.labelView.setTextColor(0xff000000);


        // %.2e keeps two decimals in scientific form, e.g. 123456789 becomes 1.23e+08; the default
        // locale decides the decimal separator.
        holder.ixView.setValue(String.format("%.2e", holder.profile.getInertiaX()));
        holder.iyView.setValue(String.format("%.2e", holder.profile.getInertiaY()));
        holder.numberView.setText(
                Integer.toString(1+position));
        // calculate the mass of the item
        double area = holder.profile.getArea() / (1e6);
        // The area is divided by 1e6 and multiplied by 7850, the density of steel in kg/m³; e.g.
        // an area of 5000 gives 0.005·7850 = 39.25, shown as 39.25 kg/m.
        double densitySteel = 7850;
        double mass = densitySteel*area;
        holder.massView.setText(String.format("%.2f", mass) + " kg/m");

    }

    /**
     * Closes the old cursor before taking the new one; null shows an empty list, and
     * notifyDataSetChanged rebinds all rows.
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
     * newCursor must not be null here, because its count is read after the single-item notice.
     */
    public void applyChange(Cursor newCursor, int changeType, int position) {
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

        // Rebinds every row so shifted rows refresh their 1-based number and stored position; e.g.
        // inserting at position 0 of 3 renumbers all 4 rows.
        this.notifyItemRangeChanged(0,cursor.getCount());

    }

    @Override
    public ProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view to the parent itself.
        View itemView = inflater.inflate(R.layout.item_profile, parent, false);
        return new ProfileViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindProfileView((ProfileViewHolder) holder, position);
    }

    // CLASS THAT STORES THE VIEWS WITHIN THE RECYCLER VIEW
    public class ProfileViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        public final TextView labelView;
        public WideFlangeSection profile;
        public TextView numberView;
        public TextValueContainerView ixView;
        public TextValueContainerView iyView;
        public FrameLayout numberFrame;
        public TextView massView;

        /**
         * Adapter position recorded at bind time; the click, long-click and context-menu handlers
         * all report it.
         */
        public int position;

        public ProfileViewHolder(final View itemView) {

            super(itemView);

            labelView = itemView.findViewById(R.id.profile_label);
            numberView = itemView.findViewById(R.id.profile_item_number);
            ixView = itemView.findViewById(R.id.profile_Ix);
            iyView = itemView.findViewById(R.id.profile_Iy);
            numberFrame = itemView.findViewById(R.id.profile_item_numberframe);
            massView = itemView.findViewById(R.id.profile_mass);

            // method to respond to click listeners are defined by the profile adapters outerclass
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Plain clicks on positions 34 and above are ignored, whereas long clicks are
                    // dispatched for every row.
                    if (position < 34) // only items within the table size respond
                        outerAdapter().notifyClick(view, position, profile);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    outerAdapter().notifyLongClick(view, position, profile);
                    // Returning true marks the long click as consumed.
                    return true;
                }
            });

            itemView.setOnCreateContextMenuListener(this);
        }




        @Override
        public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
            // The row is recorded in the outer adapter before the menu appears, so whoever handles
            // the chosen action can fetch it with getSelectedProfile and getSelectedPosition.
            selectedView = view;
            selectedProfile = profile;
            selectedPosition = position;
            contextMenu.setHeaderTitle("Select an action for\n" + profile.getName() + ":");
            // The three items share item id view.getId(); only their order values 1001 to 1003 and
            // their titles distinguish them.
            contextMenu.add(Menu.NONE, view.getId(), 1001, "\u2022 Edit");
            contextMenu.add(Menu.NONE, view.getId(), 1002, "\u2022 Delete");
            contextMenu.add(Menu.NONE, view.getId(), 1003, "\u2022 Duplicate");
        }

        /**
         * Lets the anonymous listeners above call the adapter's notify methods, including the
         * private notifyLongClick.
         */
        final ProfileAdapter outerAdapter() { return ProfileAdapter.this; }
    }
}
