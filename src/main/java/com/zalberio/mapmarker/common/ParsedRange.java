package com.zalberio.mapmarker.common;

import org.apache.commons.lang3.StringUtils;

public class ParsedRange {
	
	private boolean bPrintDebug = false;
	
	// we use these variables to quickly determine the fields that vary in the range
	private ParsedNumber 	m_low;
	private ParsedNumber 	m_high;
	private ParsedRangeScore m_queryScore;
	
	private boolean 	bPointRange;
	
	// these fields are used to indicate the presence of the given field in one of the endpoints
	private boolean 	bHasPrefix;
	private boolean 	bHasNumber;
	private boolean 	bHasSuffix;
	private boolean 	bHasSuffixNumber;
	private boolean		bHasTrailer		;
	
	// these fields are used to indicate the presence of a separator in one of the endpoints
	private boolean 	bHasNumSeparator;
	private boolean 	bHasSuffixSeparator;
	private boolean 	bHasPrefixSeparator;
	private boolean		bHasTrailerSeparator		;
	
	private int m_varyingField;	// indicates the field that varies in this range
	private String m_varyingStringLow;
	private String m_varyingStringHigh;
	private long m_varyingNumLow;
	private long m_varyingNumHigh;
	
	private boolean 	bIsHyphenated;
	private long 		m_unhyphenatedLowValue;
	private long 		m_unhyphenatedHighValue;
	
	public static final int VARYING_PREFIX = 1;
	public static final int VARYING_NUMBER = 2;
	public static final int VARYING_SUFFIX = 3;
	public static final int VARYING_SUFFIX_NUMBER = 4;
	public static final int VARYING_TRAILER = 5;
	
	String m_fixedPrefix;
	String m_fixedSuffix;
	String m_fixedTrailer;
	long m_fixedNumber;
	long m_fixedSuffixNumber;
	
	private boolean m_bMismatchedFractionalTrailers;
	
	/*
	 * This is a copy constructor. Since it shouldn't be nescessary to copy the debug info, we don't
	 */
	public ParsedRange(ParsedRange copy) {
		m_bMismatchedFractionalTrailers = copy.isMismatchedFractionalTrailers();
		m_fixedNumber = copy.m_fixedNumber;
		m_fixedSuffixNumber = copy.m_fixedSuffixNumber;
		// Endpoints and the query score are copied through their own copy constructors;
		// copy.getQueryScore() is passed straight in, so a source that has never been scored hands
		// a null score to that constructor.
		m_high = new ParsedNumber(copy.getHighEndpoint());
		m_low = new ParsedNumber(copy.getLowEndpoint());
		m_queryScore = new ParsedRangeScore(copy.getQueryScore());
		m_unhyphenatedHighValue = copy.m_unhyphenatedHighValue;
		m_unhyphenatedLowValue = copy.m_unhyphenatedLowValue;
		// The copy constructor carries over the bHas* presence flags, the separator flags,
		// bPointRange and bIsHyphenated as the source held them.
		bPointRange = copy.bPointRange;
		bHasPrefix = copy.bHasPrefix;
		bHasNumber = copy.bHasNumber;
		bHasSuffix = copy.bHasSuffix;
		bHasSuffixNumber = copy.bHasSuffixNumber;
		bHasTrailer = copy.bHasTrailer;
		bHasNumSeparator = copy.bHasNumSeparator;
		bHasSuffixSeparator = copy.bHasSuffixSeparator;
		bHasPrefixSeparator = copy.bHasPrefixSeparator;
		bHasTrailerSeparator = copy.bHasTrailerSeparator;
		bIsHyphenated = copy.bIsHyphenated;
		m_varyingField = copy.m_varyingField;
		m_varyingNumHigh = copy.m_varyingNumHigh;
		m_varyingNumLow = copy.m_varyingNumLow;
		m_fixedPrefix = copy.m_fixedPrefix;
		m_fixedSuffix = copy.m_fixedSuffix;
		m_fixedTrailer = copy.m_fixedTrailer;
		m_varyingStringHigh = copy.m_varyingStringHigh;
		m_varyingStringLow = copy.m_varyingStringLow;
		
	}
	
	/*
	 * Used to build point range
	 */
	public ParsedRange(ParsedNumber singleNumber) {
		setupPointRange(singleNumber);
	}
	
