package com.zalberio.mapmarker.common.dp;

/**
 * This represents a Post2Sac data source record.
 */
public interface IPost2SacDataSourceRecord extends ISacDataSourceRecord, IPostalDataSourceRecord
{
}
