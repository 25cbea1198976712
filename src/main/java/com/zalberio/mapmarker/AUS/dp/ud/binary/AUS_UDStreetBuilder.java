/*
 * Extends the generic street builder so that, after the inherited range population, the original
 * latitude and longitude strings of a user-defined range record are written into the range item as
 * two extra string entries. Both strings must be non-empty, or neither is written. A failure to
 * store them is logged and rethrown as a range-record data creation exception.
 */
package com.zalberio.mapmarker.AUS.dp.ud.binary;

import com.zalberio.mapmarker.AUS.dp.binary.AUS_GenericStreetBuilder;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GenericRange;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;

import org.apache.commons.lang3.StringUtils;

public class AUS_UDStreetBuilder
    extends AUS_GenericStreetBuilder
{
    /**
     * Populates original coordinate extension range metadata information with data from given data record.
     *
     * @param rangeRecord range record, which contains original coordinate data values.
     * @param rangeItem range data item to populate
     * @param streetMetadata street data file metadata
     * @throws com.zalberio.mapmarker.common.dp.binary.DataCreationException
     */
    protected void populateLocalRangeInfo(MMJRangeRecord rangeRecord, IDataFileDataItem rangeItem,
        MMJComplexDataFileMetadata streetMetadata)
        throws DataCreationException
    {
        // The inherited fields are filled first, so the two coordinate entries are added to an
        // item that is already populated.
        super.populateLocalRangeInfo(rangeRecord, rangeItem, streetMetadata);

        // Callers must pass an AUS_MMJUDRangeRecord; any other MMJRangeRecord makes this cast
        // throw ClassCastException.
        AUS_MMJUDRangeRecord aus_rangeRecord = (AUS_MMJUDRangeRecord)rangeRecord;

        // StringUtils.isEmpty treats null and "" alike, so a record with only a latitude gets no
        // coordinate entries at all.
        if (!StringUtils.isEmpty(aus_rangeRecord.getOriginalLatitude()) && !StringUtils.isEmpty(aus_rangeRecord.getOriginalLongitude()))
        {
            try
            {
                GenericRange genRange = (GenericRange)rangeItem;
                // Index 33 takes the latitude and index 34 the longitude.
                genRange.putString(33, aus_rangeRecord.getOriginalLatitude());
                genRange.putString(34, aus_rangeRecord.getOriginalLongitude());
            }
            catch (MMJETypeArraySizeExceededException MMJETASEEx)
            {
                DataCreationLogger.getLogger().logInternalError("Unable to populate range data.");
                DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
                DataCreationLogger.getLogger().logStackTrace(MMJETASEEx);

                // The original exception is kept as the cause after its message and stack trace
                // were logged above.
                throw new DataCreationException(DataCreationException.RANGE_RECORD, MMJETASEEx);
            }
        }
    }
}