	/*
	 * Builds a range from its two endpoints; equal endpoints make a point range.
	 */
	public ParsedRange(ParsedNumber low, ParsedNumber high) {
		// Equal endpoints take the point-range path, so the endpoint fields and flags below are
		// only filled in for a true span.
		if (low.equals(high)) {
			setupPointRange(low);
		} else {
			m_low = low;
			m_high = high;
			
			boolean bLowHyp = low.isHyphenatedNumber();
			boolean bHighHyp = high.isHyphenatedNumber();

			// Unhyphenated values are computed only when both endpoints are hyphenated; if just
			// one is, bIsHyphenated stays false and both unhyphenated values stay 0.
			if (bLowHyp && bHighHyp) {
				setIsHyphenated(true);
				// The same low and high pair is passed for both endpoints so that each
				// unhyphenated value is derived against the whole range.
				m_unhyphenatedLowValue = ParsedNumber.computeUnhyphenatedNumber(low, low, high);
				m_unhyphenatedHighValue = ParsedNumber.computeUnhyphenatedNumber(high, low, high);
			} else {
				if (bPrintDebug && (bLowHyp || bHighHyp)) {
					// We have a hyphen that we weren't expecting
					System.out.println("bad " + "low" + " is " + low.getCombinedAddressNumber());
					System.out.println("bad " + "high" + " is " + high.getCombinedAddressNumber());
				}
			}
			
			// Process the prefixes of the endpoints
			String tmplow = low.getAddressPrefix();
			String tmphigh = high.getAddressPrefix();
			// A prefix counts only when both endpoints have a non-empty one; a prefix on one
			// endpoint alone is dropped and leaves bHasPrefix false.
			if (tmplow == null || tmphigh == null || tmplow.length() == 0 || tmphigh.length() == 0) {
				if (bPrintDebug && ((tmplow != null && tmplow.length() != 0) || (tmphigh != null && tmphigh.length() != 0))) {
					System.out.println("bad " + "low" + " is " + low.getCombinedAddressNumber());
					System.out.println("bad " + "high" + " is " + high.getCombinedAddressNumber());
				}
			} else {
				bHasPrefix = true;
				// Prefixes, suffixes and trailers compare case-insensitively here, so "a" and "A"
				// make a fixed field, not a varying one.
				if (!tmplow.equalsIgnoreCase(tmphigh)) {
					if (bPrintDebug && m_varyingField != 0) {
						System.out.println("bad " + "low" + " is " + low.getCombinedAddressNumber());
						System.out.println("bad " + "high" + " is " + high.getCombinedAddressNumber());
					}
					// m_varyingField holds one field only; if a later field also differs it
					// overwrites this value and the shared varying low/high values, so the last
					// differing field processed wins.
					m_varyingField = VARYING_PREFIX;
					setVaryingStringLow(tmplow);
					setVaryingStringHigh(tmphigh);
				}
				else {
					m_fixedPrefix = low.getAddressPrefix();// I know it matches
				}
			}
	
			// Process the number of the endpoints
			if (!low.getAddressNumberExists() || !high.getAddressNumberExists()) {
				if (bPrintDebug && (low.getAddressNumberExists() || high.getAddressNumberExists())) {
					System.out.println("bad " + "low" + " is " + low.getCombinedAddressNumber());
					System.out.println("bad " + "high" + " is " + high.getCombinedAddressNumber());
				}
			} else {
				bHasNumber = true;
				// Both endpoints have a number
				if (low.getAddressNumber() != high.getAddressNumber()) {
					if (bPrintDebug && m_varyingField != 0) {
						System.out.println("bad " + "low" + " is " + low.getCombinedAddressNumber());
						System.out.println("bad " + "high" + " is " + high.getCombinedAddressNumber());
					}
					m_varyingField = VARYING_NUMBER;
					setVaryingNumLow(low.getAddressNumber());
					setVaryingNumHigh(high.getAddressNumber());
				}
				else {
					m_fixedNumber = low.getAddressNumber();
				}
			}
			
			// Process the suffixes of the endpoints
			tmplow = low.getAddressSuffix();
			tmphigh = high.getAddressSuffix();
			if (tmplow == null || tmphigh == null || tmplow.length() == 0 || tmphigh.length() == 0) {
				if (bPrintDebug && ((tmplow != null && tmplow.length() != 0) || (tmphigh != null && tmphigh.length() != 0))) {
					System.out.println("bad " + "low" + " is " + low.getCombinedAddressNumber());
					System.out.println("bad " + "high" + " is " + high.getCombinedAddressNumber());
				}
			} else {
				bHasSuffix = true;
				if (!tmplow.equalsIgnoreCase(tmphigh)) {
					if (bPrintDebug && m_varyingField != 0) {
						System.out.println("bad " + "low" + " is " + low.getCombinedAddressNumber());
						System.out.println("bad " + "high" + " is " + high.getCombinedAddressNumber());
					}
					m_varyingField = VARYING_SUFFIX;
					setVaryingStringLow(tmplow);
					setVaryingStringHigh(tmphigh);
				}
				else {
					m_fixedSuffix = low.getAddressSuffix();// at this point I know that low and high are the same
				}
			}
			
			// Process the suffix number of the endpoints
			if (!low.getSuffixNumberExists() || !high.getSuffixNumberExists()) {
				if (bPrintDebug && (low.getSuffixNumberExists() || high.getSuffixNumberExists())) {
					System.out.println("bad " + "low" + " is " + low.getCombinedAddressNumber());
					System.out.println("bad " + "high" + " is " + high.getCombinedAddressNumber());
				}
			
			} else {
				bHasSuffixNumber = true;
				
				// Both endpoints have a suffix number
				if (low.getSuffixNumber() != high.getSuffixNumber()) {
					if (bPrintDebug && m_varyingField != 0) {
						System.out.println("bad " + "low" + " is " + low.getCombinedAddressNumber());
						System.out.println("bad " + "high" + " is " + high.getCombinedAddressNumber());
					}
					m_varyingField = VARYING_SUFFIX_NUMBER;
					// The suffix number shares m_varyingNumLow/High with the address number, so a
					// range varying in both keeps only the suffix-number bounds.
					setVaryingNumLow(low.getSuffixNumber());
					setVaryingNumHigh(high.getSuffixNumber());
				}
				else {
					m_fixedSuffixNumber = low.getSuffixNumber();
				}
			}
			
			// Process the trailing string of the endpoints
			tmplow = low.getAddressTrailer();
			tmphigh = high.getAddressTrailer();
			
			// Only one endpoint has a fractional trailer, ie: 1 1/2 to 2
			if (low.isFractionalTrailer() && !high.isFractionalTrailer()) {
				setMismatchedFractionalTrailers(true);
				bHasTrailer = true;
				if (bPrintDebug) {
					System.out.println("bad mismatch " + "low" + " is " + low.getCombinedAddressNumber());
					System.out.println("bad mismatch " + "high" + " is " + high.getCombinedAddressNumber());
				}
			} else if (!low.isFractionalTrailer() && high.isFractionalTrailer()) {
				setMismatchedFractionalTrailers(true);
				bHasTrailer = true;
				if (bPrintDebug) {
					System.out.println("bad mismatch " + "low" + " is " + low.getCombinedAddressNumber());
					System.out.println("bad mismatch " + "high" + " is " + high.getCombinedAddressNumber());
				}
			} else if (tmplow == null || tmphigh == null || tmplow.length() == 0 || tmphigh.length() == 0) {
				if (bPrintDebug && ((tmplow != null && tmplow.length() != 0) || (tmphigh != null && tmphigh.length() != 0))) {
					System.out.println("bad " + "low" + " is " + low.getCombinedAddressNumber());
					System.out.println("bad " + "high" + " is " + high.getCombinedAddressNumber());
				}
			} else {
				bHasTrailer = true;
				if (!tmplow.equalsIgnoreCase(tmphigh)) {
					if (bPrintDebug && m_varyingField != 0) {
						System.out.println("bad " + "low" + " is " + low.getCombinedAddressNumber());
						System.out.println("bad " + "high" + " is " + high.getCombinedAddressNumber());
					}
					m_varyingField = VARYING_TRAILER;
					setVaryingStringLow(tmplow);
					setVaryingStringHigh(tmphigh);
				}
				else {
					m_fixedTrailer = low.getAddressTrailer();// at this point I know that low and high are the same
				}
			}
		}
	}

	/*
	 * Sets up a range consisting of a single point.
	 */
	private void setupPointRange(ParsedNumber singleNumber) {
		// A point whose only prefix content is a leading "-" separator is rewritten as a pure
		// number before any flag is set, so the flags below see it with no prefix separator.
		if (singleNumber.getPrefixSeparator() != null && singleNumber.getPrefixSeparator().length() > 0 &&
					(singleNumber.getAddressPrefix() == null || singleNumber.getAddressPrefix().length() == 0) &&
					singleNumber.getPrefixSeparator().charAt(0) == '-') {
			// In this case, we have a prefix separator of - with no prefix. Therefore we also
			// need to make sure that there is an address number(this is the number separator)
			// and no matter what that we are now in a pure numeric case
			singleNumber.setPrefixSeparator(null);
			singleNumber.setAddressNumberExists(true);
			singleNumber.setPureNumeric();
		}
		
		// Low and high are the same object for a point range, so any later change through one
		// endpoint shows through the other.
		m_low = singleNumber;
		m_high = singleNumber;
		bPointRange = true;
		
		if (singleNumber.isHyphenatedNumber()) {
			setIsHyphenated(true);
			// With one number, the unhyphenated low and high values are the same value.
			m_unhyphenatedLowValue = ParsedNumber.computeUnhyphenatedNumber(singleNumber, singleNumber, singleNumber);
			m_unhyphenatedHighValue = m_unhyphenatedLowValue;
		}
		
		// Process the prefix of the point
		String tmp = singleNumber.getAddressPrefix();
		if (tmp != null && tmp.length() != 0) {
			bHasPrefix = true;
			m_fixedPrefix = tmp;
			if (singleNumber.hasPrefixSeparator()) {
				bHasPrefixSeparator = true;
			}
		}
		
		// Process the pure number of the point
		if (singleNumber.getAddressNumberExists()) {
			bHasNumber = true;
			m_fixedNumber = singleNumber.getAddressNumber();
			if (singleNumber.hasNumberSeparator()) {
				bHasNumSeparator = true;
			}
		}
		
		// Process the suffix of the point
		tmp = singleNumber.getAddressSuffix();
		if (tmp != null && tmp.length() != 0) {
			bHasSuffix = true;
			m_fixedSuffix = tmp;
			if (singleNumber.hasSuffixSeparator()) {
				bHasSuffixSeparator = true;
			}
		}
		
		// Process the suffix number of the point
		if (singleNumber.getSuffixNumberExists()) {
			bHasSuffixNumber = true;
			m_fixedSuffixNumber = singleNumber.getSuffixNumber();
		}
		
		// Process the trailer of the point
		tmp = singleNumber.getAddressTrailer();
		if (tmp != null && tmp.length() != 0) {
			bHasTrailer = true;
			m_fixedTrailer = tmp;
			if (singleNumber.hasTrailerSeparator()) {
				bHasTrailerSeparator = true;
			}
		}
		
		// A single-field number holding only a "-" prefix separator gets a number flag with
		// m_fixedNumber still 0. The leading-hyphen rewrite above has nulled that separator when
		// no prefix is present, so this test only sees a "-" it left in place.
		if ((singleNumber.getNumFields() == 1) && (bHasPrefix == false) && (bHasNumber == false) && (bHasSuffix == false) && (bHasSuffixNumber == false) && (bHasTrailer == false) && ("-".equalsIgnoreCase(singleNumber.getPrefixSeparator()))) {
			// A lone hyphen separator field is treated as the address number
			bHasNumber = true;
		}

	}
	
