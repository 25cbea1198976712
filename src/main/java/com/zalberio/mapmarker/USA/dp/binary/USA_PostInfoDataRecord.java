package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.midev.geometry.DirectPosition;

/** Postal info data record object. */
public class USA_PostInfoDataRecord {

  /**
   * The five-digit ZIP code.
   */
  private int m_zip5 = -1;
  /**
   * State FIPS code.
   */
  private byte m_stateFIPS = -1;
  /**
   * County FIPS code.
   */
  private short m_countyFIPS = -1;

  /**
   * The name of the area.
   */
  private String m_areaName1 = null;

  /**
   * The alternate name of this record for facets.
   */
  private String m_areaName3 = null;
  /**
   * The generic field.
   */
  private String m_genfld1 = null;
  /**
   * The rounding precision to be used for this Object.
   */
  private byte m_precision;
  // center point data
  /**
   * The original latitude of the center point.
   */
  private long m_latitude;

  /**
   * The original longitude of the center point.
   */
  private long m_longitude;
  // factors used to change original X,Y into a double latitude and longitude.
  /**
   * The X factor that will be used to calculate the longitude of this record.
   */
  private long m_xFactor;

  /**
   * The Y factor that will be used to calculate the latitude of this record.
   */
  private long m_yFactor;
  /**
   * The name of the Zip4 centroid file.
   */
  private String m_zip4CentroidFile = null;

  /**
   * Offset for Zip4 centroid values.
   */
  private long m_zip4CentroidOffset = -1;

  /**
   * Zero until set; the meaning of each type value is defined by the callers.
   */
  private byte m_zipType = 0;

  /**
   * Zero means no enclosing ZIP, as hasEnclosingZip checks.
   */
  private int m_enclosingZip;

  private boolean m_isUniqueZip;

  private boolean m_bIsPointZip;

  /**
   * Constructs a USA_PostInfoDataRecord. Make sure to use the setters to fill in the variables.
   */
  public USA_PostInfoDataRecord() {
  }

  /**
   * Sets the zip5 code for this Object.
   *
   * @param zip5 The five-digit zip code.
   */
  public void setZip5(int zip5) {
    m_zip5 = zip5;
  }

  /**
   * Gets the five digit zip code for this Data Record.
   *
   * @return The five-digit zip code of this Object.  -1 if no value has been set for it.
   */
  public int getZip5() {
    return m_zip5;
  }

  /**
   * Sets the byte variable of the FIPS state code.
   *
   * @param stateFIPS The byte variable of the FIPS state code.
   */
  public void setStateFIPS(byte stateFIPS) {
    m_stateFIPS = stateFIPS;
  }

  /**
   * Retrieves the byte representation of the FIPS state code.
   *
   * @return The byte variable of the FIPS state code. -1 if no value has been set
   */
  public byte getStateFIPS() {
    return m_stateFIPS;
  }

  /**
   * Sets the Number of the FIPS county code.
   *
   * @param countyFIPS The number of the FIPS county code.
   */
  public void setCountyFIPS(short countyFIPS) {
    m_countyFIPS = countyFIPS;
  }

  /**
   * Retrieves the Number of the FIPS county code.
   *
   * @return The number of the FIPS county code. -1 if no value has been set
   */
  public short getCountyFIPS() {
    return m_countyFIPS;
  }

  /**
   * Sets the name of the area.
   *
   * @param areaName1 The name of the area.
   */
  public void setAreaName1(String areaName1) {
    this.m_areaName1 = areaName1;
  }

  /**
   * Retrieves the name of the area.
   *
   * @return The name of the area.
   */
  public String getAreaName1() {
    return m_areaName1;
  }

  /**
   * Sets the area name suitable for faceting
   * @param areaName3 The name used for matching results to query terms in the result set
   */
  public void setAreaName3(String areaName3) {
    m_areaName3 = areaName3;
  }

  /**
   * Sets the generic field.
   * @param genericField1 The value of the generic field
   */
  public void setGenericField1(String genericField1) {
    m_genfld1 = genericField1;
  }

  /**
   * Gets the area name suitable for faceting
   * @return areaName3
   */
  public String getAreaName3() {
    return m_areaName3;
  }

  /**
   * Gets the genericField1
   * @return genericField1
   */
  public String getGenericField1() {
    return m_genfld1;
  }

  /**
   * Sets the rounding precision for this Data Record. This value will be used to calculate the rounding value that
   * will be used by this Object.
   *
   * @param precision The rounding precision.
   */
  public void setPrecision(byte precision) {
    m_precision = precision;
  }

  /**
   * The rounding precision to be used for this Object.
   *
   * @return The rounding precision.
   */
  public byte getPrecision() {
    return m_precision;
  }

