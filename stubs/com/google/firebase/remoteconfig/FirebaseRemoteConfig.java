// Stand-in for Firebase Remote Config: the server is an in-memory map that only tests fill; tasks complete at once.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Values are looked up in the activated set, then in the defaults; a missing key gives "" or 0.
 * fetch copies the server's values into a fetched set and activate makes that set active.
 */
public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private static Map<String, String> serverValues = new HashMap<>();

    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** Test only: replaces what the next fetch receives from the server. */
    public static synchronized void setServerValues(Map<String, String> values) {
        serverValues = new HashMap<>(values);
    }

    /** The settings only set fetch throttling, which this stand-in does not do. */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> values) {
        defaults.clear();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return Tasks.forResult(null);
    }

    /** There is no throttling: every fetch reads the server. */
    public Task<Void> fetch(long minimumFetchIntervalSeconds) {
        synchronized (FirebaseRemoteConfig.class) {
            fetched = new HashMap<>(serverValues);
        }
        return Tasks.forResult(null);
    }

    /** False when nothing was fetched since the last activate or the fetched set equals the active one. */
    public Task<Boolean> activate() {
        if (fetched == null) {
            return Tasks.forResult(false);
        }
        boolean changed = !fetched.equals(active);
        active = fetched;
        fetched = null;
        return Tasks.forResult(changed);
    }

    public String getString(String key) {
        if (active.containsKey(key)) {
            return active.get(key);
        }
        return defaults.containsKey(key) ? defaults.get(key) : "";
    }

    /** 0 when the value is missing or not a whole number. */
    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
