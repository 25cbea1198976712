package com.zalberio.mapmarker.autosuggest.utils.matcher;

import com.zalberio.mapmarker.autosuggest.utils.radixtree.MatchStats;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Implements an Edit Distance (Levenshtein with transpositions) algorithm.
 * </p><p>This algorithm is capable of partially matching/mismatching the target with the substring of the evaluated string.
 *          It is capable of detecting the longest target character sequence that matches the given evaluated string.
 * </p>
 */
class EditDistance implements IMatcher 
{
    private static final Logger logger = LoggerFactory.getLogger(EditDistance.class);
    
    private char[] m_targetStrChars;
    private int[] m_dists;
    private int m_numRowsCalculated = 0;
    private int m_maxEdits = 2;
    private char[] m_evaluatedStrChars;
    private int m_minMatch = 2;
    private boolean m_matchFirstChar = false;
    private final boolean m_matchWholeWord;
    
    /**
     * Constructor. Constructs an EditDistance matcher for the given target string with at most
     * {@code max} edits.
     *
     * @param target             The target string.
     * @param max      			The max number of edits.
     * @param minCharacterMatch  The minimum number of characters to match
     * @param matchFirstChar	Boolean for whether the first characters of both strings must match
     */
    public EditDistance(String target, int max, int minCharacterMatch, boolean matchFirstChar){
    	this(target, max, minCharacterMatch, matchFirstChar, false);
    }

    /**
     * Constructor. Constructs an EditDistance matcher for the given target string with at most
     * {@code max} edits.
     *
     * @param target             The target string.
     * @param max      			The max number of edits.
     * @param minCharacterMatch  The minimum number of characters to match
     * @param matchFirstChar	Boolean for whether the first characters of both strings must match
     * @param matchWholeWord	Boolean for whether edit distance needs to match the end of target word @see {@link #targetPrefixMatches()}
     */
    public EditDistance(String target, int max, int minCharacterMatch, boolean matchFirstChar, boolean matchWholeWord){
        setTargetString(target);
        m_evaluatedStrChars = null;
        m_maxEdits = max;
        m_minMatch = minCharacterMatch;
        m_matchFirstChar = matchFirstChar;
        m_matchWholeWord = matchWholeWord;
    }

    EditDistance(String target){
        this(target, 1, 2, true);
    }

    @Override
    public void setEvaluatedString(String str){
        setString(str.toCharArray());
    }

    /**
     * Sets the evaluated character sequence of this Matcher.
     *
     * @param chars The given character sequence.
     */
    void setString(char[] chars){
        char[] previousEvalChars = m_evaluatedStrChars;
        m_evaluatedStrChars = chars;
        if (continueMatching()){
            // Rows of the cost matrix depend only on evaluated characters before them, so rows for
            // the shared prefix with the previous string are kept and only later rows are
            // recomputed.
            int nextStartNdx = (isEmpty(previousEvalChars) || m_dists == null ? 0 : prefixLen(previousEvalChars, m_evaluatedStrChars));
            resetCostMatrix(nextStartNdx);
        }
        else{
            // With no usable input or a first-character mismatch the matrix is fully reset, so no
            // stale rows survive into the next evaluation.
            resetCostMatrix(0);
        }
    }

    /**
     * Gets number of matched chars in beginning of given chars.
     * @param chars1 The 1st array of chars to check.
     * @param chars2 The 2nd array of chars to check.
     * @return Matched char count.
     */
    private int prefixLen(char[] chars1, char[] chars2){
        int matchedChars = 0;
        int shortestLen = Math.min(chars1.length, chars2.length);
        while (matchedChars < shortestLen && chars1[matchedChars] == chars2[matchedChars]){
            matchedChars++;
        }
        return matchedChars;
    }

    @Override
    public void appendChars(char[] chars){
        // Appending goes through setString, so the shared-prefix logic keeps every row computed
        // for the earlier characters.
        setString(append(m_evaluatedStrChars, chars));
    }

