/*
 * Reads the unit fields through its base class and adds an integer unique id read through one
 * extra field key.
 */
package com.zalberio.mapmarker.NZL.dp.tab;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabUnitDataSourceRecordImpl;

public class NZL_TabRangeUnitAttributesDataSourceRecord
   extends TabUnitDataSourceRecordImpl
{
   /**
    * A key that getFieldName resolves to the actual field name, not a field name itself.
    */
   private String m_UniqueIdKey;

   public NZL_TabRangeUnitAttributesDataSourceRecord(
      TabDataSourceRecordObjects dsRecObjects,
      String lowUnitFieldName,
      String highUnitFieldName,
      String unitTypeFieldName,
      String placeNameFieldName,
      String uniqueIdFieldName)
   {
      super(dsRecObjects,
         lowUnitFieldName,
         highUnitFieldName,
         unitTypeFieldName,
         placeNameFieldName);
         
      m_UniqueIdKey = uniqueIdFieldName;
   }
   
   public int getUniqueId() throws DataSourceException   
   {
      // When the key maps to no field name, 0 is returned instead of reading the field, so check
      // hasUniqueId to tell a missing field from a stored id of 0.
      if(getFieldName(m_UniqueIdKey)!=null) {
         return  getFieldIntValue(getFieldName(m_UniqueIdKey));
      }
      else {
         return 0;
      }

   }
   
   public boolean hasUniqueId() throws DataSourceException
   {
      return hasField(m_UniqueIdKey);
   }    
    
}
