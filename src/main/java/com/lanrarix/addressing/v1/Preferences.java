package com.lanrarix.addressing.v1;

import com.lanrarix.addressing.v1.model.Distance;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Preferences of an addressing request. Every field is optional: a null field leaves the
 * configured default in place.
 */
public class Preferences implements Serializable {

    /**
     * Boxed throughout so null can mean "not given" and leave the default; callers must check for
     * null before unboxing, or they get NullPointerException.
     */
    private Integer maxResults;
    private Boolean returnAllInfo;
    private Boolean fallbackToGeographic;
    private Boolean fallbackToPostal;
    /**
     * A plain string: nothing here checks it against the known match modes.
     */
    private String matchMode;
    private Locale clientLocale;
    /**
     * Names the client coordinate system that originXY is given in.
     */
    private String clientCoordSysName;
    private Distance distance;
    /**
     * Each Distance carries its own unit, so the street and corner offsets may be in different
     * units.
     */
    private Distance streetOffset;
    private Distance cornerOffset;
    /**
     * Expected to hold two values, x then y; nothing here checks the size.
     */
    private List<Double> originXY;
    /**
     * Null asks for no extra fields, which leaves the default in place.
     */
    private List<String> returnOfAdditionalFields;
    private Map<String, String> customPreferences;

    public Integer getMaxResults() {
        return maxResults;
    }

    public void setMaxResults(Integer maxResults) {
        this.maxResults = maxResults;
    }

    /**
     * Boolean rather than boolean, so null reaches the caller; test it before using it as a
     * condition.
     */
    public Boolean isReturnAllInfo() {
        return returnAllInfo;
    }

    public void setReturnAllInfo(Boolean returnAllInfo) {
        this.returnAllInfo = returnAllInfo;
    }

    public Boolean isFallbackToGeographic() {
        return fallbackToGeographic;
    }

    public void setFallbackToGeographic(Boolean fallbackToGeographic) {
        this.fallbackToGeographic = fallbackToGeographic;
    }

    public Boolean isFallbackToPostal() {
        return fallbackToPostal;
    }

    public void setFallbackToPostal(Boolean fallbackToPostal) {
        this.fallbackToPostal = fallbackToPostal;
    }

    /**
     * The name of a match mode, such as "RELAXED".
     */
    public String getMatchMode() {
        return matchMode;
    }

    public void setMatchMode(String matchMode) {
        this.matchMode = matchMode;
    }

    public Locale getClientLocale() {
        return clientLocale;
    }

    public void setClientLocale(Locale clientLocale) {
        this.clientLocale = clientLocale;
    }

    public String getClientCoordSysName() {
        return clientCoordSysName;
    }

    public void setClientCoordSysName(String clientCoordSysName) {
        this.clientCoordSysName = clientCoordSysName;
    }

    public Distance getDistance() {
        return distance;
    }

    public void setDistance(Distance distance) {
        this.distance = distance;
    }

    public Distance getStreetOffset() {
        return streetOffset;
    }

    public void setStreetOffset(Distance streetOffset) {
        this.streetOffset = streetOffset;
    }

    public Distance getCornerOffset() {
        return cornerOffset;
    }

    public void setCornerOffset(Distance cornerOffset) {
        this.cornerOffset = cornerOffset;
    }

    /**
     * Origin of the search as [x, y] in the client coordinate system.
     */
    public List<Double> getOriginXY() {
        // Returns the list held, not a copy: a caller's changes to it show in these preferences.
        return originXY;
    }

    public void setOriginXY(List<Double> originXY) {
        this.originXY = originXY;
    }

    /**
     * Names of additional fields to return with each result.
     */
    public List<String> getReturnOfAdditionalFields() {
        // Returns the list held, not a copy.
        return returnOfAdditionalFields;
    }

    public void setReturnOfAdditionalFields(List<String> returnOfAdditionalFields) {
        this.returnOfAdditionalFields = returnOfAdditionalFields;
    }

    /**
     * Returns the map held, not a copy, so entries put into it change these preferences.
     */
    public Map<String, String> getCustomPreferences() {
        return customPreferences;
    }

    /**
     * Keeps the given map itself; later changes the caller makes to it show here.
     */
    public void setCustomPreferences(Map<String, String> customPreferences) {
        this.customPreferences = customPreferences;
    }
}
