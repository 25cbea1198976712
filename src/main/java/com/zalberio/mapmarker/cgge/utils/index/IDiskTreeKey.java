/*
 * Tree key that can be serialized and ordered against other keys.
 */
package com.zalberio.mapmarker.cgge.utils.index;

import com.zalberio.mapmarker.cgge.utils.io.IDataItem;

public interface IDiskTreeKey extends IDataItem, Comparable<IDiskTreeKey> {
    
    public int hashCode();
}
