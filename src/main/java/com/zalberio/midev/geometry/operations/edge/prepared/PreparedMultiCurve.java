/*
 * Wraps a multicurve so it can be used as a prepared geometry. Every query is answered by the
 * delegate, including the curve count, measurements, containment and the representative point.
 * Only the two copy methods build new wrappers. The plain copy reuses this helper. The
 * coordinate-system copy gets a helper obtained for the reprojected copy, with the indexed flag of
 * this one.
 */
package com.zalberio.midev.geometry.operations.edge.prepared;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.ICurve;
import com.zalberio.midev.geometry.IMultiCurve;
import com.zalberio.midev.geometry.InvalidGeometryException;
import com.zalberio.midev.geometry.InvalidGeometryOperationException;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;

import java.util.Iterator;

/**
 * @exclude
 */
final class PreparedMultiCurve extends AbstractPreparedGeometry<IMultiCurve> implements IMultiCurve {
  /**
   * Package-private constructor; delegate and helper go to the base class unchanged.
   */
  PreparedMultiCurve(IMultiCurve delegate, GeometryOperationsHelper helper) {
    super(delegate, helper);
  }

  @Override
  public int getCurveCount() {
    return getDelegate().getCurveCount();
  }

  @Override
  public IMultiCurve getCopy(CoordSys crs) {
    // Reprojection yields a new geometry, so its helper comes from getInstance for that copy,
    // keeping only isIndexed from this helper.
    IMultiCurve copy = getDelegate().getCopy(crs);
    return new PreparedMultiCurve(copy, GeometryOperationsHelper.getInstance(copy, getHelper().isIndexed()));
  }

  @Override
  public IMultiCurve getCopy() {
    // The plain copy shares this helper instance with the new wrapper.
    return new PreparedMultiCurve(getDelegate().getCopy(), getHelper());
  }

  @Override
  public DirectPosition getRepresentativePoint() throws InvalidGeometryException {
    return getDelegate().getRepresentativePoint();
  }

  @Override
  public void setRepresentativePoint(DirectPosition dp) throws InvalidGeometryException, InvalidGeometryOperationException {
    // The new representative point is stored in the delegate, so every holder of that delegate
    // sees it.
    getDelegate().setRepresentativePoint(dp);
  }

  @Override
  public void initializeRepresentativePoint() throws InvalidGeometryException {
    getDelegate().initializeRepresentativePoint();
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
  public boolean contains(DirectPosition dp) {
    // Containment comes from the delegate directly and does not use the helper.
    return getDelegate().contains(dp);
  }

  @Override
  public Area getArea(ComputationType ct) {
    return getDelegate().getArea(ct);
  }

  @Override
  public Length getPerimeter(ComputationType ct) {
    return getDelegate().getPerimeter(ct);
  }

  /**
   * Length and perimeter both forward the computation type unchanged, so the delegate chooses how
   * each is measured.
   */
  @Override
  public Length getLength(ComputationType ct) {
    return getDelegate().getLength(ct);
  }

  @Override
  public Iterator<ICurve> iterator() {
    // Iteration yields the delegate's member curves as they are; they are not wrapped as prepared
    // geometries.
    return getDelegate().iterator();
  }
}
