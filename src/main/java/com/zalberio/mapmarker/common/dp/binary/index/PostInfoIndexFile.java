package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * Base class for post info index files.
 */
public abstract class PostInfoIndexFile extends MapMarkerBinaryIndexFile
{
}
