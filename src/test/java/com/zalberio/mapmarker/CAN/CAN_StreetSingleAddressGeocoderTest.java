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
        Constraints constraints = new Constraints();
        CAN_StreetSingleAddressGeocoder geocoder = geocoder(handler, constraints, "10 ELM", parsedElm());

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
        Constraints constraints = new Constraints();
        CAN_ParsedAddress parsed = parsedElm();
        parsed.addDroppedWordString("RUE");
        parsed.addRRDroppedWordString("RR");
        CAN_StreetSingleAddressGeocoder geocoder = geocoder(handler, constraints, "10 ELM RUE", parsed);

        assertTrue(geocoder.generateNewCase(constraints));
        ((CAN_ParsedAddress)handler.getParsedAddress()).addDroppedWordString("NOISE");
        ((CAN_ParsedAddress)handler.getSearchParsedAddress()).addRRDroppedWordString("2");

        assertFalse(geocoder.generateNewCase(constraints));
        assertEquals("RUE", ((CAN_ParsedAddress)handler.getParsedAddress()).getDroppedWordsString());
        assertEquals("RR", ((CAN_ParsedAddress)handler.getSearchParsedAddress()).getRRDroppedWordsString());
    }

    /** The first parse of "10 ELM". */
    private static CAN_ParsedAddress parsedElm() {
        CAN_ParsedAddress parsed = new CAN_ParsedAddress();
        parsed.setAddressNumber("10");
        parsed.setMainAddress("ELM");
        return parsed;
    }

    /** A geocoder over handler, which holds the input and its first parse; constraints carry handler. */
    private static CAN_StreetSingleAddressGeocoder geocoder(CoreHandler handler, Constraints constraints,
            String mainAddress, CAN_ParsedAddress parsed) {
        AddressImpl input = new AddressImpl();
        input.setMainAddress(mainAddress);
        handler.setInputAddress(input);
        handler.setParsedAddress(parsed);
        handler.setSearchParsedAddress(new CAN_ParsedAddress(parsed));
        constraints.setHandler(handler);
        return new CAN_StreetSingleAddressGeocoder(handler);
    }
}
