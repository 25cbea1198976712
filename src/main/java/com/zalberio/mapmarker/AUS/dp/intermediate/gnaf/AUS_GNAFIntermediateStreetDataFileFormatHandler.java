/*
 * Converts Australian GNAF street, segment, range and unit records to and from the generic
 * intermediate data items, adding GNAF-only fields on top of what the base handler converts. The
 * factory methods give the base class GNAF record types and the AUS item type. Each convert method
 * first calls its super version for the shared fields, then casts the record to its GNAF type. It
 * then copies the extra fields under keys from AUS_GNAFIntermediateStreetFileConstants. Write
 * methods store only fields that are set or valid, read methods look only for the keys their write
 * counterpart sets, and item or encoding failures are logged and rethrown as intermediate
 * DataSourceExceptions.
 */
package com.zalberio.mapmarker.AUS.dp.intermediate.gnaf;

import com.zalberio.mapmarker.AUS.dp.binary.GNAFStreetInfo;
import com.zalberio.mapmarker.AUS.dp.binary.gnaf.AUS_GNAFMMJRangeRecord;
import com.zalberio.mapmarker.AUS.dp.binary.gnaf.AUS_GNAFMMJRangeUnitRecord;
import com.zalberio.mapmarker.AUS.dp.binary.gnaf.AUS_GNAFMMJSegmentRecord;
import com.zalberio.mapmarker.AUS.dp.binary.gnaf.AUS_GNAFMMJStreetRecord;
import com.zalberio.mapmarker.AUS.utils.GNAFAddressClass;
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

import java.io.IOException;

public class AUS_GNAFIntermediateStreetDataFileFormatHandler extends IntermediateStreetDataFileFormatHandler {
    public AUS_GNAFIntermediateStreetDataFileFormatHandler(String fileName) {
        super(fileName);
    }

    /**
     * Items built by this handler start as AUS street items. Their segment, range and unit
     * factories in turn create AUS subclasses, so the whole nested item tree uses the GNAF search
     * keys.
     */
    protected IntermediateStreetDataItem getIntermediateStreetDataItemType() {
        return new AUS_IntermediateStreetDataItem();
    }

    /**
     * The four record factories below hand the base class GNAF record instances. The casts in the
     * convert methods rely on every record passed in being of these types; any other MMJ record
     * type fails with a ClassCastException before any GNAF field is touched.
     */
    protected MMJStreetRecord getStreetRecordType() {
        return new AUS_GNAFMMJStreetRecord();
    }

    protected MMJSegmentRecord getSegmentRecordType() {
        return new AUS_GNAFMMJSegmentRecord();
    }

    protected MMJRangeRecord getRangeRecordType() {
        return new AUS_GNAFMMJRangeRecord();
    }

    protected MMJRangeUnitRecord getUnitRecordType() {
        return new AUS_GNAFMMJRangeUnitRecord();
    }

    /**
     * Street record to item: the base conversion runs first, then the GNAF street info, if any, is
     * attached as one encoded blob.
     */
    protected void convertStreetRecord2DataItem(MMJStreetRecord record, IntermediateStreetDataItem item) throws DataSourceException {
        super.convertStreetRecord2DataItem(record, item);

        try {
            GNAFStreetInfo info = ((AUS_GNAFMMJStreetRecord) record).getGNAFStreetInfo();
            // The blob is written only when the info exists and reports that special handling is
            // required. Otherwise the item has no blob, and reading it back leaves the record's
            // street info as it was.
            if (info != null && info.getSpecialHandlingRequired()) {
                // encode can throw IOException and putBlob can throw the array size exception;
                // both are handled below.
                item.putBlob(AUS_GNAFIntermediateStreetFileConstants.STREET_BLOB_GNAF_STREET_INFO, info.encode());
            }
        } catch (IOException IOEx) {
            // Both failure paths log a fixed message plus the cause's message, then wrap the cause
            // as an INTERMEDIATE DataSourceException so callers see a single exception type.
            DataCreationLogger.getLogger().logInternalError("Unable to encode GNAF street info");
            DataCreationLogger.getLogger().logInternalError(IOEx.getMessage());
            throw new DataSourceException(DataSourceException.INTERMEDIATE, IOEx);
        } catch (MMJETypeArraySizeExceededException MMJETASEEx) {
            DataCreationLogger.getLogger().logInternalError("Unable to populate street item.");
            DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
            throw new DataSourceException(DataSourceException.INTERMEDIATE, MMJETASEEx);
        }
    }

