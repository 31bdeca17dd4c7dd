package com.evmetia.studios.engineering.beamdesign.capacity;

/**
 * Flexural capacity of an I-section from lateral-torsional and flange local buckling. Every value
 * is computed once in the constructor and then read back through the getters.
 */
public class ElasticLtbCapacity extends LimitState {

    // INTERMEDIATE CALCULATION VARIABLES
    private double plasticMoment;
    private double limitingLengthLr;
    private double effectiveYieldStress;
    private double radiusOfGyration;
    private double compactnessRatio;
    private double reductionFactor;
    private double elasticBucklingMoment;
    private double limitingLengthLp;

    /**
     * The call order matters. computeReductionFactor sets compactnessRatio, plasticMoment and
     * reductionFactor, which the later steps read. computeStrengthLimits sets
     * effectiveYieldStress, which computeNominalMoment needs.
     */
    public ElasticLtbCapacity(BeamCheck beam, BracingConditions bracing) {
        super(beam, bracing);

        // intermediate calc: compute strength reduction
        computeReductionFactor();

        // intermediate calcs: Lp, Lr, Mcr
        computeStrengthLimits();

        // flange local buckling limit
        computeNominalMoment();

        // Runs last because it combines the limits set by the steps above.
        computeMinimumCapacity();

    }


    // COMPUTATION OF EFFECTIVE YIELD STRESS
    private double computeEffectiveYieldStress() {
        double result;
        double ratio = sectionModulusX/sectionModulusX;
        // At 0.7 or above the stress is 0.7·fy. Below that it is ratio·fy but never under 0.5·fy,
        // so a ratio of 0.6 with fy 350 gives 210.
        if(ratio >= 0.7) {
            result = 0.7*yieldStrength;
        } else {
            result = Math.max(0.5*yieldStrength, ratio*yieldStrength);
        }
        return result;
    }

    // COMPUTATION OF ELASTIC BUCKLING
    private double computeElasticBucklingMoment() {

        double result;

        // Cb·π²·E/(Lb/rts)² is a stress. computeStrengthLimits turns it into kNm by multiplying by
        // sectionModulusX and dividing by 1e6.
        double ratio = (momentGradient*Math.pow(Math.PI, 2) * elasticModulus)
                /Math.pow((unbracedLength/radiusOfGyration),2);

        // find torsion factor
        double torsionalFactor;

        // At or below 0.23 the torsion term is dropped, so the square root is 1 and the result is
        // the first term alone.
        if( compactnessRatio <= 0.23 ) {
            torsionalFactor = 0.0;
        }
        else {
            torsionalFactor = torsionConstant;
        }

        result =  ratio  * Math.sqrt(   1 + (
                (0.078* torsionalFactor * correctionFactor) / (sectionModulusX * webDepth))
                * Math.pow((unbracedLength/radiusOfGyration),2));

        return result;

    }

    private double computeLimitingLengthLp() {
        // returns the limiting length of a laterally braced member for inelastic LTB only
        return 1.1*radiusOfGyration*
                Math.sqrt(elasticModulus/yieldStrength);
    }

    private double computeLimitingLengthLr() {
        // returns the limiting length of a laterally braced member for elastic LTB only

        double ratio = torsionConstant * correctionFactor / (sectionModulusX * webDepth);

        // Reads effectiveYieldStress, so it must run after computeEffectiveYieldStress.
        return 1.95*radiusOfGyration*
                (elasticModulus/effectiveYieldStress) * Math.sqrt( ratio +
                        Math.sqrt( Math.pow(ratio,2) + 6.76 * Math.pow((effectiveYieldStress/elasticModulus),2) ) );
    }


    /**
     * With a zero web term and webDepth equal to depth this reduces to flangeWidth/sqrt(12), so a
     * 200 mm flange gives about 57.7 mm.
     */
    private double computeRadiusOfGyration() {
        double ratio = (webThickness * clearWebHeight)/(flangeWidth * flangeThickness);
        double ratio2 = webDepth/depth;
        double ratio3 = Math.pow(clearWebHeight, 2)/(webDepth * depth);

        return flangeWidth/Math.sqrt(12 * (ratio2 + ratio * (1/6.0)*ratio3 ));
    }

    // METHODS EXPOSED BY THE CLASS
    @Override
    public double getLp() {
        return this.limitingLengthLp;
    }

    @Override
    public double getLr() {
        return this.limitingLengthLr;
    }

