/*
 * Lists the beam profiles stored in the database and lets the user add, duplicate, edit and delete
 * custom ones, with behaviour picked by the open-context string in the arguments. Add, edit and
 * delete record a PendingAction plus the profiles involved, then showChangeResult writes the
 * database and restarts the loader with a matching code. The loader queries the sorted rows off
 * the main thread, and onLoadFinished uses that code with targetId or pendingDeletePosition to
 * scroll and tell the adapter which row changed. The host activity must implement the four
 * callback interfaces cast in onAttach.
 */
package com.evmetia.studios.engineering.beamdesign;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evmetia.studios.engineering.beamdesign.BeamDesignFragment.BeamSelectionListener;
import com.evmetia.studios.engineering.beamdesign.capacity.WideFlangeSection;
import com.evmetia.studios.engineering.beamdesign.data.BeamDao;
import com.evmetia.studios.engineering.beamdesign.dialogs.BeamProfileDialog;
import com.evmetia.studios.engineering.beamdesign.dialogs.ConfirmDialog;
import com.evmetia.studios.engineering.beamdesign.dialogs.MessageDialog;
import com.evmetia.studios.engineering.beamdesign.dialogs.ProfileDetailsDialog;
import com.evmetia.studios.engineering.beamdesign.ui.ProfileAdapter;

/**
 * Listens to its own adapter rows, the add/edit dialog, the delete confirmation, message dialogs
 * and the dialog's height-limit report.
 */
