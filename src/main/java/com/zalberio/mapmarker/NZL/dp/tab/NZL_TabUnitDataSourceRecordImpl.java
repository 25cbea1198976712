/*
 * Reads one street side's unit fields, changing how the low unit is read and adding a unique id.
 * The id queries go to a NZL_TabRangeUnitAttributesDataSourceRecord built over the same record
 * objects and unit field names, with its id key fixed to street_uniqueId.
 */
package com.zalberio.mapmarker.NZL.dp.tab;

import com.zalberio.mapmarker.NZL.dp.INZL_UnitDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabUnitDataSourceRecordImpl;

public class NZL_TabUnitDataSourceRecordImpl
      extends TabUnitDataSourceRecordImpl
   implements INZL_UnitDataSourceRecord
{


   /** Key of the Low Unit field */
   private String m_lowUnitKey;
   /**
    * Helper used only for the unique id queries.
    */
   private NZL_TabRangeUnitAttributesDataSourceRecord m_record;

   public NZL_TabUnitDataSourceRecordImpl(
      TabDataSourceRecordObjects dsRecObjects, String lowUnitFieldName,
      String highUnitFieldName, String unitTypeFieldName,
      String placeNameFieldName)
   {
      super(dsRecObjects, lowUnitFieldName, highUnitFieldName,
         unitTypeFieldName, placeNameFieldName);
         
      // The low unit key is kept here because getLowUnit resolves it itself instead of relying on
      // the base class.
      m_lowUnitKey = lowUnitFieldName;
      m_record =
      new NZL_TabRangeUnitAttributesDataSourceRecord (
         dsRecObjects,
         lowUnitFieldName,
         highUnitFieldName,
         unitTypeFieldName,
         placeNameFieldName,
         "street_uniqueId");
      
   }
   

	public String getLowUnit() throws DataSourceException
	{
		String fieldname = getFieldName(m_lowUnitKey);
		if (fieldname != null)
		{
			String retVal = getFieldStringValue(fieldname);
         // A blank low unit reads as "0", while a key with no field name gives null, so callers
         // can tell an empty value from a field that is not mapped.
         if (retVal.length() == 0)
         {
        	 return "0"; 
         }
         return retVal;
	
		}
		else return null;
	}

	/**
	 * Both id methods delegate to the helper; getUniqueID returns 0 when the id key maps to no
	 * field name.
	 */
	public boolean hasUniqueID() throws DataSourceException
	{
		return m_record.hasUniqueId();
	}

	public int getUniqueID() throws DataSourceException
	{
		return m_record.getUniqueId();
	}


}
