/*
 * Wide flange section whose constructors store the measurements and then derive area, second
 * moments, radii of gyration, elastic and plastic moduli, torsion and warping constants and the
 * torsional radius in computeProperties. Each property has a public static formula, so callers can
 * compute one from raw measurements; computeProperties chains them because later ones need earlier
 * results. The class keeps its own measurement fields, which its getters and computeProperties
 * read, and writeToParcel writes the ShapeDimensions fields followed by the index. Worked numbers
 * below use the default 150 × 75 × 5 × 7 section with no fillet.
 */
package com.evmetia.studios.engineering.beamdesign.capacity;

import android.os.Parcel;

import static com.evmetia.studios.engineering.beamdesign.UiUtils.formatNumber;

/**
 * Class representing a wide flange section, described by its depth, flange
 * width, web thickness and flange thickness.
 */
public class WideFlangeSection extends ShapeDimensions {

    public static WideFlangeSection DEFAULT = new WideFlangeSection();
    public static String TAG = WideFlangeSection.class.getName();

    private double radiusX;
    private double webDepth;
    private double torsionalRadius;
    private double radiusY;
    private double plasticModulusY;
    private double torsionConstant;

    private double warpingConstant;

    private double area;
    private double inertiaX;
    private double inertiaY;
    private double sectionModulusX;
    private double sectionModulusY;
    private double plasticModulusX;
    /**
     * Index of section
     */
    private int index = -1;
    /**
     * Set from describe when no name is passed.
     */
    private String name;

    // measurements
    private double depth;
    private double flangeWidth;
    private double webThickness;
    private double flangeThickness;
    private double filletRadius;

    /**
     * True when first exceeds twice second, and also when either value is NaN; exceedsHalf(10, 4)
     * is true because 8 < 10.
     */
    public static boolean exceedsHalf(double first, double second) {
        return !(2 * second >= first);
    }

    /**
     * The name comes from describe, the fillet is 0 and the index is −1.
     */
    public WideFlangeSection() {
        this(150, 75, 5, 7);
    }

    public static double computeArea(double flangeWidth, double depth, double webThickness, double flangeThickness) {
        // The web between the flanges plus two flange plates; default: 5 × 136 + 2 × 75 × 7 = 680
        // + 1050 = 1730.
        double web = webThickness * (depth - 2 * flangeThickness);
        double flange = flangeWidth * flangeThickness * 2;

        return flange + web;
    }

    public static double computePaintArea(double flangeWidth, double depth, double webThickness,
            double flangeThickness) {
        // Default: 300 − 10 + 28 + 272 = 590.
        return 2 * flangeWidth * 2 - webThickness * 2 + 4 * flangeThickness + (depth - 2 * flangeThickness) * 2;
    }

    public static double computeInertiaX(double flangeWidth, double depth, double webThickness, double flangeThickness) {
        // Web 5 × 136³ / 12 ≈ 1,048,107; each flange adds its own 75 × 7³ / 12 = 2143.75 plus 525
        // × 71.5² ≈ 2,683,931 about the centre, giving Ix ≈ 6,420,257.
        double web = 1.0 / 12.0 * webThickness * Math.pow(depth - 2 * flangeThickness, 3);
        double flange = 1.0 / 12.0 * flangeWidth * Math.pow(flangeThickness, 3)
                + flangeWidth * flangeThickness * Math.pow(depth * 0.5 - flangeThickness * 0.5, 2);
        return web + 2 * flange;
    }

    public static double computeInertiaY(double flangeWidth, double depth, double webThickness, double flangeThickness) {
        // Web 136 × 5³ / 12 ≈ 1417 plus two flanges of 7 × 75³ / 12 ≈ 246,094, so Iy ≈ 493,604 and
        // ry = sqrt(493,604 / 1730) ≈ 16.89.
        double web = 1.0 / 12.0 * (depth - 2 * flangeThickness) * Math.pow(webThickness, 3);
        double flange = 1.0 / 12.0 * flangeThickness * Math.pow(flangeWidth, 3);
        return web + 2 * flange;
    }

