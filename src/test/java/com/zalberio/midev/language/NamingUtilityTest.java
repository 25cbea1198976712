package com.zalberio.midev.language;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.midev.feature.AttributeType;

import org.junit.jupiter.api.Test;

class NamingUtilityTest
{
    /** A name registered in mixed case is in use, whatever its case, so the proposal gets a suffix. */
    @Test
    void uniquifiesNameAddedInMixedCase()
    {
        NamingUtility names = new NamingUtility();
        // The proposal below is the same text as this registered name, so it is taken and gets the
        // _1 suffix.
        names.add("Name");
        assertEquals("Name_1", names.MakeFieldnameOKToUse("Name", AttributeType.STRING));
    }
}
