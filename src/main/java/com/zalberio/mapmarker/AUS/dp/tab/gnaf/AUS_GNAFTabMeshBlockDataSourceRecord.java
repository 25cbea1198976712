/*
 * Reads a mesh block number from a tab data source record as a long, finding the field through a
 * key supplied at construction. The key is mapped to a field name with the inherited getFieldName,
 * and the field is read as a string before it is parsed as a number.
 */
package com.zalberio.mapmarker.AUS.dp.tab.gnaf;

import com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFMeshBlockDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;

import org.apache.commons.lang3.StringUtils;

public class AUS_GNAFTabMeshBlockDataSourceRecord extends TabDataSourceRecord implements IAUS_GNAFMeshBlockDataSourceRecord
{

   /**
    * m_meshBlockFieldKey is the field key for the mesh block field for the record
    */
   private String m_meshBlockFieldKey;
   
   
   public AUS_GNAFTabMeshBlockDataSourceRecord(TabDataSourceRecordObjects baseObj, String meshBlockFieldKey)
   {
      super(baseObj);
      m_meshBlockFieldKey = meshBlockFieldKey;
   }
      
   public boolean hasMeshBlock() throws DataSourceException
   {
      return hasField(m_meshBlockFieldKey);
   }
   
   /**
    * Returns 0 when the key maps to no field, when the value is null or whitespace only, or when
    * it does not parse. For example, "123" gives 123, while " 123" passes the blank check but
    * fails Long.parseLong, is logged, and yields 0. A result of 0 cannot be told from a real value
    * without calling hasMeshBlock.
    */
   public long getMeshBlock() throws DataSourceException
   {
      String fieldName = getFieldName(m_meshBlockFieldKey);
      if (fieldName != null) 
      {
         String meshBlockString = getFieldStringValue(fieldName);
         if (!StringUtils.isBlank(meshBlockString))
         {
            try
            {
               return Long.parseLong(meshBlockString);
            }
            catch (NumberFormatException NFEx)
            {
               DataCreationLogger.getLogger().logInternalError("Unable to parseLong: " + meshBlockString);
               return 0;
            }
         }  
      } 
      return 0;
   }
   
    
}
