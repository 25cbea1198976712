package com.zalberio.midev.index.rtree;

import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.util.PublicAPI;

/**
 * A tree node.
 */
@PublicAPI
public interface IRTreeNode
{
    /**
     * @return aggregate bounding box of the child items.
     */
    Envelope getBounds();
    
    /**
     * Set the aggregate bounding box of the child items.
     * @param env aggregate bounding box of the child items.
     */
    void setBounds(Envelope env);

        /**
         * @return The distance of this node to the leaf nodes.
         * Leaf nodes have levels of 0.
         */
    int getLevel();

    /**
     * @param level The distance of this node to the leaf nodes.
     * Leaf nodes have levels of 0.
     */
    void setLevel(int level);

    /**
     * @return True if this node contains leaf nodes
     */
    boolean isLeaf();

    /**
     * @return The number of children.
     */
    int size();

    /**
     * @param offset Position of the desired child.
     * @return The specified child
     */
    Object getChild(int offset);

    /**
     * @param child Entry to be added.
     */
    void addChild(Object child);

    /**
     * Remove a child at the specified offset.
     * @param offset Zero based location of element to be removed.
     */
    void removeChild(int offset);

        /**
     * @return True if this is the root node.
     */
    boolean isRoot(); // if parent==null

    /**
     * @return the parent of this node.
     */
    IRTreeNode getParent();

    /**
     * Sets the parent of this node.
     * @param parent New parent.
     */
    void setParent(IRTreeNode parent);

    /**
     * Clear all childen.
     */
    void clear();
}
