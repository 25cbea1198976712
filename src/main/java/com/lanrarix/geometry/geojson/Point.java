package com.lanrarix.geometry.geojson;

/**
 * A GeoJSON point, such as {"type": "Point", "coordinates": [-73.98, 40.75]}.
 */
public class Point extends Geometry {

    /**
     * Written as the bare array [x, y] through Position's array shape, as in the example above.
     */
    private Position coordinates;

    public Position getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(Position coordinates) {
        this.coordinates = coordinates;
    }
}
