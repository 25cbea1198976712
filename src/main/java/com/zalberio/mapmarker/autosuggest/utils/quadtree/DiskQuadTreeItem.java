package com.zalberio.mapmarker.autosuggest.utils.quadtree;

import com.zalberio.mapmarker.cgge.utils.io.IDataItem;

/**
 * A type of item that can be stored in a DiskQuadTree
 */
public interface DiskQuadTreeItem extends IDataItem, IQuadTreeItem {

}
