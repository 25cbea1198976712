package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Locale;

/**
 * Class that describes a parsed address number.
 *
 */

 public class ParsedNumber implements Comparable
{
	 /**
	  * Text found before the first digit; it is always letters only, because the constructor stops
	  * at the first non-letter.
	  */
	 private String m_addressPrefix;			// address prefix text
	 private String m_prefixSeparator;			// separator text between prefix and number
	 private long m_addressNumber;				// parsed address number
	 private boolean m_bAddressNumberExists;	// true if address number is valid
	 private int m_addressNumberLeadingZeros;   // number of leading zeros read with m_AddressNumber
	 private boolean m_ignoreLeadingZeros = false;		// Set to true to ignore the leading zeros in address number comparison.
	 private String m_numberSeparator;			// separator text between number and suffix
	 private String m_addressSuffix;			// address suffix text
	 private String m_suffixSeparator;			// separator text between suffix and number
	 private long m_suffixNumber;				// parsed address suffix number
	 private boolean m_bSuffixNumberExists;		// true if address suffix number is valid
	 private int m_suffixNumberLeadingZeros;	// number of leading zeros read with m_SuffixNumber
	 private String m_trailerSeparator;			// separator text between number and trailer
	 private String m_addressTrailer;			// address trailer text
	 /**
	  * Parity comes from the suffix number when there is one, otherwise from the address number,
	  * e.g. "12-7" gives 1 (odd) and "12" gives 2 (even).
	  */
	 private int m_oddEvenBoth;					// 0: both 1: odd 2: even
	 /**
	  * The constructor counts each text or number part as it scans, and adds each separator
	  * afterwards when it stores it. So "A-12" counts prefix, number and separator, giving 3.
	  */
	 private int m_numFields;					// number of fields built during parsing
	 /**
	  * The constructor sets this to true first, and any prefix, separator, suffix or trailer it
	  * finds sets it back to false.
	  */
	 private boolean m_bPureNumeric;			// true if only m_AddressNumber is valid
	 private boolean m_bHyphenatedNumber;       // true if the address number and the suffix number are joined by a hyphen
	 private boolean m_bFractionalTrailer;		// True if the address trailer is a fraction like 1/2
	 private boolean m_bEmpty;					// true if this ParsedNumber is an empty string or null string
/**
 * Parses the given address number string into its fields.
 *
 * @param addressNumberString the address number text to parse.
 */
  public ParsedNumber(String addressNumberString)
{
	// Splits the text into up to nine parts in this order: prefix, prefix separator, number,
	// number separator, suffix, suffix separator, suffix number, trailer separator and trailer.
	// Each part is kept as a start and a length, and a length of 0 means the part is absent.
	char address[];
	int end, start, i;
	int prefixStart = -1, prefixSepStart = -1, numberStart = -1, numberSepStart = -1,
		suffixStart = -1, suffixSepStart = -1, suffix2Start = -1, trailerSepStart = -1, trailerStart = -1;
	int prefixLength = 0, prefixSepLength = 0, numberLength = 0, numberSepLength = 0, suffixLength = 0,
		suffixSepLength = 0, suffix2Length = 0, trailerSepLength = 0, trailerLength = 0;
	
	// return if dealing with null string
	if ( addressNumberString == null ) {
		m_bEmpty = true;
		return;
	}

	// Surrounding whitespace is dropped before parsing, so "  " is treated as empty just like "".
	addressNumberString = addressNumberString.trim();
	address = addressNumberString.toCharArray();
	end = address.length;

	// check for empty string
	if ( end == 0 ) {
		m_bEmpty = true;
		return;
	}

	start = i = 0;
		// This stays true only if the text is a single run of digits, optionally with leading
		// zeros.
		m_bPureNumeric = true;
		// get address prefix and separator
		while ( i < end && Character.isLetter(address[i]) ) i++;
		if ( i > start ) {
			prefixStart = start;
			prefixLength = i - start;
			m_bPureNumeric = false;
			m_numFields++;
		}
		start = i;
		// get separator and it truncates the separator
		while ( i < end && !Character.isLetterOrDigit(address[i]) ) i++;
		if ( i > start ) {
			prefixSepStart = start;
			prefixSepLength = i - start;
			m_bPureNumeric = false;
		}
		// find leading zeros and get address number
		while ( i < end && address[i] == '0' )
		{
			i++;
			m_addressNumberLeadingZeros++;
		}

		start = i;
		while ( i < end && Character.isDigit(address[i]) ) i++;
		// A run of digits followed by '/' and another digit is read as a fraction. The whole rest
		// of the text becomes the trailer and no address number is set, so "1/2" has a trailer of
		// "1/2" and no number. The i < end - 1 test makes sure there is a character after the '/'.
		if ( i > start && i < end - 1 && address[i] == '/' && Character.isDigit(address[i + 1]) )
		{
			trailerStart = start;
			trailerLength = end - start;
			m_bPureNumeric = false;
			m_bFractionalTrailer = true;
			i = end;
			m_numFields++;
		}
		else if ( i > start
		){		// get address number and separator
			numberStart = start;
			numberLength = i - start;
		}
		else if ( m_addressNumberLeadingZeros != 0 )
		{
			//have read some zeros and no number afterwards. Consider one of them as number.
			m_addressNumberLeadingZeros--;
			numberStart = i - 1;
			numberLength = 1;
		}

		// A separator after the number is only looked for when a number was found. Otherwise the
		// scan goes straight on to the suffix letters.
		if ( numberLength != 0 ) {
			m_numFields++;
			start = i;
			// get separator and it truncates the separator
			while ( i < end && !Character.isLetterOrDigit(address[i]) ) i++;
			if ( i > start ) {
				numberSepStart = start;
				numberSepLength = i - start;
				m_bPureNumeric = false;
			}
		}
		// get address suffix
		start = i;
		while ( i < end && Character.isLetter(address[i]) ) i++;
		// Suffix letters come right after the number separator, e.g. "B" in "12-B".
		if ( i > start ) {
			suffixStart = start;
			suffixLength = i - start;
			m_bPureNumeric = false;
			m_numFields++;
			start = i;
			// get separator and it truncates the separator
			while ( i < end && !Character.isLetterOrDigit(address[i]) ) i++;
			if ( i > start ) {
				suffixSepStart = start;
				suffixSepLength = i - start;
			}
		}
		//skip leading zeros and get number at the end of suffix
		while ( i < end && address[i] == '0' )
		{
			i++;
			m_suffixNumberLeadingZeros++;
		}

		start = i;
		while ( i < end && Character.isDigit(address[i]) ) i++;
		// A fraction can also follow the number, e.g. "12 1/2": 12 is the number, " " is the
		// separator and "1/2" is the trailer. The trailer starts after any zeros already counted.
		if ( i > start && i < end - 1 && address[i] == '/' && (Character.isDigit(address[i + 1]) ))
		{
			m_bPureNumeric = false;
			m_bFractionalTrailer = true;
			trailerStart = start;
			trailerLength = end - start;
			i = end;
			m_numFields++;
		}
		else if ( i > start )
		{
			suffix2Start = start;
			suffix2Length = i - start;
		}
		else if( m_suffixNumberLeadingZeros != 0 )
		{
			//have read some zeros and no number afterwards. Consider one of them as number.
			m_suffixNumberLeadingZeros--;
			suffix2Start = i-1;
			suffix2Length = 1;
		}

		if ( suffix2Length != 0 ) {
			m_numFields++;
			start = i;
			// get separator and it truncates the separator
			while ( i < end && !Character.isLetterOrDigit(address[i]) ) i++;
			if ( i > start ) {
				trailerSepStart = start;
				trailerSepLength = i - start;
				m_bPureNumeric = false;
			}
		}

		// get address trailer
		start = i;
		// Whatever text is left, letters and digits included, becomes the trailer. The fraction
		// test here only sets the flag and does not split the trailer.
		if ( i != end ) {
			trailerStart = start;
			trailerLength = end - start;
			m_bPureNumeric = false;
			while ( i < end && Character.isDigit(address[i]) ) i++;
			if ( i > start && i < end - 1 && address[i] == '/' && (Character.isDigit(address[i + 1]) ))
			{
				m_bFractionalTrailer = true;
				i = end;
			}
			m_numFields++;
		}

	// Second pass: turns the recorded spans into field values, in the same order the parts appear
	// in the text.
	if ( prefixLength != 0 )
		m_addressPrefix = new String(address, prefixStart, prefixLength);
	if ( prefixSepLength != 0 ) {
		// Separators are stored without their whitespace, and a run of only whitespace becomes "
		// ". This goes through the setter, so "--" is stored as "-".
		setPrefixSeparator(findSeparator(prefixSepStart, prefixSepLength, address));
		m_numFields++;
	}
	// Builds the value digit by digit, and the last digit is not multiplied. For "123" the steps
	// are 1, 10, 12, 120, 123. Leading zeros were skipped earlier and are not part of this span.
	if ( numberLength != 0 ) {
		m_addressNumber = 0;
		i = numberStart + numberLength;
		for ( end = numberStart; end < i; end++ ) {
			start = address[end] - '0';
			m_addressNumber += start;
			if ( end < i - 1 )
				m_addressNumber *= 10;
		}
		m_bAddressNumberExists = true;
	}
	if ( numberSepLength != 0 ) {
		setNumberSeparator(findSeparator(numberSepStart, numberSepLength, address));
		m_numFields++;
	}
	if ( suffixLength != 0 )
		m_addressSuffix = new String(address, suffixStart, suffixLength);
	if ( suffixSepLength != 0 ) {
		setSuffixSeparator(findSeparator(suffixSepStart, suffixSepLength, address));
		m_numFields++;
	}
	if ( suffix2Length != 0 ) {
		m_suffixNumber = 0;
		i = suffix2Start + suffix2Length;
		for ( end = suffix2Start; end < i; end++ ) {
			start = address[end] - '0';
			m_suffixNumber += start;
			if ( end < i - 1 )
				m_suffixNumber *= 10;
		}
		m_bSuffixNumberExists = true;
	}
	if ( trailerSepLength != 0 ) {
		setTrailerSeparator(findSeparator(trailerSepStart, trailerSepLength, address));
		m_numFields++;
	}
	if ( trailerLength != 0 ) {
		m_addressTrailer = new String(address, trailerStart, trailerLength);
	}
	// The suffix number takes precedence for parity. With neither number present the value is 0,
	// meaning both.
	if (m_bSuffixNumberExists) {
		if ((m_suffixNumber & 1) == 1)
			m_oddEvenBoth = 1;
		else
			m_oddEvenBoth = 2;
	}
	else if (m_bAddressNumberExists) {
		if ((m_addressNumber & 1) == 1)
			m_oddEvenBoth = 1;
		else
			m_oddEvenBoth = 2;
	}
	else
		m_oddEvenBoth = 0;
	// This must run after the number separator and both numbers are set, because it reads all
	// three.
	setHyphenatedNumber();
}

