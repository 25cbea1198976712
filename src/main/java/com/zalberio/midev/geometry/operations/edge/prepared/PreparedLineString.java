/*
 * Wraps a line string so it can be used as a prepared geometry. Most queries read from the
 * delegate: control points, start and end positions, distances, length and closure. The methods
 * that build line strings decide whether the result stays prepared. Copying and reversing wrap the
 * delegate's result again. The no-argument view returns this wrapper. The densified view returns
 * the delegate's result bare.
 */
package com.zalberio.midev.geometry.operations.edge.prepared;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.CurveInterpolationType;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IDirectPositionIterator;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.ILineString;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;

/**
 * @exclude
 */
final class PreparedLineString extends AbstractPreparedGeometry<ILineString> implements ILineString {
  /**
   * Package-private constructor; delegate and helper pass to the base class unchanged.
   */
  PreparedLineString(ILineString delegate, GeometryOperationsHelper helper) {
    super(delegate, helper);
  }

  @Override
  public ILineString getCopy() {
    // Shares this helper with the copy instead of creating another one.
    return new PreparedLineString(getDelegate().getCopy(), getHelper());
  }

  @Override
  public ILineString getCopy(CoordSys crs) {
    // The reprojected copy gets a helper from getInstance for the copy itself, carrying over only
    // the indexed flag.
    ILineString copy = getDelegate().getCopy(crs);
    return new PreparedLineString(copy, GeometryOperationsHelper.getInstance(copy, getHelper().isIndexed()));
  }

  @Override
  public ILineString reverse() {
    // The reversed line is wrapped with this same helper, so callers keep a prepared geometry.
    return new PreparedLineString(getDelegate().reverse(), getHelper());
  }

  @Override
  public ILineString asLineString() {
    // Returns this wrapper rather than the delegate, so the caller keeps the prepared form.
    return this;
  }

  @Override
  public ILineString asLineString(Length maxSpacing, Length maxOffset) {
    // The densified result comes from the delegate and is returned without a prepared wrapper.
    return getDelegate().asLineString(maxSpacing, maxOffset);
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
  public int getControlPointCount() {
    return getDelegate().getControlPointCount();
  }

  @Override
  public CurveInterpolationType getInterpolationType() {
    return getDelegate().getInterpolationType();
  }

  @Override
  public DirectPosition getControlPoint(int i, DirectPosition dp) {
    // The caller's position object and the index are handed on as given; range checking is left to
    // the delegate.
    return getDelegate().getControlPoint(i, dp);
  }

  @Override
  public IDirectPositionIterator getControlPointIterator() {
    return getDelegate().getControlPointIterator();
  }

  @Override
  public boolean isClosed() {
    return getDelegate().isClosed();
  }

  @Override
  public IDirectPositionList getControlPoints() {
    return getDelegate().getControlPoints();
  }

  @Override
  public Length getLength(ComputationType ct) {
    return getDelegate().getLength(ct);
  }
}
