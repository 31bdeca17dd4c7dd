/*
 * Limit state that takes the lateral-torsional buckling capacity, Lp and Lr from a given
 * LateralTorsionalBuckling and adds its own compression flange local buckling capacity. Its
 * yielding capacity is never set and stays infinite, so its governing capacity is the smaller of
 * those two.
 */
package com.evmetia.studios.engineering.beamdesign.capacity;

public class CompressionFlangeBuckling extends LimitState {
    private LateralTorsionalBuckling lateralTorsional;

    /**
     * The lateral-torsional object must already be fully built, because its capacities are read
     * here; the minimum is taken last, after both capacities are set.
     */
    public CompressionFlangeBuckling(
            BeamCheck beam,
            BracingConditions bracing,
            LateralTorsionalBuckling lateralTorsional) {
        super(beam, bracing);
        this.lateralTorsional = lateralTorsional;
        loadLtbCapacity();
        computeFlangeLocalCapacity();
        computeMinimumCapacity();
    }

    @Override
    public double getLp() {
        return lateralTorsional.getLp();
    }

    @Override
    public double getLr() {
        return lateralTorsional.getLr();
    }

    protected void computeFlangeLocalCapacity() {

        if (flangeClass == SlendernessClass.NonCompact) {
            double yielding = 0.7 * yieldStrength * sectionModulusX / 1e6;
            double plasticCapacity = lateralTorsional.getYieldingCapacity();
            // Linear interpolation on the flange ratio: at the compact limit it gives the yielding
            // capacity Fy Zx / 1e6, and at the slender limit it gives 0.7 Fy Sx / 1e6.
            compressionFlangeLocalBucklingCapacity = plasticCapacity
                    - (plasticCapacity - yielding)
                            * ((flangeRatio - flangeCompactLimit) / (flangeSlenderLimit - flangeCompactLimit));
        } else if (flangeClass == SlendernessClass.Slender) {
            compressionFlangeLocalBucklingCapacity = elasticModulus
                    * 0.9
                    * kc
                    * sectionModulusX
                    / Math.pow(flangeRatio, 2)
                    / 1e6;
        } else {
            // Compact flanges get infinity, so this limit drops out of the minimum and out of
            // FlexuralCheck's lists.
            compressionFlangeLocalBucklingCapacity = Double.POSITIVE_INFINITY;
        }

    }

    protected void loadLtbCapacity() {
        lateralTorsionalBucklingCapacity = lateralTorsional.getLateralTorsionalBucklingCapacity();
    }

}
