/*
 * Adds per-placement state: a condition and a displayed flag for each placement. show2 runs a
 * fixed chain of checks. Each failed check fires its listener list and returns a status code. Only
 * when every check passes does it mark the placement displayed and pass the call to
 * showPlatformAd. Subclasses set the flag back to false when an ad is dismissed, fails or is
 * invalid, which frees the slot for the next show.
 */
package ads.mediation;

import app.lib.util.function.Callback;
import app.lib.util.function.ValueSupplier;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PlacementAdManager extends AbstractAdManager implements PlacementControl {

    /**
     * Overwritten by every show2 call and shared by all placements, so callbacks fired later read
     * the latest payload.
     */
    protected String payload;
    protected List<String> placements;
    protected Map<String, Boolean> displayedStates;
    protected Map<String, ValueSupplier<Boolean>> placementConditions;
    protected ValueSupplier<Boolean> defaultCondition;
    protected int placementCount;

    public PlacementAdManager(String... placementIds) {
        super();
        // The list has a fixed size, so the placement set is fixed at construction. A
        // single-argument show2 needs at least one placement.
        placements = Arrays.asList(placementIds);
        placementCount = placements.size();
        displayedStates = new HashMap<>();
        placementConditions = new HashMap<>();
        defaultCondition = new ValueSupplier<Boolean>() {
            @Override
            public Boolean get() {
                return true;
            }
        };
        for (int i = 0; i < placementCount; i++) {
            displayedStates.put(placements.get(i), false);
            placementConditions.put(placements.get(i), defaultCondition);
        }
    }

    @Override
    public void setPlacementCondition(String placementId, ValueSupplier<Boolean> condition) {
        // Passing null restores the always-true default.
        if (condition != null) {
            placementConditions.put(placementId, condition);
        } else {
            placementConditions.put(placementId, defaultCondition);
        }
    }

    @Override
    public int show2(Object... args) {
        String placementId;
        // show2("p1", "x") shows placement p1 with payload "x". show2("x") uses the first
        // placement with payload "x".
        if (args.length > 1) {
            placementId = (String) args[0];
            payload = (String) args[1];
        } else {
            placementId = placements.get(0);
            payload = (String) args[0];
        }
        // The order of checks decides the code: a disabled manager returns AD_DISABLED even if the
        // ad is also not loaded.
        if (enabledCondition.get()) {
            if (isAdLoaded(placementId)) {
                if (placementConditions.get(placementId).get()) {
                    // Any displayed placement blocks all the others, so only one ad shows at a
                    // time.
                    if (!displayedStates.containsValue(true)) {
                        if (canShow(args)) {
                            // The flag is set before the platform call and stays true until a
                            // subclass resets it.
                            displayedStates.put(placementId, true);
                            return showPlatformAd(args);
                        }
                        // When canShow refuses, no listener fires and nothing is marked.
                        return AD_FAIL;
                    }
                    return AD_USING;
                }
                for (Callback<Object> listener : blockedListeners) {
                    listener.invoke(args);
                }
                return AD_BLOCKED;
            }
            for (Callback<Object> listener : notLoadedListeners) {
                listener.invoke(args);
            }
            return AD_NOT_LOADED;
        }
        for (Callback<Object> listener : disabledListeners) {
            listener.invoke(args);
        }
        return AD_DISABLED;
    }

    /**
     * A hook that subclasses can override to veto a show.
     */
    protected boolean canShow(Object... args) {
        return true;
    }

    protected abstract int showPlatformAd(Object... args);
}
