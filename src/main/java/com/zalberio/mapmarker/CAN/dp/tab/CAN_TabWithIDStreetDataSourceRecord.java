/*
 * Provides a street record from a tab source that also exposes a street ID. Street fields come
 * from the parent class, while hasID and getID are passed to a private nested record built over
 * the same objects, which reads the field keyed street_ID.
 */
package com.zalberio.mapmarker.CAN.dp.tab;

import com.zalberio.mapmarker.CAN.dp.CAN_TabStreetDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.ICAN_IDDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;

public class CAN_TabWithIDStreetDataSourceRecord extends CAN_TabStreetDataSourceRecord implements ICAN_IDDataSourceRecord
{
  private ICAN_IDDataSourceRecord m_IDRecord;
  public CAN_TabWithIDStreetDataSourceRecord(TabDataSourceRecordObjects objects)
  {
    super(objects);
    m_IDRecord = new IDDataSourceRecord(objects);
  }

  public boolean hasID() throws DataSourceException
  {
    return m_IDRecord.hasID();
  }


  public String getID() throws DataSourceException
  {
    return m_IDRecord.getID();
  }


  /**
   * Needed because the outer class already extends the street record, so the ID lookup reuses
   * TabDataSourceRecord through this separate object.
   */
  private static class IDDataSourceRecord extends TabDataSourceRecord implements ICAN_IDDataSourceRecord
  {
    private static final String ID_KEY = "street_ID";


    private IDDataSourceRecord(final TabDataSourceRecordObjects objects)
    {
      super(objects);
    }

    public boolean hasID() throws DataSourceException
    {
      return hasField(ID_KEY);
    }

    public String getID() throws DataSourceException
    {
      final String fieldName = getFieldName(ID_KEY);
      // When no field name is mapped for the ID key, getID returns null, even if a caller skipped
      // checking hasID.
      if (fieldName != null)
      {
        return getFieldStringValue(fieldName);
      }
      return null;
    }
  }

}