    public static double computeRadiusX(double inertiaX, double area) {
        return Math.sqrt(inertiaX / area);
    }

    public static double computeRadiusY(double inertiaY, double area) {
        return Math.sqrt(inertiaY / area);
    }

    public static double computeSectionModulusX(double inertiaX, double depth) {
        // Divides by half the depth: 6,420,257 / 75 ≈ 85,603.
        return inertiaX / (depth * 0.5);
    }

    public static double computeSectionModulusY(double inertiaY, double flangeWidth) {
        return inertiaY / (flangeWidth * 0.5);
    }

    public static double computePlasticModulusX(double flangeWidth, double depth, double webThickness,
            double flangeThickness) {
        // y2 is the web half-height; default: 75 × 7 × 143 + 5 × 68² = 75,075 + 23,120 = 98,195.
        double y2 = 0.5 * depth - flangeThickness;
        return flangeWidth * flangeThickness * (depth - flangeThickness) + webThickness * y2 * y2;
    }

    public static double computePlasticModulusY(double flangeWidth, double depth, double webThickness, double flangeThickness) {
        // Default: 5625 × 0.5 × 7 + 25 × 68 / 2 = 19,687.5 + 850 = 20,537.5.
        return Math.pow(flangeWidth, 2) * 0.5 * flangeThickness + Math.pow(webThickness, 2) * (depth / 2 - flangeThickness) / 2;
    }

    public static double computeTorsionConstant(double flangeWidth, double depth, double webThickness,
            double flangeThickness) {
        // Default: 2/3 × 75 × 343 + 1/3 × 143 × 125 ≈ 17,150 + 5,958 = 23,108.
        return 2.0 / 3.0 * flangeWidth * Math.pow(flangeThickness, 3) + 1.0 / 3.0 * (depth - flangeThickness) * Math.pow(webThickness, 3);
    }

    public static double computeWebDepth(double depth, double flangeThickness) {
        // Distance between the flange mid-thicknesses, 143 for the default;
        // LateralTorsionalBuckling uses it as h0.
        return depth - flangeThickness;
    }

    public static double computeWarpingConstant(double inertiaY, double webDepth) {
        // Default: 493,604 × 143² / 4 ≈ 2.52 × 10⁹.
        return inertiaY * Math.pow(webDepth, 2) / 4.0;
    }

    public static double computeTorsionalRadius(double inertiaY, double warpingConstant, double sectionModulusX) {
        // Takes the square root twice, sqrt(sqrt(Iy Cw) / Sx); default: sqrt(3.53 × 10⁷ / 85,603)
        // ≈ 20.3.
        return Math.sqrt(Math.sqrt(inertiaY * warpingConstant) / sectionModulusX);
    }

    /**
     * Argument order is the reverse of Steel.isBelow: true when second is below first or either
     * value is NaN, so isBelow(2, 1) is true.
     */
    public static boolean isBelow(double first, double second) {
        return !(second >= first);
    }

    /**
     * The order matters: radii need area and inertias, moduli need inertias, the warping constant
     * needs webDepth, and the torsional radius needs Iy, the warping constant and Sx.
     */
    private void computeProperties() {
        area = computeArea(flangeWidth, depth, webThickness, flangeThickness);
        computePaintArea(flangeWidth, depth, webThickness, flangeThickness);
        inertiaX = computeInertiaX(flangeWidth, depth, webThickness, flangeThickness);
        inertiaY = computeInertiaY(flangeWidth, depth, webThickness, flangeThickness);

        radiusX = computeRadiusX(inertiaX, area);
        radiusY = computeRadiusY(inertiaY, area);

        sectionModulusX = computeSectionModulusX(inertiaX, depth);
        sectionModulusY = computeSectionModulusY(inertiaY, flangeWidth);

        plasticModulusX = computePlasticModulusX(flangeWidth, depth, webThickness, flangeThickness);

        plasticModulusY = computePlasticModulusY(flangeWidth, depth, webThickness, flangeThickness);
        torsionConstant = computeTorsionConstant(flangeWidth, depth, webThickness, flangeThickness);

        webDepth = computeWebDepth(depth, flangeThickness);
        warpingConstant = computeWarpingConstant(inertiaY, webDepth);

        torsionalRadius = computeTorsionalRadius(inertiaY, warpingConstant, sectionModulusX);
    }

