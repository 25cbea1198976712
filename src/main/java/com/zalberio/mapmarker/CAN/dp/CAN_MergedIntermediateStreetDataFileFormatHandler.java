/*
 * Converts merged Canadian street, range and unit records to and from their intermediate data
 * items, extending the conversions the parent handler already does. Each convert method first lets
 * the superclass copy the shared fields. It then casts the record to the merged type that the
 * matching factory method here returns, and copies the extra fields into or out of numbered slots
 * on the item. Writing skips null or unset values, and reading sets a field only when its slot
 * exists, so an absent value leaves the record field as it was. A slot overflow is logged and
 * rethrown as an intermediate DataSourceException.
 */
package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.CAN.dp.binary.CAN_MergedMMJStreetRecord;
import com.zalberio.mapmarker.CAN.dp.intermediate.CAN_IntermediateStreetDataItem;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeUnitRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateRangeDataItem;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataItem;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateUnitDataItem;

public class CAN_MergedIntermediateStreetDataFileFormatHandler extends CAN_IntermediateStreetDataFileFormatHandler {

    /**
     * Slot numbers for the extra street strings. The same numbers recur in the range and unit sets
     * below, but those sets are used on other item types. Within the range set, 62 is used only
     * with the short and boolean accessors, never with the string ones.
     */
    private static final int STREET_STRING_ORIGINAL_NAME = 62;
    private static final int STREET_STRING_DELIVERY_INSTALLATION_INFO = 61;
    static       int STREET_PRIMARY_NAME = 60;

    /**
     * Range string slots 55 through 61 each carry one CAN_MergedRangeRecord field. Both range
     * convert methods use the same constant for each field, so changing a number here changes the
     * write and the read together.
     */
    private static final int STRING_RANGE_PROVINCE = 61;

    // Text 		Billing Municipality
    private static final int STRING_RANGE_MUNICIPALITY = 60;

    // Text 				Route Service Type
    private static final int RANGE_STRING_ROUTE_SERVICE_TYPE = 59;

    private static final int STRING_RANGE_PBKEY = 58;

    // Text 			     Record Type
    public static final int STRING_RANGE_RECORD_TYPE = 57;
    static int STRING_RANGE_LOCATION_CODE = 56;
    static int STRING_RANGE_BUILDING_TYPE_CODE = 55;

    /**
     * Used only with putShort, hasShort and getShort.
     */
    private static final int RANGE_SHORT_ROUTE_SERVICE_NUMBER = 62;
    /**
     * Used only with the boolean accessors, and written only when the flag is true.
     */
    static final int RANGE_SYNTH_LDU_FLAG = 62;

    /**
     * Unit slots on IntermediateUnitDataItem; the LDU string and the synth flag both use 62 but go
     * through the string and boolean accessors respectively.
     */
    private static final int STRING_UNIT_LDU = 62;
    private static final int STRING_UNIT_PBKEY = 58;
    static final int UNIT_SYNTH_LDU_FLAG = 62;

    public CAN_MergedIntermediateStreetDataFileFormatHandler(String fileName) {
        super(fileName);
    }

    protected IntermediateStreetDataItem getIntermediateStreetDataItemType() {
        return new CAN_IntermediateStreetDataItem();
    }

    /**
     * Both street convert methods cast their record to CAN_MergedMMJStreetRecord, so any street
     * record handed to them must be of that type or a ClassCastException follows.
     */
    protected MMJStreetRecord getStreetRecordType() {
        return new CAN_MergedMMJStreetRecord();
    }


    /**
     * The parent conversion runs first so the shared fields are already in the item. Null strings
     * are skipped, which leaves their slots absent, and convertStreetDataItem2Record reads an
     * absent slot as "do not call the setter".
     */
    protected void convertStreetRecord2DataItem(MMJStreetRecord record, IntermediateStreetDataItem item)
        throws DataSourceException {
        super.convertStreetRecord2DataItem(record, item);

        CAN_MergedMMJStreetRecord CANStreet = (CAN_MergedMMJStreetRecord) record;

        try {

            if (CANStreet.getOriginalName() != null) {
                item.putString(STREET_STRING_ORIGINAL_NAME, CANStreet.getOriginalName());
            }

            if (CANStreet.getDeliveryInstallationInfo() != null) {
                item.putString(STREET_STRING_DELIVERY_INSTALLATION_INFO, CANStreet.getDeliveryInstallationInfo());
            }

            if (CANStreet.getPrimaryName() != null) {
                item.putString(STREET_PRIMARY_NAME, CANStreet.getPrimaryName());
            }

        }
        catch (MMJETypeArraySizeExceededException MMJETASEEx) {
            // Thrown by putString when the item cannot take the slot; it is logged with its stack
            // trace, then wrapped so callers only handle DataSourceException.
            DataCreationLogger.getLogger().logInternalError("Unable to populate street record.");
            DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
            DataCreationLogger.getLogger().logStackTrace(MMJETASEEx);
            throw new DataSourceException(DataSourceException.INTERMEDIATE, MMJETASEEx);
        }
    }

