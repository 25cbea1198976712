package com.zalberio.mapmarker.CAN.dp.merge;

import com.zalberio.mapmarker.common.dp.DataSourceException;

import java.util.Collection;

/*
 * An IMergeSource is an object that returns a collection of ICombinedRecords given the appropriate information
 */
public interface IMergeSource
{
    /**
     * An IMergeSource is an object that returns a collection of ICombinedRecords
     * given the appropriate information
     * @param FSA the FSA of the area the record should be in.
     * @param streetName The name of the street.
     * @param urbanUri The urban URI to get data for.
     * @return A Collection of ICombinedRecords that are available in the given area. Callers should
     * tolerate empty and null collections.
     * @throws DataSourceException if the underlying data cannot be accessed.
     */
    Collection getMergeData(String FSA, String streetName, String urbanUri) throws
        DataSourceException;
}
