package com.zalberio.mapmarker.DEU.dp.intermediate.ap;

import com.zalberio.mapmarker.DEU.dp.binary.ap.DEU_MMJAPRangeRecord;
import com.zalberio.mapmarker.DEU.dp.intermediate.DEU_IntermediateDataFileConstants;
import com.zalberio.mapmarker.DEU.dp.intermediate.DEU_IntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateRangeDataItem;

/**
 * An AP extension of the intermediate data file format handler.
 *
 */
public class DEU_APIntermediateStreetDataFileFormatHandler extends DEU_IntermediateStreetDataFileFormatHandler
{
    /**
     * Constructor.
     * @param fileName the name of the file.
     */
    public DEU_APIntermediateStreetDataFileFormatHandler(String fileName)
    {
        // Range records made by this handler are DEU_MMJAPRangeRecord, as getRangeRecordType
        // shows.
        super(fileName);
    }

    /**
     * Converts a range record to a range data item.
     *
     * @param record the range record to read the data from.
     * @param dataItem the range data item to store the data in.
     */
    protected void convertRangeRecord2DataItem(MMJRangeRecord record, IntermediateRangeDataItem dataItem)
    throws DataSourceException
    {
        try
        {
            // Position accuracy and point ID are stored after the common range fields, in the same
            // item.
            super.convertRangeRecord2DataItem(record, dataItem);
            dataItem.putByte(DEU_IntermediateDataFileConstants.INPUT_RANGE_POSITIONACCURACY, ((DEU_MMJAPRangeRecord) record).getPositionAccuracy());
            dataItem.putLong(DEU_IntermediateDataFileConstants.INPUT_STREET_POINTID, ((DEU_MMJAPRangeRecord) record).getPointID());
        }
        catch (MMJETypeArraySizeExceededException e)
        {
            DataCreationLogger.getLogger().logInternalError("Unable to populate range data.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataSourceException(DataSourceException.INTERMEDIATE, e);
        }
    }

    /**
     * Converts a range data item to a range record.
     *
     * @param record the range record to store the data in.
     * @param dataItem the range data item to read the data from.
     */
    protected void convertRangeDataItem2Record(MMJRangeRecord record, IntermediateRangeDataItem dataItem)
    throws DataSourceException
    {
        try
        {
            super.convertRangeDataItem2Record(record, dataItem);
            // The cast depends on the record coming from getRangeRecordType. A range record of any
            // other type throws ClassCastException.
            DEU_MMJAPRangeRecord apRangeRecord = (DEU_MMJAPRangeRecord) record;

            // Each field is optional in the item. When it is absent, the record keeps whatever
            // value it was built with.
            if (dataItem.hasByte(DEU_IntermediateDataFileConstants.INPUT_RANGE_POSITIONACCURACY))
                  apRangeRecord.setPositionAccuracy(dataItem.getByte(DEU_IntermediateDataFileConstants.INPUT_RANGE_POSITIONACCURACY));

            if (dataItem.hasLong(DEU_IntermediateDataFileConstants.INPUT_STREET_POINTID))
                  apRangeRecord.setPointID(dataItem.getLong(DEU_IntermediateDataFileConstants.INPUT_STREET_POINTID));

       }
        catch (MMJETypeArraySizeExceededException e)
        {
            DataCreationLogger.getLogger().logInternalError("Unable to populate range data.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataSourceException(DataSourceException.INTERMEDIATE, e);
        }
    }

    /**
     * Returns a new instance of a range record type specific to the format.
     *
     * @return the range record type - not null.
     */
    protected MMJRangeRecord getRangeRecordType()
    {
        return new DEU_MMJAPRangeRecord();
    }

}
