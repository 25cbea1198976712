package com.zalberio.mapmarker.autosuggest.utils.matcher;

import com.zalberio.mapmarker.autosuggest.utils.radixtree.MatchStats;
import com.zalberio.mapmarker.cgge.soundex.CGGESoundex;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

class SoundexMatcher implements IMatcher {

	private static CGGESoundex m_soundexer;
	private String m_targetString;
	private String m_evalString;
	private int[] m_targetSndxs;
	private int[] m_evalSndxs;

	static {
		m_soundexer = new CGGESoundex();
		// The soundexer is shared and static, so every instance uses English rules.
		m_soundexer.init("english", null); // soundex for english
	}

	public SoundexMatcher(String target){
		m_targetString = null;
		m_evalString = null;
		m_targetSndxs = null;
		m_evalSndxs = null;

		setTargetString(target);
	}

	@Override
	public void appendChars(char[] chars) {
		// A null or empty chunk leaves the eval string and its soundex codes unchanged.
		if ((chars != null) && (chars.length > 0)){
			if (m_evalString == null){
				m_evalString = new String(chars);
			}else{
				m_evalString = m_evalString + new String(chars);
			}
			setEvaluatedString(m_evalString);
		}
	}

	@Override
	public void setEvaluatedString(String str) {
		m_evalString = str;
		m_evalSndxs = null;
		// Codes are only computed when the first chars agree and both strings contain digits or
		// both lack them; otherwise they stay null, so every match method returns false.
		if ((m_evalString != null) && matchedFirstChar() && isSameType()){
			m_evalSndxs = getSoundex(m_evalString);
		}
	}

	/**
	 * @param partial
	 * 	- if true the last word of the eval string only needs to partially match
	 *    the corresponding word of the target string.
	 *    i.e. eval string "main strt" and target string "main street" will match
	 *    because main matches main and strt (soundex similar) matches street.
	 * - if false all soundex in eval string must match the target soundex
	 * @return true if soundex for the eval string matches
	 *  the soundex for the target string.
	 *  else false.
	 */
	@Override
	public boolean prefixMatches(boolean partial){
		return checkSoundexMatches(m_targetSndxs, m_evalSndxs, partial);
	}

	private boolean checkSoundexMatches(int[] sndx1, int[] sndx2, boolean partial) {
		if ((sndx1 == null) || (sndx2 == null)){
			return false;
		}
		// Words are compared by position; the target must have at least as many words as the eval.
		int len = sndx2.length;
		if (sndx1.length < len){
			// sndx2 (eval soundexes) has more words than target and we check
			// all in sndx2 against sndx1, so there is no match...
			return false;
		}
		if (partial){
			// need to check that last word matches with partial char match so remove
			// that soundex int from the normal check and check here (if it matches then, and
			// only then, does the rest of the loop go ahead, so we reduce len as well.
			if (!m_soundexer.startsWithSoundex(sndx1[len-1], sndx2[len-1])){
				return false;
			}
			--len;
		}
		for (int w=0; w < len; ++w){
			if (sndx1[w] != sndx2[w]){
				return false;
			}
		}
		return true;
	}

	private boolean matchedFirstChar(){
		int tLen = (m_targetString == null) ? 0 : m_targetString.length();
		int eLen = (m_evalString == null) ? 0 : m_evalString.length();
		if ((tLen > 0) && (eLen > 0)){
			return m_targetString.charAt(0) == m_evalString.charAt(0); // basic dumb test....
		}
		return false;
	}

	private boolean isSameType(){
		int tLen = (m_targetString == null) ? 0 : m_targetString.length();
		int eLen = (m_evalString == null) ? 0 : m_evalString.length();
		if ((tLen > 0) && (eLen > 0)){
			return MMUtils.containsDigits(m_targetString) == MMUtils.containsDigits(m_evalString);
		}
		return false;
	}

	/** matches fully */
	@Override
	public boolean matches(){
		if ((m_targetSndxs == null) || (m_evalSndxs == null)){
			return false;
		}
		int len = m_targetSndxs.length;
		// A full match needs the same word count and an equal code for each word.
		if (len != m_evalSndxs.length){
			return false;
		}
		for (int w=0; w < len; ++w){
			if (m_targetSndxs[w] != m_evalSndxs[w]){
				return false;
			}
		}
		return true;
	}

    @Override
    public int getMatchWeight() {
        int tLen = (m_targetString == null) ? 0 : m_targetString.length();
        int eLen = (m_evalString == null) ? 0 : m_evalString.length();
        if (tLen == 0 || eLen == 0) {
            // both must have at least one char
            return 0;
        }
        // Assume that longer string must be a subset of shorter. Is this good??? 
        //TODO: may just be able to call matches to find out if soundex is perfect
        // if perfect, weight 100
        // if not, weight value 90.
        int n = Math.max(tLen, eLen);
        int m = Math.min(tLen, eLen);
        if (n == m) {
            // both are of same length. if equal string, weight is 100
            if (m_targetString.equals(m_evalString)) {
                return 100;
            }
            // else weight is 90. - soundex had to match.   
            return 90;
        }
        // Different lengths give a length ratio, e.g. 4 and 8 chars give 50.
        return (int) (100.0d * (m / (double) n));
    }

	private int[] getSoundex(String str){
		// Words are split on single spaces after trimming, so repeated inner spaces produce empty
		// words that are still soundexed.
		String[] words = str.trim().split(" ");
		int wordCount = words.length;
		int[] wordSoundexes = new int[wordCount];
		for (int i=0; i < wordCount; ++i){
			wordSoundexes[i] = m_soundexer.getSoundex(words[i]);
		}
		return wordSoundexes;
	}


	@Override
	public void setTargetString(String target) {
		m_targetString = target;
		// Target codes are computed without the first-char or type checks; those run only when the
		// eval is set.
		m_targetSndxs = getSoundex(target);
	}
	
	@Override
	public String getTargetString(){
		return m_targetString;
	}
	
	@Override
	public String getEvaluatedString() {
		return m_evalString;
	}

	@Override
	public boolean targetPrefixMatches() {
		// if target words match eval soundex even if there are more words
		// e.g. Siblings matches Sibling Indonesia
		// if Sibling Indonesia matched Siblings then no match.
		return checkSoundexMatches(m_evalSndxs, m_targetSndxs, true);
	}

	@Override
	public int targetMatchLength(boolean partial) {
		throw new UnsupportedOperationException("not implemented yet");
	}

	@Override
	public String toString(){
		return "soundex(" + m_targetString + ")";
	}
	
    @Override
    public MatchStats getMatchStats() {
        // TODO: still need to implement targetMatchLength and for this class
        throw new UnsupportedOperationException("not implemented yet");
    }

}
