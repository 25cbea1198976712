/*
 * Wraps a rectangle with a GeometryOperationsHelper so it can serve as a prepared geometry,
 * forwarding each rectangle query to the wrapped rectangle. Copies are wrapped again, and the
 * representative point is read and set on the wrapped rectangle, so the wrapper keeps none of it.
 */
package com.zalberio.midev.geometry.operations.edge.prepared;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IMultiPolygon;
import com.zalberio.midev.geometry.IRectangle;
import com.zalberio.midev.geometry.InvalidGeometryException;
import com.zalberio.midev.geometry.InvalidGeometryOperationException;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;

/**
 * A helper for the {@link PreparedGeometryFactory#prepare(IGeometry, boolean)} method.  This implementation is for
 * a rectangle.
 *
 * The class does not contain any state.
 */
final class PreparedRectangle
        extends AbstractPreparedGeometry<IRectangle>
        implements IRectangle {
    PreparedRectangle(final IRectangle delegate,
                      final GeometryOperationsHelper helper) {
        super(delegate, helper);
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
    public Length getWidth(final ComputationType ct) {
        return getDelegate().getWidth(ct);
    }

    @Override
    public Length getHeight(final ComputationType ct) {
        return getDelegate().getHeight(ct);
    }

    @Override
    public IMultiPolygon asMultiPolygon() {
        return getDelegate().asMultiPolygon();
    }

    @Override
    public IRectangle getCopy() {
        return new PreparedRectangle(getDelegate().getCopy(), getHelper());
    }

    @Override
    public IRectangle getCopy(final CoordSys crs) {
        final IRectangle copy = getDelegate().getCopy(crs);
        return new PreparedRectangle(copy, GeometryOperationsHelper.getInstance(copy, getHelper().isIndexed()));
    }

    @Override
    public DirectPosition getRepresentativePoint()
            throws InvalidGeometryException {
        return getDelegate().getRepresentativePoint();
    }

    @Override
    public void setRepresentativePoint(final DirectPosition dp)
            throws InvalidGeometryException, InvalidGeometryOperationException {
        getDelegate().setRepresentativePoint(dp);
    }

    @Override
    public void initializeRepresentativePoint()
            throws InvalidGeometryException {
        getDelegate().initializeRepresentativePoint();
    }
}