	/**
	 * This scores the number compared to the range.
	 * 
	 * Note: This method puts the query score in the member variable as well.
	 * 
	 * @param queryNum
	 * @return the score of the number against this range
	 */
	public ParsedRangeScore scoreQueryNumber(ParsedNumber queryNum) {
		
		// A null query still produces an invalid score and becomes the stored query score, so
		// computeQueryDistance then returns Long.MAX_VALUE.
		if (queryNum == null) {
			ParsedRangeScore queryScore = new ParsedRangeScore(queryNum);
			queryScore.setValid(false);
			queryScore.setNumberFieldsMatched(0);
			setQueryScore(queryScore);
			return queryScore;
		}
		
		// first we special case the case that we're a point range
		if (bPointRange) {
			return scorePointRangeQueryNumber(queryNum);
		}
		
		int numFieldsMatched = 0;
		
		String tmp, rangeSep, tmpSep;		
		
		ParsedRangeScore queryScore = new ParsedRangeScore(queryNum);
		
		// The two endpoint trailers are passed on so the score can place a query between a
		// fractional and a whole endpoint, as in 1 1/2 to 2.
		if (m_bMismatchedFractionalTrailers) {
			queryScore.setSourceRangeHasMismatchedFractionalTrailers(true);
			queryScore.setLowTrailer(m_low.getAddressTrailer());
			queryScore.setHighTrailer(m_high.getAddressTrailer());
		}
		
		// First score the two hyphenated conditions
		if (queryNum.isHyphenatedNumber()) {
			queryScore.setHyphenated(true);
			queryScore.setUnhyphenatedValue(ParsedNumber.computeUnhyphenatedNumber(queryNum, m_low, m_high));
			
			// A three-field hyphenated query against a plain numeric range is scored only on its
			// unhyphenated value and returns before the field checks.
			if ((!isHyphenated()) && (m_low.isPureNumeric()) && (queryNum.getNumFields() == 3)) {
				// This case is the file non-hyphenated, but user hyphenated, case
				queryScore.setNumVaries(true);
				queryScore.setNumberMatched(true);
				queryScore.setSuffixNumberMatched(true);
				queryScore.setVaryNum(queryScore.getUnhyphenatedValue());
				queryScore.setVaryNumLow(m_low.getAddressNumber());
				queryScore.setVaryNumHigh(m_high.getAddressNumber());
				queryScore.setUseUnhyphenatedValue(true);
				queryScore.setScoringNumber(new ParsedNumber(queryScore.getVaryNum()));  // built from the computed unhyphenated value, not the given number
				queryScore.getScoringNumber().setPureNumeric();
				queryScore.getScoringNumber().setHyphenatedNumber();
				setQueryScore(queryScore);
				return queryScore;
			}
		} else if ((isHyphenated()) && queryNum.isPureNumeric()) {
			// This case is the file hyphenated, but user non-hyphenated, case
			if (bHasPrefix || bHasSuffix || bHasTrailer) {
				// Invalid Case, we need just a number
				queryScore.setValid(false);				
			} else {
				queryScore.setNumVaries(true);
				// We need to parse the unhyphenated value and see if it falls in the range.
				// we must do this by checking if the unhyphenated value is between the unhyphenated low and unhyphenated high values
				ParsedNumber tmpNum = new ParsedNumber(queryNum.getAddressNumber());
				// The bare query is first split into hyphenated form against the range endpoints,
				// then turned back into one unhyphenated value comparable with
				// m_unhyphenatedLowValue and m_unhyphenatedHighValue.
				ParsedNumber.computeHyphenatedNumber(tmpNum, queryNum, m_low, m_high);
				long unhyphenatedScoringNumber = ParsedNumber.computeUnhyphenatedNumber(tmpNum, m_low, m_high);
				queryScore.setNumberMatched(true);
				queryScore.setVaryNum(unhyphenatedScoringNumber);
				queryScore.setVaryNumLow(m_unhyphenatedLowValue);
				queryScore.setVaryNumHigh(m_unhyphenatedHighValue);
				queryScore.setScoringNumber(tmpNum);
			}
			
			setQueryScore(queryScore);
			return queryScore;
		}

		boolean bRemovePrefixSep = false;
		
		// Second we process the case of the prefix: we have three cases
		// 1. Both range and number have prefixes
		// 2. Range has no prefix but number does
		// 3. Number has no prefix but range does
		tmp = queryNum.getAddressPrefix();
		if (tmp != null && tmp.length() != 0) {
			if (!bHasPrefix) {
				// Case 2: We have found a prefix when the range has none
				// In this case we have to check if a suffix shift has occurred.
				// One way we know that this has occurred is when the range has a
				// suffix, but the number does not.
				String suf = queryNum.getAddressSuffix();
				// A query prefix against a range with a suffix but no prefix is read as the suffix
				// written in front, and the scoring number is rewritten to move it.
				if (bHasSuffix && (suf == null || suf.length() == 0)) {
					if (m_varyingField == VARYING_SUFFIX) {
						queryScore.setPrefixMatched(true);
						queryScore.setStringVaries(true);
						queryScore.setVaryString(tmp);
						queryScore.setVaryStringLow(getVaryingStringLow());
						queryScore.setVaryStringHigh(getVaryingStringHigh());
						queryScore.setCheckSwappedPrefix(true);
						// suf is empty or null on this path, so the scoring number ends up with
						// that empty prefix and no suffix.
						queryScore.getScoringNumber().setAddressPrefix(suf);
						queryScore.getScoringNumber().setAddressSuffix(null);
					} else if (tmp.equalsIgnoreCase(m_fixedSuffix)) {
						// We want to allow this number but then prioritize all pure numeric hits, skipping
						// ones that are swapped
						queryScore.setCheckSwappedPrefix(true);
						numFieldsMatched++;
						queryScore.setPrefixMatched(true);
						queryScore.getScoringNumber().setAddressPrefix(suf);
						queryScore.getScoringNumber().setAddressSuffix(null);

					}
				} else {
					queryScore.setValid(false);
				}
			} else {
				// Case 1: Both have prefixes
				if (m_varyingField == VARYING_PREFIX) {
					// The range varies in the prefix, it's considered a match at this point
					queryScore.setStringVaries(true);
					queryScore.setVaryString(tmp);
					queryScore.setVaryStringLow(getVaryingStringLow());
					queryScore.setVaryStringHigh(getVaryingStringHigh());
					queryScore.setPrefixMatched(true);
				}
				else if (m_fixedPrefix != null && !m_fixedPrefix.equalsIgnoreCase(tmp)) {
					queryScore.setValid(false);
				} else {
					// The prefix's match
					queryScore.setPrefixMatched(true);
					numFieldsMatched++;
				}
			}
		} else { // Case 3
			// The number didn't have a prefix
			if (bHasPrefix) { // Set an absent string if possible
				// A missing prefix is allowed only when the query has exactly one field fewer than
				// the low endpoint; the absent prefix is then recorded on the score.
				if (!setAbsentStringForParsedRangeScore(queryScore, queryNum, true)) {
					queryScore.setValid(false);
				}
			} 
		}
		
		// Third we process the case of the number : We have three cases
		// 1. Both range and number have numbers
		// 2. Range has no number but number does
		// 3. Number has no number but range does
		if (queryNum.getAddressNumberExists()) {
			// A zero number with no query prefix separator, against a range whose high endpoint
			// has a "-" prefix separator, is taken as the hyphen, and bRemovePrefixSep stops that
			// separator from being copied onto the scoring number later.
			// queryNum.getPrefixSeparator() is dereferenced without a null check on this path.
			if (!bHasNumber && 
					((queryNum.getAddressNumber() == 0) && (queryNum.getPrefixSeparator().length() == 0) && (m_high.getPrefixSeparator().equals("-")))) {
				//We match this case addressnumber, we assume it's the hyphenation separator
				bRemovePrefixSep = true;
				queryScore.setNumberMatched(true);
			} else if (!bHasNumber) {
				queryScore.setValid(false);
			} else {
				// Case 1: Both have numbers
				if (m_varyingField == VARYING_NUMBER) {
					// The range varies in the number, it's considered a match at this point
					queryScore.setNumberMatched(true);
					queryScore.setNumVaries(true);
					queryScore.setVaryNum(queryNum.getAddressNumber());
					queryScore.setVaryNumLow(getVaryingNumLow());
					queryScore.setVaryNumHigh(getVaryingNumHigh());
				} else if (m_fixedNumber != queryNum.getAddressNumber()) {
					queryScore.setValid(false);
				} else {
					// The number's match
					queryScore.setNumberMatched(true);
					numFieldsMatched++;
				}
			}
		} else {
			if (bHasNumber) {
				queryScore.setValid(false);
			}
		}
		
		// Fourth we process the case of the suffix: We have three cases
		// 1. Both range and number have suffixes
		// 2. Range has no suffix but number does
		// 3. Number has no suffix but range does
		tmp = queryNum.getAddressSuffix();
		if (tmp != null && tmp.length() != 0) {
			if (!bHasSuffix) {
				// Case 2: We have found a suffix when the range has none
				if (bHasSuffixNumber || bHasTrailer) {
					// Invalid Case
					queryScore.setValid(false);
				}
				else {
					// This let's any number with a suffix through, and narrows it down in the score
					queryScore.setAddsSuffix(true);
					queryScore.setAddedString(tmp);
				}
			} else {
				// Case 1: Both have suffixes
				if (m_varyingField == VARYING_SUFFIX) {
					// The range varies in the suffix, it's considered a match at this point
					// Ie: 101 A to 101 Z would match
					queryScore.setSuffixMatched(true);
					queryScore.setStringVaries(true);
					queryScore.setVaryString(tmp);
					queryScore.setVaryStringLow(getVaryingStringLow());
					queryScore.setVaryStringHigh(getVaryingStringHigh());
				}
				else if (m_fixedSuffix == null) {
					queryScore.setValid(false);
				}
				else if (!m_fixedSuffix.equalsIgnoreCase(tmp)) {
					// a suffix one character longer than the range's is only tolerated
					// when it starts with the range's suffix
					if (tmp.length() == m_fixedSuffix.length() + 1) {
						if (isPointRange()) {
							queryScore.setValid(false);
						}
						else if (!tmp.startsWith(m_fixedSuffix)) {
							queryScore.setValid(false);
						}
					} else {
						queryScore.setValid(false);
					}
				} else {
					// The suffixes match
					queryScore.setSuffixMatched(true);
					numFieldsMatched++;
				}
			}
		} else {
			// The number didn't have a suffix
			if (bHasSuffix) {
				if (!setAbsentStringForParsedRangeScore(queryScore, queryNum, false)) {
					// A swapped prefix from the prefix step already holds the range suffix, so its
					// missing suffix does not invalidate.
					if (!queryScore.isCheckSwappedPrefix()) {
						queryScore.setValid(false);
					}
				}
			}
		}
		
		// Fifth we process the case of the suffix number: we have three cases
		// 1. Both range and number have suffix numbers
		// 2. Range has no suffix number but number does
		// 3. Number has no suffix number but range does
		if (queryNum.getSuffixNumberExists()) {
			if (!bHasSuffixNumber) {
				// Case 2: only a hyphenated query against a non-hyphenated, pure numeric range can match
				if ((!isHyphenated()) && (queryScore.isHyphenated())) {
					if (m_low.isPureNumeric() && m_high.isPureNumeric()) {

						String prefix = queryNum.getAddressPrefix();
						String trailer = queryNum.getAddressTrailer();
						
						// also the initial prefix and trailer has to be blank
						if ((queryScore.isAddsSuffix() == false) && (prefix == null || prefix.length() == 0) && (trailer == null || trailer.length() == 0)) {
							queryScore.setUseUnhyphenatedValue(true);
						} else {
							queryScore.setValid(false);
						}
					} else {
						queryScore.setValid(false);
					}				
				} else {
					queryScore.setValid(false);
				}
			} else {
				// Case 1
				if (m_varyingField == VARYING_SUFFIX_NUMBER) {
					// Range varies in suffix number, match
					queryScore.setSuffixNumberMatched(true);
					queryScore.setNumVaries(true);
					queryScore.setVaryNum(queryNum.getSuffixNumber());
					queryScore.setVaryNumLow(getVaryingNumLow());
					queryScore.setVaryNumHigh(getVaryingNumHigh());
				}
				else if (m_fixedSuffixNumber != queryNum.getSuffixNumber()) {
					queryScore.setValid(false);
				}
				else {
					// The suffix numbers match
					queryScore.setSuffixNumberMatched(true);
					numFieldsMatched++;
				}
			}
		} else {
			// The number doesn't have a suffix number
			if (bHasSuffixNumber) {
				queryScore.setValid(false);
			}
		}
		
		// Sixth we process the case of the trailing string: we have three cases
		// 1. Both range and number have trailers
		// 2. Range has no trailer but number does
		// 3. Number has no trailer but range does
		tmp = queryNum.getAddressTrailer();
		if (tmp != null && tmp.length() != 0) {
			// The fraction flag is set before the range checks so it survives even when the
			// trailer is then rejected.
			if (queryNum.isFractionalTrailer()) {
				queryScore.setHasTrailingFraction(true);
			}
			if (!bHasTrailer) {
				// Case 2: We have found a trailer when the range has none
					// This let's any number with a trailer through, and narrows it down in the score
					queryScore.setAddsTrailer(true);
					queryScore.setAddedString(tmp);
			} else {
				// Case 1: Both have trailers
				if (m_varyingField == VARYING_TRAILER) {
					// The range varies in the trailer, it's considered a match at this point
					// Ie: 101 A to 101 Z would match
					queryScore.setTrailerMatched(true);
					queryScore.setStringVaries(true);
					queryScore.setVaryString(tmp);
					queryScore.setVaryStringLow(getVaryingStringLow());
					queryScore.setVaryStringHigh(getVaryingStringHigh());
				}
				else if (!m_bMismatchedFractionalTrailers && !m_fixedTrailer.equalsIgnoreCase(tmp)) {
					queryScore.setValid(false);
				} else {
					// The trailers match
					queryScore.setTrailerMatched(true);
					numFieldsMatched++;
				}
			}
		} else {
			// The number does not have a trailer
			if (bHasTrailer && !isMismatchedFractionalTrailers()) {
				queryScore.setValid(false);
			}
		}
		
		// Validity is settled here; the separator checks below only add matched fields or patch
		// the scoring number.
		queryScore.checkValid();
		
		// Seventh: We Check the separators of the query and the range.
		// A matching separator counts as a matched field; otherwise the scoring
		// number may take the range's separator.
		
		// Prefix separator check
		tmpSep = queryNum.getPrefixSeparator();
		// Separators are compared against the low endpoint only, and case-sensitively, unlike the
		// value fields.
		rangeSep = m_low.getPrefixSeparator();
		
		if (tmpSep != null && tmpSep.length() != 0) {
			if (tmpSep.equals(rangeSep)) {
				numFieldsMatched++;
			} else if (rangeSep == null || rangeSep.length() == 0) {
				queryScore.getScoringNumber().setPrefixSeparator(rangeSep);
			}
		} else if (rangeSep != null && rangeSep.length() != 0) {
			if (!bRemovePrefixSep) {
				// if there isn't a separator on the number
				// and there is a separator on the range, then that gets used
				queryScore.getScoringNumber().setPrefixSeparator(rangeSep);
			}
		}
		
		// Suffix separator check
		tmpSep = queryNum.getSuffixSeparator();
		rangeSep = m_low.getSuffixSeparator();
		
		if (tmpSep != null && tmpSep.length() != 0) {
			if (tmpSep.equals(rangeSep)) {
				numFieldsMatched++;
			} else if (rangeSep == null || rangeSep.length() == 0) {
				queryScore.getScoringNumber().setSuffixSeparator(rangeSep);
			}
		} else if (rangeSep != null && rangeSep.length() != 0) {
			queryScore.getScoringNumber().setSuffixSeparator(rangeSep);
		}
		
		// Number separator check
		tmpSep = queryNum.getNumberSeparator();
		rangeSep = m_low.getNumberSeparator();
		
		if (tmpSep != null && tmpSep.length() != 0) {
			if (tmpSep.equals(rangeSep)) {
				numFieldsMatched++;
			} else if (rangeSep == null || rangeSep.length() == 0) {
				queryScore.getScoringNumber().setNumberSeparator(rangeSep);
			}
		} else if (rangeSep != null && rangeSep.length() != 0) {
			queryScore.getScoringNumber().setNumberSeparator(rangeSep);
		}
		
		// Trailer separator check
		tmpSep = queryNum.getTrailerSeparator();
		rangeSep = m_low.getTrailerSeparator();
		
		if (tmpSep != null && tmpSep.length() != 0) {
			if (tmpSep.equals(rangeSep)) {
				numFieldsMatched++;
			} else if (rangeSep == null || rangeSep.length() == 0) {
				queryScore.getScoringNumber().setTrailerSeparator(rangeSep);
			}
		} else if (rangeSep != null && rangeSep.length() != 0) {
			queryScore.getScoringNumber().setTrailerSeparator(rangeSep);
		}
		
		// numFieldsMatched counts only exact fixed matches and equal separators; varying fields
		// match without adding to it.
		queryScore.setNumberFieldsMatched(numFieldsMatched);		
		
		setQueryScore(queryScore);
		return queryScore;
	}

	
	/**
	 * Scores a query against a one-number range: an exact or same pure number matches, and
	 * otherwise up to one field may differ in value or presence, with a few named exceptions.
	 */
	protected ParsedRangeScore scorePointRangeQueryNumber(ParsedNumber queryNumber) {
		ParsedRangeScore score = new ParsedRangeScore(queryNumber);
		score.setSourcePointRange(true);
		
		if (queryNumber.isFractionalTrailer()) {
			score.setHasTrailingFraction(true);
		}
		
		ParsedNumber low = getLowEndpoint();
		// ParsedNumber.equals decides exact matches here, so every flag is copied from the point
		// itself.
		if (low.equals(queryNumber)) { // exact match
			score.setValid(true);
			// No changes necessary to just the base query number
			score.setNumberFieldsMatched(low.getNumFields());
			score.setNumberMatched(low.getAddressNumberExists());
			score.setPrefixMatched(low.hasAddressPrefix());
			score.setSuffixMatched(low.hasAddressSuffix());
			score.setSuffixNumberMatched(low.getSuffixNumberExists());
			score.setTrailerMatched(low.hasAddressTrailer());
			score.setHyphenated(low.isHyphenatedNumber());
			setQueryScore(score);
			return score;
		}
		
		// Look for pure numeric.
		if (low.isPureNumeric() && queryNumber.isPureNumeric()) {
			if (low.getAddressNumber() == queryNumber.getAddressNumber()) {
				score.setValid(true);
				score.setNumberFieldsMatched(low.getNumFields());
				score.setNumberMatched(low.getAddressNumberExists());
				score.setPrefixMatched(low.hasAddressPrefix());
				score.setSuffixMatched(low.hasAddressSuffix());
				score.setSuffixNumberMatched(low.getSuffixNumberExists());
				score.setTrailerMatched(low.hasAddressTrailer());
				score.setHyphenated(low.isHyphenatedNumber());
				setQueryScore(score);
				return score;
			} else { // the numbers are different
				score.setValid(true);
				score.setNumVaries(true);
				score.setVaryNumHigh(low.getAddressNumber());
				score.setVaryNumLow(low.getAddressNumber());
				score.setVaryNum(queryNumber.getAddressNumber());
				setQueryScore(score);
				return score;
			}
		}
		
		// hyphenation checks
		
		if (queryNumber.isHyphenatedNumber()) {
			score.setHyphenated(true);
			score.setUnhyphenatedValue(ParsedNumber.computeUnhyphenatedNumber(queryNumber, m_low, m_high));
			
			if ((!isHyphenated()) && (m_low.isPureNumeric()) && (queryNumber.getNumFields() == 3)) {
				// This case is the file non-hyphenated, but user hyphenated, case
				score.setNumVaries(true);
				score.setNumberMatched(true);
				score.setSuffixNumberMatched(true);
				score.setVaryNum(score.getUnhyphenatedValue());
				score.setVaryNumLow(m_low.getAddressNumber());
				score.setVaryNumHigh(m_high.getAddressNumber());
				score.setUseUnhyphenatedValue(true);
				score.setScoringNumber(new ParsedNumber(score.getVaryNum()));
				score.getScoringNumber().setPureNumeric();
				score.getScoringNumber().setHyphenatedNumber();
				setQueryScore(score);
				return score;
			}
		} else if ((isHyphenated()) && queryNumber.isPureNumeric()) {
			// This case is the file hyphenated, but user non-hyphenated, case
			if (bHasPrefix || bHasSuffix || bHasTrailer) {
				// Invalid Case, we need just a number
				score.setValid(false);				
			} else {
				score.setNumVaries(true);
				// We need to parse the unhyphenated value and see if it falls in the range.
				// we must do this by checking if the unhyphenated value is between the unhyphenated low and unhyphenated high values
				ParsedNumber tmpNum = new ParsedNumber(queryNumber.getAddressNumber());
				ParsedNumber.computeHyphenatedNumber(tmpNum, queryNumber, m_low, m_high);
				long unhyphenatedScoringNumber = ParsedNumber.computeUnhyphenatedNumber(tmpNum, m_low, m_high);
				score.setNumberMatched(true);
				score.setVaryNum(unhyphenatedScoringNumber);
				score.setVaryNumLow(m_unhyphenatedLowValue);
				score.setVaryNumHigh(m_unhyphenatedHighValue);
				score.setScoringNumber(tmpNum);
			}
			
			setQueryScore(score);
			return score;
		}
				
		// A field is invalid when exactly one of the point and the query has it
		boolean bValidPrefix = true, bValidNumber = true, bValidSuffixNumber = true, bValidSuffix = true, bValidTrailer = true;
		int invalidFieldCount = 0;
		// XOR flags a field as invalid when exactly one of the point and the query has it; fields
		// both lack stay valid.
		if (bHasNumber ^ queryNumber.getAddressNumberExists()) {
			bValidNumber = false;
			invalidFieldCount++;
		}
		if (bHasSuffixNumber ^ queryNumber.getSuffixNumberExists()) {
			bValidSuffixNumber = false;
			invalidFieldCount++;
		}
		if (bHasPrefix ^ queryNumber.hasAddressPrefix()) {
			bValidPrefix = false;
			invalidFieldCount++;
		}
		if (bHasSuffix ^ queryNumber.hasAddressSuffix()) {
			bValidSuffix = false;
			invalidFieldCount++;
		}
		if (bHasTrailer ^ queryNumber.hasAddressTrailer()) {
			bValidTrailer = false;
			invalidFieldCount++;
		}

		boolean bMatchedPrefix = true, bMatchedAddressNumber = true, bMatchedSuffixNumber = true, bMatchedSuffix = true, bMatchedTrailer = true;
		boolean bMatchedPrefixSep = true, bMatchedNumberSep = true, bMatchedSuffixSep = true, bMatchedTrailerSep = true;
		boolean bValidPrefixSep = true, bValidNumberSep = true, bValidSuffixSep = true, bValidTrailerSep = true;
		
		// the same check for the separators
		if (bHasNumSeparator ^ queryNumber.hasNumberSeparator()) {
			bValidNumberSep = false;
			invalidFieldCount++;
		}
		if (bHasPrefixSeparator ^ queryNumber.hasPrefixSeparator()) {
			bValidPrefixSep = false;
			invalidFieldCount++;
		}
		if (bHasSuffixSeparator ^ queryNumber.hasSuffixSeparator()) {
			bValidSuffixSep = false;
			invalidFieldCount++;
		}
		if (bHasTrailerSeparator ^ queryNumber.hasTrailerSeparator()) {
			bValidTrailerSep = false;
			invalidFieldCount++;
		}

		/*
		 *  Now we count the fields present in both whose values differ, and decide validity
		 *  from the number of invalid and differing fields.
		 */
		int numberFieldsmatched = 0;
		boolean SepNotValid = (!bValidNumberSep || !bValidPrefixSep || !bValidSuffixSep || !bValidTrailerSep);
		int fieldsNotMatchedCount = 0;
		
		// we check for numbers matching.  
		// If they don't match, this get's noted, but we still fall through.
		if (low.getAddressNumber() != queryNumber.getAddressNumber()) {
			bMatchedAddressNumber = false;
			fieldsNotMatchedCount++;
		}
		if (low.getSuffixNumber() != queryNumber.getSuffixNumber()) {
			bMatchedSuffixNumber = false;
			fieldsNotMatchedCount++;
		}
		
		// StringUtils handles null strings in these compares
		if ((bHasPrefix) && bValidPrefix) {
			if (!StringUtils.equalsIgnoreCase(low.getAddressPrefix(), queryNumber.getAddressPrefix())) {
				bMatchedPrefix = false;
				fieldsNotMatchedCount++;
			}
		}
		
		if ((bHasPrefixSeparator) && bValidPrefixSep) {
			if (!StringUtils.equals(low.getPrefixSeparator(), queryNumber.getPrefixSeparator())) {
				bMatchedPrefixSep = false;
				fieldsNotMatchedCount++;
			}
		}

		if ((bHasSuffix) && bValidSuffix) {
			if (!StringUtils.equalsIgnoreCase(low.getAddressSuffix(), queryNumber.getAddressSuffix())) {
				bMatchedSuffix = false;
				fieldsNotMatchedCount++;
			}
		}

		if ((bHasSuffixSeparator) && bValidSuffixSep) {
			if (!StringUtils.equals(low.getSuffixSeparator(), queryNumber.getSuffixSeparator())) {
				bMatchedSuffixSep = false;
				fieldsNotMatchedCount++;
			}
		}

		if ((bHasTrailer) && bValidTrailer) {
			if (!StringUtils.equalsIgnoreCase(low.getAddressTrailer(), queryNumber.getAddressTrailer())) {
				bMatchedTrailer = false;
				fieldsNotMatchedCount++;
			}
		}
		
		if ((bHasTrailerSeparator) && bValidTrailerSep) {
			if (!StringUtils.equals(low.getTrailerSeparator(), queryNumber.getTrailerSeparator())) {
				bMatchedTrailerSep = false;
				fieldsNotMatchedCount++;
			}
		}
		
		// now for pure case, if one field's not matched, we match and we just flag that one field.
		if (invalidFieldCount == 0) {
			
			if (fieldsNotMatchedCount != 0) {
				if (fieldsNotMatchedCount == 1) {
					if (!bMatchedAddressNumber) {
						score.setVaryNum(queryNumber.getAddressNumber());
						score.setVaryNumLow(low.getAddressNumber());
						score.setVaryNumHigh(low.getAddressNumber());
						score.setNumVaries(true);
					} else if (!bMatchedSuffixNumber) {
						score.setVaryNum(queryNumber.getSuffixNumber());
						score.setVaryNumLow(low.getSuffixNumber());
						score.setVaryNumHigh(low.getSuffixNumber());
						score.setNumVaries(true);					
					} else if (!bMatchedPrefix) {
						score.setVaryString(queryNumber.getAddressPrefix());
						score.setVaryStringLow(low.getAddressPrefix());
						score.setVaryStringHigh(low.getAddressPrefix());
						score.setStringVaries(true);					
					} else if (!bMatchedSuffix) {
						score.setVaryString(queryNumber.getAddressSuffix());
						score.setVaryStringLow(low.getAddressSuffix());
						score.setVaryStringHigh(low.getAddressSuffix());
						score.setStringVaries(true);					
					} else if (!bMatchedTrailer) {
						score.setVaryString(queryNumber.getAddressTrailer());
						score.setVaryStringLow(low.getAddressTrailer());
						score.setVaryStringHigh(low.getAddressTrailer());
						score.setStringVaries(true);					
					}
					
					// the default if it doesn't hit the conditions above is: nothing varies.
					// only the separators don't match.
					// this should still be considered a match at this stage, so long as we add the true
					// match variables as true
					if (bMatchedAddressNumber) {
						score.setNumberMatched(true);
						numberFieldsmatched++;
					}
					
					setQueryScore(score);
					score.setNumberFieldsMatched(numberFieldsmatched);
					return score;
					
				} else {
					score.setValid(false);
					setQueryScore(score);
					return score;
				}
			}
			
		} else if (invalidFieldCount == 1 || ((invalidFieldCount == 2) && ( SepNotValid ))) {
			if (fieldsNotMatchedCount == 0) {
				// two invalid fields are tolerated when the query has a number separator
				boolean bInvalid2OK = false;
				if (invalidFieldCount == 2 && queryNumber.hasNumberSeparator()) {
					bInvalid2OK = true;
				}
				// A point with a suffix, suffix number or trailer, or one where suffix presence
				// agrees, cannot take an added suffix, so the query's extra part must be explained
				// by the cases below.
				if ((invalidFieldCount != 1 && !bInvalid2OK) || bHasSuffixNumber || bHasTrailer || bValidSuffix || bHasSuffix) {
					if (!bValidTrailer && !bHasTrailer) {
						// The query adds a trailer to the point
						score.setAddsTrailer(true);
						score.setAddedString(queryNumber.getAddressTrailer());
						setQueryScore(score);
					} else if (invalidFieldCount == 1 && !StringUtils.equals(low.getNumberSeparator(), queryNumber.getNumberSeparator())) {
						if (bHasNumSeparator) {
							// This writes the low endpoint's number separator into the number
							// separator slot.
							score.getScoringNumber().setNumberSeparator(low.getNumberSeparator());
							score.getScoringNumber().setNumFields(low.getNumFields());
							score.setNumberMatched(true);
						} else {
							score.getScoringNumber().setNumberSeparator(low.getNumberSeparator());
							score.getScoringNumber().setNumFields(low.getNumFields());
							score.setNumberMatched(true);
						}
					} else if (invalidFieldCount == 1 && !StringUtils.equals(low.getPrefixSeparator(), queryNumber.getPrefixSeparator())) {
						if (bHasPrefixSeparator) {
							score.getScoringNumber().setPrefixSeparator(low.getPrefixSeparator());
							score.getScoringNumber().setNumFields(low.getNumFields());
							score.setPrefixMatched(true);
						} else {
							score.getScoringNumber().setPrefixSeparator(null);
							score.getScoringNumber().setNumFields(low.getNumFields());
							score.setPrefixMatched(true);
						}
					} else if (invalidFieldCount == 1 && !StringUtils.equals(low.getSuffixSeparator(), queryNumber.getSuffixSeparator())) {
						if (bHasSuffixSeparator) {
							score.getScoringNumber().setSuffixSeparator(low.getSuffixSeparator());
							score.getScoringNumber().setNumFields(low.getNumFields());
							score.setSuffixMatched(true);
						} else {
							score.getScoringNumber().setSuffixSeparator(null);
							score.getScoringNumber().setNumFields(low.getNumFields());
							score.setSuffixMatched(true);
						}
					} else if (invalidFieldCount == 1 && (!bValidPrefix || !bValidSuffix)) {
						// The query lacks the prefix or suffix of the point
						if (setAbsentStringForParsedRangeScore(score, queryNumber, !bValidPrefix)) {
							if (score.isPrefixAbsentFromInputNumber()) {
								bMatchedPrefix = false;
							}
							if (score.isSuffixAbsentFromInputNumber()) {
								bMatchedSuffix = false;
							}
						} else {
							score.setValid(false);
						}
					} else {
						score.setValid(false);
					}
				} else {
					// The query adds a suffix to the point
					score.setAddsSuffix(true);
					score.setAddedString(queryNumber.getAddressSuffix());
					setQueryScore(score);
					// The second invalid field is a separator, so one extra matched field is added
					// for it.
					if (invalidFieldCount == 2) {
						numberFieldsmatched++;
					}
				}
			} else {
				score.setValid(false);
			}

		} else if (invalidFieldCount == 2) {
			// Two invalid fields are accepted only as a prefix/suffix swap, e.g. point "12 B" and
			// query "B 12".
			if (bValidPrefix || bValidSuffix) { // only a prefix and suffix both invalid can be a swap
				score.setValid(false);
			} else {
				// here we've got the case of the suffix/prefix swap.
				if (!bHasSuffix || !queryNumber.hasAddressPrefix()) {
					score.setValid(false);
				} else {
					if (StringUtils.equalsIgnoreCase(low.getAddressSuffix(), queryNumber.getAddressPrefix())) {
						// at this point we need to add back in the suffix info.
						if (fieldsNotMatchedCount == 0) {
							score.setCheckSwappedPrefix(true);
							score.getScoringNumber().setAddressSuffix(score.getScoringNumber().getAddressPrefix());
							score.getScoringNumber().setAddressPrefix(null);
						} else if (fieldsNotMatchedCount == 1) {
							if (!bMatchedAddressNumber) {
								score.setVaryNum(queryNumber.getAddressNumber());
								score.setVaryNumLow(low.getAddressNumber());
								score.setVaryNumHigh(low.getAddressNumber());
								score.setNumVaries(true);
							} else if (!bMatchedSuffixNumber) {
								score.setVaryNum(queryNumber.getSuffixNumber());
								score.setVaryNumLow(low.getSuffixNumber());
								score.setVaryNumHigh(low.getSuffixNumber());
								score.setNumVaries(true);					
							} else if (!bMatchedPrefix) {
								score.setVaryString(queryNumber.getAddressPrefix());
								score.setVaryStringLow(low.getAddressPrefix());
								score.setVaryStringHigh(low.getAddressPrefix());
								score.setStringVaries(true);					
							} else if (!bMatchedSuffix) {
								score.setVaryString(queryNumber.getAddressSuffix());
								score.setVaryStringLow(low.getAddressSuffix());
								score.setVaryStringHigh(low.getAddressSuffix());
								score.setStringVaries(true);					
							} else if (!bMatchedTrailer) {
								score.setVaryString(queryNumber.getAddressTrailer());
								score.setVaryStringLow(low.getAddressTrailer());
								score.setVaryStringHigh(low.getAddressTrailer());
								score.setStringVaries(true);					
							}
						} else {
							score.setValid(false);
						}
					}
					else {
						// A swapped string that differs from the point's suffix is scored as a
						// varying suffix and returns at once with only the number counted.
						if (fieldsNotMatchedCount == 0) {
							score.setCheckSwappedPrefix(true);
							score.getScoringNumber().setAddressSuffix(score.getScoringNumber().getAddressPrefix());
							score.getScoringNumber().setAddressPrefix(null);
							score.setVaryString(score.getScoringNumber().getAddressSuffix());
							score.setVaryStringLow(low.getAddressSuffix());
							score.setVaryStringHigh(low.getAddressSuffix());
							score.setStringVaries(true);					
							if (bMatchedAddressNumber) {
								score.setNumberMatched(true);
								numberFieldsmatched++;
							}
							
							setQueryScore(score);
							score.setNumberFieldsMatched(numberFieldsmatched);
							return score;
							
						} else {
							score.setValid(false);
						}
					}
				}
			}
			
		} else { // too many invalid fields
			score.setValid(false);
		}
		
		// now we've done all the conditions for valid cases above, so we can check to see if these fields matched
		if (bMatchedAddressNumber && bHasNumber) {
			score.setNumberMatched(true);
			numberFieldsmatched++;
		}
		if (bMatchedPrefix && bHasPrefix) {
			score.setPrefixMatched(true);
			numberFieldsmatched++;
		}
		if (bMatchedSuffix && bHasSuffix) {
			score.setSuffixMatched(true);
			numberFieldsmatched++;
		}
		if (bMatchedSuffixNumber && bHasSuffixNumber) {
			score.setSuffixNumberMatched(true);
			numberFieldsmatched++;
		}
		if (bMatchedTrailer && bHasTrailer) {
			score.setTrailerMatched(true);
			numberFieldsmatched++;
		}		
		
		// The score is kept as the query score whether valid or not.
		setQueryScore(score);
		
		score.setNumberFieldsMatched(numberFieldsmatched);
		return score;
	}
	