    /**
     *
     * @param chars1 The 1st sequence to append
     * @param chars2 The last sequence to append
     * @return the combined sequence
     */
    private char[] append(char[] chars1, char[] chars2){
        if (chars1 == null){
            // The second array is returned as is, not copied, when nothing was evaluated before.
            return chars2;
        }
        else {
            int len1 = chars1.length;
            int len2 = chars2.length;
            char[] combined = Arrays.copyOf(chars1, len1 + len2);
            System.arraycopy(chars2, 0, combined, len1, len2);
            return combined;
        }
    }

    @Override
    public boolean prefixMatches(boolean partial){
        if (continueMatching()){
            // NOTE the evaluated prefix is no longer than the allowed edits so partial matches are true
            if (partial && m_evaluatedStrChars.length <= m_maxEdits){
                return true;
            }
            // else the edit distance algorithm should match since the portion of the target string that was input has acceptable edits
            else if (internalPrefixMatches(partial)){
                logger.debug("prefixMatches(): true (prefix matches)" );
                return true;
            }
        }
        logger.debug("prefixMatches(): false (prefix does not match)" );
        return false;
    }
    
    private boolean internalPrefixMatches(boolean partial){
		// see if the evaluation utilizes less than or close to allocated number of edits of the target string to accept the prefix match
        int edits = getBestPrefixEditDistance(false);
        int eLen = m_evaluatedStrChars.length;
        int tLen = m_targetStrChars.length;
        // Spaces are left out of the target length when judging whether the target is still longer
        // than the input.
        tLen -= countSpaces(m_targetStrChars, tLen);
		if (partial && tLen > eLen){
			// prefix partial matches only when fewer edits than evaluated chars were used and the edits are acceptable
			if (edits < eLen && acceptEdits(tLen, edits)){
				return true;		
			}
			else {
				return false;
			}
		}
		else if (!acceptEdits(Math.min(eLen, tLen), edits)){
			return false;
		}

        if (!partial){
            return matchEndsAtWordBoundary(edits, partial);
        }
        else {
            return true;
        }
    }

    /**
     * Checks whether the corresponding target string character index of the best matched one of the evaluated ends at a word boundary.
     * @param bestPrefixEditDist The best prefix edit distance.
     * @param partial Boolean indicating whether this command can be partial.
     * @return Boolean indicating whether the best matched characters ends at a word boundary.
     */
    private boolean matchEndsAtWordBoundary(int bestPrefixEditDist, boolean partial) {
        int eLen = m_evaluatedStrChars.length;
        // Precondition: the evaluated string is non-empty, which continueMatching guarantees
        // before this is reached.
        boolean evalEndInSpace = (m_evaluatedStrChars[eLen - 1] == ' ');
        int bestTargetChar = -1;
        if (partial || evalEndInSpace){
            bestTargetChar = bestMatchedTargetCharNdx();
        }
        else{
            bestTargetChar = bestMatchedTargetCharNdxAtWordBoundary(bestPrefixEditDist, m_maxEdits);
        }
        // determine whether the next char past what was matched is a space or not
        if (bestTargetChar > -1){
            if (!evalEndInSpace){
                // The matched index points at the last matched target char; unless the input
                // already ended in a space, the boundary test moves one past it.
                bestTargetChar++;
            }
            return isCharNdxAtWordBoundary(bestTargetChar);
        }
        else{
            return false;
        }
    }

    private boolean isCharNdxAtWordBoundary(int charNdx){
        // Running off the end of the target counts as a word boundary.
        if (charNdx >= m_targetStrChars.length){
            return true;
        }
        else{
            return m_targetStrChars[charNdx] == ' ';
        }
    }

    @Override
    public void setTargetString(String target){
        m_targetStrChars = null;
        if (target != null){
            m_targetStrChars = target.toCharArray();
            // m_dists is dropped so resetCostMatrix allocates a matrix sized for the new target;
            // the matrix width depends on the target length.
            m_dists = null;
            resetCostMatrix(0);
        }
    }

