/*
 * Prepared wrapper for a legacy ellipse. Its shape queries (center, corners, radii and conversions
 * to line strings or multi-polygons) and its representative-point methods are forwarded to the
 * wrapped ILegacyEllipse. The copy methods keep the prepared form: a plain copy shares this
 * helper, while a copy in another coordinate system gets a new helper with the same indexed flag.
 */
package com.zalberio.midev.geometry.operations.edge.prepared;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.ILegacyEllipse;
import com.zalberio.midev.geometry.ILineString;
import com.zalberio.midev.geometry.IMultiPolygon;
import com.zalberio.midev.geometry.InvalidGeometryException;
import com.zalberio.midev.geometry.InvalidGeometryOperationException;
import com.zalberio.midev.unit.Length;

/**
 * Edge data in the helper comes from the non-legacy conversion of this ellipse, not from
 * asLineString or asMultiPolygon.
 */
final class PreparedLegacyEllipse extends AbstractPreparedGeometry<ILegacyEllipse>
    implements ILegacyEllipse {

    PreparedLegacyEllipse(ILegacyEllipse delegate, GeometryOperationsHelper helper) {
        super(delegate, helper);
    }

    @Override
    public DirectPosition getCenter() {
        return getDelegate().getCenter();
    }

    @Override
    public DirectPosition getLowerLeft() {
        return getDelegate().getLowerLeft();
    }

    @Override
    public DirectPosition getUpperRight() {
        return getDelegate().getUpperRight();
    }

    @Override
    public Length getXRadius() {
        return getDelegate().getXRadius();
    }

    @Override
    public Length getYRadius() {
        return getDelegate().getYRadius();
    }

    @Override
    public ILineString asLineString() {
        return getDelegate().asLineString();
    }

    @Override
    public ILineString asLineString(int resolution) {
        return getDelegate().asLineString(resolution);
    }

    @Override
    public IMultiPolygon asMultiPolygon() {
        return getDelegate().asMultiPolygon();
    }

    /**
     * The resolution is passed through unchanged, and the delegate decides how it controls the
     * polygon's point count.
     */
    @Override
    public IMultiPolygon asMultiPolygon(int resolution) {
        return getDelegate().asMultiPolygon(resolution);
    }

    /**
     * Reusing the helper keeps the cached edges and rings, which match the copy's coordinates.
     */
    @Override
    public ILegacyEllipse getCopy() {
        return new PreparedLegacyEllipse(getDelegate().getCopy(), getHelper());
    }

    @Override
    public ILegacyEllipse getCopy(CoordSys crs) {
        // The copy in the new coordinate system is wrapped with a fresh helper, because the old
        // cached edges would not match its coordinates.
        ILegacyEllipse copy = getDelegate().getCopy(crs);
        return new PreparedLegacyEllipse(copy,
            GeometryOperationsHelper.getInstance(copy, getHelper().isIndexed()));
    }

    @Override
    public DirectPosition getRepresentativePoint() throws InvalidGeometryException {
        return getDelegate().getRepresentativePoint();
    }

    @Override
    public void setRepresentativePoint(DirectPosition dp)
                                     throws InvalidGeometryException,
                                            InvalidGeometryOperationException {
        // Writes straight to the wrapped ellipse, since the wrapper keeps no copy of the
        // representative point.
        getDelegate().setRepresentativePoint(dp);
    }

    @Override
    public void initializeRepresentativePoint() throws InvalidGeometryException {
        // Forwards to the delegate, and any InvalidGeometryException it raises propagates
        // unchanged.
        getDelegate().initializeRepresentativePoint();
    }
}
