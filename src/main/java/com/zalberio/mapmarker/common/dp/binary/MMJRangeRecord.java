package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.dp.IIntermediateDataRecord;
import com.zalberio.mapmarker.common.dp.index.spatial.binary.SpatialIndexValue;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Representation of a range in a binary street file.
 * Class contains the from & to values of the range and an optional placename.
 * Additionally, odd/even/etc are aspects of each range
 */

public class MMJRangeRecord
    extends AbstractMMJAlternateDataRecord {

  /**
   * Codes for which house numbers a range covers; ODD_EVEN_BOTH is 0 so a new record defaults to
   * covering both parities.
   */
  public static final int ODD_EVEN_ODD = 1;
  public static final int ODD_EVEN_EVEN = 2;
  public static final int ODD_EVEN_BOTH = 0;
  public static final int ODD_EVEN_IRREGULAR = 5;

  protected ParsedNumber m_fromHouse = null;
  protected ParsedNumber m_toHouse = null;
  private String m_placeName = null;

  /**
   * Defaults to ODD_EVEN_BOTH until setOddEven is called.
   */
  protected int m_oddEven = ODD_EVEN_BOTH;

  protected boolean m_leftSide = true; // bool for which side of the information is part of the range
  private int pointRangeLocationPrecision;

  private boolean bIsPointRange;

  // if address contains values such as "12 RR 2 CENTER DRIVE" and "12 REAR 8 CENTER DRIVE",
  // these may not be a match for 12 RR 2 so we would like to store some information in this class
  // the pieces of information are the IntermediateDataRecords for each word in the address
  protected IIntermediateDataRecord[] m_IntermediateDataRecordArray;
  private ArrayList m_rangeUnits = null; // the range units, if any, for this range
  private DirectPosition m_point;
  private Map<String, String> m_additionalFields;

  public MMJRangeRecord() {
    m_IntermediateDataRecordArray = null;
    setPointRangeLocationPrecision(0);
  }

  public void setFromHouse(String fromHouse) {
    m_fromHouse = new ParsedNumber(fromHouse);
  }

  public ParsedNumber getFromHouse() {
    return m_fromHouse;
  }

  public void setToHouse(String toHouse) {
    m_toHouse = new ParsedNumber(toHouse);
  }

  public ParsedNumber getToHouse() {
    return m_toHouse;
  }

  public void setPlaceName(String placeName) {
    m_placeName = placeName;
  }

  public String getPlaceName() {
    return m_placeName;
  }

  public void setOddEven(int oddEven) {
    m_oddEven = oddEven;
  }

  public int getOddEven() {
    return m_oddEven;
  }

  public void setRight() {
    m_leftSide = false;
  }

  public void setLeft() {
    m_leftSide = true;
  }

  public boolean isLeft() {
    return m_leftSide;
  }

  public void setIntermediateDataRecordArray(IIntermediateDataRecord[] dataRecordArray) {
    m_IntermediateDataRecordArray = dataRecordArray;
  }

  public IIntermediateDataRecord[] getIntermediateDataRecordArray() {
    return m_IntermediateDataRecordArray;
  }

  /**
   * Returns true if this range is ascending, where ascending
   * is defined as the fromAddress sorting earlier than the toAddress
   * (uses the ParsedNumber comparable method)
   * @return boolean
   */
  public boolean isAscending() {
    // With either end unset the range counts as ascending, so the comparator takes the ascending
    // path.
    if (m_fromHouse != null && m_toHouse != null) {
      // Equal ends count as ascending, so a single-number range such as 12 to 12 is ascending.
      return m_fromHouse.compareTo(m_toHouse) <= 0;
    }
    return true;
  }

  public void addRangeUnit(MMJRangeUnitRecord unit) {
    if (m_rangeUnits == null) {
      m_rangeUnits = new ArrayList();
    }
    m_rangeUnits.add(unit);
  }

  public List getRangeUnits() {
    return m_rangeUnits;
  }

  public void setPoint(DirectPosition point) {
    m_point = point;
  }

  public DirectPosition getPoint() {
    return m_point;
  }

  public String toString() {
    // Throws NullPointerException if either house number was never set.
    return "MMJRangeRecord:" + "\n\tFrom: " + m_fromHouse.getCombinedAddressNumber()
        + "\n\tTo: " + m_toHouse.getCombinedAddressNumber()
        + "\n\tPlaceName: " + m_placeName;
  }

  /**
   * If anything seems unexpected about this range, then return false.
   * @return boolean
   */
  public boolean isValid() {
    // Ranges carrying intermediate records, or marked irregular, skip the shape checks below
    // entirely.
    if (getIntermediateDataRecordArray() != null) {
      return true;
    }

    if (getOddEven() == ODD_EVEN_IRREGULAR) {
      return true;
    }

    // This call and the checks below need both house numbers set, or they throw
    // NullPointerException.
    if (getFromHouse().isPureNumeric() && getToHouse().isPureNumeric()) {
      return true;
    }

    // From here both ends must have the same shape: same field count, same parts present and the
    // same separators present. Only presence is compared, not the values, so "12A" to "18B" passes
    // but "12A" to "18" fails.
    if (getFromHouse().getNumFields() != getToHouse().getNumFields()) {
      return false;
    }
    if (getFromHouse().getAddressNumberExists() !=  getToHouse().getAddressNumberExists()) {
      return false;
    }
    if (getFromHouse().getSuffixNumberExists() !=  getToHouse().getSuffixNumberExists()) {
      return false;
    }
    if (getFromHouse().isHyphenatedNumber() !=  getToHouse().isHyphenatedNumber()) {
      return false;
    }
    if ((getFromHouse().getAddressPrefix() == null) != (getToHouse().getAddressPrefix() == null)) {
      return false;
    }
    if ((getFromHouse().getAddressSuffix() == null) != (getToHouse().getAddressSuffix() == null)) {
      return false;
    }
    if ((getFromHouse().getAddressTrailer() == null) != (getToHouse().getAddressTrailer() == null)) {
      return false;
    }
    if ((getFromHouse().getNumberSeparator() == null) != (getToHouse().getNumberSeparator() == null)) {
      return false;
    }
    if ((getFromHouse().getPrefixSeparator() == null) != (getToHouse().getPrefixSeparator() == null)) {
      return false;
    }
    if ((getFromHouse().getSuffixSeparator() == null) != (getToHouse().getSuffixSeparator() == null)) {
      return false;
    }
    if ((getFromHouse().getTrailerSeparator() == null) != (getToHouse().getTrailerSeparator() == null)) {
      return false;
    }

    return true;
  }

  /**
   * Returns a list of SpatialIndexValue objects that will be used when building a spatial index.
   * This is always a list of length <= 1.
   * @return a list, possibly empty, containing a single spatial index value.
   */

  public List<SpatialIndexValue> getSpatialIndexValues() {
    // Holds zero or one value: a range with no point adds nothing to the spatial index.
    List<SpatialIndexValue> spatialValues;
    if (getPoint() != null) {
      SpatialIndexValue spatialValue = new SpatialIndexValue();
      spatialValue.addPoint(getPoint());
      // The returned list is immutable either way, so callers must copy before adding to it.
      spatialValues = Collections.singletonList(spatialValue);
    } else {
      spatialValues = Collections.emptyList();
    }
    return spatialValues;
  }


  public int getPointRangeLocationPrecision() {
    return pointRangeLocationPrecision;
  }

  public void setPointRangeLocationPrecision(int pointRangeLocationPrecision) {
    this.pointRangeLocationPrecision = pointRangeLocationPrecision;
  }

  public boolean isPointRange() {
    return bIsPointRange;
  }

  public void setIsPointRange(boolean bIsPointRange) {
    this.bIsPointRange = bIsPointRange;
  }

  public void setAdditionalFields(final Map<String, String> additionalFields) {
    // Copies the map and wraps it read-only, so later changes to the caller's map do not show
    // here. A null argument throws NullPointerException.
    m_additionalFields = Collections.unmodifiableMap(new HashMap<>(additionalFields));
  }


  public boolean hasAdditionalFields() {
    return m_additionalFields != null && !m_additionalFields.isEmpty();
  }

  public Map<String, String> getAdditionalFields() {
    if (m_additionalFields == null) {
      // Callers get an empty map instead of null when no fields were set.
      return Collections.emptyMap();
    }
    return m_additionalFields;
  }
}
