package com.zalberio.mapmarker.FRA.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;

/**
 * Derived interface from common DataSourceRecord interface for FRA.
 */
public interface IFRA_SegmentDataSourceRecord 
extends ISegmentDataSourceRecord
{
    /**
     * Callers read getInseeCode only after hasInseeCode returns true.
     */
    boolean hasInseeCode() throws DataSourceException;
    String getInseeCode() throws DataSourceException;
}
