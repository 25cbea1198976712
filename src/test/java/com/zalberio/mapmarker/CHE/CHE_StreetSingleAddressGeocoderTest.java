package com.zalberio.mapmarker.CHE;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.core.CoreHandler;

import org.junit.jupiter.api.Test;

class CHE_StreetSingleAddressGeocoderTest {

    /**
     * Each retry widens the search one step; when the cases run out the street search settings
     * are back as the constraints helper left them, so the next request starts clean.
     */
    @Test
    void widensTheSearchStepByStepThenRestoresTheSettings() throws Exception {
        // Only area name 4 is set on the parsed address; the cases below work from it.
        CoreHandler handler = new CoreHandler();
        AddressImpl parsed = new AddressImpl();
        parsed.setAreaName4("OERLIKON");
        handler.setParsedAddress(parsed);
        Constraints constraints = new Constraints();
        // These are the starting settings the geocoder has to restore once its cases run out.
        new CHE_ConstraintsHelper().addLocalStreetConstraints(constraints, handler);
        CHE_StreetSingleAddressGeocoder geocoder = new CHE_StreetSingleAddressGeocoder(handler);

        // Each true means one more widening step was applied. The first drops the must-match of
        // geo and postal.
        assertTrue(geocoder.generateNewCase(constraints));
        assertNull(constraints.getCustomString("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL"));
        assertTrue(geocoder.generateNewCase(constraints));
        assertEquals("true", constraints.getCustomString("KEY_GEOBASE_FOR_AREA4"));
        assertTrue(geocoder.generateNewCase(constraints));
        assertNull(constraints.getCustomString("KEY_GEOBASE_STRING_ONLY"));

        // False means no case is left, and this same call puts back the helper's values: both
        // flags true again and area 4 cleared.
        assertFalse(geocoder.generateNewCase(constraints));
        assertEquals("true", constraints.getCustomString("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL"));
        assertEquals("true", constraints.getCustomString("KEY_GEOBASE_STRING_ONLY"));
        assertNull(constraints.getCustomString("KEY_GEOBASE_FOR_AREA4"));
    }
}
