/*
 * Extends the shared intermediate street file handler with NZL-specific fields, converting in both
 * directions between binary records and intermediate data items. Each conversion override first
 * lets the base class handle the common fields, then casts the record to its NZL type and copies
 * the extra values. Those values are street strings kept in the address's additional-fields map,
 * meshblock ids and unique ids on segments and range units, and the original point on ranges. The
 * factory methods supply the NZL record types, so the casts in the overrides hold for records
 * built by them. An index the data item cannot hold is logged and rethrown as an
 * intermediate-stage DataSourceException.
 */
package com.zalberio.mapmarker.NZL.dp.intermediate;

import com.zalberio.mapmarker.NZL.dp.binary.NZL_MMJRangeRecord;
import com.zalberio.mapmarker.NZL.dp.binary.NZL_MMJRangeUnitRecord;
import com.zalberio.mapmarker.NZL.dp.binary.NZL_MMJSegmentRecord;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeUnitRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateRangeDataItem;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateSegmentDataItem;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataItem;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateUnitDataItem;
import com.zalberio.mapmarker.utils.LongPoint;

import java.util.HashMap;

/**
 * Category for all MMJ-Styled Intermediate Street Data Files
 * 
 */
public class NZL_IntermediateStreetDataFileFormatHandler extends IntermediateStreetDataFileFormatHandler
{
    /**
     * Construct an instance of this handler. Used to read or write an MMJ-Styled Intermediate Street Data File.
     * 
     * @param fileName The name of the file to read from or write to.
     */
    public NZL_IntermediateStreetDataFileFormatHandler(String fileName)
    {
        super(fileName);
    }

    /**
     * Allocate an instance of NZL MMJ Segment Record for populating.
     * 
     * @return The new NZL-Version record.
     * @see NZL_MMJSegmentRecord
     */
    protected MMJSegmentRecord getSegmentRecordType()
    {
    	// The segment overrides cast to NZL_MMJSegmentRecord, so any segment record passed to them
    	// must be of this type, or a ClassCastException follows.
    	return new NZL_MMJSegmentRecord();
    }

    /**
     * Will examine the Address object and appropriately fill out street specific NZ additional fields. 
     */ 
    @Override
    protected void convertStreetRecord2DataItem(MMJStreetRecord record, IntermediateStreetDataItem dataItem) throws DataSourceException 
    {
    	// Base fields are written first, and the NZ strings then go to their own indices, 11 to
    	// 21.
    	super.convertStreetRecord2DataItem(record, dataItem);
    	
    	Address address = record.getAddress();
    	
    	// With no additional fields on the address, only the base fields are written.
    	if(!address.hasAdditionalFields()) return;
    	
    	try 
    	{
    		// Each key is looked up in the additional-fields map and stored at its index when the
    		// value is a non-empty string. The keys must match those in
    		// convertStreetDataItem2Record, or a round trip would drop the value.
    		putField2DataItem(dataItem, address, "address.start", NZL_IntermediateDataFileConstants.STREET_STRING_ADDRESS_START);
    		putField2DataItem(dataItem, address, "address.end", NZL_IntermediateDataFileConstants.STREET_STRING_ADDRESS_END);
    		
    		putField2DataItem(dataItem, address, "address.common.pre.main", NZL_IntermediateDataFileConstants.STREET_STRING_PRE_MAIN_ADDRESS_COMMON);
    		putField2DataItem(dataItem, address, "address.common.post.st_type", NZL_IntermediateDataFileConstants.STREET_STRING_POST_STREET_TYPE_COMMON);
    		
    		putField2DataItem(dataItem, address, "is.major.road", NZL_IntermediateDataFileConstants.STREET_STRING_IS_MAJOR_ROAD);
    		
    		putField2DataItem(dataItem, address, "pre_addr_common", NZL_IntermediateDataFileConstants.PRE_ADDR_COMMON);
    		putField2DataItem(dataItem, address, "post_addr_common", NZL_IntermediateDataFileConstants.POST_ADDR_COMMON);
    		putField2DataItem(dataItem, address, "POST_MAIN_SEPARATOR", NZL_IntermediateDataFileConstants.POST_MAIN_SEPARATOR);
    		putField2DataItem(dataItem, address, "POST_TT_SEPARATOR", NZL_IntermediateDataFileConstants.POST_TT_SEPARATOR);
    		putField2DataItem(dataItem, address, "PRE_TT_SEPARATOR", NZL_IntermediateDataFileConstants.PRE_TT_SEPARATOR);
    		putField2DataItem(dataItem, address, "PRE_DIRECTIONAL_SEPARATOR", NZL_IntermediateDataFileConstants.PRE_DIRECTIONAL_SEPARATOR);
    		
    	} 
    	catch (MMJETypeArraySizeExceededException e) 
    	{
    		// The error is logged with its message and stack trace, then wrapped with the
    		// INTERMEDIATE code. The other overrides handle errors in the same way.
    		DataCreationLogger.getLogger().logInternalError("Unable to populate street data.");
    		DataCreationLogger.getLogger().logInternalError(e.getMessage());
    		DataCreationLogger.getLogger().logStackTrace(e);
    		throw new DataSourceException(DataSourceException.INTERMEDIATE, e);
    	}
    }
    
