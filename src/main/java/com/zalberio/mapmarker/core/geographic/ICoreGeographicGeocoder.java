package com.zalberio.mapmarker.core.geographic;

/**
 * Configuration of a geographic geocoder: the matcher used to score candidates and the filter
 * applied to centroid close matches.
 */
public interface ICoreGeographicGeocoder 
{
    
    /**
     * Sets the geographic matcher to use when geocoding geographics.
     * 
     * @param aGeographicMatcher the geographic matcher
     */
    void setGeographicMatcher(IGeographicMatcher aGeographicMatcher);

    /**
     * Returns the geographic matcher that should be used when geocoding
     * geographic addresses.
     * @return geographic matcher
     */
    IGeographicMatcher getGeographicMatcher();
    
    /**
     * Sets the geographic centroid filter.
     * @param filter the geographic centroid filter
     */
    void setGeographicCentroidFilter(IGeographicCentroidFilter filter);
    
    /**
     * @return The current geographic centroid filter.
     */
    IGeographicCentroidFilter getGeographicCentroidFilter();
    
}
