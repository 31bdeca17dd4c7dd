/*
 * Checks the beam capacity classes against values worked out independently from the formulas. It
 * covers BeamCheck slenderness classes and limits, the F2 to F5 case FlexuralCheck picks, its
 * lateral-torsional buckling bands and nominal moment, and ShearCheck's kv, Cv and ASD/LRFD
 * factors. Every case goes through the helpers, which build a BeamCheck from a WideFlangeSection,
 * a Steel and a SectionType and then wrap it in a FlexuralCheck or a ShearCheck. The tests share
 * only the constants, so they run in any order.
 */
package com.evmetia.studios.engineering.beamdesign.capacity;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

/**
 * The rules the calculation screen rests on (AISC 360 chapters F and G, E = 200000 MPa). Expected
 * values are worked out here from the formulas, not read back from the classes.
 */
public class CapacityRulesTest {

    /**
     * The expected values use this E, so they hold only if the classes compute with the same
     * 200000 MPa.
     */
    private static final double E = 200000;
    /**
     * Fy = 250 MPa is the value the flexure and shear expectations below take for this steel.
     */
    private static final Steel A36 = new Steel("ASTM A36", 250, 400);
    /** Fy = 500 makes √(E/Fy) exactly 20, so limits can be hit exactly. */
    private static final Steel FY500 = new Steel("T", 500, 600);

    /**
     * Builds a check from section dimensions in millimetres, in the order depth, flange width, web
     * thickness, flange thickness. The moments come out in kN·m after dividing N·mm by 1e6.
     */
    private static BeamCheck check(double d, double bf, double tw, double tf, Steel steel, SectionType type) {
        return new BeamCheck(new WideFlangeSection(d, bf, tw, tf), steel, type);
    }

    private static BeamCheck builtUp(double d, double bf, double tw, double tf, Steel steel) {
        return check(d, bf, tw, tf, steel, SectionType.BuiltUp);
    }

    /** Web h/tw ≤ 3.76·√(E/Fy) Compact, ≥ 5.7·√(E/Fy) Slender; flange b/2tf ≤ 0.38·√(E/Fy) Compact. */
    @Test
    public void classificationBoundsIncludeTheLimits() {
        double compactWeb = 3.76 * Math.sqrt(E / 500);   // 75.2
        // With tf = 8 the clear web is h = d − 2·tf = 75.2, and tw = 1 puts h/tw exactly on the
        // compact limit.
        BeamCheck atCompact = builtUp(compactWeb + 16, 60, 1, 8, FY500);
        // Zero tolerance: the ratio must land exactly on 75.2, so the Compact result tests the
        // bound itself.
        assertEquals(compactWeb, atCompact.getWebRatio(), 0);
        assertEquals(SlendernessClass.Compact, atCompact.getWebClass());
        // Only 0.01 past the limit is already NonCompact, so Compact includes its bound.
        assertEquals(SlendernessClass.NonCompact, builtUp(compactWeb + 16.01, 60, 1, 8, FY500).getWebClass());
        // slender limit 5.7·20 = 114
        assertEquals(114, builtUp(130, 60, 1, 8, FY500).getWebSlenderLimit(), 1e-12);
        // h = 130 − 16 = 114 sits exactly on the slender limit and is Slender, so that bound is
        // inclusive too.
        assertEquals(SlendernessClass.Slender, builtUp(130, 60, 1, 8, FY500).getWebClass());

        // flange: compact limit 0.38·20 = 7.6 (b = 15.2, tf = 1)
        assertEquals(SlendernessClass.Compact, builtUp(100, 15.2, 5, 1, FY500).getFlangeClass());
        assertEquals(SlendernessClass.NonCompact, builtUp(100, 15.3, 5, 1, FY500).getFlangeClass());
        // rolled: λr = √(E/Fy) = 20; built-up: λr = 0.95·√(kc·E/(0.7·Fy)) with
        // kc = 4/√(98/5) = 0.90 clamped to 0.76 → 19.80
        BeamCheck rolled = check(100, 40, 5, 1, FY500, SectionType.HotRolled);
        assertEquals(SlendernessClass.Slender, rolled.getFlangeClass());
        // 39.8/2 = 19.9 is below the rolled λr of 20.
        assertEquals(SlendernessClass.NonCompact, check(100, 39.8, 5, 1, FY500, SectionType.HotRolled).getFlangeClass());
        // The same 19.9 is above the built-up λr of 19.80, so only the section type changes the
        // class here.
        BeamCheck built = builtUp(100, 39.8, 5, 1, FY500);
        // For this steel, 0.7·Fy = 350.
        assertEquals(0.95 * Math.sqrt(0.76 * E / 350), built.getFlangeSlenderLimit(), 1e-9);
        assertEquals(SlendernessClass.Slender, built.getFlangeClass());
        // a thin web drives kc to its lower clamp 0.35: 4/√(500/2) = 0.253
        assertEquals(0.35, builtUp(502, 100, 2, 1, FY500).getKc(), 0);
    }