    /**
     * Item to street record: restores the GNAF street info only when the blob key is present,
     * otherwise the record keeps whatever info it already had.
     */
    protected void convertStreetDataItem2Record(MMJStreetRecord record, IntermediateStreetDataItem item) throws DataSourceException {
        super.convertStreetDataItem2Record(record, item);

        if (item.hasBlob(AUS_GNAFIntermediateStreetFileConstants.STREET_BLOB_GNAF_STREET_INFO)) {
            // A fresh info object is decoded and stored on the record only after decode returns. A
            // decode failure therefore throws before the record is changed.
            GNAFStreetInfo info = new GNAFStreetInfo();
            try {
                info.decode(item.getBlob(AUS_GNAFIntermediateStreetFileConstants.STREET_BLOB_GNAF_STREET_INFO));
            } catch (IOException IOEx) {
                DataCreationLogger.getLogger().logInternalError("Unable to decode GNAF street info");
                DataCreationLogger.getLogger().logInternalError(IOEx.getMessage());
                throw new DataSourceException(DataSourceException.INTERMEDIATE, IOEx);
            } catch (MMJETypeArraySizeExceededException MMJETASEEx) {
                DataCreationLogger.getLogger().logInternalError("Unable to access street item.");
                DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
                throw new DataSourceException(DataSourceException.INTERMEDIATE, MMJETASEEx);
            }
            ((AUS_GNAFMMJStreetRecord) record).setGNAFStreetInfo(info);
        }
    }

    /**
     * Segment record to item: adds reliability, mesh block, locality PID, original point, geo
     * containment, geo feature and SA1 after the base fields. Each is written only when the record
     * reports it as valid, present or non-null, so an absent key on reading means the field was
     * unset.
     */
    protected void convertSegmentRecord2DataItem(MMJSegmentRecord record, IntermediateSegmentDataItem item) throws DataSourceException {
        super.convertSegmentRecord2DataItem(record, item);

        AUS_GNAFMMJSegmentRecord AUSRecord = (AUS_GNAFMMJSegmentRecord) record;
        try {
            // The validity checks keep unset values out of the item; a missing key is how
            // convertSegmentDataItem2Record tells unset apart from a real value.
            if (AUSRecord.hasValidReliability()) {
                item.putByte(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_BYTE_RELIABILITY, AUSRecord.getReliability());
            }

            if (AUSRecord.hasValidMeshBlock()) {
                item.putLong(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_LONG_MESHID, AUSRecord.getMeshBlock());
            }

            if (AUSRecord.getLocalityPID() != null) {
                item.putString(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_STRING_LOCALITY_PID, AUSRecord.getLocalityPID());
            }

            // The point is split into two long keys, X under longitude and Y under latitude. For
            // example, a point (1500, -3200) is stored as ORIGINAL_LONGITUDE 1500 and
            // ORIGINAL_LATITUDE -3200.
            LongPoint originalPoint = AUSRecord.getOriginalPoint();
            if (originalPoint != null) {
                item.putLong(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_LONG_ORIGINAL_LONGITUDE, originalPoint.getX());
                item.putLong(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_LONG_ORIGINAL_LATITUDE, originalPoint.getY());
            }

            // Only true is written; false leaves the key absent, so on reading, the key's presence
            // alone stands for true.
            if (AUSRecord.getGeoContainment()) {
                item.putBoolean(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_BOOLEAN_GEO_CONTAINMENT, true);
            }
            if (AUSRecord.getGeoFeature() != null) {
                item.putString(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_STRING_GEO_FEATURE, AUSRecord.getGeoFeature());
            }

            if (AUSRecord.hasSA1()) {
                item.putLong(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_LONG_SA1, AUSRecord.getSA1());
            }
        } catch (MMJETypeArraySizeExceededException MMJETASEEx) {
            DataCreationLogger.getLogger().logInternalError("Unable to populate segment item.");
            DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
            // Unlike the street conversion, the segment, range and unit paths also log the stack
            // trace before wrapping.
            DataCreationLogger.getLogger().logStackTrace(MMJETASEEx);
            throw new DataSourceException(DataSourceException.INTERMEDIATE, MMJETASEEx);
        }

    }

