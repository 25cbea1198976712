/*
 * Extends a range data source record with low and high ZIP+4 strings.
 */
package com.zalberio.mapmarker.USA.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;

public interface IUSA_RangeDataSourceRecord extends IRangeDataSourceRecord {

    /**
     * Each end is a pair of a presence test and a getter, and both can throw DataSourceException.
     */
    public boolean hasLowZipPlus4() throws DataSourceException;
    public String getLowZipPlus4() throws DataSourceException;


    public boolean hasHighZipPlus4() throws DataSourceException;
    public String getHighZipPlus4() throws DataSourceException;



}
