/*
 * Wraps a ring with a GeometryOperationsHelper so it can be used as a prepared geometry,
 * forwarding every ring query, the point test included, to the wrapped ring. Only the two copy
 * methods wrap their result again; the reversed ring and the line string forms come back
 * unwrapped.
 */
package com.zalberio.midev.geometry.operations.edge.prepared;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.ICurveSegment;
import com.zalberio.midev.geometry.ILineString;
import com.zalberio.midev.geometry.IRing;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;

import java.util.Iterator;

final class PreparedRing
        extends AbstractPreparedGeometry<IRing>
        implements IRing {
    PreparedRing(final IRing delegate,
                 final GeometryOperationsHelper helper) {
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
    public Length getStartDistance(final ComputationType ct) {
        return getDelegate().getStartDistance(ct);
    }

    @Override
    public Length getEndDistance(final ComputationType ct) {
        return getDelegate().getEndDistance(ct);
    }

    @Override
    public DirectPosition getPointForDistance(final Length distance) {
        return getDelegate().getPointForDistance(distance);
    }

    @Override
    public int getCurveSegmentCount() {
        return getDelegate().getCurveSegmentCount();
    }

    @Override
    public ICurveSegment getCurveSegment(final int index) {
        return getDelegate().getCurveSegment(index);
    }

    @Override
    public IRing getCopy(final CoordSys crs) {
        final IRing copy = getDelegate().getCopy(crs);
        return new PreparedRing(copy, GeometryOperationsHelper.getInstance(copy, getHelper().isIndexed()));
    }

    @Override
    public IRing getCopy() {
        return new PreparedRing(getDelegate().getCopy(), getHelper());
    }

    @Override
    public IRing reverse() {
        return getDelegate().reverse();
    }

    @Override
    public ILineString asLineString() {
        return getDelegate().asLineString();
    }

    @Override
    public ILineString asLineString(final Length maxSpacing,
                                    final Length maxOffset) {
        return getDelegate().asLineString(maxSpacing, maxOffset);
    }

    @Override
    public boolean contains(final DirectPosition dp) {
        return getDelegate().contains(dp);
    }

    @Override
    public Iterator<ICurveSegment> iterator() {
        return getDelegate().iterator();
    }
}
