/*
 * Parcelable steel grade: the caller supplies the name, yield and ultimate strengths and grade
 * index, while the constructor always sets the elastic modulus, shear modulus and density to fixed
 * values. The Parcel constructor and writeToParcel use the same field order, which must stay in
 * step. BeamCheck and LimitState read the elastic modulus and yield strength, and BeamCheck also
 * reads the density for the weight.
 */
package com.evmetia.studios.engineering.beamdesign.capacity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class representing steel material properties
 */
public class Steel implements Parcelable {

    /**
     * Shared default from the no-argument constructor: yield 250, ultimate 400 and grade index −1.
     */
    public static Steel DEFAULT = new Steel();
    public static String TAG = Steel.class.getName();
    /**
     * Steel name, e.g., ASTM A36
     */
    private String name;

    /**
     * Elastic modulus
     */
    private double elasticModulus;
    private double shearModulus;

    /**
     * Density
     */
    private double density;
    private double yieldStrength;
    private double ultimateStrength;
    /**
     * This is −1 when the steel is built with the three-argument constructor.
     */
    private int gradeIndex;

    @SuppressWarnings("WeakerAccess")
    public static final Parcelable.Creator<Steel> CREATOR = new Parcelable.Creator<Steel>() {
        @Override
        public Steel createFromParcel(Parcel source) {
            return new Steel(source);
        }

        @Override
        public Steel[] newArray(int size) {
            return new Steel[size];
        }
    };

    public Steel() {
        this("ASTM A36", 250, 400);
    }

    public Steel(String name, double yieldStrength, double ultimateStrength, int index) {
        this.name = name;
        this.yieldStrength = yieldStrength;
        this.ultimateStrength = ultimateStrength;
        elasticModulus = 200000; // MPa
        // Equals 200000 / 2.6.
        shearModulus = 76923.07692307692; // MPa
        density = 7850; // kg / m^3
        gradeIndex = index;
    }

    public Steel(String name, double yieldStrength, double ultimateStrength) {
        this(name, yieldStrength, ultimateStrength, -1);
    }

    /**
     * True when first is below second, and also when either value is NaN, because the negated
     * comparison is false for NaN; isBelow(1, 2) is true and isBelow(2, 2) is false.
     */
    public static boolean isBelow(double first, double second) {
        return !(first >= second);
    }

    /**
     * Reads name, yield, ultimate, elastic modulus, shear modulus, density and grade index, the
     * order writeToParcel writes them.
     */
    protected Steel(Parcel in) {
        this.name = in.readString();
        this.yieldStrength = in.readDouble();
        this.ultimateStrength = in.readDouble();
        this.elasticModulus = in.readDouble();
        this.shearModulus = in.readDouble();
        this.density = in.readDouble();
        this.gradeIndex = in.readInt();
    }

    public double getElasticModulus() {
        return elasticModulus;
    }


    public int getGradeIndex() {
        return gradeIndex;
    }

    public String getName() {
        return name;
    }

    public double getDensity() {
        return density;
    }

    public double getShearModulus() {
        return shearModulus;
    }

    public double getUltimateStrength() {
        return ultimateStrength;
    }

    public double getYieldStrength() {
        return yieldStrength;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeDouble(this.yieldStrength);
        dest.writeDouble(this.ultimateStrength);
        dest.writeDouble(this.elasticModulus);
        dest.writeDouble(this.shearModulus);
        dest.writeDouble(this.density);
        dest.writeInt(this.gradeIndex);
    }
}
