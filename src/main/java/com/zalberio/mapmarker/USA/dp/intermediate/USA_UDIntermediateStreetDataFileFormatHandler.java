/*
 * Extends the shared intermediate street file handler so USA-specific strings survive a round trip
 * through the intermediate file. Each Record2DataItem override lets the base class copy the common
 * fields, then adds census-block, ZIP+4, last-line and urbanization strings to the item under keys
 * from USA_UDIntermediateDataFileConstants. The matching DataItem2Record override reads those keys
 * back, but only the ones present. putIntermediateData reorders a segment's ranges before the base
 * class writes the street. Array-size failures from the record setters are logged and rethrown as
 * an INTERMEDIATE DataSourceException.
 */
package com.zalberio.mapmarker.USA.dp.intermediate;

import com.zalberio.mapmarker.USA.dp.binary.USA_MMJRangeRecord;
import com.zalberio.mapmarker.USA.dp.binary.USA_MMJRangeUnitRecord;
import com.zalberio.mapmarker.USA.dp.binary.USA_MMJSegmentRecord;
import com.zalberio.mapmarker.USA.dp.binary.USA_MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeUnitRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.intermediate.IDataRecordID;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateRangeDataItem;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateSegmentDataItem;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateUnitDataItem;

public class USA_UDIntermediateStreetDataFileFormatHandler extends IntermediateStreetDataFileFormatHandler
{
    public USA_UDIntermediateStreetDataFileFormatHandler(String fileName)
    {
        super(fileName);
    }


