package com.zalberio.mapmarker.AUS.dp.ud;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;

/**
 * This interface represents the AUS specific data source extensions to the range
 * data source record.
 */
public interface IAUS_UDRangeDataSourceRecord extends IRangeDataSourceRecord 
{
    /**
     * convertRangeRecord casts every range input to this type; a null result means no original
     * coordinates.
     */
    public IAUS_OriginalCoordsDataSourceRecord getOriginalCoordsRecord() throws DataSourceException;
}
