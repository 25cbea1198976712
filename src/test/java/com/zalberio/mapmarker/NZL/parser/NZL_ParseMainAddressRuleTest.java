package com.zalberio.mapmarker.NZL.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.mapmarker.NZL.NZL_Constraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;

import org.junit.jupiter.api.Test;

class NZL_ParseMainAddressRuleTest {

    /**
     * The PO box is taken out of the main address before the flat, house number and street are
     * read, whether the box is joined to what follows by "-" or written with dots.
     */
    @Test
    void dropsThePoBoxBeforeReadingTheStreet() throws Exception {
        // Both ways of writing the box must give the same result. Each assertion names the input
        // it failed on.
        for (String main : new String[] {"POBOX 3-Flat 8 100 Howard Street", "P.O. Box 3, Flat 8 100 Howard Street"}) {
            Address pa = new AddressImpl();
            pa.setMainAddress(main);
            new NZL_ParseMainAddressRule().parse(null, pa, new NZL_Constraints());

            assertEquals("Flat", pa.getUnitType(), main);
            assertEquals("8", pa.getUnitValue(), main);
            assertEquals("100", pa.getAddressNumber(), main);
            assertEquals("Howard", pa.getMainAddress(), main);
            assertEquals("ST", pa.getPostThoroughfareType(), main);
        }
    }

    /** A flat whose floor follows it with no unit number, e.g. "Flat 2nd Floor", parses. */
    @Test
    void readsTheStreetAfterAFlatOnAFloor() throws Exception {
        // "2nd Floor" is not taken as the street or its number; only the street and its type are
        // checked.
        Address pa = parse("Flat 2nd Floor 12 Queen St");

        assertEquals("Queen", pa.getMainAddress());
        assertEquals("ST", pa.getPostThoroughfareType());
    }

    /** The words after the street type go to the post address, even when one starts like it. */
    @Test
    void splitsThePostAddressAtTheStreetType() throws Exception {
        // "Stage" begins with the letters of "St" but is not read as a street type; it goes to the
        // post address whole.
        Address pa = parse("12 Queen St Stage 2");

        assertEquals("12", pa.getAddressNumber());
        assertEquals("Queen", pa.getMainAddress());
        assertEquals("ST", pa.getPostThoroughfareType());
        assertEquals("Stage 2", pa.getPostAddress());
    }

    private static Address parse(String main) throws Exception {
        Address pa = new AddressImpl();
        pa.setMainAddress(main);
        new NZL_ParseMainAddressRule().parse(null, pa, new NZL_Constraints());
        return pa;
    }
}
