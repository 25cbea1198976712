package com.zalberio.mapmarker.cgge;

import com.zalberio.mapmarker.cgge.address.AddressNumber;

/**
 * <p><code>AddressNumberScore</code> is used to represent the field-level
 * score for <i>housenumber</i> matches. Besides the normal scoring information
 * it includes extra data that is populated only in a housenumber.
 * the extra data:<br>
 *
 * <ul>
 *   <li><code>Offset</code>: offset between the input number and the
 * interpolated number of the candidate range.</li>
 *   <li><code>Type match</code>: whether the range type matched the input number</li>
 * </ul>
 * </p>
 *
 *
 * @see FieldScore
 */
public class AddressNumberScore extends FieldScore {
	/**
	 * Offset position flag: offset measured towards the start of the range.
	 * @see #OFFSET_TO_END
	 */
	public static final int OFFSET_TO_START = 0x1;

	/**
	 * Offset position flag: offset measured towards the end of the range.
	 * @see #OFFSET_TO_START
	 */
	public static final int OFFSET_TO_END = 0x2;

	private AddressNumber m_inputAddressNumber, m_candAddressNumber;

	private int m_offset;
	private boolean m_number1Matched;
	private boolean m_suffix1Matched;
	private boolean m_number2Matched;
	private boolean m_suffix2Matched;
	private int m_offsetPosition;

	private boolean m_typeMatched;
	
	// whether the candidate was matched using the preferred input number
	private boolean m_matchedWithPreferredInputNumber;
	

	private int maxAddressNumberOffset = 0;

	/**
	 * Return whether the address number matched
	 * @see #setMatched
	 */
	public boolean isMatched() {
		return m_matched;
	}

	/**
	 * Set whether the address number matched or not.
	 * @see #isMatched
	 */
	public void setMatched(boolean b) {
		m_matched = b;
	}
	
	public boolean isTypeMatch() {
		return m_typeMatched;
	}

	/**
	 * Set whether the range type has matched the address number or not.
	 * @see #isTypeMatch
	 */
	public void setTypeMatch(boolean b) {
		m_typeMatched = b;
	}

	/**
	 * Returns the <code>AddressNumber</code> of the input record
	 * for this score
	 * @return AddressNumber instance of the input record
	 */
	public AddressNumber getInputAddressNumber() {
		return m_inputAddressNumber;
	}

	/**
	 * Sets the <code>AddressNumber</code> of the input record
	 * for this score
	 * @param addrNum AddressNumber instance of the input record
	 */
	public void setInputAddressNumber(AddressNumber addrNum) {
		m_inputAddressNumber = addrNum;
	}

	/**
	 * Returns the <code>AddressNumber</code> of the candidate record
	 * for this score
	 * @return AddressNumber instance of the candidate record
	 */
	public AddressNumber getCandidateAddressNumber() {
		return m_candAddressNumber;
	}

	/**
	 * Sets the <code>AddressNumber</code> of the candidate record
	 * for this score
	 * @param addrNum AddressNumber instance of the candidate record
	 */
	public void setCandidateAddressNumber(AddressNumber addrNum) {
		m_candAddressNumber = addrNum;
	}

	/**
	 * Sets the offset between the input number and the interpolated number of the
	 * candidate range number
	 * @param offset the offset
	 */
	public void setOffset(int offset) {
		m_offset = offset;
	}

	/**
	 * Returns the offset between the input number and the interpolated number of the
	 * candidate range number
	 * @return offset the number
	 */
	public int getOffset() {
		return m_offset;
	}

	/**
	 * Returns true if the 1-number match was perfect
	 * @return return true if the 1-number match was perfect
	 * @see #setNumber1Matched
	 */
	public boolean isNumber1Matched() {
		return m_number1Matched;
	}

	/**
	 * Sets whether the 1-number match was perfect
	 * @param b  set to true if the 1-number match in the candidate present
	 * in the input was perfect
	 * @see #isNumber1Matched
	 */
	public void setNumber1Matched(boolean b) {
		m_number1Matched = b;
	}

	/**
	 * Returns true if the number 1 suffix match was perfect
	 * @return return true if the number 1 suffix match was perfect
	 * @see #setSuffix1Matched
	 */
	public boolean isSuffix1Matched() {
		return m_suffix1Matched;
	}