    /** F2 compact web and flange, F3 compact web otherwise, F4 noncompact web, F5 slender web. */
    @Test
    public void provisionFollowsWebThenFlange() {
        // All five checks share one bracing, so only the section changes between the assertions.
        BracingConditions bracing = new BracingConditions(1000, 1);
        // A36: web λp 106.35, λr 161.2; flange λp 10.75, built-up λr 28.0 (kc 0.76)
        assertEquals("F2", new FlexuralCheck(builtUp(150, 75, 5, 7, A36), bracing).getCaseCode());
        // A noncompact flange (17.9) and a slender one (28.6, on the next line) both stay F3 while
        // the web is compact.
        assertEquals("F3", new FlexuralCheck(builtUp(150, 250, 5, 7, A36), bracing).getCaseCode()); // 17.9
        assertEquals("F3", new FlexuralCheck(builtUp(150, 400, 5, 7, A36), bracing).getCaseCode()); // 28.6
        // h = 676 gives h/tw = 135.2, between 106.35 and 161.2, so this is F4. The flange, 200/24
        // = 8.3, is compact, so the web alone decides F4 and F5.
        assertEquals("F4", new FlexuralCheck(builtUp(700, 200, 5, 12, A36), bracing).getCaseCode()); // 135.2
        assertEquals("F5", new FlexuralCheck(builtUp(900, 200, 5, 12, A36), bracing).getCaseCode()); // 175.2
    }

    /** F2 for IWF 150 x 75 x 5 x 7 in A36: Mp up to Lp, linear to 0.7·Fy·Sx at Lr, Fcr·Sx beyond. */
    @Test
    public void lateralTorsionalBucklingBands() {
        // h is the clear web between the flanges; h0 is the distance between the flange centroids.
        double d = 150, bf = 75, tw = 5, tf = 7, fy = 250, h = d - 2 * tf, h0 = d - tf;
        double area = 2 * bf * tf + h * tw;
        // The web plus two flanges, each moved by the parallel-axis term bf·tf·(h0/2)².
        double ix = tw * Math.pow(h, 3) / 12 + 2 * (bf * Math.pow(tf, 3) / 12 + bf * tf * Math.pow(h0 / 2, 2));
        double iy = h * Math.pow(tw, 3) / 12 + 2 * tf * Math.pow(bf, 3) / 12;
        // Zx comes to 98195 mm³, which gives Mp = 250·98195/1e6 = 24.55 kN·m.
        double sx = ix / (d / 2), zx = bf * tf * h0 + tw * h * h / 4;
        double j = 2.0 / 3 * bf * Math.pow(tf, 3) + h0 * Math.pow(tw, 3) / 3;
        // With the warping constant Cw = Iy·h0²/4, this is rts² = √(Iy·Cw)/Sx.
        double rts = Math.sqrt(Math.sqrt(iy * iy * h0 * h0 / 4) / sx);
        // Uses c = 1, as for a doubly symmetric I-shape.
        double jc = j / (sx * h0);
        double mp = fy * zx / 1e6, mr = 0.7 * fy * sx / 1e6;
        double lp = 1.76 * Math.sqrt(iy / area) * Math.sqrt(E / fy);
        double lr = 1.95 * rts * E / (0.7 * fy) * Math.sqrt(jc + Math.sqrt(jc * jc + 6.76 * Math.pow(0.7 * fy / E, 2)));

        // Lb = 800 is below Lp = 840.9, so only yielding applies and Mn = Mp.
        FlexuralCheck braced = flexure(800, 1);
        assertEquals(lp, braced.getLp(), 1e-9);   // 840.9
        assertEquals(lr, braced.getLr(), 1e-9);   // 3149.4
        assertEquals(Collections.singletonList("Yielding"), braced.getMajorAxisLabels());
        assertEquals(mp, nominal(braced), 1e-9);

        // Lp < 2000 < Lr, so Mn lies on the straight line from Mp down to Mr.
        FlexuralCheck inelastic = flexure(2000, 1);
        assertEquals(Arrays.asList("Yielding", "Lateral Torsional Buckling"), inelastic.getMajorAxisLabels());
        assertEquals(mp - (mp - mr) * (2000 - lp) / (lr - lp), nominal(inelastic), 1e-9);   // 19.75
        // Cb = 1.3 raises it above Mp, where it is capped
        assertEquals(mp, nominal(flexure(2000, 1.3)), 1e-9);

        // Lb = 5000 is past Lr = 3149.4, so this is elastic buckling; s is Lb/rts.
        double s = 5000 / rts;
        double fcr = Math.PI * Math.PI * E / (s * s) * Math.sqrt(1 + 0.078 * jc * s * s);
        assertEquals(fcr * sx / 1e6, nominal(flexure(5000, 1)), 1e-9);   // 7.66
    }