    /**
     * Will examine the segment data item and fill out the NZ meshblock and unique id fields of the record.
     */
    @Override
    protected void convertSegmentDataItem2Record(MMJSegmentRecord record, IntermediateSegmentDataItem dataItem) throws DataSourceException
    {
    	// The reading direction mirrors convertSegmentRecord2DataItem, which decides which of
    	// indices 43, 44 and 45 were written.
    	super.convertSegmentDataItem2Record(record, dataItem);
    	
    	NZL_MMJSegmentRecord nzlSegmentRecord = (NZL_MMJSegmentRecord)record;
    	
    	try 
    	{
    		// 43: shared meshblock, 44: left meshblock, 45: right meshblock
    		if(dataItem.hasString(43))
    		{
    			// Index 43 takes precedence: when present it fills both sides, and 44 and 45 are
    			// not consulted.
    			nzlSegmentRecord.setLeftMeshBlockId(dataItem.getString(43));
    			nzlSegmentRecord.setRightMeshBlockId(dataItem.getString(43));
    		}
    		else
    		{
    			// Otherwise each side is set only when its own index is present, so a side with no
    			// entry keeps the value the record already had.
    			if(dataItem.hasString(44))
    				nzlSegmentRecord.setLeftMeshBlockId(dataItem.getString(44));
    			if(dataItem.hasString(45))
    				nzlSegmentRecord.setRightMeshBlockId(dataItem.getString(45));
    		}
    		
    		// The id is restored only when its index was written. A record saved with id 0 has no
    		// entry and keeps its default.
    		if(dataItem.hasInteger(NZL_IntermediateDataFileConstants.SEGMENT_INT_UNIQUEID))
    		{
    			nzlSegmentRecord.setUniqueId(dataItem.getInt(NZL_IntermediateDataFileConstants.SEGMENT_INT_UNIQUEID));
    		}
    	} 
    	catch (MMJETypeArraySizeExceededException e) 
    	{
    		DataCreationLogger.getLogger().logInternalError("Unable to populate segment data.");
    		DataCreationLogger.getLogger().logInternalError(e.getMessage());
    		DataCreationLogger.getLogger().logStackTrace(e);
    		throw new DataSourceException(DataSourceException.INTERMEDIATE, e);
    	}
    }
    
