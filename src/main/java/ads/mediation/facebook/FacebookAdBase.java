package ads.mediation.facebook;

import androidx.appcompat.app.AppCompatActivity;

import ads.mediation.PlacementAdManager;
import app.lib.util.function.Callback;

import com.facebook.ads.FullScreenAd;

import java.util.HashMap;
import java.util.Map;

public abstract class FacebookAdBase extends PlacementAdManager {
    protected AppCompatActivity activity;
    protected Map<String, FullScreenAd> ads;

    public FacebookAdBase(AppCompatActivity activity, String... placementIds) {
        super(placementIds);
        ads = new HashMap<>();
        this.activity = activity;
    }

    @Override
    protected int showPlatformAd(Object... args) {
        // 只传一个参数时，args[0] 是数据而不是广告位
        String placementId = args.length > 1 ? (String) args[0] : placements.get(0);
        // An invalidated or missing ad is reloaded. Its listeners receive the placement and the
        // payload, like those of the other outcomes. Nothing shows, so the placement is free again.
        if (isAdValid(placementId)) {
            ads.get(placementId).show();
            return AD_WILL_LOAD;
        }
        for (Callback<Object> listener : invalidListeners) {
            listener.invoke(placementId, payload);
        }
        loadAds(placementId);
        displayedStates.put(placementId, false);
        return AD_INVALID;
    }

    /**
     * Returns false both when no ad exists for the id and when the SDK reports it invalidated.
     */
    public boolean isAdValid(String placementId) {
        FullScreenAd ad = ads.get(placementId);
        if (ad != null) {
            return !ad.isAdInvalidated();
        }
        return false;
    }
}
