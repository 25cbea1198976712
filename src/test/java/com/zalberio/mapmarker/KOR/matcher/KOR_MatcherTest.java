package com.zalberio.mapmarker.KOR.matcher;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.utils.IntArray;

import org.junit.jupiter.api.Test;

class KOR_MatcherTest
{
    private static int unmatched(int... matched)
    {
        FieldScore score = new FieldScore();
        score.m_inputWords = new AddressWord[] {
            new AddressWord("SEOUL"), new AddressWord("JUNG"), new AddressWord("GU"),
            new AddressWord("SEJONG"), new AddressWord("DAERO")};
        score.m_matchedInputWords = new IntArray(matched);
        return new KOR_Matcher().unmatchedWordCount(score);
    }

    @Test
    void countsTheUnmatchedWordsBetweenTheMatchedEnds()
    {
        assertEquals(0, unmatched(0, 1));
        assertEquals(3, unmatched(0, 4));
        assertEquals(1, unmatched(1, 3, 4));
    }
}
