/*
 * Models one search over a space-separated cleansed input string, run either on the input words or
 * on a standardised form where some words are swapped for standard words, starting from any
 * character offset. Instances derived through the copy constructor share one InputInfo holding the
 * original, cleansed and standardised strings, the parallel input and standard word lists,
 * last-word alternatives, search areas, input field and a result map keyed by SearchInput. Each
 * instance keeps its own offset, version flag, current search string (the suffix from that offset)
 * and the standardised word positions inside that suffix. getSubInput, getStdVersion,
 * getNonStdVersion and getPartialStdVersion move between versions by translating offsets word by
 * word, so equal derived inputs can look up each other's stored results.
 */
package com.zalberio.mapmarker.autosuggest;

import com.zalberio.mapmarker.autosuggest.utils.NumberRange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class SearchInput {
	
	static final String WORD_DELIM = " ";
	private final InputInfo m_inputInfo;
	/**
	 * Character offset of the search string within the full string of this version: the
	 * standardised string when m_stdVersion is set, the cleansed input otherwise.
	 */
	private final int m_offset;
	private String m_searchString;
	private final boolean m_stdVersion;
	/**
	 * Ranges of standardised words relative to m_searchString, with end equal to start plus word
	 * length, so "12 high st" gives [(8,10)] for "st".
	 */
	private List<NumberRange> m_stdWordPositions;
	private boolean m_lastWordAlt = false;
	
	
	/**
	 * Shares the InputInfo and copies the parent's search string and positions unchanged; callers
	 * trim them afterwards with updateCurrentSearch or by assigning m_searchString.
	 */
	private SearchInput(SearchInput copyFrom, int offset, boolean stdVersion) {
		m_inputInfo = copyFrom.m_inputInfo;
		m_stdVersion = stdVersion;
		m_offset = offset;
		m_searchString = copyFrom.m_searchString;
		m_stdWordPositions = copyFrom.m_stdWordPositions;
	}
	
	SearchInput(SearchInput copyFrom) {
		this(copyFrom, copyFrom.m_offset, copyFrom.m_stdVersion);
	}
	
	/**
	 * Input words come from splitting on single spaces, and stdWords is either empty or parallel
	 * to them with null for unchanged words, because getWordAt indexes it by input word position.
	 * buildStdSearchString must run before InputInfo is created, since its result becomes the
	 * stored standardised string.
	 */
	SearchInput(String orginalInputStr, String inputStr, List<String> stdWords, String[] lastWordAlts,
			boolean inputShortened) {
		List<String> inputWords = Arrays.asList(inputStr.split(SearchInput.WORD_DELIM));
		if(stdWords == null) {
			stdWords = Collections.emptyList();
		}
		m_stdVersion = true;
		m_offset = 0;
		buildStdSearchString(inputWords, stdWords);
		m_inputInfo = new InputInfo(orginalInputStr, inputStr, m_searchString,
				inputWords, stdWords, lastWordAlts, inputShortened);
	}

	SearchInput(String inputString, String searchString, List<String> stdWords, String[] lastWordAlts) {
		this(inputString, searchString, stdWords, lastWordAlts, false);
	}

	/**
	 * from is relative to the current search string and must name one of its characters, so an
	 * empty search string has no sub input; the new offset adds it to this instance's offset.
	 */
	SearchInput getSubInput(int from) {
		// keep std level
		if(from < 0 || from >= m_searchString.length()) {
			throw new IndexOutOfBoundsException("start outside the range");
		}
		SearchInput subInput = new SearchInput(this, m_offset + from, m_stdVersion);
		subInput.updateCurrentSearch(from, -1);
		return subInput;
	}
	
	/**
	 * Maps a non-standard offset to the standardised string. For input "12 high street" with std
	 * words [null,null,"st"], offset 5 ("gh street") falls in word 1 with two characters skipped,
	 * giving std offset 3 + 2 = 5 and search "gh st".
	 */
	SearchInput getStdVersion() {
		if(m_stdVersion) {
			return this;
		}
		List<String> stdWords = m_inputInfo.getStdWords();
		List<String> inputWords = m_inputInfo.getInputWords();
		// Here m_stdVersion is false, so word lengths are measured in the cleansed input string.
		int wordNdx = getWordNdx(m_offset, inputWords, stdWords);
		int numSkipWordChars = 0;
		String inputStr = m_inputInfo.getInputStr();
		// Mid-word offsets are only mapped when that word was left unstandardised; the skip is the
		// count of characters between the word start and the offset.
		if(!isCharAtWordBegining(inputStr, m_offset)) {
			if(stdWords.get(wordNdx) != null) {
				// at this point we don't really know which sub string is the equivalent 
				// standardised word, best bet is to return null
				return null;
			}
			numSkipWordChars = wordNdx == 0 ? m_offset :
				m_offset - inputStr.lastIndexOf(WORD_DELIM, m_offset) - 1;
		}
		int stdFrom = calculateStdLenUptoWord(wordNdx, stdWords, inputWords) + numSkipWordChars;
		SearchInput stdInput = new SearchInput(this, stdFrom, true);
		// Rebuilds the full standardised string and its positions on the new instance so
		// updateCurrentSearch can shift and trim them from stdFrom.
		stdInput.buildStdSearchString(inputWords, stdWords);
		stdInput.m_searchString = m_inputInfo.m_stdString;
		stdInput.updateCurrentSearch(stdFrom, -1);
		return stdInput;
	}

	/**
	 * Return a search input where the first <code>numWordsToStandarise</code> words are
	 * standardised. This method returns a new full search input, not a sub/substring input
	 * @param numWordsToStandarise the number of words to standardise
	 * @return the new standardised search input instance
	 */
	SearchInput getPartialStdVersion(int numWordsToStandarise) {
		// keep std level
		if(numWordsToStandarise < 0) {
			throw new IllegalArgumentException("numWordsToStandarise cannot be less than 0");
		}
		// Non-standard instances get null. The std word list is copied because resetStdWords
		// writes nulls into it, which would otherwise alter the original input's shared list.
		SearchInput searchInput = null;
		if(m_stdVersion) {
			searchInput = new SearchInput(
					m_inputInfo.getOriginalInputStr(),
					m_inputInfo.getInputStr(),
					new ArrayList<String>(m_inputInfo.getStdWords()),
					m_inputInfo.getLastWordAlts());
			// The new instance has its own InputInfo, so the result map and search areas are
			// handed over explicitly to keep stored results visible.
			searchInput.m_inputInfo.m_resultMap = m_inputInfo.m_resultMap;
			searchInput.setSearchAreas(getSearchAreas());
			// m_offset is already a standardised-string offset and the rebuilt instance starts at
			// offset 0 of the same string, so the sub input lines up with this one.
			searchInput = searchInput.getSubInput(m_offset);
			searchInput.resetStdWords(numWordsToStandarise);
		}
		return searchInput;
	}

	/**
	 * Keeps the first keep standardised words and reverts every later word to its input form. For
	 * "12 high st rd" from "12 high street road", keep 1 cuts at 11 and appends "road", giving "12
	 * high st road" with positions [(8,10)]. The shared InputInfo standardised string is not
	 * rebuilt.
	 */
	private void resetStdWords(int keep) {
		int nStdWords = getNumberOfStdWords();
		List<String> inputWords = m_inputInfo.getInputWords();
		if(nStdWords > keep) {
			List<NumberRange> stdWordPos = m_stdWordPositions;
			int charNdx = stdWordPos.get(keep).getStart();
			List<String> stdWords = m_inputInfo.getStdWords();
			// The word index is found in the full standardised string, hence the offset is added
			// back.
			int wordNdx = getWordNdx(m_offset + charNdx, inputWords, m_inputInfo.getStdWords());
			int wordCount = inputWords.size();
			// replace everything from the first dropped std word with the input words
			StringBuilder sb = new StringBuilder(m_searchString);
			sb.delete(charNdx, sb.length());
			for (; wordNdx < wordCount; wordNdx++) {
				sb.append(inputWords.get(wordNdx));
				sb.append(WORD_DELIM);
				stdWords.set(wordNdx, null);
			}
			// Drops the delimiter appended after the last word.
			sb.deleteCharAt(sb.length()-1);
			m_searchString = sb.toString();
			m_stdWordPositions = stdWordPos.subList(0, keep);
		}
	}

	/**
	 * Returns null unless this is a standardised input that still has standardised words in its
	 * suffix.
	 */
	SearchInput getNonStdVersion() {
		if(m_stdVersion && hasStandardisedWords()) {
			// current offset is at stdOffset ...
			int subOffset = getInputStrOffset(m_offset);
			SearchInput subInput = new SearchInput(this, subOffset, false);
			subInput.updateCurrentSearch(subOffset, -1);
			return subInput;
		}
		return null;
	}
	
	/**
	 * Only an input already on its last word gets alternatives; each is a standardised-flagged
	 * copy at the same offset whose whole search string is the alternative word. Otherwise an
	 * immutable empty list is returned.
	 */
	List<SearchInput> getLastWordAltSearchInputs() {
		SearchInput searchInput = this;
		List<SearchInput> lastWordSearchInputs = Collections.emptyList();
		if(searchInput.isOnLastWord()) {
			String[] alts = m_inputInfo.getLastWordAlts();
			int altCount = alts == null ? 0 : alts.length;
			if(altCount > 0) {
				lastWordSearchInputs = new ArrayList<SearchInput>(altCount);
				for (String altWord : alts) {
					SearchInput altSearchInput = new SearchInput(searchInput, searchInput.m_offset,
							true);
					altSearchInput.m_searchString = altWord;
					altSearchInput.m_lastWordAlt = true;
					lastWordSearchInputs.add(altSearchInput);
				}
			}
		}
		return lastWordSearchInputs;
	}

	boolean isStandardVersion() {
		return m_stdVersion;
	}
	
	/**
	 * from is relative to the current search string. The non-standard branch recuts from the
	 * cleansed input using the absolute offset, while the standardised branch cuts the inherited
	 * search string and shifts positions to match.
	 */
	private void updateCurrentSearch(int from, int stdWordCount) {
		if(!m_stdVersion) {
			m_searchString = m_inputInfo.getInputStr().substring(m_offset);
		}
		else {
			updateStdWords(from, stdWordCount);
			m_searchString = m_searchString.substring(from);
		}
	}

	boolean hasStandardisedWords() {
		return m_stdWordPositions != null && !m_stdWordPositions.isEmpty();
	}
	
	int getNumberOfStdWords() {
		return m_stdVersion && m_stdWordPositions != null ? m_stdWordPositions.size() : 0;
	}
	
	/**
	 * A requiredStdWords of -1 keeps all. Positions starting before offsetAdj are dropped,
	 * including a word the cut falls inside, and the rest are shifted left by offsetAdj.
	 */
	private void updateStdWords(int offsetAdj, int requiredStdWords) {
		List<NumberRange> stdWordPositions =
			new ArrayList<NumberRange>(m_stdWordPositions.size());
		int stdWords = 0;
		Iterator<NumberRange> it = m_stdWordPositions.iterator();
		while (it.hasNext() && (requiredStdWords == -1 || stdWords < requiredStdWords)) {
			NumberRange stdWordPos = it.next();
			int start = stdWordPos.getStart();
			if(start >= offsetAdj) {
				stdWordPositions.add(
					new NumberRange(start - offsetAdj, stdWordPos.getEnd() - offsetAdj));
				stdWords++;
			}
		}
		m_stdWordPositions = stdWordPositions;
	}

	/**
	 * Joins input words with single spaces, substituting standard words only when m_stdVersion is
	 * set, and records where each substituted word lands.
	 */
	private void buildStdSearchString(List<String> inputWords, List<String> stdWords) {
		int wordCount = inputWords.size();
		StringBuilder sb = new StringBuilder();
		List<NumberRange> stdWordPositions =
			new ArrayList<NumberRange>(stdWords.size());
		for (int wordNdx = 0; wordNdx < wordCount; wordNdx++) {
			int currLen = sb.length();
			if(currLen > 0) {
				sb.append(SearchInput.WORD_DELIM);
				currLen++;
			}
			String word = getWordAt(wordNdx, inputWords, stdWords);
			if(isStandarisedWord(wordNdx, stdWords)) {
				stdWordPositions.add(new NumberRange(currLen, currLen + word.length()));
			}
			sb.append(word);
		}
		m_searchString = sb.toString();
		m_stdWordPositions = stdWordPositions;
	}
	
	private String getWordAt(int wordNdx, List<String> inputWords, List<String> stdWords) {
		String stdWord = null;
		if(m_stdVersion && !stdWords.isEmpty()) {
			stdWord = stdWords.get(wordNdx);
		}
		return stdWord == null ? inputWords.get(wordNdx) : stdWord;
	}

	private boolean isStandarisedWord(int wordNdx, List<String> stdWords) {
		return m_stdVersion && !stdWords.isEmpty() && stdWords.get(wordNdx) != null;
	}

	private boolean isCharAtWordBegining(int charNdx) {
		return isCharAtWordBegining(m_searchString, charNdx);
	}

	private boolean isCharAtWordBegining(String str, int charNdx) {
		if(charNdx == 0) { // special case
			return true;
		}
		if(str.charAt(charNdx - 1) != ' ') {
			return false;
		}
		return true;
	}

	/**
	 * Each word slot spans the word plus its trailing delimiter, so an offset on a space belongs
	 * to the word before it. Lengths come from getWordAt, so they follow the standardised string
	 * only for standardised instances; an offset past the end yields -1.
	 */
	private int getWordNdx(int charNdx, List<String> inputWords, List<String> stdWords) {
		if(charNdx == 0) { // special case
			return 0;
		}
		int wordCount = inputWords.size();
		int wordStartNdx = 0;
		for (int wordNdx = 0; wordNdx < wordCount; wordNdx++) {
			String word = getWordAt(wordNdx, inputWords, stdWords);
			int wordEndNdx = wordStartNdx + word.length() + 1;
			if(charNdx >= wordStartNdx && charNdx < wordEndNdx) {
				return wordNdx;
			}
			wordStartNdx = wordEndNdx;
		}
		// Should never happen
		return -1;
	}

	/**
	 * Walks words in the standardised string and, for each standardised word ending before offset,
	 * adds its input length minus its standard length. Offset 11 in "12 high st rd" adds 6 - 2 and
	 * returns 15, the start of "road" in "12 high street road".
	 */
	private int getInputStrOffset(int offset) {
		if(offset == 0) {
			return 0;
		}
		int inputStrOffset = offset; // propose current
		List<String> inputWords = m_inputInfo.getInputWords();
		List<String> stdWords = m_inputInfo.getStdWords();
		int wordCount = inputWords.size();
		int wordStartOffset = 0;
		for (int wordNdx = 0; wordNdx < wordCount; wordNdx++) {
			String stdWord = stdWords.get(wordNdx);
			String inputWord = inputWords.get(wordNdx);
			wordStartOffset += (stdWord == null ? inputWord : stdWord).length() + 1;
			if(wordStartOffset > offset) {
				// gone past one, wont go any further
				break;
			}
			if(stdWord != null) {
				inputStrOffset += inputWords.get(wordNdx).length() - stdWord.length();
			}
		}
		return inputStrOffset;
	}
	
	/**
	 * Sums word lengths plus one delimiter each for words before wordNdx, using the standard word
	 * where present, giving the standardised-string start of that word.
	 */
	private int calculateStdLenUptoWord(int wordNdx, List<String> stdWords, List<String> inputWords) {
		int len = 0;
		for(int i=0; i<wordNdx; i++) {
			String str = stdWords.get(i);
			if(str == null) {
				str = inputWords.get(i);
			}
			len += str.length() + 1;
		}
		return len;
	}
	
	/**
	 * charNdx is relative to the search string; null unless it starts a word. The word returned is
	 * the standard form in a standardised instance and the input form otherwise.
	 */
	String getWordStartingAt(int charNdx) {
		if(!isCharAtWordBegining(charNdx)) {
			return null;
		}
		List<String> inputWords = m_inputInfo.getInputWords();
		List<String> stdWords = m_inputInfo.getStdWords();
		int wordNdx = getWordNdx(m_offset + charNdx, inputWords, stdWords);
		return getWordAt(wordNdx, inputWords, stdWords);
	}

	String getInputWordStartingAt(int charNdx) {
		if(!isCharAtWordBegining(charNdx)) {
			return null;
		}
		List<String> inputWords = m_inputInfo.getInputWords();
		// For a standardised instance positions are measured in the standardised string, but the
		// input word at that index is returned.
		List<String> stdWords = m_stdVersion ? m_inputInfo.getStdWords() : inputWords;
		int wordNdx = getWordNdx(m_offset + charNdx, inputWords, stdWords);
		return inputWords.get(wordNdx);
	}

	List<NumberRange> getStdWordPositions() {
		if(m_stdVersion) {
			return m_stdWordPositions;
		}
		else {
			return null;
		}
	}

	/**
	 * True when the search string holds no space, including when it is empty.
	 */
	boolean isOnLastWord() {
		return m_searchString.indexOf(' ') < 0;
	}
	
	String getSearchString() {
		return m_searchString;
	}
	
	String getStdString() {
		return m_inputInfo.getStdString();
	}

	String[] getLastWordAlts() {
		return m_inputInfo.getLastWordAlts();
	}

	String getInputString() {
		return m_inputInfo.getOriginalInputStr();
	}

	String getCleansedString() {
		return m_inputInfo.getInputStr();
	}
	
	boolean isShortenedInput() {
		return m_inputInfo.isShortenedInput();
	}
	
	void setSearchAreas(SearchAreas searchAreas) {
		m_inputInfo.setSearchAreas(searchAreas);
	}
	
	SearchAreas getSearchAreas() {
		return m_inputInfo.getSearchAreas();
	}
	
	boolean isMainFieldInput() {
		return m_inputInfo.getInputField() == InputAddress.MAIN_SEARCH_FIELD;
	}
	
	boolean isSameInputField(SearchInput otherInput) {
		return m_inputInfo.getInputField() == otherInput.getInputField();
	}

	void setInputField(int inField) {
		m_inputInfo.setInputField(inField);
	}

	int getInputField() {
		return m_inputInfo.getInputField();
	}
	
	/**
	 * Results live in the shared map keyed by equality of SearchInput, so any equal derived input
	 * finds them.
	 */
	SearchResults getResultsForSearchInput(SearchInput searchInput) {
		return m_inputInfo.getResultMap().get(searchInput);
	}
	
	SearchResults getResults() {
		return m_inputInfo.getResultMap().get(this);
	}

	void setResults(SearchResults searchResults) {
		setResults(this, searchResults);
	}
	
	void setResults(SearchInput searchInput, SearchResults searchResults) {
		m_inputInfo.getResultMap().put(searchInput, searchResults);
	}

	void setResultsForSearchInput(SearchInput searchInput, SearchResults results) {
		m_inputInfo.getResultMap().put(searchInput, results);
	}
	
	/**
	 * The offset is left out of the hash but included in equals, which keeps equal instances
	 * hashing alike; m_lastWordAlt takes part in neither.
	 */
	@Override
	public int hashCode() {
		return m_searchString.hashCode() * 31 + (m_stdVersion ? 1 : 31);
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		}
        if (obj == null || getClass() != obj.getClass()) {
        	return false;
        }
        SearchInput other = (SearchInput) obj;
		return 
			m_offset == other.m_offset &&
			m_stdVersion == other.m_stdVersion &&
			m_searchString.equals(other.m_searchString);
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder(40);
		sb.append("[Search: '");
		sb.append(getSearchString());
		sb.append("']");
		sb.append(" [Input: Original='");
		sb.append(getInputString());
		sb.append("', Cleansed='");
		sb.append(getCleansedString());
		sb.append("', Std='");
		sb.append(getStdString());
		sb.append("']");
		if(m_stdVersion) {
			List<String> inputWords = m_inputInfo.getInputWords();
			List<String> stdWords = m_inputInfo.getStdWords();
			int wordCount = inputWords.size();
			sb.append(" [Std Words:");
			int wordStart = 0;
			for (int wordNdx = 0; wordNdx < wordCount; wordNdx++) {
				// Only standardised words starting at or after this instance's offset are listed,
				// with positions counted in the standardised string.
				if(wordStart >= m_offset && isStandarisedWord(wordNdx, stdWords)) {
					sb.append(" '");
					sb.append(inputWords.get(wordNdx));
					sb.append("'='");
					sb.append(stdWords.get(wordNdx));
					sb.append("'");
				}
				wordStart += getWordAt(wordNdx, inputWords, stdWords).length() + 1;
			}
			sb.append("]");
		}
		sb.append(" [Last word alts: ");
		sb.append(Arrays.toString(getLastWordAlts()));
		sb.append("]");
		return sb.toString();
	}

	public boolean isLastWordAlt() {
		return m_lastWordAlt;
	}


	/**
	 * Per-input state shared by every instance built through the copy constructor, so setting
	 * search areas, input field or results on one is seen by all of them.
	 */
	private static class InputInfo {
		private final String m_originalInputStr;
		private final String m_inputStr;
		private final String m_stdString;
		private final List<String> m_inputWords;
		private final List<String> m_stdWords;
		private final String[] m_lastWordAlts;
		private SearchAreas m_searchAreas;
		private final boolean m_inputShortnened;
		private int m_inputField;
		/**
		 * Created once per InputInfo and reassigned by getPartialStdVersion so a partially
		 * standardised input shares its parent's results.
		 */
		private Map<SearchInput, SearchResults> m_resultMap;
		
		InputInfo(String inputString, String cleansedString, String stdString,
				List<String> inputWords, List<String> stdWords, String[] lastWordAlts,
				boolean inputShortened) {
			m_originalInputStr = inputString;
			m_inputStr = cleansedString;
			m_stdString = stdString;
			m_inputWords = inputWords;
			m_stdWords = stdWords;
			m_lastWordAlts = lastWordAlts;
			m_resultMap = new HashMap<SearchInput, SearchResults>();
			m_inputShortnened = inputShortened;
		}

		String getOriginalInputStr() {
			return m_originalInputStr;
		}

		String getInputStr() {
			return m_inputStr;
		}

		List<String> getInputWords() {
			return m_inputWords;
		}

		List<String> getStdWords() {
			return m_stdWords;
		}

		String[] getLastWordAlts() {
			return m_lastWordAlts;
		}
		
		SearchAreas getSearchAreas() {
			return m_searchAreas;
		}
		
		void setSearchAreas(SearchAreas searchAreas) {
			m_searchAreas = searchAreas;
		}

		Map<SearchInput, SearchResults> getResultMap() {
			return m_resultMap;
		}
		
		boolean isShortenedInput() {
			return m_inputShortnened;
		}

		String getStdString() {
			return m_stdString;
		}

		void setInputField(int inField) {
			m_inputField = inField;
		}
		
		int getInputField() {
			return m_inputField;
		}
	}
}
