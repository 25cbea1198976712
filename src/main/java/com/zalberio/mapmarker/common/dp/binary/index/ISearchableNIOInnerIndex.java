package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * an interface to be implemented by indexes that require searching.
 *
 */
public interface ISearchableNIOInnerIndex {
    /**
     * Returns the link for the given key in this index.
     */
    NIOInnerIndexLink search(MapMarkerIndexKey keyToFind) throws IndexAccessException;


}
