package com.zalberio.mapmarker.common;

/**
 * Holds the state for scoring one input number against one source range: the low/high bounds, the
 * value being tested, and flags recording how the match was made.
 */
public class ParsedRangeScore
{
	private boolean m_bValid = true; // true unless the range has been found unusable for scoring.
	
	private boolean m_bCheckedInRange = false; // true if score.isInRange() has been called and returned true.	
	
	// This is the scoring number to apply to rows in this range.
	
	private ParsedNumber m_scoringNumber;
	
	private String m_varyStringLow; // The ordered low value string range.
	private String m_varyStringHigh; // The ordered high value string range.
	
	// The single input string that we intend to match against the range.
	
	private String m_varyString;
	
	private long m_varyNumLow; // The ordered low numeric part value.
	private long m_varyNumHigh; // The ordered high numeric part value.
	
	// The single number we intend to match against the range.

	private long m_varyNum;
	
	private boolean m_bStringVaries; // True if the range value is string varying, false for no string variation,

	private boolean m_bNumVaries; // True if the range value is number varying, false for no number variation,
	
	private boolean m_bHasTrailingFraction; // True if the parsed number has trailing fraction part.
	
	private boolean m_bAddsSuffix; // True if the input number can add a single suffix character to the source range value, false for exact match.
	
	private boolean m_bAddsTrailer; // True if the input number can add a single trailer character (like a letter) to the source range value, false for exact match.
	private boolean m_bIsHyphenated; // True if the input number is a hyphenated school number, false otherwise.
	private boolean m_bUseUnhyphenatedValue; // True if the input number is a hyphenated school number, and the unhyphenated equivalent should be compared to the range
												// rather than the regular value, false for regular comparison.
	
	private long m_unhyphenatedValue; // The unhyphenated input number value used if m_bUseUnhyphenatedValue is true.
	
	private String m_addedString; // The string the input number adds to the source range value when it adds a suffix or trailer.
	
	private boolean m_bSourcePointRange; // True if the source range is a point (low and high are the same), false otherwise
	
	private boolean m_bCheckSwappedPrefix; // True if we are treating a range with a prefix in the low value as having a vary string, and we need to ensure that
									// the vary string does not exceed the length of the low value.
	
	private int m_numberFieldsMatched; // When scoring, this is an indicator of how many fields of a ParsedRangeScore were matched.
										// The bigger the number, the higher the score.
										
	private boolean m_bPrefixMatched; // true if prefix was exactly matched, false otherwise.
	private boolean m_bNumberMatched; // true if number was exactly matched, false otherwise.
	private boolean m_bSuffixMatched; // true if input suffix was exactly matched, false for partial match.
	private boolean m_bSuffixNumberMatched; // true if input suffix number was matched including all trailing characters. false for partial match or no possible match.
	private boolean m_bTrailerMatched; // true if trailer was exactly matched, false otherwise.
	private boolean m_bSourceRangeHasMismatchedFractionalTrailers; // true if source range deviation trailers don't match exactly but both are fractions
	private String m_lowTrailer; // The trailer of the low value of the source range.
	private String m_highTrailer; // The trailer of the high value of the source range.
	private String m_absentStringForInputNumber; // Non-null if the range has a printing prefix and/or postfix string that is absent from the input number.
	private boolean m_bIsPrefixAbsentFromInputNumber; // true if the range has a prefix that is not in the input number
	private boolean m_bIsSuffixAbsentFromInputNumber; // true if the range has a suffix that is not in the input number
	
