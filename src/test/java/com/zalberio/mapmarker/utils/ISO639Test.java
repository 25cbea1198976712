package com.zalberio.mapmarker.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * The client locale travels in the constraints' XML and custom strings as Locale.toString().
 */
class ISO639Test
{
    @Test
    void readsLocaleStrings()
    {
        Locale swissGerman = new Locale("de", "CH");
        assertEquals(swissGerman, ISO639.getLocale(swissGerman.toString()));
        assertEquals(Locale.FRENCH, ISO639.getLocale("fr"));
        assertNull(ISO639.getLocale(""));
    }
}
