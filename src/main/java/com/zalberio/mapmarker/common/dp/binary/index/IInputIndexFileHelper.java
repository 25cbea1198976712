/*
 * Supplies instances giving the key and value types of an index file's entries.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public interface IInputIndexFileHelper{

  MapMarkerIndexKey getIndexKeyType();

  MapMarkerIndexValue getIndexValueType();

}
