package com.zalberio.mapmarker.CHE.singleline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zalberio.mapmarker.CHE.CHE_Constraints;
import com.zalberio.mapmarker.CHE.parser.CHE_ParseRuleHandler;
import com.zalberio.mapmarker.CHE.parser.CHE_PreParseHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.List;

import org.junit.jupiter.api.Test;

class CHESingleLineParserTest {

    /** Parses one line with the parser parts CHE_SpecificHandler puts on a CHE handler. */
    private static Address parse(String line) throws Exception {
        CoreHandler handler = new CoreHandler();
        handler.setPreParseHandler(new CHE_PreParseHandler());
        CHE_ParseRuleHandler rules = new CHE_ParseRuleHandler();
        handler.setRuleHandler(rules);
        // The rules are added to the handler that already holds them, matching
        // CHE_SpecificHandler's order.
        rules.addParsingRules(handler);
        CHE_Constraints constraints = new CHE_Constraints();
        // The parser reaches the handler, and through it the pre-parse and rule handlers, only via
        // the constraints.
        constraints.setHandler(handler);
        Address input = new AddressImpl();
        input.setMainAddress(line);
        input.setCountry("CHE");

        List<IAddressParsing> parsings = new CHESingleLineParser().parse(input, constraints);

        // Exactly one parsing is expected; its first address is the one checked.
        assertEquals(1, parsings.size());
        return parsings.get(0).getParse()[0];
    }

    /** A German street type is written onto the name and split off after the house number. */
    @Test
    void splitsAGermanStreetLine() throws Exception {
        Address pa = parse("Bahnhofstrasse 12, 8001 Z\u00fcrich");

        // The name keeps its case; the split-off type keeps the lower case it had in the line.
        assertEquals("Bahnhof", pa.getMainAddress());
        assertEquals("strasse", pa.getPostThoroughfareType());
        assertEquals("12", pa.getAddressNumber());
        assertEquals("8001", pa.getPostCode1());
        assertEquals("Z\u00fcrich", pa.getAreaName3());
        // With no canton after the town, area name 1 stays null.
        assertNull(pa.getAreaName1());
    }

    /** A street type that also starts the name is still found at the end and split off. */
    @Test
    void splitsAStreetTypeThatAlsoStartsTheName() throws Exception {
        // Only the "weg" at the end is split off; the "Weg" that starts the name stays in it.
        Address pa = parse("Wegackerweg 3, 8001 Z\u00fcrich");

        assertEquals("Wegacker", pa.getMainAddress());
        assertEquals("weg", pa.getPostThoroughfareType());
        assertEquals("3", pa.getAddressNumber());
    }

    /**
     * A French street type comes first and its articles stay before the name; a canton code
     * after the town goes to area name 1.
     */
    @Test
    void splitsAFrenchStreetLineWithACanton() throws Exception {
        // "de la" goes to the pre address, not the name, and VD after the town becomes area name
        // 1.
        Address pa = parse("Chemin de la Gare 3, 1260 Nyon VD");

        assertEquals("chemin", pa.getPreThoroughfareType());
        assertEquals("de la", pa.getPreAddress());
        assertEquals("Gare", pa.getMainAddress());
        assertEquals("3", pa.getAddressNumber());
        assertEquals("1260", pa.getPostCode1());
        assertEquals("Nyon", pa.getAreaName3());
        assertEquals("VD", pa.getAreaName1());
    }
}
