package com.zalberio.mapmarker.THA.matcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.utils.IntArray;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class THA_FieldScoreAdjusterTest {

    /**
     * The matchers force the plot score to 1.0 on an exact text match even when the scorer paired
     * no words. The base adjuster would lower such a score; the THA one must leave it alone.
     */
    @Test
    void leavesTheForcedPlotScoreAlone() {
        AddressWord candPlot = new AddressWord("193");
        candPlot.setAttribute(CodedWord.ATTRIBUTE_NUMBER);
        FieldScore plotScore = new FieldScore();
        plotScore.m_inputWords = new AddressWord[] {new AddressWord("193")};
        plotScore.m_candWords = new AddressWord[] {candPlot};
        plotScore.m_matchedInputWords = new IntArray(new int[] {});
        plotScore.m_value = 1.0;
        plotScore.m_matched = true;
        Map<FieldType, FieldScore> scores = new HashMap<FieldType, FieldScore>();
        scores.put(THAMatcher_Utils.plotType, plotScore);

        THA_FieldScoreAdjuster adjuster = new THA_FieldScoreAdjuster();
        assertFalse(adjuster.adjustScoreForInsignificantWordMatches(plotScore, THAMatcher_Utils.plotType, scores));
        assertEquals(1.0, plotScore.m_value, 1e-9);
        assertTrue(plotScore.m_matched);
    }
}
