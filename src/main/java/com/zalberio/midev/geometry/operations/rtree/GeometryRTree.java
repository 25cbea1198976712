package com.zalberio.midev.geometry.operations.rtree;

import com.zalberio.midev.geometry.operations.edge.Edge;
import com.zalberio.midev.geometry.operations.edge.EdgeList;
import com.zalberio.midev.util.DoubleRect;

import java.io.Serializable;
import java.util.List;

/**
 * A R-Tree structure to be used for spatial indexing of line segments.
 */
public final class GeometryRTree implements Serializable {
    private final TreeNode m_root;
    private final boolean m_isCartesian;

    /**
     * Create a new GeometryRTree from a list of edges.
     *
     * @param edgeList A list of edges which should be indexed.
     */
    public GeometryRTree(EdgeList edgeList) {
        // The cartesian flag is copied once; later changes to the edge list do not reach this
        // tree.
        m_isCartesian = edgeList.isCartesian();
        List<Edge> edges = edgeList.getEdges();
        // All edges start in the root with the list's bounds; trySplit then pushes them down
        // recursively.
        m_root = new TreeNode(edges.toArray(new Edge[edges.size()]), edgeList.getBounds());
        // A list of five or fewer edges stays a single leaf.
        m_root.trySplit();
    }

    /**
     * Tells whether this tree is a cartesian tree or not.
     *
     * @return TRUE if this tree is a cartesian tree.
     */
    public boolean isCartesian(){
        return m_isCartesian;
    }

    /**
     * Return the root node of this tree.
     *
     * @return The root node of this tree.
     */
    public TreeNode getRoot() {
        return m_root;
    }

    /**
     * Search this tree using the specified search MBR, and specified visitor.
     *
     * @param searchMbr The search MBR to use.
     * @param op The operator which is handling the search.
     */
    public void search(DoubleRect searchMbr, TreeNodeOp op){
        // Nothing is reported here; results are collected by the operator itself.
        m_root.searchNode(searchMbr, op);
    }
}