    /**
     * Reverse of convertStreetRecord2DataItem. For example, a record whose original name was null
     * comes back without setOriginalName ever being called on the new record.
     */
    protected void convertStreetDataItem2Record(MMJStreetRecord record, IntermediateStreetDataItem item)
        throws DataSourceException {
        super.convertStreetDataItem2Record(record, item);

        CAN_MergedMMJStreetRecord CANStreet = (CAN_MergedMMJStreetRecord) record;

        try {
            if (item.hasString(STREET_STRING_ORIGINAL_NAME)) {
                CANStreet.setOriginalName(item.getString(STREET_STRING_ORIGINAL_NAME));
            }

            if (item.hasString(STREET_STRING_DELIVERY_INSTALLATION_INFO)) {
                CANStreet.setDeliveryInstallationInfo(item.getString(STREET_STRING_DELIVERY_INSTALLATION_INFO));
            }
            if (item.hasString(STREET_PRIMARY_NAME)) {
                CANStreet.setPrimaryName(item.getString(STREET_PRIMARY_NAME));
            }

        }
        catch (MMJETypeArraySizeExceededException MMJETASEEx) {
            DataCreationLogger.getLogger().logInternalError("Unable to populate street item.");
            DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
            DataCreationLogger.getLogger().logStackTrace(MMJETASEEx);
            throw new DataSourceException(DataSourceException.INTERMEDIATE, MMJETASEEx);
        }

    }


    protected MMJRangeRecord getRangeRecordType() {
        return new CAN_MergedRangeRecord();
    }

