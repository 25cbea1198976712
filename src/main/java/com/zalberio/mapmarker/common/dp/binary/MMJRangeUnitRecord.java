/*
 * Holds the unit sub-range of one street range: a low and a high unit string, a unit type, an
 * optional place name and an optional map of extra fields. All are set and read through plain
 * accessors, and range records collect these objects through their addRangeUnit list.
 */
package com.zalberio.mapmarker.common.dp.binary;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Representation of a range unit in a binary street file.
 * Class contains the portion of information known about a range for a given unit of that range.
 */
public class MMJRangeUnitRecord
    extends AbstractMMJAlternateDataRecord {

  private String m_lowUnit = null;
  private String m_highUnit = null;
  private String m_unitType = null;
  private String m_placeName = null;
  private Map<String, String> m_additionalFields;

  public MMJRangeUnitRecord() {
  }

  public void setLowUnit(String lowUnit) {
    m_lowUnit = lowUnit;
  }

  public String getLowUnit() {
    return m_lowUnit;
  }

  public void setHighUnit(String highUnit) {
    m_highUnit = highUnit;
  }

  public String getHighUnit() {
    return m_highUnit;
  }

  public void setUnitType(String unitType) {
    m_unitType = unitType;
  }

  public String getUnitType() {
    return m_unitType;
  }

  public void setPlaceName(String placeName) {
    m_placeName = placeName;
  }

  public String getPlaceName() {
    return m_placeName;
  }

  /**
   * Copies the given map into a new HashMap and wraps it read-only, so later changes to the
   * caller's map don't show here; a null argument throws from the HashMap constructor.
   */
  public void setAdditionalFields(final Map<String, String> additionalFields) {
    m_additionalFields = Collections.unmodifiableMap(new HashMap<String,String>(additionalFields));
  }

  public boolean hasAdditionalFields() {
    return m_additionalFields != null && !m_additionalFields.isEmpty();
  }

  /**
   * Returns an empty map rather than null when no fields were set, so callers can iterate without
   * a null check.
   */
  public Map<String, String> getAdditionalFields() {
    if (m_additionalFields == null) {
      return Collections.emptyMap();
    }
    return m_additionalFields;
  }
}
