package com.zalberio.geocode.service;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Object containing the parameters necessary to usefully define the scope when
 * requesting information about what a Geocode service instance is capable of.
 * <p/>
 * <b>Note</b> The <code>country</code> parameter does not directly relate to
 * the <code>country</code> parameter in, say, a {@link Candidate} object. Here
 * you would provide a country code. Whereas it makes sense to say something like <code>"uk"</code> for the object
 * in a candidate address, you would need to say <code>"gbr"</code>.
 */
public class CapabilitiesRequest {
    /**
     * Holds a country code such as "gbr", not the country value used in a candidate address.
     */
    private String country;

    /**
     * Null means no particular operation is to be described.
     */
    private String operationToDescribe;

    /**
     * Null means no particular class is to be described.
     */
    private String classToDescribe;

    /**
     * Country of interest.
     */
    public String getCountry() {
        return country;
    }
    /**
     * Expects a country code, for example "gbr" rather than "uk".
     */
    public void setCountry(String countryCode) {
        country = countryCode;
    }

    /**
     * Return the operation for which information is required. Pass a null to
     * indicate that information is not required about a particular operation.
     *
     * @return name of the operation. Example of name values:
     *         <code>ReverseGeocode</code>, <code>BatchGeocode</code>.
     */
    public String getOperationToDescribe() {
        return operationToDescribe;
    }

    /**
     * @param operationToDescribe
     *       the operationToDescribe to set
     */
    public void setOperationToDescribe(String operationToDescribe) {
        this.operationToDescribe = operationToDescribe;
    }

    /**
     * Return the class for which information is required. Pass a null to
     * indicate that information is not required about a particular
     * class.
     *
     *
     * @return name of the class. Example of class names:
     *         <code>Preferences</code>, <code>Properties</code>.
     */
    public String getClassToDescribe() {
        return classToDescribe;
    }

    /**
     * @param classToDescribe
     *            the classToDescribe to set
     */
    public void setClassToDescribe(String classToDescribe) {
        this.classToDescribe = classToDescribe;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // All three fields are listed, including nulls, so an unscoped request is visible in logs.
        ToStringBuilder stringBuilder = new ToStringBuilder(this);
        stringBuilder.append("country", country);
        stringBuilder.append("operationToDescribe", operationToDescribe);
        stringBuilder.append("classToDescribe", classToDescribe);
        return stringBuilder.toString();
    }


}