    /**
     * Resets the cost matrix so that rows are recalculated from the given evaluated char index.
     * @param fromNdx The evaluated char index to recalculate from.
     */
    private void resetCostMatrix(int fromNdx){
        int tLen = m_targetStrChars.length;
        if (fromNdx == 0){
            if (m_dists == null){
                m_dists = new int[tLen + 1];
            }
            m_numRowsCalculated = 0;
        }
        else{
            // Never raises the count: rows past the shared prefix are invalidated, while already
            // fewer calculated rows stay as they are.
            m_numRowsCalculated = Math.min(m_numRowsCalculated, fromNdx);
        }
    }

    @Override
    public int targetMatchLength(boolean partial){
        if (continueMatching()){
            if (internalMatches() || internalTargetPrefixMatches()){
                return m_targetStrChars.length;
            }
            else{
                int bestPrefixEditDist = getBestPrefixEditDistance(false);
                if (acceptEdits(m_evaluatedStrChars.length, bestPrefixEditDist)){
                    // The index is zero-based, so one is added to return a length; a -1 "not
                    // found" becomes a length of 0.
                    return (partial ? bestMatchedTargetCharNdx() + 1 : bestMatchedTargetCharNdxAtWordBoundary(bestPrefixEditDist, m_maxEdits) + 1);
                }
            }
        }
        return 0;
    }

    /**
     * Gets the target string index of a target character that is the best match with the evaluated string.
     *
     * @return The index, or -1 if no character was matched.
     */
    int bestMatchedTargetCharNdx() {
        checkCostCalculation(false);
        int n = m_targetStrChars.length + 1;
        int best = n;
        int bestNdx = -1;
        // get the best match of all of the target columns
        int rowStart = rowStartIndex(m_numRowsCalculated);
        // Scans the last calculated row left to right and stops at the first rise, so the result
        // is the first local minimum, not necessarily the global one.
        for(int i = 1; i < n; i++) {
            int dist = m_dists[rowStart + i];
            if (dist > best){
                break;
            }
            else {
                best = dist;
                bestNdx = i - 1;
                if (best == 0){
                    // there is an exact match
                    break;
                }
            }
        }
        return bestNdx;
    }

    /**
     * Gets the target string index of a best matching character most-likely at word boundary
     * @param minDist Minimum edits allowed
     * @param maxDist Maximum edits allowed
     * @return the target string index of a best match character at word boundary or -1 when none found.
     */
    private int bestMatchedTargetCharNdxAtWordBoundary(int minDist, int maxDist) {
        int[] costArray = getLastRow();
        return bestMatchedCharNdxAtWordBoundary(m_targetStrChars, costArray, minDist, maxDist, endsWithSpace(m_evaluatedStrChars));
    }

    /**
     * Gets the evaluated string index of a best matching character most-likely at word boundary
     * @param minDist Minimum edits allowed
     * @param maxDist Maximum edits allowed
     * @return the evaluated string index of a best match character at word boundary or -1 when none found.
     */
    private int bestMatchedEvalCharNdxAtWordBoundary(int minDist, int maxDist){
        int[] costArray = getLastCol();
        return bestMatchedCharNdxAtWordBoundary(m_evaluatedStrChars, costArray, minDist, maxDist, endsWithSpace(m_targetStrChars));
    }

