package com.zalberio.mapmarker.autosuggest.utils.matcher;

import com.zalberio.mapmarker.autosuggest.utils.radixtree.MatchStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *  The Character Frequency matcher class implements a simple character frequency
 *  matching algorithm.
 * <p/>
 * The Character Frequency matcher tokenizes the target string by spaces creating a Character Frequency Map
 * for each token.  The Character Frequency Map contains the characters found in the token and a count of 
 * number of times the character was found in the token.   The Character Frequency matcher also tokenizes
 * the evaluated character sequence into a Character Frequency Map separated by spaces as well.
 * <p/>
 * The Character matcher compares the contents of the Character Frequency maps for
 * each token.  The match is "accepted" if both token character maps have the same map contents where the
 * same char token values are found in each map and the count of each char token is the same in the maps.
 * <p/>
 * Like the other Matcher implementations, the matcher calculates the "number of misplaced character tokens"
 * in the evaluated char sequence. The matcher has both non-partial and partial match methods.
 * Non-partial matching returns true if the evaluated words matched the target words.
 * Partial matching returns true if the number of "extra character tokens"
 * in the evaluated string is zero.
 */
class CharFrequencyMatcher implements IMatcher {

    /** The target string token char frequency map list. */
    private List<Map<Character, Integer>> m_targetCharFreqMapList;
    /** The target string. */
    private String m_target;
    /** The evaluated string. */
    private String m_eval;
    /** The number of "misplaced" character tokens. */
    private int m_cost;
    /** The number of evaluated character tokens not found in the target. */
    private int m_prefixCost;
    /** Indicates whether the evaluated word tokens matched the target word tokens. */
    private boolean m_evalWordsMatch;

    public CharFrequencyMatcher(String target) {
        setTargetString(target);
    }

    @Override
    public void setTargetString(String target) {
        // Each space-separated word of the target gets its own frequency map, and computeCosts
        // compares word w of the target only with word w of the evaluated string, so the order of
        // words matters.
        m_targetCharFreqMapList = getCharFreqMap(target);
        m_target = target;
    }

    @Override
    public void setEvaluatedString(String eval) {
        m_eval = eval;
        // Costs are recomputed from scratch on every change, so the matcher state always reflects
        // the whole current evaluated string.
        computeCosts();
    }

    @Override
    public void appendChars(char[] chars) {
        // A null array appends nothing but still triggers a recompute; if no evaluated string was
        // set yet, string concatenation turns the null into the text "null".
        m_eval += (chars == null ? "" : new String(chars));
        computeCosts();
    }

    @Override
    public boolean prefixMatches(boolean partial) {
        if (!partial) {
            // a full match only if the evaluated words matched the target words
            return m_evalWordsMatch;
        } else {
            // else false if the evaluated string has characters not found in the target string
            return m_prefixCost == 0;
        }
    }

    @Override
    public boolean matches() {
        // the evaluation string matches the target string only if there are no misplaced tokens
        return m_cost == 0;
    }

    @Override
    public boolean targetPrefixMatches() {
        // the target string prefix matches if there are no extra tokens
        return m_prefixCost == 0;
    }

    /**
     * Gets the match weight of this Matcher implementation.
     *
     * @return The match weight.
     */
    @Override
    public int getMatchWeight() {
        if (m_cost == 0) {
            // character tokens match provide highest weight
            return 100;
        } else {
            // else return 100 minus the number of misplaced tokens ratio of the total length of all strings
            return 100 - (m_cost * 100) / (m_target.length() + m_eval.length());
        }
    }

