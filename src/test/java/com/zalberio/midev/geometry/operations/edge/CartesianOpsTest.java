package com.zalberio.midev.geometry.operations.edge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.midev.geometry.DirectPosition;

import org.junit.jupiter.api.Test;

class CartesianOpsTest {

    @Test
    void nearlyCollinearOverlappingEdgesIntersectAlongTheShorterOne() {
        final EdgeFactory factory = new EdgeFactory(true);
        final Edge left = factory.newEdge(new DirectPosition(0, 0), new DirectPosition(10, 0));
        final Edge right = factory.newEdge(new DirectPosition(0, 0.001), new DirectPosition(5, 0.001));

        // The edges are 0.001 apart, inside the 0.01 tolerance, so they count as overlapping; the
        // overlap ends at x=5, where the shorter edge ends.
        final CartesianOps.EdgeIntersectsRelation relation = CartesianOps.relate(left, right, 0.01);
        assertTrue(relation.isIntersects());
        assertEquals(5, relation.getIntersectionEdge().getPoint2().getX(), 1e-9);
    }
}