	public ParsedNumber getLowEndpoint() {
		return m_low;
	}
	
	public ParsedNumber getHighEndpoint() {
		return m_high;
	}
	
	public boolean isPointRange() {
		return bPointRange;
	}

	public boolean isHasPrefix() {
		return bHasPrefix;
	}

	public boolean isHasNumber() {
		return bHasNumber;
	}

	public boolean isHasSuffix() {
		return bHasSuffix;
	}

	public boolean isHasSuffixNumber() {
		return bHasSuffixNumber;
	}

	public boolean isHasTrailer() {
		return bHasTrailer;
	}

	public int getVaryingField() {
		return m_varyingField;
	}

	public String getVaryingStringLow() {
		return m_varyingStringLow;
	}

	public void setVaryingStringLow(String m_varyingStringLow) {
		this.m_varyingStringLow = m_varyingStringLow;
	}

	public String getVaryingStringHigh() {
		return m_varyingStringHigh;
	}

	public void setVaryingStringHigh(String m_varyingStringHigh) {
		this.m_varyingStringHigh = m_varyingStringHigh;
	}

	public long getVaryingNumLow() {
		return m_varyingNumLow;
	}

	public void setVaryingNumLow(long m_varyingNumLow) {
		this.m_varyingNumLow = m_varyingNumLow;
	}

