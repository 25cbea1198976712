package com.zalberio.mapmarker.COL.dp.builder.reader.postgresql;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.address.AddressFieldValue;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.RawAddress;
import com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc.postgresql.PostgreSQL_Reader;
import com.zalberio.midev.geometry.DirectPosition;

/**
 * Reader that adds a secondary street name to each side's address, read from the
 * secondary_street_left and secondary_street_right columns.
 */
public class COL_PostgreSQLReader extends PostgreSQL_Reader {
    
    private static final String SECOND_STREET_FIELD_NAME = "secondary_street";

    private static final FieldType secondaryFieldType = new FieldType(30,
            FieldType.FieldLevel.LEVEL_STREET, SECOND_STREET_FIELD_NAME);

    private static final String LEFT_SECOND_KEY = "secondary_street_left";
    private static final String RIGHT_SECOND_KEY = "secondary_street_right";

    public COL_PostgreSQLReader() throws CGGEInternalException {
        super();
    }

    /**
     * Method responsible for reading left address
     *
     * @return raw address
     */
    @Override
    public RawAddress getNextLeftAddress(DirectPosition[] coordinates) {

        // The parent builds the address first. The secondary street is then set on top of it, so a
        // value from the column replaces anything the parent put in that field.
        RawAddress address = super.getNextLeftAddress(coordinates);

        // add additional information
        String leftSecond = getFieldValue(LEFT_SECOND_KEY);
        // A null column leaves the field unset instead of storing an empty value.
        if (leftSecond != null) {
            address.setField(additionalFieldNames.get(SECOND_STREET_FIELD_NAME), new AddressFieldValue(leftSecond));
        }

        return address;

    }

    /**
     * Method responsible for reading right address
     *
     * @return raw address
     */
    @Override
    public RawAddress getNextRightAddress(DirectPosition[] coordinates) {
        RawAddress address = super.getNextRightAddress(coordinates);

        // add additional information
        String rightSecond = getFieldValue(RIGHT_SECOND_KEY);
        if (rightSecond != null) {
            address.setField(additionalFieldNames.get(SECOND_STREET_FIELD_NAME), new AddressFieldValue(rightSecond));
        }

        return address;
    }

    /**
     * Check whether we should consider the right address at all
     *
     * @param left  the left address
     * @param right the right address
     * @return true if the right address should be considered, false otherwise
     */
    @Override
    protected boolean considerRightAddress(RawAddress left, RawAddress right) {
        boolean useRight = super.considerRightAddress(left, right);

        // The parent's answer is kept when it already says yes. Otherwise the right side still
        // counts when its secondary street differs from the left, so corner segments are not
        // merged.
        if (!useRight) {
            useRight = !(bothValuesSame(left.getField(secondaryFieldType), right.getField(secondaryFieldType)));
        }

        return useRight;
    }
}
