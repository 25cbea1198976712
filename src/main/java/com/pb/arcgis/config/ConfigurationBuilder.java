/*
 * Mutable holder that pairs an ESRIInfo with a geocode URL string through plain getters and
 * setters, with no validation.
 */
package com.pb.arcgis.config;

public class ConfigurationBuilder {

    /**
     * Package-private, so code in this package can read or write it without the setters.
     */
    ESRIInfo info;
    String geocodeURL;

    public ESRIInfo getInfo() {
        return info;
    }

    public void setInfo(ESRIInfo info) {
        this.info = info;
    }

    public String getGeocodeURL() {
        return geocodeURL;
    }

    public void setGeocodeURL(String geocodeURL) {
        this.geocodeURL = geocodeURL;
    }
}