    public static String describe(double depth, double flangeWidth, double webThickness, double flangeThickness) {
        String text = "IWF ";
        // Exact equality only: depth 150 with flange width 150 gives the HWF prefix, and any other
        // pair gives IWF.
        if (depth == flangeWidth) {
            text = "HWF ";
        }

        return text
                + formatNumber(depth) + " x "
                + formatNumber(flangeWidth) + " x "
                + formatNumber(webThickness) + " x "
                + formatNumber(flangeThickness);
    }

    public double getWarpingConstant() {
        return warpingConstant;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the five ShapeDimensions fields through super, then the index.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.index);
    }

    public WideFlangeSection(double depth, double flangeWidth, double webThickness, double flangeThickness,
            double filletRadius, int index) {
        // The generated name is built from the four main dimensions only; the fillet radius is not
        // part of it.
        this(describe(depth, flangeWidth, webThickness, flangeThickness), depth, flangeWidth, webThickness, flangeThickness,
                filletRadius, index);
    }

    public WideFlangeSection(
            String name,
            double depth,
            double flangeWidth,
            double webThickness,
            double flangeThickness,
            double filletRadius,
            int index) {
        this.name = name;
        this.depth = depth;
        this.flangeWidth = flangeWidth;
        this.webThickness = webThickness;
        this.flangeThickness = flangeThickness;
        this.filletRadius = filletRadius;
        this.index = index;
        // Runs after every measurement is assigned, because each derived property reads them.
        computeProperties();
    }

    public WideFlangeSection(double depth, double flangeWidth, double webThickness,
            double flangeThickness, int index) {
        this(depth, flangeWidth, webThickness, flangeThickness, 0, index);
    }

    public WideFlangeSection(double depth, double flangeWidth, double webThickness,
            double flangeThickness) {
        this(depth, flangeWidth, webThickness, flangeThickness, 0, -1);
    }

    public WideFlangeSection(String name, double depth, double flangeWidth, double webThickness,
        double flangeThickness, int index) {
        this(name, depth, flangeWidth, webThickness, flangeThickness, 0, index);
    }

    public WideFlangeSection(double[] dimensions, int index) {
        // Reads only the first four entries, as depth, flange width, web thickness and flange
        // thickness, and sets the fillet to 0; a shorter array throws
        // ArrayIndexOutOfBoundsException.
        this(dimensions[0], dimensions[1], dimensions[2], dimensions[3], index);
    }

    public double getInertiaX() {
        return inertiaX;
    }

    public double getInertiaY() {
        return inertiaY;
    }

    public double getTorsionConstant() {
        return torsionConstant;
    }

    public double getSectionModulusX() {
        return sectionModulusX;
    }

    public double getSectionModulusY() {
        return sectionModulusY;
    }

    public double getPlasticModulusX() {
        return plasticModulusX;
    }

    public double getPlasticModulusY() {
        return plasticModulusY;
    }

    public double getFlangeWidth() {
        return flangeWidth;
    }

    public double getArea() {
        return area;
    }

    public double getDepth() {
        return depth;
    }

    public double getWebDepth() {
        return webDepth;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public double getFilletRadius() {
        return filletRadius;
    }

    public double getTorsionalRadius() {
        return torsionalRadius;
    }

    public double getRadiusX() {
        return radiusX;
    }

    public double getRadiusY() {
        return radiusY;
    }

    public double getFlangeThickness() {
        return flangeThickness;
    }

    public double getWebThickness() {
        return webThickness;
    }
}
