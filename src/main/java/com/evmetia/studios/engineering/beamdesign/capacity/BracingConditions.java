/*
 * Fixed pair of unbraced length and moment gradient factor, copied by LimitState when each limit
 * state is built; LateralTorsionalBuckling multiplies its critical stress and its inelastic
 * capacity by the factor.
 */
package com.evmetia.studios.engineering.beamdesign.capacity;

public class BracingConditions {

    private double unbracedLength;
    private double momentGradient;

    public BracingConditions(double unbracedLength, double momentGradient) {
        this.unbracedLength = unbracedLength;
        this.momentGradient = momentGradient;
    }

    public double getMomentGradient() {
        return momentGradient;
    }

    public double getUnbracedLength() {
        return unbracedLength;
    }
}
