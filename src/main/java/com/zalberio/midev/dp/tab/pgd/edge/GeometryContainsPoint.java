package com.zalberio.midev.dp.tab.pgd.edge;

import com.zalberio.midev.dp.tab.pgd.PGEdgeData;

/**
 * Point in polygon test on prepared edges.
 */
public final class GeometryContainsPoint {

    private GeometryContainsPoint() {
    }

    /**
     * Even-odd rule over all rings, so holes and separate parts count as they should; a point
     * exactly on an edge may count either way.
     */
    public static boolean contains(final PGEdgeData edgeData, final double x, final double y) {
        boolean inside = false;
        for (final double[] ring : edgeData.getRings()) {
            final int n = ring.length / 2;
            // j trails i by one and starts at the last point, so the closing edge from last to
            // first is tested too.
            for (int i = 0, j = n - 1; i < n; j = i++) {
                final double xi = ring[2 * i];
                final double yi = ring[2 * i + 1];
                final double xj = ring[2 * j];
                final double yj = ring[2 * j + 1];
                // The first test holds only when yi and yj differ, so the division never divides
                // by zero. Horizontal edges never toggle.
                if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
                    inside = !inside;
                }
            }
        }
        return inside;
    }
}