	public long getVaryingNumHigh() {
		return m_varyingNumHigh;
	}

	public void setVaryingNumHigh(long m_varyingNumHigh) {
		this.m_varyingNumHigh = m_varyingNumHigh;
	}

	public boolean isMismatchedFractionalTrailers() {
		return m_bMismatchedFractionalTrailers;
	}

	public void setMismatchedFractionalTrailers(boolean m_bMismatchedFractionalTrailers) {
		this.m_bMismatchedFractionalTrailers = m_bMismatchedFractionalTrailers;
	}

	public boolean isHyphenated() {
		return bIsHyphenated;
	}

	public void setIsHyphenated(boolean bIsHyphenated) {
		this.bIsHyphenated = bIsHyphenated;
	}
	
	public long computeQueryDistance(ParsedNumber input) {
		return computeQueryDistance(input, true, true);
	}
	
	/**
	 * Distance from the last stored query score: Long.MAX_VALUE when invalid, 0 when in range;
	 * otherwise the larger of the chosen endpoint offset and the fixed-field offset.
	 */
	public long computeQueryDistance(ParsedNumber input, boolean bFromLow, boolean bFromHigh) {
		if (getQueryScore() == null || !getQueryScore().isValid()) {
			// This is the "we failed test" case
			return Long.MAX_VALUE;
		}
		else if (getQueryScore().isInRange()) {
			// Inside range... a hit
			return 0;
		} else {
			
			long lowOffset = 0;
			long highOffset = 0;
			
			int field = this.getVaryingField();
			
			long offsetFixed = 0;
			
			int smallestOffset = 1;
			int numericOffset = 0;

			// distance in the fixed fields of the range
			if (m_fixedPrefix != null && input.getAddressPrefix() != null) {
				offsetFixed = m_fixedPrefix.compareTo(input.getAddressPrefix());
			}

			// Each fixed field overwrites offsetFixed, so only the last one present on both sides
			// counts, and a 0 number is treated as absent.
			if (m_fixedNumber != 0 && input.getAddressNumber() != 0) {
				offsetFixed = m_fixedNumber - input.getAddressNumber();
			}

			if (m_fixedSuffix != null && input.getAddressSuffix() != null) {
				offsetFixed = m_fixedSuffix.compareTo(input.getAddressSuffix());
			}

			if (m_fixedSuffixNumber != 0 && input.getSuffixNumber() != 0) {
				offsetFixed = m_fixedSuffixNumber - input.getSuffixNumber();
			}

			if (m_fixedTrailer != null && input.getAddressTrailer() != null) {
				offsetFixed = m_fixedTrailer.compareTo(input.getAddressTrailer());
			}

			switch (field) {
			
			// no varying field: use what varies in the score
			case 0:
				if (getQueryScore().isNumVaries()) {
					lowOffset = (getQueryScore().getVaryNumLow() - getQueryScore().getVaryNum()) / smallestOffset;
					highOffset = (getQueryScore().getVaryNumHigh() - getQueryScore().getVaryNum()) / smallestOffset;
				} else if (getQueryScore().isStringVaries()) {
					lowOffset = getQueryScore().getVaryStringLow().compareTo(getQueryScore().getVaryString());
					highOffset = getQueryScore().getVaryStringHigh().compareTo(getQueryScore().getVaryString());
				} else {
					if (offsetFixed == 0) {
						return 0;
					}
				}
				break;
				
			case VARYING_PREFIX:
				lowOffset = m_low.getAddressPrefix().compareTo(input.getAddressPrefix());
				highOffset = m_high.getAddressPrefix().compareTo(input.getAddressPrefix());
				break;
				
			case VARYING_NUMBER:

				lowOffset = (m_low.getAddressNumber() - input.getAddressNumber()) / smallestOffset;
				highOffset = (m_high.getAddressNumber() - input.getAddressNumber()) / smallestOffset;
				
				// When the number equals the high end, any added suffix or trailer decides the
				// distance, and a fractional trailer counts as 1.
				if (highOffset == numericOffset) {
					if (getQueryScore().isAddsSuffix()) {
						// The empty string is compared against the suffix, so a one-letter suffix
						// such as "A" gives a negative value whose size is that string's length,
						// here 1 once the sign is removed.
						highOffset = "".compareTo(input.getAddressSuffix());
					}
					else if (getQueryScore().isAddsTrailer()) {
						if (input.isFractionalTrailer()) {
							highOffset = 1;
						} else {
							highOffset = "".compareTo(input.getAddressTrailer());
						}
					}
				}
				break;
				
			case VARYING_SUFFIX:
				lowOffset = m_low.getAddressSuffix().compareTo(input.getAddressSuffix());
				highOffset = m_high.getAddressSuffix().compareTo(input.getAddressSuffix());
				break;
				
			case VARYING_SUFFIX_NUMBER:
				lowOffset = (m_low.getSuffixNumber() - input.getSuffixNumber()) / smallestOffset;
				highOffset = (m_high.getSuffixNumber() - input.getSuffixNumber()) / smallestOffset;
				break;				
				
			case VARYING_TRAILER:
				lowOffset = m_low.getAddressTrailer().compareTo(input.getAddressTrailer());
				highOffset = m_high.getAddressTrailer().compareTo(input.getAddressTrailer());
				break;
			}
			if (lowOffset < 0) {
				lowOffset *= -1;
			}
			if (highOffset < 0) {
				highOffset *= -1;
			}
			if (offsetFixed < 0) {
				offsetFixed *= -1;
			}
			
			// This distance works b/c the lowend is less than the query which is less than the highend.
			long value = 0;
			if (bFromLow && bFromHigh) {
				value = Math.min(lowOffset, highOffset);
			} else if (bFromLow) {
				value = lowOffset;
			} else if (bFromHigh) {
				value = highOffset;
			}
			if (offsetFixed > value) {
				value = offsetFixed;
			}
			
			// A zero distance out of range is reported as Long.MAX_VALUE, as if it were a miss, so
			// 0 only ever means in range.
			if (value == 0) {
				return Long.MAX_VALUE;
			} else {
				return value;
			}

		}
	}

