package com.zalberio.mapmarker.USA.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.mapmarker.USA.USA_Constraints;
import com.zalberio.mapmarker.USA.USA_ParsedAddress;
import com.zalberio.mapmarker.common.Address;

import org.junit.jupiter.api.Test;

class USA_ParseSingleLineAddressRuleTest {

    /**
     * Without commas the single-line rule takes the ZIP and state out of the token list through
     * findPostCode and findState, and relies on both removing exactly the tokens they used.
     */
    @Test
    void findsZipAndStateInASpaceSeparatedLine() throws Exception {
        Address ura = new USA_ParsedAddress();
        ura.setMainAddress("10 MAIN ST BOSTON MA 02134");
        Address pa = new USA_ParsedAddress();

        new USA_ParseSingleLineAddressRule().parse(ura, pa, new USA_Constraints());

        assertEquals("02134", pa.getPostCode1());
        assertEquals("MA", pa.getAreaName1());
        assertEquals("BOSTON", pa.getAreaName3());
        assertEquals("10 MAIN ST", pa.getMainAddress());
    }
}
