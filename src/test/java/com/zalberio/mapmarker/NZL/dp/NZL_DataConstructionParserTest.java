package com.zalberio.mapmarker.NZL.dp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zalberio.mapmarker.NZL.NZL_Constraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;

import org.junit.jupiter.api.Test;

class NZL_DataConstructionParserTest {

    /**
     * The data builders parse every street record with this parser: the unit, house number,
     * street type, a two-word suburb, the town and the postcode all come out of their own fields.
     */
    @Test
    void splitsAStreetAddress() throws Exception {
        // The post address is read from its end: the postcode 1024 is last, the town comes before
        // it, and the two remaining words make the suburb.
        Address pa = parse("Flat 3/12 Queen St", "Mount Eden Auckland 1024");

        assertEquals("Flat", pa.getUnitType());
        assertEquals("3", pa.getUnitValue());
        assertEquals("12", pa.getAddressNumber());
        assertEquals("Queen", pa.getMainAddress());
        // "St" comes back standardized as "ST".
        assertEquals("ST", pa.getPostThoroughfareType());
        assertEquals("Mount Eden", pa.getAreaName4());
        assertEquals("Auckland", pa.getAreaName3());
        assertEquals("1024", pa.getPostCode1());
    }

    /**
     * A state highway is named by its number; the highway words are its leading street type.
     */
    @Test
    void takesTheHighwayNumberAsTheName() throws Exception {
        Address pa = parse("1234 State Highway 1", "Taupo");

        assertEquals("1234", pa.getAddressNumber());
        assertEquals("1", pa.getMainAddress());
        assertEquals("State Highway", pa.getPreThoroughfareType());
        // Because "State Highway" is taken as the leading type, no trailing type is left.
        assertNull(pa.getPostThoroughfareType());
    }

    private static Address parse(String main, String post) throws Exception {
        Address input = new AddressImpl();
        input.setMainAddress(main);
        input.setPostAddress(post);
        NZL_Constraints constraints = new NZL_Constraints();
        // The constraint is set as the data builders set it. Only the first parse result is
        // checked.
        constraints.setDataConstructionConstraint(true);
        return new NZL_DataConstructionParser().parse(input, constraints)[0];
    }
}
