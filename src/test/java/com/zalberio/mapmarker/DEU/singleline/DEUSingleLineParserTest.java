package com.zalberio.mapmarker.DEU.singleline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.mapmarker.DEU.DEU_Constraints;
import com.zalberio.mapmarker.DEU.parser.DEU_ParseRuleHandler;
import com.zalberio.mapmarker.DEU.parser.DEU_PreParseHandler;
import com.zalberio.mapmarker.DEU.singleline.filters.NoPostCodeInMainAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.singleline.AddressSplit;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.List;

import org.junit.jupiter.api.Test;

class DEUSingleLineParserTest {

    /** Parses one line with the parser parts DEU_SpecificHandler puts on a DEU handler. */
    private static Address parse(String line) throws Exception {
        CoreHandler handler = new CoreHandler();
        handler.setPreParseHandler(new DEU_PreParseHandler());
        DEU_ParseRuleHandler rules = new DEU_ParseRuleHandler();
        handler.setRuleHandler(rules);
        rules.addParsingRules(handler);
        DEU_Constraints constraints = new DEU_Constraints();
        constraints.setHandler(handler);
        Address input = new AddressImpl();
        input.setMainAddress(line);
        input.setCountry("DEU");

        List<IAddressParsing> parsings = new DEUSingleLineParser().parse(input, constraints);

        assertEquals(1, parsings.size());
        return parsings.get(0).getParse()[0];
    }

    /** The street type written onto the name is split off, and the post code is found before the town. */
    @Test
    void splitsAStreetLine() throws Exception {
        Address pa = parse("Hauptstra\u00dfe 5, 10115 Berlin");

        assertEquals("Haupt", pa.getMainAddress());
        assertEquals("STRA\u00dfE", pa.getPostThoroughfareType());
        assertEquals("5", pa.getAddressNumber());
        assertEquals("10115", pa.getPostCode1());
        assertEquals("Berlin", pa.getAreaName3());
    }

    /** A unit written in mixed case ("Haus 3") is taken off, so the street and its number still parse. */
    @Test
    void takesOffAMixedCaseUnit() throws Exception {
        Address pa = parse("Hauptstra\u00dfe 5 Haus 3, 10115 Berlin");

        assertEquals("Haupt", pa.getMainAddress());
        assertEquals("5", pa.getAddressNumber());
        assertEquals("3", pa.getUnitValue());
    }

    /**
     * A listed town name of several words stays whole in area name 3 (other towns keep only their
     * first word there); the D- before the post code goes.
     */
    @Test
    void keepsAMultiWordTownWhole() throws Exception {
        Address pa = parse("Zeil 1, D-60313 Frankfurt am Main");

        assertEquals("60313", pa.getPostCode1());
        // The town is rebuilt from the post address with a blank after each word, and the name
        // match ignores that last blank, so it stays on the area name.
        assertEquals("Frankfurt am Main", pa.getAreaName3().trim());
    }

    /**
     * Only the number right after "Postfach" may have five digits: a post code later in the main
     * address still rejects the split.
     */
    @Test
    void rejectsAPostCodeAfterAPostboxInTheMainAddress() {
        NoPostCodeInMainAddress filter = new NoPostCodeInMainAddress();
        Address split = new AddressImpl();
        split.setMainAddress("Postfach 12345 Hauptstr 5");
        assertTrue(filter.accept(new AddressSplit(split), null));
        split.setMainAddress("Postfach 12 Hauptstr 5 10115");
        assertFalse(filter.accept(new AddressSplit(split), null));
    }
}
