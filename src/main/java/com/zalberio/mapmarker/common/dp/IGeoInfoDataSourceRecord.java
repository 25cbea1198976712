package com.zalberio.mapmarker.common.dp;

/**
 * This represents a geoInfo data source record.
 */
public interface IGeoInfoDataSourceRecord extends ICentroidDataSourceRecord, IGeoDataSourceRecord, IAlternateGeoDataSourceRecord
{
}
