package com.zalberio.mapmarker.user;

/**
 * The Reverse Geocode API.
 */
public interface ReverseGeocodeAPI {
    /**
     * The standard reverse geocode type: street level reverse geocoding
     * specified in terms of a Location and a distance from the specified location.
     */
	public static final int TYPE_STANDARD = 0;

	/**
	 * Base value for custom reverse geocode types.
	 */
	public static final int CUSTOM_TYPE_BASE = 100;

        /**
         * Given a dictionary name and a location, returns a ReverseGeocodeResponse containing a list
         * of ReverseGeocodeCandidateAddress instances that satisfy the provided constraints.
         * @param dictionaryName the name of the dictionary to use
         * @param location the location of interest
         * @param constraints the IReverseGeocodeConstraints instance that specifies the geocoder parameters
         * @return The ReverseGeocodeResponse.
         * @throws MapMarkerException if a non-fatal error occurs during the geocode.
         * @throws MapMarkerFatalException if a fatal error occurs during the geocode.
         */
        public ReverseGeocodeResponse reverseGeocode(final String dictionaryName,
                final ReverseGeocodeLocation location,
                final IReverseGeocodeConstraints constraints) throws MapMarkerException, MapMarkerFatalException;

        /**
         * Given a geocode type, a dictionary name, and a location, returns a ReverseGeocodeResponse containing a list
         * of ReverseGeocodeCandidateAddress instances that satisfy the provided constraints.
         * @param geocodeType The geocode type.
         * @param dictionaryName the name of the dictionary to use
         * @param location the location of interest
         * @param constraints the IReverseGeocodeConstraints instance that specifies the geocoder parameters
         * @return The ReverseGeocodeResponse.
         * @throws MapMarkerException if a non-fatal error occurs during the geocode.
         * @throws MapMarkerFatalException if a fatal error occurs during the geocode.
         */
        public ReverseGeocodeResponse reverseGeocode(final int geocodeType,
        		final String dictionaryName,
                final ReverseGeocodeLocation location,
                final IReverseGeocodeConstraints constraints) throws MapMarkerException, MapMarkerFatalException;
}