	/**
	 * ParsedNumber copy constructor.
	 *
	 * @param copyFrom source object to copy from.
	 */
	 public ParsedNumber(ParsedNumber copyFrom)
	{
		// An empty source copies only the empty flag, and every other field keeps its default
		// value.
		m_bEmpty = copyFrom.isEmpty();
		if(!m_bEmpty){
			m_bPureNumeric = copyFrom.isPureNumeric();
			// Text fields and the hyphen and fraction flags are copied only from a number that is
			// not pure numeric. For a pure numeric source they stay null or false. The
			// ignore-leading-zeros flag is never copied and stays false.
			if (!m_bPureNumeric) {
				m_addressPrefix = copyFrom.m_addressPrefix;
				m_prefixSeparator = copyFrom.m_prefixSeparator;
				m_numberSeparator = copyFrom.m_numberSeparator;
				m_addressSuffix = copyFrom.m_addressSuffix;
				m_suffixSeparator = copyFrom.m_suffixSeparator;
				m_addressTrailer = copyFrom.m_addressTrailer;
				m_trailerSeparator = copyFrom.m_trailerSeparator;
				m_bHyphenatedNumber = copyFrom.isHyphenatedNumber();
				m_bFractionalTrailer = copyFrom.isFractionalTrailer();
			}

			if (copyFrom.getAddressNumberExists()) {
				m_addressNumber = copyFrom.getAddressNumber();
				m_bAddressNumberExists = true;
				m_addressNumberLeadingZeros = copyFrom.addressNumberLeadingZeros();
			}

			if (copyFrom.getSuffixNumberExists()) {
				m_suffixNumber = copyFrom.getSuffixNumber();
				m_bSuffixNumberExists = true;
				m_suffixNumberLeadingZeros = copyFrom.suffixNumberLeadingZeros();
			}
			m_oddEvenBoth = copyFrom.isRangeOddEvenBoth();
			m_numFields = copyFrom.getNumFields();
		}
	}


/**
	 * Creates a purely numeric ParsedNumber.
	 *
	 * @param number the address number.
	 */
	 public ParsedNumber(long number) {
	// There are no leading zeros and no text parts, so getCombinedAddressNumber gives just the
	// digits, e.g. 42 gives "42".
	m_addressNumber = number;
	m_bAddressNumberExists = true;
	if ((m_addressNumber & 1) == 1)
		m_oddEvenBoth = 1;
	else
		m_oddEvenBoth = 2;
	m_numFields = 1;
	m_bPureNumeric = true;
}

/**
 * Indicates if this ParsedNumber is purely a numeric.
 *
 * @return true if only m_AddressNumber is valid.
 */
public boolean isPureNumeric() {
	return m_bPureNumeric;
}

/**
 * Indicates if this ParsedNumber is an empty or null string
 *
 * @return true if contructor was called with an empty or null string
 */
public boolean isEmpty() {
	return m_bEmpty;
}

/**
 * Indicates if this ParsedNumber represents a ranged odd, even,
 * or both address.
 * 
 * @return 0 (both), 1 (odd) or 2 (even).
 */
public int isRangeOddEvenBoth() {
	return m_oddEvenBoth;
}

/**
 * Get the value of the m_addressPrefix attribute.
 *
 * @return the value of the m_addressPrefix attribute.
 */
public String getAddressPrefix() {
	// Returns "" rather than null, so the null checks on this result in computeDifference,
	// compareTo and equals never take their null branch.
	if ( m_addressPrefix == null )
		return "";
	else
		return m_addressPrefix;
}

/**
 * Indicates whether this ParsedNumber has a prefix. 
 *
 * @return true if the m_AddressPrefix attribute is a valid string.
 */
public boolean hasAddressPrefix() {
	if ( m_addressPrefix == null )
		return false;
	else
		return m_addressPrefix.length() != 0;
}

/**
 * Set the value of the m_addressPrefix attribute.
 * <p>
 * This is meant to be used for synthesizing a <code>ParsedNumber</code> that contains
 * data other that what the constructor can parse.
 *
 * @param addressPrefix value of the m_addressPrefix attribute.
 */
public void setAddressPrefix(String addressPrefix) {
	// A null argument clears the prefix but leaves the pure numeric flag as it is. Any non-null
	// value, even "", clears the flag.
	if ( addressPrefix == null )
		m_addressPrefix = null;
	else {
		m_addressPrefix = addressPrefix;
		m_bPureNumeric = false;
	}
}

/**
 * Get the value of the m_prefixSeparator attribute.
 *
 * @return the value of the m_prefixSeparator attribute.
 */
public String getPrefixSeparator() {
	if ( m_prefixSeparator == null )
		return "";
	else
		return m_prefixSeparator;
}

/**
 * Indicates whether this has a non-null, valid separator string between 
 * the address prefix and number.
 *
 * @return true if this has a non-null, valid separator string between 
 * the address prefix and number.
 */
public boolean hasPrefixSeparator() {
	if ( m_prefixSeparator == null )
		return false;
	else
		return m_prefixSeparator.length() != 0;
}

/**
 * Set the value of the m_prefixSeparator attribute.
 * <p>
 * This is meant to be used for synthesizing a <code>ParsedNumber</code> that contains
 * data other that what the constructor can parse.
 * <p>
 * Example: "-" "--"
 *
 * @param prefixSeparator value of the m_prefixSeparator attribute.
 */
public void setPrefixSeparator(String prefixSeparator) {
	// A null or "" argument stores null. "--" is folded to "-", so "A--5" and "A-5" compare equal.
	if ( prefixSeparator == null || prefixSeparator.length() == 0 )
		m_prefixSeparator = null;
	else if("--".equals(prefixSeparator)) {
		m_prefixSeparator = "-";
		m_bPureNumeric = false;
	}
	else {
		m_prefixSeparator = prefixSeparator;
		m_bPureNumeric = false;
	}
}

/**
 * Get the value of the m_addressNumber attribute.
 *
 * @return the value of the m_addressNumber attribute.
 */
public long getAddressNumber() {
	return m_addressNumber;
}

/**
 * Sets the value of the m_addressNumber attribute
 */
public void setAddressNumber(long number) {
	// Unlike most other setters, this does not change the exists flag or the parity.
	m_addressNumber = number;
}

/**
 * Get the value of the m_bAddressNumberExists attribute.
 *
 * @return the value of the m_bAddressNumberExists attribute.
 */
public boolean getAddressNumberExists() {
	return m_bAddressNumberExists;
}

/**
 * Sets the value of the m_bAddressNumberExists attribute.
 * <p>
 * This is meant to be used for synthesizing a <code>ParsedNumber</code> that contains
 * data other that what the constructor can parse.
 *
 * @param addressNumberExists value of the m_bAddressNumberExists attribute.
 */
public void setAddressNumberExists(boolean addressNumberExists) {
	m_bAddressNumberExists = addressNumberExists;
}

/**
 * Get the value of the m_numberSeparator attribute.
 *
 * @return the value of the m_numberSeparator attribute.
 */
public String getNumberSeparator() {
	if ( m_numberSeparator == null )
		return "";
	else
		return m_numberSeparator;
}

/**
 * Indicates whether this has a non-null, valid separator string between 
 * the address number and suffix (if number) or trailer.
 *
 * @return true if this has a non-null, valid separator string between 
 * the address number and suffix (if number) or trailer.
 */
public boolean hasNumberSeparator() {
	if ( m_numberSeparator == null )
		return false;
	else
		return m_numberSeparator.length() != 0;
}

/**
 * Set the value of the m_numberSeparator attribute.
 * <p>
 * This is meant to be used for synthesizing a <code>ParsedNumber</code> that contains
 * data other that what the constructor can parse.
 * <p>
 * Example: "-" "--"
 *
 * @param numberSeparator value of the m_numberSeparator attribute.
 */
public void setNumberSeparator(String numberSeparator) {
	// Clearing the separator also clears the hyphen flag. Setting one does not set the flag;
	// setHyphenatedNumber must be called for that.
	if ( numberSeparator == null || numberSeparator.length() == 0 ) {
		m_numberSeparator = null;
		m_bHyphenatedNumber = false;
	}
	else if("--".equals(numberSeparator)) {
		m_numberSeparator = "-";
		m_bPureNumeric = false;
	}
	else {
		m_numberSeparator = numberSeparator;
		m_bPureNumeric = false;
	}
}

/**
 * Get the value of the m_addressSuffix attribute.
 * Returns "" instead of null for no address suffix.
 *
 * @return the value of the m_addressSuffix attribute.
 */
public String getAddressSuffix() {
	if ( m_addressSuffix == null )
		return "";
	else
		return m_addressSuffix;
}

/**
 * Indicates whether this ParsedNumber has a suffix. 
 *
 * @return true if the m_AddressSuffix attribute is a valid string.
 */
public boolean hasAddressSuffix() {
	if ( m_addressSuffix == null )
		return false;
	else
		return m_addressSuffix.length() != 0;
}

/**
 * Set the value of the addressSuffix attribute.
 *
 * @param addressSuffix value of the addressSuffix attribute.
 */
public void setAddressSuffix(String addressSuffix) {
	if ( addressSuffix == null )
		m_addressSuffix = null;
	else {
		m_addressSuffix = addressSuffix;
		m_bPureNumeric = false;
	}
}

/**
 * Get the value of the m_suffixSeparator attribute.
 * Returns "" instead of null for no suffix separator.
 *
 * @return the value of the m_suffixSeparator attribute.
 */
public String getSuffixSeparator() {
	if ( m_suffixSeparator == null )
		return "";
	else
		return m_suffixSeparator;
}

/**
 * Indicates whether this has a non-null, valid separator string between 
 * the address suffix and suffix number.
 *
 * @return true if this has a non-null, valid separator string between 
 * the address suffix and suffix number.
 */
public boolean hasSuffixSeparator() {
	if ( m_suffixSeparator == null )
		return false;
	else
		return m_suffixSeparator.length() != 0;
}

/**
 * Set the value of the m_suffixSeparator attribute.
 *
 * <p>
 * This is meant to be used for synthesizing a <code>ParsedNumber</code> that contains
 * data other that what the constructor can parse.
 * <p>
 * Example: "-" "--"
 *
 * @param suffixSeparator value of the suffixSeparator attribute.
 */
public void setSuffixSeparator(String suffixSeparator) {
	if ( suffixSeparator == null || suffixSeparator.length() == 0 )
		m_suffixSeparator = null;
	else if("--".equals(suffixSeparator)) {
		m_suffixSeparator = "-";
		m_bPureNumeric = false;
	}
	else {
		m_suffixSeparator = suffixSeparator;
		m_bPureNumeric = false;
	}
}

/**
 * Get the value of the m_addressSuffixNumber attribute.
 *
 * @return the value of the m_addressSuffixNumber attribute.
 */
public long getSuffixNumber() {
	return m_suffixNumber;
}

/**
 * Set the value of the m_addressSuffixNumber attribute.
 * <p>
 * This is meant to be used for synthesizing a <code>ParsedNumber</code> that contains
 * data other that what the constructor can parse.
 *
 * @param addressSuffixNumber value of the m_addressSuffixNumber attribute.
 */
public void setSuffixNumber(long addressSuffixNumber) {
	// This does not set the exists flag; setSuffixNumberExists must be called as well.
	m_suffixNumber = addressSuffixNumber;
	m_bPureNumeric = false;
}

/**
 * Get the value of the m_bSuffixNumberExists attribute.
 *
 * @return the value of the m_bSuffixNumberExists attribute.
 */
public boolean getSuffixNumberExists() {
	return m_bSuffixNumberExists;
}

/**
 * Sets the value of the m_bSuffixNumberExists attribute.
 * <p>
 * This is meant to be used for synthesizing a <code>ParsedNumber</code> that contains
 * data other that what the constructor can parse.
 *
 * @param suffixNumberExists value of the m_bSuffixNumberExists attribute.
 */
public void setSuffixNumberExists(boolean suffixNumberExists) {
	m_bSuffixNumberExists = suffixNumberExists;
}

/**
 * Get the value of the m_trailerSeparator attribute.
 *
 * @return the value of the m_trailerSeparator attribute.
 */
public String getTrailerSeparator() {
	if ( m_trailerSeparator == null )
		return "";
	else
		return m_trailerSeparator;
}

/**
 * Indicates whether this has a non-null, valid separator string between 
 * the address suffix and trailer or suffix and number (if trailer).
 *
 * @return true if this has a non-null, valid separator string between 
 * the address suffix and trailer or suffix and number (if trailer).
 */
public boolean hasTrailerSeparator() {
	if ( m_trailerSeparator == null )
		return false;
	else
		return m_trailerSeparator.length() != 0;
}

/**
 * Set the value of the m_trailerSeparator attribute.
 * <p>
 * This is meant to be used for synthesizing a <code>ParsedNumber</code> that contains
 * data other that what the constructor can parse.
 * <p>
 * Example: "-" "--"
 *
 * @param trailerSeparator value of the m_trailerSeparator attribute.
 */
public void setTrailerSeparator(String trailerSeparator) {
	if ( trailerSeparator == null || trailerSeparator.length() == 0 )
		m_trailerSeparator = null;
	else if("--".equals(trailerSeparator)) {
		m_trailerSeparator = "-";
		m_bPureNumeric = false;
	}
	else {
		m_trailerSeparator = trailerSeparator;
		m_bPureNumeric = false;
	}
}

/**
 * Get the value of the m_addressTrailer attribute.
 *
 * @return the value of the m_addressTrailer attribute.
 */
public String getAddressTrailer() {
	if ( m_addressTrailer == null )
		return "";
	else
		return m_addressTrailer;
}

/**
 * Indicates whether this ParsedNumber has a trailer. 
 *
 * @return true if the m_addressTrailer attribute is a valid string.
 */
public boolean hasAddressTrailer() {
	if ( m_addressTrailer == null )
		return false;
	else
		return m_addressTrailer.length() != 0;
}

/**
 * Set the value of the m_addressTrailer attribute.
 * <p>
 * This is meant to be used for synthesizing a <code>ParsedNumber</code> that contains
 * data other that what the constructor can parse.
 * <p>
 * Example: "APARTMENT 2"
 *
 * @param addressTrailer value of the m_addressTrailer attribute.
 */
public void setAddressTrailer(String addressTrailer) {
	if ( addressTrailer == null )
		m_addressTrailer = null;
	else {
		m_addressTrailer = addressTrailer;
		m_bPureNumeric = false;
	}
}

/**
 * Get the value of the m_numFields attribute.
 *
 * @return the value of the m_numFields attribute.
 */
public int getNumFields() {
	return m_numFields;
}

/**
 * Return a String version of this ParsedNumber for debugging.
 *
 * @return a string describing this object.
 */
@Override
public String toString() {

	StringBuffer description = new StringBuffer();

	if ( m_addressPrefix != null && m_addressPrefix.length() != 0 )
		description.append ( "prefix='" + m_addressPrefix + "'\n" );
	if ( m_prefixSeparator != null && m_prefixSeparator.length() != 0 )
		description.append ( "prefix separator='" + m_prefixSeparator + "'\n" );
	if ( m_bAddressNumberExists )
		description.append ( "number=" + m_addressNumber + "\n" );
	if ( m_numberSeparator != null && m_numberSeparator.length() != 0 )
		description.append ( "separator='" + m_numberSeparator + "'\n" );
	if ( m_addressSuffix != null && m_addressSuffix.length() != 0 )
		description.append ( "suffix='" + m_addressSuffix + "'\n" );
	if ( m_suffixSeparator != null && m_suffixSeparator.length() != 0 )
		description.append( "suffix separator='" + m_suffixSeparator + "'\n" );
	if ( m_bSuffixNumberExists )
		description.append ( "suffix number=" + m_suffixNumber + "\n" );
	if ( m_addressTrailer != null && m_addressTrailer.length() != 0 )
		description.append ( "trailer='" + m_addressTrailer + "'\n" );
	description.append( "odd/even/both=" + m_oddEvenBoth + "\n" );

	return description.toString();
}

/**
* Reconstruct the full address number from its parsed fields.
*
 * @return String the fully reconstructed address number.
 */
public String getCombinedAddressNumber() {
	// The leading zeros are put back by padding to the digit count plus the zero count. With
	// number 7 and 2 zeros the width is 1 + 2 = 3, giving "007". The value is cast to int for the
	// padding call.
	if ( m_bPureNumeric ) {
		if (m_addressNumberLeadingZeros > 0) {
			String strAddressNumber = String.valueOf(m_addressNumber);
			return StringUtilities.intToLeadingZeroString(strAddressNumber.length() + m_addressNumberLeadingZeros, (int)m_addressNumber);
		}
		return String.valueOf(m_addressNumber);
	}
	else {
		StringBuffer reconstructedAddressNumber = new StringBuffer();
		if ( m_addressPrefix != null && m_addressPrefix.length() != 0 ) {
			reconstructedAddressNumber.append( m_addressPrefix );
		}
		if ( m_prefixSeparator != null && m_prefixSeparator.length() != 0 ) {
			reconstructedAddressNumber.append( m_prefixSeparator );
		}
		if ( getAddressNumberExists() ) {
			if (m_addressNumberLeadingZeros > 0) {
				String strAddressNumber = String.valueOf(m_addressNumber);
				reconstructedAddressNumber.append(StringUtilities.intToLeadingZeroString(strAddressNumber.length() +  m_addressNumberLeadingZeros, (int)m_addressNumber));
			}
			else
				reconstructedAddressNumber.append(m_addressNumber);
		}
		if ( m_numberSeparator != null && m_numberSeparator.length() != 0 ) {
			reconstructedAddressNumber.append( m_numberSeparator );
		}
		if ( m_addressSuffix != null && m_addressSuffix.length() != 0 ) {
			reconstructedAddressNumber.append( m_addressSuffix );
		}
		if ( m_suffixSeparator != null && m_suffixSeparator.length() != 0 ) {
			reconstructedAddressNumber.append( m_suffixSeparator );
		}
		if ( getSuffixNumberExists() ) {
			if (m_suffixNumberLeadingZeros > 0) {
				String strSuffixNumber = String.valueOf(m_suffixNumber);
				reconstructedAddressNumber.append(StringUtilities.intToLeadingZeroString(strSuffixNumber.length() +  m_suffixNumberLeadingZeros, (int)m_suffixNumber));
			}
			else
				reconstructedAddressNumber.append(m_suffixNumber);
		}
		if ( m_trailerSeparator != null && m_trailerSeparator.length() != 0 ) {
			reconstructedAddressNumber.append( m_trailerSeparator );
		}
		if ( m_addressTrailer != null && m_addressTrailer.length() != 0 ) {
			reconstructedAddressNumber.append( m_addressTrailer );
		}

		// Returns null, not "", when no field has any text, e.g. for a number built empty.
		if (reconstructedAddressNumber.length() == 0)
			return null;

		return reconstructedAddressNumber.toString();
		}
}


/**
 * Computes the absolute difference between this number and the given number.
 * Returns 0 if the numbers are equal or no compared field differs,
 * Long.MAX_VALUE if the given number is empty or more than one field differs.
 * NOTE: text fields are compared case-insensitively.
 */
public long computeDifference (ParsedNumber startNum, int iLinearOrder)
{
	// Returns 0 when the numbers match, and Long.MAX_VALUE when the given number is empty or more
	// than one field differs. Otherwise it returns a positive distance for the single differing
	// field. A field the given number has but this one lacks is not counted as a difference.
	long iOffset = 0;
	ParsedNumber geocodedAddrParsedNumber = this;
	boolean bExactPrefixMatch = true, bExactNumberMatch = true, bExactSuffixMatch = true, bExactSuffixNumberMatch=true, bExactTrailerMatch = true;
	boolean bIgnorePrefix = false, bIgnoreNumber = false, bIgnoreSuffix = false, bIgnoreSuffixNumber= false, bIgnoreTrailer = false;

	// If geocodedAddrParsedNumber and startNum are equal then - quick return with diff = 0
	if (geocodedAddrParsedNumber.equals(startNum)) {
		return 0;
	}

	if (startNum.isEmpty()) {
		return Long.MAX_VALUE;
	}

	// Determine which fields match; fields missing in this number are ignored when counting differences
	if(startNum.getAddressPrefix().length() != 0)
	{
		// getAddressPrefix never returns null, so only the length test has any effect here.
		if(geocodedAddrParsedNumber.getAddressPrefix() == null || geocodedAddrParsedNumber.getAddressPrefix().length() == 0)
			bIgnorePrefix = true;
		bExactPrefixMatch = geocodedAddrParsedNumber.getAddressPrefix().equalsIgnoreCase(startNum.getAddressPrefix());
	}
	if(startNum.getAddressNumberExists())
	{
		if(!geocodedAddrParsedNumber.getAddressNumberExists())
			bIgnoreNumber = true;
		bExactNumberMatch = geocodedAddrParsedNumber.getAddressNumber() == startNum.getAddressNumber();
	}
	if(startNum.getAddressSuffix().length() != 0)
	{
		if(geocodedAddrParsedNumber.getAddressSuffix() == null || geocodedAddrParsedNumber.getAddressSuffix().length() == 0)
			bIgnoreSuffix = true;
		bExactSuffixMatch = geocodedAddrParsedNumber.getAddressSuffix().equalsIgnoreCase(startNum.getAddressSuffix());
	}
	if(startNum.getSuffixNumberExists())
	{
		if(!geocodedAddrParsedNumber.getSuffixNumberExists())
			bIgnoreSuffixNumber = true;
		bExactSuffixNumberMatch = geocodedAddrParsedNumber.getSuffixNumber() == startNum.getSuffixNumber();
	}
	if(startNum.getAddressTrailer().length() != 0)
	{
		if(geocodedAddrParsedNumber.getAddressTrailer() == null || geocodedAddrParsedNumber.getAddressTrailer().length() == 0)
			bIgnoreTrailer = true;
		bExactTrailerMatch = geocodedAddrParsedNumber.getAddressTrailer().equalsIgnoreCase(startNum.getAddressTrailer());
	}
	// Fields left out by the ignore flags are not counted, so at most five differences can be
	// counted.
	int iFieldsDiffer = 0;
	if (!bExactPrefixMatch && !bIgnorePrefix)
		iFieldsDiffer++;
	if (!bExactNumberMatch && !bIgnoreNumber)
		iFieldsDiffer++;
	if (!bExactSuffixMatch && !bIgnoreSuffix)
		iFieldsDiffer++;
	if (!bExactSuffixNumberMatch && !bIgnoreSuffixNumber)
		iFieldsDiffer++;
	if (!bExactTrailerMatch && !bIgnoreTrailer)
		iFieldsDiffer++;
	// if fields differing > 1 return Long.MAX_VALUE
	// if fields differing = 1 then process
	if (iFieldsDiffer == 0)
		return 0;
	if (iFieldsDiffer > 1)
		return Long.MAX_VALUE;
	else {		// Only one of the fields is differing hence process further to get iOffset
		// For a number field the offset is the difference in value divided by iLinearOrder, e.g.
		// 120 against 100 with an order of 2 gives 10. For a text field it is the
		// compareToIgnoreCase value. The sign is dropped below.
		if (!bExactPrefixMatch && !bIgnorePrefix) {
			iOffset = geocodedAddrParsedNumber.getAddressPrefix().compareToIgnoreCase(startNum.getAddressPrefix());
		}
		else if (!bExactNumberMatch)
			iOffset = (geocodedAddrParsedNumber.getAddressNumber() - startNum.getAddressNumber())/iLinearOrder;
		else if (!bExactSuffixMatch)
			iOffset = geocodedAddrParsedNumber.getAddressSuffix().compareToIgnoreCase(startNum.getAddressSuffix());
		else if (!bExactSuffixNumberMatch)
			iOffset = (geocodedAddrParsedNumber.getSuffixNumber() - startNum.getSuffixNumber())/iLinearOrder;
		else if (!bExactTrailerMatch)
			iOffset = geocodedAddrParsedNumber.getAddressTrailer().compareToIgnoreCase(startNum.getAddressTrailer());
		if (iOffset < 0)
			iOffset = iOffset * -1;	// make the iOffset a positive value
	}
	return iOffset;
}


/**
 * Compares this object with the specified object for order.
 * Text fields are compared case-insensitively.
 */
@Override
public int compareTo(Object o) {
	// Order of comparison: prefix, address number, suffix, suffix number, trailer. The first field
	// that differs decides the result, and a missing number sorts before a present one.
	// Separators, parity and leading zeros are not compared.
	long firstNumber = 0, secondNumber = 0;
	String firstString = null, secondString = null;
	
	ParsedNumber pn = (ParsedNumber)o;
	
	firstString = getAddressPrefix();
	secondString = pn.getAddressPrefix();
	
	if ( firstString != null ) {
		if ( secondString == null )
            return 1;
		else {
            // Text fields are compared without case, so "a" and "A" give 0 here and the comparison
            // moves on to the next field.
            if (!(firstString.equalsIgnoreCase(secondString)))
                return firstString.compareToIgnoreCase(secondString);
           }
    }
    else {
        if ( secondString != null )
            return -1;
    }
	
	if ( getAddressNumberExists() ) {
	    if ( !(pn.getAddressNumberExists()) )
	        return 1;

		firstNumber = getAddressNumber();
		secondNumber = pn.getAddressNumber();
		
		if ( firstNumber != secondNumber ) {
			if ( firstNumber < secondNumber )
				return -1;
			else
				return 1;
		}
	}
	else {
	    if ( pn.getAddressNumberExists() )
            return -1;
	}
		
	firstString = getAddressSuffix();
	secondString = pn.getAddressSuffix();
	
	if ( firstString != null ) {
		if ( secondString == null )
            return 1;
		else {
            if(!(firstString.equalsIgnoreCase(secondString)))
                return firstString.compareToIgnoreCase(secondString);
		}
    }
    else {
        if ( secondString != null )
            return -1;
    }
		
	if ( getSuffixNumberExists() ) {
	    if ( !(pn.getSuffixNumberExists()) )
	        return 1;

		firstNumber = getSuffixNumber();
		secondNumber = pn.getSuffixNumber();
		
		if ( firstNumber != secondNumber ) {
			if ( firstNumber < secondNumber )
				return -1;
			else
				return 1;
		}
	}
	else {
	    if ( pn.getSuffixNumberExists() )
            return -1;
	}

	firstString = getAddressTrailer();
	secondString = pn.getAddressTrailer();
	
	if ( firstString != null ) {
		if ( secondString == null )
            return 1;
		else {
            if(!(firstString.equalsIgnoreCase(secondString)))
                return firstString.compareToIgnoreCase(secondString);
            }
    }
    else {
        if ( secondString != null )
            return -1;
    }

	return 0;
}

/**
 * Returns a hash code value for the object.
 */
@Override
public int hashCode() {
	// Every field feeds the hash, with 29 as the multiplier. Note that equals ignores case in text
	// fields and treats null the same as "".
	int result = 17;
	result = m_addressPrefix != null ? m_addressPrefix.toLowerCase(Locale.ROOT).hashCode() : 0;
	result = 29 * result + (m_prefixSeparator != null ? m_prefixSeparator.hashCode() : 0);
	result = 29 * result + (int)(m_addressNumber ^ m_addressNumber >>> 32);
	result = 29 * result + (m_bAddressNumberExists ? 1 : 0);

	result = 29 * result + (m_numberSeparator != null ? m_numberSeparator.hashCode() : 0);
	result = 29 * result + (m_addressSuffix != null ? m_addressSuffix.toLowerCase(Locale.ROOT).hashCode() : 0);
	result = 29 * result + (m_suffixSeparator != null ? m_suffixSeparator.hashCode() : 0);
	result = 29 * result + (int)(m_suffixNumber ^ m_suffixNumber >>> 32);
	result = 29 * result + (m_bSuffixNumberExists ? 1 : 0);

	result = 29 * result + (m_trailerSeparator != null ? m_trailerSeparator.hashCode() : 0);
	result = 29 * result + (m_addressTrailer != null ? m_addressTrailer.toLowerCase(Locale.ROOT).hashCode() : 0);
	result = 29 * result + m_oddEvenBoth;
	result = 29 * result + m_numFields;
	result = 29 * result + (m_bPureNumeric ? 1 : 0);
	result = 29 * result + (m_bHyphenatedNumber ? 1 : 0);
	result = 29 * result + (m_bFractionalTrailer ? 1 : 0);
	result = 29 * result + (m_bEmpty ? 1 : 0);

	return result;
}

/**
 * Returns true if the input object is 'equal to' this object.  In other words, returns true if the 
 * given object represents the same address information as this object.
 * 
 */
@Override
public boolean equals( Object input ) {
	String firstString = null, secondString = null;
	if ( !(input instanceof ParsedNumber) ) {
		return false;
	}
	
	ParsedNumber firstNumber = this;
	ParsedNumber secondNumber = (ParsedNumber)input;
	// True here means the leading-zero counts must match. It is false as soon as either side has
	// setIgnoreLeadingZeros(true).
	boolean ignoreZeros;
	
	if ( firstNumber.isPureNumeric() != secondNumber.isPureNumeric() )
		return false;
	if ( firstNumber.getAddressNumberExists() != secondNumber.getAddressNumberExists() )
		return false;
	
	if ( firstNumber.getAddressNumberExists() && firstNumber.getAddressNumber() != secondNumber.getAddressNumber() )
		return false;

	/** 
	* Check for leading zeros matching, unless either number ignores leading zeros.
	*/
	ignoreZeros = !(firstNumber.isIgnoreLeadingZeros() || secondNumber.isIgnoreLeadingZeros());
	if (ignoreZeros && (firstNumber.addressNumberLeadingZeros() != secondNumber.addressNumberLeadingZeros()))
		return false;

	// For pure numeric numbers only the number and its leading zeros are compared. The text fields
	// are not looked at.
	if ( firstNumber.isPureNumeric() )
		return true;
	if ( firstNumber.getSuffixNumberExists() != secondNumber.getSuffixNumberExists() )
		return false;

	if ( firstNumber.getSuffixNumberExists() && firstNumber.getSuffixNumber() != secondNumber.getSuffixNumber() )
		return false;

	/** 
	* Check for leading zeros matching, unless either number ignores leading zeros.
	*/

	if (ignoreZeros && (firstNumber.suffixNumberLeadingZeros() != secondNumber.suffixNumberLeadingZeros()))
		return false;


	/**
	*
	* These should contain address prefix, suffix, and trailer regardless of attribute exists state
	*/
	firstString = firstNumber.getAddressPrefix();
	secondString = secondNumber.getAddressPrefix();
	
	if ( firstString != null ) {
		if ( !(firstString.equalsIgnoreCase( secondString ) ) )
			return false;
	} else {
		if ( secondString != null )
			return false;
	}

	firstString = firstNumber.getAddressSuffix();
	secondString = secondNumber.getAddressSuffix();
	
	if ( firstString != null ) {
		if ( !(firstString.equalsIgnoreCase( secondString ) ) )
			return false;
	} else {
		if ( secondString != null )
			return false;
	}
	
	firstString = firstNumber.getAddressTrailer();
	secondString = secondNumber.getAddressTrailer();
	
	if ( firstString != null ) {
		if ( !(firstString.equalsIgnoreCase( secondString ) ) )
			return false;
	} else {
		if ( secondString != null )
			return false;
	}


	/**
	* These should contain separator strings regardless of assocaited attributes exists state.
	*/
	firstString = firstNumber.getPrefixSeparator();
	secondString = secondNumber.getPrefixSeparator();
	
	if ( firstString != null ) {
		if ( !(firstString.equalsIgnoreCase( secondString ) ) )
			return false;
	} else {
		if ( secondString != null )
			return false;
	}
	
	firstString = firstNumber.getSuffixSeparator();
	secondString = secondNumber.getSuffixSeparator();
	
	if ( firstString != null ) {
		if ( !(firstString.equalsIgnoreCase( secondString ) ) )
			return false;
	} else {
		if ( secondString != null )
			return false;
	}
	
	firstString = firstNumber.getTrailerSeparator();
	secondString = secondNumber.getTrailerSeparator();
	
	if ( firstString != null ) {
		if ( !(firstString.equalsIgnoreCase( secondString ) ) )
			return false;
	} else {
		if ( secondString != null )
			return false;
	}

	firstString = firstNumber.getNumberSeparator();
	secondString = secondNumber.getNumberSeparator();
	
	if ( firstString != null ) {
		if ( !(firstString.equalsIgnoreCase( secondString ) ) )
			return false;
	} else {
		if ( secondString != null )
			return false;
	}

	return true;
}