	public ParsedRangeScore(ParsedRangeScore copy)
	{
		m_bAddsSuffix = copy.m_bAddsSuffix;
		m_bAddsTrailer = copy.m_bAddsTrailer;
		// The added string is copied only when a suffix or trailer is added, so in any other case
		// the copy leaves it null.
		if (m_bAddsSuffix || m_bAddsTrailer)
			m_addedString = copy.m_addedString;
		m_bCheckedInRange = copy.m_bCheckedInRange;
		m_bCheckSwappedPrefix = copy.m_bCheckSwappedPrefix;
		m_bHasTrailingFraction = copy.m_bHasTrailingFraction;
		m_bIsHyphenated = copy.m_bIsHyphenated;
		m_bNumberMatched = copy.m_bNumberMatched;
		m_bNumVaries = copy.m_bNumVaries;
		m_bPrefixMatched = copy.m_bPrefixMatched;
		m_bSourcePointRange = copy.m_bSourcePointRange;
		m_bSourceRangeHasMismatchedFractionalTrailers = copy.m_bSourceRangeHasMismatchedFractionalTrailers;
		m_bStringVaries = copy.m_bStringVaries;
		m_bSuffixMatched = copy.m_bSuffixMatched;
		m_bSuffixNumberMatched = copy.m_bSuffixNumberMatched;
		m_bTrailerMatched = copy.m_bTrailerMatched;
		m_bUseUnhyphenatedValue = copy.m_bUseUnhyphenatedValue;
		m_bValid = copy.m_bValid;
		m_highTrailer = copy.m_highTrailer;
		m_lowTrailer = copy.m_lowTrailer;
		m_numberFieldsMatched = copy.m_numberFieldsMatched;
		m_absentStringForInputNumber = copy.m_absentStringForInputNumber;
		m_bIsPrefixAbsentFromInputNumber = copy.m_bIsPrefixAbsentFromInputNumber;
		m_bIsSuffixAbsentFromInputNumber = copy.m_bIsSuffixAbsentFromInputNumber;
		
		if (copy.m_scoringNumber != null)
			m_scoringNumber = new ParsedNumber(copy.m_scoringNumber);
		
		m_unhyphenatedValue = copy.m_unhyphenatedValue;
		
		// The numeric vary values are copied when the number varies or the unhyphenated value is
		// compared to them, the string ones when the string varies; the others keep their defaults.
		if (m_bNumVaries || m_bUseUnhyphenatedValue)
		{
			m_varyNum = copy.m_varyNum;
			m_varyNumHigh = copy.m_varyNumHigh;
			m_varyNumLow = copy.m_varyNumLow;
		}
		if (m_bStringVaries)
		{	
			m_varyString = copy.m_varyString;
			m_varyStringHigh = copy.m_varyStringHigh;
			m_varyStringLow = copy.m_varyStringLow;
		}
	}
	
	public ParsedRangeScore(ParsedNumber number)
	{
		// Takes a copy of the number; number must not be null.
		m_scoringNumber = new ParsedNumber(number);
	}
	
	public boolean isValid() {
		return m_bValid;
	}

	public void setValid(boolean bValid) {
		m_bValid = bValid;
	}

	public String getVaryStringLow() {
		return m_varyStringLow;
	}

	public void setVaryStringLow(String varyStringLow) {
		m_varyStringLow = varyStringLow;
	}

	public String getVaryStringHigh() {
		return m_varyStringHigh;
	}

	public void setVaryStringHigh(String varyStringHigh) {
		m_varyStringHigh = varyStringHigh;
	}

	public String getVaryString() {
		return m_varyString;
	}

	public void setVaryString(String varyString) {
		m_varyString = varyString;
	}

	public long getVaryNumLow() {
		return m_varyNumLow;
	}

	public void setVaryNumLow(long varyNumLow) {
		m_varyNumLow = varyNumLow;
	}

	public long getVaryNumHigh() {
		return m_varyNumHigh;
	}

	public void setVaryNumHigh(long varyNumHigh) {
		m_varyNumHigh = varyNumHigh;
	}

	public long getVaryNum() {
		return m_varyNum;
	}

	public void setVaryNum(long varyNum) {
		m_varyNum = varyNum;
	}

	public boolean isStringVaries() {
		return m_bStringVaries;
	}

	public void setStringVaries(boolean bStringVaries) {
		m_bStringVaries = bStringVaries;
	}

	public boolean isNumVaries() {
		return m_bNumVaries;
	}

	public void setNumVaries(boolean bNumVaries) {
		m_bNumVaries = bNumVaries;
	}

	public boolean isHasTrailingFraction() {
		return m_bHasTrailingFraction;
	}

	public void setHasTrailingFraction(boolean bHasTrailingFraction) {
		m_bHasTrailingFraction = bHasTrailingFraction;
	}

	public boolean isAddsSuffix() {
		return m_bAddsSuffix;
	}

	public void setAddsSuffix(boolean bAddsSuffix) {
		m_bAddsSuffix = bAddsSuffix;
	}

	public boolean isAddsTrailer() {
		return m_bAddsTrailer;
	}

	public void setAddsTrailer(boolean bAddsTrailer) {
		m_bAddsTrailer = bAddsTrailer;
	}

	public boolean isHyphenated() {
		return m_bIsHyphenated;
	}

	public void setHyphenated(boolean bIsHyphenated) {
		m_bIsHyphenated = bIsHyphenated;
	}

