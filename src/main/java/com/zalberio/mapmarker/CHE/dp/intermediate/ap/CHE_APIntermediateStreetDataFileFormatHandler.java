package com.zalberio.mapmarker.CHE.dp.intermediate.ap;

import com.zalberio.mapmarker.CHE.dp.binary.ap.CHE_MMJAPRangeRecord;
import com.zalberio.mapmarker.CHE.dp.intermediate.CHE_IntermediateDataFileConstants;
import com.zalberio.mapmarker.CHE.dp.intermediate.CHE_IntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateRangeDataItem;

/**
 * Provides the implementation for the address point file format. 
 * This adds additional fields that need to be handled in the dst file.
 *
 */
public class CHE_APIntermediateStreetDataFileFormatHandler extends CHE_IntermediateStreetDataFileFormatHandler
{
	/**
	 * Constructor.
	 * 
	 * @param dataPath
	 *            the path of the intermediate data file
	 */
    public CHE_APIntermediateStreetDataFileFormatHandler(String dataPath)
    {
        super(dataPath);
    }

    /**
     * Populates the data record with the given range record, including the
     * additional address point fields.
     * 
     * @param mmjr
     *            the MMJ range record to read from
     * @param rec
     *            the data record to write to
     * @throws DataSourceException
     *             thrown if there is a problem converting the record
     */
    protected void convertRangeRecord2DataItem(MMJRangeRecord mmjr, IntermediateRangeDataItem rec)
        throws DataSourceException
    {
        try
        {
            // The base fields go in first; the cast below assumes the record came from
            // getRangeRecordType, or it throws ClassCastException.
            super.convertRangeRecord2DataItem(mmjr, rec);
            // Position accuracy is stored as a byte and point id as a long; the reader below must
            // use the same types for these ids.
            rec.putByte(CHE_IntermediateDataFileConstants.INPUT_RANGE_POSITIONACCURACY, ((CHE_MMJAPRangeRecord)mmjr).getPositionAccuracy());
            rec.putLong(CHE_IntermediateDataFileConstants.INPUT_STREET_POINTID, ((CHE_MMJAPRangeRecord)mmjr).getPointID());
        }
        catch (MMJETypeArraySizeExceededException ex)
        {
            DataCreationLogger.getLogger().logInternalError("Unable to populate range data.");
            DataCreationLogger.getLogger().logInternalError(ex.getMessage());
            DataCreationLogger.getLogger().logStackTrace(ex);
            throw new DataSourceException(DataSourceException.INTERMEDIATE, ex);
        }
    }
    
    /**
     * Populates the MMJ range record with the additional address point
     * fields read from the intermediate file.
     * 
     * @param mmjr
     *            the MMJ range record to modify
     * @param rec
     *            the data record to read from
     * @throws DataSourceException
     *             thrown if there is a problem reading from the file
     */
    protected void convertRangeDataItem2Record(MMJRangeRecord mmjr, IntermediateRangeDataItem rec) 
    	throws DataSourceException
    {
    	try
    	{
    		super.convertRangeDataItem2Record(mmjr, rec);

    		// The record was built by getRangeRecordType, so this cast holds for records this
    		// handler reads.
    		CHE_MMJAPRangeRecord apRec = (CHE_MMJAPRangeRecord)mmjr;
    		// Each field is optional on read; absent ones keep the default values of the new
    		// record.
    		if (rec.hasByte(CHE_IntermediateDataFileConstants.INPUT_RANGE_POSITIONACCURACY))
    		{
    			apRec.setPositionAccuracy(rec.getByte(CHE_IntermediateDataFileConstants.INPUT_RANGE_POSITIONACCURACY));
    		}
    		if (rec.hasLong(CHE_IntermediateDataFileConstants.INPUT_STREET_POINTID))
    		{
    			apRec.setPointID(rec.getLong(CHE_IntermediateDataFileConstants.INPUT_STREET_POINTID));
    		}
    	}
    	catch (MMJETypeArraySizeExceededException ex)
        {
            DataCreationLogger.getLogger().logInternalError("Unable to populate range data.");
            DataCreationLogger.getLogger().logInternalError(ex.getMessage());
            DataCreationLogger.getLogger().logStackTrace(ex);
            throw new DataSourceException(DataSourceException.INTERMEDIATE, ex);
        }
    }

    /**
     * Creates the MMJ range record that will have its range data filled in. 
     * The record is created by the super class, but this method needs to be 
     * overriden to get the correct type of MMJ record.
     * 
     * @return the MMJ range record that will have its data filled in
     */
    protected MMJRangeRecord getRangeRecordType()
    {
        // The base class fills this instance, so returning the address point type is what makes
        // the casts above hold.
        return new CHE_MMJAPRangeRecord();
    }
}
