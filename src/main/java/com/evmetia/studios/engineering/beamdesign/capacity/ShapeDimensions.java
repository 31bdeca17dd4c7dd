/*
 * Parcelable holder of five section measurements: depth, flange width, web thickness, flange
 * thickness and fillet radius. writeToParcel and the Parcel constructor use the same field order,
 * which must stay in step, and CREATOR rebuilds instances through that constructor.
 */
package com.evmetia.studios.engineering.beamdesign.capacity;

import android.os.Parcel;
import android.os.Parcelable;

public class ShapeDimensions implements Parcelable {

    private double flangeWidth;
    private double depth;
    private double webThickness;
    private double flangeThickness;
    private double filletRadius;

    public static final Parcelable.Creator<ShapeDimensions> CREATOR = new Parcelable.Creator<ShapeDimensions>() {
        @Override
        public ShapeDimensions createFromParcel(Parcel source) {
            return new ShapeDimensions(source);
        }

        @Override
        public ShapeDimensions[] newArray(int size) {
            return new ShapeDimensions[size];
        }
    };

    public ShapeDimensions() {
        // Depth 150, flange width 75, web 5, flange 7 and no fillet, the same values as
        // WideFlangeSection's default.
        this(150, 75, 5, 7, 0);
    }

    /**
     * Arguments start with depth, then flange width, which differs from the order the fields are
     * declared in.
     */
    public ShapeDimensions(double depth, double flangeWidth, double webThickness, double flangeThickness,
            double filletRadius) {
        this.depth = depth;
        this.flangeWidth = flangeWidth;
        this.webThickness = webThickness;
        this.flangeThickness = flangeThickness;
        this.filletRadius = filletRadius;
    }

    /**
     * Reads the doubles in exactly the order writeToParcel writes them; reordering only one side
     * would swap values between fields.
     */
    protected ShapeDimensions(Parcel in) {
        this.depth = in.readDouble();
        this.flangeWidth = in.readDouble();
        this.webThickness = in.readDouble();
        this.flangeThickness = in.readDouble();
        this.filletRadius = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.depth);
        dest.writeDouble(this.flangeWidth);
        dest.writeDouble(this.webThickness);
        dest.writeDouble(this.flangeThickness);
        dest.writeDouble(this.filletRadius);
    }
}