    /**
     * @param chars String characters to evaluate
     * @param costArray Distance cost between each character with the other string
     * @param minDist Minimum edits allowed
     * @param maxDist Maximum edits allowed
     * @param otherStringEndsInSpace Boolean indicating whether the other string (to this char matches) ends in space
     * @return the index of the given chars that has the matched word boundary, or -1 when none found.
     */
    private int bestMatchedCharNdxAtWordBoundary(char[] chars, int[] costArray, int minDist, int maxDist, boolean otherStringEndsInSpace){
        int n = costArray.length;
        int best = -1;
        // If no position qualifies, -1 is returned regardless of this starting value.
        int bestNdx = n - 1;
        boolean previousWasBoundary = false;
        for (int i = 1; i < n; i++){
            int dist = costArray[i];
            if (dist >= minDist && dist <= maxDist){
                if (best == -1 || best >= dist){
                    // A tie only replaces the earlier candidate if that candidate was not itself
                    // at a boundary, so the first of a run of boundary matches is kept.
                    if (isCharAtWordBoundary(chars, i) && (dist < best || !previousWasBoundary)){
                        best = dist;
                        // When the other string already ends in a space, the index points at the
                        // space itself rather than the char before it.
                        bestNdx = (otherStringEndsInSpace ? i : i - 1);
                        previousWasBoundary = true;
                    }
                    else if (isCharAtWordBoundary(chars, i - 1) && (dist < best || !previousWasBoundary)){
                        best = dist;
                        bestNdx = i - 1;
                        previousWasBoundary = true;
                    }
                    else{
                        previousWasBoundary = false;
                    }
                }
                if (best == 0){
                    // there is an exact match
                    break;
                }
            }
            else if (best > -1 && dist > best){
                // found a minima and the current value is greater
                break;
            }
        }
        return ((best > -1) ? bestNdx : -1);
    }

    /**
     * Gets the last row of character distances found between the eval and target strings.
     * @return the last row's distances
     */
    private int[] getLastRow(){
        int n = m_targetStrChars.length + 1;
        int rowStart = rowStartIndex(m_numRowsCalculated);
        int[] row = new int[n];
        for (int i = 0; i < n; i++){
            row[i] = m_dists[rowStart + i];
        }
        return row;
    }

    /**
     * Gets last column of character distances found between the eval and target strings.
     * @return last column distances
     */
    private int[] getLastCol(){
        int n = m_numRowsCalculated + 1;
        int[] col = new int[n];
        int colCount = m_targetStrChars.length;
        int colNdx = colCount;
        for (int i = 0; i < n; i++){
            // The matrix is stored row-major with width target length plus one, so stepping by
            // that width walks down the last column.
            col[i] = m_dists[colNdx];
            colNdx += (colCount + 1);
        }
        return col;
    }

    private boolean isCharAtWordBoundary(char[] chars, int ndx){
        return (ndx >= chars.length || chars[ndx] == ' ');
    }

    /**
     * Checks to see if the given character array ends in a space.  False will be returned if the array is empty.
     * @param chars Character array to evaluate
     * @return Boolean indicating whether the character array ends in a space or not.
     */
    private boolean endsWithSpace(char[] chars){
        int len = chars.length;
        return len > 0 && chars[len - 1] == ' ';
    }

    @Override
    public boolean targetPrefixMatches(){
        return (continueMatching() && internalTargetPrefixMatches());
    }

    /**
     * Checks to see whether the corresponding substring of the evaluation string (the 1st n characters where n is the length of the target string)
     * matches the target or whether the corresponding substring of the target string (the 1st m chars where m is the length of the evaluation string)
     * matches the evaluation string.
     *
     * @return Boolean indicating whether either the corresponding substring of the evaluation string matches the target or whether the corresponding
     * substring of the target match the evaluation string
     */
    private boolean internalTargetPrefixMatches(){
        int dist = getBestTargetEditDistance(false);
    	if (acceptEdits(m_targetStrChars.length, dist)){
            // With whole-word matching the matched end in the evaluated string must also fall at a
            // space or its end.
            return !m_matchWholeWord || bestMatchedEvalCharNdxAtWordBoundary(dist, m_maxEdits) > -1;
		}
		return false;
	}

    @Override
    public boolean matches(){
        return (continueMatching() && internalMatches());
    }
    
    private boolean internalMatches(){
    	return acceptEdits(Math.min(m_targetStrChars.length, m_evaluatedStrChars.length),getEditDistance(false));
    }
    
    private boolean continueMatching(){
        return !(isEmpty(m_targetStrChars) || isEmpty(m_evaluatedStrChars))
            && (!m_matchFirstChar || m_targetStrChars[0] == m_evaluatedStrChars[0]);
    }

