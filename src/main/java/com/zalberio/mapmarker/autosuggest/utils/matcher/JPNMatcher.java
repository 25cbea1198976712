/*
 * Matches target and evaluated strings after stripping ASCII spaces from both. It keeps a raw copy
 * of each for the getters, toString and debug logs, and a cooked, space-free copy for every
 * comparison. The setters and appendChars refresh both copies together, so the cooked pair always
 * mirrors the raw pair. An evaluated string must be set or appended before any match method runs,
 * since those methods read the cooked evaluated string directly.
 */
package com.zalberio.mapmarker.autosuggest.utils.matcher;

import com.zalberio.mapmarker.autosuggest.utils.radixtree.MatchStats;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Matcher which compares target and evaluated strings exactly, ignoring spaces.
 * Intended for Japanese text, eg: 富士見市
 *
 */
class JPNMatcher implements IMatcher {

	private static final Logger LOG = LoggerFactory.getLogger(JPNMatcher.class.getName());

	private String m_rawTarget;
	private String m_cookedTarget;
	private String m_rawEval;
	private String m_cookedEval;

	public JPNMatcher(String target){
		setTargetString(target);
	}

	@Override
	public void setTargetString(String target) {
		m_rawTarget = target;
		// replaceAll treats " " as a regex and removes every U+0020 space, e.g. "富士見 市" becomes
		// "富士見市"; other whitespace characters stay.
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
			// A first append with null chars leaves an empty evaluated string instead of failing.
			setEvaluatedString(chars == null ? "" : new String(chars));
		}else{
			m_rawEval = m_rawEval + new String(chars);
			m_cookedEval = m_rawEval.replaceAll(" ", "");
		}
	}

	@Override
	public boolean prefixMatches(boolean ignored) {
		Boolean results = null;

		int eLen = m_cookedEval.length();
		int tLen = m_cookedTarget.length();

		if ( (tLen == eLen) && m_cookedEval.equals(m_cookedTarget)){
			results = true;
		}else if (tLen < eLen) {
			// if target is smaller than evaluated string (length wise) then.....
			results = m_cookedEval.startsWith(m_cookedTarget);
		}else{
			// Together these branches return true whenever either cooked string starts with the
			// other, e.g. target "富士見市" with eval "富士" is true; an empty eval matches any target.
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

		if (eLen == tLen){
			results = m_cookedEval.equals(m_cookedTarget);
		}else if (eLen > tLen) {
			results = m_cookedEval.startsWith(m_cookedTarget);
		}else{
			// A shorter cooked eval never matches; a longer one matches only if it begins with the
			// target, e.g. eval "富士見市役所" against target "富士見市".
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

	@Override
	public boolean targetPrefixMatches() {
		// Gives the same answer as matches(), since a cooked eval shorter than the target can
		// never start with it.
		Boolean results = m_cookedEval.startsWith(m_cookedTarget);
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
		return "jpn(" + m_rawTarget + ")";
	}
	
    @Override
    public MatchStats getMatchStats() {
        // TODO: still need to implement targetMatchLength for this class
        throw new UnsupportedOperationException("not implemented yet");
    }

}
