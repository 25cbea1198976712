/*
 * Contract shared by the matchers: a target is set, an evaluated string is set or grown through
 * appendChars, then the match methods compare the two, and getMatchWeight or getMatchStats score
 * the result.
 */
package com.zalberio.mapmarker.autosuggest.utils.matcher;

import com.zalberio.mapmarker.autosuggest.utils.radixtree.MatchStats;

public interface IMatcher {
	public void setTargetString(String target);
	public String getTargetString();
	public void setEvaluatedString(String eval);
	public String getEvaluatedString();
	public void appendChars(char[] chars);

    public boolean matches();
    public boolean prefixMatches(boolean partial);
    public int getMatchWeight();
	public boolean targetPrefixMatches();

    public int targetMatchLength(boolean partial);
    /**
     * Gets the result of the match as an object. 
     */
    public MatchStats getMatchStats();
}