    private boolean acceptEdits(int charLen, int edits){
        // Each edit requires at least one and a half extra matched characters: with m_minMatch 2
        // and 2 edits, minMatch is 3 and charLen must be at least 5; zero edits always pass.
        int minMatch = Math.max((int) (edits * 1.5), m_minMatch);
        boolean results = edits == 0 || (edits <= m_maxEdits && charLen >= edits + minMatch);
        // The debug message is formatted even when debug logging is off.
        logger.debug(String.format("matches(target: '%s', eval: '%s', len: %d, edits: %d): %s", new String(m_targetStrChars), new String(m_evaluatedStrChars), charLen, edits, results));
        return results;
    }
    
 	private boolean isEmpty(char[] chars){
        return chars == null || chars.length == 0;
    }
 	
 	/**
     * Gets the Levenshtein Distance (edit distance) between the target and the evaluated string sequences.
     *
     * @return The Levenshtein Distance.
     */
 	private int getEditDistance(boolean calculateFullCost){
        // the cost matrix is persisted so rows only need calculating once
        checkCostCalculation(calculateFullCost);
        return m_dists[rowStartIndex(m_numRowsCalculated) + m_targetStrChars.length];
    }

    /**
     * Gets the Levenshtein Distance (edit distance) between the target and the evaluated string sequences.
     *
     * @return The Levenshtein Distance.
     */
    int getEditDistance(){
        return getEditDistance(true);
    }

    /**
     * Gets the best Edit Distance between the target string and any corresponding substring of the evaluated string.
     *
     * @return The Edit Distance.
     */
    int getBestTargetEditDistance(){
        return getBestTargetEditDistance(true);
    }

    /**
     * Gets the best Edit Distance between the target string and any corresponding substring of the evaluated string.
     *
     * @return The Edit Distance.
     */
    int getBestTargetEditDistance(boolean calculateFullCost){
        int n = m_targetStrChars.length + 1; // number of columns
        int m = m_evaluatedStrChars.length + 1; // number of rows
        int best;
        if (n <= m){
            checkCostCalculation(calculateFullCost);
            best = getBestCostAtLastCol();
        }
        else{
            best = getEditDistance(calculateFullCost);
        }
        return best;
    }

    /**
     * Gets the Edit Distance between the target and the corresponding substring of the evaluated string.
     *
     * @return The Edit Distance.
     */
    int getBestPrefixEditDistance(boolean calculateFullCost){
        checkCostCalculation(calculateFullCost);
        int n = m_targetStrChars.length + 1; // number of columns
        int m = m_evaluatedStrChars.length + 1; // number of rows
        int best = m;
        if (m > n){
            best = getBestCostAtLastCol(); // prefix doesn't match all, but there could be a best match with the target string 
        }
        best = Math.min(best, getBestCostAtLastMatchedRow()); // calculate the best match at the last row processed 
        return best;
    }

    /**
     * Gets the Edit Distance between the target and the corresponding substring of the evaluated string.
     *
     * @return The Edit Distance.
     */
    int getBestPrefixEditDistance(){
        return getBestPrefixEditDistance(true);
    }
    
    private void checkCostCalculation(boolean calculateFullCost){
        int eLen = m_evaluatedStrChars.length;
        // Computes further rows only while the last computed row still has a cell within
        // m_maxEdits, unless a full calculation is requested; the first row is always computed.
        if (m_numRowsCalculated < eLen && (calculateFullCost || m_numRowsCalculated < 1 || (getBestCostAtRow(m_numRowsCalculated) <= m_maxEdits))){
            calculateLDDistance(m_targetStrChars, m_evaluatedStrChars, m_numRowsCalculated, calculateFullCost);
        }
    }
    
    /**
     * Gets the best cost at the current/last calculated evaluated string row.
     *
     * @return the best cost at the last calculated row.
     */
    private int getBestCostAtLastMatchedRow(){
        return getBestCostAtRow(m_numRowsCalculated);
    }

