/*
 * Wraps a multipoint so it can be used as a prepared geometry. The point count, the positions,
 * both iterators and the representative-point methods all go to the delegate. Copying wraps the
 * delegate's copy again. The coordinate-system copy gets a fresh helper built for the copy, and
 * the plain copy reuses this helper.
 */
package com.zalberio.midev.geometry.operations.edge.prepared;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IDirectPositionIterator;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.IMultiPoint;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.InvalidGeometryException;
import com.zalberio.midev.geometry.InvalidGeometryOperationException;

import java.util.Iterator;

/**
 * @exclude
 */
final class PreparedMultiPoint extends AbstractPreparedGeometry<IMultiPoint> implements IMultiPoint {
  /**
   * Package-private constructor; the delegate and helper go to the base class unchanged.
   */
  PreparedMultiPoint(IMultiPoint delegate, GeometryOperationsHelper helper) {
    super(delegate, helper);
  }

  @Override
  public int getPointCount() {
    return getDelegate().getPointCount();
  }

  @Override
  public IDirectPositionList getPositions() {
    // The position list is the delegate's result, passed through as returned.
    return getDelegate().getPositions();
  }

  @Override
  public IDirectPositionIterator getDirectPositionIterator() {
    return getDelegate().getDirectPositionIterator();
  }

  @Override
  public Iterator<IPoint> iterator() {
    // The points yielded are the delegate's own and are not wrapped.
    return getDelegate().iterator();
  }

  @Override
  public IMultiPoint getCopy() {
    // The plain copy shares this helper instance.
    return new PreparedMultiPoint(getDelegate().getCopy(), getHelper());
  }

  @Override
  public IMultiPoint getCopy(CoordSys crs) {
    // After reprojection the helper is obtained for the copy via getInstance, with isIndexed
    // carried over from this one.
    IMultiPoint copy = getDelegate().getCopy(crs);
    return new PreparedMultiPoint(copy, GeometryOperationsHelper.getInstance(copy, getHelper().isIndexed()));
  }

  @Override
  public DirectPosition getRepresentativePoint() throws InvalidGeometryException {
    return getDelegate().getRepresentativePoint();
  }

  @Override
  public void setRepresentativePoint(DirectPosition dp) throws InvalidGeometryException, InvalidGeometryOperationException {
    getDelegate().setRepresentativePoint(dp);
  }

  @Override
  public void initializeRepresentativePoint() throws InvalidGeometryException {
    getDelegate().initializeRepresentativePoint();
  }
}
