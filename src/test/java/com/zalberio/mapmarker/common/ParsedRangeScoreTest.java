package com.zalberio.mapmarker.common;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ParsedRangeScoreTest
{
    /** A copy of a score comparing the unhyphenated value keeps the range it is compared to. */
    @Test
    void copyKeepsTheRangeOfTheUnhyphenatedValue()
    {
        ParsedRangeScore score = new ParsedRangeScore(new ParsedNumber(1205));
        score.setUseUnhyphenatedValue(true);
        score.setUnhyphenatedValue(1205);
        score.setVaryNumLow(1201);
        score.setVaryNumHigh(1299);
        assertTrue(new ParsedRangeScore(score).isInRange());
    }
}
