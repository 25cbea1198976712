/*
 * Prepared wrapper for a legacy arc. Its arc queries (angles, radii, center, bounding rectangle
 * and conversions to line strings or multi-curves) are forwarded to the wrapped ILegacyArc. The
 * representative-point methods also forward, including the setter and initializer, so changes made
 * through the wrapper land on the wrapped arc. The copy methods return new prepared arcs rather
 * than bare copies.
 */
package com.zalberio.midev.geometry.operations.edge.prepared;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.ILegacyArc;
import com.zalberio.midev.geometry.ILineString;
import com.zalberio.midev.geometry.IMultiCurve;
import com.zalberio.midev.geometry.IRectangle;
import com.zalberio.midev.geometry.InvalidGeometryException;
import com.zalberio.midev.geometry.InvalidGeometryOperationException;
import com.zalberio.midev.unit.Angle;
import com.zalberio.midev.unit.Length;

/**
 * The helper works from the non-legacy form of the arc, while these methods keep answering with
 * the original arc's values.
 */
final class PreparedLegacyArc extends AbstractPreparedGeometry<ILegacyArc>
    implements ILegacyArc {

    PreparedLegacyArc(ILegacyArc delegate, GeometryOperationsHelper helper) {
        super(delegate, helper);
    }

    /**
     * Shares this helper, so edges and rings already built for the original are reused by the
     * copy.
     */
    @Override
    public ILegacyArc getCopy() {
        return new PreparedLegacyArc(getDelegate().getCopy(), getHelper());
    }

    /**
     * The reprojected copy gets a new helper because its coordinates differ. Only the indexed flag
     * is kept.
     */
    @Override
    public ILegacyArc getCopy(CoordSys crs) {
        ILegacyArc copy = getDelegate().getCopy(crs);
        return new PreparedLegacyArc(copy,
            GeometryOperationsHelper.getInstance(copy, getHelper().isIndexed()));
    }

    @Override
    public ILineString asLineString() {
        return getDelegate().asLineString();
    }

    @Override
    public IRectangle getRectangle() {
        return getDelegate().getRectangle();
    }

    @Override
    public Angle getBeginAngle() {
        return getDelegate().getBeginAngle();
    }

    @Override
    public Angle getEndAngle() {
        return getDelegate().getEndAngle();
    }

    @Override
    public DirectPosition getCenter() {
        return getDelegate().getCenter();
    }

    @Override
    public DirectPosition getBeginPosition() {
        return getDelegate().getBeginPosition();
    }

    @Override
    public DirectPosition getEndPosition() {
        return getDelegate().getEndPosition();
    }

    @Override
    public Length getXRadius() {
        return getDelegate().getXRadius();
    }

    @Override
    public Length getYRadius() {
        return getDelegate().getYRadius();
    }

    /**
     * The resolution is passed through unchanged, and how it controls the point count is up to the
     * delegate.
     */
    @Override
    public ILineString asLineString(int resolution) {
        return getDelegate().asLineString(resolution);
    }

    @Override
    public IMultiCurve asMultiCurve() {
        return getDelegate().asMultiCurve();
    }

    @Override
    public IMultiCurve asMultiCurve(int resolution) {
        return getDelegate().asMultiCurve(resolution);
    }

    @Override
    public DirectPosition getRepresentativePoint() throws InvalidGeometryException {
        return getDelegate().getRepresentativePoint();
    }

    /**
     * Writes straight to the wrapped arc, since the wrapper keeps no copy of the representative
     * point.
     */
    @Override
    public void setRepresentativePoint(DirectPosition dp)
                                     throws InvalidGeometryException,
                                            InvalidGeometryOperationException {
        getDelegate().setRepresentativePoint(dp);
    }

    @Override
    public void initializeRepresentativePoint() throws InvalidGeometryException {
        // Forwards to the delegate, and any InvalidGeometryException it raises propagates
        // unchanged.
        getDelegate().initializeRepresentativePoint();
    }
}
