package com.zalberio.mapmarker.XWG.utils;

import java.util.Collection;

/**
 * Provides access to alternate values for area-names
 */
public interface IAlternatesProvider
{
    /**
     * Provides the possible alternates for the area name
     * @param areaName name of the area that we are seeking prospective alternate values.
     *          The area name may not be kosher but we check as best we can
     * @return  the possible alternates for the given area name. This method will return
     *          an empty collection if either the param is null or there are no alternates.
     *          The collection cannot be modified
     */
    public Collection<String> getAlternates(String areaName);

    /**
     * This method is a convenience method: given a possible alternate, find
     * the key it was associated with.
     * @param value the value to find the key for
     * @return  a possibly null key
     */
    public String getKeyForAlternate(String value);
}
