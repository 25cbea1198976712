/*
 * A string scorer whose collation rules are built once from the accent helper's characters, and
 * which lowers the score for pairs of single words whose lengths differ by more than two
 * characters.
 */
package com.zalberio.mapmarker.XWG;

import com.zalberio.mapmarker.common.StringScorer;

import java.util.Locale;

public class XWG_StringScorer extends StringScorer {

    private static StringBuffer m_collationRulesBuffer;

    static {
        // Appends one rule string per accent key, in the key set's iteration order.
        m_collationRulesBuffer = new StringBuffer();
        for (Character character : XWG_AccentHelper.keySet()) {
            char key = character.charValue();
            m_collationRulesBuffer.append(XWG_AccentHelper.buildCollatorRuleString(key));
        }

    }



    public XWG_StringScorer()  {
        // The JVM default locale is taken when each scorer is constructed.
        super(
          true,
          Locale.getDefault(),
          m_collationRulesBuffer.toString(),
          false,
          6);
    }

    @Override
    public double scoreString(String inStr1, String inStr2, boolean bNoShortWordBonus) {

        double score = super.scoreString(inStr1, inStr2, bNoShortWordBonus);

        // If the string lengths differ by more than 2 chars and both look like single words,
        // reduce the score by 10% per char of difference.
        if (score > 0 && inStr1 != null && inStr2 != null) {
            int lenDiff = Math.abs(inStr1.length() - inStr2.length());
            if (lenDiff > 2 && isSingleWord(inStr1) && isSingleWord(inStr2)) {
                // Example: score 0.9 for "Paris" against "Parisian" (difference 3) gives 0.9 × 0.3
                // = 0.27 off, so 0.63. A difference of 10 or more removes the whole score or more.
                double dAdjust  = lenDiff * 0.10D;
                dAdjust = score * dAdjust;
                score -= dAdjust;
            }
        }

        // Never return a negative score
        if (score < 0D) {
            // Clamps the large reductions above to 0.
            score = 0D;
        }
        return score;
    }

    /**
     * Only a space or a hyphen splits words; tabs and other punctuation do not, and an empty
     * string counts as a single word.
     */
    protected boolean isSingleWord(String str) {
        char[] chars = str.toCharArray();
        for (char c : chars) {
            if (c == ' ' || c == '-') return false;
        }
        return true;

    }

}