	/**
	 * @discussion Methods returns the number of leading zeros that were read along with the m_addressNumber field.
	 */
	public int addressNumberLeadingZeros() {
		return m_addressNumberLeadingZeros;
	}


	/**
	 * @discussion Set the number of leading zeros that will be read along with the m_addressNumber.
	 */
	public void setAddressNumberLeadingZeros(int addressNumberLeadingZeros) {
		m_addressNumberLeadingZeros = addressNumberLeadingZeros;
	}


	/**
	 * @discussion Determines whether leading zeros of address number should be ignored while comparing
	 */
	public boolean isIgnoreLeadingZeros() {
		return m_ignoreLeadingZeros;
	}

	/**
	 * @discussion sets a flag that determines whether leading zeros of address number should be ignored while comparing
	 * @param ignoreLeadingZeros flag to be set.
	 */
	public void setIgnoreLeadingZeros(boolean ignoreLeadingZeros) {
		m_ignoreLeadingZeros = ignoreLeadingZeros;
	}

	/**
	 * @discussion Methods returns the number of leading zeros that were read along with the m_SuffixNumber field.
	 */
	public int suffixNumberLeadingZeros() {
		return m_suffixNumberLeadingZeros;
	}


	public boolean isHyphenatedNumber() {
		return m_bHyphenatedNumber;
	}

