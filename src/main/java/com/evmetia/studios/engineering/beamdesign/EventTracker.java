/*
 * Callback the host implements so fragments can record named events.
 */
package com.evmetia.studios.engineering.beamdesign;

public interface EventTracker {
    void trackEvent(String eventName);
}
