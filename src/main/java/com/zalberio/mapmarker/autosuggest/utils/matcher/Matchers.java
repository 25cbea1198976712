package com.zalberio.mapmarker.autosuggest.utils.matcher;

import com.zalberio.mapmarker.autosuggest.utils.NumberRange;

import java.util.List;

public class Matchers {
	// must match the whole word (partial not allowed) on a per word basis
	public static IMatcher getExactMatcher(String target, boolean matchWholeWord){
		return new ExactMatcher(target, matchWholeWord);
	}

    public static IMatcher getExactMatcher(String target, boolean matchWholeWord, boolean matchFully) {
        return new ExactMatcher(target, matchWholeWord, matchFully);
    }
	
	// less that the max edits is required as an edit distance to return true
	// matchFirstChar requires the first characted to be the same between the two words
	public static IMatcher getEditDistanceMatcher(String target, int maxEdits, int minCharsMatch, boolean matchFirstChar){
  		return new EditDistance(target, maxEdits, minCharsMatch, matchFirstChar);
	}

    /**
     * A variant of {@link Matchers#getEditDistanceMatcher} in which no mach will be returned if
     * matching chars are not found within the exact match ranges.
     * 
     * @param target the target string
     * @param maxEdits maximum edit distance
     * @param minCharsMatch minimum word size to use maximum edit distance as minimum edit distance
     * @param matchFirstChar constraint the first character to match
     * @param exactMatchRegions ranges within with matched are expected to be exact
     * 
     * @return the Distance matcher or a {@link ExactRegionDistanceMatcher} if non-empty
     * exactMatchRegions is passed 
     */
    public static IMatcher getEditDistanceMatcher(String target, int maxEdits, int minCharsMatch,
            boolean matchFirstChar, List<NumberRange> exactMatchRegions) {
        // A null or empty region list falls back to the plain edit-distance matcher, since the
        // region check would only accept every match anyway.
        if ((exactMatchRegions != null) && !exactMatchRegions.isEmpty()) {
            return new ExactRegionDistanceMatcher(target, exactMatchRegions, maxEdits,
                    minCharsMatch, matchFirstChar);
        }
        return new EditDistance(target, maxEdits, minCharsMatch, matchFirstChar);
    }

	public static IMatcher getSoundexMatcher(String target){
		return new SoundexMatcher(target);
	}

	// character frequency distribution
	public static IMatcher getCharacterFrequencyMatcher(String target){
		return new CharFrequencyMatcher(target);
	}

    public static IMatcher getIDMatcher(String target) {
        return new IDMatcher(target);
    }

}
