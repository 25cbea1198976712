package com.zalberio.mapmarker.CAN;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.core.CoreHandler;

import org.junit.jupiter.api.Test;

class CAN_StreetSingleAddressGeocoderTest {

    /**
     * A plain street that no parser retry fits goes straight to the first-letter soundex pass;
     * after it the cases end, the soundex codes are dropped and the first parse is back.
     */
    @Test
    void skipsRetriesThatDoNotFitThenTriesSoundexOnce() throws Exception {
        CoreHandler handler = new CoreHandler();
        AddressImpl input = new AddressImpl();
        input.setMainAddress("10 ELM");
        handler.setInputAddress(input);
        CAN_ParsedAddress parsed = new CAN_ParsedAddress();
        parsed.setAddressNumber("10");
        parsed.setMainAddress("ELM");
        handler.setParsedAddress(parsed);
        handler.setSearchParsedAddress(new CAN_ParsedAddress(parsed));
        Constraints constraints = new Constraints();
        constraints.setHandler(handler);
        CAN_StreetSingleAddressGeocoder geocoder = new CAN_StreetSingleAddressGeocoder(handler);

        assertTrue(geocoder.generateNewCase(constraints));
        assertEquals(Integer.valueOf(1), constraints.getCustomObject("KEY_CAN_ALTERNATE_SOUNDEX_CODES"));
        assertEquals("ELM", handler.getSearchParsedAddress().getMainAddress());

        assertFalse(geocoder.generateNewCase(constraints));
        assertNull(constraints.getCustomObject("KEY_CAN_ALTERNATE_SOUNDEX_CODES"));
        assertEquals("ELM", handler.getParsedAddress().getMainAddress());
        assertEquals("10", handler.getParsedAddress().getAddressNumber());
    }

    /**
     * Each case starts from the words the first parse dropped; a word dropped while searching one
     * case must not reach the saved parse and so the next case.
     */
    @Test
    void wordsDroppedDuringACaseAreNotKeptForTheNextCase() throws Exception {
        CoreHandler handler = new CoreHandler();
        AddressImpl input = new AddressImpl();
        input.setMainAddress("10 ELM RUE");
        handler.setInputAddress(input);
        CAN_ParsedAddress parsed = new CAN_ParsedAddress();
        parsed.setAddressNumber("10");
        parsed.setMainAddress("ELM");
        parsed.addDroppedWordString("RUE");
        parsed.addRRDroppedWordString("RR");
        handler.setParsedAddress(parsed);
        handler.setSearchParsedAddress(new CAN_ParsedAddress(parsed));
        Constraints constraints = new Constraints();
        constraints.setHandler(handler);
        CAN_StreetSingleAddressGeocoder geocoder = new CAN_StreetSingleAddressGeocoder(handler);

        assertTrue(geocoder.generateNewCase(constraints));
        ((CAN_ParsedAddress)handler.getParsedAddress()).addDroppedWordString("NOISE");
        ((CAN_ParsedAddress)handler.getSearchParsedAddress()).addRRDroppedWordString("2");

        assertFalse(geocoder.generateNewCase(constraints));
        assertEquals("RUE", ((CAN_ParsedAddress)handler.getParsedAddress()).getDroppedWordsString());
        assertEquals("RR", ((CAN_ParsedAddress)handler.getSearchParsedAddress()).getRRDroppedWordsString());
    }
}