public class BeamProfileListFragment extends Fragment implements
        ProfileAdapter.ProfileListener,
        BeamProfileDialog.BeamProfileListener,
        ConfirmDialog.ConfirmDialogListener,
        MessageDialog.MessageDialogListener,
        BeamProfileDialog.HeightLimitListener {
    /**
     * Database index of the profile to scroll to on first load, taken from the arguments; -1 when
     * none was passed.
     */
    private int selectedIndex;
    /**
     * Mode string: VAL_OFC_BEAMLIST_BUTTON_SELECT_PROFILE returns a tapped profile and hides the
     * fab, VAL_OFC_BEAMLIST_MENU_PROFILE shows details and allows the context menu,
     * VAL_OFC_BEAMLIST_BUTTON_FAB opens the add dialog at once and notifies the host after each
     * dialog.
     */
    private String openContext;

    /**
     * Values to write on add or edit: the dialog's new profile, or the selected row when
     * duplicating.
     */
    private WideFlangeSection currentProfile;
    /**
     * Original row being edited; only its index is used, as the row to overwrite with
     * currentProfile's values.
     */
    private WideFlangeSection editedProfile;
    /**
     * Row chosen for deletion, kept until the confirmation arrives.
     */
    private WideFlangeSection deletedProfile;

    /**
     * Set before a dialog opens because the result arrives later in a callback, where
     * showChangeResult reads it.
     */
    private enum PendingAction {ADD_NEW, EDIT, DELETE}

    private PendingAction pendingAction;
    /**
     * Database id of the row last inserted, updated or deleted; onLoadFinished looks it up in the
     * new cursor to find its list position.
     */
    private int targetId;
    /**
     * List position of selectedIndex in the freshly loaded cursor, written on the loader's
     * background thread and read in onLoadFinished.
     */
    private int selectedPosition;
    /**
     * Adapter position of the row chosen for deletion, captured from the menu because the deleted
     * row is absent from the reloaded cursor; -1 when no delete is pending.
     */
    private int pendingDeletePosition = -1;

    private Cursor cursor;

    //Views
    private RecyclerView profileList;
    private FloatingActionButton fab;

    /**
     * Replaced by a new instance on every setupList call, which runs from both onViewCreated and
     * onResume.
     */
    private ProfileAdapter adapter;
    private LinearLayoutManager layoutManager;


    private BeamSelectionListener selectionHandler;
    private EventTracker eventTracker;
    private ProfileProvider profileProvider;
    private AnalyticsLogger analyticsLogger;

    /**
     * Stores the id returned by the insert in targetId so the insert reload can find where the row
     * landed in sort order.
     */
    private void insertProfile() {
        double h = currentProfile.getDepth();
        double b = currentProfile.getFlangeWidth();
        double tw = currentProfile.getWebThickness();
        double tf = currentProfile.getFlangeThickness();
        String label = currentProfile.getName();

        SQLiteDatabase db = ActivityMain.database.getWritableDatabase();
        targetId = BeamDao.insertProfile(db, label, h, b, tw, tf);
        db.close();
    }

    /**
     * targetId is set, but the delete reload relies on pendingDeletePosition instead.
     */
    private void deleteProfile() {
        SQLiteDatabase db = ActivityMain.database.getWritableDatabase();
        BeamDao.deleteProfile(db, deletedProfile.getIndex());

        targetId = deletedProfile.getIndex();
        db.close();
    }

    private void configureRecyclerView() {
        profileList.setItemAnimator(new DefaultItemAnimator());
        profileList.setLayoutManager(layoutManager);
        profileList.setAdapter(adapter);
    }

    /**
     * Overwrites in place: the row id is editedProfile's, the values are currentProfile's, so a
     * renamed profile keeps its id.
     */
    private void updateProfile() {
        double h = currentProfile.getDepth();
        double b = currentProfile.getFlangeWidth();
        double tw = currentProfile.getWebThickness();
        double tf = currentProfile.getFlangeThickness();
        String label = currentProfile.getName();

        SQLiteDatabase db = ActivityMain.database.getWritableDatabase();
        BeamDao.updateProfile(db, editedProfile.getIndex(), label, h, b, tw, tf);
        targetId = editedProfile.getIndex();
        db.close();
    }

    /**
     * The new adapter starts with no cursor and gets rows when onLoadFinished passes it the
     * loader's result.
     */
    private void setupList() {
        adapter = new ProfileAdapter(context, null, selectedIndex);

        adapter.addListener(this);

        // Selection mode keeps the fab hidden; the other modes hide it while scrolling down and
        // show it while scrolling up.
        if (!openContext.contentEquals("VAL_OFC_BEAMLIST_BUTTON_SELECT_PROFILE")) {
            //as the recyclerview scrolls, show/hide the fab; an earlier setup's listener goes first
            profileList.clearOnScrollListeners();
            profileList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // For example a step with dy 45 hides a visible fab, dy -45 shows a hidden
                    // one, and steps from -30 to 30 change nothing.
                    super.onScrolled(recyclerView, dx, dy);

                    //30 is the delta required to trigger the fab hide/show behaviour
                    if (dy > 30 && fab.getVisibility() == View.VISIBLE) {
                        fab.hide();
                    } else if (dy < -30 && fab.getVisibility() != View.VISIBLE) {
                        fab.show();
                    }
                }
            });
        } else {
            fab.hide();
        }

        configureRecyclerView();

        // Lets long-pressed rows open the context menu whose item titles are matched in
        // onContextItemSelected.
        registerForContextMenu(profileList);
    }

    /**
     * A null profile adds no parcelable, so readArguments sets selectedIndex to -1.
     */
    public static BeamProfileListFragment newInstance(WideFlangeSection profile, String openContext) {
        BeamProfileListFragment fragment = new BeamProfileListFragment();
        Bundle args = new Bundle();

        if (profile != null) {
            args.putParcelable(WideFlangeSection.TAG, profile);
        }

        args.putString("KEY_OPEN_FRAGMENT_CONTEXT", openContext);
        fragment.setArguments(args);


        return fragment;
    }

    /**
     * Copies the dialog strings, ordered label, h, b, tw, tf, into the host's BeamSettings so the
     * next add dialog opens prefilled with them; values needs at least five entries.
     */
    private void applyProfileFields(String[] values) {
        BeamSettings profile = profileProvider.getCurrentProfile();

        profile.setProfileLabel(values[0]);
        profile.setProfileHeight(values[1]);
        profile.setProfileWidth(values[2]);
        profile.setProfileWebThickness(values[3]);
        profile.setProfileFlangeThickness(values[4]);
    }

    /**
     * Acts on the profile the adapter reports as selected, choosing the action by the menu item's
     * title text.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        WideFlangeSection profile = adapter.getSelectedProfile();

        // Duplicate writes the copy at once, with no dialog and without showChangeResult; the cap
        // allows it below 34 rows, so 33 rows grow to 34 and at 34 the limit message appears.
        if (((String) item.getTitle()).contentEquals("\u2022 Duplicate")) {
            //Allow to duplicate built-in and saved profiles.

            //check if the profile list max size has been reached.
            if (adapter.getItemCount() < 34) {
                pendingAction = PendingAction.ADD_NEW;

                //set the new profile to the selected profile
                currentProfile = profile;

                // Reload code 0 then finds the copy's new id and animates it at its sorted
                // position.
                insertProfile();
                loadProfiles(0);

                String ans = "The following profile: '" + currentProfile.getName() + "' has been added.";

                Toast.makeText(context, ans, Toast.LENGTH_LONG).show();
                eventTracker.trackEvent("FRB_EV_PROFILE_DUPLICATED");
            } else {
                //display message dialog
                String title = "MaxReached";
                String message = "Can't add new profiles. The list's maximum size for the free-version of this app has been reached." + "To add new profile, delete the old one first.";
                UiUtils.showMessageDialog(getParentFragmentManager(), title, message, null);
                eventTracker.trackEvent("FRB_EV_PROFILE_MAX_LIST_SIZE_REACHED");
            }
        } else {
            if (profile.getIndex() > 29) {
                //Allow to edit and delete only saved profiles. (These are the ones with index > 29.)
                switch ((String) item.getTitle()) {
                    case "\u2022 Edit":
                        pendingAction = PendingAction.EDIT;
                        // Only the original is kept; onSaveRequested sets currentProfile from the
                        // dialog and showChangeResult then updates this row.
                        editedProfile = profile;
                        //prepare dialog for modification
                        BeamProfileDialog dialog = new BeamProfileDialog();
                        Bundle args = new Bundle();
                        args.putParcelable(WideFlangeSection.TAG, profile);
                        dialog.setArguments(args);
                        dialog.setTargetFragment(this, 0);
                        // show dialog
                        dialog.show(getParentFragmentManager(), "edit");
                        return true;
                    case "\u2022 Delete":
                        pendingAction = PendingAction.DELETE;
                        // Used with the captured position once onConfirm runs the delete branch of
                        // showChangeResult.
                        deletedProfile = profile;

                        //remember the position of the list item that is being deleted
                        pendingDeletePosition = adapter.getSelectedPosition();

                        String message = "Delete '" + deletedProfile.getName() + "'?";
                        // Nothing is deleted until onConfirm; onCancel does nothing.
                        UiUtils.showConfirmDialog(getParentFragmentManager(), "del", message, this);
                        return true;
                }
            } else {
                //display message dialog
                String title = "default_item";
                String message = "You can't edit/delete built-in profiles. You can only edit/delete custom profiles (these are marked with blue-colored label).";
                UiUtils.showMessageDialog(getParentFragmentManager(), title, message, null);
                return super.onContextItemSelected(item);
            }
        }

        // Reached after a duplicate attempt or a title the switch does not match.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_list_profile, container, false);
    }

    @Override
    public void onDestroy() {
        //stop listening to the adapter
        adapter.removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        //Track '(back-from) profilelist' activity launch, only when it's not launched by the 'fab' button.
        if (!openContext.contentEquals("VAL_OFC_BEAMLIST_BUTTON_FAB")) {
            analyticsLogger.logEvent("YOUR_PLACEMENT_ID", "launcher_back_from_profile_list");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //load the profile list
        loadProfiles(-1);

        //setup the list view
        setupList();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        fab = getView().findViewById(R.id.fab_profile);
        // Opens the add dialog prefilled from the host's settings, or the limit message when the
        // list already holds 34 or more rows.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //check if the profile list max size has been reached.
                if (adapter.getItemCount() < 34) {
                    //prepare dialog add profile
                    pendingAction = PendingAction.ADD_NEW;
                    BeamProfileDialog dialog = new BeamProfileDialog();
                    Bundle args = new Bundle();
                    BeamSettings profile = profileProvider.getCurrentProfile();

                    args.putString("KEY_BEAM_PROFILE_LABEL", profile.getProfileLabel());
                    args.putString("KEY_BEAM_PROFILE_H", profile.getProfileHeight());
                    args.putString("KEY_BEAM_PROFILE_B", profile.getProfileWidth());
                    args.putString("KEY_BEAM_PROFILE_TW", profile.getProfileWebThickness());
                    args.putString("KEY_BEAM_PROFILE_TF", profile.getProfileFlangeThickness());

                    dialog.setArguments(args);
                    dialog.setTargetFragment(BeamProfileListFragment.this, 0);
                    // show dialog
                    dialog.show(getParentFragmentManager(), "AddProfile");
                } else {
                    //display message dialog
                    String title = "MaxReached";
                    String message = "Can't add new profiles. The list's maximum size for the free-version of this app has been reached." + "To add new profile, delete the old one first.";
                    UiUtils.showMessageDialog(getParentFragmentManager(), title, message, null);
                }
            }
        });

        //initialize views
        profileList = getView().findViewById(R.id.profile_list);
        layoutManager = new LinearLayoutManager(context);

        //configure the list view
        setupList();

        //show the Add beam profile dialog
        if (openContext.contentEquals("VAL_OFC_BEAMLIST_BUTTON_FAB")) {
            //check if the profile list max size has been reached.
            if (adapter.getItemCount() < 34) {
                //prepare dialog add profile
                pendingAction = PendingAction.ADD_NEW;
                // Fab mode opens the same prefilled add dialog as the fab click, without waiting
                // for a tap.
                BeamProfileDialog dialog = new BeamProfileDialog();
                Bundle args = new Bundle();
                BeamSettings profile = profileProvider.getCurrentProfile();

                args.putString("KEY_BEAM_PROFILE_LABEL", profile.getProfileLabel());
                args.putString("KEY_BEAM_PROFILE_H", profile.getProfileHeight());
                args.putString("KEY_BEAM_PROFILE_B", profile.getProfileWidth());
                args.putString("KEY_BEAM_PROFILE_TW", profile.getProfileWebThickness());
                args.putString("KEY_BEAM_PROFILE_TF", profile.getProfileFlangeThickness());

                dialog.setArguments(args);
                dialog.setTargetFragment(this, 0);
                // show dialog
                dialog.show(getParentFragmentManager(), "AddProfile");
            } else {
                //display message dialog
                String title = "MaxReached";
                String message = "Can't add new profiles. The list's maximum size for the free-version of this app has been reached." + "To add new profile, delete the old one first.";
                // Unlike the fab click, this fragment listens here, so confirming the message
                // reaches onMessageConfirmed and the host.
                UiUtils.showMessageDialog(getParentFragmentManager(), title, message, this);
            }
        }

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onConfirm(ConfirmDialog dialog) {
        showChangeResult();

        if (openContext.contentEquals("VAL_OFC_BEAMLIST_BUTTON_FAB")) {
            //instruct the launcing activity to update the UI
            selectionHandler.onBeamSelected(null, null);
        }
    }

    @Override
    public void onCancel(ConfirmDialog dialog) {
    }

    @Override
    public void onSaveRequested(BeamProfileDialog dialog) {
        currentProfile = dialog.getNewProfile();
        applyProfileFields(dialog.getValues());

        //Track 'addprofile' activity launch
        analyticsLogger.logEvent("YOUR_PLACEMENT_ID", "launcher_adding_profile");

        showChangeResult();

        if (openContext.contentEquals("VAL_OFC_BEAMLIST_BUTTON_FAB")) {
            //instruct the launcing activity to update the UI
            selectionHandler.onBeamSelected(null, null);
        }
    }

    @Override
    public void onHeightLimitExceeded(double h) {
        //track the event
        eventTracker.trackEvent("FRB_EV_BEAM_MAX_HEIGHT_EXCEEDED");
    }

    /**
     * Without arguments both fields keep their defaults; a missing profile yields selectedIndex
     * -1, so the first load skips scrolling.
     */
    void readArguments() {
        if (getArguments() != null) {
            WideFlangeSection profile = getArguments().getParcelable(WideFlangeSection.TAG);
            selectedIndex = (profile != null) ? profile.getIndex() : -1;
            openContext = getArguments().getString("KEY_OPEN_FRAGMENT_CONTEXT");
        }
    }

    /**
     * Restarts loader 1 with the code onLoadFinished switches on: -1 first load, 0 insert, 1 edit,
     * 2 delete; restarting drops any earlier load so only the latest query is delivered.
     */
    void loadProfiles(int action) {
        LoaderManager loaderManager = LoaderManager.getInstance(BeamProfileListFragment.this);
        // Each call makes a new callbacks object, which keeps this load's code in loadType.
        LoaderManager.LoaderCallbacks<Cursor> callbacks = new ProfileLoaderCallbacks(context);

        Bundle loaderArgs = new Bundle();
        loaderArgs.putInt("key_load", action);

        loaderManager.restartLoader(1, loaderArgs, callbacks);
    }

    @Override
    public void onProfileClick(View itemView, int position, WideFlangeSection profile) {
        if (openContext.contentEquals("VAL_OFC_BEAMLIST_BUTTON_SELECT_PROFILE")) {
            //instruct the launching activity to set the selected profile
            selectionHandler.onBeamSelected(profile, null);
        } else if (openContext.contentEquals("VAL_OFC_BEAMLIST_MENU_PROFILE")) {
            ProfileDetailsDialog dialog = new ProfileDetailsDialog();
            Bundle args = new Bundle();
            args.putParcelable(WideFlangeSection.TAG, profile);
            dialog.setArguments(args);
            dialog.show(getParentFragmentManager(), "details");
        }
    }

    @Override
    public void onProfileLongClick(View itemView, int position, WideFlangeSection profile) {
        //open context menu here.
        if (openContext.contentEquals("VAL_OFC_BEAMLIST_MENU_PROFILE")) {
            getActivity().openContextMenu(itemView);
            eventTracker.trackEvent("FRB_ACT_LISTITEM_LONG_CLICKED_PROFILE");
        }
    }

    /**
     * position is a list position, not a profile index.
     */
    void scrollToPosition(int position) {
        //get an access to the list's LayoutManager
        LinearLayoutManager lvm = (LinearLayoutManager) profileList.getLayoutManager();

        //scroll to the given position
        int offset = 200;
        // The 200-pixel offset places the target row below the top edge instead of flush against
        // it.
        lvm.scrollToPositionWithOffset(position, offset);
    }

    @Override
    public void onDismissed(BeamProfileDialog dialog) {
        applyProfileFields(dialog.getValues());

        if (openContext.contentEquals("VAL_OFC_BEAMLIST_BUTTON_FAB")) {
            //instruct the launching activity to update the UI
            selectionHandler.onBeamSelected(null, null);
        }
    }

    /**
     * Writes the pending change first, then restarts the loader so onLoadFinished can locate
     * targetId in the new rows; each branch ends with a toast and an event.
     */
    void showChangeResult() {
        String ans;

        if (pendingAction == PendingAction.ADD_NEW) {
            insertProfile();
            loadProfiles(0);
            ans = "The following profile: '" + currentProfile.getName() + "' has been added.";
            Toast.makeText(context, ans, Toast.LENGTH_LONG).show();
            eventTracker.trackEvent("FRB_EV_PROFILE_ADDED");
        } else if (pendingAction == PendingAction.EDIT) {
            updateProfile();
            loadProfiles(1);

            // Example: renaming 'A' to 'B' gives "...'A' has been modified to 'B'.", while keeping
            // the name gives "...'A' has been modified."
            if (editedProfile.getName().contentEquals(currentProfile.getName())) {
                ans = "The following profile: '" + editedProfile.getName() + "' has been modified.";
            } else {
                ans = "The following profile: '" + editedProfile.getName() + "' has been modified to '" + currentProfile.getName() + "'.";
            }

            Toast.makeText(context, ans, Toast.LENGTH_LONG).show();
            eventTracker.trackEvent("FRB_EV_PROFILE_EDITED");
        } else {
            // Any other action, including a null one, takes the delete branch.
            deleteProfile();
            loadProfiles(2);

            ans = "The following profile: '" + deletedProfile.getName() + "' has been deleted.";
            Toast.makeText(context, ans, Toast.LENGTH_LONG).show();
            eventTracker.trackEvent("FRB_EV_PROFILE_DELETED");
        }
    }

    @Override
    public void onMessageConfirmed(MessageDialog dialog) {
        if (openContext.contentEquals("VAL_OFC_BEAMLIST_BUTTON_FAB")) {
            //instruct the host activity to update the UI
            selectionHandler.onBeamSelected(null, null);
        }
    }

    /**
     * Runs the profile query for loader 1 and, on the main thread, applies the result according to
     * the code read in onCreateLoader.
     */
    class ProfileLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        Context context;
        int loadType;

        public ProfileLoaderCallbacks(Context context) {
            super();
            this.context = context;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Stored per callbacks instance so onLoadFinished sees the code of the request that
            // created this loader.
            loadType = args.getInt("key_load");

            // Only loader id 1 gets a loader; any other id returns null.
            return (id == 1) ? new CursorLoader(context) {

                @Override
                public Cursor loadInBackground() {
                    SQLiteDatabase db = ActivityMain.database.getReadableDatabase();
                    String[] columns = new String[]{"_id", "label", "h", "b", "tw", "tf"};
                    // Sorting by depth, then flange width, web and flange thickness defines the
                    // list positions findPosition returns.
                    String columnsOrderBy = "h,b,tw,tf";
                    Cursor c = db.query("profiles", columns, null, null, null, null, columnsOrderBy);

                    //compute and store position of profile found by index.
                    selectedPosition = BeamDao.findPosition(c, selectedIndex);

                    // selectedPosition is written before the cursor is returned, so onLoadFinished
                    // for this load reads the current value.
                    return c;
                }
            } : null;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // Kept so the insert and edit cases can search it for targetId.
            cursor = data;

            //delivered on the main thread: update the list
            if (loader.getId() == 1) {
                switch (loadType) {
                    case -1: {
                        //Load the adapter for 1st time and scroll to selection
                        adapter.setCursor(data);
                        if (selectedIndex != -1) {
                            scrollToPosition(selectedPosition);
                        }
                        break;
                    }
                    case 0: {
                        //find out the insert point, scroll next to it, then insert.
                        int record = BeamDao.findPosition(cursor, targetId);
                        // Scrolls to the row above the new one so it lands in view: a new row at
                        // position 5 scrolls to 4, a new first row scrolls to 0.
                        scrollToPosition((record == 0) ? 0 : record - 1);
                        adapter.applyChange(data, 0, record);
                        break;
                    }
                    case 1: {
                        //findout exact position for editing then edit
                        int r = BeamDao.findPosition(cursor, targetId);
                        scrollToPosition(r);
                        adapter.applyChange(data, 1, r);
                        break;
                    }
                    default: {
                        //load the new list with the removed item
                        adapter.applyChange(data, 2, pendingDeletePosition);
                        // Cleared so a later delete cannot reuse a stale position.
                        pendingDeletePosition = -1;
                        break;
                    }
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            //release the old cursor
            if (loader.getId() == 1) {
                adapter.setCursor(null);
            }
        }
    }

    /**
     * Host activity set in onAttach; used for the adapter, layout manager, toasts and loader
     * callbacks.
     */
    private Context context;

    public interface ProfileSelectionListener {
        void onProfileSelected(WideFlangeSection profile, String openContext);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
        selectionHandler = (BeamSelectionListener) context;
        eventTracker = (EventTracker) context;
        profileProvider = (ProfileProvider) context;
        analyticsLogger = (AnalyticsLogger) context;
    }


}
