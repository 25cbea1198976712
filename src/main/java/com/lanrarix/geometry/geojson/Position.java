package com.lanrarix.geometry.geojson;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

/**
 * A GeoJSON position, written as the array [x, y].
 */
@JsonFormat(shape = JsonFormat.Shape.ARRAY)
@JsonPropertyOrder({"x", "y"})
public class Position implements Serializable {

    // Primitive doubles, so an unset position is [0.0, 0.0], never null. The property order puts x
    // (longitude or easting) first, as GeoJSON requires.
    private double x;
    private double y;

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }
}
