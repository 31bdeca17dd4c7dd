package com.evmetia.studios.engineering.beamdesign.capacity;

/**
 * Shear carried by the flanges. Each half flange is checked as width over flangeThickness with
 * coefficient 1.2, and both flanges supply the area.
 */
public class WebShearSlender extends SectionPropertiesBase {

    protected double flangeArea;
    protected double limitingWidth;
    protected double flangeSlendernessRatio;

    void computeShearStrength() {
        this.shearCapacity = (0.6 * yieldStress * flangeArea * shearFactor)/1e3;
    }

    protected void computeShearReduction() {
        double result;

        // compute some limits
        double sqrtKvEOverFy = Math.sqrt( bucklingCoefficient  * (elasticModulus/yieldStress) );
        // With coefficient 1.2 and E/fy 800, sqrtKvEOverFy ≈ 31.0, so the limits are ≈ 34.1 and 42.4.
        double limit1 = 1.1 * sqrtKvEOverFy;
        double limit2 = 1.37 * sqrtKvEOverFy;
        this.flangeSlendernessRatio = this.limitingWidth/this.flangeThickness;

        // apply the rule

        if( flangeSlendernessRatio <= limit1 )
            result = 1.0;
        else if(flangeSlendernessRatio > limit2){
            // classic buckling range
            result = (1.51 * bucklingCoefficient * elasticModulus) / (Math.pow(flangeSlendernessRatio, 2) * yieldStress);
        }else {
            // inelastic buckling range
            result = (1.10 * sqrtKvEOverFy) / flangeSlendernessRatio;
        }

        this.shearFactor = result;

    }

    public WebShearSlender(BeamCheck beam, LoadCase loadCase) {
        super(beam, loadCase);

        computeWebLimits();

        // initialize other limits
        initSlenderGeometry();

        // get the reduction factor
        computeShearReduction();

        // compute effective strength
        computeShearStrength();
    }

    // performs the initialization steps
    void initSlenderGeometry() {
        this.limitingWidth = 0.5 * flangeWidth; // half of the flange width
        this.flangeArea = 2 * flangeThickness * flangeWidth; // area of both flanges
        this.bucklingCoefficient = 1.20; // buckling coefficient to develop shear factor from
    }


}
