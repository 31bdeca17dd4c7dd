package com.evmetia.studios.engineering.beamdesign.capacity;

/**
 * WHAT TYPE OF SECTION ARE WE IMPLEMENTING?
 */

public enum SectionType {
    /**
     * HotRolled changes the clear web depth and strengthReduction. BuiltUp always gets 0.9.
     */
    HotRolled, BuiltUp;

}
