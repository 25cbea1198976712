package com.zalberio.midev.geometry.operations.intersects;

import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.operations.cartesian.intersects.CartesianIntersects;
import com.zalberio.midev.geometry.operations.edge.prepared.IPreparedGeometry;
import com.zalberio.midev.geometry.operations.edge.prepared.PreparedGeometryFactory;

/**
 * The intersects operation.  For a given geometry.
 */
public final class IntersectsOp {
    private final IPreparedGeometry m_geometry;

    /**
     * Create an intersects operation for the source geometry.
     *
     * @param geometry The source geometry.
     */
    public IntersectsOp(final IGeometry geometry) {
        // The source is prepared once with an index, so repeated intersects calls against
        // different targets reuse the same prepared data.
        m_geometry = PreparedGeometryFactory.prepare(geometry, true);
    }

    /**
     * Determine if the geometry intersects the target geometry.
     *
     * @param geometry The target geometry.
     *
     * @return <code>true</code> if the source geometry intersects the target geometry.  <code>false</code> otherwise.
     */
    public boolean intersects(final IGeometry geometry) {
        return intersects(m_geometry, geometry);
    }

    /**
     * Determine if the source geometry intersects the target geometry.
     *
     * @param one The source geometry.
     * @param two The target geometry.
     *
     * @return <code>true</code> if the source geometry intersects the target geometry.  <code>false</code> otherwise.
     */
    public static boolean intersects(final IGeometry one,
                                     IGeometry two) {
        // The target is brought into the source's coordinate system before the Cartesian test,
        // since that test compares coordinates directly.
        two = GeometryUtilities.convertIfNecessary(two, one.getCoordSys());
        return CartesianIntersects.intersects(one, two);
    }
}
