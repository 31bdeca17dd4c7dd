/*
 * Exercises the app's services under Robolectric: remote-config messages and ad interval,
 * interstitial requests and their tracked outcomes, connectivity broadcasts, event tracking, the
 * measurement wrapper and the shared IntervalTimer. Tests drive ActivityMain through
 * AppTestSupport and NavigationTest, then read MyApplication.analytics. Only events logged after
 * the last mark count, so a check sees just its own step's outcome. Static state on MyApplication
 * and BaseActivity carries across tests, so setUp saves the ad interval and tearDown restores it
 * and empties the server values.
 */
package com.evmetia.studios.engineering.beamdesign;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.measurement.a.a_2;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import ads.mediation.AdManager;
import c.a.a.a.d.c.g;
import lib.toolkit.core.time.IntervalTimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 16-21: remote config, interstitial ads, connectivity, analytics, the measurement wrapper
 * and ActivityDatabaseMaterial, with the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * Placement that has a loaded ad; the ad outcome tests compare against it, and any other
     * placement fails to load.
     */
    private static final String PLACEMENT = "YOUR_PLACEMENT_ID";
    private static final String DISPLAYED = "FRB_ADS_INTERST_DISPLAYED";
    private static final String BLOCKED = "FRB_ADS_ERR_INTERST_EXTERNAL_CAUSE";

    /**
     * Holds the interval as found before the test, because several tests overwrite the static
     * MyApplication.adIntervalMs.
     */
    private long savedInterval;
    /**
     * Index into the logged event list where events() starts, so earlier tests' events never reach
     * an assertion.
     */
    private int mark;

    @Before
    public void setUp() {
        savedInterval = MyApplication.adIntervalMs;
        mark = MyApplication.analytics.getLoggedEvents().size();
    }

    @After
    public void tearDown() {
        // Empties the server values so the next test fetches only defaults, which show no toast
        // and keep the timer.
        FirebaseRemoteConfig.setServerValues(Map.of());
        MyApplication.adIntervalMs = savedInterval;
    }

    /** Job 16: fetched messages show as toasts and a new ad interval replaces the timer. */
    @Test
    public void remoteConfigShowsItsMessagesAndReplacesTheAdInterval() {
        // Half the saved interval, so the fetched value always differs from the current one and
        // forces a new timer; 60000 would become 30000.
        long interval = savedInterval / 2;
        FirebaseRemoteConfig.setServerValues(Map.of(
                "FRB_REMOTE_MESSAGE_OLD_VER", "2>>>Please update",
                "FRB_REMOTE_MESSAGE_ALL_VER", "Hello everyone",
                "FRB_REMOTE_AD_INTERVALS", Long.toString(interval)));
        // Kept so the test can show that a changed interval swaps in a different timer object.
        IntervalTimer timer = MyApplication.interstitialTimer;

        AppTestSupport.start(true);

        assertTrue(ShadowToast.showedToast("Please update"));
        assertTrue(ShadowToast.showedToast("Hello everyone"));
        assertEquals(interval, MyApplication.adIntervalMs);
        assertNotSame(timer, MyApplication.interstitialTimer);
        // Advances the main looper clock by exactly the new length, which elapses a timer
        // measuring that length.
        idleFor(interval);
        assertTrue("the new timer measures the fetched interval", MyApplication.interstitialTimer.isElapsed());
        assertTrue(events().containsAll(List.of("FRB_EV_REMCFG_FETCHED ", "FRB_EV_REMCFG_MSG_SHOWN_OLD_VER",
                "FRB_EV_REMCFG_MSG_SHOWN_ALL_VER", "FRB_EV_REMCFG_AD_INTERVAL_UPDATED")));
    }

    /**
     * Defaults show nothing and keep the timer; the old-version message needs a code above the
     * app's versionCode 1 and the separator, and a bad one is skipped without hiding the rest.
     */
    @Test
    public void oldVersionMessageNeedsANumericCodeAboveTheVersionAndTheSeparator() {
        IntervalTimer timer = MyApplication.interstitialTimer;
        ActivityMain activity = AppTestSupport.start(true).get();
        // No server values are set, so the defaults must show no toast at all.
        assertEquals(0, ShadowToast.shownToastCount());
        assertSame(timer, MyApplication.interstitialTimer);

        // Each value is skipped for its own reason: code 1 is not above versionCode 1, "7" has no
        // separator, and "x" is not a number.
        String[] skipped = {"1>>>same version", "7", "x>>>not a number"};
        for (int i = 0; i < skipped.length; i++) {
            FirebaseRemoteConfig.setServerValues(Map.of("FRB_REMOTE_MESSAGE_OLD_VER", skipped[i],
                    "FRB_REMOTE_MESSAGE_ALL_VER", "all " + i));
            activity.fetchRemoteConfig();
            AppTestSupport.idle();
            // One all-version toast arrives per round, so after round i the count is i + 1; an
            // old-version toast would push it above that.
            assertEquals(skipped[i], i + 1, ShadowToast.shownToastCount());
            assertEquals("all " + i, ShadowToast.getTextOfLatestToast());
        }
        assertFalse(events().contains("FRB_EV_REMCFG_MSG_SHOWN_OLD_VER"));
        assertSame("an unchanged interval keeps the running timer", timer, MyApplication.interstitialTimer);
    }

    /** Job 17: no interstitial on the first resume; a later resume shows one; destroy releases the ads. */
    @Test
    public void interstitialShowsOnResumeAfterTheFirst() {
        // A zero-length timer is elapsed from the start, so only the first-resume rule can keep
        // the ad from showing.
        MyApplication.interstitialTimer = new IntervalTimer(0);
        ActivityController<ActivityMain> controller = AppTestSupport.start(true);
        assertEquals(Set.of(), adEvents());

        // The second resume is the first one allowed to request the ad.
        controller.pause().resume();
        assertEquals(Set.of(DISPLAYED), adEvents());
        assertTrue(BaseActivity.adManager.isAdLoaded(PLACEMENT));

        controller.pause().stop().destroy();
        assertFalse(BaseActivity.adManager.isAdLoaded(PLACEMENT));
    }

    /** Each request's outcome is tracked as its event; a shown ad restarts the interval. */
    @Test
    public void eachAdOutcomeIsTrackedAsItsEvent() {
        ActivityMain activity = AppTestSupport.start(true).get();
        // Created after start, so the 1000 ms count begins here and the first request falls inside
        // it.
        MyApplication.interstitialTimer = new IntervalTimer(1000);
        markNow();

        activity.logEvent(PLACEMENT, "launcher_test");
        assertEquals("interval not over", Set.of(BLOCKED), adEvents());

        // Moves the clock to exactly 1000 ms, the point where the timer counts as elapsed.
        idleFor(1000);
        markNow();
        activity.logEvent(PLACEMENT, "launcher_test");
        assertEquals(Set.of(DISPLAYED), adEvents());

        // Showing the ad reset the timer, so an immediate request is blocked again.
        markNow();
        activity.logEvent(PLACEMENT, "launcher_test");
        assertEquals("dismissal restarted the interval", Set.of(BLOCKED), adEvents());

        markNow();
        activity.logEvent("OTHER_PLACEMENT", "launcher_test");
        assertEquals("no ad loaded there", Set.of("FRB_ADS_ERR_INTERST_LOAD_FAILED"), adEvents());

        // With the network off the outcome is NO_INTERNET even for the loaded placement.
        AppTestSupport.network(false);
        markNow();
        activity.logEvent(PLACEMENT, "launcher_test");
        assertEquals(Set.of("FRB_ADS_ERR_INTERST_NO_INTERNET"), adEvents());
    }

    /** Back on the calculation screen requests the closing ad, whose outcome ends the app. */
    @Test
    public void backOnTheCalculationEndsTheAppThroughTheClosingAd() {
        MyApplication.interstitialTimer = new IntervalTimer(0);
        ActivityMain activity = AppTestSupport.start(true).get();
        markNow();
        activity.onBackPressed();
        // Runs the work the back press posted, through which the ad outcome is logged.
        AppTestSupport.idle();
        assertEquals(Set.of(DISPLAYED), adEvents());
        assertTrue(activity.isFinishing());

        // Started without a network, as the NO_INTERNET outcome shows; the app still finishes, so
        // every outcome ends it.
        activity = AppTestSupport.start(false).get();
        markNow();
        activity.onBackPressed();
        assertEquals(Set.of("FRB_ADS_ERR_INTERST_NO_INTERNET"), adEvents());
        assertTrue(activity.isFinishing());
    }

    /**
     * Which moves request an interstitial: every third Profiles/Materials tap (the count then
     * restarts), leaving notations or a menu list, and adding; the other taps do not.
     */
    @Test
    public void appMovesThatRequestAnInterstitial() {
        ActivityMain activity = AppTestSupport.start(true).get();
        // A full-length timer blocks every request, so each one reaches the blocked listener and
        // the list records every launcher.
        MyApplication.interstitialTimer = new IntervalTimer(savedInterval);
        List<String> requests = new ArrayList<>();
        // Element 1 of the callback arguments holds the launcher name, as the expected list shows.
        BaseActivity.adManager.addBlockedListener(c -> requests.add((String) c[1]));

        // Profiles and Materials alternate, so every third tap is a profile on taps 3 and 9 and a
        // material on tap 6; the glossary tap ends it.
        int[] taps = {R.id.beam_profile, R.id.material_strength, R.id.beam_profile,
                R.id.material_strength, R.id.beam_profile, R.id.material_strength,
                R.id.beam_profile, R.id.material_strength, R.id.beam_profile, R.id.menu_glossary};
        for (int item : taps) {
            NavigationTest.tap(activity, item);
            NavigationTest.navButton(activity).performClick();
            AppTestSupport.idle();
        }
        // Each tap adds its back-from request; taps 3, 6 and 9 also add a selecting request first,
        // since the count restarts after each third tap.
        assertEquals(List.of("launcher_back_from_profile_list", "launcher_back_from_material_list",
                "launcher_selecting_profile", "launcher_back_from_profile_list",
                "launcher_back_from_material_list", "launcher_back_from_profile_list",
                "launcher_selecting_material", "launcher_back_from_material_list",
                "launcher_back_from_profile_list", "launcher_back_from_material_list",
                "launcher_selecting_profile", "launcher_back_from_profile_list",
                "launcher_back_from_notations"), requests);

        // Cleared so only the add dialog's request remains to be checked.
        requests.clear();
        AlertDialog dialog = NavigationTest.openAddDialog(activity, R.id.material_strength, R.id.fab_material, "AddMaterial");
        List<EditText> inputs = NavigationTest.editTexts(dialog.getWindow().getDecorView(), new ArrayList<>());
        // Fields 1 and 2 get numbers so the positive button accepts the material and the add
        // request fires.
        inputs.get(1).setText("300");
        inputs.get(2).setText("450");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        assertEquals(List.of("launcher_adding_profile"), requests);
    }

    /**
     * Job 18: connected and disconnected reach MyApplication (adsEnabled) and ActivityMain (ads
     * rebuilt on connect, only while it is started); an intent without extras notifies nobody.
     */
    @Test
    public void connectivityReachesTheAppAndTheActivity() {
        ActivityController<ActivityMain> controller = AppTestSupport.start(true);
        assertTrue(MyApplication.adsEnabled);
        AdManager ads = BaseActivity.adManager;

        // The broadcast carries no extras, so no listener is notified and the ad manager stays the
        // same object.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppTestSupport.idle();
        assertSame("no extras, no notification", ads, BaseActivity.adManager);

        AppTestSupport.network(false);
        assertFalse(MyApplication.adsEnabled);
        assertSame(ads, BaseActivity.adManager);

        AppTestSupport.network(true);
        assertTrue(MyApplication.adsEnabled);
        assertNotSame("ads rebuilt on reconnect", ads, BaseActivity.adManager);

        // After stop the activity unregisters, so a later connect leaves its ad manager as it is.
        controller.pause().stop();
        ads = BaseActivity.adManager;
        AppTestSupport.network(true);
        assertSame("a stopped activity does not listen", ads, BaseActivity.adManager);
    }

    /** Job 19: trackEvent names reach analytics, also when called off the main thread. */
    @Test
    public void trackedEventsReachAnalytics() throws InterruptedException {
        ActivityMain activity = AppTestSupport.start(true).get();

        NavigationTest.tap(activity, R.id.menu_about);
        // Called from a separate thread to show that tracking does not depend on the calling
        // thread.
        Thread worker = new Thread(() -> activity.trackEvent("FRB_TEST_FROM_WORKER"));
        worker.start();
        // Join waits for the worker's call before the looper is idled, so work it posted is
        // present when idle runs.
        worker.join();
        AppTestSupport.idle();

        assertTrue(events().contains("FRB_NAVMENU_ABOUT_CLICKED"));
        assertTrue(events().contains("FRB_TEST_FROM_WORKER"));
    }

    /** Job 20: every call of the measurement wrapper reaches its service with its arguments. */
    @Test
    public void measurementWrapperForwardsEachCallToItsService() {
        // A new service per test, so its event list holds only this test's calls.
        g service = new g();
        a_2 wrapper = new a_2(service);

        wrapper.a("app", "level_up", new Bundle());
        assertEquals(List.of("level_up"), service.getEvents());

        Bundle property = new Bundle();
        property.putString("name", "tier");
        property.putString("value", "gold");
        wrapper.e(property);
        Bundle internal = new Bundle();
        internal.putString("name", "_internal");
        internal.putString("value", "x");
        wrapper.e(internal);
        // Only the "tier" property is read back here, with its stored value.
        assertEquals("gold", wrapper.b("tier", "clear").get(0).getString("value"));
        // The second lookup, unlike the third, leaves out the "_internal" entry, so both maps are
        // checked.
        assertEquals(Map.of("tier", "gold"), wrapper.d("app", "ti", false));
        assertEquals(Map.of("tier", "gold", "_internal", "x"), wrapper.d("app", null, true));
        assertEquals(g.MAX_USER_PROPERTIES, wrapper.c("app"));

        // After f(false), a later a(...) call must leave the recorded events unchanged.
        wrapper.f(false);
        wrapper.a("app", "ignored", null);
        assertEquals(List.of("level_up"), service.getEvents());
    }

    /** Job 21: ActivityDatabaseMaterial fetches remote config and shows ads like every screen. */
    @Test
    public void activityDatabaseMaterialStartsWithTheBaseBehaviour() {
        FirebaseRemoteConfig.setServerValues(Map.of("FRB_REMOTE_MESSAGE_ALL_VER", "Maintenance tonight"));
        // A count of 1 makes this start a later resume, so the first-resume rule does not block
        // the ad.
        MyApplication.resumeCount = 1;
        MyApplication.adsEnabled = true;
        // A zero timer is already elapsed, so the interval cannot block the ad on this screen.
        MyApplication.interstitialTimer = new IntervalTimer(0);

        Robolectric.buildActivity(ActivityDatabaseMaterial.class).setup();
        AppTestSupport.idle();

        assertEquals("Maintenance tonight", ShadowToast.getTextOfLatestToast());
        assertEquals(Set.of(DISPLAYED), adEvents());
    }

    /** The interval counts from creation and from each reset, and is over at its length. */
    @Test
    public void intervalTimerElapsesAtItsLengthAndRestartsOnReset() {
        IntervalTimer timer = new IntervalTimer(1000);
        // At 999 ms one millisecond is still left.
        idleFor(999);
        assertFalse(timer.isElapsed());
        // Reaching 1000 ms, the full length, counts as elapsed.
        idleFor(1);
        assertTrue(timer.isElapsed());
        // Reset starts a new full interval from now, so the timer is no longer elapsed.
        timer.reset();
        assertFalse(timer.isElapsed());
    }

    // ---- helpers ----

    private void markNow() {
        // Moves the start of events() to the current end of the log.
        mark = MyApplication.analytics.getLoggedEvents().size();
    }

    private List<String> events() {
        List<String> all = MyApplication.analytics.getLoggedEvents();
        // Copies the tail, so later logging cannot change a list a test holds.
        return new ArrayList<>(all.subList(mark, all.size()));
    }

    private Set<String> adEvents() {
        // A TreeSet drops repeats and ignores order, so a check compares which ad outcomes
        // happened, not how often.
        Set<String> ads = new TreeSet<>();
        for (String event : events()) if (event.startsWith("FRB_ADS_")) ads.add(event);
        return ads;
    }

    private static void idleFor(long ms) {
        // Advances the main looper's clock, which both runs due work and decides when an
        // IntervalTimer elapses.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