	public ParsedRangeScore getQueryScore() {
		return m_queryScore;
	}

	public void setQueryScore(ParsedRangeScore m_queryScore) {
		this.m_queryScore = m_queryScore;
	}
	
	/**
	 * Records the missing prefix or suffix on the score when the query has exactly one field fewer
	 * than the low endpoint; the fixed value is used, or the low endpoint's when that is empty.
	 */
	private boolean setAbsentStringForParsedRangeScore(ParsedRangeScore rangeScore, ParsedNumber queryNumber, boolean bPrefix) {
		if (queryNumber.getNumFields() == m_low.getNumFields() - 1) { // only one field difference between queryNumber and this range
			String absentStr = bPrefix ? m_fixedPrefix : m_fixedSuffix;
			absentStr = StringUtils.isEmpty(absentStr) ? (bPrefix ? m_low.getAddressPrefix() : m_low.getAddressSuffix()) : absentStr;
			rangeScore.setAbsentStringForInputNumber(absentStr);
			if (bPrefix) {
				rangeScore.setPrefixAbsentFromInputNumber(true);
				rangeScore.setPrefixMatched(false);
			} else {
				rangeScore.setSuffixAbsentFromInputNumber(true);
				rangeScore.setSuffixMatched(false);
			}
			return true;
		}
		return false;
	}
}
