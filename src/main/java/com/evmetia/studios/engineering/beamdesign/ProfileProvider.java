/*
 * Callback the host implements to supply its current BeamSettings.
 */
package com.evmetia.studios.engineering.beamdesign;

public interface ProfileProvider {
    BeamSettings getCurrentProfile();
}