    /**
     * Writes the meshblock ids and unique id of an NZL segment after the base fields.
     */
    @Override
    protected void convertSegmentRecord2DataItem(MMJSegmentRecord record,  IntermediateSegmentDataItem dataItem) throws DataSourceException
    {
    	super.convertSegmentRecord2DataItem(record, dataItem);
    	
    	NZL_MMJSegmentRecord nzRecord = (NZL_MMJSegmentRecord)record;
		
    	int uniqueIdentifier = nzRecord.getUniqueId();
    	
    	try 
		{
    		String leftMeshBlock = nzRecord.getLeftMeshBlockId();
    		String rightMeshBlock = nzRecord.getRightMeshBlockId();
    		
    		// 43: shared meshblock, 44: left meshblock, 45: right meshblock
    		if(leftMeshBlock != null && rightMeshBlock != null && leftMeshBlock.equals(rightMeshBlock))
    		{
    			// Equal non-null sides collapse into the single index 43. For example, left "A"
    			// and right "A" write only 43="A", and reading back fills both sides from it.
    			dataItem.putString(43, leftMeshBlock);
    		}
    		else
    		{
    			// Otherwise each non-null, non-empty side gets its own index. For example, left
    			// "A" with right null writes only 44="A".
    			if(leftMeshBlock != null && leftMeshBlock.length() > 0)
    				dataItem.putString(44, leftMeshBlock);
    			
    			if(rightMeshBlock != null && rightMeshBlock.length() > 0)
    				dataItem.putString(45, rightMeshBlock);
    		}
    		
    		// Zero is treated as no id and is not written, which matches the reader setting the id
    		// only when the index exists.
    		if(uniqueIdentifier != 0)
    		{ 
    			dataItem.putInt(NZL_IntermediateDataFileConstants.SEGMENT_INT_UNIQUEID,uniqueIdentifier);
    		}
		} 
		catch (MMJETypeArraySizeExceededException e) 
		{
			DataCreationLogger.getLogger().logInternalError("Unable to populate segment data.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataSourceException(DataSourceException.INTERMEDIATE, e);
		}
    }
    
    private void putField2DataItem(IntermediateStreetDataItem dataItem,
			Address address, Object hash, int position) throws MMJETypeArraySizeExceededException 
	{
		// The cast assumes the value under each key is a String. A missing key yields null and is
		// skipped, as is an empty string.
		String fieldValue = (String)address.getAdditionalFields().get(hash);
		if(fieldValue != null && fieldValue.length() > 0)
		{
			dataItem.putString(position, fieldValue);
		}
	}

	/**
     * Will examine the street data item and appropriately fill out the addressing fields. 
     */ 
	@Override
	protected void convertStreetDataItem2Record(MMJStreetRecord record, IntermediateStreetDataItem dataItem) throws DataSourceException 
	{
		// Base fields are read first, and then the NZ strings at indices 11 to 21 are gathered
		// back into a map under the keys the writer used.
		super.convertStreetDataItem2Record(record, dataItem);
		
		try 
		{
			// The map only gains entries for indices present in the item, so its emptiness tells
			// whether any NZ string was found.
			HashMap adFields = new HashMap();
			
			putDataItem2Field(dataItem, adFields,"address.start",NZL_IntermediateDataFileConstants.STREET_STRING_ADDRESS_START);
			putDataItem2Field(dataItem, adFields,"address.end",NZL_IntermediateDataFileConstants.STREET_STRING_ADDRESS_END);
			
			putDataItem2Field(dataItem, adFields,"address.common.pre.main",NZL_IntermediateDataFileConstants.STREET_STRING_PRE_MAIN_ADDRESS_COMMON);
			putDataItem2Field(dataItem, adFields,"address.common.post.st_type",NZL_IntermediateDataFileConstants.STREET_STRING_POST_STREET_TYPE_COMMON);
			
			putDataItem2Field(dataItem, adFields,"is.major.road",NZL_IntermediateDataFileConstants.STREET_STRING_IS_MAJOR_ROAD);
			
			putDataItem2Field(dataItem, adFields,"pre_addr_common",NZL_IntermediateDataFileConstants.PRE_ADDR_COMMON);
			putDataItem2Field(dataItem, adFields,"post_addr_common",NZL_IntermediateDataFileConstants.POST_ADDR_COMMON);
			putDataItem2Field(dataItem, adFields,"POST_MAIN_SEPARATOR",NZL_IntermediateDataFileConstants.POST_MAIN_SEPARATOR);
			putDataItem2Field(dataItem, adFields,"POST_TT_SEPARATOR",NZL_IntermediateDataFileConstants.POST_TT_SEPARATOR);
			putDataItem2Field(dataItem, adFields,"PRE_TT_SEPARATOR",NZL_IntermediateDataFileConstants.PRE_TT_SEPARATOR);
			putDataItem2Field(dataItem, adFields,"PRE_DIRECTIONAL_SEPARATOR",NZL_IntermediateDataFileConstants.PRE_DIRECTIONAL_SEPARATOR);

			// update the address object - but only if we've set additional fields
			if(!adFields.isEmpty())
			{
				// With no NZ strings found, the address is not given an empty map. Otherwise this
				// map is passed to the address as its additional fields.
				Address address = record.getAddress();
				address.setAdditionalFields(adFields);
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

	/**
	 * Copies a present string index into the map under the given key. An absent index leaves the
	 * key out altogether.
	 */
	private void putDataItem2Field(IntermediateStreetDataItem dataItem, HashMap addFields, Object field, int index) throws MMJETypeArraySizeExceededException 
	{
		if(dataItem.hasString(index))
		{
			addFields.put(field, dataItem.getString(index));
		}
	}

	/**
     * Allocate an instance of NZL MMJ Range Unit Record for populating.
     * 
     * @return The new NZL-Version record.
     * @see NZL_MMJRangeUnitRecord
     */
    protected MMJRangeUnitRecord getUnitRecordType() {
        // The unit overrides cast to NZL_MMJRangeUnitRecord, which this factory supplies.
        return new NZL_MMJRangeUnitRecord();
    }
    
    /**
     * Adds the NZL unit id after the base fields, writing it only when it is non-zero.
     */
    @Override
    protected void convertUnitRecord2DataItem(MMJRangeUnitRecord record, IntermediateUnitDataItem dataItem) throws DataSourceException 
    {
        super.convertUnitRecord2DataItem(record, dataItem);
		
		NZL_MMJRangeUnitRecord nzlRangeUnitRecord = (NZL_MMJRangeUnitRecord) record;
        
        try 
        {
            int uniqueId = nzlRangeUnitRecord.getUniqueId();
            
            // An id of 0 produces no entry, so on reading the record keeps its default id.
            if(uniqueId != 0) dataItem.putInt(NZL_IntermediateDataFileConstants.RANGE_UNIT_INT_UNIQUEID,uniqueId);
            
        } 
        catch (MMJETypeArraySizeExceededException e) 
		{
			DataCreationLogger.getLogger().logInternalError("Unable to populate range unit data.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataSourceException(DataSourceException.INTERMEDIATE, e);
		}
    }
    
    @Override
    protected void convertUnitDataItem2Record(MMJRangeUnitRecord record, IntermediateUnitDataItem dataItem) throws DataSourceException 
    {
        // The reading counterpart of convertUnitRecord2DataItem.
        super.convertUnitDataItem2Record(record, dataItem);
		
        NZL_MMJRangeUnitRecord nzlRangeunitRecord = (NZL_MMJRangeUnitRecord) record;
        
        try 
        {
            // The id is set only when index 25 holds an integer. Otherwise it is left as the
            // record already had it.
            if(dataItem.hasInteger(NZL_IntermediateDataFileConstants.RANGE_UNIT_INT_UNIQUEID))
            {
                nzlRangeunitRecord.setUniqueId(dataItem.getInt(NZL_IntermediateDataFileConstants.RANGE_UNIT_INT_UNIQUEID));
            }
        } 
        catch (MMJETypeArraySizeExceededException e) 
        {
        	DataCreationLogger.getLogger().logInternalError("Unable to populate rangeunit data.");
        	DataCreationLogger.getLogger().logInternalError(e.getMessage());
        	DataCreationLogger.getLogger().logStackTrace(e);
        	throw new DataSourceException(DataSourceException.INTERMEDIATE, e);
        }
    }
    
    /**
     * Allocate an instance of NZL MMJ Range Record for populating.
     * 
     * @return The new NZL-Version record.
     * @see NZL_MMJRangeRecord
     */
    protected MMJRangeRecord getRangeRecordType()
    {
    	// The range overrides cast to NZL_MMJRangeRecord, which this factory supplies.
    	return new NZL_MMJRangeRecord();
    }
    
    /**
     * Ranges use the same meshblock scheme as segments but at indices 50, 51 and 52, and they also
     * carry the original point.
     */
    @Override
    protected void convertRangeRecord2DataItem(MMJRangeRecord record,  IntermediateRangeDataItem dataItem) throws DataSourceException
    {
    	super.convertRangeRecord2DataItem(record, dataItem);
    	
    	NZL_MMJRangeRecord nzRecord = (NZL_MMJRangeRecord)record;
		
    	
    	try 
		{
    		String leftMeshBlock = nzRecord.getLeftMeshBlockId();
    		String rightMeshBlock = nzRecord.getRightMeshBlockId();
    		// The point is fetched up front, and a null point means neither coordinate is written.
    		LongPoint point = nzRecord.getOriginalPoint();
    		
    		// 50: shared meshblock, 51: left meshblock, 52: right meshblock
    		if(leftMeshBlock != null && rightMeshBlock != null && leftMeshBlock.equals(rightMeshBlock))
    		{
    			// Equal non-null sides are written once at 50. For example, left "B" and right "B"
    			// give only 50="B".
    			dataItem.putString(50, leftMeshBlock);
    		}
    		else
    		{
    			// Unequal or partly null sides go to 51 and 52, each only when non-null and
    			// non-empty.
    			if(leftMeshBlock != null && leftMeshBlock.length() > 0)
    				dataItem.putString(51, leftMeshBlock);
    			
    			if(rightMeshBlock != null && rightMeshBlock.length() > 0)
    				dataItem.putString(52, rightMeshBlock);
    		}
    		
    		if(point != null)
    		{
    			// The point's X goes to the longitude slot, 22, and Y to the latitude slot, 23.
    			// The reader relies on this order when it rebuilds the point.
    			dataItem.putLong(NZL_IntermediateDataFileConstants.RANGE_LONG_ORIGINAL_LONGITUDE, point.getX());
    			dataItem.putLong(NZL_IntermediateDataFileConstants.RANGE_LONG_ORIGINAL_LATITUDE, point.getY());
    		}
		} 
		catch (MMJETypeArraySizeExceededException e) 
		{
			DataCreationLogger.getLogger().logInternalError("Unable to populate segment data.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataSourceException(DataSourceException.INTERMEDIATE, e);
		}
    }
    
    @Override
    protected void convertRangeDataItem2Record(MMJRangeRecord record, IntermediateRangeDataItem dataItem) throws DataSourceException 
    {
    	// The reading counterpart of convertRangeRecord2DataItem, with index 50 taking precedence
    	// over 51 and 52.
    	super.convertRangeDataItem2Record(record, dataItem);
    	
        NZL_MMJRangeRecord nzlSegmentRecord = (NZL_MMJRangeRecord)record;
        
        try 
		{
            // 50: shared meshblock, 51: left meshblock, 52: right meshblock
            if(dataItem.hasString(50))
            {
            	// The shared index fills both sides, so a value written once at 50 comes back as
            	// equal left and right ids.
            	nzlSegmentRecord.setLeftMeshBlockId(dataItem.getString(50));
            	nzlSegmentRecord.setRightMeshBlockId(dataItem.getString(50));
            }
            else
            {
            	// Each side is set only when its own index is present, so a side with no entry
            	// keeps its prior value.
            	if(dataItem.hasString(51))
            		nzlSegmentRecord.setLeftMeshBlockId(dataItem.getString(51));
            	if(dataItem.hasString(52))
            		nzlSegmentRecord.setRightMeshBlockId(dataItem.getString(52));
            }
            
            // The point is rebuilt only when both coordinates are present. For example, 22=5 and
            // 23=7 give LongPoint(5, 7), while either one alone leaves the original point unset.
            if(dataItem.hasLong(NZL_IntermediateDataFileConstants.RANGE_LONG_ORIGINAL_LONGITUDE) && dataItem.hasLong(NZL_IntermediateDataFileConstants.RANGE_LONG_ORIGINAL_LATITUDE))
            {
            	nzlSegmentRecord.setOriginalPoint(new LongPoint(dataItem.getLong(NZL_IntermediateDataFileConstants.RANGE_LONG_ORIGINAL_LONGITUDE), dataItem.getLong(NZL_IntermediateDataFileConstants.RANGE_LONG_ORIGINAL_LATITUDE)));
            }
        } 
        catch (MMJETypeArraySizeExceededException e) 
        {
			DataCreationLogger.getLogger().logInternalError("Unable to populate segment data.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataSourceException(DataSourceException.INTERMEDIATE, e);
        }
    }
}
