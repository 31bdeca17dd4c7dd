/*
 * Lateral-torsional buckling limit state: a yielding capacity of Fy Zx / 1e6 and a buckling
 * capacity chosen by where the unbraced length falls relative to Lp and Lr. The field initializers
 * run after the LimitState constructor has copied the section, material and bracing values, so
 * criticalStress, lp and lr see loaded data. The constructor then computes yielding before
 * buckling, because the buckling branches are capped at the yielding capacity.
 */
package com.evmetia.studios.engineering.beamdesign.capacity;

public class LateralTorsionalBuckling extends LimitState {

    // computed once the base class has loaded the section properties
    private double criticalStress = computeCriticalStress();
    private double lp = computeLp();
    private double lr = computeLr();

    public LateralTorsionalBuckling(BeamCheck beam, BracingConditions bracing) {
        super(beam, bracing);
        computeYieldingCapacity();
        computeLtbCapacity();
        computeMinimumCapacity();
    }

    private double computeCriticalStress() {
        double result;
        // Critical stress = Cb π² E / (Lb / rts)² × sqrt(1 + 0.078 J c / (Sx h0) × (Lb / rts)²),
        // where c is correctionFactor from LimitState.
        result = momentGradient * Math.pow(Math.PI, 2) * elasticModulus
                / Math.pow((unbracedLength / torsionalRadius), 2);

                result *= Math.sqrt((torsionConstant * correctionFactor * 0.078)
                / (sectionModulusX * webDepth)
                * Math.pow((unbracedLength / torsionalRadius), 2) + 1);

        return result;
    }

    private double computeLp() {
        // For the default section and steel this is 1.76 × 16.89 × 28.28 ≈ 841.
        return 1.76 * radiusY * Math.sqrt(elasticModulus / yieldStrength);
    }

    private double computeLr() {
        double a, b, c;

        a = 1.95 * torsionalRadius * (elasticModulus / (0.70 * yieldStrength));
        b = torsionConstant * correctionFactor / (sectionModulusX * webDepth)
                + Math.sqrt(Math.pow(torsionConstant * correctionFactor / (sectionModulusX * webDepth), 2)
                        + Math.pow(0.70 * yieldStrength / elasticModulus, 2) * 6.76);
        c = Math.sqrt(b);

        return a * c;
    }

    @Override
    public double getLp() {
        return lp;
    }

    @Override
    public double getLr() {
        return lr;
    }

    protected void computeLtbCapacity() {
        // At or below Lp no buckling capacity applies, so infinity is stored and the yielding
        // capacity governs.
        if (unbracedLength <= lp) {
            lateralTorsionalBucklingCapacity = Double.POSITIVE_INFINITY;
        } else if (unbracedLength <= lr) {
            // Between Lp and Lr the capacity falls linearly from the yielding capacity at Lp to
            // 0.7 Fy Sx / 1e6 at Lr; it is then scaled by the moment gradient and capped at
            // yielding.
            double yielding = 0.70 * yieldStrength * sectionModulusX / 1.0E6;
            lateralTorsionalBucklingCapacity = momentGradient * (yieldingCapacity
                    - (yieldingCapacity - yielding)
                            * ((unbracedLength - lp) / (lr - lp)));
            lateralTorsionalBucklingCapacity = Math.min(lateralTorsionalBucklingCapacity, yieldingCapacity);
        } else {
            // Beyond Lr the elastic critical stress times Sx is used, again capped at the yielding
            // capacity.
            lateralTorsionalBucklingCapacity = criticalStress * sectionModulusX / 1.0E6;
            lateralTorsionalBucklingCapacity = Math.min(lateralTorsionalBucklingCapacity, yieldingCapacity);
        }
    }

    protected void computeYieldingCapacity() {
        // Default section and steel: 250 × 98,195 / 1e6 ≈ 24.55.
        yieldingCapacity = yieldStrength * plasticModulusX / 1000000;
    }


}
