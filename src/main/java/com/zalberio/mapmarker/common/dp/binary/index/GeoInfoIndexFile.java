package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * <p>
 * Abstract base class for geo info binary index files.
 * </p>
 *
 */
public abstract class GeoInfoIndexFile extends MapMarkerBinaryIndexFile
{
}