	/**
	 * Hyphenated means an address number and a suffix number joined by "-" or "--". Both numbers
	 * must already exist.
	 */
	public void setHyphenatedNumber() {
		if (m_numberSeparator!= null
				&& (m_numberSeparator.equals("-") || m_numberSeparator.equals("--"))
				&& getSuffixNumberExists()
				&& getAddressNumberExists())
			m_bHyphenatedNumber = true;
		else
			m_bHyphenatedNumber = false;
		return;
	}

	/**
	 * Pure numeric requires exactly one counted field, no number separator and an address number.
	 * This should be called after setNumFields.
	 */
	public void setPureNumeric() {
		if (m_numFields == 1
				&& (getNumberSeparator() == null || getNumberSeparator().equals(""))
				&& getAddressNumberExists())
			m_bPureNumeric = true;
		else
			m_bPureNumeric = false;
		return;
	}
	public void setNumFields(int numFields) {
		m_numFields = numFields;
	}

	/**
	 * Given the start and length of a separator string, fill in a new separator
	 * string with non-whitespace characters, if any.
	 *
	 * @param sep start of separator string.
	 * @param len length of separator string.
	 * @param address character array this is part of.
	 * @return valid non-whitespace containing string, String consisting of
	 * single space, or empty string.
	 */
	 private String findSeparator( int sep, int len, char [] address )
	{
		int found, end, i;
		char subString[];

		// Keeps only the non-whitespace characters: " - " becomes "-", and "   " becomes " " so
		// the two fields stay apart when rebuilt.
		if ( len == 0 )
			return "";
		found = 0;
		subString = new char[len];
		end = sep + len;

		for ( i = sep; i < end; i++ ) {
			if ( !Character.isWhitespace(address[i]) ) {
				subString[found++] = address[i];
			}
		}

		if ( found == 0 ) {
			// keep a single blank between two fields (i.e. don't lose whitespace)
			return " ";
		}
		else {
			if ( found == len ) {
				// preserve all of the nonwhitespace separator characters
				return new String(subString);
			}
			else {
				// found non-whitespace characters in separator string,
				// create new string without whitespace
				return new String( subString, 0, found );
			}
		}
	}


/**
 * Given high and low addresses for a range and an input address that is to be geocoded,
 *  if one or both of the high and low addresses are hyphenated numbers, then this routine
 * will construct a new address represented by an long, as if the hyphenated pieces
 * were pasted together without the hyphen.
 *
 */

