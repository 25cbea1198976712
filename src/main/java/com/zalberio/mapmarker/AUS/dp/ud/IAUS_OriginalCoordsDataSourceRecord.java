package com.zalberio.mapmarker.AUS.dp.ud;

import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * This interface represents the AUS original coordinates extensions to the range
 * data source record.
 */

public interface IAUS_OriginalCoordsDataSourceRecord 
{
    /**
     * Mapping of latitude and longitude must match; convertRangeRecord rejects a record where only
     * one is mapped.
     */
    public boolean hasOriginalLatitude() throws DataSourceException;
    
    public String getOriginalLatitude() throws DataSourceException;
    
    public boolean hasOriginalLongitude() throws DataSourceException;
    
    public String getOriginalLongitude() throws DataSourceException;
}
