/*
 * Extends the intermediate street file handler with the extra fields this variant carries,
 * converting them in both directions between MMJ street and range records and intermediate data
 * items. Each conversion first runs the inherited one, then handles either the separator between
 * name and street type (held in the address's additional fields under POST_STREET_TYPE_SEPARATOR)
 * or the artificial-range flags of FIN_MMJRangeRecord. A single-space separator travels as a
 * boolean and any other separator as a string, and the reverse methods rebuild the same map entry
 * from whichever is present. getSegmentRecordType and getRangeRecordType hand out the FIN record
 * classes that the range casts depend on.
 */
package com.zalberio.mapmarker.FIN.dp.intermediate;

import com.zalberio.mapmarker.FIN.dp.binary.FIN_MMJRangeRecord;
import com.zalberio.mapmarker.FIN.dp.binary.FIN_MMJSegmentRecord;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateRangeDataItem;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataItem;

import java.util.HashMap;

public class FIN_IntermediateStreetDataFileFormatHandler
    extends IntermediateStreetDataFileFormatHandler
{

    public FIN_IntermediateStreetDataFileFormatHandler(String fileName)
    {
        super(fileName);
    }


   protected void convertStreetRecord2DataItem(MMJStreetRecord record, IntermediateStreetDataItem item)
        throws DataSourceException
    {
        super.convertStreetRecord2DataItem(record,item);
        Address address = record.getAddress();

        // Records without additional fields leave the item untouched; a null separator value is
        // also skipped, while an empty string is stored as a string field.
        if (address.hasAdditionalFields()) {
            try {

                // added field(s)
                if (address.getAdditionalFields().containsKey("POST_STREET_TYPE_SEPARATOR")) {
                    String sep = (String)address.getAdditionalFields().get("POST_STREET_TYPE_SEPARATOR");
                    if (sep != null) {
                        // Example: " " sets the boolean field and "-" is kept as the string field,
                        // so only one of the two is ever written here.
                        if (sep.equals(" ")) {
                            item.putBoolean(FIN_IntermediateDataFileConstants.STREET_BOOL_HAS_POST_STREET_TYPE_SEPARATOR,true);
                        }
                        else {
                            item.putString(FIN_IntermediateDataFileConstants.STREET_STRING_POST_STREET_TYPE_SEPARATOR,sep);
                        }
                    }
                }

            }
            catch(MMJETypeArraySizeExceededException e)
            {
                DataCreationLogger.getLogger().logInternalError("Unable to populate street data.");
                DataCreationLogger.getLogger().logInternalError(e.getMessage());
                DataCreationLogger.getLogger().logStackTrace(e);
                // Any failure to store a field aborts the street with a DataSourceException after
                // the cause is logged.
                throw new DataSourceException(DataSourceException.INTERMEDIATE, e);
            }
        }
    }


    /**
     * Reverse of convertStreetRecord2DataItem(): copies the separator fields of the
     * IntermediateStreetDataItem into the additional fields of the record.
     * @throws DataSourceException if the record has no additional fields or the separator is missing
     */
    protected void convertStreetDataItem2Record(MMJStreetRecord record, IntermediateStreetDataItem item)
        throws DataSourceException {

        super.convertStreetDataItem2Record(record,item);

        // field 1 - boolean
        if (item.hasBoolean(FIN_IntermediateDataFileConstants.STREET_BOOL_HAS_POST_STREET_TYPE_SEPARATOR)) {
            Address address = record.getAddress();
            HashMap adFields = address.getAdditionalFields();
            boolean bHadFields = (adFields != null);
            if (!bHadFields) {
                throw new DataSourceException("record has no additional fields");
            }

            // in this case just set the value to a space
            adFields.put("POST_STREET_TYPE_SEPARATOR"," ");
        }


        // field 2 -- string
        if (item.hasString(FIN_IntermediateDataFileConstants.STREET_STRING_POST_STREET_TYPE_SEPARATOR)) {
            Address address = record.getAddress();
            HashMap adFields = address.getAdditionalFields();
            boolean bHadFields = (adFields != null);
            if (!bHadFields) {
                throw new DataSourceException("record has no additional fields");
            }
            try {
                adFields.put("POST_STREET_TYPE_SEPARATOR", item.getString(FIN_IntermediateDataFileConstants.STREET_STRING_POST_STREET_TYPE_SEPARATOR));
            }
            catch(MMJETypeArraySizeExceededException txt) {
                throw new DataSourceException("missing separator",txt);
            }
        }
    }








    // these two methods supply the FIN record types to work with
    protected MMJSegmentRecord getSegmentRecordType() {
        return new FIN_MMJSegmentRecord();
    }

    protected MMJRangeRecord getRangeRecordType() {
        return new FIN_MMJRangeRecord();
    }


    protected void convertRangeDataItem2Record(MMJRangeRecord record, IntermediateRangeDataItem item)
        throws DataSourceException {
        // The casts below assume the record came from getRangeRecordType; any other MMJRangeRecord
        // would raise ClassCastException.
        super.convertRangeDataItem2Record(record,item);

        // field 1
        if (item.hasBoolean(FIN_IntermediateDataFileConstants.RANGE_BOOL_IS_ARTIFICIAL_SINGLE_HOUSE)) {
            ((FIN_MMJRangeRecord)record).setIsArtificialRange(true);
            try {
                // Having the boolean at all marks the range as artificial; its value decides only
                // whether the range counts as a single house. A stored false therefore gives an
                // artificial range that is not a single house.
                if (item.getBoolean(FIN_IntermediateDataFileConstants.RANGE_BOOL_IS_ARTIFICIAL_SINGLE_HOUSE)) {
                    ((FIN_MMJRangeRecord)record).setCountsAsSingleArtificialHouse(true);
                }
            }
            catch (MMJETypeArraySizeExceededException ex) {
                throw new DataSourceException("record said it had RANGE_BOOL_IS_ARTIFICIAL_SINGLE_HOUSE but it had no value");
            }
        }

    }




    protected void convertRangeRecord2DataItem(MMJRangeRecord record, IntermediateRangeDataItem item)
        throws DataSourceException
    {
        super.convertRangeRecord2DataItem(record, item);


        FIN_MMJRangeRecord FINRecord = (FIN_MMJRangeRecord)record;

        // Non-artificial ranges write nothing, which the reverse method reads as not artificial.
        // Artificial ones always write the boolean, even when it is false, so the round trip keeps
        // both flags.
        if (FINRecord.isArtificialRange()) {
            boolean bHouseCount = FINRecord.isCountsAsSingleArtificialHouse();
            try {
                item.putBoolean(FIN_IntermediateDataFileConstants.RANGE_BOOL_IS_ARTIFICIAL_SINGLE_HOUSE,bHouseCount);
            }
            catch (MMJETypeArraySizeExceededException ex) {
                throw new DataSourceException("unable to set RANGE_BOOL_IS_ARTIFICIAL_SINGLE_HOUSE");
            }
        }


    }

    



}
