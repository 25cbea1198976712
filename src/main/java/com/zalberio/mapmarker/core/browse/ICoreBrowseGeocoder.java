package com.zalberio.mapmarker.core.browse;

/**
 * Gives access to the filter used by the browse geocoder.
 */
public interface ICoreBrowseGeocoder{	
    /**
     * @return IBrowseFilter
     */
    public IBrowseFilter getBrowseFilter();
    
    /**
     * @param object IBrowseFilter
     */
    public void setBrowseFilter(IBrowseFilter object);      
}
