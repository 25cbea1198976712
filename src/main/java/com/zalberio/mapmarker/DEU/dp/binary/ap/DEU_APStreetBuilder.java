package com.zalberio.mapmarker.DEU.dp.binary.ap;

import com.zalberio.mapmarker.DEU.dp.binary.DEU_StreetBuilder;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GenericRange;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;

import java.util.Properties;

/**
* This class adds DE special fields to DE animated pins street files.
* It sets the positionAccuracy and point id properties on the range.
*/
public class DEU_APStreetBuilder extends DEU_StreetBuilder
{
	public DEU_APStreetBuilder( Properties datacreationProperties, boolean isAPDictioanry )
	{
		super( datacreationProperties, isAPDictioanry );
	}
	
	/**
	* set postionaccracy and point id on record
	 * @throws DataCreationException 
	*/
	protected void populateRangeInfo( MMJRangeRecord record,
		                                  IDataFileDataItem rangeItem,
		                                  MMJComplexDataFileMetadata metadata ) throws DataCreationException	
	{
		// heavy lifting happens in super class
		super.populateRangeInfo( record, rangeItem,  metadata );
		// The cast assumes callers pass an AP range record; any other record type fails here with
		// ClassCastException.
		DEU_MMJAPRangeRecord rangeRecord = (DEU_MMJAPRangeRecord)record;
		GenericRange genericRange = (GenericRange) rangeItem;
		
		try
		{
			// Slot 3 holds the accuracy byte and slot 4 the point id, written after the superclass
			// has filled the common slots.
			genericRange.putByte( 3, rangeRecord.getPositionAccuracy() );
			genericRange.putLong( 4, rangeRecord.getPointID() );
		}
		catch (MMJETypeArraySizeExceededException e)
		{
			// too bad ... no recovery possible for this one.
			DataCreationLogger.getLogger().logInternalError("Unable to populate range data." );
			// The original message is logged and the exception is kept as the cause, so the
			// underlying size failure is not lost.
			DataCreationLogger.getLogger().logInternalError( e.getMessage() );
			DataCreationLogger.getLogger().logStackTrace( e );
			// An item that cannot take these two values stops data creation with error 107 instead
			// of writing a partial range.
			throw new DataCreationException( DataCreationException.RANGE_RECORD, e);
		}
		
		
	}
	
}