    /**
     * Fixes the section at IWF 150 x 75 x 5 x 7, built-up, in A36; only Lb and Cb vary.
     */
    private static FlexuralCheck flexure(double lb, double cb) {
        return new FlexuralCheck(builtUp(150, 75, 5, 7, A36), new BracingConditions(lb, cb));
    }

    /**
     * Recovers Mn by undoing φb = 0.9, the LRFD factor that asdAgainstLrfd asserts.
     */
    private static double nominal(FlexuralCheck check) {
        return check.getDesignStrength("LRFD") / 0.9;
    }

    /** ASD divides by 1.67; LRFD multiplies flexure by 0.9 and shear by the check's φv. */
    @Test
    public void asdAgainstLrfd() {
        FlexuralCheck flexure = flexure(800, 1);
        // Uses Zx = 98195 mm³ from the same section as in the buckling test.
        double mp = 250 * 98195 / 1e6;
        assertEquals(mp / 1.67, flexure.getDesignStrength("ASD"), 1e-9);
        assertEquals(0.9 * mp, flexure.getDesignStrength("LRFD"), 1e-9);

        // web 0.6·250·150·5/1e3 = 112.5 kN, flanges 0.6·250·(2·75·7)/1e3 = 157.5 kN, Cv = 1
        LoadCase noStiffener = new LoadCase(false, 1e99);
        // The section is built-up, so φv = 0.9 even though h/tw = 27.2 leaves Cv = 1.
        ShearCheck builtUp = new ShearCheck(builtUp(150, 75, 5, 7, A36), noStiffener);
        // The web area is d·tw = 150·5, not h·tw.
        assertEquals(112.5 / 1.67, builtUp.getWebDesignShear("ASD"), 1e-9);
        assertEquals(157.5 / 1.67, builtUp.getFlangeDesignShear("ASD"), 1e-9);
        assertEquals(0.9 * 112.5, builtUp.getWebDesignShear("LRFD"), 1e-9);
        assertEquals(0.9 * 157.5, builtUp.getFlangeDesignShear("LRFD"), 1e-9);
        // rolled web with h/tw = 27.2 ≤ 2.24·√(E/Fy): φv = 1.0
        ShearCheck rolled = new ShearCheck(check(150, 75, 5, 7, A36, SectionType.HotRolled), noStiffener);
        assertEquals(112.5, rolled.getWebDesignShear("LRFD"), 1e-9);
        // The rolled φv = 1.0 applies to the flange shear as well as the web.
        assertEquals(157.5, rolled.getFlangeDesignShear("LRFD"), 1e-9);
        // rolled but slender (h/tw = 84.5 > 63.4): φv = 0.9 again
        ShearCheck rolledSlender = new ShearCheck(check(700, 200, 8, 12, A36, SectionType.HotRolled), noStiffener);
        // Aw = 700·8 gives 840 kN. Cv = 1.1·√(5·800)/84.5 = 0.823, since 84.5 lies between 69.6
        // and 86.6, so Vn ≈ 691.6 kN.
        double vn = 0.6 * 250 * 700 * 8 / 1e3 * (1.1 * Math.sqrt(5 * E / 250) / 84.5);
        assertEquals(0.9 * vn, rolledSlender.getWebDesignShear("LRFD"), 1e-9);
    }

