package com.zalberio.geocode.service;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Object holding the parameters for a <code>ConfiguredGeocoders</code> operation.
 */
class ConfiguredGeocoderRequest {
    /**
     * Country of interest for the ConfiguredGeocoders operation. Null leaves it unset.
     */
    private String country;

    /**
     * Name of the geocoder to ask about. Like country, it is copied into toString().
     */
    private String geocoderName;

    /**
     * Country of interest.
     */
    public String getCountry() {
        return country;
    }

    /**
     * @param country the country to set
     */
    public void setCountry(String country) {
        this.country = country;
    }

    public String getGeocoderName() {
        return geocoderName;
    }

    public void setGeocoderName(String geocoderName) {
        this.geocoderName = geocoderName;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        ToStringBuilder stringBuilder = new ToStringBuilder(this);
        stringBuilder.append("country", country);
        stringBuilder.append("geocoderName", geocoderName);
        return stringBuilder.toString();
    }

}
