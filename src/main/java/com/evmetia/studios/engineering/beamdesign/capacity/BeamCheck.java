/*
 * Classifies a wide flange section's web and flange as compact, non-compact or slender for a given
 * steel and section type. The constructor and both setters run the same two steps in order:
 * loadSectionProperties copies material and geometry values into fields, then classify computes
 * the width-to-thickness ratios, their limits and the flange coefficient kc from those fields. The
 * limit-state classes copy these results through the getters when they are built, so limit states
 * made before a setter call keep the old values.
 */
package com.evmetia.studios.engineering.beamdesign.capacity;

/**
 * Section check class, classifies the web and flange slenderness of a section
 */
public class BeamCheck {

    /**
     * Weight per unit length of the section
     */
    private Double weight;
    /**
     * Wide flange section object
     */
    private WideFlangeSection section;

    private Steel material;

    /**
     * Chooses both the clear web height rule and the formula for the flange slender limit.
     */
    private SectionType sectionType;

    private SlendernessClass webClass;
    private SlendernessClass flangeClass;

    private double elasticModulus;
    private double yieldStrength;

    private double flangeRatio;
    private double flangeCompactLimit;
    private double flangeSlenderLimit;

    private double webRatio;
    private double webCompactLimit;
    private double webSlenderLimit;

    private double clearWebHeight;

    // geometry
    private double depth;
    private double flangeWidth;
    private double webThickness;
    private double flangeThickness;
    private double filletRadius;

    // flange local buckling coefficient
    private double kc;

    /**
     * Uses the shared default section and steel, treated as built-up.
     */
    public BeamCheck() {
        this(WideFlangeSection.DEFAULT, Steel.DEFAULT, SectionType.BuiltUp);
    }

    /**
     * Loads and then classifies, so every getter returns a computed value once construction
     * returns.
     */
    public BeamCheck(WideFlangeSection beam, Steel material, SectionType sectionType) {
        this.section = beam;
        this.material = material;
        this.sectionType = sectionType;
        loadSectionProperties();
        classify();
    }

    private void computeFlangeClass() {
        // With the default steel, E = 200000 and Fy = 250, so this is sqrt(800) ≈ 28.28.
        double sqrtEOverFy = Math.sqrt(elasticModulus / yieldStrength);

        flangeRatio = flangeWidth / (2.0 * flangeThickness);
        // Default section 150 × 75 × 5 × 7: ratio 75 / 14 ≈ 5.36 against a compact limit of 0.38 ×
        // 28.28 ≈ 10.75, so the flange is compact.
        flangeCompactLimit = 0.38 * sqrtEOverFy;

        // The web ratio here is always (depth − 2 tf) / tw, whatever the section type, and 4 /
        // sqrt of it is clamped to the range 0.35 to 0.76; for the default section 136 / 5 = 27.2
        // and 4 / 5.22 ≈ 0.767, which is clamped to 0.76.
        kc = Math.min(Math.max(4 / Math.sqrt((depth - 2 * flangeThickness) / webThickness), 0.35), 0.76);

        flangeSlenderLimit = 0;

        if (sectionType == SectionType.HotRolled) {
            flangeSlenderLimit = sqrtEOverFy;
        } else {
            // Holds 0.7 Fy only as an intermediate; the next line turns it into 0.95 sqrt(kc E /
            // 0.7 Fy), which for the default section and steel is 0.95 × sqrt(152000 / 175) ≈
            // 28.0.
            flangeSlenderLimit = 0.7 * yieldStrength;
            flangeSlenderLimit = Math.sqrt(kc * elasticModulus / flangeSlenderLimit) * 0.95;
        }

        // Compact is tested first, so if the slender limit ever falls at or below the compact
        // limit, the compact result wins.
        if (flangeRatio <= flangeCompactLimit) {
            flangeClass = SlendernessClass.Compact;
        } else if (flangeRatio >= flangeSlenderLimit) {
            flangeClass = SlendernessClass.Slender;
        } else {
            flangeClass = SlendernessClass.NonCompact;
        }
    }

