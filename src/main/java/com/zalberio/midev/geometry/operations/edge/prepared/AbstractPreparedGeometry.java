/*
 * Wraps a geometry so that it is both an IPreparedGeometry and an IGeometry, and pairs it with the
 * GeometryOperationsHelper that holds its prepared data. Every IGeometry query is passed straight
 * to the wrapped geometry, and getHelper exposes the helper that edge operations read. Subclasses
 * add the methods of their own geometry type and must supply both getCopy variants, so that copies
 * come back as prepared wrappers and not as bare geometries.
 */
package com.zalberio.midev.geometry.operations.edge.prepared;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;

/**
 * This is a delegation base class used by the other prepared geometry classes to
 * delegate the standard IGeometry interface.
 */
abstract class AbstractPreparedGeometry<T extends IGeometry> implements IPreparedGeometry, IGeometry {
    /**
     * The wrapped geometry. All geometry queries are answered by it, and the wrapper itself stores
     * no geometry state.
     */
    private final T m_delegate;
    /**
     * Holds the cached edges, rings and points for the delegate. Subclasses can share it with
     * copies or replace it.
     */
    private final GeometryOperationsHelper m_helper;

    /**
     * Neither argument is checked, so a null delegate only fails later, on the first forwarded
     * call.
     */
    public AbstractPreparedGeometry(T delegate, GeometryOperationsHelper helper) {
        m_delegate = delegate;
        m_helper = helper;
    }

    protected T getDelegate() {
        return m_delegate;
    }

    @Override
    public GeometryOperationsHelper getHelper() {
        return m_helper;
    }

    @Override
    public boolean zSet() {
        return m_delegate.zSet();
    }

    @Override
    public boolean zAllSet() {
        return m_delegate.zAllSet();
    }

    @Override
    public boolean mSet() {
        return m_delegate.mSet();
    }

    @Override
    public boolean mAllSet() {
        return m_delegate.mAllSet();
    }

    @Override
    public int getDimension() {
        return m_delegate.getDimension();
    }

    @Override
    public Envelope getEnvelope() {
        return m_delegate.getEnvelope();
    }

    @Override
    public boolean isEmpty() {
        return m_delegate.isEmpty();
    }

    @Override
    public SpatialInfo getSpatialInfo() {
        return m_delegate.getSpatialInfo();
    }

    @Override
    public CoordSys getCoordSys() {
        return m_delegate.getCoordSys();
    }

    @Override
    public GeometryType getType() {
        return m_delegate.getType();
    }

    @Override
    public boolean isTransient() {
        return m_delegate.isTransient();
    }

    @Override
    public boolean contains(DirectPosition dp) {
        return m_delegate.contains(dp);
    }

    /**
     * Abstract so that each subclass returns its own prepared type and decides whether the copy
     * keeps this helper or gets a new one.
     */
    @Override
    public abstract IGeometry getCopy();

    @Override
    public abstract IGeometry getCopy(CoordSys crs);

    @Override
    public Area getArea(ComputationType ct) {
        return m_delegate.getArea(ct);
    }

    @Override
    public Length getPerimeter(ComputationType ct) {
        return m_delegate.getPerimeter(ct);
    }
}
