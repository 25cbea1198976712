package com.zalberio.midev.dp.tab.pgd;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IPoint;

import java.util.List;

/**
 * The edges of one record's geometry as kept in a .PGD file: closed rings of x and y pairs in
 * the table's coordinates.
 */
public final class PGEdgeData {

    private final List<double[]> m_rings;

    public PGEdgeData(final PGEdgeDataReader reader, final long recordIndex) {
        // Rings are read once, here. Whatever readRings throws makes construction fail.
        m_rings = reader.readRings(recordIndex);
    }

    /**
     * @return each ring as x and y pairs; the last point joins back to the first
     */
    public List<double[]> getRings() {
        return m_rings;
    }

    /**
     * @return the point on the edges nearest to the given point, measured in the plane of the
     *         table's coordinates
     */
    public DirectPosition findNearestPoint(final IPoint point) {
        final double px = point.getX();
        final double py = point.getY();
        // Squared distances are compared, since the nearest point is the same without taking
        // square roots.
        double bestDistance = Double.POSITIVE_INFINITY;
        // With no rings, or only empty ones, no edge is met and both coordinates stay NaN.
        double bestX = Double.NaN;
        double bestY = Double.NaN;
        for (final double[] ring : m_rings) {
            final int n = ring.length / 2;
            for (int i = 0; i < n; i++) {
                final double x1 = ring[2 * i];
                final double y1 = ring[2 * i + 1];
                // Wrapping with % n joins the last point back to the first.
                final double x2 = ring[2 * ((i + 1) % n)];
                final double y2 = ring[2 * ((i + 1) % n) + 1];
                final double dx = x2 - x1;
                final double dy = y2 - y1;
                final double lengthSquared = dx * dx + dy * dy;
                // A zero-length edge has no direction, so its start point is the candidate.
                double t = lengthSquared == 0.0 ? 0.0 : ((px - x1) * dx + (py - y1) * dy) / lengthSquared;
                // Clamping keeps the candidate on the edge. For example, t = 1.5 lies past (x2,
                // y2), so the end point is used.
                t = Math.max(0.0, Math.min(1.0, t));
                final double x = x1 + t * dx;
                final double y = y1 + t * dy;
                final double distance = (x - px) * (x - px) + (y - py) * (y - py);
                // Strictly less, so on a tie the first edge met is kept.
                if (distance < bestDistance) {
                    bestDistance = distance;
                    bestX = x;
                    bestY = y;
                }
            }
        }
        return new DirectPosition(bestX, bestY);
    }
}
