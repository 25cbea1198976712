package com.zalberio.rest;

import java.io.Serializable;

/**
 * Find-nearest query parameters, kept as the raw strings received; the origin is given either
 * as originX and originY or as one "x,y" originXY.
 */
public class FindNearestParams implements Serializable {
    /**
     * All fields stay null until set and are kept as raw text; coordSysName names the system of
     * the origin coordinates.
     */
    private String coordSysName;
    private String originX;
    private String originY;
    /**
     * Holds the same origin as originX and originY in one "x,y" string, e.g. "-73.98,40.75"; this
     * class keeps all three as given and doesn't choose between them.
     */
    private String originXY;
    private String distance;
    private String distanceUnits;
    private String maxCands;

    public String getCoordSysName() {
        return coordSysName;
    }

    public void setCoordSysName(String coordSysName) {
        this.coordSysName = coordSysName;
    }

    public String getOriginX() {
        return originX;
    }

    public void setOriginX(String originX) {
        this.originX = originX;
    }

    public String getOriginY() {
        return originY;
    }

    public void setOriginY(String originY) {
        this.originY = originY;
    }

    public String getOriginXY() {
        return originXY;
    }

    public void setOriginXY(String originXY) {
        this.originXY = originXY;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistanceUnits() {
        return distanceUnits;
    }

    public void setDistanceUnits(String distanceUnits) {
        this.distanceUnits = distanceUnits;
    }

    public String getMaxCands() {
        return maxCands;
    }

    public void setMaxCands(String maxCands) {
        this.maxCands = maxCands;
    }

    @Override
    public String toString() {
        // Prints every field in quotes, so a null field shows as 'null'.
        final StringBuilder sb = new StringBuilder("FindNearestParams{");
        sb.append("coordSysName='").append(coordSysName).append('\'');
        sb.append(", originX='").append(originX).append('\'');
        sb.append(", originY='").append(originY).append('\'');
        sb.append(", originXY='").append(originXY).append('\'');
        sb.append(", distance='").append(distance).append('\'');
        sb.append(", distanceUnits='").append(distanceUnits).append('\'');
        sb.append(", maxCands='").append(maxCands).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