    private void computeWebClass() {
        clearWebHeight = computeClearWebHeight();
        double sqrtEOverFy = Math.sqrt(elasticModulus / yieldStrength);

        // Default built-up section: 136 / 5 = 27.2 against limits of 3.76 × 28.28 ≈ 106.3 and 5.7
        // × 28.28 ≈ 161.2, so the web is compact.
        webRatio = clearWebHeight / webThickness;

        webCompactLimit = 3.76 * sqrtEOverFy;
        webSlenderLimit = 5.7 * sqrtEOverFy;

        if (webRatio <= webCompactLimit) {
            webClass = SlendernessClass.Compact;
        } else if (webRatio >= webSlenderLimit) {
            webClass = SlendernessClass.Slender;
        } else {
            webClass = SlendernessClass.NonCompact;
        }
    }

    private double computeClearWebHeight() {
        // clear web height for built-up and rolled sections
        double result;

        // Built-up sections subtract only the two flanges; any other section type also subtracts a
        // fillet radius at each flange, so a 150 deep section with 7 thick flanges and fillet 8
        // gives 150 − 2 × 15 = 120.
        if (sectionType == SectionType.BuiltUp) {
            result = depth - 2 * flangeThickness;
        } else {
            result = depth - 2 * (flangeThickness + filletRadius);
        }

        return result;
    }

    void loadSectionProperties() {
        // Weight is density times area. It is computed here, so the setters update it with the
        // section or material they set.
        weight = material.getDensity() * section.getArea();

        elasticModulus = material.getElasticModulus();
        yieldStrength = material.getYieldStrength();

        depth = section.getDepth();
        flangeWidth = section.getFlangeWidth();
        webThickness = section.getWebThickness();
        flangeThickness = section.getFlangeThickness();
        filletRadius = section.getFilletRadius();
    }

    void classify() {
        // Both steps read only fields set by loadSectionProperties, which must run first; the web
        // step also stores clearWebHeight, which LimitState later copies.
        computeWebClass();
        computeFlangeClass();
    }

    public SlendernessClass getFlangeClass() {
        return flangeClass;
    }

    public Steel getMaterial() {
        return material;
    }

    public WideFlangeSection getSection() {
        return section;
    }

    public SectionType getSectionType() {
        return sectionType;
    }

    /**
     * Returns the same field as getFlangeRatioValue; getWebRatio and getWebRatioValue likewise
     * return one field.
     */
    public double getFlangeRatio() {
        return flangeRatio;
    }

    public double getWebRatio() {
        return webRatio;
    }

    public SlendernessClass getWebClass() {
        return webClass;
    }

    public Double getWeight() {
        return weight;
    }

    public double getClearWebHeight() {
        return clearWebHeight;
    }

    public double getKc() {
        return kc;
    }

    public double getFlangeRatioValue() {
        return flangeRatio;
    }

    public double getFlangeCompactLimit() {
        return flangeCompactLimit;
    }

    public double getWebCompactLimit() {
        return webCompactLimit;
    }

    public double getFlangeSlenderLimit() {
        return flangeSlenderLimit;
    }

    public double getWebSlenderLimit() {
        return webSlenderLimit;
    }

    public double getWebRatioValue() {
        return webRatio;
    }

    /**
     * Reloads and reclassifies, so weight, ratios, limits and classes follow the new material;
     * limit states already built from this object keep their copied values.
     */
    public void setMaterial(Steel material) {
        this.material = material;
        loadSectionProperties();
        classify();
    }

    /**
     * Runs the same two steps as setMaterial, so the weight follows the new section's area.
     */
    public void setSection(WideFlangeSection section) {
        this.section = section;
        loadSectionProperties();
        classify();
    }

}
