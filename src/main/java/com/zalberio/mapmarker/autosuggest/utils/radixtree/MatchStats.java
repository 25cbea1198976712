package com.zalberio.mapmarker.autosuggest.utils.radixtree;

/**
 * Simple class holding the statistics of a match of the requested input.
 *
 */
public class MatchStats implements Comparable<MatchStats> {
    private final boolean m_fullMatch;
    private final int m_weight;
    private final int m_targetMatchLen;

    public MatchStats(boolean fullMatch, int weight, int targetMatchLen) {
        super();
        this.m_fullMatch = fullMatch;
        this.m_weight = weight;
        this.m_targetMatchLen = targetMatchLen;
    }

    /**
     * Return whether the given match represents a full input key match
     * <p>
     * Primary determinant of ordering
     *
     * @return true iff every char of the input target is present in the full path key string
     */
    public boolean isFullMatch() {
        return m_fullMatch;
    }

    /**
     * Get the path weight score expected to result from the match. This is the weight of the node on which the full
     * target match has resulted.
     * <p>
     * Secondary determinant of ordering matching with same qualifier for match results
     *
     * @return the weight to be accrued by the filtering/walking algorithm
     */
    public int getMatchWeight() {
        return m_weight;
    }

    /**
     * The length matched by a match result, expected to be the full target text.
     * <p>
     * Tertiary determinant of ordering matching full match result and MatchWeight
     *
     * @return the length of target against which the result was matched. This is <em>not</em> the length matched and
     * not a measure of the key length, as that might be a delimited path.
     * @see NodeMatchResult#getFullMatchedPrefixLength()
     */
    public int targetMatchLength() {
        return m_targetMatchLen;
    }

    /**
     * Orders by full match first, then by weight, then by target match length. For example, a full
     * match of weight 1 sorts above a partial match of weight 100.
     */
    @Override
    public int compareTo(MatchStats other) {
        if (m_fullMatch == other.isFullMatch()) {
            // Subtraction can overflow when the weights have opposite signs and a large magnitude.
            int c = m_weight - other.getMatchWeight();
            if (c == 0) {
                c = m_targetMatchLen - other.targetMatchLength();
            }
            return c;
        } else if (m_fullMatch) {
            return 1;
        } else {
            return -1;
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (m_fullMatch ? 1231 : 1237);
        result = prime * result + m_targetMatchLen;
        result = prime * result + m_weight;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof MatchStats)) {
            return false;
        }
        MatchStats other = (MatchStats) obj;
        return m_fullMatch == other.isFullMatch()
                && m_weight == other.getMatchWeight()
                && m_targetMatchLen == other.targetMatchLength();
    }


}
