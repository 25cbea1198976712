package com.zalberio.mapmarker.autosuggest.utils.matcher;

import com.zalberio.mapmarker.autosuggest.utils.radixtree.MatchStats;

/**
 * Compares raw strings char for char; the whole-word and match-fully flags add word-boundary rules
 * on top.
 */
class ExactMatcher implements IMatcher {

	private String m_target;
	private String m_eval;
	private boolean m_matchWholeWord; // if true can only match whole words
	private boolean m_matchFully;  // if true target and eval string must match fully

	public ExactMatcher(String target, boolean matchWholeWord, boolean matchFully){
		setTargetString(target);
		m_matchWholeWord = matchWholeWord;
		m_matchFully = matchFully;
	}

	public ExactMatcher(String target, boolean matchWholeWord){
	    this(target, matchWholeWord, false);
	}

	@Override
	public void setTargetString(String target) {
		m_target = target;
	}

	@Override
	public String getTargetString(){
		return m_target;
	}

	@Override
	public void setEvaluatedString(String eval) {
		m_eval = eval;
	}

	@Override
	public String getEvaluatedString(){
		return m_eval;
	}

	@Override
	public void appendChars(char[] chars) {
		if (m_eval == null){
			m_eval = new String(chars);
		}else{
			StringBuilder sb = new StringBuilder(m_eval);
			sb.append(chars);
			m_eval = sb.toString();
		}
	}

	@Override
	public boolean prefixMatches(boolean partial) {
		int eLen = m_eval.length();
		// A target no longer than the eval has to be a literal prefix of it.
		if (m_target.length() <= eLen){
			// if target is smaller than evaluated string (length wise) then.....
			return m_eval.startsWith(m_target);
		}else{
			// if we have reached this point it's because our eval string length is shorter than our target string
			if (partial){
				// partial
				// if first part of target equals evaluated string we have a match
				// e.g. trying to match indiana to ind would produce a match
				return m_target.startsWith(m_eval);
			}else{
				// incomplete (not partial) match. We can only match if the first non blank char in the
				// target is at the end of the evaluated string.
				// e.g. trying the match '123 Maximiza' to '123 Maxim' would produce
				// a match but 123 Maximi would not.
				// And, by the same token, trying to matching 123 Max to 1230 Ma would produce a match
				if (eLen > 0 && m_eval.charAt(eLen - 1) == ' '){
					// make sure the first space char at the end of the word matches the first
					// space char at the end of the re position in the target string
					if (m_target.charAt(eLen - 1) != ' '){
						return false;
					}
				}else{
					// make sure the first space char at the end of the word matches the first
					// space char at the end of the re position in the target string
					if (m_target.charAt(eLen) != ' '){
						return false;
					}
				}
				// if we have made it here then we have found the correct spaces
				return m_target.startsWith(m_eval);
			}
		}
	}

	/**
	 * Returns how many target chars the eval covers, or 0 when nothing usable matches; e.g. target
	 * "Main St" with eval "Main" gives 4 when not partial, because a space follows.
	 */
	@Override
	public int targetMatchLength(boolean partial) {
		int eLen = m_eval.length();
		int tLen = m_target.length();
		if (tLen <= eLen){
			if (m_eval.startsWith(m_target)){
				return tLen;
			}
		}else if (m_target.startsWith(m_eval)){
			if (partial){
				return eLen;
			}else{
				if (m_target.charAt(eLen) == ' '){
					return eLen;
				}
			}
		}
		return 0;
	}

	@Override
	public boolean matches() {
		// see if evaluated string has the exact target string...
		int eLen = m_eval.length();
		int tLen = m_target.length();

		// Either flag forbids a shorter eval; when the eval is longer, match-fully forbids it and
		// whole-word needs a space right after the target.
		if (m_matchFully || m_matchWholeWord) {
			// we can't have a match where the eval string has fewer characters.
			if (eLen < tLen) {
				return false;
			}
			// if they are the same length then it's a match unless the special case
			// has been violated beow.

			// if eval string is exactly the length of the target plus extra char then
			// we have to check whether the extra char is a space. If so, we have a match
			// else we don't.
			// the special case is, for example, if the target string is Indiana and eval string is
			// Indianapolis then there is no match.
			if (eLen > tLen) {
				if (m_matchFully || m_eval.charAt(tLen) != ' ') {
					return false;
				}
			}
		}

		if (eLen >= tLen){
			return m_eval.startsWith(m_target);
		}else{
			// we have a match if target string starts with eval string and the next char
			// in the string is a space (to allow for shorter versions of actual target
			// e.g. eval string 'Main' and target of 'Main Street' would return a match,
			// as would eval of 'Main Str' target of 'Main Street'.
			if ((eLen > 0 && m_eval.charAt(eLen - 1) == ' ') || (m_target.charAt(eLen) == ' ')){
				return m_target.startsWith(m_eval);
			}else{
				return false;
			}
		}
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
		if (m_matchWholeWord){
			// we can't have a match where the eval string has fewer characters.
			int eLen = m_eval.length();
			int tLen = m_target.length();
			if (eLen < tLen){
				return false;
			}
			// if they are the same length then it's a match unless the special case
			// has been violated beow.

			// if eval string is exactly the length of the target plus extra char then
			// we have to check whether the extra char is a space. If so, we have a match
			// else we don't.
			// the special case is, for example, if the target string is Indiana and eval string is
			// Indianapolis then there is no match.
			if (eLen > tLen){
				if (m_eval.charAt(tLen) != ' '){
					return false;
				}
			}
		}
		// Without whole-word matching any eval starting with the target matches, e.g.
		// "Indianapolis" for target "Indiana".
		return m_eval.startsWith(m_target);
	}

	@Override
	public String toString(){
		return "exact(" + m_target + ")";
	}

    @Override
    public MatchStats getMatchStats() {
        int targetMatchLen = targetMatchLength(false);
        // The match counts as full only when every target char was covered under non-partial
        // rules.
        return new MatchStats(targetMatchLen == m_target.length(), getMatchWeight(), targetMatchLen);
    }

}
