package com.zalberio.midev.geometry;

import com.zalberio.midev.geometry.impl.Point;
import com.zalberio.midev.geometry.operations.contains.ContainsOp;

import java.util.Iterator;
import java.util.Random;

/**
 * Provides an Iterator that will generate points that are contained
 * within a polygon in a random manner.
 *
 *
 */
public final class PointInPolygonFactory implements Iterator<IPoint> {

    private final ContainsOp m_containsOp;
    private final SpatialInfo m_spatialInfo;
    private final Random m_random;
    private final double m_minLong;
    private final double m_minLat;
    private final double m_diffLong;
    private final double m_diffLat;
    
    static String PIPF_UNSUPPORTED_OP_MESSAGE =
        "PointInPolygonFactory has no underlying collection to remove from.";
    
    /**
     * Creates a factory for points within the given multi-polygon.
     *
     * @param multiPolygon a {@link com.zalberio.midev.geometry.IMultiPolygon} object
     */
    public PointInPolygonFactory(final IMultiPolygon multiPolygon) {
        m_containsOp = new ContainsOp(multiPolygon);
        m_spatialInfo = multiPolygon.getSpatialInfo();
        m_random = new Random();
        DirectPosition lowerLeft = multiPolygon.getEnvelope().getLowerLeft();
        DirectPosition upperRight = multiPolygon.getEnvelope().getUpperRight();
        // Long bounds come from Y and lat bounds from X, and min/max is taken so a reversed
        // envelope still gives non-negative spans.
        m_minLong = Math.min(lowerLeft.getY(), upperRight.getY());
        double maxLong = Math.max(lowerLeft.getY(), upperRight.getY());
        m_minLat = Math.min(lowerLeft.getX(), upperRight.getX());
        double maxLat = Math.max(lowerLeft.getX(), upperRight.getX());
        // A zero span (degenerate envelope) makes every candidate share that coordinate.
        m_diffLong = maxLong-m_minLong;
        m_diffLat = maxLat-m_minLat;
    }
    
    /**
     * Constant response, as we generate objects on demand
     *
     * @return always returns true
     */
    public boolean hasNext() {
        // The source never runs out, so callers must stop pulling points themselves.
        return true;
    }
    /**
     * Will produce a new random point within the polygon at each call.
     *
     * @return the next random point
     */
    public IPoint next() {
        double dpy;
        double dpx;
        IPoint point;
        // Rejection sampling: draw uniformly in the envelope and retry until the polygon contains
        // the point. A thin polygon needs many tries, and one whose interior is never hit never
        // returns.
        do {
            dpy = m_minLong + m_diffLong*m_random.nextDouble();
            dpx = m_minLat + m_diffLat*m_random.nextDouble();
            // Candidates carry the polygon's spatial info so the contains test compares them in
            // the same coordinate system.
            point = new Point(m_spatialInfo, new DirectPosition(dpx, dpy));
        } while (!m_containsOp.contains(point));
        return point;
    }
    
    /**
     * There is no backing collection, so removal always fails.
     */
    public void remove() throws UnsupportedOperationException {
        throw new UnsupportedOperationException(PIPF_UNSUPPORTED_OP_MESSAGE);
    }

}
