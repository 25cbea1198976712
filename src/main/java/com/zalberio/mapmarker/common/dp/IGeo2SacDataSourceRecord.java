package com.zalberio.mapmarker.common.dp;

/**
 * This represents a Geo2Sac data source record.
 */
public interface IGeo2SacDataSourceRecord extends ISacDataSourceRecord, IGeoDataSourceRecord, IAlternateGeoDataSourceRecord
{
}