    /**
     * Item to segment record: mirrors convertSegmentRecord2DataItem key for key, calling each
     * setter only when its key exists, so absent fields keep the record's existing values.
     */
    protected void convertSegmentDataItem2Record(MMJSegmentRecord record, IntermediateSegmentDataItem item) throws DataSourceException {
        super.convertSegmentDataItem2Record(record, item);

        AUS_GNAFMMJSegmentRecord AUSRecord = (AUS_GNAFMMJSegmentRecord) record;
        try {
            if (item.hasByte(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_BYTE_RELIABILITY)) {
                AUSRecord.setReliability(item.getByte(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_BYTE_RELIABILITY));
            }

            if (item.hasLong(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_LONG_MESHID)) {
                AUSRecord.setMeshBlock(item.getLong(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_LONG_MESHID));
            }

            if (item.hasString(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_STRING_LOCALITY_PID)) {
                AUSRecord.setLocalityPID(item.getString(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_STRING_LOCALITY_PID));
            }

            // The original point is rebuilt only when both coordinate keys exist; a lone longitude
            // or latitude is ignored.
            if (item.hasLong(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_LONG_ORIGINAL_LONGITUDE) &&
                    item.hasLong(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_LONG_ORIGINAL_LATITUDE)) {
                AUSRecord.setOriginalPoint(new LongPoint(item.getLong(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_LONG_ORIGINAL_LONGITUDE),
                                                         item.getLong(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_LONG_ORIGINAL_LATITUDE)));
            }

            // The stored boolean value is not read; presence of the key sets containment to true,
            // matching the write side, which writes only true.
            if (item.hasBoolean(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_BOOLEAN_GEO_CONTAINMENT)) {
                AUSRecord.setGeoContainment(true);
            }
            if (item.hasString(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_STRING_GEO_FEATURE)) {
                AUSRecord.setGeoFeature(item.getString(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_STRING_GEO_FEATURE));
            }

            if (item.hasLong(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_LONG_SA1)) {
                AUSRecord.setSA1(item.getLong(AUS_GNAFIntermediateStreetFileConstants.SEGMENT_LONG_SA1));
            }
        } catch (MMJETypeArraySizeExceededException MMJETASEEx) {
            DataCreationLogger.getLogger().logInternalError("Unable to populate segment data.");
            DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
            DataCreationLogger.getLogger().logStackTrace(MMJETASEEx);
            throw new DataSourceException(DataSourceException.INTERMEDIATE, MMJETASEEx);
        }
    }

