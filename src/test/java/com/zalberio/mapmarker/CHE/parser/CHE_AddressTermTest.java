package com.zalberio.mapmarker.CHE.parser;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class CHE_AddressTermTest {

    /** A longer string with extra trailing consonants differs in more than vowels. */
    @Test
    void extraTrailingConsonantsAreNotAVowelChange() {
        assertFalse(CHE_AddressTerm.areOnlyVowelsDifferent("BERN", "BERNDT"));
    }
}
