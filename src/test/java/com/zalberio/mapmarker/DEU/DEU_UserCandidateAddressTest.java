package com.zalberio.mapmarker.DEU;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DEU_UserCandidateAddressTest {

    private static String street(String formattedStreet, String houseNumber) {
        DEU_UserCandidateAddress candidate = new DEU_UserCandidateAddress();
        candidate.setFormattedStreetAddress(formattedStreet);
        candidate.setHouseNumber(houseNumber);
        return candidate.getStreet();
    }

    /** The house number is cut off the end of the formatted street; a street without it stays whole. */
    @Test
    void cutsTheHouseNumberOffTheFormattedStreet() {
        assertEquals("Hauptstr.", street("Hauptstr. 12", "12"));
        assertEquals("Hauptstr.", street("Hauptstr.", "12"));
        assertEquals("", street("12", "12"));
        assertEquals("", street("", "12"));
    }
}