  /**
   * Sets the longitude for the center point of this Data Record.
   *
   * @param longitude The longitude value.
   */
  public void setLongitude(long longitude) {
    m_longitude = longitude;
  }

  /**
   * Sets the X Factor that will be used to calculate the longitude for this record.
   *
   * @param xFactor The X Factor.
   */
  public void setXFactor(long xFactor) {
    m_xFactor = xFactor;
  }

  /**
   * Sets the latitude for the center point of this Data Record.
   *
   * @param latitude The latitude value.
   */
  public void setLatitude(long latitude) {
    m_latitude = latitude;
  }

  /**
   * Sets the Y Factor that will be used to calculate the latitude for this record.
   *
   * @param yFactor The Y Factor.
   */
  public void setYFactor(long yFactor) {
    m_yFactor = yFactor;
  }

  /**
   * Sets the name of the zip+4 centroid file.
   *
   * @param zip4CentroidFile The name of the zip+4 centroid file.
   */
  public void setZip4CentroidFile(String zip4CentroidFile) {
    m_zip4CentroidFile = zip4CentroidFile;
  }

  /**
   * Gets the name of the zip+4 centroid file.
   *
   * @return The m_zip4CentroidFile variable.
   */
  public String getZip4CentroidFile() {
    return m_zip4CentroidFile;
  }

  /**
   * Sets the offset to the zip+4 centroid file.
   *
   * @param zip4CentroidOffset The offset to the zip+4 centroid file.
   */
  public void setZip4CentroidOffset(long zip4CentroidOffset) {
    m_zip4CentroidOffset = zip4CentroidOffset;
  }

  /**
   * Gets the offset to the zip+4 centroid file.
   *
   * @return The m_zip4CentroidOffset variable.
   */
  public long getZip4CentroidOffset() {
    return m_zip4CentroidOffset;
  }

  /**
   * Gets the combination of the state and county FIPS codes.
   *
   * @return The combination of the state and county FIPS codes in text format, complete with leading zeroes where
   *         appropriate. i.e. 01556; null if the state FIPS or a county FIPS between 1 and 999 is not available
   */
  public String getFIPS() {
    // Zero or negative, including the -1 default, means no state code, so no FIPS string is built.
    if (m_stateFIPS < 1) {
      return null;
    }
    // State occupies the digits above the three-digit county, e.g. state 1, county 556 gives 1556,
    // padded to "01556".
    int FIPScode = m_stateFIPS * 1000;
    String FIPS;
    // Counties outside 1..999 would spill into the state digits, so they yield null instead.
    if ((m_countyFIPS < 1) || (m_countyFIPS >= 1000)) {
      return null;
    }
    FIPScode += m_countyFIPS;
    FIPS = StringUtilities.intToLeadingZeroString(5, FIPScode);

    return FIPS;
  }

  /**
   * Calculates a point from the given longitude and latitude offsets.
   *
   * @param longitudeOffset The longitude offset from the point in the data record.
   * @param latitudeOffset The latitude offset from the point in the data record.
   *
   * @return A point Object, or null if the precision is 0 and both offsets are 0.
   */
  public DirectPosition createPointFromOffsets(long longitudeOffset, long latitudeOffset) {
// if looking for center point
    if (m_precision == 0) {
      // With precision 0 a zero offset means the center point itself, and null is returned for it.
      if ((longitudeOffset == 0) && (latitudeOffset == 0)) {
        return null;
      }
    }

    // Offsets are applied in raw integer units before scaling, so rounding happens only once in
    // the division.
    long longitude = m_longitude + longitudeOffset;
    long latitude = m_latitude + latitudeOffset;
    // Longitude is x and latitude is y; a zero factor gives infinite or NaN coordinates rather
    // than an exception, since the division is in double.
    DirectPosition point = new DirectPosition((double) longitude / m_xFactor,
      (double) latitude / m_yFactor);
    return point;
  }

  public void setZipType(byte zipType) {
    m_zipType = zipType;
  }

  public byte getZipType() {
    return m_zipType;
  }

  public void setEnclosingZip(int enclosingZip) {
    m_enclosingZip = enclosingZip;
  }

  public String getEnclosingZip() {
    // Padded to five digits, so enclosing ZIP 501 becomes "00501".
    if (hasEnclosingZip()) {
      return StringUtilities.intToLeadingZeroString(5, m_enclosingZip);
    } else {
      return null;
    }
  }

  public boolean hasEnclosingZip() {
    return (m_enclosingZip != 0);
  }

  public void setIsUniqueZip(boolean isUniqueZip) {
    m_isUniqueZip = isUniqueZip;
  }

  public boolean isUniqueZip() {
    return m_isUniqueZip;
  }

  /**
   * There is no way to clear this flag once set.
   */
  public void setIsPointZip() {
    m_bIsPointZip = true;
  }

  public boolean isPointZip() {
    return m_bIsPointZip;
  }
}
