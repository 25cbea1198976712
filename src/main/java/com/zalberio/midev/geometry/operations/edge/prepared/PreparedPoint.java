/*
 * Wraps a single point so it can be used as a prepared geometry. The coordinates, the M value, the
 * position and the representative-point methods all read from or write to the delegate. The plain
 * copy is wrapped again with this helper.
 */
package com.zalberio.midev.geometry.operations.edge.prepared;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.InvalidGeometryException;
import com.zalberio.midev.geometry.InvalidGeometryOperationException;
import com.zalberio.midev.geometry.MValue;

/**
 * @exclude
 */
final class PreparedPoint extends AbstractPreparedGeometry<IPoint> implements IPoint {
  /**
   * Package-private constructor; the delegate and helper go to the base class unchanged.
   */
  PreparedPoint(IPoint delegate, GeometryOperationsHelper helper) {
    super(delegate, helper);
  }

  @Override
  public double getX() {
    return getDelegate().getX();
  }

  @Override
  public double getY() {
    return getDelegate().getY();
  }

  @Override
  public double getZ() {
    return getDelegate().getZ();
  }

  @Override
  public MValue getM() {
    return getDelegate().getM();
  }

  @Override
  public DirectPosition getDirectPosition() {
    return getDelegate().getDirectPosition();
  }

  @Override
  public IPoint getCopy() {
    // The plain copy is wrapped and shares this helper instance.
    return new PreparedPoint(getDelegate().getCopy(), getHelper());
  }

  @Override
  public IPoint getCopy(CoordSys crs) {
    // Unlike the other prepared types, the reprojected copy is returned as the delegate produced
    // it, with no wrapper and no helper from this class.
    return getDelegate().getCopy(crs);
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
