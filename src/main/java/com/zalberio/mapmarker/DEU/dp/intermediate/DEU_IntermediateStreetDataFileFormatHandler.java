/*
 * Carries the pre and post separator strings of a street address between MMJStreetRecord and the
 * intermediate data item, on top of the base conversion. Each direction calls the base conversion
 * first. It then moves the values stored under the keys "PRE_SEP" and "POST_SEP" in the address's
 * additional fields to or from the item's string fields numbered by
 * DEU_IntermediateDataFileConstants. Array-size failures are logged and rethrown as an
 * INTERMEDIATE DataSourceException.
 */
package com.zalberio.mapmarker.DEU.dp.intermediate;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataItem;

import java.util.HashMap;

public class DEU_IntermediateStreetDataFileFormatHandler extends IntermediateStreetDataFileFormatHandler
{
    /**
     * Constructor.
     * @param fileName the file name.
     */
    public DEU_IntermediateStreetDataFileFormatHandler(String fileName)
    {
        super(fileName);
    }

    /**
     * Converts a street record to a street data item.
     *
     * @param record the street record to read the data from.
     * @param dataItem the street data item to store the data in.
     */
    protected void convertStreetRecord2DataItem(MMJStreetRecord record, IntermediateStreetDataItem dataItem) throws DataSourceException
    {
         super.convertStreetRecord2DataItem(record, dataItem);

         Address recAddress = record.getAddress();
         // Addresses without additional fields get only the base fields in the item, so the
         // reverse conversion finds no separators for them.
         if (recAddress.hasAdditionalFields())
        {
            try
            {
                DEU_IntermediateStreetDataFileFormatHandler.this.putField2DataItem(dataItem, recAddress, "PRE_SEP", DEU_IntermediateDataFileConstants.PRE_SEPARATOR_CHAR);
                DEU_IntermediateStreetDataFileFormatHandler.this.putField2DataItem(dataItem, recAddress, "POST_SEP", DEU_IntermediateDataFileConstants.POST_SEPARATOR_CHAR);
            }
            catch (MMJETypeArraySizeExceededException e)
            {
              DataCreationLogger.getLogger().logInternalError("Unable to populate street data.");
              DataCreationLogger.getLogger().logInternalError(e.getMessage());
              DataCreationLogger.getLogger().logStackTrace(e);
              // Wraps the failure so callers see a single DataSourceException type for
              // intermediate data errors.
              throw new DataSourceException(DataSourceException.INTERMEDIATE, e);
            }
        }

     }

    /**
     * Converts a street data item to a street record.
     *
     * @param record the street record to store the data in.
     * @param dataItem the street data item to read the data from.
     */
    protected void convertStreetDataItem2Record(MMJStreetRecord record, IntermediateStreetDataItem dataItem) throws DataSourceException
    {
        super.convertStreetDataItem2Record(record, dataItem);
        
         try
         {
        	// Collects only the separators present in the item; each present field becomes one map
        	// entry under its key.
        	HashMap adFields = new HashMap();

            DEU_IntermediateStreetDataFileFormatHandler.this.putDataItem2Field(dataItem, adFields, "PRE_SEP", DEU_IntermediateDataFileConstants.PRE_SEPARATOR_CHAR);
            DEU_IntermediateStreetDataFileFormatHandler.this.putDataItem2Field(dataItem, adFields, "POST_SEP", DEU_IntermediateDataFileConstants.POST_SEPARATOR_CHAR);

            // When the item holds neither separator the address is not touched, so its additional
            // fields stay as the base conversion left them.
            if (!adFields.isEmpty())
            {
                Address recAddress = record.getAddress();
                recAddress.setAdditionalFields(adFields);
            }
		 }
        catch (MMJETypeArraySizeExceededException e)
        {
		  DataCreationLogger.getLogger().logInternalError("Unable to populate street data.");
          DataCreationLogger.getLogger().logInternalError(e.getMessage());
	      DataCreationLogger.getLogger().logStackTrace(e);
          throw new DataSourceException(DataSourceException.INTERMEDIATE, e);
        }
    }
    
    private void putDataItem2Field(IntermediateStreetDataItem dataItem, HashMap adFields, Object identifier, int fieldNum) 
    throws MMJETypeArraySizeExceededException 
    {
        // An absent field adds no key, so an entry in the fresh map always means the item held a
        // string.
        if (dataItem.hasString(fieldNum))
       	{ 
        	adFields.put(identifier, dataItem.getString(fieldNum));
      	}
   }

    private void putField2DataItem(IntermediateStreetDataItem dataItem, Address recAddress, Object identifier, int fieldNum) 
    throws MMJETypeArraySizeExceededException 
    {
        // Map values are cast to String; a value of another type throws ClassCastException, which
        // the callers do not catch.
        String value = (String) recAddress.getAdditionalFields().get(identifier);

       	// Null and empty strings are not stored, so for an empty separator the item has no field
       	// and the reverse conversion leaves the key out.
       	if (value != null && value.length() > 0)
       	{ 
      		dataItem.putString(fieldNum, value);
      	}
   }
    

}
