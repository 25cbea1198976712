/*
 * Wraps a multipolygon so it can be used as a prepared geometry. The polygon count, the iteration
 * and the representative-point methods read from the delegate. Point containment instead goes to
 * the shared polygon-contains routine. Copies are wrapped again: the plain copy keeps this helper,
 * and the coordinate-system copy gets a helper obtained for the copy with the same indexed flag.
 */
package com.zalberio.midev.geometry.operations.edge.prepared;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IMultiPolygon;
import com.zalberio.midev.geometry.IPolygon;
import com.zalberio.midev.geometry.InvalidGeometryException;
import com.zalberio.midev.geometry.InvalidGeometryOperationException;
import com.zalberio.midev.geometry.operations.cartesian.contains.PolygonContainsPoint;

import java.util.Iterator;

/**
 * @exclude
 */
final class PreparedMultiPolygon extends AbstractPreparedGeometry<IMultiPolygon> implements IMultiPolygon {
  /**
   * Package-private constructor; the delegate and helper go to the base class unchanged.
   */
  PreparedMultiPolygon(IMultiPolygon delegate, GeometryOperationsHelper helper) {
    super(delegate, helper);
  }

  @Override
  public int getPolygonCount() {
    return getDelegate().getPolygonCount();
  }

  @Override
  public IMultiPolygon getCopy(CoordSys crs) {
    IMultiPolygon copy = getDelegate().getCopy(crs);
    // Reprojection yields a new geometry, so its helper comes from getInstance for the copy; only
    // isIndexed is kept from this one.
    return new PreparedMultiPolygon(copy, GeometryOperationsHelper.getInstance(copy, getHelper().isIndexed()));
  }

  @Override
  public IMultiPolygon getCopy() {
    // The plain copy reuses this helper instance.
    return new PreparedMultiPolygon(getDelegate().getCopy(), getHelper());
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

  @Override
  public boolean contains(DirectPosition dp) {
    // Unlike the other wrappers, containment does not ask the delegate. It passes this wrapper,
    // not the delegate, to PolygonContainsPoint, so that routine sees the prepared geometry.
    return PolygonContainsPoint.contains(this, dp);
  }

  @Override
  public Iterator<IPolygon> iterator() {
    // Iteration yields the delegate's member polygons without wrapping them.
    return getDelegate().iterator();
  }
}
