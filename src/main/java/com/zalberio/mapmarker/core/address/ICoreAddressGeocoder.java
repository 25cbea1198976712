package com.zalberio.mapmarker.core.address;

import com.zalberio.mapmarker.core.geographic.IGeographicCentroidFilter;
import com.zalberio.mapmarker.core.matcher.IMatcher;
import com.zalberio.mapmarker.core.postal.IPostalCentroidFilter;

/**
 * ICoreAddressGeocoder - holds address-specific geocoding methods used by online/local match objects
 */
public interface ICoreAddressGeocoder {

    /**
     * Retrieve the matcher set into the geocoder.
     * @return the matcher
     */
    public IMatcher getMatcher();

    /**
     * set the matcher
     * @param matcher the matcher
     */
    public void setMatcher(IMatcher matcher);

    /**
     * set record of fallback to postal geography.
     * @param tf value
     */
    public void setPostalFallbackOccured(boolean tf);

    /**
     * return true if fallback to postal geography occurred.
     * @return value
     */
    public boolean getPostalFallbackOccured();

    /**
     * set record of fallback to geographic geography.
     * @param tf the value
     */
    public void setGeoFallbackOccured(boolean tf);

    /**
     * return true if fallback to geographic geography occurred.
     * @return value
     */
    public boolean getGeoFallbackOccured();

    /**
     * return true if we should prefer postal to geographic fall back
     * @return value
     */
    public boolean preferPostalFallBack();

    /**
     * Retrieve the street geocoder set into the handler.
     * @return the geocoder
     */
    public IStreetGeocoder getStreetGeocoder();


    /**
     * set the geocoder into the handler.
     * @param geo the geocoder
     */
    public void setStreetGeocoder(IStreetGeocoder geo);

    /**
     * set the postal centroid filter into the handler.
     * @param filter the centroid filter
     */
    public void setPostalCentroidFilter(IPostalCentroidFilter filter);

    /**
     * get the postal centroid filter.
     * @return the centroid filter
     */
    public IPostalCentroidFilter getPostalCentroidFilter();

    /**
     * set the geographic centroid filter into the handler.
     * @param filter the centroid filter
     */
    public void setGeographicCentroidFilter(IGeographicCentroidFilter filter);

    /**
     * get the geographic centroid filter.
     * @return the centroid filter
     */
    public IGeographicCentroidFilter getGeographicCentroidFilter();

}
