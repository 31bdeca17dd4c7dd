package com.evmetia.studios.engineering.beamdesign.capacity;

/**
 * Minor-axis flange local buckling capacity. Each step reads what the previous one set.
 */
public class FlangeLocalCapacity extends LimitState {

    // COMPUTE MINIMUM CAPACITY BASED ON COMPUTED SLENDERNESS
    @Override
    protected void computeMinimumCapacity() {
        if(flangeClass == SlendernessClass.Compact) {
            minimumCapacity = yieldingCapacity;
        } else {
            minimumCapacity = flangeLocalBucklingCapacity;
        }
    }

    protected void computeFlangeCapacity() {
        if(flangeClass == SlendernessClass.NonCompact) {
            double limitMoment = (yieldStrength * .7 * sectionModulusY)/1e6;
            double limitRange = flangeSlenderLimit - flangeCompactLimit;
            double ratio = (flangeRatio - flangeCompactLimit)/limitRange;
            // Linear from yieldingCapacity at the compact limit to 0.7·fy·sectionModulusY at the
            // slender limit.
            flangeLocalBucklingCapacity = yieldingCapacity - (yieldingCapacity - limitMoment) * ratio;
        } else {
            // slenderness class is really slender
            double ratio = 0.69 * elasticModulus;
            // Elastic stress 0.69·E/λ², so E 200000 with λ 20 gives 345.
            flangeLocalBucklingCapacity = ((ratio/Math.pow(flangeRatio, 2)) * sectionModulusY)/1e6;
        }
    }

    protected void computeEffectiveLimit() {

        double sectionCapacity = Math.min(sectionModulusY * 1.6, plasticModulusY);
        yieldingCapacity = (yieldStrength * sectionCapacity)/1e6;

    }


    // CONSTRUCTOR
    public FlangeLocalCapacity(BeamCheck beam, BracingConditions bracing) {
        super(beam, bracing);
        // Must run before computeFlangeCapacity, whose interpolation starts from yieldingCapacity.
        computeEffectiveLimit();
        computeFlangeCapacity();
        computeMinimumCapacity();
    }



}
