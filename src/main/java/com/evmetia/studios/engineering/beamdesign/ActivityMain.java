/*
 * Hosts the steel beam design screen. On create it reads the saved profile and material ids from
 * BeamSettings, loads that section's dimensions and the steel's strengths from SQLite, and opens
 * the design fragment with them. Drawer items and list callbacks swap profile list, material list,
 * glossary or about fragments into one container, each with a named back stack entry. Choosing a
 * beam pops those overlays and pushes the new data into the existing design fragment. While an
 * overlay is shown, the drawer is locked and the toolbar shows a back arrow. Ad listeners
 * registered here finish the activity when the closing placement ends.
 */
package com.evmetia.studios.engineering.beamdesign;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.evmetia.studios.engineering.beamdesign.capacity.Steel;
import com.evmetia.studios.engineering.beamdesign.capacity.WideFlangeSection;
import com.evmetia.studios.engineering.beamdesign.data.BeamDao;
import com.evmetia.studios.engineering.beamdesign.data.DatabaseHelper;
import com.evmetia.studios.engineering.beamdesign.dialogs.MessageDialog;

public class ActivityMain extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        BeamProfileListFragment.ProfileSelectionListener, MaterialListFragment.MaterialPickListener,
        BeamDesignFragment.BeamSelectionListener, ProfileProvider,
        AnalyticsLogger, NetworkStateReceiver.ConnectivityListener
{
    /**
     * Replaced on every onCreate and closed in onDestroy. loadBeamData opens it, so it must be set
     * before that call.
     */
    public static DatabaseHelper database;

    /**
     * Holds the selected profile and material ids. loadBeamData loads it and onBeamSelected
     * updates it. It is saved in onDestroy and handed out through getCurrentProfile.
     */
    private BeamSettings calculationStore;
    /**
     * profile and material are the current selection. onBeamSelected falls back to these when it
     * is given null.
     */
    private WideFlangeSection profile;
    private Steel material;
    private ActionBar actionBar;
    private ActionBarDrawerToggle drawerToggle;
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;

    /**
     * Shared by the profile and material menu items, so every third tap of either one requests an
     * ad. For example, profile, material, profile makes the third tap request the placement with
     * "launcher_selecting_profile", then the count resets to 0.
     */
    private int profileTapCount;

    private void closeApp()
    {
        finish();
    }

    /**
     * Logs the back stack count and each entry's name under the given tag. It only writes to the
     * log.
     */
    private void logBackStack(FragmentManager fragmentManager, String tag)
    {
        int entryCount = fragmentManager.getBackStackEntryCount();
        Log.d(tag, Integer.toString(entryCount));

        for (int i = 0; i < entryCount; i++)
        {
            Log.d(tag, "backstack entry name: " + fragmentManager.getBackStackEntryAt(i).getName());
        }
    }

    /**
     * The back stack entry named AboutFragment.TAG lets onBeamSelected pop this screen. Locking
     * the drawer makes the toolbar button call onBeamSelected(null, null) instead of opening the
     * drawer.
     */
    private void showAboutFragment()
    {
        AboutFragment mf = new AboutFragment();

        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction fTransaction = fManager.beginTransaction();
        fTransaction.replace(R.id.container_front_display, mf, AboutFragment.TAG);
        fTransaction.setCustomAnimations(android.R.anim.slide_in_left, R.anim.slide_out_left,
                android.R.anim.slide_in_left, R.anim.slide_out_left);
        fTransaction.addToBackStack(AboutFragment.TAG);
        fTransaction.commit();

        actionBar.setTitle("About");
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerToggle.setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_24);
    }

    /**
     * Works the same way as showAboutFragment, but for the glossary, under GlossaryFragment.TAG,
     * with the title "Notations".
     */
    private void showGlossaryFragment()
    {
        GlossaryFragment mf = new GlossaryFragment();

        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction fTransaction = fManager.beginTransaction();
        fTransaction.replace(R.id.container_front_display, mf, GlossaryFragment.TAG);
        fTransaction.setCustomAnimations(android.R.anim.slide_in_left, R.anim.slide_out_left,
                android.R.anim.slide_in_left, R.anim.slide_out_left);
        fTransaction.addToBackStack(GlossaryFragment.TAG);
        fTransaction.commit();

        actionBar.setTitle("Notations");
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerToggle.setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_24);
    }

    /**
     * super.setupAds builds a fresh ad manager with the base analytics listeners. The listeners
     * added here finish the activity when a request made with the "launcher_closing_app" event is
     * dismissed, disabled, invalid, not loaded, blocked, errors out, or reports the extra outcome.
     * Each listener reads the event name from the second callback argument.
     */
    @Override
    protected void setupAds()
    {
        super.setupAds();
        adManager.addDismissedListener(c->{
            if(((String) c[1]).contentEquals("launcher_closing_app"))
            {
                closeApp();
            }
        });
        adManager.addDisabledListener(c->{
            if(((String) c[1]).contentEquals("launcher_closing_app"))
            {
                closeApp();
            }
        });
        adManager.addInvalidListener(c->{
            if(((String) c[1]).contentEquals("launcher_closing_app"))
            {
                closeApp();
            }
        });
        adManager.addNotLoadedListener(c->{
            if(((String) c[1]).contentEquals("launcher_closing_app"))
            {
                closeApp();
            }
        });
        adManager.addExtraListener(c->{
            if(((String) c[1]).contentEquals("launcher_closing_app"))
            {
                closeApp();
            }
        });
        adManager.addErrorListener(c->{
            // Only the error listener guards the argument access. A missing or non-String argument
            // here is swallowed and the activity stays open.
            try
            {
                if(((String) c[1]).contentEquals("launcher_closing_app"))
                {
                    closeApp();
                }
            } catch(Exception e)
            {
            }
        });
        adManager.addBlockedListener(c->{
            if(((String) c[1]).contentEquals("launcher_closing_app"))
            {
                closeApp();
            }
        });
        adManager.addDisplayedListener(c-> {
            ActivityMain.this.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    trackEvent("FRB_ADS_INTERST_DISPLAYED");
                }
            });
        });
        adManager.addClickedListener(c-> {
            ActivityMain.this.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    trackEvent("FRB_ADS_INTERST_CLICKED");
                }
            });
        });
    }

    void bindViews()
    {
        toolbar = findViewById(R.id.toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
    }

    /**
     * Each time connectivity returns, the ad manager and all its listeners are rebuilt.
     */
    @Override
    public void onConnected()
    {
        setupAds();
    }

    /**
     * Expects database and calculationStore to be set already. The profile row gives the
     * dimensions for the section. The strength row is read by index: 1 is the grade label, 2 is fy
     * and 3 is fu. The database is closed before returning.
     */
    void loadBeamData()
    {
        calculationStore.loadPreferences();

        int profileId = calculationStore.getProfileId();

        SQLiteDatabase db = database.getReadableDatabase();
        Object[] beamProfile = BeamDao.loadProfile(db, profileId);
        double[] dimensions = BeamDao.getDimensions(beamProfile);

        this.profile = new WideFlangeSection(dimensions, profileId);

        int materialId = calculationStore.getMaterialId();
        Object[] beamStrength = BeamDao.loadStrength(db, materialId);

        String gradeLabel = (String) beamStrength[1];
        // These casts unbox Double values. Any other boxed type in these slots throws
        // ClassCastException.
        double fy = (double) beamStrength[2];
        double fu = (double) beamStrength[3];
        this.material = new Steel(gradeLabel, fy, fu, materialId);

        db.close();
    }

    /**
     * openContext must not be null, because contentEquals is called on it. The select-profile
     * button gets no custom animation and the FAB gets a scale-in. Any other context gets a slide;
     * for example, the drawer's "VAL_OFC_BEAMLIST_MENU_PROFILE" slides in with the title
     * "Profiles".
     */
    @Override
    public void onProfileSelected(WideFlangeSection beam, String openContext)
    {
        BeamProfileListFragment mf = BeamProfileListFragment.newInstance(beam, openContext);

        FragmentManager fManager = getSupportFragmentManager();
        logBackStack(fManager, "OPENBEAMLIST_BEGIN");
        FragmentTransaction fTransaction = fManager.beginTransaction();

        if (!openContext.contentEquals("VAL_OFC_BEAMLIST_BUTTON_SELECT_PROFILE"))
        {
            if (openContext.contentEquals("VAL_OFC_BEAMLIST_BUTTON_FAB"))
            {
                fTransaction.setCustomAnimations(R.anim.scale_in, 0,
                                        R.anim.scale_in, 0);
            }
            else
            {
                fTransaction.setCustomAnimations(android.R.anim.slide_in_left, R.anim.slide_out_left,
                                        android.R.anim.slide_in_left, R.anim.slide_out_left);
            }
        }

        // The tag and back stack name "BeamListFragment" must match the first entry of
        // fragmentsArray in onBeamSelected, or returning to the design screen will not pop this
        // list.
        fTransaction.replace(R.id.container_front_display, mf, "BeamListFragment");
        fTransaction.addToBackStack("BeamListFragment");
        fTransaction.commit();

        if (openContext.contentEquals("VAL_OFC_BEAMLIST_BUTTON_SELECT_PROFILE"))
        {
            actionBar.setTitle("Select profile");
        }
        else
        {
            actionBar.setTitle("Profiles");
        }

        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerToggle.setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_24);

        logBackStack(fManager, "OPENBEAMLIST_END");
    }

    /**
     * Implements AnalyticsLogger by requesting an ad placement, not by logging analytics.
     * eventName is passed as the event the ad listeners receive.
     */
    @Override
    public void logEvent(String placementId, String eventName)
    {
        adManager.show2(placementId, eventName);
    }

    void saveState()
    {
        calculationStore.savePreferences();
    }

    /**
     * A null beam or material keeps the current one. A non-null value replaces it and stores its
     * id in calculationStore.
     */
    @Override
    public void onBeamSelected(WideFlangeSection beam, Steel selectedMaterial)
    {
        if (beam != null)
        {
            this.profile = beam;
            calculationStore.setProfileId(beam.getIndex());
        }
        else
        {
            beam = this.profile;
        }

        if (selectedMaterial != null)
        {
            this.material = selectedMaterial;
            calculationStore.setMaterialId(selectedMaterial.getGradeIndex());
        }
        else
        {
            selectedMaterial = this.material;
        }

        actionBar.setTitle("Steel Beam Design");

        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction fTransaction = fManager.beginTransaction();

        logBackStack(fManager, "OPENCALCULATION_BEGIN");

        // The overlay tags are checked in this order. Popping the first one found, inclusively,
        // also pops every entry above it on the back stack.
        String[] fragmentsArray = { "BeamListFragment", MaterialListFragment.TAG,
                                    AboutFragment.TAG, GlossaryFragment.TAG };
        if (fManager.findFragmentByTag("CalculationFragment") != null)
        {
            // pop back to the first overlay fragment that is still present
            int i=0;
            for(i=0; i<fragmentsArray.length; i++)
            {
                if (fManager.findFragmentByTag(fragmentsArray[i]) != null)
                {
                    fManager.popBackStack(fragmentsArray[i], FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    break;
                }
            }

            Fragment fragment = fManager.findFragmentByTag("CalculationFragment");

            //This condition is only this way not to cause NPE
            if (fragment != null)
            {
                ((BeamDesignFragment) fragment).setBeamData(beam, selectedMaterial);
            }
        }
        else
        {
            // Added without a back stack entry, so the design screen is the base with a count of
            // 0. onBackPressed uses that count to recognise the calculation screen. When the
            // existing fragment was updated instead, this transaction commits empty.
            fTransaction.replace(R.id.container_front_display,
                    BeamDesignFragment.newInstance(beam, selectedMaterial), "CalculationFragment");
        }

        fTransaction.commit();
        // Back on the design screen, so the toolbar button opens the drawer again.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        drawerToggle.setHomeAsUpIndicator(R.drawable.ic_baseline_dehaze_24);

        logBackStack(fManager, "OPENCALCULATION_END");
    }

    /**
     * Every handled item is made uncheckable, so the drawer shows no persistent selection. Unknown
     * ids only close the drawer. The method always returns true.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item)
    {
        int id = item.getItemId();

        if (id == R.id.beam_profile)
        {
            profileTapCount++;
            if (profileTapCount == 3)
            {
                adManager.show2("YOUR_PLACEMENT_ID",
                                         "launcher_selecting_profile");
                profileTapCount = 0;
            }
            item.setCheckable(false);
            onProfileSelected(null, "VAL_OFC_BEAMLIST_MENU_PROFILE");
            trackEvent("FRB_NAVMENU_PROFILE_CLICKED");
        }
        else if (id == R.id.material_strength)
        {
            profileTapCount++;
            if (profileTapCount == 3)
            {
                adManager.show2("YOUR_PLACEMENT_ID",
                                         "launcher_selecting_material");
                profileTapCount = 0;
            }
            item.setCheckable(false);
            onMaterialPicked(null, "VAL_OFC_MATLIST_MENU_MATERIAL");
            trackEvent("FRB_NAVMENU_MATERIAL_CLICKED");
        }
        else if (id == R.id.menu_glossary)
        {
            showGlossaryFragment();
            item.setCheckable(false);
            trackEvent("FRB_NAVMENU_NOTATIONS_CLICKED");
        }
        else if (id == R.id.menu_about)
        {
            showAboutFragment();
            item.setCheckable(false);
            trackEvent("FRB_NAVMENU_ABOUT_CLICKED");
        }
        else if (id == R.id.menu_rateShare)
        {
            // Tries the Play Store app URI first. If no activity handles it,
            // ActivityNotFoundException falls back to the web page.
            try
            {
                startActivity(new Intent(Intent.ACTION_VIEW,
                                         Uri.parse("market://details?id=com.evmetia.studios.engineering.beamdesign")));
            } catch (ActivityNotFoundException anfe)
            {
                startActivity(new Intent(Intent.ACTION_VIEW,
                                         Uri.parse(
                                                        "https://play.google.com/store/apps/details?id=" + "com.evmetia.studios.engineering.beamdesign")));
            }
            item.setCheckable(false);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Mirrors onProfileSelected for the material list, under MaterialListFragment.TAG, with its
     * own contexts and titles.
     */
    @Override
    public void onMaterialPicked(Steel selectedMaterial, String openContext)
    {
        MaterialListFragment mf = MaterialListFragment.newInstance(selectedMaterial, openContext);

        FragmentManager fManager = getSupportFragmentManager();
        logBackStack(fManager, "OPENMATLIST_BEGIN");
        FragmentTransaction fTransaction = fManager.beginTransaction();

        if (!openContext.contentEquals("VAL_OFC_MATLIST_BUTTON_SELECT_MATERIAL"))
        {
            if (openContext.contentEquals("VAL_OFC_MATLIST_BUTTON_FAB"))
            {
                fTransaction.setCustomAnimations(R.anim.scale_in, 0,
                                        R.anim.scale_in, 0);
            }
            else
            {
                fTransaction.setCustomAnimations(android.R.anim.slide_in_left, R.anim.slide_out_left,
                                        android.R.anim.slide_in_left, R.anim.slide_out_left);
            }
        }

        fTransaction.replace(R.id.container_front_display, mf, MaterialListFragment.TAG);
        fTransaction.addToBackStack(MaterialListFragment.TAG);
        fTransaction.commit();

        if (openContext.contentEquals("VAL_OFC_MATLIST_BUTTON_SELECT_MATERIAL"))
        {
            actionBar.setTitle("Select material");
        }
        else
        {
            actionBar.setTitle("Materials");
        }

        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerToggle.setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_24);

        logBackStack(fManager, "OPENMATLIST_END");
    }

    /**
     * An open drawer absorbs the back press. On the calculation screen (empty back stack) it
     * requests the closing placement, whose every outcome ends the app through closeApp.
     * Otherwise the drawer is unlocked and the menu icon restored only when exactly two fragments
     * remain after normal back handling, and the title is reset.
     */
    @Override
    public void onBackPressed()
    {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        if (drawer.isDrawerOpen(GravityCompat.START))
        {
            drawer.closeDrawer(GravityCompat.START);
        }
        else if (getSupportFragmentManager().getBackStackEntryCount() == 0)
        {
            adManager.show2("YOUR_PLACEMENT_ID",
                                     "launcher_closing_app");
        }
        else
        {
            super.onBackPressed();

            if (getSupportFragmentManager().getFragments().size() == 2)
            {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                drawerToggle.setHomeAsUpIndicator(R.drawable.ic_baseline_dehaze_24);

            }

            actionBar.setTitle("Steel Beam Design");
        }
    }

    /**
     * bindViews must run after setContentView and before setSupportActionBar. With the drawer
     * indicator disabled, the custom icon is shown and the click listener below chooses what the
     * button does.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        bindViews();

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // If the drawer is not locked, the design screen is showing and the drawer opens.
                // If it is locked, an overlay is showing and the button returns to the design
                // screen with the current selection.
                if (drawer.getDrawerLockMode(Gravity.LEFT) != DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                {
                    drawer.openDrawer(GravityCompat.START);
                }
                else
                {
                    onBeamSelected(null, null);
                }
            }
        });
        drawerToggle.setHomeAsUpIndicator(R.drawable.ic_baseline_dehaze_24);
        drawer.setDrawerListener(drawerToggle);
        drawerToggle.syncState();

        //Initializing NavigationView
        NavigationView navigationView = findViewById(R.id.nav_view);
        //Setting Navigation View Item Selected Listener to handle the item click of the navigation menu
        navigationView.setNavigationItemSelectedListener(this);

        // This activity also registers the application-wide receiver object and unregisters it in
        // onDestroy.
        registerReceiver(MyApplication.connectivityReceiver,
                                  new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Both must exist before loadBeamData. onBeamSelected then writes the loaded ids back
        // unchanged and shows the design fragment.
        database = new DatabaseHelper(this);
        calculationStore = new BeamSettings(this);

        //state retain
        loadBeamData();

        onBeamSelected(profile, material);
    }

    /**
     * saveState runs before the database closes. super.onDestroy then releases the shared ad
     * manager.
     */
    @Override
    public void onDestroy()
    {
        saveState();
        database.close();
        MyApplication.connectivityReceiver.removeListener(this);
        unregisterReceiver(MyApplication.connectivityReceiver);

        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Connectivity callbacks reach this activity only between onResume and onStop, where the
        // listener is removed.
        MyApplication.connectivityReceiver.addListener(this);
    }

    @Override
    public void onDisconnected()
    {
    }

    @Override
    protected void onStop()
    {
        MyApplication.connectivityReceiver.removeListener(this);

        super.onStop();
    }

    /**
     * Returns the settings store that holds the selected ids, not the section object.
     */
    @Override
    public BeamSettings getCurrentProfile()
    {
        return calculationStore;
    }

    @Override
    protected Context getHostContext()
    {
        return this;
    }

    @Override
    public void onMessageConfirmed(MessageDialog dialog)
    {
    }
}
