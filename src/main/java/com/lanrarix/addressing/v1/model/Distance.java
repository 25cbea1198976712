package com.lanrarix.addressing.v1.model;

import java.io.Serializable;

/**
 * A distance: a value and its unit.
 */
public class Distance implements Serializable {

    /**
     * Boxed, so the value may be null and must be checked before arithmetic.
     */
    private Double value;
    /**
     * Null until set; without it the value cannot be read in any unit.
     */
    private DistanceUnit distanceUnit;

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public DistanceUnit getDistanceUnit() {
        return distanceUnit;
    }

    public void setDistanceUnit(DistanceUnit distanceUnit) {
        this.distanceUnit = distanceUnit;
    }
}
