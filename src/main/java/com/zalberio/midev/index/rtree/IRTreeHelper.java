package com.zalberio.midev.index.rtree;

import com.zalberio.midev.util.PublicAPI;

/**
 * An interface for the class which stores information about the RTree
 * Allows for various implementations.
 */
@PublicAPI
public interface IRTreeHelper
{
        /**
         * @return The root node.
         */
        IRTreeNode getRootNode();

        /**
         * Indicate the new root node.
         * @param node The node to set as root node.
         */
        void setAsRootNode(IRTreeNode node);

        /**
         * @return A new node in the RTree structure.
         */
        IRTreeNode createNode();

        /**
         * Indicate the specified node is no use and can be reclaimed.
         * @param node Node that can be re-used.
         */
        void deleteNode(IRTreeNode node);
        
        /**
         * @return The maximum number of child items any 1 node is allowed.
         */
        int getMaxNodeCapacity();

        /**
         * @return The minimum number of child items any 1 node is allowed.
         */
        int getMinNodeCapacity();

    /**
     * Clear the contents of the tree.
     */
    void clear();
}
