package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.IStreetCrossReferenceDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.text.CAN_AbstractTextRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;

/**
 * Used to parse a street cross reference record and generate database records
 * for the street cross reference table.
 *
 *
 */
public class StreetCrossReferenceDataSourceRecord extends CAN_AbstractTextRecord
        implements IStreetCrossReferenceDataSourceRecord, IDataSourceRecordObjects {
    /**
     * Fixed record width; the field offsets below are 1-based positions within it. For example,
     * the street name takes positions 101 to 130.
     */
    private static final int LENGTH = 178;

    protected int getLength() {
        return LENGTH;
    }

    /**
     * Returns the province code.
     *
     * @return Returns the province code.
     */
    public String getProvince() {
        return getField(1, 2);
    }

    /**
     * Returns the municipality associated with the street
     *
     * @return the municipality associated with the street
     */
    public String getMunicipality() {
        return getField(3, 30);
    }

    /**
     * Returns the alternate street name
     *
     * @return the alternate name of the street
     */
    public String getAlternateStreetName() {
        // The alternate name block runs from position 33 to 70; the primary name block starts at
        // 101.
        return getField(33, 30);
    }

    /**
     * Returns the alternate street type (suffix)
     *
     * @return the alternate street suffix
     */
    public String getAlternateStreetType() {
        return getField(63, 6);
    }

    /**
     * Returns the alternate direction
     *
     * @return the alternate street direction (suffix)
     */
    public String getAlternateStreetDir() {
        return getField(69, 2);
    }

    /**
     * Returns the street name
     *
     * @return the street name
     */
    public String getStreetName() {
        return getField(101, 30);
    }

    /**
     * Returns the street type (suffix)
     *
     * @return the street suffix
     */
    public String getStreetType() {
        return getField(131, 6);
    }

    /**
     * Returns the direction
     *
     * @return the street direction (suffix)
     */
    public String getStreetDir() {
        return getField(137, 2);
    }

}