	/**
	 * Sets whether the number 1 suffix match was perfect
	 * @param b set to true if the number 1 suffix match was perfect
	 * @see #isSuffix1Matched
	 */
	public void setSuffix1Matched(boolean b) {
		m_suffix1Matched = b;
	}

	/**
	 * Returns true if the 2-number match was perfect
	 * @return return true if the 2-number match was perfect
	 * @see #setNumber2Matched
	 */
	public boolean isNumber2Matched() {
		return m_number2Matched;
	}

	/**
	 * Sets whether the 2-number match was perfect
	 * @param b  set to true if the 2-number match in the candidate present
	 * in the input was perfect
	 * @see #isNumber2Matched
	 */
	public void setNumber2Matched(boolean b) {
		m_number2Matched = b;
	}

	/**
	 * Returns true if the number 2 suffix match was perfect
	 * @return return true if the number 2 suffix match was perfect
	 * @see #setSuffix2Matched
	 */
	public boolean isSuffix2Matched() {
		return m_suffix2Matched;
	}

	/**
	 * Sets whether the number 2 suffix match was perfect
	 * @param b set to true if the number 2 suffix match was perfect
	 * @see #isSuffix2Matched
	 */
	public void setSuffix2Matched(boolean b) {
		m_suffix2Matched = b;
	}
	
	public void setMatchedWithPreferredInputNumber(boolean b) {
		m_matchedWithPreferredInputNumber = b;
	}
	
	public boolean isMatchedWithPreferredInputNumber() {
		return m_matchedWithPreferredInputNumber;
	}

	/**
	 * Compares this object with the specified object for order. Returns a negative
	 * integer, zero, or a positive integer as this object is less than, equal to, or
	 * greater than the specified object.
	 * @param fs the FieldScore object to compare against
	 */
	@Override
	public int compareTo(FieldScore fs) {
		// Scores of other types fall back to the base ordering, so the address number rules apply
		// only between two AddressNumberScore instances.
		if(!(fs instanceof AddressNumberScore)) {
			return super.compareTo(fs);
		}
		return compare(this, (AddressNumberScore) fs);
	}


    /**
	 * Compare two AddressNumberScore instances using the following order/ranking rules:
	 * <ul>
	 *   <li>m_matched</li>
	 *   <li>m_number1Matched</li>
	 *   <li>m_number2Matched</li>
	 *   <li>m_suffix1Matched</li>
	 *   <li>m_suffix2Matched</li>
	 *   <li>m_matchedWithPreferredInputNumber</li>
	 *   <li>type match (unmatched only)</li>
	 *   <li>m_offset (unmatched only)</li>
	 * </ul>
	 * @return >0 if finalScore1 is a better match and <0 if finalScore2 is a better match
	 */
    public int compare(AddressNumberScore finalScore1, AddressNumberScore finalScore2) {

		// Matched outranks unmatched outright; the finer checks below only break ties between two
		// scores with the same matched state.
		if(finalScore1.m_matched == finalScore2.m_matched) {
			if(finalScore1.m_matched ) {
				// For two matched scores the tie-break order is number 1, number 2, suffix 1,
				// suffix 2, then preferred input number, and the first difference decides.
				if(finalScore1.m_number1Matched != finalScore2.m_number1Matched) {
					if(finalScore1.m_number1Matched) {
						return 1;
					} else {
						return -1;
					}
				}

				if(finalScore1.m_number2Matched != finalScore2.m_number2Matched) {
					if(finalScore1.m_number2Matched) {
						return 1;
					} else {
						return -1;
					}
				}

				if(finalScore1.m_suffix1Matched != finalScore2.m_suffix1Matched) {
					if(finalScore1.m_suffix1Matched) {
						return 1;
					} else {
						return -1;
					}
				}

				if(finalScore1.m_suffix2Matched != finalScore2.m_suffix2Matched) {
					if(finalScore1.m_suffix2Matched) {
						return 1;
					} else {
						return -1;
					}
				}
				
				if(finalScore1.m_matchedWithPreferredInputNumber != finalScore2.m_matchedWithPreferredInputNumber) {
					if(finalScore1.m_matchedWithPreferredInputNumber) {
						return 1;
					} else {
						return -1;
					}
				}

			} else {
				// Type match and offset are consulted only when neither score matched; for two
				// matched scores they never affect the order.
				if(finalScore1.isTypeMatch() != finalScore2.isTypeMatch()) {
					if(finalScore1.isTypeMatch()) {
						return 1;
					} else {
						return -1;
					}
				}
				
				// A smaller positive offset ranks higher: offsets 3 and 7 give 7 - 3 = 4, so the
				// score with offset 3 wins.
				if(finalScore1.m_offset > 0 && finalScore2.m_offset > 0) {
					return finalScore2.m_offset - finalScore1.m_offset;
				}

				// A positive offset ranks above an offset of zero or less, so a zero offset counts
				// as no offset rather than an exact hit.
				if(finalScore1.m_offset > 0 ) {
					return 1;
				}

				if(finalScore2.m_offset > 0) {
					return -1;
				}
			}

		} else {
			if(finalScore1.m_matched) {
				return 1;
			}
			return -1;
		}

		// Zero is returned only when no rule separated the two scores.
		return 0;
	}

