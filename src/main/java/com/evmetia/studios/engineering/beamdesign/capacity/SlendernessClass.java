/*
 * The three classes BeamCheck assigns to a web and to a flange.
 */
package com.evmetia.studios.engineering.beamdesign.capacity;

public enum SlendernessClass {
    Compact,
    NonCompact,
    Slender
}
