/*
 * Gathers the material and wide-flange section properties of a BeamCheck, plus the applied load of
 * a LoadCase, into protected fields, and derives the web quantities that shear checks build on.
 * The constructor copies the inputs at once. Subclasses then call computeWebLimits before any step
 * that reads clearWebDepth, webSlenderness, webLimitRatio or strengthReduction. shearFactor,
 * bucklingCoefficient and shearCapacity are only read here, so their getters return 0.0 until a
 * subclass assigns them.
 */
package com.evmetia.studios.engineering.beamdesign.capacity;

public class SectionPropertiesBase {
    BeamCheck designInput;
    protected LoadCase loadCase;

    protected double shearFactor;

    protected double filletRadius;
    protected double flangeThickness;
    protected double webThickness;
    protected double sectionDepth;
    protected double flangeWidth;
    protected SectionType sectionType;


    // elastic modulus
    protected double elasticModulus;
    // yield strength
    protected double yieldStress;

    // intermediate calculation variables
    protected double webLimitRatio;
    protected double clearWebDepth;
    protected double strengthReduction;
    protected double webSlenderness;
    protected double shearCapacity;
    protected double appliedLoad;

    // flag for slender webs
    protected boolean slender;

    // intermediate calculation variable
    // not used outside of initialization
    protected double loadRatio;
    protected double bucklingCoefficient;
    protected double slendernessLimit;


    public SectionPropertiesBase(BeamCheck designInput, LoadCase loadCase) {
        this.designInput = designInput;
        this.loadCase = loadCase;
        loadSectionProperties();
    }

    void loadSectionProperties() {
        Steel steel = designInput.getMaterial();
        WideFlangeSection section = designInput.getSection();

        this.elasticModulus = steel.getElasticModulus();
        this.yieldStress = steel.getYieldStrength();

        this.flangeWidth = section.getFlangeWidth();
        this.flangeThickness = section.getFlangeThickness();
        this.webThickness = section.getWebThickness();
        this.sectionDepth = section.getDepth(); // section depth

        this.filletRadius = section.getFilletRadius();

        this.sectionType = designInput.getSectionType();
        // the applied load is the only load case that is not inherent to the design
        // itself, therefore it has a separate container
        this.appliedLoad = loadCase.getAppliedLoad(); // get applied load
    }

    /**
     * Hot-rolled sections also lose the fillet radius at each flange. For example, depth 300,
     * flange 10 and fillet 15 give 300 − 2·25 = 250, while a built-up section of the same size
     * keeps 280.
     */
    protected void computeWebLimits () {

        // Limit ratio

        if(sectionType == SectionType.HotRolled)
            this.clearWebDepth = this.sectionDepth - 2 * (this.flangeThickness + this.filletRadius);
        else
            this.clearWebDepth = this.sectionDepth - 2 * (this.flangeThickness);


        // With E 200000 and fy 250 the limit is 2.24·√800 ≈ 63.4, and a web 250 deep and 7 thick
        // has slenderness ≈ 35.7, inside it.
        this.webLimitRatio = 2.24 * Math.sqrt(this.elasticModulus / this.yieldStress);
        this.webSlenderness = this.clearWebDepth / this.webThickness;

        boolean isHotRolled = sectionType == SectionType.HotRolled;

        // Because the test is written as a negation, a NaN slenderness also falls to 0.9; only a
        // hot-rolled web within the limit keeps 1.0.
        if( !(webSlenderness <= this.webLimitRatio) || !isHotRolled  ) {
            strengthReduction = 0.9;
        }
        else strengthReduction = 1.0;

    }

    public double getShearFactor() {return this.shearFactor; }
    public double getBucklingCoefficient() {return this.bucklingCoefficient; }
    public double getStrengthReduction () { return this.strengthReduction; }
    public double getShearCapacity() { return this.shearCapacity;}

}
