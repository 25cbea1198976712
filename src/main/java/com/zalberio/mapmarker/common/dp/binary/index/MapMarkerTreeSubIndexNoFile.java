/*
 * Binary-tree sub-index searched entirely in memory. z is a shared sentinel whose children are
 * itself, and it stands in for every missing child.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class MapMarkerTreeSubIndexNoFile extends BinaryTree implements ISubIndex {
    

    static protected final MapMarkerTreeSubIndexNoFileNode z = new MapMarkerTreeSubIndexNoFileNode(null);
    
    static {
        z.attachLeft(z);
        z.attachRight(z);
    }
        
    public Object search(MapMarkerIndexKey key) {
        if (root == null)
            return null;
        return ((MapMarkerTreeSubIndexNoFileNode) root).search(key);
    }
    
}
