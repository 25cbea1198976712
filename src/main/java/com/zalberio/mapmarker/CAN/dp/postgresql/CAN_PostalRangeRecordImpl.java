/*
 * Turns a named-field data source record into Canadian postal range values. Each getter looks up
 * the source's real field name for a fixed logical key through getFieldName, then reads that field
 * as a string or an int. When the key has no field name, string getters return null and numeric
 * getters return -1. The only state is the wrapped record, so every value is read from the source
 * each time it is asked for.
 */
package com.zalberio.mapmarker.CAN.dp.postgresql;

import com.zalberio.mapmarker.CAN.dp.IPostalRangeRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;

public class CAN_PostalRangeRecordImpl implements IPostalRangeRecord
{
  /**
   * Set once by the constructor and read by every getter, so a null record makes each getter throw
   * NullPointerException.
   */
  private final INamedFieldDataSourceRecord m_record;
  
  public CAN_PostalRangeRecordImpl(INamedFieldDataSourceRecord record)
  {
    m_record = record;
  }
  
  public String getFSA() throws DataSourceException
  {
    // The logical key is a fixed name; getFieldName turns it into the column name the source
    // really uses, or null when the source has no such column.
    String fieldName = m_record.getFieldName("postalRanges_fsa");
    if (fieldName != null)
    {
      return m_record.getFieldStringValue(fieldName);
    }
    return null;
  }

  public String getLDU() throws DataSourceException
  {
    String fieldName = m_record.getFieldName("postalRanges_ldu");
    if (fieldName != null)
    {
      return m_record.getFieldStringValue(fieldName);
    }
    return null;
  }

  public String getStreet() throws DataSourceException
  {
    String fieldName = m_record.getFieldName("postalRanges_street");
    if (fieldName != null)
    {
      return m_record.getFieldStringValue(fieldName);
    }
    return null;
  }

  /**
   * Street number bounds come back as ints, while unit bounds further down come back as strings.
   */
  public int getFrom() throws DataSourceException
  {
    String fieldName = m_record.getFieldName("postalRanges_streetFrom");
    if (fieldName != null)
    {
      return m_record.getFieldIntValue(fieldName);
    }
    // -1 means the field is absent, so a stored -1 cannot be told apart from a missing column.
    return -1;
  }

  public int getTo() throws DataSourceException
  {
    String fieldName = m_record.getFieldName("postalRanges_streetTo");
    if (fieldName != null)
    {
      return m_record.getFieldIntValue(fieldName);
    }
    return -1;
  }

  public byte getParity() throws DataSourceException
  {
    String fieldName = m_record.getFieldName("postalRanges_streetOddEven");
    if (fieldName != null)
    {
      // The cast keeps only the low 8 bits of the int, so 1 stays 1 but 257 would also become 1.
      return (byte) m_record.getFieldIntValue(fieldName);
    }
    // Same -1 sentinel as the numeric bounds when the source has no odd/even column.
    return -1;
  }

  public String getUnitFrom() throws DataSourceException
  {
    String fieldName = m_record.getFieldName("postalRanges_suiteFrom");
    if (fieldName != null)
    {
      return m_record.getFieldStringValue(fieldName);
    }
    return null;
  }

  public String getUnitTo() throws DataSourceException
  {
    String fieldName = m_record.getFieldName("postalRanges_suiteTo");
    if (fieldName != null)
    {
      return m_record.getFieldStringValue(fieldName);
    }
    return null;
  }

  public String getType() throws DataSourceException
  {
    String fieldName = m_record.getFieldName("postalRanges_streetType");
    if (fieldName != null)
    {
      return m_record.getFieldStringValue(fieldName);
    }
    return null;
  }

  public String getDir() throws DataSourceException
  {
    String fieldName = m_record.getFieldName("postalRanges_streetDir");
    if (fieldName != null)
    {
      return m_record.getFieldStringValue(fieldName);
    }
    return null;
  }

  /**
   * The alternate street, type and direction repeat the main street fields and follow the same
   * null-when-absent rule.
   */
  public String getAltStreet() throws DataSourceException
  {
    String fieldName = m_record.getFieldName("postalRanges_altStreet");
    if (fieldName != null)
    {
      return m_record.getFieldStringValue(fieldName);
    }
    return null;
  }

  public String getAltType() throws DataSourceException
  {
    String fieldName = m_record.getFieldName("postalRanges_altStreetType");
    if (fieldName != null)
    {
      return m_record.getFieldStringValue(fieldName);
    }
    return null;
  }

  public String getAltDir() throws DataSourceException
  {
    String fieldName = m_record.getFieldName("postalRanges_altStreetDir");
    if (fieldName != null)
    {
      return m_record.getFieldStringValue(fieldName);
    }
    return null;
  }
}
