/*
 * Picks the governing major-axis flexural limit state from the web and flange classes of a
 * BeamCheck, keeps a separate minor-axis limit state, and turns their capacities into design
 * strengths. initialize builds every candidate limit state, records a case code for the chosen
 * one, then buildLists collects the finite capacities of the governing and minor-axis limits as
 * parallel label and value lists. Design strength divides by 1.67 for "ASD" and multiplies by 0.90
 * otherwise. Calling initialize again rebuilds everything from the current beam and bracing.
 */
package com.evmetia.studios.engineering.beamdesign.capacity;

import java.util.ArrayList;

public class FlexuralCheck {

    private BeamCheck beam;
    private BracingConditions bracing;

    private LateralTorsionalBuckling lateralTorsionalLimit;
    private CompressionFlangeBuckling flangeBucklingLimit;
    private ElasticLtbCapacity nonCompactLimit;
    private InelasticLtbCapacity slenderLimit;

    private ArrayList<String> majorAxisLabels;
    private ArrayList<Double> majorAxisValues;
    private ArrayList<String> minorAxisLabels;
    private ArrayList<Double> minorAxisValues;

    private LimitState governingLimit;
    private LimitState minorAxisLimit;

    private String caseCode;

    /**
     * All limit states are built here at once, so the beam must already be classified, which
     * BeamCheck's constructor ensures.
     */
    public FlexuralCheck(BeamCheck beam, BracingConditions bracing) {
        this.beam = beam;
        this.bracing = bracing;
        initialize();
    }

    public void initialize() {
        // Built before the flange-buckling limit, which reads its capacities; nonCompactLimit is
        // likewise built before slenderLimit, which takes it as an argument.
        lateralTorsionalLimit = new LateralTorsionalBuckling(beam, bracing);

        flangeBucklingLimit = new CompressionFlangeBuckling(beam, bracing, lateralTorsionalLimit);
        nonCompactLimit = new ElasticLtbCapacity(beam, bracing);
        slenderLimit = new InelasticLtbCapacity(beam, bracing, nonCompactLimit);

        SlendernessClass flangeClass = beam.getFlangeClass();
        SlendernessClass webClass = beam.getWebClass();

        // The web class is checked first: a non-compact or slender web fixes the case whatever the
        // flange is, and only a compact web looks at the flange, where a non-compact or a slender
        // flange both give F3.
        if (webClass == SlendernessClass.Compact) {
            if (flangeClass == SlendernessClass.Compact) {
                caseCode = "F2";
                governingLimit = lateralTorsionalLimit;
            } else {
                caseCode = "F3";
                governingLimit = flangeBucklingLimit;
            }
        } else if (webClass == SlendernessClass.NonCompact) {
            caseCode = "F4";
            governingLimit = nonCompactLimit;
        } else {
            // Slender webs
            caseCode = "F5";
            governingLimit = slenderLimit;
        }

        minorAxisLimit = new FlangeLocalCapacity(beam, bracing);

        buildLists();
    }

    void buildLists() {
        majorAxisValues = new ArrayList<>();
        majorAxisLabels = new ArrayList<>();

        // A capacity left at positive infinity means that limit does not apply and is skipped,
        // which keeps labels and values aligned index by index; with a compact web and flange and
        // an unbraced length at or below Lp, only Yielding is listed.
        if (governingLimit.getYieldingCapacity() != Double.POSITIVE_INFINITY) {
            majorAxisValues.add(governingLimit.getYieldingCapacity());
            majorAxisLabels.add("Yielding");
        }

        if (governingLimit.getLateralTorsionalBucklingCapacity() != Double.POSITIVE_INFINITY) {
            majorAxisValues.add(governingLimit.getLateralTorsionalBucklingCapacity());
            majorAxisLabels.add("Lateral Torsional Buckling");
        }

        if (governingLimit.getCompressionFlangeLocalBucklingCapacity() != Double.POSITIVE_INFINITY) {
            majorAxisValues.add(governingLimit.getCompressionFlangeLocalBucklingCapacity());
            majorAxisLabels.add("Compression Flange Local Buckling");
        }

        if (governingLimit.getCompressionFlangeYieldingCapacity() != Double.POSITIVE_INFINITY) {
            majorAxisValues.add(governingLimit.getCompressionFlangeYieldingCapacity());
            majorAxisLabels.add("Compression Flange Yielding");
        }

        if (governingLimit.getTensionFlangeYieldingCapacity() != Double.POSITIVE_INFINITY) {
            majorAxisValues.add(governingLimit.getTensionFlangeYieldingCapacity());
            majorAxisLabels.add("Tension Flange Yielding");
        }

        minorAxisValues = new ArrayList<>();
        minorAxisLabels = new ArrayList<>();

        if (minorAxisLimit.getYieldingCapacity() != Double.POSITIVE_INFINITY) {
            minorAxisValues.add(minorAxisLimit.getYieldingCapacity());
            minorAxisLabels.add("Yielding");
        }

        if (minorAxisLimit.getFlangeLocalBucklingCapacity() != Double.POSITIVE_INFINITY) {
            minorAxisValues.add(minorAxisLimit.getFlangeLocalBucklingCapacity());
            minorAxisLabels.add("Flange Local Buckling");
        }
    }

    /**
     * Return the design flexural strength
     */
    public double getDesignStrength(String method) {
        double safetyFactor = getSafetyFactor(method);
        double result;

        // Any method string other than exactly "ASD", lower case included, is treated as LRFD, and
        // a null string throws NullPointerException; a governing capacity of 100 gives 100 / 1.67
        // ≈ 59.9 for ASD and 0.90 × 100 = 90 for LRFD.
        if (method.contentEquals("ASD")) {
            result = governingLimit.getGoverningCapacity() / safetyFactor;
        } else {
            // LRFD method
            result = safetyFactor * governingLimit.getGoverningCapacity();
        }

        return result;
    }

    public double getMinorAxisDesignStrength(String method) {
        double safetyFactor = getSafetyFactor(method);
        double result;

        if (method.contentEquals("ASD")) {
            result = minorAxisLimit.getGoverningCapacity() / safetyFactor;
        } else {
            // LRFD method
            result = safetyFactor * minorAxisLimit.getGoverningCapacity();
        }

        return result;
    }

    /**
     * Returns a divisor for ASD and a multiplier for LRFD, so the design-strength methods use the
     * two values in opposite ways.
     */
    public double getSafetyFactor(String method) {
        double safetyFactor = 1;

        if (method.contentEquals("ASD")) {
            safetyFactor = 1.67;
        } else {
            // LRFD method
            safetyFactor = 0.90;
        }

        return safetyFactor;
    }

    public String getCaseCode() {
        return caseCode;
    }

    /**
     * Returns the list itself; initialize replaces it with a new list rather than clearing it.
     */
    public ArrayList<String> getMajorAxisLabels() {
        return majorAxisLabels;
    }

    public ArrayList<String> getMinorAxisLabels() {
        return minorAxisLabels;
    }

    /**
     * This is NaN from LimitState unless the governing limit state overrides it, as
     * LateralTorsionalBuckling and CompressionFlangeBuckling do.
     */
    public double getLp() {
        return governingLimit.getLp();
    }

    public double getLr() {
        return governingLimit.getLr();
    }
}
