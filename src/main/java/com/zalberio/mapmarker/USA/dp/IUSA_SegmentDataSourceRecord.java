/*
 * Extends a segment data source record with census block strings for the left and right sides.
 * Each side is a presence test paired with a getter, and either can throw DataSourceException.
 */
package com.zalberio.mapmarker.USA.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;

public interface IUSA_SegmentDataSourceRecord extends ISegmentDataSourceRecord {


  // -------------- left census block --------------


    public boolean hasLeftCensusBlock() throws DataSourceException;
    public String getLeftCensusBlock() throws DataSourceException;

    // -------------- right census block --------------



    public boolean hasRightCensusBlock() throws DataSourceException;
    public String getRightCensusBlock() throws DataSourceException;


}
