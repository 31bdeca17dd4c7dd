/*
 * Drives show2 of PlacementAdManager and FacebookAdBase through test subclasses whose load state,
 * canShow result and platform show are plain switches. Every listener call and platform action is
 * recorded as a string in heard. Each step calls show2, checks the returned code, then drains
 * heard with take, so the next step starts empty. listenTo wires a recorder to every listener
 * kind, so a string such as "disabled [first, p1]" tells which listener fired and with which
 * arguments.
 */
package ads.mediation;

import ads.mediation.facebook.FacebookAdBase;
import app.lib.util.function.Callback;

import com.facebook.ads.FullScreenAd;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * PlacementAdManager.show2's result codes and which listeners hear them, and FacebookAdBase's
 * show or reload, through small subclasses where the app's own ad never reaches a code.
 */
public class AdRulesTest {
    /**
     * The inner subclasses and the recorders write here, and each step drains it with take.
     */
    private final List<String> heard = new ArrayList<>();

    /** Checks run enabled, loaded, placement condition, in use, canShow; only the first three are heard. */
    @Test
    public void show2ChecksInOrderAndReportsTheFirstThreeFailures() {
        // Two placements, so a show on the first can later keep the second from showing.
        Manager ads = listenTo(new Manager("first", "second"));
        ads.loaded = false;
        ads.setEnabledCondition(() -> false);
        // Disabled is reported even though the ad is also not loaded, which shows the enabled
        // check comes first.
        assertEquals(AdProvider.AD_DISABLED, ads.show2("first", "p1"));
        assertEquals(List.of("disabled [first, p1]"), take());

        ads.setEnabledCondition(() -> true);
        assertEquals(AdProvider.AD_NOT_LOADED, ads.show2("first", "p2"));
        assertEquals(List.of("notLoaded [first, p2]"), take());

        ads.loaded = true;
        ads.setPlacementCondition("first", () -> false);
        assertEquals("one argument is the payload for the first placement",
                AdProvider.AD_BLOCKED, ads.show2("p3"));
        assertEquals(List.of("blocked [p3]"), take());

        ads.setPlacementCondition("first", null);
        ads.allowed = false;
        // heard is not drained after this step, so the next take holding only the platform line
        // shows that a refused canShow fired no listener and no platform show.
        assertEquals(AdProvider.AD_FAIL, ads.show2("first", "p4"));
        ads.allowed = true;
        assertEquals("a refused show leaves the placement free", AdProvider.AD_WILL_LOAD, ads.show2("first", "p5"));
        // The platform show receives both arguments unchanged, and the displayed listener stays
        // silent here.
        assertEquals(List.of("platform [first, p5]"), take());

        assertEquals("another placement is on screen", AdProvider.AD_USING, ads.show2("second", "p6"));
        // AD_USING is silent, and no listener hears it.
        assertEquals(List.of(), take());
    }

    /** A valid ad is shown; an invalidated or missing one is reported as invalid and reloaded. */
    @Test
    public void facebookBaseShowsAValidAdAndReloadsAnInvalidOne() {
        // Ad(false) is valid, so its show runs and returns AD_WILL_LOAD without any listener
        // firing.
        Facebook valid = listenTo(new Facebook());
        valid.put(new Ad(false));
        assertEquals(AdProvider.AD_WILL_LOAD, valid.show2("slot", "p1"));
        assertEquals(List.of("shown"), take());

        Facebook invalidated = listenTo(new Facebook());
        invalidated.put(new Ad(true));
        assertEquals(AdProvider.AD_INVALID, invalidated.show2("slot", "p2"));
        // An invalidated ad first fires the invalid listener with placement and payload, then asks
        // loadAds to reload that placement.
        assertEquals(List.of("invalid [slot, p2]", "reload [slot]"), take());
        // Putting a fresh valid ad in the same slot is enough for the next show to succeed.
        invalidated.put(new Ad(false));
        assertEquals(AdProvider.AD_WILL_LOAD, invalidated.show2("slot", "p2"));
        assertEquals(List.of("shown"), take());

        Facebook missing = listenTo(new Facebook());
        // No ad was put, so the one-argument call uses "slot" and is treated exactly like an
        // invalidated ad.
        assertEquals(AdProvider.AD_INVALID, missing.show2("p3"));
        assertEquals(List.of("invalid [slot, p3]", "reload [slot]"), take());
    }

    /**
     * Generic so the caller keeps its subclass type while every listener kind gets a recorder.
     */
    private <T extends AbstractAdManager> T listenTo(T ads) {
        ads.addDisabledListener(recorder("disabled"));
        ads.addNotLoadedListener(recorder("notLoaded"));
        ads.addBlockedListener(recorder("blocked"));
        ads.addInvalidListener(recorder("invalid"));
        ads.addDisplayedListener(recorder("displayed"));
        return ads;
    }

    private Callback<Object> recorder(String kind) {
        // Arrays.toString gives strings such as "[first, p1]" for the varargs, which the
        // assertions compare against.
        return args -> heard.add(kind + " " + Arrays.toString(args));
    }

    /**
     * Returns a copy before clearing heard, so each assertion sees only what happened since the
     * last take.
     */
    private List<String> take() {
        List<String> taken = new ArrayList<>(heard);
        heard.clear();
        return taken;
    }

    /** Loaded and canShow are switches; the platform show records its arguments. */
    private class Manager extends PlacementAdManager {
        boolean loaded = true;
        boolean allowed = true;

        Manager(String... placementIds) {
            super(placementIds);
        }

        @Override
        public boolean isAdLoaded(String placementId) {
            return loaded;
        }

        @Override
        protected boolean canShow(Object... args) {
            return allowed;
        }

        @Override
        protected int showPlatformAd(Object... args) {
            heard.add("platform " + Arrays.toString(args));
            return AD_WILL_LOAD;
        }

        @Override public void loadAds(String... placementIds) {}
        @Override public void initialize() {}
        @Override protected void createAdListeners() {}
        @Override public void release() {}
    }

    /** One placement "slot", always reported loaded; the ad in the map is what the test puts there. */
    private class Facebook extends FacebookAdBase {
        Facebook() {
            // Registers the single placement "slot" that every call in the tests uses.
            super(null, "slot");
        }

        void put(FullScreenAd ad) {
            // ads is the base class's map from placement id to ad, filled here directly instead of
            // by loading.
            ads.put("slot", ad);
        }

        @Override
        public boolean isAdLoaded(String placementId) {
            return true;
        }

        @Override
        public void loadAds(String... placementIds) {
            // Records the reload instead of loading, so the test can check which placement show2
            // asked for.
            heard.add("reload " + Arrays.toString(placementIds));
        }

        @Override public void initialize() {}
        @Override protected void createAdListeners() {}
        @Override public void release() {}
    }

    private class Ad implements FullScreenAd {
        private final boolean invalidated;

        Ad(boolean invalidated) {
            this.invalidated = invalidated;
        }

        @Override
        public boolean show() {
            // Records the show and reports success.
            heard.add("shown");
            return true;
        }

        @Override
        public boolean isAdInvalidated() {
            return invalidated;
        }
    }
}
