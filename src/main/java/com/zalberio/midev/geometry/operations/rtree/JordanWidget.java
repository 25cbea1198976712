package com.zalberio.midev.geometry.operations.rtree;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.operations.cartesian.contains.RingContainsPoint;
import com.zalberio.midev.geometry.operations.edge.Edge;
import com.zalberio.midev.geometry.util.VisitorResult;

/**
 * Visits all the edges in the spatial index and updates a jordan count to determine if the point lies inside or outside
 */
public final class JordanWidget  implements TreeNodeOp {
    /**
     * The count needs every edge, so the order of children does not matter; this array is shared
     * and must not be modified.
     */
    private static final int[] SORT_CHILD_ORDER = new int[] {0, 1, 2};

    /*
     * X and Y coordinate for the point for the test
     */
    private final double m_dpX;
    private final double m_dpY;
    /*
     * Jordan Count
     */
    private int m_jordanCount = 0;

    /**
     * Create a new JordanWidget.
     *
     * @param dp The DirectPosition to test.
     */
    public JordanWidget(DirectPosition dp){
        m_dpX = dp.getX();
        m_dpY = dp.getY();
    }

    /**
     * Returns the final Jordan Count
     * @return the final Jordan Count
     */
    public int getJordanCount(){
        return m_jordanCount;
    }
    
    /**
     * Test whether the edge intersects the ray running left from the point
     *
     * @param node The edge to test with the point
     * @return CONTINUE
     */
    public VisitorResult call(Edge node){
        // Each crossing of the ray going left from the point adds one, so an odd final count means
        // the point lies inside.
        if (RingContainsPoint.intersectLeftRay(node.getPoint1().getX(), 
                node.getPoint1().getY(),
                node.getPoint2().getX(), 
                node.getPoint2().getY(),
                m_dpX, m_dpY)){
            m_jordanCount++;
        }
        
        // Never stops early, because skipping any edge would give a wrong parity.
        return VisitorResult.CONTINUE;
    }

    /**
     * Return the order in which to traverse the child nodes.
     *
     * @param child The children of the node for which we need to compute order.
     * @return The order in which we should traverse the child nodes.
     */
    public int[] sortChild(TreeNode[] child) {
        return SORT_CHILD_ORDER;
    }
}
