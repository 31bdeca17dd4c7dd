package com.evmetia.studios.engineering.beamdesign.capacity;

// container class

public class LoadCase {

    /**
     * Set only in the constructor, with no setter, so a different load needs a new LoadCase.
     */
    private double appliedLoad;

    public LoadCase(boolean useStiffener, double load) {
        this.appliedLoad = load;
    }

    // method to expose load case information to other classes
    public double getAppliedLoad() { return this.appliedLoad; }

}