    /**
     * Rebuilds a segment record from an item: the base fields come first, then the left and right
     * census strings. The cast throws ClassCastException unless the record is a
     * USA_MMJSegmentRecord.
     */
    protected void convertSegmentDataItem2Record(MMJSegmentRecord record, IntermediateSegmentDataItem item) throws DataSourceException
    {
        super.convertSegmentDataItem2Record(record, item);
        USA_MMJSegmentRecord usaRecord = (USA_MMJSegmentRecord) record;


        try
        {
            // The hasString guards mean a key absent from the item leaves the record's current
            // value untouched instead of setting it to null.
            if (item.hasString(USA_UDIntermediateDataFileConstants.USA_SEGMENT_STRING_LEFT_CENSUSINFO)) usaRecord.setLeftBlock(item.getString(USA_UDIntermediateDataFileConstants.USA_SEGMENT_STRING_LEFT_CENSUSINFO));
            if (item.hasString(USA_UDIntermediateDataFileConstants.USA_SEGMENT_STRING_RIGHT_CENSUSINFO)) usaRecord.setRightBlock(item.getString(USA_UDIntermediateDataFileConstants.USA_SEGMENT_STRING_RIGHT_CENSUSINFO));
        }
        catch(MMJETypeArraySizeExceededException e)
        {
            // Any setter can overflow its fixed-size array. The message and stack trace are logged
            // before wrapping, so the cause is recorded even if the caller only inspects the
            // DataSourceException.
            DataCreationLogger.getLogger().logInternalError("Unable to populate segment data.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataSourceException(DataSourceException.INTERMEDIATE, e);
        }
    }


    /**
     * Writes the two census strings of a USA segment record into the item, after the base class
     * has stored the common segment fields.
     */
    protected void convertSegmentRecord2DataItem(MMJSegmentRecord record, IntermediateSegmentDataItem item) throws DataSourceException
    {
        super.convertSegmentRecord2DataItem(record, item);

        USA_MMJSegmentRecord usaRecord = (USA_MMJSegmentRecord) record;
        String segmentItem;

        try
        {
            // When prepareStringForDataItem returns null, no key is written. The hasString check
            // in convertSegmentDataItem2Record then skips that side on the way back.
            segmentItem = prepareStringForDataItem(usaRecord.getLeftCensusInfoString());
            if (segmentItem != null) item.putString(USA_UDIntermediateDataFileConstants.USA_SEGMENT_STRING_LEFT_CENSUSINFO, segmentItem);

            segmentItem = prepareStringForDataItem(usaRecord.getRightCensusInfoString());
            if (segmentItem != null) item.putString(USA_UDIntermediateDataFileConstants.USA_SEGMENT_STRING_RIGHT_CENSUSINFO, segmentItem);
        }
        catch(MMJETypeArraySizeExceededException e)
        {
            DataCreationLogger.getLogger().logInternalError("Unable to populate segment data.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataSourceException(DataSourceException.INTERMEDIATE, e);
        }
    }


    /**
     * Expects a USA_MMJStreetRecord whose segment is a USA_MMJSegmentRecord; anything else fails
     * the casts. ensureRangesAscending changes the segment in place before super runs, so the base
     * handler stores the reordered ranges.
     */
    public IDataRecordID putIntermediateData(Object record) throws DataSourceException
    {
        USA_MMJStreetRecord street = (USA_MMJStreetRecord) record;
        USA_MMJSegmentRecord segment= (USA_MMJSegmentRecord) street.getSegment();

        segment.ensureRangesAscending();

        return super.putIntermediateData(record);
    }


    /**
     * Restores the four USA range strings (low/high ZIP+4, last-line key, urbanization key) after
     * the base range fields. Each string is set only if its key is present.
     */
    protected void convertRangeDataItem2Record(MMJRangeRecord record, IntermediateRangeDataItem item)  throws DataSourceException
    {
        super.convertRangeDataItem2Record(record, item);
        USA_MMJRangeRecord usaRecord = (USA_MMJRangeRecord) record;

        try
        {
            // Both directions use the same constants, so the round trip holds whatever the values
            // are. Changing LOWZIP4 or HIGHZIP4 alters the stored layout, and files written before
            // the change would read back the wrong way.
            if (item.hasString(USA_UDIntermediateDataFileConstants.USA_RANGE_STRING_LOWZIP4)) usaRecord.setLowZip4(item.getString(USA_UDIntermediateDataFileConstants.USA_RANGE_STRING_LOWZIP4));
            if (item.hasString(USA_UDIntermediateDataFileConstants.USA_RANGE_STRING_HIGHZIP4)) usaRecord.setHighZip4(item.getString(USA_UDIntermediateDataFileConstants.USA_RANGE_STRING_HIGHZIP4));

            if (item.hasString(USA_UDIntermediateDataFileConstants.USA_RANGE_STRING_LASTLINEKEY)) usaRecord.setLastLineKey(item.getString(USA_UDIntermediateDataFileConstants.USA_RANGE_STRING_LASTLINEKEY));
            if (item.hasString(USA_UDIntermediateDataFileConstants.USA_RANGE_STRING_URBANIZATIONKEY)) usaRecord.setUrbanizationKey(item.getString(USA_UDIntermediateDataFileConstants.USA_RANGE_STRING_URBANIZATIONKEY));
        }
        catch(MMJETypeArraySizeExceededException e)
        {
            DataCreationLogger.getLogger().logInternalError("Unable to populate segment data.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataSourceException(DataSourceException.INTERMEDIATE, e);
        }
    }


    /**
     * Adds the same four range strings to the item. A null from prepareStringForDataItem omits
     * that key, and the reading side treats an omitted key as "leave unset".
     */
    protected void convertRangeRecord2DataItem(MMJRangeRecord record, IntermediateRangeDataItem item)  throws DataSourceException
    {
        super.convertRangeRecord2DataItem(record, item);
        USA_MMJRangeRecord usaRecord = (USA_MMJRangeRecord) record;

        String rangeItem;

        try
        {
            // The four strings are handled independently: a missing low ZIP+4 does not stop the
            // high ZIP+4, last-line or urbanization key from being written.
            rangeItem = prepareStringForDataItem(usaRecord.getLowZip4());
            if (rangeItem != null) item.putString(USA_UDIntermediateDataFileConstants.USA_RANGE_STRING_LOWZIP4, rangeItem);

            rangeItem = prepareStringForDataItem(usaRecord.getHighZip4());
            if (rangeItem != null) item.putString(USA_UDIntermediateDataFileConstants.USA_RANGE_STRING_HIGHZIP4, rangeItem);

            rangeItem = prepareStringForDataItem(usaRecord.getLastLineKey());
            if (rangeItem != null) item.putString(USA_UDIntermediateDataFileConstants.USA_RANGE_STRING_LASTLINEKEY, rangeItem);

            rangeItem = prepareStringForDataItem(usaRecord.getUrbanizationKey());
            if (rangeItem != null) item.putString(USA_UDIntermediateDataFileConstants.USA_RANGE_STRING_URBANIZATIONKEY, rangeItem);
        }
        catch(MMJETypeArraySizeExceededException e)
        {
            DataCreationLogger.getLogger().logInternalError("Unable to populate segment data.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataSourceException(DataSourceException.INTERMEDIATE, e);
        }
    }


    /**
     * Restores low and high ZIP+4 on a unit record. The unit keys come from their own constant
     * pair, separate from the range keys.
     */
    protected void convertUnitDataItem2Record(MMJRangeUnitRecord record, IntermediateUnitDataItem item)  throws DataSourceException
    {
        super.convertUnitDataItem2Record(record, item);
        USA_MMJRangeUnitRecord usaRecord = (USA_MMJRangeUnitRecord) record;

        try
        {
            // An item without these keys leaves the unit record's ZIP+4 values as the base
            // conversion left them.
            if (item.hasString(USA_UDIntermediateDataFileConstants.USA_UNIT_STRING_LOWZIP4)) usaRecord.setLowZip4(item.getString(USA_UDIntermediateDataFileConstants.USA_UNIT_STRING_LOWZIP4));
            if (item.hasString(USA_UDIntermediateDataFileConstants.USA_UNIT_STRING_HIGHZIP4)) usaRecord.setHighZip4(item.getString(USA_UDIntermediateDataFileConstants.USA_UNIT_STRING_HIGHZIP4));
        }
        catch(MMJETypeArraySizeExceededException e)
        {
            DataCreationLogger.getLogger().logInternalError("Unable to populate unit data.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataSourceException(DataSourceException.INTERMEDIATE, e);
        }
    }


    /**
     * Writes a unit record's low and high ZIP+4 into the item. Each string is omitted when
     * prepareStringForDataItem yields null.
     */
    protected void convertUnitRecord2DataItem(MMJRangeUnitRecord record, IntermediateUnitDataItem item)  throws DataSourceException
    {
        super.convertUnitRecord2DataItem(record, item);
        USA_MMJRangeUnitRecord usaRecord = (USA_MMJRangeUnitRecord) record;

        String unitItem;

        try
        {
            unitItem = prepareStringForDataItem(usaRecord.getLowZip4());
            if (unitItem != null) item.putString(USA_UDIntermediateDataFileConstants.USA_UNIT_STRING_LOWZIP4, unitItem);

            unitItem = prepareStringForDataItem(usaRecord.getHighZip4());
            if (unitItem != null) item.putString(USA_UDIntermediateDataFileConstants.USA_UNIT_STRING_HIGHZIP4, unitItem);

        }
        catch(MMJETypeArraySizeExceededException e)
        {
            DataCreationLogger.getLogger().logInternalError("Unable to populate unit data.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataSourceException(DataSourceException.INTERMEDIATE, e);
        }
    }


    /**
     * Each factory call returns a new USA record instance. The converters above cast to these
     * subtypes, so records given to them must be of these types.
     */
    protected MMJStreetRecord getStreetRecordType()
    { return new USA_MMJStreetRecord(); }

    protected MMJSegmentRecord getSegmentRecordType()
    { return  new USA_MMJSegmentRecord(); }

    protected MMJRangeRecord  getRangeRecordType()
    { return  new USA_MMJRangeRecord(); }

    protected MMJRangeUnitRecord getUnitRecordType()
    { return  new USA_MMJRangeUnitRecord(); }

}
