package com.zalberio.mapmarker.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

/**
 * The country look-ups GeocodableAddressFactory and the user input addresses use to turn a
 * country given as ISO2, number or name into its ISO3 code.
 */
class ISO3166Test
{
    @Test
    void findsTheSameCountryByEveryKind()
    {
        // ISO2, number and name look-ups all return this same instance, and lower-case input is
        // accepted.
        ISO3166 deu = ISO3166.findCountryByISO3("DEU");
        assertSame(deu, ISO3166.findCountryByISO2("de"));
        assertSame(deu, ISO3166.findCountryByNumber("276"));
        assertSame(deu, ISO3166.findCountryByName("germany"));
        assertEquals("DE", deu.getISO2Country());
        // The country number keeps its leading zero as a three-character string.
        assertEquals("040", ISO3166.findCountryByISO3("aut").getCountryNumber());
    }
}