    /**
     * After the parent conversion, province, municipality and route service type pass through
     * prepareStringForDataItem and are stored only if it returns non-null. Pbkey, record type,
     * location code and building type are stored as they are.
     */
    protected void convertRangeRecord2DataItem(MMJRangeRecord record, IntermediateRangeDataItem item)
        throws DataSourceException {
        super.convertRangeRecord2DataItem(record, item);

        try {
            CAN_MergedRangeRecord can = (CAN_MergedRangeRecord) record;

            String temp = prepareStringForDataItem(can.getProvince());
            if (temp != null) {
                item.putString(STRING_RANGE_PROVINCE, temp);
            }

            temp = prepareStringForDataItem(can.getMunicipality());
            if (temp != null) {
                item.putString(STRING_RANGE_MUNICIPALITY, temp);
            }

            temp = prepareStringForDataItem(can.getRouteServiceType());
            if (temp != null) {
                item.putString(RANGE_STRING_ROUTE_SERVICE_TYPE, temp);
            }

            // hasRouteServiceNumber is true only above zero, so the default -1 and also a value of
            // 0 are never written.
            if (can.hasRouteServiceNumber()) {
                item.putShort(RANGE_SHORT_ROUTE_SERVICE_NUMBER, can.getRouteServiceNumber());
            }

            // hasPbkey rejects the empty string as well as null, so an empty pbkey never reaches
            // the item, while an empty record type still does because hasRecordType checks only
            // null.
            if (can.hasPbkey()) {
                item.putString(STRING_RANGE_PBKEY, can.getPbkey());
            }
            if (can.hasRecordType()) {
                item.putString(STRING_RANGE_RECORD_TYPE, can.getRecordType());
            }

            if (can.getLocationCode() !=null) {
                item.putString(STRING_RANGE_LOCATION_CODE, can.getLocationCode());
            }

            if (can.getBuildingTypeIndicator() !=null) {
                item.putString(STRING_RANGE_BUILDING_TYPE_CODE, can.getBuildingTypeIndicator());
            }

            // A false flag writes no slot.
            if (can.getSynthLDUFlag()) {
                item.putBoolean(RANGE_SYNTH_LDU_FLAG, true);
            }
        }
        catch (MMJETypeArraySizeExceededException e) {
            DataCreationLogger.getLogger().logInternalError("Unable to populate range data.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataSourceException(DataSourceException.INTERMEDIATE, e);
        }
    }

    /**
     * Reads back each slot that convertRangeRecord2DataItem wrote, only where present. A false
     * synth flag and a non-positive route number were never written, so they stay at the record's
     * own values, which for a new CAN_MergedRangeRecord are false and -1.
     */
    protected void convertRangeDataItem2Record(MMJRangeRecord record, IntermediateRangeDataItem item)
        throws DataSourceException {
        super.convertRangeDataItem2Record(record, item);

        try {
            CAN_MergedRangeRecord can = (CAN_MergedRangeRecord) record;

            if (item.hasString(STRING_RANGE_PROVINCE)) {
                can.setProvince(item.getString(STRING_RANGE_PROVINCE));
            }

            if (item.hasString(STRING_RANGE_MUNICIPALITY)) {
                can.setMunicipality(item.getString(STRING_RANGE_MUNICIPALITY));
            }

            if (item.hasString(RANGE_STRING_ROUTE_SERVICE_TYPE)) {
                can.setRouteServiceType(item.getString(RANGE_STRING_ROUTE_SERVICE_TYPE));
            }

            if (item.hasShort(RANGE_SHORT_ROUTE_SERVICE_NUMBER)) {
                can.setRouteServiceNumber(item.getShort(RANGE_SHORT_ROUTE_SERVICE_NUMBER));
            }

            if (item.hasString(STRING_RANGE_PBKEY)){
                can.setPbkey(item.getString(STRING_RANGE_PBKEY));
            }

            if (item.hasString(STRING_RANGE_RECORD_TYPE)) {
                can.setRecordType(item.getString(STRING_RANGE_RECORD_TYPE));
            }

            if (item.hasString(STRING_RANGE_LOCATION_CODE)) {
                can.setLocationCode(item.getString(STRING_RANGE_LOCATION_CODE));
            }

            if (item.hasString(STRING_RANGE_BUILDING_TYPE_CODE)) {
                can.setBuildingTypeIndicator(item.getString(STRING_RANGE_BUILDING_TYPE_CODE));
            }

            if (item.hasBoolean(RANGE_SYNTH_LDU_FLAG)) {
                can.setSynthLDUFlag(item.getBoolean(RANGE_SYNTH_LDU_FLAG));
            }
        }
        catch (MMJETypeArraySizeExceededException e) {
            DataCreationLogger.getLogger().logInternalError("Unable to populate range data.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataSourceException(DataSourceException.INTERMEDIATE, e);
        }
    }


    /**
     * Units use CAN_MMJRangeUnitRecord rather than a merged subclass, and both unit convert
     * methods cast to that type.
     */
    protected MMJRangeUnitRecord getUnitRecordType() {
        return new CAN_MMJRangeUnitRecord();
    }

    /**
     * Adds the LDU and pbkey when non-null, and the synth flag only when true, after the parent's
     * unit fields. Unlike the range pbkey, an empty unit pbkey is stored, since only null is
     * checked.
     */
    protected void convertUnitRecord2DataItem(MMJRangeUnitRecord record, IntermediateUnitDataItem item)
        throws DataSourceException {
        super.convertUnitRecord2DataItem(record, item);

        CAN_MMJRangeUnitRecord canRecord = (CAN_MMJRangeUnitRecord) record;

        try {

            if (canRecord.getLDU() != null) {
                item.putString(STRING_UNIT_LDU, canRecord.getLDU());
            }
            if (canRecord.getPbkey() != null) {
                item.putString(STRING_UNIT_PBKEY, canRecord.getPbkey());
            }
            if (canRecord.getSynthLDUFlag()) {
                item.putBoolean(UNIT_SYNTH_LDU_FLAG, true);
            }
        }
        catch (MMJETypeArraySizeExceededException e) {
            DataCreationLogger.getLogger().logInternalError("Unable to populate unit item.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataSourceException(DataSourceException.INTERMEDIATE, e);
        }
    }

    /**
     * The record is cast inside each branch, so a record of another type fails only when one of
     * these slots is present.
     */
    protected void convertUnitDataItem2Record(MMJRangeUnitRecord record, IntermediateUnitDataItem item)
        throws DataSourceException {
        super.convertUnitDataItem2Record(record, item);

        try {
            if (item.hasString(STRING_UNIT_LDU)) {
                ((CAN_MMJRangeUnitRecord) record).setLDU(item.getString(STRING_UNIT_LDU));
            }
            if (item.hasString(STRING_UNIT_PBKEY)) {
                ((CAN_MMJRangeUnitRecord) record).setPbkey(item.getString(STRING_UNIT_PBKEY));
            }
            if (item.hasBoolean(UNIT_SYNTH_LDU_FLAG)) {
                ((CAN_MMJRangeUnitRecord) record).setSynthLDUFlag(item.getBoolean(UNIT_SYNTH_LDU_FLAG));
            }
        }
        catch (MMJETypeArraySizeExceededException e) {
            DataCreationLogger.getLogger().logInternalError("Unable to populate unit record.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataSourceException(DataSourceException.INTERMEDIATE, e);
        }
    }

}
