package com.evmetia.studios.engineering.beamdesign.capacity;

/**
 * Capacity from LTB and flange local buckling stresses, reusing radiusOfGyration and Lp from an
 * ElasticLtbCapacity.
 */
public class InelasticLtbCapacity extends LimitState {

    // INTERMEDIATE CALCULATION VARIABLES
    private double limitingLengthLr;
    private double bendingFactor;

    // flange local buckling stress
    private double computeNominalLimit () {
        double result;
        if( flangeClass == SlendernessClass.Compact ) {
            // Beam is compact For flange local buckling ltb is ir relevant
            result = Double.POSITIVE_INFINITY;
        } else if (flangeClass == SlendernessClass.NonCompact) {
            // Beam is non compact for rolled i
            double ratio = (flangeRatio - flangeCompactLimit)
                    / (flangeSlenderLimit - flangeCompactLimit);
            // The stress falls linearly from fy at the compact limit to 0.7·fy at the slender
            // limit. For example, ratio 0.5 gives 0.85·fy.
            result = (yieldStrength) - (0.3 * yieldStrength) * ratio;
        } else {
            // Beam is really slender
            result = (0.90 * elasticModulus * kc) / Math.pow(flangeRatio, 2);
        }
        return result;
    }

    // computes the lateral-torsional buckling stress
    // returns inf when the unbraced length does not exceed Lp
    private double computeElasticMoment() {

        double result;

        // must check intermediate value Lr
        double Lr = Math.PI*radiusOfGyration*
                Math.sqrt(elasticModulus/(0.7*yieldStrength));

        // Stored here, so getLr only holds a value after applyStrength has run.
        limitingLengthLr = Lr;

        if( unbracedLength <= limitingLengthLp)
            result = Double.POSITIVE_INFINITY;
        else if (unbracedLength > limitingLengthLr)  {
            // elastic regime applies
            double numerator = (momentGradient * Math.pow(Math.PI, 2) * elasticModulus);
            double denominator =  Math.pow(unbracedLength / radiusOfGyration, 2);
            double Mcr = numerator/denominator;
            result = Math.min(yieldStrength, Mcr);
        }
        else {
            // inelastic regime applies
            result = Math.min( yieldStrength, momentGradient*(yieldStrength  -  0.3 * yieldStrength* ( (unbracedLength - limitingLengthLp) / (limitingLengthLr - limitingLengthLp))) );
        }

        return result;

    }


    // Getter methods
    @Override
    public double getLp() {
        return this.limitingLengthLp;
    }
    @Override
    public double getLr() {return this.limitingLengthLr;}

    // values taken from the elastic LTB results
    private final double radiusOfGyration;
    private final double limitingLengthLp;

    protected void applyNominalMoment() {

        // perform the calculation of limit regardless of the unbraced length
        double nominalLimitStrength = computeNominalLimit();
        double value = bendingFactor * nominalLimitStrength * sectionModulusX;

        compressionFlangeLocalBucklingCapacity = (value)/1e6;

    }

    protected void computeShapeFactor() {

        // The web-to-flange area ratio is capped at 10.
        double ratio = Math.min(10.0, (webThickness * clearWebHeight)/(flangeWidth * flangeThickness));

        // When clearWebHeight/webThickness is at most 5.7·sqrt(E/fy) the bracket is not positive,
        // so bendingFactor is 1.
        bendingFactor = Math.min(1.0 -
                        (ratio/(1200+ 300 * ratio)) * ((clearWebHeight / webThickness) - Math.sqrt(elasticModulus/yieldStrength) * 5.7),
                1.0);

        // result in kNm
        compressionFlangeYieldingCapacity = (bendingFactor * yieldStrength * sectionModulusX)/1e6;
    }

    protected void applyStrength() {
        // perform the calculation regardless of the unbraced length
        double ltbStress = computeElasticMoment();

        // always at this point return the value
        double value = bendingFactor * ltbStress * sectionModulusX;

        lateralTorsionalBucklingCapacity = (value)/1e6;
    }

    public InelasticLtbCapacity
        (BeamCheck beam, BracingConditions bracing, ElasticLtbCapacity elasticCapacity) {

        super(beam,bracing);

        // The final fields are assigned first because applyStrength reads them.
        this.radiusOfGyration = elasticCapacity.getRadiusOfGyration();
        this.limitingLengthLp = elasticCapacity.getLp();

        // Must precede applyStrength and applyNominalMoment, since both scale by bendingFactor.
        computeShapeFactor();

        // now include properties to call to continue capacity calculation
        applyStrength();

        applyNominalMoment();

        computeMinimumCapacity();

    }
}
