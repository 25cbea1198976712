/*
 * Reads one locality PID value from a tab data source record, using a field key supplied at
 * construction. Presence is checked through the inherited hasField. The value is fetched by first
 * mapping the key to a field name with getFieldName and then reading that field as a string.
 */
package com.zalberio.mapmarker.AUS.dp.tab.gnaf;

import com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFLocalityPIDDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;

public class AUS_GNAFTabLocalityPIDDataSourceRecord extends TabDataSourceRecord implements IAUS_GNAFLocalityPIDDataSourceRecord
{

   /**
    * m_localityPIDFieldKey is the field key for the locality PID field for the record
    */
   private String m_localityPIDFieldKey;
   
   
   public AUS_GNAFTabLocalityPIDDataSourceRecord(TabDataSourceRecordObjects baseObj, String localityPIDFieldKey)
   {
      super(baseObj);
      m_localityPIDFieldKey = localityPIDFieldKey;
   }
      
   
   public boolean hasLocalityPID()
   {
      return hasField(m_localityPIDFieldKey);
   }
   
   /**
    * Returns null, not an exception, when the key maps to no field name.
    */
   public String getLocalityPID() throws DataSourceException
   {
      String fieldName = getFieldName(m_localityPIDFieldKey);
      if (fieldName != null)
         return getFieldStringValue(fieldName);
      return null;
   }
       
}