 public static long computeUnhyphenatedNumber( ParsedNumber inputParsedNumber,
										ParsedNumber lowParsedNumber,
									    ParsedNumber highParsedNumber
												)
{
	// Numbers that are not hyphenated return the address number, else the suffix number, else 0.
	long unhyphenatedNumber=inputParsedNumber.getAddressNumber();
	int maxNoDigitsOnRightHandSide=0;
	int digitsOnRightHandSide=0;
	int digitCounter=0;
	if ( !(inputParsedNumber.isHyphenatedNumber())) {
		if (inputParsedNumber.getAddressNumberExists())
			return inputParsedNumber.getAddressNumber();
		else {
			if(inputParsedNumber.getSuffixNumberExists())
				return inputParsedNumber.getSuffixNumber();
			else
				return 0;
			}
		};



	// Get the largest number of digits on the right hand side of the hyphen
	// among the high, low and input numbers that are hyphenated. (Like 1 if 123456-7)
	if( highParsedNumber.getSuffixNumberExists())
		if (  (highParsedNumber.isHyphenatedNumber()))
			maxNoDigitsOnRightHandSide  = (highParsedNumber.getSuffixNumberAsString()).length();

	if( lowParsedNumber.getSuffixNumberExists())
		if (  (lowParsedNumber.isHyphenatedNumber()))
			digitsOnRightHandSide  = (lowParsedNumber.getSuffixNumberAsString()).length();

	if( digitsOnRightHandSide > maxNoDigitsOnRightHandSide)
		maxNoDigitsOnRightHandSide=digitsOnRightHandSide;

	if( inputParsedNumber.getSuffixNumberExists())
		if (  (inputParsedNumber.isHyphenatedNumber()))
			digitsOnRightHandSide  = (inputParsedNumber.getSuffixNumberAsString()).length();

	if( digitsOnRightHandSide > maxNoDigitsOnRightHandSide)
		maxNoDigitsOnRightHandSide=digitsOnRightHandSide;

	 // Take the integer representing the LHS of the hyphen, and multiply it
	 // by ten that many times.


	for (digitCounter=0; digitCounter < maxNoDigitsOnRightHandSide; ++digitCounter){
		   unhyphenatedNumber=unhyphenatedNumber*10;
		 }
	   unhyphenatedNumber+=inputParsedNumber.getSuffixNumber();

	return unhyphenatedNumber;

};


/**
 * Given a single address number, and a high and low number, both containing hyphenated
 * numbers, split the single number into an address number and a suffix number so that
 * the number of digits on each side of the hyphen matches the high or low number
 * with the longer suffix (or, if equal, the longer address number).
 * Does nothing if the input number is not purely numeric.
 *
 */
 public static void computeHyphenatedNumber( ParsedNumber resultParsedNumber,
										ParsedNumber inputParsedNumber,
									    ParsedNumber lowParsedNumber,
										ParsedNumber highParsedNumber
												)
{

	String startString, endString, inputString;
	String startSuffixString, endSuffixString;
	long inputNumber;
	int leftHandSideCount;
	int rightHandSideCount;
	int counter, divDigits, divisor;


	// Only a plain run of digits is split into two parts. resultParsedNumber is changed only past
	// this point.
	if( !inputParsedNumber.isPureNumeric())		// Don't try if it isn't a pure numeric
		return;

	ParsedNumber sampleParsedNumber=null;
	startSuffixString=String.valueOf(lowParsedNumber.getSuffixNumber());
	endSuffixString=String.valueOf(highParsedNumber.getSuffixNumber());

	startString=String.valueOf(lowParsedNumber.getAddressNumber());
	endString=String.valueOf(highParsedNumber.getAddressNumber());
	inputString=String.valueOf(inputParsedNumber.getAddressNumber());

	// The sample is the bound with the longer suffix number. When the suffix lengths are equal, it
	// is the one with the longer address number, and high wins a full tie. The numbers are
	// measured without their leading zeros.
	if(startSuffixString.length() < endSuffixString.length())
		sampleParsedNumber=highParsedNumber;
	else if (startSuffixString.length() <= endSuffixString.length()) {
			if(startString.length() <= endString.length())
				sampleParsedNumber=highParsedNumber;
			else
				sampleParsedNumber=lowParsedNumber;
		}
	 else
		sampleParsedNumber=lowParsedNumber;


	// number of digits after the hyphen
	if( sampleParsedNumber== highParsedNumber)
			rightHandSideCount=endSuffixString.length();
	 else
		rightHandSideCount=startSuffixString.length();

	// number of digits before the hyphen
	if( sampleParsedNumber== highParsedNumber)
			leftHandSideCount=endString.length();
	 else
		leftHandSideCount=startString.length();


	// Extra input digits go to the left-hand side. With a 3-digit left and 2-digit right sample,
	// input 123456 becomes left-hand width 4.
	while ( inputString.length() > (leftHandSideCount+rightHandSideCount) )
		leftHandSideCount++;

	// With the example above, divDigits is 6 - 4 = 2, so the divisor is 100, giving 1234 and 56.
	// An input shorter than the left-hand width makes divDigits 0 or less. The divisor then stays
	// 1, giving the whole number and a suffix of 0.
	divDigits=inputString.length()-leftHandSideCount;			// digits that go to the suffix number

	divisor=1;
	for(counter=0; counter<divDigits; ++counter)
	{
		divisor*=10;
	};

	inputNumber = ((inputParsedNumber.getAddressNumber())/divisor);
	resultParsedNumber.setAddressNumber(inputNumber);
	resultParsedNumber.setAddressNumberExists(true);

	inputNumber = ((inputParsedNumber.getAddressNumber())%divisor);
	resultParsedNumber.setSuffixNumber(inputNumber);
	resultParsedNumber.setSuffixNumberExists(true);

	// The separator is copied from the sample bound. setHyphenatedNumber below then sets the
	// hyphen flag only if that separator is "-" or "--".
	resultParsedNumber.setNumberSeparator(sampleParsedNumber.getNumberSeparator());

	resultParsedNumber.setNumFields(3);	 // address number, separator and suffix number

	resultParsedNumber.setHyphenatedNumber();
	return ;

};


/**
* a method to determine if this address / range contains a separator
* @return boolean
*/
public boolean hasSeparator(){
	// The getters never return null, so only the length tests matter here.
	if( (getPrefixSeparator() != null && getPrefixSeparator().length() != 0) ||
	(getSuffixSeparator() != null && getSuffixSeparator().length() != 0) ||
	(getNumberSeparator() != null && getNumberSeparator().length() != 0) ||
	(getTrailerSeparator() != null && getTrailerSeparator().length() != 0))
		return true;
	else
		return false;
}
/**
* Returns the suffix number as text, including its leading zeros.
* @return String
*/
public String getSuffixNumberAsString(){
	// Adds the leading zeros back, e.g. suffix 5 with 1 zero gives "05". The hyphen digit counts
	// in computeUnhyphenatedNumber are taken from this text.
	String suffixNumber = String.valueOf(getSuffixNumber());

	if(m_suffixNumberLeadingZeros != 0)
	{
		suffixNumber = StringUtilities.intToLeadingZeroString(suffixNumber.length() +  m_suffixNumberLeadingZeros, (int)m_suffixNumber);
	}
	return suffixNumber;

}

/**
 * Indicates if this ParsedNumber has a fractional trailer.
 *
 * @return True if the trailer is a fraction like 1/2.
 */
public boolean isFractionalTrailer() {
	return m_bFractionalTrailer;
}

/**
 * Sets whether this ParsedNumber has a fractional trailer.
 *
 * @param bFractionalTrailer True if the trailer is a fraction like 1/2.
 */
public void setFractionalTrailer(boolean bFractionalTrailer) {
	this.m_bFractionalTrailer = bFractionalTrailer;
}

}
