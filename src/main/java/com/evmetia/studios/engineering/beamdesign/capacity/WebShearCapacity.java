package com.evmetia.studios.engineering.beamdesign.capacity;

public class WebShearCapacity extends SectionPropertiesBase {

    protected double webArea;

    // the web is slender when its slenderness exceeds the limit ratio
    void checkSlender() {
        this.slender = !(this.webSlenderness <= this.webLimitRatio);
    }

    void computeBucklingCoefficient() {
        loadRatio = this.appliedLoad / this.clearWebDepth;
        // For example, a slenderness of 130 gives (260/130)² = 4.
        slendernessLimit = Math.pow((260 / webSlenderness), 2);

        // The coefficient stays 5.0 unless the web is slender and loadRatio is at most both 3 and
        // slendernessLimit. A loadRatio of 2 then gives 5/4 + 5 = 6.25.
        if( !this.slender  ) this.bucklingCoefficient = 5.0; // non slender buckling coefficient
        else if (loadRatio > 3 || loadRatio > slendernessLimit) this.bucklingCoefficient = 5.0;
        else this.bucklingCoefficient = 5.0/Math.pow(loadRatio, 2) + 5.0;
    }

    // computed the shear factor
    protected void computeShearFactor() {

        double sqrtKvEOverFy = Math.sqrt(bucklingCoefficient * elasticModulus / yieldStress);

        // With coefficient 5, E 200000 and fy 250, sqrtKvEOverFy ≈ 63.2, so the limits are ≈ 69.6 and
        // 86.6. The inelastic branch equals 1 at limit1.
        double limit1 = 1.1 * sqrtKvEOverFy, limit2 = 1.37 * sqrtKvEOverFy, result;

        if(this.webSlenderness <= limit1)
            result = 1.0;// section not slender
        else if (this.webSlenderness > limit2) { // classic buckling
            result = (1.51 * bucklingCoefficient * elasticModulus)/
                    (Math.pow(webSlenderness,2) * yieldStress);
        }
        else {
            // inelastic buckling range
            result = (1.10 * Math.sqrt(bucklingCoefficient *
                    ( elasticModulus/yieldStress ) ))/webSlenderness;
        }

        this.shearFactor = result;
    }

    void computeShearCapacity() {
        // Shear area uses the full sectionDepth, not clearWebDepth. The product is divided by 1e3.
        this.webArea = this.sectionDepth * this.webThickness;
        this.shearCapacity = (0.6 * this.yieldStress * this.webArea * this.shearFactor)/1e3;
    }

    /**
     * computeWebLimits must run first because it sets clearWebDepth and webSlenderness for the
     * later steps.
     */
    public WebShearCapacity(BeamCheck beam, LoadCase loadCase) {
        super(beam, loadCase);

        // intermediate calculation steps
        computeWebLimits();

        // compute buckling factors
        checkSlender();// must check first if the section is slender

        // compute buckling coefficient
        computeBucklingCoefficient();

        // compute shear factor
        computeShearFactor();

        // compute shear capacity
        computeShearCapacity();

    }

    public boolean isSlender() { return slender; }
}
