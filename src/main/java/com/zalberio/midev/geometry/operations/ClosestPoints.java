package com.zalberio.midev.geometry.operations;

import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.impl.Point;
import com.zalberio.midev.geometry.operations.distance.DistanceOp;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.util.PublicAPI;

@PublicAPI
public final class ClosestPoints {

    /**
     * All accessors read from this one result, so the points, distance and geometry always
     * describe the same operation.
     */
    private final DistanceOp.Result m_result;

    /**
     * Construct the closest points
     * @param result constructed from one of the distance operations.
     */
    ClosestPoints(DistanceOp.Result result) {
        m_result = result;
    }

    /**
     * Get the closest point on the first geometry.
     * @return point on first
     */
    public IPoint getFirstPoint() {
        // Each call builds a new Point in the spatial info of the result geometry, so callers
        // never share an instance; the left position belongs to the first geometry.
        return new Point(m_result.getGeometry().getSpatialInfo(), m_result.getPts().getLeft());
    }

    /**
     * Get the closest point on the second geometry.
     * @return point on second
     */
    public IPoint getSecondPoint() {
        // The right position belongs to the second geometry, mirroring getFirstPoint, and it
        // shares that spatial info.
        return new Point(m_result.getGeometry().getSpatialInfo(), m_result.getPts().getRight());
    }

    /**
     * Get the distance between the two closest points.
     * @return the smallest Length between the two closest points.
     */
    public Length getDistance() {
        return m_result.getLength();
    }

    /**
     * @return The result as a simple feature geometry.
     */
    public IFeatureGeometry asFeatureGeometry() {
        return m_result.getGeometry();
    }
}
