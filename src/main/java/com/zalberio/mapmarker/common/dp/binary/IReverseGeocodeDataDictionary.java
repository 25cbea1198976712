/*
 * Declares the file extension used for street reverse-geocoding index files and a single lookup.
 * The lookup returns an iterator over spatial index values around a position, starting from the
 * given initial search radius.
 */
package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.dp.DataAccessRuntimeException;
import com.zalberio.mapmarker.common.dp.index.spatial.IRGIterator;
import com.zalberio.mapmarker.common.dp.index.spatial.binary.SpatialIndexValue;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.unit.Length;

public interface IReverseGeocodeDataDictionary
{
    //////////////////////////////////////////////////
    // Constants
    //////////////////////////////////////////////////
    public static final String STREET_RG_INDEX_EXT = "spx";
    
    //////////////////////////////////////////////////
    // Instance Methods
    //////////////////////////////////////////////////
    public IRGIterator<SpatialIndexValue> getStreetRGIterator(DirectPosition inDirectPosition, Length inInitialRadius) throws DataAccessRuntimeException;

}
