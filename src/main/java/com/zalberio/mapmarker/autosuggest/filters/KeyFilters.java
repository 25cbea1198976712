package com.zalberio.mapmarker.autosuggest.filters;

import com.zalberio.mapmarker.autosuggest.utils.radixtree.INodeKeyFilter;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.MatchStats;

import java.util.Arrays;

/**
 * Combines several key filters into one. In any-match mode, the default, a key passes as soon as
 * one sub-filter accepts it. In all-match mode every sub-filter has to accept it. Match lengths
 * and weights take the largest value among the sub-filters, and match stats take the best by
 * compareTo. With an empty array the accept methods return false in both modes,
 * onlyAllowExactMatches returns true and getMatchStats returns null.
 */
public class KeyFilters  implements INodeKeyFilter {
  
  final INodeKeyFilter[] m_subFilters;
  /**
   * Set only by the constructor; false gives any-match behaviour.
   */
  private boolean m_matchAllFilters = false;
  
  KeyFilters(final INodeKeyFilter[] subFilters) {
   this(subFilters, false);
  }
  
  KeyFilters(final INodeKeyFilter[] subFilters, boolean matchAllFilters) {
    m_subFilters = subFilters;
    m_matchAllFilters = matchAllFilters;    
  }

  @Override
  public boolean acceptKey(final String key) {
	// Stays false only when no sub-filter ran, so an empty all-match filter rejects every key.
	boolean match = false;
	
    for (INodeKeyFilter filter : m_subFilters) {
    	if (m_matchAllFilters) {
    		// All-match mode stops at the first rejection: with sub-filters A (accepts) and B
    		// (rejects), the result is false at B.
    		if (!filter.acceptKey(key)) {
    	        return false;
    		} else {
    			match = true;
    		}
    		
    	} else if (filter.acceptKey(key)) {
            return true;
        }
    }

    return match;
  }
  
  @Override
  public boolean acceptIntermediateKey(final String key) {
	boolean match = false;
    for (INodeKeyFilter filter : m_subFilters) {
    	if (m_matchAllFilters) {
    		if (!filter.acceptIntermediateKey(key)) {
    	        return false;
    		} else {
    			match = true;
    		}
    	} else if (filter.acceptIntermediateKey(key)) {
            return true;
        }
    }

    return match;
  }

  @Override
  public int targetMatchLength(final String key) { 
    int bestMatchedLen = 0;
    for (INodeKeyFilter filter : m_subFilters) {
      // A null key makes each sub-filter fall back to its last evaluated key.
      final int matchedLen = (key != null) ? filter.targetMatchLength(key) : filter.targetMatchLength();  
      // In all-match mode one sub-filter with zero matched length makes the whole result 0
      // immediately.
      if (m_matchAllFilters && matchedLen == 0){
    	  return 0;
      }
      
      if (matchedLen > bestMatchedLen) {
        bestMatchedLen = matchedLen;
      }
    }

    return bestMatchedLen;
  }

  @Override
  public int targetMatchLength() { 
    return targetMatchLength(null);
  }

  @Override
  public boolean prefixMatch(final String key) {
	boolean match = false;
    for (INodeKeyFilter filter : m_subFilters) {
    	if (m_matchAllFilters) {
    		if (!filter.prefixMatch(key)) {
    	        return false;
    		} else {
    			match = true;
    		}
    	} else if (filter.prefixMatch(key)) {
            return true;
        }
    }

    return match;  
  }  

  @Override
  public boolean onlyAllowExactMatches() {
    // Exact-only just when every sub-filter is exact-only, and trivially true for an empty array.
    for (INodeKeyFilter filter : m_subFilters) {
      if (!filter.onlyAllowExactMatches()) {
        return false;
      }
    }

    return true;
  }


  @Override
  public int getWeight(final String str) {
    int bestWeight = 0;
    for (INodeKeyFilter filter : m_subFilters) {
      // A null argument asks each sub-filter for the weight of its last evaluated key.
      final int w = str == null ? filter.getWeight() : filter.getWeight(str);
      bestWeight = Math.max(bestWeight, w);

      // 100 is treated as the ceiling, so the loop stops early once it is reached.
      if (bestWeight == 100) {
        // maximum weight reached, no need to check the rest
        break;
      }
    }

    return bestWeight;
  }

  @Override
  public int getWeight() {
    return getWeight(null);
  }

  @Override
  public String getTargetString() {  
    // Only the first sub-filter's target string is reported.
    if (m_subFilters == null || m_subFilters.length == 0)
      return null;

    return m_subFilters[0].getTargetString();
  }
  
  INodeKeyFilter[] getSubFilters() {
    return m_subFilters;
  }

  @Override
  public MatchStats getMatchStats(final String key) {
    MatchStats bestMatchStats = null; 
    for (INodeKeyFilter filter : m_subFilters) {
      MatchStats matchStats = filter.getMatchStats(key);
      // Keeps the strictly greater stats, so a tie keeps the earlier sub-filter's result.
      if (bestMatchStats == null || matchStats.compareTo(bestMatchStats) > 0) {
        bestMatchStats = matchStats;
      }
    }
    
    return bestMatchStats;
  }
  
  @Override
  public String toString() {
    String s = "keyFilters";
    if (m_subFilters != null)
      s += Arrays.toString(m_subFilters);
    else
      s += "[]";
    
    return s;    
  }

}
