/*
 * Builds geographic transforms between RGF93 and NTF datum operations from a shift grid stored as
 * a classpath resource. isSuitable accepts only an RGF93 and NTF pair, in either order.
 * newInstance loads the grid once under a lock and passes it to each RGF93Transform, so all
 * transforms from one factory share the same grid object. RGF93 to NTF interpolates a shift vector
 * for each point from the four nodes around it, then runs a Bursa-Wolfe/Molodensky transform with
 * that shift. NTF to RGF93 starts from a plain Bursa-Wolfe/Molodensky result and refines it by
 * running the RGF93 to NTF direction again and again.
 */
package com.zalberio.midev.coordsys.transform.rgf93;

import com.zalberio.midev.coordsys.Ellipsoid;
import com.zalberio.midev.coordsys.GeodeticDatumOperation;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.coordsys.transform.BursaWolfe_MolodenskyTransformFactory;
import com.zalberio.midev.coordsys.transform.IGeographicTransform;
import com.zalberio.midev.coordsys.transform.IGeographicTransformFactory;
import com.zalberio.midev.geometry.DirectPosition;

import java.net.URL;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implements the official conversion between RGF93 to and from NTF.
 */
public class RGF93TransformFactory implements IGeographicTransformFactory {
  /**
   * Ellipsoids are looked up once from the default factory by EPSG code; isNTF and isRGF93 compare
   * datum ellipsoids against them with equivalent, not with reference identity.
   */
  private static final Ellipsoid ELLIPSOID_CLARKE80_IGN =
      CoordSysFactory.getDefaultCoordSysFactory().getEllipsoid("epsg", "7011");
  private static final Ellipsoid ELLIPSOID_GRS80 =
      CoordSysFactory.getDefaultCoordSysFactory().getEllipsoid("epsg", "7019");
  private static final Ellipsoid ELLIPSOID_WGS84 =
      CoordSysFactory.getDefaultCoordSysFactory().getEllipsoid("epsg", "7030");
  /**
   * Shared by both directions: it gives the first guess in NtfToRgf93 and applies the interpolated
   * shift in Rgf93ToNtf.
   */
  private static final IGeographicTransformFactory BURSA_WOLFE_MOLODENSKY_TRANSFORM_FACTORY =
      new BursaWolfe_MolodenskyTransformFactory();
  private static final String DATUM_FILE = "/data/gr3df97a.bin";

  /**
   * FILES_MISSING is set only by the constructor and makes isSuitable refuse every pair;
   * NOT_LOADED means newInstance still has to read the grid.
   */
  private enum CACHE_STATE {
    LOADED, FILES_MISSING, NOT_LOADED
  }

  /**
   * Null until the first successful load in newInstance, and null again after dispose.
   */
  private Rgf93File m_file;
  private CACHE_STATE m_fileState = CACHE_STATE.NOT_LOADED;
  /**
   * Serialises the lazy load in newInstance, so concurrent first calls read the file once.
   */
  private final Lock m_lock = new ReentrantLock();

  public RGF93TransformFactory() {
    // Only checks that the resource exists; the grid itself is read later, on the first
    // newInstance.
    final URL url = RGF93TransformFactory.class.getResource(DATUM_FILE);

    if (url == null) {
      m_fileState = CACHE_STATE.FILES_MISSING;
    }
  }

  /**
   * Drops the loaded grid so that the next newInstance reads it again; a FILES_MISSING state is
   * also reset to NOT_LOADED here.
   */
  public void dispose() {
    m_file = null;
    m_fileState = CACHE_STATE.NOT_LOADED;
  }

  /**
   * True only for an RGF93 source with an NTF destination or the reverse, and false for every pair
   * when the constructor found no grid resource.
   */
  public boolean isSuitable(@NotNull final GeodeticDatumOperation sourceOperation,
      @NotNull final GeodeticDatumOperation destinationOperation) {
    if (m_fileState == CACHE_STATE.FILES_MISSING) {
      return false;
    }

    boolean isCoordSysAppropriate = false;
    if (isRGF93(sourceOperation) && isNTF(destinationOperation)) {
      isCoordSysAppropriate = true;
    }
    else if (isNTF(sourceOperation) && isRGF93(destinationOperation)) {
      isCoordSysAppropriate = true;
    }

    return isCoordSysAppropriate;
  }