	/**
	 * Gets the best cost at the specified evaluated row index, scanning from the last target column
	 * @param rowNdx The evaluated string row index.
	 * @return the best cost.
	 */
	private int getBestCostAtRow(int rowNdx){
        int best = Integer.MAX_VALUE;
        int rowStart = rowStartIndex(rowNdx);
        // Scans from the last target column leftward and stops at the first rise, so only the
        // local minimum nearest the end is returned.
        for (int i = m_targetStrChars.length; i > 0; i--){
            int dist = m_dists[rowStart + i];
            if (dist < best){
                best = dist;
            }
            else if (dist > best){
               break;
            }
        }
        return best;
	}
    
	int getBestTragetCharCost(int ndx){
        int cols = m_targetStrChars.length + 1; 
        int rows = m_numRowsCalculated; 
        int best = Integer.MAX_VALUE;
        int colNdx = ndx + 1; 
        // Walks down one target column from row 0 and stops at the first rise, giving the local
        // minimum nearest the top.
        for (int i = 0; i <= rows; i++){
            int dist = m_dists[colNdx];
            if (dist < best){
                best = dist;
            }
            else if (dist > best){
                break;
            }
            colNdx += cols;
        }
        return best;
	}
	
	/**
     * Gets the lowest Edit Distance between the entire target string and each evaluated substring in the last (calculated) column .
     *
     * @return The Edit Distance.
     */
	private int getBestCostAtLastCol(){
        // calculate the best match at the last column
        return getBestTragetCharCost(m_targetStrChars.length - 1);
	}
	
	/**
	 * Gets the initial starting point of the specified row number of the cost matrix.
	 * @param rowNdx The row number
	 * @return the starting index into the cost matrix
	 */
	private int rowStartIndex(int rowNdx){
        return (m_targetStrChars.length + 1) * rowNdx;
	}

	/**
     * Calculates the Levenshtein distance (with transpositions) between two strings.
     */
    private void calculateLDDistance(char[] chs1, char[] chs2, int startFrom, boolean calculateFullCost){
        int len2 = chs2.length; // length of evaluated string
        int len1 = chs1.length; // length of target string
        if( len1 == 0 || len2 == 0 ){
        	return;
        }
        
        int n = len1 + 1; // number of columns
        int m = len2 + 1;
                
        // allocate enough space beforehand to store cost matrix, keeping already calculated rows
        int[] dists = (startFrom > 0 ? Arrays.copyOf(m_dists, n * m) : new int[n * m]);

        if (startFrom > 0){
        	// Only the first column of new rows needs seeding; row 0 and earlier rows were copied
        	// over.
        	for (int j = startFrom + 1; j <= len2; j++) {
        		dists[j * n] = j;
                }
        }
        else {
			// initialize elements for the 1st row and column 
			for (int i = 0; i <= len1; i++) {
				dists[i] = i;
			}
			for (int j = 0; j <= len2; j++) {
				dists[j * n] = j;
			}
        }        
        
    	// for each character in the evaluated string, continuing after the already calculated rows
    	for (int j = startFrom > 0 ? startFrom + 1 : 1; j < m; j++) {
    		char ch2 = chs2[j - 1];
    		int bestDist = Integer.MAX_VALUE;
    		// for each character in the target string
    		for (int i = 1; i < n; i++) {
    			char ch1 = chs1[i - 1];
    			int cost = (ch1 == ch2) ? 0 : 1;
    			int costNdx = j * n + i;  
    			int dist = Math.min(Math.min(
    				dists[(j - 1) * n + i] + 1,   	 	//cost of deletion
    				dists[costNdx - 1] + 1),  		 	//cost of insertion
    				dists[(j - 1) * n + (i - 1)] + cost	//cost of substitution
    			);
    			// transposition of two adjacent characters
    			if (i > 1 && j > 1 && (chs1[i - 2] == ch2) && (ch1 == chs2[j-2])) {
    				dist = Math.min(dist,
    						dists[(j - 2) * n + (i - 2)] + cost);
    			}   
    			dists[costNdx] = dist;
    			// track the row minimum
    			if (dist < bestDist){
    				bestDist = dist;
    			}
    		}
			// after the full row has been calculated, stop if the max tolerance has been exceeded
			m_numRowsCalculated = j;
    		// Once every cell in a row exceeds the maximum, later rows cannot go lower, so
    		// computing stops early.
    		if(!calculateFullCost && bestDist > m_maxEdits){
                break;
            }
        }
    	m_dists = dists;
    }

