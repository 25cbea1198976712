/*
 * Holds the grid header read by load. Its fixed little-endian layout is five text fields of 8, 8,
 * 8, 16 and 8 bytes, then six doubles, then text fields of 8, 40, 8 and 40 bytes: 48 + 48 + 96 =
 * 192 bytes in all. The transform uses the bounds and the two step sizes to find a point's cell
 * and record index; the text fields are kept as read.
 */
package com.zalberio.midev.coordsys.transform.rgf93;

import com.google.common.io.LittleEndianDataInputStream;
import com.zalberio.midev.util.DoubleRect;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

class Rgf93FileHeader {
  @NotNull private final String m_header1Name;
  @NotNull private final String m_transformationCode;
  @NotNull private final String m_csysCode;
  @NotNull private final String m_csysDetails;
  @NotNull private final String m_header2Name;
  /**
   * Extent of the grid; RGF93Transform reports failure for points outside it.
   */
  @NotNull private final DoubleRect m_bounds;
  /**
   * Spacing between nodes along X and Y; the transform divides offsets by these to get cell
   * indexes and in-cell fractions.
   */
  private final double m_stepLongitude;
  private final double m_stepLatitude;
  @NotNull private final String m_header3Name;
  @NotNull private final String m_mode;
  @NotNull private final String m_header4Name;
  @NotNull private final String m_precisionCodes;

  private Rgf93FileHeader(
      @NotNull final String header1Name,
      @NotNull final String transformationCode,
      @NotNull final String csysCode,
      @NotNull final String csysDetails,
      @NotNull final String header2Name,
      @NotNull final DoubleRect bounds,
      final double stepLongitude,
      final double stepLatitude,
      @NotNull final String header3Name,
      @NotNull final String mode,
      @NotNull final String header4Name,
      @NotNull final String precisionCodes) {
    m_csysCode = csysCode;
    m_csysDetails = csysDetails;
    m_header1Name = header1Name;
    m_header2Name = header2Name;
    m_header3Name = header3Name;
    m_header4Name = header4Name;
    m_bounds = bounds;
    m_mode = mode;
    m_precisionCodes = precisionCodes;
    m_stepLatitude = stepLatitude;
    m_stepLongitude = stepLongitude;
    m_transformationCode = transformationCode;
  }

  @NotNull
  String getCsysCode() {
    return m_csysCode;
  }

  @NotNull
  String getCsysDetails() {
    return m_csysDetails;
  }

  @NotNull
  String getHeader1Name() {
    return m_header1Name;
  }

  @NotNull
  String getHeader2Name() {
    return m_header2Name;
  }

  @NotNull
  String getHeader3Name() {
    return m_header3Name;
  }

  @NotNull
  String getHeader4Name() {
    return m_header4Name;
  }

  @NotNull
  DoubleRect getBounds() {
    return m_bounds;
  }

  @NotNull
  String getMode() {
    return m_mode;
  }

  @NotNull
  String getPrecisionCodes() {
    return m_precisionCodes;
  }

  @NotNull
  String getTransformationCode() {
    return m_transformationCode;
  }

  double getStepLatitude() {
    return m_stepLatitude;
  }

  double getStepLongitude() {
    return m_stepLongitude;
  }

  /**
   * Fields must be read in file order and at these widths; a wrong width shifts every later field
   * and every record.
   */
  @NotNull
  static Rgf93FileHeader load(final LittleEndianDataInputStream in) throws IOException {
    final String header1Name = Rgf93File.readString(8, in);
    final String transformationCode = Rgf93File.readString(8, in);
    final String csysCode = Rgf93File.readString(8, in);
    final String csysDetails = Rgf93File.readString(16, in);
    final String header2Name = Rgf93File.readString(8, in);
    // The file stores minX, maxX, minY, maxY, while DoubleRect takes minX, minY, maxX, maxY, which
    // is why the values are reordered below.
    final double minX = in.readDouble();
    final double maxX = in.readDouble();
    final double minY = in.readDouble();
    final double maxY = in.readDouble();
    final DoubleRect bounds = new DoubleRect(minX, minY, maxX, maxY);
    // The longitude step comes before the latitude step in the file.
    final double stepLongitude = in.readDouble();
    final double stepLatitude = in.readDouble();
    final String header3Name = Rgf93File.readString(8, in);
    final String mode = Rgf93File.readString(40, in);
    final String header4Name = Rgf93File.readString(8, in);
    final String precisionCodes = Rgf93File.readString(40, in);

    return new Rgf93FileHeader(header1Name, transformationCode, csysCode, csysDetails, header2Name, bounds,
        stepLongitude, stepLatitude, header3Name, mode, header4Name, precisionCodes);
  }
}
