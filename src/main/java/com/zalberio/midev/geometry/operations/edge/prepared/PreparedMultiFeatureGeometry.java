/*
 * Wraps a mixed collection of feature geometries so it can be used as a prepared geometry. The
 * counts, the per-kind extractions and the iterators come from the delegate. The
 * representative-point methods also go to the delegate. The two copy methods each wrap the
 * delegate's copy in a new instance of this class. The plain copy keeps this helper, and the
 * coordinate-system copy gets one obtained for the copy with the same indexed flag.
 */
package com.zalberio.midev.geometry.operations.edge.prepared;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IMultiCurve;
import com.zalberio.midev.geometry.IMultiFeatureGeometry;
import com.zalberio.midev.geometry.IMultiPoint;
import com.zalberio.midev.geometry.IMultiPolygon;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.InvalidGeometryException;
import com.zalberio.midev.geometry.InvalidGeometryOperationException;

import java.util.Iterator;

/**
 * @exclude
 */
final class PreparedMultiFeatureGeometry extends AbstractPreparedGeometry<IMultiFeatureGeometry> implements IMultiFeatureGeometry {
  /**
   * Package-private constructor; the delegate and helper go to the base class unchanged.
   */
  PreparedMultiFeatureGeometry(IMultiFeatureGeometry delegate, GeometryOperationsHelper helper) {
    super(delegate, helper);
  }

  @Override
  public int getFeatureGeometryCount() {
    return getDelegate().getFeatureGeometryCount();
  }

  @Override
  public IMultiPoint getAllPoints() {
    // The gathered points, curves and polygons are the delegate's results, returned without a
    // prepared wrapper from this class.
    return getDelegate().getAllPoints();
  }

  @Override
  public IMultiCurve getAllCurves() {
    return getDelegate().getAllCurves();
  }

  @Override
  public IMultiPolygon getAllPolygons() {
    return getDelegate().getAllPolygons();
  }

  @Override
  public int getCount(GeometryType gtype) {
    // The geometry type is passed through unchanged; the delegate decides what it counts for each
    // type.
    return getDelegate().getCount(gtype);
  }

  @Override
  public Iterator<IPoint> getPointIterator() {
    return getDelegate().getPointIterator();
  }

  @Override
  public Iterator<IMultiPoint> getMultiPointIterator() {
    return getDelegate().getMultiPointIterator();
  }

  @Override
  public Iterator<IMultiCurve> getMultiCurveIterator() {
    return getDelegate().getMultiCurveIterator();
  }

  @Override
  public Iterator<IMultiPolygon> getMultiPolygonIterator() {
    return getDelegate().getMultiPolygonIterator();
  }

  @Override
  public Iterator<IFeatureGeometry> iterator() {
    // Every iterator here yields the delegate's members unwrapped, so the elements are not
    // prepared by this class.
    return getDelegate().iterator();
  }

  @Override
  public IMultiFeatureGeometry getCopy() {
    // The copy is wrapped with this same helper instance, so both wrappers share it.
    return new PreparedMultiFeatureGeometry(getDelegate().getCopy(), getHelper());
  }

  @Override
  public IMultiFeatureGeometry getCopy(CoordSys crs) {
    // The reprojected copy gets its own helper from getInstance, carrying over only this helper's
    // indexed flag.
    IMultiFeatureGeometry copy = getDelegate().getCopy(crs);
    return new PreparedMultiFeatureGeometry(copy, GeometryOperationsHelper.getInstance(copy, getHelper().isIndexed()));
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
