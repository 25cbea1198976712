package com.zalberio.mapmarker.DEU.parser;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class DEU_AddressTermTest {

    /** A longer string with extra trailing consonants differs in more than vowels. */
    @Test
    void extraTrailingConsonantsAreNotAVowelChange() {
        assertFalse(DEU_AddressTerm.areOnlyVowelsDifferent("BERN", "BERNDT"));
    }
}
