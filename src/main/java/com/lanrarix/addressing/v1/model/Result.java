package com.lanrarix.addressing.v1.model;

import com.lanrarix.geometry.geojson.Point;

import java.io.Serializable;
import java.util.Map;

/**
 * One candidate of an answer: the matched address, its formatted lines, its location and the
 * engine's additional fields.
 */
public class Result implements Serializable {

    /**
     * The same shape a client sends, so a matched address can be passed into another request.
     */
    private RequestAddress address;
    private String formattedStreetAddress;
    private String formattedLocationAddress;
    /**
     * A GeoJSON point written as [x, y]; may be null, since nothing here requires a location.
     */
    private Point location;
    /**
     * A free string; nothing here checks its form.
     */
    private String precisionCode;
    /**
     * Values are strings, so numeric fields arrive as text; null until set.
     */
    private Map<String, String> customFields;

    public RequestAddress getAddress() {
        return address;
    }

    public void setAddress(RequestAddress address) {
        this.address = address;
    }

    public String getFormattedStreetAddress() {
        return formattedStreetAddress;
    }

    public void setFormattedStreetAddress(String formattedStreetAddress) {
        this.formattedStreetAddress = formattedStreetAddress;
    }

    public String getFormattedLocationAddress() {
        return formattedLocationAddress;
    }

    public void setFormattedLocationAddress(String formattedLocationAddress) {
        this.formattedLocationAddress = formattedLocationAddress;
    }

    public Point getLocation() {
        return location;
    }

    public void setLocation(Point location) {
        this.location = location;
    }

    public String getPrecisionCode() {
        return precisionCode;
    }

    public void setPrecisionCode(String precisionCode) {
        this.precisionCode = precisionCode;
    }

    public Map<String, String> getCustomFields() {
        return customFields;
    }

    public void setCustomFields(Map<String, String> customFields) {
        this.customFields = customFields;
    }
}
