package com.zalberio.mapmarker.common.dp.index.spatial;

import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.unit.AngularUnit;
import com.zalberio.midev.unit.Length;

////////////////////////////////////////////////////////////////////////////
/// Class Name:        IndexUtils.java
///
/// Helpers for searching the reverse geocode spatial indexes.
///
////////////////////////////////////////////////////////////////////////////
public final class IndexUtils {     // public
  private static final SpatialInfo SPATIAL_INFO =
    new SpatialInfo(CoordSysConstants.longLatWGS84);

  private IndexUtils() {
  }

  /**
   * Creates the longitude/latitude rectangle that covers every point within the distance of the
   * position. The distance is turned into degrees along a great circle; the longitude half-width
   * is widened by the latitude's cosine so the rectangle still covers it away from the equator,
   * and is capped at 180 degrees near the poles.
   */
  public static Envelope createRect(DirectPosition position, Length distance) {
    // halfHeight is the distance expressed in degrees, and it is used unchanged for latitude.
    double halfHeight = Length.convert(distance).getValue(AngularUnit.DEGREE);
    double cos = Math.cos(Math.toRadians(position.getY()));
    // At latitude 60 the cosine is 0.5, so a half-height of 1 degree gives a half-width of 2. A
    // cosine of zero or below can only come from a latitude at or beyond a pole, where the full
    // 180 degrees is used instead of dividing.
    double halfWidth = (cos > 0) ? Math.min(180.0, halfHeight / cos) : 180.0;
    return new Envelope(
        position.getX() - halfWidth, position.getY() - halfHeight,
        position.getX() + halfWidth, position.getY() + halfHeight,
        SPATIAL_INFO);
  }
}