	public void setOffsetPosition(int position) {
		m_offsetPosition = position;
	}

	public int getOffsetPosition() {
		return m_offsetPosition;
	}
	/**
	 * calculate the address number score based on the given options and
	 * store it as the score value.
	 * @return the address number score
	 */
	public double calculateAndSetScoreValue(MatchingOptions options) {
		double score=0.0;
		
		if(isMatched()) {
			//get the best score
			score=1.0;
		} else {
			
			int offset = getOffset();
			if (isTypeMatch()){
				// An unmatched number can score at most .46 + .45 = .91, so it always stays below
				// the 1.0 given to a match.
				score += .46;
			}
			if( offset > 0) {
				// The allowed maximum is cached here, so getMaxAddressNumberOffset stays 0 until
				// an unmatched score with a positive offset has been calculated.
				maxAddressNumberOffset = options.getMaxAddressNumberOffsetAllowed();
				//get the score according to the offset/part
				if (maxAddressNumberOffset > 0 && offset < maxAddressNumberOffset) {
					// The offset bonus falls linearly: with maximum 10 and offset 4 it adds 6 / 10
					// * .45 = .27; an offset at or beyond the maximum adds nothing, and a zero
					// maximum skips the division.
					score = score + (double)(maxAddressNumberOffset - offset)/(double) maxAddressNumberOffset * .45;
				}
			}  
		}
		//calculateAndSetScoreValue has been called, assign the score to m_value
		m_value = score;
		return score;
	}

	/**
	 * return the maximum offset allowed for address number
	 * return 0 if not assigned value from options
	 */
	public int getMaxAddressNumberOffset()
    {
		return maxAddressNumberOffset;
    }

	/**
	 * A convenience method that counts the number of discrete words in the candidate
	 * address that were matched.
	 * @return the number of discrete words in the candidate
	 * address that were matched.
	 */
	@Override
	public int matchedCandidateWordCount() {
		return perfectCandidateWordCount();
	}


	@Override
	public int candidateWordCount() {
		// With a candidate number each part that is present counts as one word: a number above
		// zero or a suffix that is not null.
		if(m_candAddressNumber != null) {
			int words = 0;
			if(m_candAddressNumber.getHnrNumber1() > 0) { words++; }
			if(m_candAddressNumber.getHnrSuffix1() != null) { words++; }
			if(m_candAddressNumber.getHnrNumber2() > 0) { words++; }
			if(m_candAddressNumber.getHnrSuffix2() != null) { words++; }
			return words;
		} else {
			// Without a candidate number the whole field counts as at most one word.
			return m_candidateFieldPresent ? 1 : 0;
		}
	}

	@Override
	public int perfectCandidateWordCount() {
		if(m_candAddressNumber != null) {
			int words = 0;
			if(isNumber1Matched()) {words++; }
			if(isSuffix1Matched()) { words++; }
			if(isNumber2Matched() ) { words++; }
			if(isSuffix2Matched() ) { words++; }
			return words;
		} else {
			// Without a candidate number the field counts as one perfect word only when it
			// matched.
			return m_matched ? 1 : 0;
		}
	}

	@Override
	public void resetFieldMatch() {
		// The offset position and cached maximum offset are kept here; only the match flags and
		// offset are cleared.
		super.resetFieldMatch();
		m_offset = 0;
		m_number1Matched = false;
		m_suffix1Matched = false;
		m_number2Matched = false;
		m_suffix2Matched = false;
		m_typeMatched = false;
		m_matchedWithPreferredInputNumber = false;
	}

}
