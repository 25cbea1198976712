/*
 * Terminal tree helper for NIO sub-indexes whose keys are ShortIndexKey objects; it reports
 * multi-value support while reading each value as a MapMarkerIndexSingleValue.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class ShortKeyMultiValueTerminalNIOInnerSubIndexHelper extends AbstractTreeNIOInnerSubIndexHelper {
    public boolean supportsMultiValue() {
        return true;
    }

    public MapMarkerIndexKey getIndexKeyType() {
        return new ShortIndexKey();
    }

    public MapMarkerIndexValue getIndexValueType() {
        return new MapMarkerIndexSingleValue();
    }
}
