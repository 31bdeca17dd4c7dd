/*
 * Collects the generated styleable arrays as public constants, so each custom view reads its
 * attributes through one class and looks values up by index.
 */
package com.evmetia.studios.engineering.beamdesign;

/**
 * The styleable arrays the custom views read by index (see res/values/attrs.xml).
 * CardView is cardview's own styleable: index 2 cardBackgroundColor, 3 cardCornerRadius.
 */
public final class Styleables {
    public static final int[] CardViewButtonWithText = R.styleable.CardViewButtonWithText;
    public static final int[] DescriptionRow = R.styleable.DescriptionRow;
    public static final int[] TextValueContainerView = R.styleable.TextValueContainerView;
    public static final int[] TextNameWithEndSuperscript = R.styleable.TextNameWithEndSuperscript;
    public static final int[] TextVarNameWithEndSubscript = R.styleable.TextVarNameWithEndSubscript;
    public static final int[] CardView = R.styleable.CardView;

    /**
     * The constructor is private, so the class only holds constants and is never instantiated.
     */
    private Styleables() {
    }
}
