package com.zalberio.mapmarker.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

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
        ISO3166 deu = ISO3166.findCountryByISO3("DEU");
        assertSame(deu, ISO3166.findCountryByISO2("de"));
        assertSame(deu, ISO3166.findCountryByNumber("276"));
        assertSame(deu, ISO3166.findCountryByName("germany"));
        assertEquals("DE", deu.getISO2Country());
        assertEquals("040", ISO3166.findCountryByISO3("aut").getCountryNumber());
    }

    @Test
    void unknownValuesGiveNull()
    {
        assertNull(ISO3166.findCountryByISO2("XX"));
        assertNull(ISO3166.findCountryByISO3("XWG"));
        assertNull(ISO3166.findCountryByNumber("Germany"));
        assertNull(ISO3166.findCountryByName("Atlantis"));
    }

    @Test
    void listsAllCountriesAndTheirLanguages()
    {
        assertEquals(249, ISO3166.getISOCountries().length);
        List<String> languages = Arrays.asList(ISO3166.getLanguagesForCountry(ISO3166.findCountryByISO3("CHE")));
        assertTrue(languages.containsAll(Arrays.asList("de", "fr", "it")), languages.toString());
    }
}
