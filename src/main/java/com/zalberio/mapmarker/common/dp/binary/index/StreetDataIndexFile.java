/*
 * Abstract base for street data index files that adds nothing to MapMarkerBinaryIndexFile.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public abstract class StreetDataIndexFile extends MapMarkerBinaryIndexFile {
}
