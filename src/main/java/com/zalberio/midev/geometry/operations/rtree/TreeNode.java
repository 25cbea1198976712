package com.zalberio.midev.geometry.operations.rtree;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.operations.edge.Edge;
import com.zalberio.midev.geometry.util.VisitorResult;
import com.zalberio.midev.util.DoubleRect;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Random;

/**
 * A node in the tree structure.
 */
public final class TreeNode implements Serializable {
    /*
     * Number of attempts to make when trying to find a good way to split the edges.
     */
    private static final int NUM_ATTEMPTS = 5;
    /*
     * Maximum number of edges in a node before we'll attempt to split the node.
     */
    private static final int SMALL_ENOUGH = 5;
    /*
     * The minimum number of edges which must be removed from a child after a split in order for the split to succeed.
     * Don't bother to split unless we're having a significant effect.
     */
    private static final int MIN_REDUCTION = 2;
    /*
     * A source of random numbers used for trying to find an optimum place to split.
     */
    private static final Random m_rand = new Random();

    /*
     * The bounds of the Edges contained in this node, or the bounds of all the edges contained in any child node.
     */
    private final DoubleRect m_bounds;
    /*
     * The 3 children which represent the split of this tree node, or null if this node has not yet been split.
     */
    private TreeNode[] m_children = null;
    /*
     * the Edges stored in this node, if it has not yet been split, or null otherwise.
     */
    private Edge[] m_datum;

    /**
     * Create a new tree node.
     *
     * @param datum The Edges to store in this node.
     * @param bounds The bounds of the Edges which will be stored in this node or any of its children.
     */
    TreeNode(Edge[] datum, DoubleRect bounds) {
        m_datum = datum;
        m_bounds = bounds;
    }

    /**
     * Gets the bounds of this node.
     *
     * @return The bounds of this node.
     */
    public DoubleRect getBounds(){
        return m_bounds;
    }

    /**
     * Compute the minimum bounding rectangle.
     * The existing bounds object is re-used and merged with the bounds of the children or edges.
     */
    private void computeMbr() {
        // Bounds are reset and rebuilt in place, so any holder of this rectangle sees the new
        // value.
        m_bounds.initBounds();
        if (m_children != null) {
            for (TreeNode node : m_children) {
                node.computeMbr();
                m_bounds.merge(node.m_bounds);
            }
        } else {
            for (Edge aDatum : m_datum) {
                m_bounds.merge(aDatum.getBounds());
            }
        }
    }

    /**
     * Search this node using the specified search MBR, and specified visitor.
     *
     * @param searchMbr The search MBR to use.
     * @param op The operator which is handling the search.
     * @return The result of the search. STOP if the operator stopped the search, CONTINUE otherwise.
     */
    VisitorResult searchNode(DoubleRect searchMbr, TreeNodeOp op) {
        // A node whose bounds miss the search box is skipped along with all edges below it.
        if (m_bounds.intersects(searchMbr)) {
            if (m_children == null) {
                for (Edge datum : m_datum) {
                    if (op.call(datum) == VisitorResult.STOP) {
                        return VisitorResult.STOP;
                    }
                }
            } else {
                // The operator may reorder the children, but each index it returns must be 0, 1 or
                // 2.
                int[] childOrder = op.sortChild(m_children);
                for (int child : childOrder) {
                    if (m_children[child].searchNode(searchMbr, op) == VisitorResult.STOP) {
                        return VisitorResult.STOP;
                    }
                }
            }
        }

        return VisitorResult.CONTINUE;
    }

