package com.zalberio.mapmarker.cgge.matcher;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.utils.IntArray;

import org.junit.jupiter.api.Test;

class CGGEMatcherTest
{
    @Test
    void countsTheUnmatchedWordsBetweenTheMatchedEnds()
    {
        FieldScore score = new FieldScore();
        score.m_inputWords = new AddressWord[] {
            new AddressWord("RUA"), new AddressWord("DOM"), new AddressWord("PEDRO"), new AddressWord("II")};
        score.m_matchedInputWords = new IntArray(new int[] {0, 3});
        assertEquals(2, new CGGEMatcher1().unmatchedWordCount(score));
    }
}
