package com.zalberio.mapmarker.FRA.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.mapmarker.common.AddressImpl;

import org.junit.jupiter.api.Test;

/**
 * Directional words taken off the front of a main address.
 */
class FRA_DirectionalsTest
{
    @Test
    void removePreDirectionalTakesOnlyAWholeLeadingWord()
    {
        AddressImpl address = new AddressImpl();
        address.setMainAddress("SUDRE");
        assertFalse(FRA_Directionals.removePreDirectional(address));
        assertEquals("SUDRE", address.getMainAddress());

        address.setMainAddress("SUD GARE");
        assertTrue(FRA_Directionals.removePreDirectional(address));
        assertEquals("S", address.getPreDirectional());
        assertEquals("GARE", address.getMainAddress());
    }
}
