/*
 * Prepared wrapper for a curve. Each curve query is forwarded to the wrapped ICurve, while the
 * IGeometry part comes from the base class. reverse and the two getCopy methods wrap their results
 * again, so callers never lose the prepared form. Which helper a result gets depends on whether
 * its coordinates are the same as this curve's.
 */
package com.zalberio.midev.geometry.operations.edge.prepared;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.ICurve;
import com.zalberio.midev.geometry.ICurveSegment;
import com.zalberio.midev.geometry.ILineString;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;

import java.util.Iterator;

final class PreparedCurve extends AbstractPreparedGeometry<ICurve> implements ICurve {

    PreparedCurve(ICurve delegate, GeometryOperationsHelper helper) {
        super(delegate, helper);
    }

    @Override
    public DirectPosition getStartPosition() {
        return getDelegate().getStartPosition();
    }

    @Override
    public DirectPosition getEndPosition() {
        return getDelegate().getEndPosition();
    }

    @Override
    public boolean isLinear() {
        return getDelegate().isLinear();
    }

    @Override
    public Length getStartDistance(ComputationType ct) {
        return getDelegate().getStartDistance(ct);
    }

    @Override
    public Length getEndDistance(ComputationType ct) {
        return getDelegate().getEndDistance(ct);
    }

    @Override
    public DirectPosition getPointForDistance(Length len) {
        return getDelegate().getPointForDistance(len);
    }

    @Override
    public boolean isClosed() {
        return getDelegate().isClosed();
    }

    @Override
    public int getCurveSegmentCount() {
        return getDelegate().getCurveSegmentCount();
    }

    @Override
    public ICurveSegment getCurveSegment(int i) {
        return getDelegate().getCurveSegment(i);
    }

    /**
     * The reversed curve is wrapped again so it stays prepared, and it shares this helper and
     * everything it has cached.
     */
    @Override
    public ICurve reverse() {
        return new PreparedCurve(getDelegate().reverse(), getHelper());
    }

    @Override
    public Length getLength(ComputationType ct) {
        return getDelegate().getLength(ct);
    }

    @Override
    public ILineString asLineString() {
        return getDelegate().asLineString();
    }

    @Override
    public ILineString asLineString(Length maxSpacing, Length maxOffset) {
        return getDelegate().asLineString(maxSpacing, maxOffset);
    }

    /**
     * Iterates the delegate's segments directly. The segments themselves are not wrapped.
     */
    @Override
    public Iterator<ICurveSegment> iterator() {
        return getDelegate().iterator();
    }

    /**
     * The plain copy reuses this helper, so edges, rings and indexes built for the original serve
     * the copy without being rebuilt.
     */
    @Override
    public ICurve getCopy() {
        return new PreparedCurve(getDelegate().getCopy(), getHelper());
    }

    /**
     * Copying into another coordinate system gives new coordinates, so a new helper is made for
     * the copy. Only the indexed flag is carried over from this one.
     */
    @Override
    public ICurve getCopy(CoordSys crs) {
        ICurve copy = getDelegate().getCopy(crs);
        return new PreparedCurve(copy,
                                 GeometryOperationsHelper.getInstance(copy, getHelper().isIndexed()));
    }
}
