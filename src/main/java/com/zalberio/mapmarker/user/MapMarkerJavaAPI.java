package com.zalberio.mapmarker.user;

import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.utils.VersionDescriptor;

/**
 * This interface is the current JavaAPI.  A JavaAPI allows the user to perform MapMarker
 * operations from a JVM.
 */
public interface MapMarkerJavaAPI {
    /**
     * Geocode type for address geocoding.
     */
    public static final int GEOCODE_TYPE_ADDRESS = 0;

    /**
     * Geocode type for postal centroid geocoding.
     */
    public static final int GEOCODE_TYPE_POSTAL_CENTROID = 1;

    /**
     * Geocode type for point of interest centroid geocoding.
     */
    public static final int GEOCODE_TYPE_POINT_OF_INTEREST_CENTROID = 2;

    /**
     * Geocode type for geographic centroid geocoding.
     */
    public static final int GEOCODE_TYPE_GEOGRAPHIC_CENTROID = 4;

    /**
     * Geocode type for address standardization.
     */
    public static final int GEOCODE_TYPE_STANDARDIZE = 5;

    /**
     * Geocode type for browsing.
     */
    public static final int GEOCODE_TYPE_BROWSE = 6;

    /**
     * Base value for custom geocode types.
     */
    public static final int GEOCODE_TYPE_CUSTOM_BASE = 100;

    /**
     * Error code for an exception in the engine.
     */
    public static final int ERR_EXCEPTION_IN_ENGINE = 300;

    /**
     * Error code for a geocodable address that cannot be created.
     */
    public static final int ERR_CANT_CREATE_GEOCODABLE_ADDRESS = 301;

    /**
     * Error code for an unknown geocode type.
     */
    public static final int ERR_UNKNOWN_GEOCODE_TYPE = 302;

    /**
     * Error code for a null geocodable address.
     */
    public static final int ERR_NULL_GEOCODABLE_ADDRESS = 303;

    /**
     * Error code for a null result from the engine.
     */
    public static final int ERR_ENGINE_RESULT_NULL = 304;


    /**
     * Geocodes an InputAddress.
     * @param geocodeType see GEOCODE_TYPE* values for details.
     * @param in the InputAddress object to be geocoded.
     * @param constraints the constraint object expressing the geocoder parameters for this request.
     * @return ClientGeocodeResponse which is a List of ClientGeocodeCandidate objects.
     */
    public ClientGeocodeResponse geocode(final int geocodeType, final InputAddress in, final IGeocodeConstraints constraints) throws MapMarkerException, MapMarkerFatalException;

    /**
     * Geocodes an Address.
     * @param geocodeType see GEOCODE_TYPE* values for details.
     * @param in the Address object to be geocoded.
     * @param constraints the constraint object expressing the geocoder parameters for this request.
     * @return ClientGeocodeResponse which is a List of ClientGeocodeCandidate objects.
     */
    public ClientGeocodeResponse geocode(final int geocodeType, final Address in, final IGeocodeConstraints constraints) throws MapMarkerException, MapMarkerFatalException;

    /**
     * Returns the versions supported by this API.
     * @return the VersionDescriptor describing the supported versions.
     */
    public VersionDescriptor getSupportedVersions();

    /**
     * Returns the license information.
     * @return Currently returns a String array that is an implementation detail and may change.
     */
    public String[] getLicenseInformation();

    /** Returns the properties of the given dictionary.
     * @param dictName The name of the dictionary to get properties for.
     * @param constraints the constraint object expressing the geocoder parameters for this request.
     * @return IDictionarySearchOrder which is the dictionaries properties for the specified dictionary.
     */
    public IDictionarySearchOrder getDictionaryInformation(final String dictName, final IGeocodeConstraints constraints) throws MapMarkerException, MapMarkerFatalException;
}
