/*
 * Builds a WebShearCapacity and a WebShearSlender from one BeamCheck and LoadCase and reports
 * their values under web and flange names. Design shear divides the chosen check's shear capacity
 * by 1.67 for "ASD"; for any other method it multiplies by that check's own strength reduction,
 * not by the 0.90 from getShearSafetyFactor.
 */
package com.evmetia.studios.engineering.beamdesign.capacity;

public class ShearCheck {
    private BeamCheck beam;
    private WebShearCapacity webCheck;
    private WebShearSlender flangeCheck;
    private LoadCase loadCase;


    public ShearCheck(BeamCheck beam, LoadCase loadCase) {
        this.beam = beam;
        this.loadCase = loadCase;
        initialize();
    }

    public void initialize() {
        webCheck = new WebShearCapacity(beam, loadCase);
        flangeCheck = new WebShearSlender(beam, loadCase);
    }

    public double getFlangeShearLimit() {
        return flangeCheck.getShearFactor();
    }

    public double getWebShearLimit() {
        return webCheck.getShearFactor();
    }

    /**
     * Returns the WebShearSlender check's buckling coefficient under this name.
     */
    public double getFlangeShearCapacity() {
        return flangeCheck.getBucklingCoefficient();
    }

    public double getWebShearCapacity() {
        return webCheck.getBucklingCoefficient();
    }

    public double getFlangeDesignShear(String method) {
        double result;
        if (method.contentEquals("ASD")) {
            double safetyFactor = getShearSafetyFactor(method);
            result = flangeCheck.getShearCapacity() / safetyFactor;

        } else {
            // Uses the check's own factor; the 0.90 from getShearSafetyFactor is not applied here.
            result = flangeCheck.getStrengthReduction() * flangeCheck.getShearCapacity();
        }

        return result;
    }

    public double getWebDesignShear(String method) {
        double result;
        if (method.contentEquals("ASD")) {
            double safetyFactor = getShearSafetyFactor(method);
            result = webCheck.getShearCapacity() / safetyFactor;

        } else {
            result = webCheck.getStrengthReduction() * webCheck.getShearCapacity();
        }

        return result;
    }

    public double getShearSafetyFactor(String method) {
        double safetyFactor = 1;

        if (method.contentEquals("ASD")) {
            safetyFactor = 1.67;
        } else {
            // LRFD method
            safetyFactor = 0.90;
        }

        return safetyFactor;
    }

    /**
     * True whenever the web check does not report slender.
     */
    public boolean isWebCompact() {
        return !webCheck.isSlender();
    }
}
