package com.zalberio.mapmarker.autosuggest.utils.matcher;

import com.zalberio.mapmarker.autosuggest.utils.NumberRange;

import java.util.List;

/**
 * An extension of the edit distance matcher that is similar to the edit distance matcher except:<br>
 * <ol>
 *  <li> it will return no match if within specific ranges in the target string, no matching chars
 *  in the candidate string were found. </li>
 *  <li> No match will also be returned if the candidate string contains insertions within these 
 *  exact ranges (if that is the best cost).</li>
 *  <li> It will return a match if the best cost includes 1 or more deletions within these exact
 *  ranges.</li> 
 * </ol>
 * 
 * Note that edit distance matching is, by it's nature, quite fuzzy. So matching within the 
 *  exact ranges is expected to be fuzzy as well.
 *
 */
class ExactRegionDistanceMatcher extends EditDistance {
    
    private final List<NumberRange> m_exactMatchRegions;

    /**
     * 
     * @param target the target string
     * @param exactMatchRegions the regions on the target string s within which the match must be exact (or
     *  at least the best cost involve only substitution operations)
     * @param max maximum cost allowed in the edit distance calculations. 
     * @param minCharacterMatch minimum number of characters in the word if the word is smaller than this
     * then max edits is set to zero
     * @param matchFirstChar requires first character in each evaluation string to be the same as the first
     * character in the target string.
     */
    ExactRegionDistanceMatcher(String target, List<NumberRange> exactMatchRegions, int max,
            int minCharacterMatch, boolean matchFirstChar) {
        super(target, max, minCharacterMatch, matchFirstChar);
        if (exactMatchRegions == null) {
            throw new NullPointerException();
        }
        m_exactMatchRegions = exactMatchRegions;
    }

    public boolean matches() {
        if (super.matches()) {
            return checkExactMatchRanges();
        }
        return false;
    }
    
    public boolean prefixMatches(boolean partial) {
        if (super.prefixMatches(partial)) {
            return checkExactMatchRanges();
        }
        return false;
    }
    
    @Override
	public boolean targetPrefixMatches() {
        if (super.targetPrefixMatches()) {
            return checkExactMatchRanges();
        }
        return false;
	}
    
    /**
     * Checks the last matched target character or all possible matches of candidate string if partial.
     * This is O(n). 
     * TODO: is it possible to improve upon this algorithm
     * @return true if there are no exact match regions, false if there are exact match regions and
     *  the best matches in the target word touches one of these regions. 
     */
    private boolean checkExactMatchRanges() {
        // Regions starting after this index are skipped because the best match never reached them.
        int lastMatchedChar = bestMatchedTargetCharNdx();
        for (NumberRange region : m_exactMatchRegions) {
            // char positions of the last matched chars.
            int startNdx = region.getStart();
            int endNdx = region.getEnd() - 1;
            if (startNdx <= lastMatchedChar) {
                // Cost just before the region starts; a region starting at 0 has nothing before
                // it, so its baseline is 0.
                int startCost = startNdx == 0? 0 : getBestTragetCharCost(startNdx - 1);
                // if there is a transposition at endNdx, can lead to extra cost
                int endCost = getBestTragetCharCost(endNdx > lastMatchedChar? lastMatchedChar : endNdx);
                // if cost goes up before the exact search range, then some deletions were part of the best 
                // match else it's only substitutions (and hence valid)
                if (startCost < endCost) {
                    return false;
                }
            }
        }
        return true;
    }
    
}
