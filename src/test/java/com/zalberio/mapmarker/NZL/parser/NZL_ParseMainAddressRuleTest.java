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
}
