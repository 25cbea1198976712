package com.zalberio.mapmarker.AUS.utils;

/**
 *  GNAFAdressClass is used to store information about GNAF address class (e.g. building, property)
 */
public enum GNAFAddressClass {
    /**
     *  Represents address class of type Building.
     */
    ADDRESS_CLASS_A("A"),

    /**
     *  Represents address class of type Property.
     */
    ADDRESS_CLASS_P("P"),

    /**
     *  Represents address class of type Property Principal.
     */
    ADDRESS_CLASS_PP("PP"),

    /**
     *  Represents address class of type Property Secondary.
     */
    ADDRESS_CLASS_PS("PS"),

    /**
     *  Represents address class of type Building Principal.
     */
    ADDRESS_CLASS_AP("AP"),

    /**
     *  Represents address class of type Building Secondary.
     */
    ADDRESS_CLASS_AS("AS");

    /**
     *  The address class.
     */
    private final String m_addressClass;

    /** Constructs a GNAFAddressClass.
     *  @param addressClass The address class type.
     */
    GNAFAddressClass(String addressClass) {
        // Holds the short code that getGNAFAddressClass maps back to this constant, so the two
        // must stay in step.
        m_addressClass = addressClass;
    }

    /**
     * Returns the addressClass enum in String form (e.g. "A", "P", etc.).
     * @return the address class
     */
    public String getAddressClass() {
        return m_addressClass;
    }

    /** A valid class is: "A", "P", "PP", "PS", "AP" or "AS"
     * @param addressClass String which represents a GNAF address class (e.g. A).
     * @return valid GNAF class (e.g. ADDRESS_CLASS_A)
     */
    public static GNAFAddressClass getGNAFAddressClass(String addressClass) {
        // Matching is exact and case sensitive, so "a" or " A" fails; comparing against the
        // literal also makes a null input fall through to the exception rather than throw a
        // NullPointerException.
        if ("A".equals(addressClass)) {
            return ADDRESS_CLASS_A;
        } else if ("P".equals(addressClass)) {
            return ADDRESS_CLASS_P;
        } else if ("PP".equals(addressClass)) {
            return ADDRESS_CLASS_PP;
        } else if ("PS".equals(addressClass)) {
            return ADDRESS_CLASS_PS;
        } else if ("AP".equals(addressClass)) {
            return ADDRESS_CLASS_AP;
        } else if ("AS".equals(addressClass)) {
            return ADDRESS_CLASS_AS;
        } else {
            // Any unlisted value, including null and empty, is rejected here; a caller never gets
            // a null result from this method.
            throw new IllegalArgumentException(addressClass + " is not a valid addressClass value");
        }
    }
}
