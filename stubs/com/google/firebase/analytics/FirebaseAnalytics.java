// Stand-in for Firebase Analytics: nothing is sent; logged event names are kept in memory.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private final List<String> events = new ArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Only the name is kept, and params are ignored.
     */
    public void logEvent(String name, Bundle params) {
        events.add(name);
    }

    /**
     * This stub ignores the duration.
     */
    public void setSessionTimeoutDuration(long milliseconds) {
    }

    /** The names given to logEvent, oldest first. */
    public List<String> getLoggedEvents() {
        return events;
    }
}