    /**
     * Split this node if it makes sense to do so.
     */
    void trySplit() {
        // Only leaves holding more than SMALL_ENOUGH edges are split; split nodes have null data
        // and return here.
        if (m_datum == null || m_datum.length <= SMALL_ENOUGH) {
            return;
        }

        int preferredAxis = 0;
        // The longer side of the bounds is tried first, e.g. a 10 by 40 box starts with the Y
        // axis.
        if ((m_bounds.getMaxY() - m_bounds.getMinY()) > (m_bounds.getMaxX() - m_bounds.getMinX())) {
            preferredAxis = 1;
        }

        Splitter bestSplit = null;
        double best = Double.POSITIVE_INFINITY;
        int bestCount = 0;
        // Sample count grows with the square root of the edge count, up to NUM_ATTEMPTS; e.g. 12
        // edges give 3 tries, 100 give 5.
        int tries = Math.min((int)Math.sqrt(m_datum.length), NUM_ATTEMPTS);

        // Axes are tried until some split is accepted. Axis 2 matches no switch case, so it puts
        // every edge in bin 1 and is always a bad split.
        for (int axisIncrement = 0; bestSplit == null && axisIncrement < 3; axisIncrement++) {
            int axis = (preferredAxis + axisIncrement) % 3;
            for (int sample = 0; sample < tries; sample++) {
                Edge e = m_datum[m_rand.nextInt(m_datum.length)];
                // The split point is the center of a randomly chosen edge's bounds.
                DirectPosition splitPt = e.getBounds().center();

                Splitter s = new Splitter(this, splitPt, axis);
                // A dry run counts the bins without moving any edges.
                s.split(false);
                boolean badSplit = false;
                double maxBinWidth = 0;
                for (int i = 0; i < 3; i++) {
                    // A split fails when any bin keeps more than length minus MIN_REDUCTION edges,
                    // e.g. with 10 edges a bin of 9 fails.
                    if (s.m_binCount[i] > (m_datum.length - MIN_REDUCTION)) {
                        badSplit = true;
                    }
                    maxBinWidth = Math.max(maxBinWidth, s.m_binMbr[i].getMaxX() - s.m_binMbr[i].getMinX());
                    maxBinWidth = Math.max(maxBinWidth, s.m_binMbr[i].getMaxY() - s.m_binMbr[i].getMinY());
                }
                // Lower is better: the score is the widest side across all three bin rectangles.
                double score = maxBinWidth;

                if (!badSplit && (bestSplit == null || score < best)) {
                    // strict improvement
                    bestCount = 1;
                    bestSplit = s;
                    best = score;
                } else if (score == best) {
                    // With probability 1/bestCount, use this split
                    bestCount++;
                    // Reservoir sampling: each of the bestCount tied splits is kept with equal
                    // chance.
                    if (m_rand.nextDouble() < (1.0 / bestCount)) {
                        bestSplit = s;
                        best = score;
                    }
                }
            }
        }

        // No acceptable split was found, so this node stays a leaf.
        if (bestSplit == null) {
            return;
        }

        // Child arrays are sized from the dry-run counts so that split(true) fills them exactly.
        m_children = new TreeNode[] {
            new TreeNode(new Edge[bestSplit.m_binCount[0]], bestSplit.m_binMbr[0]),
            new TreeNode(new Edge[bestSplit.m_binCount[1]], bestSplit.m_binMbr[1]),
            new TreeNode(new Edge[bestSplit.m_binCount[2]], bestSplit.m_binMbr[2])
        };
        // This must use the same axis and point as the dry run, or the edge placement would differ
        // from the counts.
        bestSplit.split(true);
        m_datum = null;

        for (int i = 0; i < 3; i++) {
            // Each child splits recursively, and leaves of five or fewer edges stop.
            m_children[i].trySplit();
        }
    }



    /**
     * A class which moves edges from a node into the correct bins when splitting the node.
     */
    private static class Splitter {
        /*
         * The TreeNode which was split.
         */
        private final TreeNode m_treeNode;
        /*
         * The point on which to split the node.
         */
        private final DirectPosition m_split;
        /*
         * The split axis.
         */
        private final int m_axis;
        /*
         * Array of bin counts.
         */
        private final int[] m_binCount = new int[3];
        /*
         * Array of bin mbrs.
         */
        private final DoubleRect[] m_binMbr = new DoubleRect[3];

        /**
         * Create a new Splitter.
         *
         * @param treeNode The TreeNode which will be split.
         * @param splitPt The point on which to split the TreeNode.
         * @param splitAxis The axis on which to split the TreeNode.
         */
        Splitter(TreeNode treeNode, DirectPosition splitPt, int splitAxis) {
            m_treeNode = treeNode;
            m_split = splitPt;
            m_axis = splitAxis;
            for (int i = 0; i < m_binMbr.length; i++) {
                m_binMbr[i] = new DoubleRect();
            }
        }

        /**
         * Split this tree node.
         * @param doIt TRUE if the work should be done, FALSE if the work should not be done.
         * This is so that all the work doesn't need to be done running through possible split options.
         */
        void split(boolean doIt) {
            // Counts and rectangles are reset, so the same Splitter can run a dry pass and then
            // the real pass.
            Arrays.fill(m_binCount, 0);
            for (DoubleRect dr : m_binMbr) {
                dr.initBounds();
            }

            for (Edge edge : m_treeNode.m_datum) {
                // Edges that straddle the split point go in bin 1, which is also the bin for any
                // axis other than 0 or 1.
                int bin = 1;
                switch (m_axis) {
                case 0:
                    // Bin 2 holds edges lying wholly above the split coordinate and bin 0 those
                    // wholly below it.
                    if (edge.getBounds().getMinX() > m_split.getX()) {
                        bin = 2;
                    } else if (edge.getBounds().getMaxX() < m_split.getX()) {
                        bin = 0;
                    } else {
                        bin = 1;
                    }
                    break;
                case 1:
                    if (edge.getBounds().getMinY() > m_split.getY()) {
                        bin = 2;
                    } else if (edge.getBounds().getMaxY() < m_split.getY()) {
                        bin = 0;
                    } else {
                        bin = 1;
                    }
                    break;
                }
                if (doIt) {
                    // m_binCount works as the write index, so it is read before it is incremented.
                    m_treeNode.m_children[bin].m_datum[m_binCount[bin]] = edge;
                }
                m_binCount[bin]++;
                m_binMbr[bin].merge(edge.getBounds());
            }

            if (doIt) {
                m_treeNode.m_datum = null;
                for (TreeNode node : m_treeNode.m_children) {
                    // Child bounds are recomputed from the stored edges, replacing the rectangles
                    // built during the split.
                    node.computeMbr();
                }
            }
        }
    }

}
