package com.zalberio.mapmarker.common.dp;

/**
 * This represents a Post Info data source record.
 */
public interface IPostInfoDataSourceRecord extends ICentroidDataSourceRecord, IPostalDataSourceRecord, IGeoDataSourceRecord
{
}
