package com.zalberio.mapmarker.core.address;

/**
 * ICoreStreetIntersectionGeocoder - an interface defining a common api across all
 * the internal streetIntersectionGeocoders.
 */
public interface ICoreStreetIntersectionGeocoder {

    /**
     * Retrieve the intersection helper set into the handler.
     * @return the intersection helper
     */
    public IIntersectionHelper getIntersectionHelper();

    /**
     * Set the intersection helper into the handler
     * @param helper the helper
     */
    public void setIntersectionHelper(IIntersectionHelper helper);

    /**
     * return the streetIntersectionObject
     * @return the IStreetIntersectionGeocoder object
     */
    public IStreetIntersectionGeocoder getStreetIntersectionGeocoder();

    /**
     * return the streetSingleAddressGeocoder object
     * @return the IStreetSingleAddressGeocoder object
     */
    public IStreetSingleAddressGeocoder getStreetSingleAddressGeocoder();
}