  private static boolean isRGF93(@NotNull final GeodeticDatumOperation datumOperation) {
    // Matches a GRS80 or WGS84 ellipsoid whose X, Y and Z shifts are exactly zero.
    return (datumOperation.getGeodeticDatum().getEllipsoid().equivalent(ELLIPSOID_GRS80) ||
        datumOperation.getGeodeticDatum().getEllipsoid().equivalent(ELLIPSOID_WGS84)) &&
        datumOperation.getShiftX() == 0.0 && datumOperation.getShiftX() == 0.0 &&
        datumOperation.getShiftY() == 0.0 && datumOperation.getShiftY() == 0.0 &&
        datumOperation.getShiftZ() == 0.0 && datumOperation.getShiftZ() == 0.0;
  }

  private static boolean isNTF(@NotNull final GeodeticDatumOperation datumOperation) {
    // Uses exact floating-point equality, so a shift of -168.0001, or any non-zero rotation, is
    // not recognised as NTF.
    return datumOperation.getGeodeticDatum().getEllipsoid().equivalent(ELLIPSOID_CLARKE80_IGN) &&
        datumOperation.getShiftX() == -168.0 && datumOperation.getShiftY() == -60.0 &&
        datumOperation.getShiftZ() == 320.0 && datumOperation.getRotateX() == 0.0 &&
        datumOperation.getRotateY() == 0.0 && datumOperation.getRotateZ() == 0.0;
  }

  @Override
  @NotNull
  public IGeographicTransform newInstance(
      @NotNull final GeodeticDatumOperation fromCoordSys,
      @NotNull final GeodeticDatumOperation toCoordSys) {
    // Only the first caller, or the first one after dispose or after a failed read, reads the
    // file; a failure is rethrown as RuntimeException and leaves the state NOT_LOADED, so a later
    // call tries again.
    m_lock.lock();
    try {
      if (m_fileState == CACHE_STATE.NOT_LOADED) {
        m_file = Rgf93File.read(DATUM_FILE);
        m_fileState = CACHE_STATE.LOADED;
      }
    }
    catch (final Exception e) {
      throw new RuntimeException(e);
    }
    finally {
      m_lock.unlock();
    }
    return new RGF93Transform(fromCoordSys, toCoordSys, m_file);
  }

  /**
   * Runs in one fixed direction, chosen at construction, and holds the two datum operations and
   * the grid shared with the factory.
   */
  private static class RGF93Transform implements IGeographicTransform {
    @NotNull private final GeodeticDatumOperation m_source;
    @NotNull private final GeodeticDatumOperation m_destination;
    private final boolean m_NTFToRGF93;
    @NotNull private final Rgf93File m_file;

    private RGF93Transform(
        @NotNull final GeodeticDatumOperation source,
        @NotNull final GeodeticDatumOperation destination,
        @NotNull final Rgf93File file) {
      m_source = source;
      m_destination = destination;
      // Any pair other than NTF to RGF93 runs in the RGF93 to NTF direction.
      m_NTFToRGF93 = isNTF(source) && isRGF93(destination);
      m_file = file;
    }

    @NotNull
    public GeodeticDatumOperation getSource() {
      return m_source;
    }

    @NotNull
    public GeodeticDatumOperation getDestination() {
      return m_destination;
    }

    /**
     * Returns the NTF side of the pair in either direction; Rgf93ToNtf reuses its datum, rotations
     * and scale.
     */
    @NotNull
    private GeodeticDatumOperation getNTFCoordSys() {
      if (m_NTFToRGF93) {
        return m_source;
      }

      return m_destination;
    }

