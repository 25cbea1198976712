package com.zalberio.rest;

import java.io.Serializable;

/**
 * Reverse geocode query parameters, kept as the raw strings received; parsing and checking
 * are left to DtoAdapter.
 */
public class ReverseGeocodeParams implements Serializable {
    /**
     * Coordinates as text, e.g. "-73.98" and "40.75"; coordSysName names their system, and parsing
     * is left to DtoAdapter.
     */
    private String x;
    private String y;
    private String coordSysName;
    private String country;
    /**
     * distance holds the number and distanceUnits its unit name, both unchecked text.
     */
    private String distance;
    private String distanceUnits;
    /**
     * Flags kept as strings, not booleans, so "true", "TRUE", "1" and "" all reach DtoAdapter as
     * given.
     */
    private String fallbackGeo;
    private String fallbackPostal;

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getCoordSysName() {
        return coordSysName;
    }

    public void setCoordSysName(String coordSysName) {
        this.coordSysName = coordSysName;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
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

    public String getFallbackGeo() {
        return fallbackGeo;
    }

    public void setFallbackGeo(String fallbackGeo) {
        this.fallbackGeo = fallbackGeo;
    }

    public String getFallbackPostal() {
        return fallbackPostal;
    }

    public void setFallbackPostal(String fallbackPostal) {
        this.fallbackPostal = fallbackPostal;
    }

    @Override
    public String toString() {
        // Prints every field in quotes, so a null field shows as 'null'.
        final StringBuilder sb = new StringBuilder("ReverseGeocodeParams{");
        sb.append("x='").append(x).append('\'');
        sb.append(", y='").append(y).append('\'');
        sb.append(", coordSysName='").append(coordSysName).append('\'');
        sb.append(", country='").append(country).append('\'');
        sb.append(", distance='").append(distance).append('\'');
        sb.append(", distanceUnits='").append(distanceUnits).append('\'');
        sb.append(", fallbackGeo='").append(fallbackGeo).append('\'');
        sb.append(", fallbackPostal='").append(fallbackPostal).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