    /**
     * Computes the character mismatch costs.
     */
    private void computeCosts() {
        List<Map<Character, Integer>> eCharFreqMap = getCharFreqMap(m_eval);
        // best match costs
        m_prefixCost = 0;
        m_cost = 0;
        m_evalWordsMatch = false;
        int wordCount = m_targetCharFreqMapList.size();
        for (int w = 0; w < wordCount; w++) {
            Map<Character, Integer> targetMap = m_targetCharFreqMapList.get(w);
            // Evaluated words beyond the target's word count are never looked at, so extra
            // trailing words add no cost.
            Map<Character, Integer> evalMap = (eCharFreqMap.size() < w + 1 ? null : eCharFreqMap.get(w));
            // The first target word with no evaluated counterpart marks the end of input; word
            // match is decided there from the cost so far, before this word's missing characters
            // are added.
            if (w == eCharFreqMap.size()) {
                // no more evaluated words: they match if all preceding words matched
                m_evalWordsMatch = (m_cost == 0);
            }

            if (evalMap != null) {
                for (Map.Entry<Character, Integer> en : evalMap.entrySet()) {
                    Character ch = en.getKey();
                    Integer freq1 = targetMap.get(ch);
                    // A positive difference means the evaluated word has more of this character
                    // than the target word; for target "ab" and eval "aab", 'a' gives difference
                    // 1, adding 1 to both costs.
                    int freqDiff = en.getValue() - (freq1 == null ? 0 : freq1);
                    m_cost += Math.abs(freqDiff);
                    // Only surplus characters count toward the prefix cost, so a shorter evaluated
                    // word that is a subset of the target word still has prefix cost zero.
                    m_prefixCost += Math.max(0, freqDiff);
                }
            }
            Set<Character> charSet = new HashSet<Character>(targetMap.keySet());
            if (evalMap != null) {
                // What remains are target characters absent from the evaluated word; their full
                // counts are added as misplaced, which is why an unfinished word keeps m_cost
                // above zero.
                charSet.removeAll(evalMap.keySet());
            }
            for (Character ch : charSet) {
                m_cost += targetMap.get(ch);
            }
        }
        // Reached when the evaluated string has as many words as the target or more and every
        // compared word had identical character counts.
        if (!m_evalWordsMatch && m_cost == 0) {
            // if no additional words were added after target string match it must be a match
            m_evalWordsMatch = true;
        }
    }

    /**
     * Gets a Map of character values and frequencies for each word in the given string.
     * <p>
     * Creates a Collection of character frequency Maps (one for each token separated by a space) 
     * containing each character value and the character frequency within that token.
     * </p>
     * @param str The given character sequence string.
     * @return The character frequency map Collection.
     */
    private List<Map<Character, Integer>> getCharFreqMap(String str) {
        // one map per space-separated word
        String[] strs = str.trim().split(" ");
        // Splitting on a single space leaves empty words for runs of spaces, each giving an empty
        // map; an all-space or empty string yields one empty map.
        int words = strs.length;
        List<Map<Character, Integer>> list = new ArrayList<Map<Character, Integer>>(words);
        for (int w = 0; w < words; w++) {
            String word = strs[w];
            int n = word.length();
            Map<Character, Integer> charFreqMap = new HashMap<Character, Integer>(n);
            for (int i = 0; i < n; i++) {
                Character ch = word.charAt(i);
                Integer freq = charFreqMap.get(ch);
                charFreqMap.put(ch, (freq == null ? 0 : freq) + 1);
            }
            list.add(charFreqMap);
        }
        return list;
    }

    @Override
    public String getTargetString() {
        return m_target;
    }

    @Override
    public String getEvaluatedString() {
        return m_eval;
    }

    @Override
    public String toString() {
        return "charFrequency(" + m_target + ")";
    }

    @Override
    public int targetMatchLength(boolean partial) {
        throw new UnsupportedOperationException("not implemeneted yet");
    }

    @Override
    public MatchStats getMatchStats() {
        int targetMatchLen = targetMatchLength(false);
        // Always throws here, because targetMatchLength is unsupported in this class.
        return new MatchStats(targetMatchLen == m_target.length(), getMatchWeight(), targetMatchLen);
    }
}
