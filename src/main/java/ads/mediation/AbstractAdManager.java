/*
 * Base for ad managers that keeps one callback list per ad event and one overall enabled
 * condition. The add methods append to these lists, and subclasses iterate them when an event
 * fires. prepare() builds the platform listeners first and then calls loadAds() with no ids, which
 * resolvePlacements expands to every key of the subclass's map.
 */
package ads.mediation;

import app.lib.util.function.Callback;
import app.lib.util.function.ValueSupplier;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbstractAdManager implements AdProvider {

    //通知广告状态的监听器
    protected List<Callback<Object>> loadedListeners, notLoadedListeners, errorListeners, displayedListeners, extraListeners, clickedListeners, impressionListeners, fallbackListeners, dismissedListeners, invalidListeners, disabledListeners, blockedListeners;
    //是否允许显示广告的条件
    protected ValueSupplier<Boolean> enabledCondition ;

    public AbstractAdManager() {
        loadedListeners =  new ArrayList<>();
        errorListeners =  new ArrayList<>();
        displayedListeners =  new ArrayList<>();
        extraListeners =  new ArrayList<>();
        clickedListeners =  new ArrayList<>();
        impressionListeners =  new ArrayList<>();
        fallbackListeners =  new ArrayList<>();
        dismissedListeners = new ArrayList<>();
        notLoadedListeners = new ArrayList<>();
        invalidListeners = new ArrayList<>();
        disabledListeners = new ArrayList<>();
        blockedListeners = new ArrayList<>();
        // Until setEnabledCondition replaces it, ads are always allowed.
        enabledCondition  = new ValueSupplier<Boolean>() {
            @Override
            public Boolean get() {
                return true;
            }
        };
    }

    /**
     * With no ids it returns every key of the map, in keySet order. For example, loadAds() on a
     * map holding "p1" and "p2" gives ["p1","p2"], while loadAds("p1") gives ["p1"]. Ids not in
     * the map are passed through unchanged.
     */
    public static String[] resolvePlacements(Map<String, ?> managers, String... placementIds) {
        if (placementIds.length == 0) {
            return managers.keySet().toArray(new String[0]);
        }
        return placementIds;
    }

    @Override
    public void addNotLoadedListener(Callback<Object> listener) {
        notLoadedListeners.add(listener);
    }

    @Override
    public void addClickedListener(Callback<Object> listener) {
        clickedListeners.add(listener);
    }

    @Override
    public void addDisabledListener(Callback<Object> listener) {
        disabledListeners.add(listener);
    }

    @Override
    public void addFallbackListener(Callback<Object> listener) {
        fallbackListeners.add(listener);
    }

    @Override
    public void addExtraListener(Callback<Object> listener) {
        extraListeners.add(listener);
    }

    @Override
    public void addErrorListener(Callback<Object> listener) {
        errorListeners.add(listener);
    }

    @Override
    public void addDismissedListener(Callback<Object> listener) {
        dismissedListeners.add(listener);
    }

    @Override
    public void addBlockedListener(Callback<Object> listener) {
        blockedListeners.add(listener);
    }

    @Override
    public void setEnabledCondition(ValueSupplier<Boolean> condition) {
        // Stored as given; show2 calls get() on it without a null check, so a null condition must
        // not be set.
        enabledCondition = condition;
    }

    @Override
    public void addDisplayedListener(Callback<Object> listener) {
        displayedListeners.add(listener);
    }

    @Override
    public void addInvalidListener(Callback<Object> listener) {
        invalidListeners.add(listener);
    }

    /**
     * Listeners must exist before loading, because loadAds attaches the listener stored for each
     * placement.
     */
    protected void prepare() {
        createAdListeners();
        loadAds();
    }

    protected abstract void createAdListeners();
}