    @Override
    public boolean transform(final DirectPosition source, final DirectPosition destination) {
      // Passing the same object as both source and destination is rejected with
      // IllegalStateException.
      if (source == destination) {
        throw new IllegalStateException("Source and destination may not be the same reference.");
      }
      boolean success;
      if (m_NTFToRGF93) {
        success = NtfToRgf93(source, destination);
      }
      else {
        success = Rgf93ToNtf(source, destination);
      }
      return success;
    }

    private boolean NtfToRgf93(final DirectPosition source, final DirectPosition destination) {
      final DirectPosition tempPnt = new DirectPosition();

      // These are the NTF target values that each refinement pass is measured against; they are
      // captured before destination is written.
      final double xSrc = source.getX();
      final double ySrc = source.getY();

      // Call the Bursa transform, which gives us a first approximation in the dest point
      BURSA_WOLFE_MOLODENSKY_TRANSFORM_FACTORY.newInstance(m_source, m_destination).transform(source, destination);
      boolean bDone = false;
      // Each pass maps the current RGF93 guess back to NTF and moves the guess by the X and Y
      // residuals. For example, if the guess maps back 2e-6 above the source X, X is lowered by
      // 2e-6. The loop stops once both residuals are within 1e-9, or after ten passes.
      for (int i = 0; !bDone && i < 10; i++) {
        // A guess that leaves the grid ends the search with false.
        if (!Rgf93ToNtf(destination, tempPnt)) {
          return false;
        }

        final double Xdiff = xSrc - tempPnt.getX();
        final double Ydiff = ySrc - tempPnt.getY();

        bDone = true;

        if (Math.abs(Xdiff) > 1e-9) {
          destination.setX(destination.getX() + Xdiff);
          bDone = false;
        }

        if (Math.abs(Ydiff) > 1e-9) {
          destination.setY(destination.getY() + Ydiff);
          bDone = false;
        }
      }

      // Also false when ten passes ran without both residuals settling.
      return bDone;
    }

    private boolean Rgf93ToNtf(final DirectPosition source, final DirectPosition destination) {
      final IRect grid = new IRect();
      // Fails without writing destination when the point lies outside the grid bounds.
      boolean rc = RGF93GetGridIndexes(source, grid);
      if (rc) {
        final Rgf93FileRecord t1 = RGF93GetShiftVector(grid.xmin, grid.ymin); // Lower left
        final Rgf93FileRecord t2 = RGF93GetShiftVector(grid.xmin, grid.ymax); // Upper left
        final Rgf93FileRecord t3 = RGF93GetShiftVector(grid.xmax, grid.ymin); // Lower right
        final Rgf93FileRecord t4 = RGF93GetShiftVector(grid.xmax, grid.ymax); // Upper right
        // A corner outside the record index range comes back null, and the result is then false.
        rc = t1 != null && t2 != null && t3 != null && t4 != null;
        if (rc) {
          final Rgf93FileHeader header = m_file.getHeader();
          // The offset from the lower-left node, divided by the step, gives the point's fractional
          // position in the cell, from 0 to 1 on each axis.
          double x = source.getX() - (header.getBounds().getMinX() + (header.getStepLongitude() * grid.xmin));
          double y = source.getY() - (header.getBounds().getMinY() + (header.getStepLatitude() * grid.ymin));
          x = x / header.getStepLongitude();
          y = y / header.getStepLatitude();

          // Bilinear weights: x=0.25 and y=0.5 give t1 0.375, t2 0.375, t3 0.125 and t4 0.125,
          // which sum to one; Ty and Tz use the same weights.
          final double tx =
              (1 - x) * (1 - y) * t1.getTx() + (1 - x) * y * t2.getTx() + x * (1 - y) * t3.getTx()
                  + x * y * t4.getTx();

          final double ty =
              (1 - x) * (1 - y) * t1.getTy() + (1 - x) * y * t2.getTy() + x * (1 - y) * t3.getTy()
                  + x * y * t4.getTy();

          final double tz =
              (1 - x) * (1 - y) * t1.getTz() + (1 - x) * y * t2.getTz() + x * (1 - y) * t3.getTz()
                  + x * y * t4.getTz();

          // The last step starts from the operation the default factory returns for epsg code
          // 1188, not from m_source.
          final GeodeticDatumOperation fromCsys =
              CoordSysFactory.getDefaultCoordSysFactory().getGeodeticDatumOperation("epsg", "1188");

          //get a NTF coordinate system which has default parameters
          final GeodeticDatumOperation ntfDatum = getNTFCoordSys();

          // A copy of the NTF operation, unnamed, with the interpolated shifts in place of its
          // fixed ones.
          final GeodeticDatumOperation customNtfCSys =
              new GeodeticDatumOperation(null, null, ntfDatum.getGeodeticDatum(), tx, ty, tz,
                  ntfDatum.getRotateX(), ntfDatum.getRotateY(), ntfDatum.getRotateZ(),
                  ntfDatum.getScaleAdjust());

          BURSA_WOLFE_MOLODENSKY_TRANSFORM_FACTORY.newInstance(fromCsys, customNtfCSys)
              .transform(source, destination);
        }
      }
      return rc;
    }

