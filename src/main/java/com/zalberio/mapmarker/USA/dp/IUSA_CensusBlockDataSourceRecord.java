/*
 * Adds an optional census block string to a data source record, offered as a presence test and a
 * getter.
 */
package com.zalberio.mapmarker.USA.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;

public interface IUSA_CensusBlockDataSourceRecord extends IDataSourceRecord {

    public boolean hasCensusBlock() throws DataSourceException;
    public String getCensusBlock() throws DataSourceException;

}
