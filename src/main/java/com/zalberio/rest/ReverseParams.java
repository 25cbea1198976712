/*
 * Carries the parameters of a reverse-geocode request as plain strings, exposed through getters
 * and setters and printed by reflection in toString.
 */
package com.zalberio.rest;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * reverse geocode input.
 */
public class ReverseParams implements Serializable {

    /**
     * Every field is kept as the raw string it was set to, with no parsing or validation, so a
     * parameter that is never set stays null.
     */
    private String f;
    private String location;

    private String callback;

    private String outSR;

    private String returnIntersection;

    public String getReturnIntersection() {
        return returnIntersection;
    }

    public void setReturnIntersection(String returnIntersection) {
        this.returnIntersection = returnIntersection;
    }

    public String getOutSR() {
        return outSR;
    }

    public void setOutSR(String outSR) {
        this.outSR = outSR;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getF() {
        return f;
    }

    public void setF(String f) {
        this.f = f;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public String toString() {
        // Reflection lists every field with its current value, nulls included, so fields added
        // later appear without changing this method.
        return ToStringBuilder.reflectionToString(this);
    }
}
