package com.zalberio.mapmarker.USA.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.mapmarker.USA.USA_Constraints;
import com.zalberio.mapmarker.USA.USA_ParsedAddress;

import org.junit.jupiter.api.Test;

class USA_ParseMainAddressRuleTest {

    private static USA_ParsedAddress parse(String mainAddress) throws Exception {
        USA_ParsedAddress ura = new USA_ParsedAddress();
        ura.setMainAddress(mainAddress);
        USA_ParsedAddress pa = new USA_ParsedAddress();
        pa.setMainAddress(mainAddress);
        new USA_ParseMainAddressRule().parse(ura, pa, new USA_Constraints());
        return pa;
    }

    /**
     * The street suffix and the unit designator are found through the thoroughfare and unit type
     * tables and given as their standard abbreviations.
     */
    @Test
    void splitsAStreetLineWithAUnit() throws Exception {
        USA_ParsedAddress pa = parse("10 N MAIN STREET APARTMENT 5");

        assertEquals("10", pa.getAddressNumber());
        assertEquals("N", pa.getPreDirectional());
        assertEquals("MAIN", pa.getMainAddress());
        assertEquals("ST", pa.getPostThoroughfareType());
        assertEquals("APT", pa.getUnitType());
        assertEquals("5", pa.getUnitValue());
    }

    /**
     * A civilian line ending in UNIT, a value and one more token keeps its house number and street.
     */
    @Test
    void keepsTheStreetBeforeATrailingUnitOfThreeTokens() throws Exception {
        USA_ParsedAddress pa = parse("123 MAIN ST UNIT 5 A");

        assertEquals("123", pa.getAddressNumber());
        assertTrue(pa.getMainAddress().startsWith("MAIN"));
    }

    /**
     * PO BOX is a special thoroughfare type (preferred name PX): the box number becomes the
     * address number.
     */
    @Test
    void readsAPoBox() throws Exception {
        USA_ParsedAddress pa = parse("PO BOX 12");

        assertTrue(pa.isPOBox());
        assertEquals("PO BOX", pa.getMainAddress());
        assertEquals("12", pa.getAddressNumber());
    }

    /**
     * A house number or a one-word street name written as a word is given in figures, through the
     * shipped USA_Abbreviations table.
     */
    @Test
    void writesNumberWordsInFigures() throws Exception {
        USA_ParsedAddress pa = parse("ONE FIRST AVENUE");

        assertEquals("1", pa.getAddressNumber());
        assertEquals("1ST", pa.getMainAddress());
        assertEquals("AVE", pa.getPostThoroughfareType());
    }

    /**
     * In CASS mode a second line holding a typed street and no house number, with no main line,
     * is parsed as the main address.
     */
    @Test
    void parsesATypedSecondLineWithoutMainLineInCassMode() throws Exception {
        USA_Constraints cass = new USA_Constraints();
        cass.setCassMode(true);
        USA_ParsedAddress pa = new USA_ParsedAddress();
        pa.setGenericField1("MAIN STREET");
        new USA_ParseMainAddressRule().parse(new USA_ParsedAddress(), pa, cass);

        assertEquals("MAIN", pa.getMainAddress());
        assertEquals("ST", pa.getPostThoroughfareType());
    }

    /**
     * A Puerto Rico main line ending in an urbanization indicator and a name keeps that text as
     * the urbanization (area name 4).
     */
    @Test
    void keepsAPuertoRicoUrbanizationFromTheMainLine() throws Exception {
        USA_ParsedAddress pa = new USA_ParsedAddress();
        pa.setMainAddress("123 CALLE LUNA URB LAS LOMAS");
        pa.setIsPR(true);
        new USA_PRParseMainAddressRule().parse(new USA_ParsedAddress(), pa, new USA_Constraints());

        assertEquals("LUNA", pa.getMainAddress());
        assertEquals("URB LAS LOMAS", pa.getAreaName4());
    }
}
