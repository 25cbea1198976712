/*
 * Exposes four street-name parts of one named-field record: the street name, its type, its suffix
 * and the abbreviated type. Each part is read through a field key fixed at construction. Every has
 * method asks the record whether that key's field exists. Every getter maps the key to a field
 * name and returns that field's string value, or null when no name is found.
 */
package com.zalberio.mapmarker.AUS.dp.postgresql.gnaf;

import com.zalberio.mapmarker.AUS.dp.gnaf.IGNAFOriginalStreetFieldsDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;

/**
 * Australia version.  
 *
 * This class supports the GNAF DB
 * (as opposed to the MapInfo UD data format)
 *
 */
public class GNAFOriginalStreetFieldsDataSourceRecord implements IGNAFOriginalStreetFieldsDataSourceRecord {
  
  private INamedFieldDataSourceRecord m_record;
  /**
   * These are keys, not column names; getFieldName turns each one into the actual field name on
   * every call.
   */
  private final String m_streetFieldKey;
  private final String m_streetTypeFieldKey;
  private final String m_streetSuffixFieldKey;
  private final String m_streetTypeAbbrevFieldKey;

  public GNAFOriginalStreetFieldsDataSourceRecord(
      INamedFieldDataSourceRecord record,
      String streetFieldKey, 
      String streetTypeFieldKey, 
      String streetSuffixFieldKey, 
      String streetTypeAbbrevFieldKey) 
  {
    super();
    m_record = record;
    m_streetFieldKey = streetFieldKey;
    m_streetTypeFieldKey = streetTypeFieldKey;
    m_streetSuffixFieldKey = streetSuffixFieldKey;
    m_streetTypeAbbrevFieldKey = streetTypeAbbrevFieldKey;
  }
  

  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IGNAFOriginalStreetFieldsDataSourceRecord#hasStreet()
   */
  public boolean hasStreet() throws DataSourceException
  {
    // The answer comes from hasField alone. getStreet does its own null check on getFieldName
    // instead of relying on this method.
    return m_record.hasField(m_streetFieldKey);
  }
  
  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IGNAFOriginalStreetFieldsDataSourceRecord#getStreet()
   */
  public String getStreet() throws DataSourceException
  {
    // A null from getFieldName means no field is mapped for the key, and null is then returned in
    // place of a value.
    String fieldName = m_record.getFieldName(m_streetFieldKey);
    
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
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IGNAFOriginalStreetFieldsDataSourceRecord#hasStreetType()
   */
  public boolean hasStreetType() throws DataSourceException
  {
    return m_record.hasField(m_streetTypeFieldKey);
  }
  
  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IGNAFOriginalStreetFieldsDataSourceRecord#getStreetType()
   */
  public String getStreetType() throws DataSourceException
  // Road-generic "AVENUE", "STREET"
  {
    // Same lookup as getStreet, keyed by the street-type key.
    String fieldName = m_record.getFieldName(m_streetTypeFieldKey);
    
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
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IGNAFOriginalStreetFieldsDataSourceRecord#hasStreetSuffix()
   */
  public boolean hasStreetSuffix() throws DataSourceException
  {
    return m_record.hasField(m_streetSuffixFieldKey);
  }
  
  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IGNAFOriginalStreetFieldsDataSourceRecord#getStreetSuffix()
   */
  public String getStreetSuffix() throws DataSourceException
  // Suffixed-road names "EAST", "WEST", "NORTH"
  {
    // Same lookup, keyed by the suffix key.
    String fieldName = m_record.getFieldName(m_streetSuffixFieldKey);
    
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
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IGNAFOriginalStreetFieldsDataSourceRecord#hasStreetTypeAbbrev()
   */
  public boolean hasStreetTypeAbbrev() throws DataSourceException
  {
    // Presence test for the abbreviated type, kept separate from the full type checked by
    // hasStreetType.
    return m_record.hasField(m_streetTypeAbbrevFieldKey);
  }
  
  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IGNAFOriginalStreetFieldsDataSourceRecord#getStreetTypeAbbrev()
   */
  public String getStreetTypeAbbrev() throws DataSourceException {
    // Same lookup, keyed by the abbreviated-type key.
    String fieldName = m_record.getFieldName(m_streetTypeAbbrevFieldKey);
    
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
