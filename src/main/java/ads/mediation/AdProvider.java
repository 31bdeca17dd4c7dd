/*
 * Contract for an ad source: per-event callback registration, an overall enabled condition,
 * loading by placement id, and show2. The int that show2 returns is one of the codes below.
 */
package ads.mediation;

import app.lib.util.function.Callback;
import app.lib.util.function.ValueSupplier;

public interface AdProvider {
    /**
     * PlacementAdManager.show2 returns these codes. AD_WILL_LOAD means a show was started.
     */
    int AD_FAIL = 6;
    int AD_DISABLED = 2;
    int AD_INVALID = 3;
    int AD_BLOCKED = 4;
    int AD_USING = 5;
    int AD_NOT_LOADED = 1;
    int AD_WILL_LOAD = 0;

    boolean isAdLoaded(String placementId);

    void addNotLoadedListener(Callback<Object> listener);

    void addClickedListener(Callback<Object> listener);

    void addDisabledListener(Callback<Object> listener);

    void addFallbackListener(Callback<Object> listener);

    void addExtraListener(Callback<Object> listener);

    void addErrorListener(Callback<Object> listener);

    void loadAds(String... placementIds);

    void initialize();

    void addDismissedListener(Callback<Object> listener);

    void addBlockedListener(Callback<Object> listener);

    void setEnabledCondition(ValueSupplier<Boolean> condition);

    void addDisplayedListener(Callback<Object> listener);

    int show2(Object... params);

    void addInvalidListener(Callback<Object> listener);
}