    private boolean RGF93PointInsideGrid(final DirectPosition pnt) {
      return m_file.getHeader().getBounds().contains(pnt.getX(), pnt.getY(), true);
    }

    private boolean RGF93GetGridIndexes(final DirectPosition pntSrc, final IRect rectGrid) {
      boolean bCheck = false;

      if (RGF93PointInsideGrid(pntSrc)) {
        final Rgf93FileHeader header = m_file.getHeader();
        // Truncation picks the lower-left node: a point 2.7 steps right of minX gives xmin 2 and
        // xmax 3.
        rectGrid.xmin =
            (int) ((pntSrc.getX() - header.getBounds().getMinX()) / header.getStepLongitude());
        rectGrid.ymin =
            (int) ((pntSrc.getY() - header.getBounds().getMinY()) / header.getStepLatitude());

        // On the min or max edge, xmax equals xmin, so a point on the max edge does not reach for
        // a column past the last one.
        if ((pntSrc.getX() != header.getBounds().getMinX()) && (pntSrc.getX() != header.getBounds().getMaxX())) {
          rectGrid.xmax = rectGrid.xmin + 1;
        }
        else {
          rectGrid.xmax = rectGrid.xmin;
        }

        if ((pntSrc.getY() != header.getBounds().getMinY()) && (pntSrc.getY() != header.getBounds().getMaxY())) {
          rectGrid.ymax = rectGrid.ymin + 1;
        }
        else {
          rectGrid.ymax = rectGrid.ymin;
        }

        bCheck = true;
      }
      return bCheck;
    }

    /**
     * Records are laid out column by column, with 1+maxYIndex records per column. For example,
     * width 10, height 5 and step 1 give maxYIndex 5, so node x=2, y=3 maps to 6*2+3=15; indexes
     * out of range give -1.
     */
    private int RGF93GetRecordIndex(final int x, final int y) {
      final Rgf93FileHeader header = m_file.getHeader();
      final int maxXIndex = (int) (header.getBounds().width() / header.getStepLongitude());
      final int maxYIndex = (int) (header.getBounds().height() / header.getStepLatitude());

      if (x >= 0 && x <= maxXIndex) {
        if (y >= 0 && y <= maxYIndex) {
          return (1 + maxYIndex) * x + y;
        }
      }
      return -1;
    }

    /**
     * Returns null when the indexes fall outside the grid.
     */
    @Nullable
    private Rgf93FileRecord RGF93GetShiftVector(final int x, final int y) {
      Rgf93FileRecord record = null;
      final int index = RGF93GetRecordIndex(x, y);
      if (index >= 0) {
        record = m_file.getRecord(index);
      }
      return record;
    }
  }

  /**
   * Integer node indexes of a cell's corners, filled in by RGF93GetGridIndexes.
   */
  private static class IRect {
    public int xmin;
    public int xmax;
    public int ymin;
    public int ymax;
  }
}
