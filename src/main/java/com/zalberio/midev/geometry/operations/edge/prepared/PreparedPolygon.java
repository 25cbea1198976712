/*
 * Presents a polygon as a prepared geometry: the wrapped polygon and a GeometryOperationsHelper go
 * to the base class, and every query except the point test is forwarded unchanged to the wrapped
 * polygon. Copies are wrapped again so they stay prepared, while the point test runs on the
 * wrapper itself.
 */
package com.zalberio.midev.geometry.operations.edge.prepared;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.IPolygon;
import com.zalberio.midev.geometry.IRing;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.operations.cartesian.contains.PolygonContainsPoint;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;

import java.util.Iterator;

/**
 * A helper for the {@link PreparedGeometryFactory#prepare(IGeometry, boolean)} method.  This is the
 * polygon implementation.
 *
 * The class does not attempt to store any state.
 */
final class PreparedPolygon
        extends AbstractPreparedGeometry<IPolygon>
        implements IPolygon {
    /**
     * The delegate and helper are handed to the base class, whose getDelegate() and getHelper()
     * the methods below read.
     */
    PreparedPolygon(final IPolygon delegate,
                    final GeometryOperationsHelper helper) {
        super(delegate, helper);
    }

    @Override
    public IRing getExteriorRing() {
        return getDelegate().getExteriorRing();
    }

    @Override
    public Iterator<IRing> getInteriorRingIterator() {
        return getDelegate().getInteriorRingIterator();
    }

    @Override
    public int getInteriorRingCount() {
        return getDelegate().getInteriorRingCount();
    }

    @Override
    public IPolygon getCopy(final CoordSys crs) {
        final IPolygon copy = getDelegate().getCopy(crs);
        return new PreparedPolygon(copy, GeometryOperationsHelper.getInstance(copy, getHelper().isIndexed()));
    }

    @Override
    public IPolygon getCopy() {
        return new PreparedPolygon(getDelegate().getCopy(), getHelper());
    }

    @Override
    public boolean zSet() {
        return getDelegate().zSet();
    }

    @Override
    public boolean zAllSet() {
        return getDelegate().zAllSet();
    }

    @Override
    public boolean mSet() {
        return getDelegate().mSet();
    }

    @Override
    public boolean mAllSet() {
        return getDelegate().mAllSet();
    }

    @Override
    public int getDimension() {
        return getDelegate().getDimension();
    }

    @Override
    public Envelope getEnvelope() {
        return getDelegate().getEnvelope();
    }

    @Override
    public boolean isEmpty() {
        return getDelegate().isEmpty();
    }

    @Override
    public SpatialInfo getSpatialInfo() {
        return getDelegate().getSpatialInfo();
    }

    @Override
    public CoordSys getCoordSys() {
        return getDelegate().getCoordSys();
    }

    @Override
    public GeometryType getType() {
        return getDelegate().getType();
    }

    @Override
    public boolean isTransient() {
        return getDelegate().isTransient();
    }

    @Override
    public boolean contains(final DirectPosition dp) {
        return PolygonContainsPoint.contains(this, dp);
    }

    @Override
    public Area getArea(final ComputationType ct) {
        return getDelegate().getArea(ct);
    }

    @Override
    public Length getPerimeter(final ComputationType ct) {
        return getDelegate().getPerimeter(ct);
    }
}
