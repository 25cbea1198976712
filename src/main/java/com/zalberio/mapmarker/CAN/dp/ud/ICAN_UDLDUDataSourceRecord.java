/*
 * Lets a data source record report and supply an LDU value.
 */
package com.zalberio.mapmarker.CAN.dp.ud;

import com.zalberio.mapmarker.common.dp.DataSourceException;

public interface ICAN_UDLDUDataSourceRecord
{
    boolean hasLDU() throws DataSourceException;
    String getLDU() throws DataSourceException;
}
