/*
 * Base class for flexural limit states. The constructor copies material, section, slenderness and
 * bracing values out of a BeamCheck and a BracingConditions into protected fields, and subclasses
 * fill in whichever nominal capacities apply. A capacity a subclass leaves alone stays at positive
 * infinity, which computeMinimumCapacity and FlexuralCheck both treat as not applicable.
 * Subclasses must call computeMinimumCapacity after setting their capacities, since
 * getGoverningCapacity returns minimumCapacity, which is 0 until then. The copied values are a
 * snapshot, so later changes to the beam are not seen.
 */
package com.evmetia.studios.engineering.beamdesign.capacity;

public abstract class LimitState {

    protected BeamCheck beam;
    protected BracingConditions bracing;

    protected double webCompactLimit;
    protected double webSlenderLimit;
    protected double clearWebHeight;
    protected SlendernessClass flangeClass;
    protected double flangeCompactLimit;
    protected double flangeRatio;
    protected double flangeSlenderLimit;

    /**
     * Multiplies the torsion constant in LateralTorsionalBuckling's Lr and critical stress; no
     * code here changes it from 1.
     */
    protected double correctionFactor = 1;
    // Nominal capacities, infinite when the limit state does not apply
    protected double yieldingCapacity = Double.POSITIVE_INFINITY;
    protected double lateralTorsionalBucklingCapacity = Double.POSITIVE_INFINITY;
    protected double compressionFlangeLocalBucklingCapacity = Double.POSITIVE_INFINITY;
    protected double compressionFlangeYieldingCapacity = Double.POSITIVE_INFINITY;
    protected double tensionFlangeYieldingCapacity = Double.POSITIVE_INFINITY;
    /**
     * Stays 0 until computeMinimumCapacity runs.
     */
    protected double minimumCapacity;
    protected double flangeLocalBucklingCapacity = Double.POSITIVE_INFINITY;
    protected double webRatio;
    protected double elasticModulus;
    protected double yieldStrength;
    protected double flangeWidth;
    protected double flangeThickness;
    protected double webThickness;
    protected double depth;
    protected double torsionalRadius;
    protected double torsionConstant;
    protected double sectionModulusX;
    protected double sectionModulusY;
    protected double webDepth;
    protected double radiusY;
    protected double plasticModulusX;
    protected double plasticModulusY;
    protected double momentGradient;
    protected double unbracedLength;
    protected double inertiaY;
    protected double kc;


    public LimitState(BeamCheck beam, BracingConditions bracing) {
        this.beam = beam;
        this.bracing = bracing;
        // Runs inside the superclass constructor, before any subclass field initializers, so
        // subclass fields with initializers can already use these values.
        loadFromBeam();
    }

    void loadFromBeam() {
        Steel material = beam.getMaterial();
        WideFlangeSection section = beam.getSection();

        elasticModulus = material.getElasticModulus();
        yieldStrength = material.getYieldStrength();

        flangeWidth = section.getFlangeWidth();
        flangeThickness = section.getFlangeThickness();
        webThickness = section.getWebThickness();
        depth = section.getDepth();
        torsionalRadius = section.getTorsionalRadius();
        torsionConstant = section.getTorsionConstant();
        sectionModulusX = section.getSectionModulusX();
        sectionModulusY = section.getSectionModulusY();
        webDepth = section.getWebDepth();
        radiusY = section.getRadiusY();

        plasticModulusX = section.getPlasticModulusX();
        plasticModulusY = section.getPlasticModulusY();
        inertiaY = section.getInertiaY();

        // These are BeamCheck's stored classification results, so the beam must have been
        // classified first; its constructor and setters always do this.
        clearWebHeight = beam.getClearWebHeight();

        flangeClass = beam.getFlangeClass();
        SlendernessClass webClass = beam.getWebClass();

        flangeSlenderLimit = beam.getFlangeSlenderLimit();
        flangeCompactLimit = beam.getFlangeCompactLimit();
        flangeRatio = beam.getFlangeRatioValue();

        webSlenderLimit = beam.getWebSlenderLimit();
        webCompactLimit = beam.getWebCompactLimit();
        webRatio = beam.getWebRatioValue();

        kc = beam.getKc();

        unbracedLength = bracing.getUnbracedLength();
        momentGradient = bracing.getMomentGradient();
    }

    protected void computeMinimumCapacity() {
        // The result stays infinite only when every capacity is infinite, and a NaN in any
        // capacity makes it NaN; for example, yielding 24.55 and lateral-torsional 20 with the
        // rest infinite give 20.
        minimumCapacity = Math.min(
                Math.min(
                        Math.min(
                                Math.min(
                                        Math.min(yieldingCapacity, lateralTorsionalBucklingCapacity),
                                        compressionFlangeLocalBucklingCapacity),
                                compressionFlangeYieldingCapacity),
                        tensionFlangeYieldingCapacity),
                flangeLocalBucklingCapacity);
    }

    public double getCompressionFlangeLocalBucklingCapacity() {
        return compressionFlangeLocalBucklingCapacity;
    }

    public double getCompressionFlangeYieldingCapacity() {
        return compressionFlangeYieldingCapacity;
    }

    public double getFlangeLocalBucklingCapacity() {
        return flangeLocalBucklingCapacity;
    }

    public double getLateralTorsionalBucklingCapacity() {
        return lateralTorsionalBucklingCapacity;
    }

    public double getTensionFlangeYieldingCapacity() {
        return tensionFlangeYieldingCapacity;
    }

    public double getYieldingCapacity() {
        return yieldingCapacity;
    }

    public double getGoverningCapacity() {
        return minimumCapacity;
    }

    /**
     * NaN marks that this limit state has no Lp; subclasses that work with unbraced lengths
     * override it.
     */
    public double getLp() {
        return Double.NaN;
    }

    public double getLr() {
        return Double.NaN;
    }
}