    /**
     * Range record to item: after the base fields, writes confidence, geocode level, reliability,
     * the identifiers, lot number parts, lot-for-house flag, original point, geo data, address
     * class, parcel ID and PB key. Each is written only when present or valid.
     */
    protected void convertRangeRecord2DataItem(MMJRangeRecord record, IntermediateRangeDataItem item) throws DataSourceException {
        super.convertRangeRecord2DataItem(record, item);

        AUS_GNAFMMJRangeRecord AUSRecord = (AUS_GNAFMMJRangeRecord) record;
        try {
            if (AUSRecord.hasValidConfidence()) {
                item.putByte(AUS_GNAFIntermediateStreetFileConstants.RANGE_BYTE_CONFIDENCE, AUSRecord.getConfidence());
            }
            if (AUSRecord.hasValidGeocodeLevel()) {
                item.putByte(AUS_GNAFIntermediateStreetFileConstants.RANGE_BYTE_GEOCODE_LEVEL, AUSRecord.getGeocodeLevel());
            }
            if (AUSRecord.hasValidReliability()) {
                item.putByte(AUS_GNAFIntermediateStreetFileConstants.RANGE_BYTE_RELIABILITY, AUSRecord.getReliability());
            }
            if (AUSRecord.hasPID()) {
                item.putString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_PID, AUSRecord.getPID());
            }
            if (AUSRecord.hasLotNumber()) {
                item.putString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_LOT_NUMBER, AUSRecord.getLotNumber());
            }
            if (AUSRecord.hasLotPrefix()) {
                item.putString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_LOT_PREFIX, AUSRecord.getLotPrefix());
            }
            if (AUSRecord.hasLotSuffix()) {
                item.putString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_LOT_SUFFIX, AUSRecord.getLotSuffix());
            }
            // The flag is written only when true, so any stored value is true and reading it back
            // with getBoolean yields true.
            if (AUSRecord.isUsedLotForHouse()) {
                item.putBoolean(AUS_GNAFIntermediateStreetFileConstants.RANGE_BOOLEAN_LOT_FOR_HOUSE, AUSRecord.isUsedLotForHouse());
            }

            // Same two-key split as the segment point: X goes to the longitude key and Y to the
            // latitude key.
            LongPoint originalPoint = AUSRecord.getOriginalPoint();
            if (originalPoint != null) {
                item.putLong(AUS_GNAFIntermediateStreetFileConstants.RANGE_LONG_ORIGINAL_LONGITUDE, originalPoint.getX());
                item.putLong(AUS_GNAFIntermediateStreetFileConstants.RANGE_LONG_ORIGINAL_LATITUDE, originalPoint.getY());
            }

            if (AUSRecord.hasPrimaryPID()) {
                item.putString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_PRIMARY_PID, AUSRecord.getPrimaryPID());
            }

            if (AUSRecord.getGeoContainment()) {
                item.putBoolean(AUS_GNAFIntermediateStreetFileConstants.RANGE_BOOLEAN_GEO_CONTAINMENT, true);
            }
            if (AUSRecord.getGeoFeature() != null) {
                item.putString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_GEO_FEATURE, AUSRecord.getGeoFeature());
            }

            if (AUSRecord.getAddressClass() != null) {
                // The enum is stored by ordinal cast to byte, so ordinals 0 to 127 survive
                // unchanged. For example, a constant at ordinal 2 is stored as byte 2 and read
                // back as GNAFAddressClass.values()[2].
                item.putByte(AUS_GNAFIntermediateStreetFileConstants.RANGE_BYTE_ADDRESS_CLASS_ORDINAL, (byte) AUSRecord.getAddressClass().ordinal());
            }
            if (AUSRecord.getParcelID() != null) {
                item.putString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_PARCEL_ID, AUSRecord.getParcelID());
            }
            if (AUSRecord.getPBKey() != null) {
                item.putString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_PB_KEY, AUSRecord.getPBKey());
            }
        } catch (MMJETypeArraySizeExceededException MMJETASEEx) {
            DataCreationLogger.getLogger().logInternalError("Unable to populate range item.");
            DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
            DataCreationLogger.getLogger().logStackTrace(MMJETASEEx);
            throw new DataSourceException(DataSourceException.INTERMEDIATE, MMJETASEEx);
        }
    }

    /**
     * Item to range record: looks up the same keys convertRangeRecord2DataItem writes and sets
     * only those present.
     */
    protected void convertRangeDataItem2Record(MMJRangeRecord record, IntermediateRangeDataItem item) throws DataSourceException {
        super.convertRangeDataItem2Record(record, item);

        AUS_GNAFMMJRangeRecord AUSRecord = (AUS_GNAFMMJRangeRecord) record;
        try {
            if (item.hasByte(AUS_GNAFIntermediateStreetFileConstants.RANGE_BYTE_CONFIDENCE)) {
                AUSRecord.setConfidence(item.getByte(AUS_GNAFIntermediateStreetFileConstants.RANGE_BYTE_CONFIDENCE));
            }
            if (item.hasByte(AUS_GNAFIntermediateStreetFileConstants.RANGE_BYTE_GEOCODE_LEVEL)) {
                AUSRecord.setGeocodeLevel(item.getByte(AUS_GNAFIntermediateStreetFileConstants.RANGE_BYTE_GEOCODE_LEVEL));
            }
            if (item.hasByte(AUS_GNAFIntermediateStreetFileConstants.RANGE_BYTE_RELIABILITY)) {
                AUSRecord.setReliability(item.getByte(AUS_GNAFIntermediateStreetFileConstants.RANGE_BYTE_RELIABILITY));
            }
            if (item.hasString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_PID)) {
                AUSRecord.setPID(item.getString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_PID));
            }
            if (item.hasString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_LOT_NUMBER)) {
                AUSRecord.setLotNumber(item.getString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_LOT_NUMBER));
            }
            if (item.hasString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_LOT_PREFIX)) {
                AUSRecord.setLotPrefix(item.getString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_LOT_PREFIX));
            }
            if (item.hasString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_LOT_SUFFIX)) {
                AUSRecord.setLotSuffix(item.getString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_LOT_SUFFIX));
            }
            if (item.hasBoolean(AUS_GNAFIntermediateStreetFileConstants.RANGE_BOOLEAN_LOT_FOR_HOUSE)) {
                AUSRecord.setUsedLotForHouse(item.getBoolean(AUS_GNAFIntermediateStreetFileConstants.RANGE_BOOLEAN_LOT_FOR_HOUSE));
            }

            // As for segments, the point is set only when both the longitude and latitude keys
            // exist.
            if (item.hasLong(AUS_GNAFIntermediateStreetFileConstants.RANGE_LONG_ORIGINAL_LONGITUDE) &&
                    item.hasLong(AUS_GNAFIntermediateStreetFileConstants.RANGE_LONG_ORIGINAL_LATITUDE)) {
                AUSRecord.setOriginalPoint(new LongPoint(item.getLong(AUS_GNAFIntermediateStreetFileConstants.RANGE_LONG_ORIGINAL_LONGITUDE),
                                                         item.getLong(AUS_GNAFIntermediateStreetFileConstants.RANGE_LONG_ORIGINAL_LATITUDE)));
            }

            if (item.hasString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_PRIMARY_PID)) {
                AUSRecord.setPrimaryPID(item.getString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_PRIMARY_PID));
            }

            if (item.hasBoolean(AUS_GNAFIntermediateStreetFileConstants.RANGE_BOOLEAN_GEO_CONTAINMENT)) {
                AUSRecord.setGeoContainment(true);
            }
            if (item.hasString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_GEO_FEATURE)) {
                AUSRecord.setGeoFeature(item.getString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_GEO_FEATURE));
            }

            if (item.hasByte(AUS_GNAFIntermediateStreetFileConstants.RANGE_BYTE_ADDRESS_CLASS_ORDINAL)) {
                // Decoding by ordinal depends on GNAFAddressClass keeping the constant order it
                // had when the file was written. A byte outside the values array throws
                // ArrayIndexOutOfBoundsException, which this catch does not handle.
                AUSRecord.setAddressClass(GNAFAddressClass.values()[item.getByte(AUS_GNAFIntermediateStreetFileConstants.RANGE_BYTE_ADDRESS_CLASS_ORDINAL)]);
            }
            if (item.hasString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_PARCEL_ID)) {
                AUSRecord.setParcelID(item.getString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_PARCEL_ID));
            }
            if (item.hasString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_PB_KEY)) {
                AUSRecord.setPBKey(item.getString(AUS_GNAFIntermediateStreetFileConstants.RANGE_STRING_PB_KEY));
            }

        } catch (MMJETypeArraySizeExceededException MMJETASEEx) {
            DataCreationLogger.getLogger().logInternalError("Unable to populate range record.");
            DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
            DataCreationLogger.getLogger().logStackTrace(MMJETASEEx);
            throw new DataSourceException(DataSourceException.INTERMEDIATE, MMJETASEEx);
        }
    }

    /**
     * Unit record to item: like the range conversion but without reliability, lot fields, original
     * point or geo data. It adds the level type, number, prefix and suffix.
     */
    protected void convertUnitRecord2DataItem(MMJRangeUnitRecord record, IntermediateUnitDataItem item) throws DataSourceException {
        super.convertUnitRecord2DataItem(record, item);

        AUS_GNAFMMJRangeUnitRecord AUSRecord = (AUS_GNAFMMJRangeUnitRecord) record;
        try {
            if (AUSRecord.hasValidConfidence()) {
                item.putByte(AUS_GNAFIntermediateStreetFileConstants.UNIT_BYTE_CONFIDENCE, AUSRecord.getConfidence());
            }
            if (AUSRecord.hasValidGeocodeLevel()) {
                item.putByte(AUS_GNAFIntermediateStreetFileConstants.UNIT_BYTE_GEOCODE_LEVEL, AUSRecord.getGeocodeLevel());
            }
            if (AUSRecord.hasPID()) {
                item.putString(AUS_GNAFIntermediateStreetFileConstants.UNIT_STRING_PID, AUSRecord.getPID());
            }
            if (AUSRecord.hasLevelType()) {
                item.putString(AUS_GNAFIntermediateStreetFileConstants.UNIT_STRING_LEVEL_TYPE, AUSRecord.getLevelType());
            }
            if (AUSRecord.hasLevelNumber()) {
                // The level number is the only int field and uses the int-typed store, which is
                // read back with hasInteger and getInt.
                item.putInt(AUS_GNAFIntermediateStreetFileConstants.UNIT_INT_LEVEL_NUMBER, AUSRecord.getLevelNumber());
            }
            if (AUSRecord.hasLevelPrefix()) {
                item.putString(AUS_GNAFIntermediateStreetFileConstants.UNIT_STRING_LEVEL_PREFIX, AUSRecord.getLevelPrefix());
            }
            if (AUSRecord.hasLevelSuffix()) {
                item.putString(AUS_GNAFIntermediateStreetFileConstants.UNIT_STRING_LEVEL_SUFFIX, AUSRecord.getLevelSuffix());
            }
            if (AUSRecord.hasPrimaryPID()) {
                item.putString(AUS_GNAFIntermediateStreetFileConstants.UNIT_STRING_PRIMARY_PID, AUSRecord.getPrimaryPID());
            }
            if (AUSRecord.getAddressClass() != null) {
                // Same byte ordinal encoding as for ranges, with the same 0 to 127 limit and
                // dependence on enum order.
                item.putByte(AUS_GNAFIntermediateStreetFileConstants.UNIT_BYTE_ADDRESS_CLASS_ORDINAL, (byte) AUSRecord.getAddressClass().ordinal());
            }
            if (AUSRecord.getParcelID() != null) {
                item.putString(AUS_GNAFIntermediateStreetFileConstants.UNIT_STRING_PARCEL_ID, AUSRecord.getParcelID());
            }
            if (AUSRecord.getPBKey() != null) {
                item.putString(AUS_GNAFIntermediateStreetFileConstants.UNIT_STRING_PB_KEY, AUSRecord.getPBKey());
            }
        } catch (MMJETypeArraySizeExceededException MMJETASEEx) {
            DataCreationLogger.getLogger().logInternalError("Unable to populate unit item.");
            DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
            DataCreationLogger.getLogger().logStackTrace(MMJETASEEx);
            throw new DataSourceException(DataSourceException.INTERMEDIATE, MMJETASEEx);
        }
    }

    /**
     * Item to unit record: restores only the keys convertUnitRecord2DataItem may have written,
     * leaving other record fields untouched.
     */
    protected void convertUnitDataItem2Record(MMJRangeUnitRecord record, IntermediateUnitDataItem item) throws DataSourceException {
        super.convertUnitDataItem2Record(record, item);

        AUS_GNAFMMJRangeUnitRecord AUSRecord = (AUS_GNAFMMJRangeUnitRecord) record;
        try {
            if (item.hasByte(AUS_GNAFIntermediateStreetFileConstants.UNIT_BYTE_CONFIDENCE)) {
                AUSRecord.setConfidence(item.getByte(AUS_GNAFIntermediateStreetFileConstants.UNIT_BYTE_CONFIDENCE));
            }
            if (item.hasByte(AUS_GNAFIntermediateStreetFileConstants.UNIT_BYTE_GEOCODE_LEVEL)) {
                AUSRecord.setGeocodeLevel(item.getByte(AUS_GNAFIntermediateStreetFileConstants.UNIT_BYTE_GEOCODE_LEVEL));
            }
            if (item.hasString(AUS_GNAFIntermediateStreetFileConstants.UNIT_STRING_PID)) {
                AUSRecord.setPID(item.getString(AUS_GNAFIntermediateStreetFileConstants.UNIT_STRING_PID));
            }
            if (item.hasString(AUS_GNAFIntermediateStreetFileConstants.UNIT_STRING_LEVEL_TYPE)) {
                AUSRecord.setLevelType(item.getString(AUS_GNAFIntermediateStreetFileConstants.UNIT_STRING_LEVEL_TYPE));
            }
            if (item.hasInteger(AUS_GNAFIntermediateStreetFileConstants.UNIT_INT_LEVEL_NUMBER)) {
                AUSRecord.setLevelNumber(item.getInt(AUS_GNAFIntermediateStreetFileConstants.UNIT_INT_LEVEL_NUMBER));
            }
            if (item.hasString(AUS_GNAFIntermediateStreetFileConstants.UNIT_STRING_LEVEL_PREFIX)) {
                AUSRecord.setLevelPrefix(item.getString(AUS_GNAFIntermediateStreetFileConstants.UNIT_STRING_LEVEL_PREFIX));
            }
            if (item.hasString(AUS_GNAFIntermediateStreetFileConstants.UNIT_STRING_LEVEL_SUFFIX)) {
                AUSRecord.setLevelSuffix(item.getString(AUS_GNAFIntermediateStreetFileConstants.UNIT_STRING_LEVEL_SUFFIX));
            }
            if (item.hasString(AUS_GNAFIntermediateStreetFileConstants.UNIT_STRING_PRIMARY_PID)) {
                AUSRecord.setPrimaryPID(item.getString(AUS_GNAFIntermediateStreetFileConstants.UNIT_STRING_PRIMARY_PID));
            }
            if (item.hasByte(AUS_GNAFIntermediateStreetFileConstants.UNIT_BYTE_ADDRESS_CLASS_ORDINAL)) {
                // Indexes GNAFAddressClass.values() by the stored ordinal, so the enum order must
                // match the order used when the item was written.
                AUSRecord.setAddressClass(GNAFAddressClass.values()[item.getByte(AUS_GNAFIntermediateStreetFileConstants.UNIT_BYTE_ADDRESS_CLASS_ORDINAL)]);
            }
            if (item.hasString(AUS_GNAFIntermediateStreetFileConstants.UNIT_STRING_PARCEL_ID)) {
                AUSRecord.setParcelID(item.getString(AUS_GNAFIntermediateStreetFileConstants.UNIT_STRING_PARCEL_ID));
            }
            if (item.hasString(AUS_GNAFIntermediateStreetFileConstants.UNIT_STRING_PB_KEY)) {
                AUSRecord.setPBKey(item.getString(AUS_GNAFIntermediateStreetFileConstants.UNIT_STRING_PB_KEY));
            }
        } catch (MMJETypeArraySizeExceededException MMJETASEEx) {
            DataCreationLogger.getLogger().logInternalError("Unable to populate unit record.");
            DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
            DataCreationLogger.getLogger().logStackTrace(MMJETASEEx);
            throw new DataSourceException(DataSourceException.INTERMEDIATE, MMJETASEEx);
        }
    }
}
