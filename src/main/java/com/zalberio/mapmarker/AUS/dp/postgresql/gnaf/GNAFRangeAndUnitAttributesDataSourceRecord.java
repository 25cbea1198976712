/*
 * Reads the range and unit attributes of one named-field record: PID, confidence, geocode level,
 * primary PID, address class, parcel ID and PBKey. Each value is located through a field key given
 * at construction. The has methods forward to the record's hasField. The getters map the key to a
 * field name and then read that field as an int or a string. When no field name is found, the
 * string getters return null and the two int getters return distinct negative sentinels.
 */
package com.zalberio.mapmarker.AUS.dp.postgresql.gnaf;

import com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeAndUnitAttributesDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;

/**
 * Australia version.
 * 
 * This class supports the GNAF DB (as opposed to the MapInfo UD data
 * format)
 * 
 * 
 */
public class GNAFRangeAndUnitAttributesDataSourceRecord implements
    IAUS_GNAFRangeAndUnitAttributesDataSourceRecord {

  /**
   * The single record that every accessor reads; the seven keys below select fields within it.
   */
  private INamedFieldDataSourceRecord m_record;
  private final String m_PIDFieldKey;
  private final String m_confidenceFieldKey;
  private final String m_geocodeLevelFieldKey;
  private final String m_primaryPIDFieldKey;
  private final String m_addressClassFieldKey;
  private final String m_parcelIDFieldKey;
  private final String m_PBKeyFieldKey;

  /**
   * Keys are stored exactly as given and nothing is checked here. A key with no mapped field
   * therefore surfaces later, as null or a sentinel from a getter.
   */
  public GNAFRangeAndUnitAttributesDataSourceRecord(
      INamedFieldDataSourceRecord record,
      String PIDFieldKey,
      String confidenceFieldKey,
      String geocodeLevelFieldKey,
      String primaryPIDFieldKey,
      String addressClassFieldKey,
      String parcelIDFieldKey,
      String PBKeyFieldKey
      ) 
  {
    super();
    m_record = record;
    m_PIDFieldKey = PIDFieldKey;
    m_confidenceFieldKey = confidenceFieldKey;
    m_geocodeLevelFieldKey = geocodeLevelFieldKey;
    m_primaryPIDFieldKey = primaryPIDFieldKey;
    m_addressClassFieldKey = addressClassFieldKey;
    m_parcelIDFieldKey = parcelIDFieldKey;
    m_PBKeyFieldKey = PBKeyFieldKey;
  }

  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeAndUnitAttributesDataSourceRecord#hasConfidence()
   */
  public boolean hasConfidence() throws DataSourceException
  {
    // Presence comes from hasField; getConfidence does its own field-name check separately.
    return m_record.hasField(m_confidenceFieldKey);
  }

  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeAndUnitAttributesDataSourceRecord#getConfidence()
   */
  public int getConfidence() throws DataSourceException
  // -2 when the confidence field is not present
  {
    // When a field name is found, the int is taken from getFieldIntValue with no range check, so
    // any stored value passes straight through.
    String fieldName = m_record.getFieldName(m_confidenceFieldKey);
    if(fieldName != null)
    {
      return m_record.getFieldIntValue(fieldName);
    }
    else
    {
      // The -2 sentinel differs from the -1 that getGeocodeLevel uses, so check which getter
      // produced a negative value before comparing.
      return -2;
    }
  }

  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeAndUnitAttributesDataSourceRecord#hasPID()
   */
  public boolean hasPID() throws DataSourceException
  {
    return m_record.hasField(m_PIDFieldKey);
  }

  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeAndUnitAttributesDataSourceRecord#getPID()
   */
  public String getPID() throws DataSourceException
  {
    // A null field name yields a null PID; otherwise the record's string value is returned.
    String fieldName = m_record.getFieldName(m_PIDFieldKey);
    if(fieldName != null)
    {
      return m_record.getFieldStringValue(fieldName);
    }
    else
    {
      return null;
    }
  }

  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeAndUnitAttributesDataSourceRecord#hasGeocodeLevel()
   */
  public boolean hasGeocodeLevel() throws DataSourceException
  {
    return m_record.hasField(m_geocodeLevelFieldKey);
  }

  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeAndUnitAttributesDataSourceRecord#getGeocodeLevel()
   */
  public int getGeocodeLevel()
      throws DataSourceException {
    // Same int lookup as getConfidence, but using the geocode level key.
    String fieldName = m_record
        .getFieldName(m_geocodeLevelFieldKey);
    if (fieldName != null)
    {
      return m_record.getFieldIntValue(fieldName);
    }
    else
    {
      // -1 marks a geocode level with no mapped field name, unlike the -2 fallback for confidence.
      return -1;
    }
  }

  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeAndUnitAttributesDataSourceRecord#hasPrimaryPID()
   */
  public boolean hasPrimaryPID() throws DataSourceException {
    return m_record.hasField(m_primaryPIDFieldKey);
  }

  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeAndUnitAttributesDataSourceRecord#getPrimaryPID()
   */
  public String getPrimaryPID() throws DataSourceException 
  {
    // The primary PID follows the same null-on-missing pattern as getPID, with its own key.
    String fieldName = m_record.getFieldName(m_primaryPIDFieldKey);

    if(fieldName != null)
    {
      return m_record.getFieldStringValue(fieldName);
    }
    else
    {
      return null;
    }
  }

  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeAndUnitAttributesDataSourceRecord#hasAddressClass()
   */
  public boolean hasAddressClass() throws DataSourceException {
    return m_record.hasField(m_addressClassFieldKey);
  }

  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeAndUnitAttributesDataSourceRecord#getAddressClass()
   */
  public String getAddressClass() throws DataSourceException {
    // String lookup with a null fallback, keyed by the address class key.
    String fieldName = m_record.getFieldName(m_addressClassFieldKey);

    if(fieldName != null)
    {
      return m_record.getFieldStringValue(fieldName);
    }
    else
    {
      return null;
    }
  }

  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeAndUnitAttributesDataSourceRecord#hasParcelID()
   */
  public boolean hasParcelID() throws DataSourceException {
    return m_record.hasField(m_parcelIDFieldKey);
  }

  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeAndUnitAttributesDataSourceRecord#getParcelID()
   */
  public String getParcelID() throws DataSourceException {
    // String lookup with a null fallback, keyed by the parcel ID key.
    String fieldName = m_record.getFieldName(m_parcelIDFieldKey);
    if(fieldName != null)
    {
      return m_record.getFieldStringValue(fieldName);
    }
    else
    {
      return null;
    }
  }

  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeAndUnitAttributesDataSourceRecord#hasPBKey()
   */
  public boolean hasPBKey() throws DataSourceException {
    return m_record.hasField(m_PBKeyFieldKey);
  }

  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeAndUnitAttributesDataSourceRecord#getPBKey()
   */
  public String getPBKey() throws DataSourceException {
    // String lookup with a null fallback, keyed by the PBKey key.
    String fieldName = m_record.getFieldName(m_PBKeyFieldKey);
    if(fieldName != null)
    {
      return m_record.getFieldStringValue(fieldName);
    }
    else
    {
      return null;
    }
  }
  
}
