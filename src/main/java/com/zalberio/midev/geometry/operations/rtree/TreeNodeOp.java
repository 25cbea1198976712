package com.zalberio.midev.geometry.operations.rtree;

import com.zalberio.midev.geometry.operations.edge.Edge;
import com.zalberio.midev.geometry.util.VisitorResult;

/**
 * An interface to implement to operate on GeometryRTrees.
 */
public interface TreeNodeOp {
    /**
     * Operator call method to act on tree nodes.
     *
     * @param node The edge which can be operated upon.
     * @return The result of the operation.
     */
    VisitorResult call(Edge node);

    /**
     * Return the order in which to traverse the child nodes.
     *
     * @param child The children of the node for which we need to compute order.
     * @return The order in which we should traverse the child nodes.
     */
    int[] sortChild(TreeNode[] child);
}
