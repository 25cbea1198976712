/*
 * Wraps a legacy text geometry so it can be used as a prepared geometry. The text, angle, callout,
 * height, spacing and alignment queries all read from the delegate, as do the representative-point
 * methods. The two copy methods each return a new wrapper around the delegate's copy. The plain
 * copy keeps this helper, and the coordinate-system copy gets a fresh helper built for the copy
 * with the same indexed flag.
 */
package com.zalberio.midev.geometry.operations.edge.prepared;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.ILegacyText;
import com.zalberio.midev.geometry.IRectangle;
import com.zalberio.midev.geometry.InvalidGeometryException;
import com.zalberio.midev.geometry.InvalidGeometryOperationException;
import com.zalberio.midev.unit.Angle;

/**
 * @exclude
 */
final class PreparedLegacyText extends AbstractPreparedGeometry<ILegacyText> implements ILegacyText {
  /**
   * Package-private constructor; the delegate and helper go to the base class unchanged.
   */
  PreparedLegacyText(ILegacyText delegate, GeometryOperationsHelper helper) {
    super(delegate, helper);
  }

  @Override
  public IRectangle getRectangle() {
    // The bounding rectangle is the delegate's own object, not wrapped by this class.
    return getDelegate().getRectangle();
  }

  @Override
  public String getText() {
    return getDelegate().getText();
  }

  @Override
  public Angle getAngle() {
    return getDelegate().getAngle();
  }

  @Override
  public boolean hasCalloutTarget() {
    return getDelegate().hasCalloutTarget();
  }

  @Override
  public DirectPosition getCalloutTarget() {
    return getDelegate().getCalloutTarget();
  }

  @Override
  public TextCalloutType getTextCalloutType() {
    return getDelegate().getTextCalloutType();
  }

  @Override
  public Double getHeight() {
    return getDelegate().getHeight();
  }

  @Override
  public double getLineSpacing() {
    return getDelegate().getLineSpacing();
  }

  @Override
  public Justification getJustification() {
    return getDelegate().getJustification();
  }

  @Override
  public VerticalAlignment getVerticalAlignment() {
    return getDelegate().getVerticalAlignment();
  }

  @Override
  public ILegacyText getCopy() {
    // The plain copy reuses this helper instance, so both wrappers share it.
    return new PreparedLegacyText(getDelegate().getCopy(), getHelper());
  }

  @Override
  public ILegacyText getCopy(CoordSys crs) {
    // Reprojecting changes the geometry, so the helper is obtained anew for the copy; only
    // isIndexed carries over from this one.
    ILegacyText copy = getDelegate().getCopy(crs);
    return new PreparedLegacyText(copy, GeometryOperationsHelper.getInstance(copy, getHelper().isIndexed()));
  }

  @Override
  public DirectPosition getRepresentativePoint() throws InvalidGeometryException {
    return getDelegate().getRepresentativePoint();
  }

  @Override
  public void setRepresentativePoint(DirectPosition dp) throws InvalidGeometryException, InvalidGeometryOperationException {
    // Setting the representative point changes the delegate itself, not just this wrapper.
    getDelegate().setRepresentativePoint(dp);
  }

  @Override
  public void initializeRepresentativePoint() throws InvalidGeometryException {
    getDelegate().initializeRepresentativePoint();
  }
}
