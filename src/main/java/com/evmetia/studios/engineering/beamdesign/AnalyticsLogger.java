/*
 * Callback the host implements so fragments can report analytics events.
 */
package com.evmetia.studios.engineering.beamdesign;

public interface AnalyticsLogger {
    void logEvent(String placementID, String appEventName);
}
