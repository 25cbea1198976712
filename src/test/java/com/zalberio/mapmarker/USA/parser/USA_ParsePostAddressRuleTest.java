package com.zalberio.mapmarker.USA.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.mapmarker.USA.USA_Constraints;
import com.zalberio.mapmarker.USA.USA_ParsedAddress;
import com.zalberio.mapmarker.common.Address;

import org.junit.jupiter.api.Test;

class USA_ParsePostAddressRuleTest {

    /**
     * With commas the single-line rule hands everything after the first part to the post address,
     * which the post address rule splits into city, a multi-word state and a ZIP+4.
     */
    @Test
    void splitsTheLastLineOfACommaSeparatedLine() throws Exception {
        Address ura = new USA_ParsedAddress();
        ura.setMainAddress("350 5th Ave, New York, New York 10118-0110");
        Address pa = new USA_ParsedAddress();
        USA_Constraints constraints = new USA_Constraints();

        new USA_ParseSingleLineAddressRule().parse(ura, pa, constraints);
        new USA_ParsePostAddressRule().parse(ura, pa, constraints);

        assertEquals("350 5TH AVE", pa.getMainAddress());
        assertEquals("NEW YORK", pa.getAreaName3());
        assertEquals("NY", pa.getAreaName1());
        assertEquals("10118", pa.getPostCode1());
        assertEquals("0110", pa.getPostCode2());
    }
}
