package com.zalberio.mapmarker.autosuggest.utils.matcher;

import com.zalberio.mapmarker.autosuggest.utils.radixtree.MatchStats;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Matches target and evaluated strings after removing every space from both, while keeping the raw
 * strings for whole-word boundary checks.
 */
class ExactExceptSpacesMatcher implements IMatcher {

	private static final Logger LOG = LoggerFactory.getLogger(ExactExceptSpacesMatcher.class.getName());

	private String m_rawTarget;
	private String m_cookedTarget;
	private String m_rawEval;
	private String m_cookedEval;
	private boolean m_matchWholeWord; // if true can only match whole words

	public ExactExceptSpacesMatcher(String target, boolean matchWholeWord){
		setTargetString(target);
		m_matchWholeWord = matchWholeWord;
	}

	@Override
	public void setTargetString(String target) {
		m_rawTarget = target;
		// Spaces are stripped once here so the match methods compare cooked copies without
		// re-scanning; the raw target is still kept for boundary checks.
		m_cookedTarget = target.replaceAll(" ", "");
	}

	@Override
	public String getTargetString(){
		return m_rawTarget;
	}

	@Override
	public void setEvaluatedString(String eval) {
		m_rawEval = eval;
		m_cookedEval = eval.replaceAll(" ", "");
	}

	@Override
	public String getEvaluatedString(){
		return m_rawEval;
	}

	@Override
	public void appendChars(char[] chars) {
		if (m_rawEval == null){
			setEvaluatedString(chars == null ? "" : new String(chars));
		}else{
			m_rawEval = m_rawEval + new String(chars);
			// The cooked copy is rebuilt from the whole raw string, so it always stays in step
			// with the appended text.
			m_cookedEval = m_rawEval.replaceAll(" ", "");
		}
	}

	@Override
	public boolean prefixMatches(boolean partial) {
		Boolean results = null;

		int eLen = m_cookedEval.length();
		int tLen = m_cookedTarget.length();

		int reLen = m_rawEval.length();
		int rtLen = m_rawTarget.length();

		// An identical raw pair matches at once, before any space-stripped comparison is tried.
		if ( (reLen == rtLen) && m_rawEval.equals(m_rawTarget)){
			results = true;
		}else if (tLen <= eLen) {
			// if target is smaller than evaluated string (length wise) then.....
			results = m_cookedEval.startsWith(m_cookedTarget);
		} else {
			// A partial match leaves results null, so it falls through to the cooked
			// target-starts-with-eval test below.
			if (partial){
				// partial
				// results passed to this method will have been cooked. So
				// if first part of target equals evaluated string we have a match
				// e.g. trying to match indiana to ind would produce a match
			}else{
				// incomplete (not partial) match. We can only match if the first non blank char in the
				// target is at the end of the evaluated string.
				// e.g. trying the match '123 Maximiza' to '123 Maxim' would produce
				// a match but 123 Maximi would not.
				// And, by the same token, trying to matching 123 Max to 1230 Ma would produce a match
				if ((rtLen <= reLen) || (m_rawTarget.charAt(reLen) != ' ')){
					results = false;
				}
			}
		}
		if (results == null){
			results = m_cookedTarget.startsWith(m_cookedEval);
		}

		if (LOG.isDebugEnabled()){
			LOG.debug(String.format("prefix matches(): |%s| |%s| -> %s", m_rawTarget, m_rawEval, results));
		}
		return results;
	}

	@Override
	public boolean matches() {
		Boolean results = null;

		int eLen = m_cookedEval.length();
		int tLen = m_cookedTarget.length();

		// Trimmed raw lengths give word-boundary positions that ignore leading and trailing
		// spaces; eLen and tLen ignore all spaces.
		int reLen = m_rawEval.trim().length();
		int rtLen = m_rawTarget.trim().length();

		if (eLen == tLen) {
			results = m_cookedEval.equals(m_cookedTarget);
		}
		else if (m_matchWholeWord) {
			// we can't have a match where the eval string has fewer characters.
			if (eLen < tLen) {
				results = false;
			}
			else {
				// we are only interested in in whole word (except spaces) matches.
				// we had already proven that eval string is >= target string
				if (rtLen < reLen) {
					if (m_rawEval.charAt(rtLen) != ' ') {
						results = false;
					}
				}

			}
		}

		if (results == null) {
			// confirm match
			if (eLen >= tLen) {
				results = m_cookedEval.startsWith(m_cookedTarget);
			}
			else {
				// A shorter eval only matches when it ends where a target word ends, e.g. eval
				// "Main" against target "Main St"; otherwise results stays null and becomes false.
				if (reLen < rtLen) {
					if (m_rawTarget.charAt(reLen) == ' ') {
						results = m_cookedTarget.startsWith(m_cookedEval);
					}
				}
			}
		}

		// if we haven't yet picked a winner then we haven't got a match
		if (results == null) {
			results = false;
		}
		if (LOG.isDebugEnabled()){
			LOG.debug(String.format("matches(): |%s| |%s| -> %s", m_rawTarget, m_rawEval, results));
		}
		return results;
	}

    /**
     * Gets the max weight matched when matchers match. 
     */
    @Override
    public int getMatchWeight() {
        return 100;
    }

    public boolean matchWholeWord() {
		return m_matchWholeWord;
	}


	/**
	 * Called swapped, ie, when evaluating matches for evaluated string in target
	 * @return True if raw target is a prefix of the evaluated string
	 */
	@Override
	public boolean targetPrefixMatches() {
		// Without whole-word matching this reduces to the cooked eval starting with the cooked
		// target.
		Boolean results = null;
        if (m_matchWholeWord) {
            int eLen = m_cookedEval.length();
            int tLen = m_cookedTarget.length();

            int reLen = m_rawEval.length();
            int rtLen = m_rawTarget.length();
            if ((reLen == rtLen) && m_rawEval.equals(m_rawTarget)) {
                results = true;
            }
            else if (eLen < tLen) {
                results = false;
            }
            else if (reLen <= rtLen) { // must be equal -- already checked for equal strings
                results = false;
            }
            else {
                if (eLen > tLen) {
                    // Index rtLen is valid because reLen > rtLen here; a non-space there means the
                    // target ends mid-word in the eval.
                    if (m_rawEval.charAt(rtLen) != ' ') {
                        results = false;
                    }
                }
            }
        }
		if (results == null){
			results = m_cookedEval.startsWith(m_cookedTarget);
		}

		if (LOG.isDebugEnabled()){
			LOG.debug(String.format("target prefix matches(): |%s| |%s| -> %s", m_rawTarget, m_rawEval, results));
		}
		return results;
	}
	
	@Override
	public int targetMatchLength(boolean partial) {
		throw new UnsupportedOperationException("not implemented yet");
	}

	@Override
	public String toString(){
		return "exactExceptSpaces(" + m_rawTarget + ")";
	}
	
    @Override
    public MatchStats getMatchStats() {
        // TODO: still need to implement targetMatchLength for this class
        throw new UnsupportedOperationException("not implemented yet");
    }

}
