package com.zalberio.mapmarker.USA.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.mapmarker.USA.USA_ParsedAddress;

import org.junit.jupiter.api.Test;

/**
 * Directional words taken off the front of a main address.
 */
class USA_DirectionalsTest
{
    @Test
    void removePreDirectionalTakesOnlyAWholeLeadingWord()
    {
        USA_ParsedAddress address = new USA_ParsedAddress();
        address.setMainAddress("NORTHGATE");
        assertFalse(USA_Directionals.removePreDirectional(address));
        assertEquals("NORTHGATE", address.getMainAddress());

        address.setMainAddress("NORTH MAIN");
        assertTrue(USA_Directionals.removePreDirectional(address));
        assertEquals("N", address.getPreDirectional());
        assertEquals("MAIN", address.getMainAddress());
    }
}