	public long getUnhyphenatedValue() {
		return m_unhyphenatedValue;
	}

	public void setUnhyphenatedValue(long unhyphenatedValue) {
		m_unhyphenatedValue = unhyphenatedValue;
	}

	public String getAddedString() {
		return m_addedString;
	}

	public void setAddedString(String addedString) {
		m_addedString = addedString;
	}

	/**
	 * Marks the score invalid when both a suffix and a trailer are added, or when the added string
	 * is missing or not one character long. A trailer may be longer only when the number has a
	 * trailing fraction. Once invalid, the score stays invalid.
	 */
	public void checkValid() 
	{
		if (!m_bValid)
			return;

		if (m_bAddsSuffix)
		{		
			if (m_bAddsTrailer)
			{
				m_bValid = false; // a number cannot add both a suffix and a trailer.
				return;
			}
			
			if ( (m_addedString == null) || (m_addedString.length() != 1) )
			{
				m_bValid = false;
				return;
			}
		}

		if (m_bAddsTrailer)
		{		
			if (m_bAddsSuffix)
			{
				m_bValid = false; // a number cannot add both a suffix and a trailer.
				return;
			}
			
			if ( (m_addedString == null) || ( !m_bHasTrailingFraction && (m_addedString.length() != 1) ) )
			{
				m_bValid = false;
				return;
			}
		}
	}
	
	// Checks whether the vary value lies within the low/high range, and records a successful check.

	public boolean isInRange() 
	{
		if (!m_bValid)
			return false;
		
		if (m_bUseUnhyphenatedValue)
		{
			if ( (m_varyNumLow <= m_unhyphenatedValue) && (m_unhyphenatedValue <= m_varyNumHigh) )
			{
				m_bCheckedInRange = true;
				return true;
			}
			else
				return false;
		}
		
		if (m_bStringVaries)
		{
			// The string vary fields must be set when m_bStringVaries is true, or these calls
			// throw NullPointerException.
			if (m_varyString.equalsIgnoreCase(m_varyStringLow))
			{
				m_bCheckedInRange = true;
				return true;
			}
			else if (m_varyString.equalsIgnoreCase(m_varyStringHigh))
			{
				if (m_bAddsSuffix)
					return false;
					
				if (m_bAddsTrailer && !m_bHasTrailingFraction)
					return false;
				
				return isTrailingFractionAcceptable();
			}
			else if ( (m_varyStringLow.compareTo(m_varyString) <= 0) && (m_varyStringHigh.compareTo(m_varyString) >= 0) )
			{
				if (m_bCheckSwappedPrefix)
					if (m_varyString.length() > m_varyStringLow.length())
						return false; // code executed for inputs like 140A Some St, when range is 19A-140
				
				m_bCheckedInRange = true;
				return true;
			}
			else
				return false;
		}
		
		if (m_bNumVaries)
		{
			if (m_varyNum == m_varyNumHigh)
			{
				// With mismatched fractional trailers, an input that has a trailer is rejected at
				// the high end when the high value has none. The trailers must not be null here.
				if (m_bSourceRangeHasMismatchedFractionalTrailers)
				{
					if ( (getHighTrailer().length() == 0) && (m_scoringNumber.getAddressTrailer().length() != 0) )
						return false;
				}
				else if (m_bAddsTrailer && !m_bHasTrailingFraction)
					return false;
				
				return isTrailingFractionAcceptable();
			}
			else if ( (m_varyNumLow == m_varyNum) && m_bSourceRangeHasMismatchedFractionalTrailers)
			{
				if ( (getLowTrailer().length() != 0) && (m_scoringNumber.getAddressTrailer().length() == 0) )
					return false;
			}
			
			if ( (m_varyNumLow <= m_varyNum) && (m_varyNum <= m_varyNumHigh) )
			{
				m_bCheckedInRange = true;
				return true;
			}
			else
				return false;
		}
		else
		{
			return isTrailingFractionAcceptable();
		}
	}
	
	/**
	 * A trailing fraction plus an added trailer is accepted only for a single-point source range.
	 * Every accepting path records that the range check passed.
	 */
	private boolean isTrailingFractionAcceptable()
	{
		if (!m_bHasTrailingFraction)
		{
			m_bCheckedInRange = true;
			return true;
		}
		
		if (!m_bAddsTrailer)
		{
			m_bCheckedInRange = true;
			return true;
		}
		
		if (m_bAddsTrailer && m_bSourcePointRange) // the source range is a single point.
		{
			m_bCheckedInRange = true;
			return true;
		}
		
		return false;
	}

