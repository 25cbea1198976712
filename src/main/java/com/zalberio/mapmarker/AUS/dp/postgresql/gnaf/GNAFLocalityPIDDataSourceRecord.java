/*
 * Reads the locality PID from a named-field record. The field is found through a key given at
 * construction rather than a fixed column name.
 */
package com.zalberio.mapmarker.AUS.dp.postgresql.gnaf;

import com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFLocalityPIDDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;

/**
 * Australia version.  
 *
 * This class supports the GNAF DB
 * (as opposed to the MapInfo UD data format)
 *
 */
public class GNAFLocalityPIDDataSourceRecord implements IAUS_GNAFLocalityPIDDataSourceRecord {

  private INamedFieldDataSourceRecord m_record;
  private String m_localityPIDFieldKey;

  public GNAFLocalityPIDDataSourceRecord(
      INamedFieldDataSourceRecord record,
      String localityPIDFieldKey) {
    super();
    m_record = record;
    m_localityPIDFieldKey = localityPIDFieldKey;
  }
  

  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFLocalityPIDDataSourceRecord#hasLocalityPID()
   */
  public boolean hasLocalityPID() throws DataSourceException
  {
    // The presence check is left entirely to the underlying record's hasField for the same key.
    return m_record.hasField(m_localityPIDFieldKey);
  }

  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFLocalityPIDDataSourceRecord#getLocalityPID()
   */
  public String getLocalityPID() throws DataSourceException
  {
    // The key is first mapped to a field name. When that mapping yields null, the method returns
    // null without reading any value from the record.
    String fieldName = m_record.getFieldName(m_localityPIDFieldKey);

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