    /**
     * Gets the match weight of this Matcher implementation.
     *
     * @return The match weight.
     */
    @Override
	public int getMatchWeight() {
		int matchWeight = 0;
		int tLen = m_targetStrChars.length;
		int eLen = m_evaluatedStrChars.length;
		if( tLen > 0 && eLen > 0) { 
			int editDistance;
			if (eLen <= tLen){
	            editDistance = getBestPrefixEditDistance();
	        }
	        else{
				editDistance = getBestTargetEditDistance();
	        }
            int matchLen = tLen;
            if (eLen < tLen){
                // For a shorter input the match length is where the best match ends at a word
                // boundary; with none found this is 0 and the weight is 0.
                matchLen = bestMatchedTargetCharNdxAtWordBoundary(editDistance, m_maxEdits) + 1;
                if (eLen < matchLen){
                    // this is a prefix match so count the missing chars as errors
                    editDistance = Math.max(editDistance, matchLen - eLen);
                }
            }
            if (matchLen == 0){
                matchWeight = 0;
            }
			else if (editDistance == 0) {
				matchWeight = 100;
			} else {
                // plus points if 1st character matches the target string
                matchWeight = (m_targetStrChars[0] == m_evaluatedStrChars[0] ? 5 : 0);
                // plus points if the last char of the matched length is an end of word
                matchWeight += (isCharNdxAtWordBoundary(matchLen) ? 5 : 0);
                // weight proportional to the ratio of edit distance and match length
				matchWeight += 90 - (int) ((((double) editDistance) / matchLen) * 100);
			}
		}
		return matchWeight;
	}
		
    private int countSpaces(char[] chars, int charLen){
        int spaces = 0;
        for (int i = 0; i < charLen; i++){
            if (chars[i] == ' '){
                spaces++;
            }
        }
        return spaces;
    }
	
    @Override
    public String getTargetString(){
        return new String(m_targetStrChars);
    }
    
    @Override
    public String getEvaluatedString(){
        return new String(m_evaluatedStrChars);
    }

    @Override
    public MatchStats getMatchStats(){
        int targetMatchLen = targetMatchLength(false);
        return new MatchStats(targetMatchLen == m_targetStrChars.length, getMatchWeight(), targetMatchLen);
    }

    /**
     * Prints a representation of the distance matrix.
     */
    @Override
	public String toString(){
        // calculate full cost matrix before printing
        checkCostCalculation(true);
        int n = m_targetStrChars.length + 1;
        int m = m_evaluatedStrChars.length + 1;
        StringBuilder sb = new StringBuilder();
        // Each row of the output begins with the evaluated char, followed by the matrix values
        // separated by box-drawing bars.
        sb.append("\u2502 \u2502 \u2502");
        for (int i = 1; i < n; i++){
        	sb.append(m_targetStrChars[i - 1]).append("\u2502");
        }
        sb.append("\r\n");
        sb.append("\u2502 \u2502");
        for (int i = 1; i <= n; i++){
        	sb.append(m_dists[i - 1]).append("\u2502");
        }
        sb.append("\r\n");
        for (int i = 1; i < m; i++){
        	int s = i * n;
        	sb.append("\u2502").append(m_evaluatedStrChars[i - 1]).append("\u2502");
            for(int j = 0; j < n; j++){
            	sb.append(m_dists[s + j]).append("\u2502");
            }
        	sb.append("\r\n");
        }
        return sb.toString();
    }

	public static void main(String [] args){
    	EditDistance editDistance = new EditDistance("harbor" , 2, 2, true);
        editDistance.appendChars("harbor lights".toCharArray());
    	editDistance.getBestPrefixEditDistance();
    	System.out.println(editDistance.toString());
	}
}
