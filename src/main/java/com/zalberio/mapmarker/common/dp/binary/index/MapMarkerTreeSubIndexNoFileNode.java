package com.zalberio.mapmarker.common.dp.binary.index;

class MapMarkerTreeSubIndexNoFileNode extends BinaryTreeNode
{

   MapMarkerTreeSubIndexNoFileNode(TreeItem item)
    {
        super(item);
    }

    /**
     * Plain binary search tree lookup: smaller keys go left, larger go right.
     */
    public Object search(MapMarkerIndexKey key)
    {
        // check if we are at the sentinel node
        if (this == MapMarkerTreeSubIndexNoFile.z)
            return null;
        
        // get the difference between the keys
        int keyRelation = getItem().getKey().compareTo(key);

        // check if the key is found
        if (keyRelation == 0)
            return getItem().getValue();
        else if (keyRelation < 0)
            return ((MapMarkerTreeSubIndexNoFileNode)getRight()).search(key);
        else
            return ((MapMarkerTreeSubIndexNoFileNode)getLeft()).search(key);
    }

}
