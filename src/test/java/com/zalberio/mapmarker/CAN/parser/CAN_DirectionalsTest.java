package com.zalberio.mapmarker.CAN.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.mapmarker.common.AddressImpl;

import org.junit.jupiter.api.Test;

/**
 * Directional words taken off the front of a main address.
 */
class CAN_DirectionalsTest
{
    @Test
    void removePreDirectionalTakesOnlyAWholeLeadingWord()
    {
        AddressImpl address = new AddressImpl();
        address.setMainAddress("WESTMINSTER");
        assertFalse(CAN_Directionals.removePreDirectional(address));
        assertEquals("WESTMINSTER", address.getMainAddress());

        address.setMainAddress("WEST MAIN");
        assertTrue(CAN_Directionals.removePreDirectional(address));
        assertEquals("W", address.getPreDirectional());
        assertEquals("MAIN", address.getMainAddress());
    }
}
