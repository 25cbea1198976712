package com.zalberio.mapmarker.autosuggest.filters;

import com.zalberio.mapmarker.autosuggest.utils.matcher.IMatcher;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.INodeKeyFilter;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.MatchStats;

/**
 * Adapts one IMatcher to the INodeKeyFilter interface. Each method that takes a key first loads it
 * into the matcher with setEvaluatedString and then queries the matcher. The no-argument
 * targetMatchLength and getWeight therefore report on whichever key was loaded last. The matcher
 * keeps this state between calls, so the order of calls decides which key the result describes.
 */
public class KeyFilter implements INodeKeyFilter {
    
  private final IMatcher m_keyMatcher;
  /**
   * Reported by onlyAllowExactMatches; the one-argument constructor leaves it false.
   */
  private final boolean m_exactMatch;
  
  KeyFilter(final IMatcher keyMatcher) {
   this(keyMatcher, false);
  }
  
  KeyFilter(final IMatcher keyMatcher, final boolean exactMatch) {
    m_keyMatcher = keyMatcher;
    m_exactMatch = exactMatch;
  }

  @Override
  public String getTargetString() {
    return m_keyMatcher.getTargetString();
  }
  
  @Override
  public boolean acceptKey(String key) {

    m_keyMatcher.setEvaluatedString(key);
    // A key that fails a full match is still accepted when targetPrefixMatches holds.
    if (!m_keyMatcher.matches()) {
      return m_keyMatcher.targetPrefixMatches();
    } 
    else {
      return true;
    }

  }

  /*
   * Unlike acceptKey(), this only checks for a prefix match of the key.
   */  
  @Override
  public boolean acceptIntermediateKey(String key) {
    m_keyMatcher.setEvaluatedString(key);
    // Calls prefixMatches with false, whereas prefixMatch passes true.
    return m_keyMatcher.prefixMatches(false);
  }

  @Override
  public int targetMatchLength(String key)
  { 
    m_keyMatcher.setEvaluatedString(key);
    return targetMatchLength();
  }
  
  @Override
  public int targetMatchLength()
  {
    // Uses whatever key was last given to the matcher.
    return m_keyMatcher.targetMatchLength(false);
  }
  
  
  @Override
  public boolean prefixMatch(String key) {
    
    m_keyMatcher.setEvaluatedString(key);
    return m_keyMatcher.prefixMatches(true);   
  }  

  @Override
  public boolean onlyAllowExactMatches() {
    return m_exactMatch;
  }

  @Override
  public int getWeight(final String str) {
    m_keyMatcher.setEvaluatedString(new String(str));
    return m_keyMatcher.getMatchWeight();
  }

  @Override
  public int getWeight() {
    // Uses the key from the most recent key-taking call.
    return m_keyMatcher.getMatchWeight();
  }
  
  public IMatcher getMatcher()
  {
	return m_keyMatcher;
  }

  @Override
  public MatchStats getMatchStats(final String key) {
    m_keyMatcher.setEvaluatedString(key);
    return m_keyMatcher.getMatchStats();
  }
  
  @Override
  public String toString() {
    return "keyFilter." + m_keyMatcher; 
  }
}