    protected void computeNominalMoment() {

        if(flangeClass == SlendernessClass.Compact) {
            // section is compact, flange local buckling limit is irrelevant
            this.compressionFlangeLocalBucklingCapacity = Double.POSITIVE_INFINITY;
        } else if(flangeClass == SlendernessClass.NonCompact) {
            // section is noncompact, interpolate between Mp and Mr
            double Mr = (effectiveYieldStress * sectionModulusX)/1e6;
            // ratio is 0 at the compact limit and 1 at the slender limit, so the capacity falls
            // linearly from reductionFactor·plasticMoment to Mr. With 400 and 250 kNm, ratio 0.4
            // gives 340 kNm.
            double ratio = (flangeRatio - flangeCompactLimit)/(flangeSlenderLimit - flangeCompactLimit);
            this.compressionFlangeLocalBucklingCapacity = (reductionFactor * plasticMoment) - (reductionFactor * plasticMoment - Mr) * ratio;
        } else {
            // section is slender, elastic flange buckling applies
            double ratio = (0.9 * elasticModulus * kc)/ Math.pow(flangeRatio, 2);
            // The critical stress 0.9·E·kc/λ² times sectionModulusX, divided by 1e6 for kNm.
            this.compressionFlangeLocalBucklingCapacity = (ratio * sectionModulusX)/1e6;
        }


    }


    // COMPUTATION OF REDUCTION FACTOR TO CONSIDER INELASTIC LTB

    protected void computeReductionFactor() {
        // Compute Mp and the section compactness criteria in one step
        plasticMoment = ((sectionModulusX * yieldStrength)/1e6);

        // Mr is in kNm
        double Mr = (Math.min((plasticModulusX * yieldStrength),(1.6 * yieldStrength * sectionModulusX)))/1e6;
        // Mr is capped at 1.6·fy·sectionModulusX, so terminalRatio is at most 1.6.
        double terminalRatio =  Mr/plasticMoment;

        // Inertia of one flange about the y axis (tf·bf³/12) over the section's inertiaY. The
        // reduction only applies above 0.23.
        compactnessRatio = (flangeThickness * (1/12.0) * Math.pow(flangeWidth, 3))/inertiaY;

        // finally
        if(compactnessRatio > 0.23 ) {
            if(webRatio <= webCompactLimit) { reductionFactor = terminalRatio; }
            else {
                // This gives terminalRatio at webCompactLimit and 1 at webSlenderLimit. For
                // example, terminalRatio 1.4 halfway between gives 1.2.
                reductionFactor = Math.min(terminalRatio, terminalRatio - (terminalRatio - 1) * ((webRatio - webCompactLimit)/(webSlenderLimit - webCompactLimit)));
            }
        }
        else {
            reductionFactor = 1.0;
        }

        // once the reduction has been finished, compute reduce Mp capacity
        compressionFlangeYieldingCapacity = reductionFactor * plasticMoment;
    }

    /**
     * radiusOfGyration feeds Mcr, Lp and Lr, so it is computed first. effectiveYieldStress must be
     * set before Lr.
     */
    protected void computeStrengthLimits() {

        // intermediate calc: Get rts
        radiusOfGyration = computeRadiusOfGyration();

        // intermediate calc: Get Melastic
        elasticBucklingMoment = computeElasticBucklingMoment();

        // intermediate calc: get Lp
        limitingLengthLp = computeLimitingLengthLp();

        // compute effective yield stress
        effectiveYieldStress = computeEffectiveYieldStress();

        // intermediate calc: get Lr
        limitingLengthLr = computeLimitingLengthLr();


        if(unbracedLength <= limitingLengthLp) {
            // beam is full braced - ltb limit is irrelevant
            this.lateralTorsionalBucklingCapacity = Double.POSITIVE_INFINITY;
        } else if (unbracedLength > limitingLengthLr) {
            // beam is really not braced - elastic LTB mode applies
            double value = Math.min((elasticBucklingMoment * sectionModulusX)/1e6, (plasticMoment * reductionFactor));
            // Elastic buckling never gives more than the reduced plastic moment.
            this.lateralTorsionalBucklingCapacity = value;
        } else {
            // beam is semi braced - inelastic LTB mode applies
            double Mr = (effectiveYieldStress * sectionModulusX)/1e6;
            double ratio = (unbracedLength - limitingLengthLp)/(limitingLengthLr -  limitingLengthLp);
            // ratio is 0 at Lp and 1 at Lr. With 400 and 200 kNm, ratio 0.5 gives 300, and
            // momentGradient 1.2 raises it to 360, still under the 400 cap.
            double value = Math.min(momentGradient * (reductionFactor * plasticMoment - (reductionFactor * plasticMoment - Mr) * ratio) , reductionFactor * plasticMoment);
            this.lateralTorsionalBucklingCapacity = value;
        }
    }

    // methods to output intermediate calculation results
    public double getRadiusOfGyration() {
        return this.radiusOfGyration;
    }

}