	public boolean isSourcePointRange() {
		return m_bSourcePointRange;
	}

	public void setSourcePointRange(boolean bSourcePointRange) {
		m_bSourcePointRange = bSourcePointRange;
	}

	public boolean isUseUnhyphenatedValue() {
		return m_bUseUnhyphenatedValue;
	}

	public void setUseUnhyphenatedValue(boolean bUseUnhyphenatedValue) {
		m_bUseUnhyphenatedValue = bUseUnhyphenatedValue;
	}

	public boolean isCheckSwappedPrefix() {
		return m_bCheckSwappedPrefix;
	}

	public void setCheckSwappedPrefix(boolean checkSwappedPrefix) {
		m_bCheckSwappedPrefix = checkSwappedPrefix;
	}

	/**
	 * Once isInRange has succeeded, a varying range earns one extra field. An unhyphenated match
	 * with no fields recorded counts as 3, the same as a full number.
	 */
	public int getNumberFieldsMatched()
	{
		if (m_bCheckedInRange)
		{
			if (m_bUseUnhyphenatedValue && (m_numberFieldsMatched == 0)) // unhyphenated number matched exactly so we treat it the same as full number
				return 3;
			
			if (this.isNumVaries() || this.isStringVaries())
				return m_numberFieldsMatched + 1;
		}
		
		return m_numberFieldsMatched;
	}

	public void setNumberFieldsMatched(int m_numberFieldsMatched) {
		this.m_numberFieldsMatched = m_numberFieldsMatched;
	}

	public ParsedNumber getScoringNumber() {
		return m_scoringNumber;
	}

	public void setScoringNumber(ParsedNumber m_scoringNumber) {
		this.m_scoringNumber = m_scoringNumber;
	}

	public boolean isPrefixMatched() {
		return m_bPrefixMatched;
	}

	public void setPrefixMatched(boolean bPrefixMatched) {
		m_bPrefixMatched = bPrefixMatched;
	}

	public boolean isNumberMatched() {
		return m_bNumberMatched;
	}

	public void setNumberMatched(boolean bNumberMatched) {
		m_bNumberMatched = bNumberMatched;
	}

	public boolean isSuffixMatched() {
		return m_bSuffixMatched;
	}

	public void setSuffixMatched(boolean bSuffixMatched) {
		m_bSuffixMatched = bSuffixMatched;
	}

	public boolean isSuffixNumberMatched() {
		return m_bSuffixNumberMatched;
	}

	public void setSuffixNumberMatched(boolean bSuffixNumberMatched) {
		m_bSuffixNumberMatched = bSuffixNumberMatched;
	}

	public boolean isTrailerMatched() {
		return m_bTrailerMatched;
	}

	public void setTrailerMatched(boolean bTrailerMatched) {
		m_bTrailerMatched = bTrailerMatched;
	}

	public boolean isSourceRangeHasMismatchedFractionalTrailers() {
		return m_bSourceRangeHasMismatchedFractionalTrailers;
	}

	public void setSourceRangeHasMismatchedFractionalTrailers(
			boolean bSourceRangeHasMismatchedFractionalTrailers) {
		m_bSourceRangeHasMismatchedFractionalTrailers = bSourceRangeHasMismatchedFractionalTrailers;
	}

	public String getLowTrailer() {
		return m_lowTrailer;
	}

	public void setLowTrailer(String lowTrailer) {
		m_lowTrailer = lowTrailer;
	}

	public String getHighTrailer() {
		return m_highTrailer;
	}

	public void setHighTrailer(String highTrailer) {
		m_highTrailer = highTrailer;
	}
	
	public String getAbsentStringForInputNumber() 
	{
		return m_absentStringForInputNumber;
	}

	public void setAbsentStringForInputNumber(String absentString) 
	{
		m_absentStringForInputNumber = absentString;
	}

	public boolean isPrefixAbsentFromInputNumber()
	{
		return m_bIsPrefixAbsentFromInputNumber;
	}

	public void setPrefixAbsentFromInputNumber(boolean bAbsent)
	{
		m_bIsPrefixAbsentFromInputNumber = bAbsent;
	}

	public boolean isSuffixAbsentFromInputNumber() 
	{
		return m_bIsSuffixAbsentFromInputNumber;
	}

	public void setSuffixAbsentFromInputNumber(boolean bAbsent) {
		m_bIsSuffixAbsentFromInputNumber = bAbsent;
	}

}
