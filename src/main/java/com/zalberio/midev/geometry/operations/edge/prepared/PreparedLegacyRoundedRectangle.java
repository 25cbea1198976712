/*
 * Wraps a legacy rounded rectangle so it can be used as a prepared geometry. Every method here,
 * apart from the two copy methods, hands the call to the wrapped delegate and returns its result
 * unchanged. The delegate therefore holds the corner positions, the corner radii, the measurements
 * and the representative point. The plain copy wraps the delegate's copy with this wrapper's
 * helper. The copy in another coordinate system gets a new helper obtained for the copy, keeping
 * only the indexed setting.
 */
package com.zalberio.midev.geometry.operations.edge.prepared;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.ILegacyRoundedRectangle;
import com.zalberio.midev.geometry.IMultiPolygon;
import com.zalberio.midev.geometry.IRectangle;
import com.zalberio.midev.geometry.InvalidGeometryException;
import com.zalberio.midev.geometry.InvalidGeometryOperationException;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.PaperLength;

/**
 * @exclude
 */
final class PreparedLegacyRoundedRectangle extends AbstractPreparedGeometry<ILegacyRoundedRectangle> implements ILegacyRoundedRectangle {
  /**
   * Package-private, so only code in this package creates these wrappers; the delegate and helper
   * go to the base class unchanged.
   */
  PreparedLegacyRoundedRectangle(ILegacyRoundedRectangle delegate, GeometryOperationsHelper helper) {
    super(delegate, helper);
  }

  /*
   * ILegacyRectangle
   */
  @Override
  public DirectPosition getLowerLeft() {
    // Corner positions come straight from the delegate with no conversion here.
    return getDelegate().getLowerLeft();
  }

  @Override
  public DirectPosition getUpperRight() {
    return getDelegate().getUpperRight();
  }

  /*
   * IRectangle
   */
  @Override
  public Length getWidth(ComputationType ct) {
    return getDelegate().getWidth(ct);
  }

  @Override
  public Length getHeight(ComputationType ct) {
    return getDelegate().getHeight(ct);
  }

  /**
   * The multipolygon and rectangle views are the delegate's own results, returned without a
   * prepared wrapper from this class.
   */
  @Override
  public IMultiPolygon asMultiPolygon() {
    return getDelegate().asMultiPolygon();
  }

  @Override
  public IRectangle asRectangle() {
    return getDelegate().asRectangle();
  }

  /*
   * ILegacyRoundedRectangle
   */
  @Override
  public PaperLength getCornerRadiusX() {
    return getDelegate().getCornerRadiusX();
  }

  @Override
  public PaperLength getCornerRadiusY() {
    return getDelegate().getCornerRadiusY();
  }

  /**
   * The copy is wrapped with this same helper instance, so the original wrapper and the copy share
   * one helper object.
   */
  @Override
  public ILegacyRoundedRectangle getCopy() {
    return new PreparedLegacyRoundedRectangle(getDelegate().getCopy(), getHelper());
  }

  @Override
  public ILegacyRoundedRectangle getCopy(CoordSys crs) {
    // A copy in another coordinate system does not reuse this helper; getInstance is given the
    // copy itself plus this helper's indexed flag, so an indexed original yields an indexed copy.
    ILegacyRoundedRectangle copy = getDelegate().getCopy(crs);
    return new PreparedLegacyRoundedRectangle(copy, GeometryOperationsHelper.getInstance(copy, getHelper().isIndexed()));
  }

  /*
   * IGeometry
   */
  @Override
  public DirectPosition getRepresentativePoint() throws InvalidGeometryException {
    return getDelegate().getRepresentativePoint();
  }

  /**
   * The write goes to the delegate, so the new point is seen by this wrapper and by anything else
   * holding that delegate.
   */
  @Override
  public void setRepresentativePoint(DirectPosition dp) throws InvalidGeometryException, InvalidGeometryOperationException {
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

  /**
   * Containment is answered by the delegate directly, not through the helper.
   */
  @Override
  public boolean contains(DirectPosition dp) {
    return getDelegate().contains(dp);
  }

  /**
   * Area and perimeter pass the computation type through untouched, so the delegate decides how
   * each type is measured.
   */
  @Override
  public Area getArea(ComputationType ct) {
    return getDelegate().getArea(ct);
  }

  @Override
  public Length getPerimeter(ComputationType ct) {
    return getDelegate().getPerimeter(ct);
  }

}
