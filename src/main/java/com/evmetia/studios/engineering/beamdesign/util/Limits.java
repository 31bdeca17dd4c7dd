/*
 * Exposes double positive infinity through one public static field shared program-wide.
 */
package com.evmetia.studios.engineering.beamdesign.util;

public class Limits
{
    public static double positiveInfinity = Double.POSITIVE_INFINITY;
}
