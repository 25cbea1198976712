/*
 * One 64-byte grid node: an 8-byte text field, five little-endian doubles for longitude, latitude
 * and the Tx, Ty, Tz shift, then two 8-byte text fields. RGF93Transform interpolates only the
 * three shift components.
 */
package com.zalberio.midev.coordsys.transform.rgf93;

import com.google.common.io.LittleEndianDataInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

class Rgf93FileRecord {
  @NotNull private final String m_f50;
  @NotNull private final String m_junk;
  private final double m_latitude;
  private final double m_longitude;
  @NotNull private final String m_precisionCode;
  /**
   * Shift components that RGF93Transform blends across a cell's four corners and passes on as
   * datum shifts.
   */
  private final double m_Tx;
  private final double m_Ty;
  private final double m_Tz;

  private Rgf93FileRecord(
      @NotNull final String junk,
      final double longitude,
      final double latitude,
      final double tx,
      final double ty,
      final double tz,
      @NotNull final String precisionCode,
      @NotNull final String f50) {
    m_f50 = f50;
    m_junk = junk;
    m_latitude = latitude;
    m_longitude = longitude;
    m_precisionCode = precisionCode;
    m_Tx = tx;
    m_Ty = ty;
    m_Tz = tz;
  }

  @NotNull
  String getF50() {
    return m_f50;
  }

  @NotNull
  String getJunk() {
    return m_junk;
  }

  double getLatitude() {
    return m_latitude;
  }

  double getLongitude() {
    return m_longitude;
  }

  @NotNull
  String getPrecisionCode() {
    return m_precisionCode;
  }

  double getTx() {
    return m_Tx;
  }

  double getTy() {
    return m_Ty;
  }

  double getTz() {
    return m_Tz;
  }

  /**
   * Reads in file order, with longitude before latitude; a record cut short here throws
   * EOFException, which ends the record list.
   */
  static Rgf93FileRecord read(final LittleEndianDataInputStream in) throws IOException {
    final String junk = Rgf93File.readString(8, in);
    final double longitude = in.readDouble();
    final double latitude = in.readDouble();
    final double tx = in.readDouble();
    final double ty = in.readDouble();
    final double tz = in.readDouble();
    final String precision = Rgf93File.readString(8, in);
    final String f50 = Rgf93File.readString(8, in);
    return new Rgf93FileRecord(junk, longitude, latitude, tx, ty, tz, precision, f50);
  }
}
