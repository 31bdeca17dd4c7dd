/*
 * Lists steel materials from the "strength" table and lets the user pick, add, duplicate, edit or
 * delete them; the open context string given to newInstance decides which of these actions are
 * offered. Each change is staged in pendingAction and the Steel fields, and every change except a
 * duplicate is confirmed through a dialog that calls back into this fragment. The change is then
 * written to the database and the loader restarts with a load type (-1 initial, 0 added, 1 edited,
 * 2 deleted) that tells onLoadFinished how to scroll and update the adapter. The host activity
 * supplies navigation, event tracking, the current settings and analytics.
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
import com.evmetia.studios.engineering.beamdesign.capacity.Steel;
import com.evmetia.studios.engineering.beamdesign.data.BeamDao;
import com.evmetia.studios.engineering.beamdesign.dialogs.ConfirmDialog;
import com.evmetia.studios.engineering.beamdesign.dialogs.MaterialEditDialog;
import com.evmetia.studios.engineering.beamdesign.dialogs.MessageDialog;
import com.evmetia.studios.engineering.beamdesign.ui.MaterialAdapter;

public class MaterialListFragment
        extends Fragment
        implements MaterialAdapter.MaterialListener, MaterialEditDialog.MaterialEditListener, ConfirmDialog.ConfirmDialogListener, MessageDialog.MessageDialogListener
{
    public static final String TAG = MaterialListFragment.class.toString();

    /**
     * Records which change the next showResultToast call performs; it is set when a dialog opens
     * or a duplicate is made.
     */
    private enum PendingAction
    {
        ADD_NEW, EDIT, DELETE
    }


    private PendingAction pendingAction;

    /**
     * Grade index of the material passed in through newInstance, or -1 when none was, which skips
     * the initial scroll.
     */
    private int materialId;
    /**
     * The select context picks a row on click and hides the FAB. The menu context opens the
     * context menu on long click. The FAB context opens the add dialog at once and returns to the
     * host after the dialog closes.
     */
    private String openContext;
    /**
     * Position of materialId in the last loaded cursor, written by the loader's background query
     * and read in onLoadFinished.
     */
    private int materialPosition;

    private FloatingActionButton fab;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private MaterialAdapter adapter;
    private Cursor cursor;

    /**
     * Row id of the last inserted, edited or deleted material, used to find its position after the
     * reload.
     */
    private int targetId;
    /**
     * Adapter position of the row waiting to be deleted, taken before the row leaves the cursor;
     * -1 when no delete is pending.
     */
    private int pendingDeletePosition = -1;

    private Context context;
    private BeamDesignFragment.BeamSelectionListener host;
    private EventTracker eventTracker;
    private ProfileProvider settingsProvider;
    private AnalyticsLogger analyticsLogger;

    /**
     * currentMaterial holds the new values, from the dialog or from the row being duplicated.
     * editedMaterial is the row whose id receives those values, and deletedMaterial is the row to
     * remove.
     */
    private Steel currentMaterial;
    private Steel editedMaterial;
    private Steel deletedMaterial;

    /**
     * Inserts currentMaterial as a new row and keeps the returned row id in targetId, so a
     * type 0 load can find it. Opens and closes its own writable database.
     */
    private void insertCurrentMaterial()
    {
        double Fy = currentMaterial.getYieldStrength();
        double Fu = currentMaterial.getUltimateStrength();
        String label = currentMaterial.getName();

        SQLiteDatabase db = ActivityMain.database.getWritableDatabase();
        targetId = BeamDao.insertStrength(db, label, Fy, Fu);
        db.close();
    }

    /**
     * Removes the row whose id is deletedMaterial's grade index; targetId is set as well, but the
     * delete reload positions by pendingDeletePosition.
     */
    private void deleteMaterial()
    {
        SQLiteDatabase db = ActivityMain.database.getWritableDatabase();
        BeamDao.deleteStrength(db, deletedMaterial.getGradeIndex());
        targetId = deletedMaterial.getGradeIndex();
        db.close();
    }

    private void setupRecyclerView()
    {
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Writes currentMaterial's name and strengths into editedMaterial's row, so an edit keeps the
     * row id and changes only its content; targetId lets the type 1 load find that row again.
     */
    private void updateEditedMaterial()
    {
        double Fy = currentMaterial.getYieldStrength();
        double Fu = currentMaterial.getUltimateStrength();
        String label = currentMaterial.getName();

        SQLiteDatabase db = ActivityMain.database.getWritableDatabase();
        BeamDao.updateStrength(db, editedMaterial.getGradeIndex(), label, Fy, Fu);
        targetId = editedMaterial.getGradeIndex();
        db.close();
    }

    private void setupAdapter()
    {
        // The adapter starts with no cursor; rows arrive when a load finishes and calls setCursor
        // or updateCursor on whichever adapter this field holds at that time.
        adapter = new MaterialAdapter(context, null, materialId);

        // add this class as listener
        adapter.addListener(this);

        if (!openContext.contentEquals("VAL_OFC_MATLIST_BUTTON_SELECT_MATERIAL"))
        {
            // hide the FAB while scrolling down and show it again when scrolling up; the listener
            // of an earlier setup is removed first
            recyclerView.clearOnScrollListeners();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy)
                {
                    super.onScrolled(recyclerView, dx, dy);

                    // dy is in pixels, and the 30 pixel threshold ignores small scrolls: dy 45
                    // with the FAB shown hides it, dy -45 with it hidden shows it, and dy 10
                    // changes nothing.
                    if (dy > 30 && fab.getVisibility() == View.VISIBLE)
                    {
                        fab.hide();
                    }
                    else if (dy < -30 && fab.getVisibility() != View.VISIBLE)
                    {
                        fab.show();
                    }
                }
            });
        }
        else
        {
            fab.hide();
        }

        setupRecyclerView();
        // Registering for a context menu lets onItemLongClick open the menu whose items arrive in
        // onContextItemSelected.
        registerForContextMenu(recyclerView);
    }

    /**
     * Use this factory so the arguments exist: readArguments leaves openContext null without them,
     * and the lifecycle methods call contentEquals on it. A null material is left out, which gives
     * materialId -1.
     */
    public static MaterialListFragment newInstance(Steel material, String openContext)
    {
        MaterialListFragment frag = new MaterialListFragment();
        Bundle args = new Bundle();

        if (material != null)
            args.putParcelable(Steel.TAG, material);

        args.putString("KEY_OPEN_FRAGMENT_CONTEXT", openContext);

        frag.setArguments(args);
        return frag;
    }

    /**
     * Copies the dialog's three text fields (label, yield strength, tensile strength, in that
     * order) into the current BeamSettings in memory; the add dialog reads them back as its
     * initial values.
     */
    private void applyMaterialStrings(String[] materialStrings)
    {
        BeamSettings settings = settingsProvider.getCurrentProfile();

        settings.setMaterialLabel(materialStrings[0]);
        settings.setYieldStrength(materialStrings[1]);
        settings.setTensileStrength(materialStrings[2]);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        Steel material = adapter.getSelectedMaterial();

        // Menu items are told apart by their titles, bullet prefix included, so these strings must
        // match the menu titles exactly.
        boolean duplicateItem = ((String) item.getTitle()).contentEquals("\u2022 Duplicate");

        if (duplicateItem)
        {
            // Duplicating skips the built-in id check below, so any row may be copied while the
            // list holds fewer than 25. The copy is inserted at once, with no dialog, and reloaded
            // as type 0.
            if (adapter.getItemCount() < 25)
            {
                pendingAction = PendingAction.ADD_NEW;
                currentMaterial = material;

                insertCurrentMaterial();
                loadCursor(0);

                String message = "The following material: '" + currentMaterial.getName() + "' has been added.";

                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                eventTracker.trackEvent("FRB_EV_MATERIAL_DUPLICATED");
            }
            else
            {
                UiUtils.showMessageDialog(getParentFragmentManager(), "MaxReached", "Can't add new profiles. The list's maximum size for the free-version of this app has been reached.To add new profile, delete the old one first.", null);
                eventTracker.trackEvent("FRB_EV_MATERIAL_MAX_LIST_SIZE_REACHED");
            }
        }
        else
        {
            // built-in materials have ids up to 20
            if (material.getGradeIndex() > 20)
            {
                // Edit and delete return true to mark the item handled; any other title falls
                // through to the superclass result.
                switch ((String) item.getTitle())
                {
                    case "\u2022 Edit":
                        {
                            // Edit only opens the dialog; the database write happens in
                            // showResultToast after onMaterialSubmitted delivers the new values.
                            pendingAction = PendingAction.EDIT;
                            editedMaterial = material;

                            MaterialEditDialog pane = new MaterialEditDialog();
                            Bundle args = new Bundle();
                            args.putParcelable(Steel.TAG, editedMaterial);
                            pane.setArguments(args);
                            // The dialog reports back to this fragment, its target, through
                            // onMaterialSubmitted or onMaterialCancelled.
                            pane.setTargetFragment(this, 0);
                            pane.show(getParentFragmentManager(), "edit");
                            return true;
                        }
                    case "\u2022 Delete":
                        {
                            pendingAction = PendingAction.DELETE;
                            deletedMaterial = material;
                            // The position is saved now because the type 2 reload needs it after
                            // the row has left the cursor.
                            pendingDeletePosition = adapter.getSelectedPosition();

                            // ask for confirmation before deleting
                            UiUtils.showConfirmDialog(getParentFragmentManager(), "del", "Delete '" + deletedMaterial.getName() + "'?", this);
                            return true;
                        }
                }
            }
            else
            {
                String message = "You can't edit/delete built-in materials." + " You can only edit/delete custom materials (these are marked with blue-colored label).";

                UiUtils.showMessageDialog(getParentFragmentManager(), "default_item", message, null);
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.activity_list_material, container, false);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        if (!openContext.contentEquals("VAL_OFC_MATLIST_BUTTON_FAB"))
            analyticsLogger.logEvent("YOUR_PLACEMENT_ID", "launcher_back_from_material_list");
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Each resume reloads the table with type -1 and builds a new adapter; the load finishes
        // later and fills whichever adapter the field holds by then.
        loadCursor(-1);
        setupAdapter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        fab = getView().findViewById(R.id.fab_material);
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The 25-row limit is checked against the adapter's current count before any
                // dialog opens.
                if (adapter.getItemCount() < 25)
                {
                    pendingAction = PendingAction.ADD_NEW;
                    MaterialEditDialog pane = new MaterialEditDialog();
                    Bundle args = new Bundle();

                    // The add dialog is prefilled from the current settings, which both dialog
                    // callbacks update, so it shows the values last typed there.
                    BeamSettings settings = settingsProvider.getCurrentProfile();
                    args.putString("KEY_BEAM_MATERIAL_LABEL", settings.getMaterialLabel());
                    args.putString("KEY_BEAM_MATERIAL_FY", settings.getYieldStrength());
                    args.putString("KEY_BEAM_MATERIAL_FU", settings.getTensileStrength());

                    pane.setArguments(args);
                    pane.setTargetFragment(MaterialListFragment.this, 0);
                    pane.show(MaterialListFragment.this.getParentFragmentManager(), "AddMaterial");
                }
                else
                {
                    UiUtils.showMessageDialog(getParentFragmentManager(), "MaxReached", "Can't add new material. The list's maximum size for the free-version of this app has been reached.To add new material, delete the old one first.", null);
                }
            }
        });

        recyclerView = getView().findViewById(R.id.material_list);
        layoutManager = new LinearLayoutManager(context);

        setupAdapter();

        if (openContext.contentEquals("VAL_OFC_MATLIST_BUTTON_FAB"))
        {
            // open material dialog to add material once this fragment is loaded
            if (adapter.getItemCount() < 25)
            {
                pendingAction = PendingAction.ADD_NEW;
                MaterialEditDialog pane = new MaterialEditDialog();
                Bundle args = new Bundle();

                BeamSettings settings = settingsProvider.getCurrentProfile();
                args.putString("KEY_BEAM_MATERIAL_LABEL", settings.getMaterialLabel());
                args.putString("KEY_BEAM_MATERIAL_FY", settings.getYieldStrength());
                args.putString("KEY_BEAM_MATERIAL_FU", settings.getTensileStrength());

                pane.setArguments(args);
                pane.setTargetFragment(MaterialListFragment.this, 0);
                pane.show(getParentFragmentManager(), "AddMaterial");
            }
            else
            {
                UiUtils.showMessageDialog(getParentFragmentManager(), "MaxReached", "Can't add new material. The list's maximum size for the free-version of this app has been reached.To add new material, delete the old one first.", this);
            }
        }

        loadCursor(-1);
    }

    @Override
    public void onConfirm(ConfirmDialog dialog)
    {
        // Confirming runs the staged write; the delete path reaches this point from the confirm
        // dialog shown in onContextItemSelected.
        showResultToast();

        if (openContext.contentEquals("VAL_OFC_MATLIST_BUTTON_FAB"))
        {
            // go back
            host.onBeamSelected(null, null);
        }

    }

    @Override
    public void onCancel(ConfirmDialog dialog)
    {
    }

    @Override
    public void onItemLongClick(View view, int position, Steel material)
    {
        // Only the menu context offers the context menu; the other contexts ignore long clicks.
        if (openContext.contentEquals("VAL_OFC_MATLIST_MENU_MATERIAL"))
        {
            getActivity().openContextMenu(view);


            eventTracker.trackEvent("FRB_ACT_LISTITEM_LONG_CLICKED_MATERIAL");
        }
    }

    @Override
    public void onMaterialSubmitted(MaterialEditDialog dialog)
    {
        // The submitted values become currentMaterial, which showResultToast either inserts or
        // writes into the edited row, depending on pendingAction.
        currentMaterial = dialog.getMaterial();

        String[] materialStrings = dialog.getMaterialFields();

        applyMaterialStrings(materialStrings);
        analyticsLogger.logEvent("YOUR_PLACEMENT_ID", "launcher_adding_profile");

        showResultToast();

        if (openContext.contentEquals("VAL_OFC_MATLIST_BUTTON_FAB"))
        {
            // go back
            host.onBeamSelected(null, null);
        }

    }

    @Override
    public void onMaterialCancelled(MaterialEditDialog dialog)
    {
        // Even on cancel the typed fields are kept in the settings, so the next add dialog starts
        // from them; nothing is written to the database.
        String[] materialStrings = dialog.getMaterialFields();
        applyMaterialStrings(materialStrings);

        if (openContext.contentEquals("VAL_OFC_MATLIST_BUTTON_FAB"))
        {
            // go back
            host.onBeamSelected(null, null);
        }
    }

    @Override
    public void onMessageConfirmed(MessageDialog dialog)
    {
    }

    void readArguments()
    {
        if (getArguments() != null)
        {
            Steel selectedMaterial = getArguments().getParcelable(Steel.TAG);
            materialId = selectedMaterial != null ? selectedMaterial.getGradeIndex() : -1;
            openContext = getArguments().getString("KEY_OPEN_FRAGMENT_CONTEXT");
        }
    }

    @Override
    public void onItemClick(View view, int position, Steel material)
    {
        // Only the select context treats a click as a pick; the material goes to the host with a
        // null first argument.
        if (openContext.contentEquals("VAL_OFC_MATLIST_BUTTON_SELECT_MATERIAL"))
        {
            host.onBeamSelected(null, material);
        }
    }

    /**
     * Each call makes new callbacks and restarts loader 1, so any running load is replaced and the
     * next onCreateLoader sees this operation code.
     */
    void loadCursor(int operation)
    {
        MaterialCursorCallbacks cursorCallbacks = new MaterialCursorCallbacks(context);

        Bundle bundle = new Bundle();
        bundle.putInt("key_load", operation);

        LoaderManager.getInstance(this).restartLoader(1, bundle, cursorCallbacks);
    }

    void scrollToPosition(int position)
    {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // The target row is placed 200 pixels below the top edge of the list.
        layoutManager.scrollToPositionWithOffset(position, 200);
    }

    /**
     * Performs the staged database change and then reports it. ADD_NEW inserts and reloads as type
     * 0, EDIT updates and reloads as type 1, and any other value, DELETE included, deletes and
     * reloads as type 2.
     */
    void showResultToast()
    {
        if (pendingAction == PendingAction.ADD_NEW)
        {
            insertCurrentMaterial();
            loadCursor(0);

            String message = "The following material: '" + currentMaterial.getName() + "' has been added.";

            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            eventTracker.trackEvent("FRB_EV_MATERIAL_ADDED");
        }
        else if (pendingAction == PendingAction.EDIT)
        {
            updateEditedMaterial();
            loadCursor(1);
            String message;

            // Names are compared so the message gives the new name only when the edit changed it;
            // renaming "A" to "B" reports "'A' has been modified to 'B'".
            if (editedMaterial.getName().contentEquals(currentMaterial.getName()))
                message = "The following material: '" + editedMaterial.getName() + "' has been modified.";
            else
                message = "The following material: '" + editedMaterial.getName() + "' has been modified to '" + currentMaterial.getName() + "'.";

            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            eventTracker.trackEvent("FRB_EV_MATERIAL_EDITED");
        }
        else
        {
            deleteMaterial();
            loadCursor(2);
            String message = "The following material: '" + deletedMaterial.getName() + "' has been deleted.";

            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            eventTracker.trackEvent("FRB_EV_MATERIAL_DELETED");
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.context = context;

        // The host activity must implement all four interfaces; otherwise the cast throws
        // ClassCastException.
        host = (BeamDesignFragment.BeamSelectionListener) context;
        eventTracker = (EventTracker) context;
        settingsProvider = (ProfileProvider) context;
        analyticsLogger = (AnalyticsLogger) context;
    }

    public interface MaterialPickListener
    {
        void onMaterialPicked(Steel material, String openContext);
    }

    /**
     * One instance is made per load, and loadType ties the finished cursor to the change that
     * started it.
     */
    class MaterialCursorCallbacks
            implements LoaderManager.LoaderCallbacks<Cursor>
    {
        Context context;
        int loadType;

        public MaterialCursorCallbacks(Context context)
        {
            this.context = context;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args)
        {
            // remembered so that the finished load applies the matching update
            loadType = args.getInt("key_load");

            Loader<Cursor> cursorLoader = null;

            if (id == 1)
                cursorLoader = new CursorLoader(context)
                {
                    @Override
                    public Cursor loadInBackground()
                    {
                        // Runs off the main thread and returns _id, label and the two strengths,
                        // sorted by label.
                        Cursor cursor = ActivityMain.database.getReadableDatabase().query("strength", new String[]{
                                "_id", "label", "mFy", "mFu"
                        }, null, null, null, null, "label");

                        // position of the preselected material in the loaded cursor
                        materialPosition = BeamDao.findPosition(cursor, materialId);

                        return cursor;
                    }
                };

            return cursorLoader;
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader)
        {
            if (loader.getId() == 1)
            {
                adapter.setCursor(null);
            }
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data)
        {
            cursor = data;

            // only loader id 1 is used by this fragment
            if (loader.getId() == 1)
            {
                if (loadType == -1)
                {
                    adapter.setCursor(data);

                    // scroll to the preselected material
                    if (materialId != -1) scrollToPosition(materialPosition);
                }
                else if (loadType == 0)
                {
                    // After an insert the list scrolls to the row above the new one, or to 0 when
                    // the new row is first: position 5 scrolls to 4, and position 0 stays at 0
                    // rather than -1.
                    int adapterPosition = BeamDao.findPosition(cursor, targetId);
                    scrollToPosition(adapterPosition != 0 ? adapterPosition - 1 : 0);
                    adapter.updateCursor(data, 0, adapterPosition);
                }
                else if (loadType == 1)
                {
                    int adapterPosition = BeamDao.findPosition(cursor, targetId);
                    scrollToPosition(adapterPosition);
                    adapter.updateCursor(data, 1, adapterPosition);
                }
                else
                {
                    // Deletes use the saved position because the deleted id no longer appears in
                    // the new cursor; the -1 sentinel is restored afterwards.
                    adapter.updateCursor(data, 2, pendingDeletePosition);
                    pendingDeletePosition = -1;
                }
            }
        }
    }
}