    /**
     * kv = 5 for a web with h/tw ≤ 2.24·√(E/Fy); for a slender web kv = 5 + 5/(a/h)² unless
     * a/h > 3 or a/h > (260/(h/tw))². Cv = 1 up to 1.1·√(kv·E/Fy), 1.1·√(kv·E/Fy)/(h/tw) up to
     * 1.37·√(kv·E/Fy), 1.51·kv·E/((h/tw)²·Fy) beyond.
     */
    @Test
    public void shearBucklingCoefficientBranches() {
        // h/tw = 27.2: kv 5 even with close stiffeners
        assertEquals(5, web(150, 75, 5, 7, 136).getWebShearCapacity(), 0);

        // h = 676, h/tw = 84.5 > 63.4, (260/84.5)² = 9.47
        BeamCheck slender = builtUp(700, 200, 8, 12, A36);
        // a = 676 = h, so a/h = 1 and kv = 5 + 5/1 = 10. In these assertions getWebShearCapacity
        // returns kv and getWebShearLimit returns Cv.
        ShearCheck close = new ShearCheck(slender, new LoadCase(true, 676));
        assertEquals(10, close.getWebShearCapacity(), 1e-12);
        assertEquals(1, close.getWebShearLimit(), 0);             // 84.5 ≤ 1.1·√(10·800) = 98.4
        // a/h = 2 gives kv = 5 + 5/4.
        assertEquals(6.25, new ShearCheck(slender, new LoadCase(true, 1352)).getWebShearCapacity(), 1e-12);
        // a/h = 3 is not above 3 and is below 9.47, so the formula still applies.
        assertEquals(5 + 5 / 9.0, new ShearCheck(slender, new LoadCase(true, 2028)).getWebShearCapacity(), 1e-12);
        // a/h = 2100/676 = 3.11 is above 3, which drops kv to 5.
        ShearCheck wide = new ShearCheck(slender, new LoadCase(true, 2100));
        assertEquals(5, wide.getWebShearCapacity(), 0);
        // 84.5 is past 1.1·√(5·800) = 69.6 but not past 1.37·√(5·800) = 86.6, so this is the
        // inelastic Cv = 0.823.
        assertEquals(1.1 * Math.sqrt(5 * 800) / 84.5, wide.getWebShearLimit(), 1e-12);
        assertEquals(5, new ShearCheck(slender, new LoadCase(false, 1e99)).getWebShearCapacity(), 0);

        // h/tw = 800/4 = 200: (260/200)² = 1.69 < a/h = 2, so kv = 5; Cv elastic
        ShearCheck verySlender = web(824, 200, 4, 12, 1600);
        assertEquals(5, verySlender.getWebShearCapacity(), 0);
        // h/tw = 200 is beyond 86.6, so Cv is elastic: 1.51·5·200000/(40000·250) = 0.151.
        assertEquals(1.51 * 5 * E / (200.0 * 200 * 250), verySlender.getWebShearLimit(), 1e-12);
    }

    /**
     * Builds a built-up A36 section with stiffeners at spacing a.
     */
    private static ShearCheck web(double d, double bf, double tw, double tf, double a) {
        return new ShearCheck(builtUp(d, bf, tw, tf, A36), new LoadCase(true, a));
    }
}
