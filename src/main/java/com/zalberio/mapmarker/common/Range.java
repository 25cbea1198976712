package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.dp.IIntermediateDataRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/*
 * This class models a range.
 * A range is defined by a "from" address number and a "to" address number
 * 
 */
public class Range {
	//variables related to matching the input number
        private ParsedNumber m_matchedAddressNumber = null;

	// range defining variables
	private boolean m_lowHighSet;	// Set if the low and high numbers have been computed
	
	//geographic information
	private String m_placeName;
	
	//intermediate point array
	private IIntermediateDataRecord[] m_IntermediateRecordArray;
	
	public static final int RANGE_DIRECTION_ASCENDING = 0;
	public static final int RANGE_DIRECTION_DESCENDING = 1;
	public static final int RANGE_DIRECTION_UNKNOWN = 2;
	private int m_rangeDirection;
	
	public static final int ODDEVEN_ODD = 1;
	public static final int ODDEVEN_EVEN = 2;
	public static final int ODDEVEN_BOTH = 0;
        public static final int ODDEVEN_IRREGULAR = 5;

	private int m_oddEven;
	
	// computed variables based on min and max address
	private ParsedNumber m_parsedFrom;
	private  ParsedNumber m_parsedTo;
	private ParsedRange m_parsedRange;
	private ParsedRangeScore m_parsedRangeScore;
	private int m_rangeNumber;
	
	private int m_divisionFactor;
	
	private List m_rangeUnits;
	private long m_offset;
	private int m_matchingRangeUnit;
	private int m_closestRangeUnit;
	
	// Fractional trailers in ascending order
	private static List<String> FRACTIONS = Arrays.asList( "1/4", "1/2", "3/4" );
	
	private Map<String, String> m_additionalFields;


	public Range() {
		m_rangeDirection = RANGE_DIRECTION_UNKNOWN;
		m_divisionFactor = 1;
		m_matchingRangeUnit = -1;
		m_closestRangeUnit = -1;
	}
	
	/**
	 * Constructor which takes the minimum and maximum address numbers and creates a Range object
	 * 
	 * @param from String
	 * @param to String
	 */
	public Range( String from, String to ) {
                this( );
		if( to != null ) {
			setTo(to);
			m_parsedTo = new ParsedNumber(to);
		}

		if( from != null ) {
			setFrom( from );
			m_parsedFrom = new ParsedNumber( from );
		}
		
		computeAddressDirection( );

		computeLowHighNumber( );
	}

	/**
	 * Copy constructor
	 * 
	 * @param range		Range
	 */
	public Range( Range range ) {
		copy( range );
	}
	
	/**
	 * Computes number of addresses in the received range
	 * 
	 * @return		long
	 */
	public long computeAddressesInRange( ) {

		// Is the one end or the other null?
		if( (getParsedTo() == null) || (getParsedFrom() == null) ) {
			return 0;
		}

		// Compute rangeDirection, low-high if necessary
		// This also sets the from and to variables based on the direction
		if( m_rangeDirection == RANGE_DIRECTION_UNKNOWN ) {
			computeAddressDirection();
		}
		if ( !m_lowHighSet ) {
			computeLowHighNumber( );
		}
		
		// A range with intermediate records counts one address per record rather than spanning low
		// to high.
		if( (m_IntermediateRecordArray != null) && (m_IntermediateRecordArray.length > 0 ) ) {
			return m_IntermediateRecordArray.length;
		}
		if(getParsedRange().isPointRange()) {
			return 1;
		}
		
		int varyingField =  getParsedRange().getVaryingField();
		
		// varying field: 1 prefix, 2 house number, 3 suffix, 4 suffix number, 5 trailer
		if(varyingField == 1) {
			// compareTo of two strings that differ only in one character returns the difference of
			// those characters, which is used here as a count of steps. Example: "A" to "D" with
			// factor 1 gives 3 + 1 = 4 addresses.
			return ((getParsedRange().getVaryingStringHigh().compareTo(getParsedRange().getVaryingStringLow()))/m_divisionFactor + 1);
		}
		else if(varyingField ==  2) {
			// Inclusive count of numbers the range covers, divided by the odd/even step. Example:
			// 2 to 10 with factor 2 gives 8/2 + 1 = 5.
			return ((getParsedRange().getVaryingNumHigh() - getParsedRange().getVaryingNumLow())/m_divisionFactor + 1);
		}
		else if(varyingField ==  3) {
			return ((getParsedRange().getVaryingStringHigh().compareTo(getParsedRange().getVaryingStringLow()))/m_divisionFactor + 1);
		}
		else if(varyingField ==  4) {
			return ((getParsedRange().getVaryingNumHigh() - getParsedRange().getVaryingNumLow())/m_divisionFactor + 1);
		}
		else if(varyingField ==  5) {
			return ((getParsedRange().getVaryingStringHigh().compareTo(getParsedRange().getVaryingStringLow()))/m_divisionFactor + 1);
		}
		else {
			// bad range!
			return 1;
		}
	}
        
        public List<ParsedNumber> computeAddressNumbers()
        {
		// Irregular ranges are decided by their records before the null-endpoint check, so they
		// yield numbers even without from and to.
		if( isIrregularRange() ){
                    return computeIrregularAddressNumbers();
                }

		// Is the one end or the other null?
		if( (getParsedTo() == null) || (getParsedFrom() == null) ) {
			return Collections.emptyList();
		}

		// Compute rangeDirection, low-high if necessary
		// This also sets the from and to variables based on the direction
		if( m_rangeDirection == RANGE_DIRECTION_UNKNOWN ) {
			computeAddressDirection();
		}
		if ( !m_lowHighSet ) {
			computeLowHighNumber( );
		}
		
                switch (getParsedRange().getVaryingField()) {
                case 1: // prefix
                    return buildAddressNumbersVaryingByPrefix();
                case 2: // house number
                    return buildAddressNumbersVaryingByNumber();
                case 3: // suffix
                    return buildAddressNumbersVaryingBySuffix();
                case 4: // suffix number
                    return buildAddressNumbersVaryingBySuffixNumber();
                case 5: // trailer
                    return buildAddressNumbersVaryingByTrailer();
                default:
                    // Reached when no field varies; the range collapses to its low endpoint.
                    return Collections.singletonList(new ParsedNumber(getLowNumber()));
                }
        }

    /**
     * One address per intermediate record, in the order the records sorted to when they were set.
     */
    private List<ParsedNumber> computeIrregularAddressNumbers()
    {
        List<ParsedNumber> result = new ArrayList<ParsedNumber>(m_IntermediateRecordArray.length);
        for (IIntermediateDataRecord record : m_IntermediateRecordArray)
        {
            result.add(new ParsedNumber(record.getHnr()));
        }
        return result;
    }

    private boolean isIrregularRange()
    {
        return m_IntermediateRecordArray != null && m_IntermediateRecordArray.length > 0;
    }

    private List<ParsedNumber> buildAddressNumbersVaryingByTrailer()
    {
        ParsedNumber low = getLowNumber();
        ParsedNumber high = getHighNumber();
        String lowTrl = low.getAddressTrailer();
        String highTrl = high.getAddressTrailer();
        final List<String> trailers;
        if (StringUtils.isNumeric(lowTrl) && StringUtils.isNumeric(highTrl))
        {
            List<Long> nums = buildNumberVariance(Long.parseLong(lowTrl), Long.parseLong(highTrl));
            trailers = new ArrayList<String>(nums.size());
            for (Long num : nums)
            {
                trailers.add(String.valueOf(num));
            }
        }
        else if (lowTrl.indexOf('/') > 0 && highTrl.indexOf('/') > 0) {
            trailers = buildFractionalVariance(lowTrl, highTrl);
        }
        else
        {
            trailers = buildStringVariance(lowTrl, highTrl);
        }
        final List<ParsedNumber> result = new ArrayList<ParsedNumber>();
        for (String trailer : trailers)
        {
            // Each generated number starts as a copy of low, so every field other than the varying
            // one keeps low's value.
            ParsedNumber addrNum = new ParsedNumber(low);
            addrNum.setAddressTrailer(trailer);
            result.add(addrNum);
        }
        return result;
    }

    /**
     * Expands between two of the known fractions in FRACTIONS order. Example: "1/4" to "3/4" gives
     * 1/4, 1/2, 3/4.
     */
    private List<String> buildFractionalVariance(String lowTrl, String highTrl)
    {
        // indexOf returns -1 for a fraction not in FRACTIONS, which sends the pair to the
        // endpoint-only branch below.
        int lowIndex = FRACTIONS.indexOf(lowTrl);
        int highIndex = FRACTIONS.indexOf(highTrl);
        List<String> result = new ArrayList<String>();
        if (lowIndex >= 0 && highIndex >= 0 && lowIndex <= highIndex) {
            for (int i = lowIndex; i <= highIndex; i++)
            {
                result.add(FRACTIONS.get(i));
            }
        }
        else
        {
            // not an ascending pair of known fractions, so keep just the endpoints
            result.add(lowTrl);
            result.add(highTrl);
        }
        return result;
    }

    private List<ParsedNumber> buildAddressNumbersVaryingBySuffix()
    {
        ParsedNumber low = getLowNumber();
        ParsedNumber high = getHighNumber();
        final List<String> suffixes = buildStringVariance(low.getAddressSuffix(), high.getAddressSuffix());
        final List<ParsedNumber> result = new ArrayList<ParsedNumber>();
        for (String suffix : suffixes)
        {
            ParsedNumber addrNum = new ParsedNumber(low);
            addrNum.setAddressSuffix(suffix);
            result.add(addrNum);
        }
        return result;
    }

    private List<ParsedNumber> buildAddressNumbersVaryingByPrefix()
    {
        ParsedNumber low = getLowNumber();
        ParsedNumber high = getHighNumber();
        final List<String> prefixes = buildStringVariance(low.getAddressPrefix(), high.getAddressPrefix());
        final List<ParsedNumber> result = new ArrayList<ParsedNumber>();
        for (String prefix : prefixes)
        {
            ParsedNumber addrNum = new ParsedNumber(low);
            addrNum.setAddressPrefix(prefix);
            result.add(addrNum);
        }
        return result;
    }

    private List<String> buildStringVariance(String low, String high)
    {
        List<String> result = new ArrayList<String>();
        int varyingIdx = 0;
        // Only the shared length is compared; the last differing position becomes the varying
        // index, and it stays 0 when the strings agree over that length.
        int len = low.length() <= high.length() ? low.length() : high.length();
        for (int i = 0; i < len; i++)
        {
            if (low.charAt(i) != high.charAt(i))
                varyingIdx = i;
        }
        final StringBuilder sb = new StringBuilder(low);
        // Steps the single varying character of low upward until it equals high's character at
        // that position; each intermediate string is kept, and the final one is added after the
        // loop. Example: "A" to "C" gives A, B, C.
        while( sb.charAt( varyingIdx) != high.charAt( varyingIdx)){
            result.add(sb.toString());
            sb.setCharAt(varyingIdx, (char)(sb.charAt(varyingIdx) + 1));
        }
        result.add(sb.toString());
        
        return result;
    }

    private List<ParsedNumber> buildAddressNumbersVaryingByNumber()
    {
        ParsedNumber low = getLowNumber();
        ParsedNumber high = getHighNumber();
        final List<Long> nums = buildNumberVariance(low.getAddressNumber(), high.getAddressNumber());
        final List<ParsedNumber> result = new ArrayList<ParsedNumber>();
        for (Long num : nums)
        {
            ParsedNumber addrNum = new ParsedNumber(low);
            addrNum.setAddressNumber(num);
            result.add(addrNum);
        }
        return result;
    }

    private List<ParsedNumber> buildAddressNumbersVaryingBySuffixNumber()
    {
        ParsedNumber low = getLowNumber();
        ParsedNumber high = getHighNumber();
        final List<Long> nums = buildNumberVariance(low.getSuffixNumber(), high.getSuffixNumber());
        final List<ParsedNumber> result = new ArrayList<ParsedNumber>();
        for (Long num : nums)
        {
            ParsedNumber addrNum = new ParsedNumber(low);
            addrNum.setSuffixNumber(num);
            result.add(addrNum);
        }
        return result;
    }

    private List<Long> buildNumberVariance(long low, long high)
    {
        List<Long> result = new ArrayList<Long>();
        // Steps by the division factor, so an odd or even range yields every other number.
        // Example: 1 to 9 with factor 2 gives 1, 3, 5, 7, 9; low above high gives an empty list.
        for (long num = low; num <= high; num += m_divisionFactor)
        {
            result.add( new Long(num));
        }
        return result;
    }

	/**
	 * Calculate the offset from an address number the lower address in a range.
	 * 
	 * @param inputNumber	ParsedNumber
	 * @return long
	 */
	public long computeOffsetInRange( ParsedNumber inputNumber ) {
		if( inputNumber == null ) {
			return -1;
		}
		
		
		// Is the one end or the other null
		if( (getParsedTo() == null) || (getParsedFrom() == null) ) {
			return -1;
		}
		
		// Compute rangeDirection, low,high if necessary
		// This also sets the from and to variables based on the direction
		if( m_rangeDirection == RANGE_DIRECTION_UNKNOWN ) {
			computeAddressDirection();
		}
		
		if ( !m_lowHighSet ) {
			computeLowHighNumber( );
		}
		
		if(getParsedRange().isPointRange()) {
			return 0;
		}
		
		if( (m_IntermediateRecordArray != null) && (m_IntermediateRecordArray.length > 0) ) {
			// The input is matched against the records by its combined text, and the index of the
			// first equal record is the offset. When nothing matches, the code falls through to
			// the field arithmetic below.
			String input = inputNumber.getCombinedAddressNumber();
			for(int i=0; i <m_IntermediateRecordArray.length; i++) {
				if( input.equals(m_IntermediateRecordArray[i].getHnr()) ) {
					return i;
				}
			}
		}
			
		int varyingField =  getParsedRange().getVaryingField();

		// varying field: 1 prefix, 2 house number, 3 suffix, 4 suffix number, 5 trailer
		if(varyingField == 1) {
			String inputString = inputNumber.getAddressPrefix();
			// Offsets in a descending range are measured from the high end, so the offset always
			// counts from the range's "from" side.
			if(m_rangeDirection == RANGE_DIRECTION_DESCENDING) {
				return Math.abs( (inputString.compareTo(getParsedRange().getVaryingStringHigh()))/m_divisionFactor);
			}
			else {
				return Math.abs( (getParsedRange().getVaryingStringLow().compareTo(inputString))/m_divisionFactor );
			}
		}
		else if(varyingField ==  2) {
			if(m_rangeDirection == RANGE_DIRECTION_DESCENDING) {
				return Math.abs( (getParsedRange().getVaryingNumHigh()-inputNumber.getAddressNumber())/m_divisionFactor );
			}
			else {
				// Example: input 7 in an ascending range 1 to 9 with factor 2 gives (7 - 1)/2 = 3.
				return Math.abs((inputNumber.getAddressNumber()-getParsedRange().getVaryingNumLow())/ m_divisionFactor);
			}
		}
		else if(varyingField ==  3) {
			String inputString = inputNumber.getAddressSuffix();
			if(m_rangeDirection == RANGE_DIRECTION_DESCENDING) {
				return Math.abs( (inputString.compareTo(getParsedRange().getVaryingStringHigh())/m_divisionFactor));
			}
			else {
				return Math.abs( (getParsedRange().getVaryingStringLow().compareTo(inputString))/m_divisionFactor );
			}
		}
		else if(varyingField ==  4) {
			if(m_rangeDirection == RANGE_DIRECTION_DESCENDING) {
				return Math.abs( (getParsedRange().getVaryingNumHigh()-inputNumber.getSuffixNumber())/m_divisionFactor );
			}
			else {
				return Math.abs( (inputNumber.getSuffixNumber()-getParsedRange().getVaryingNumLow())/m_divisionFactor );
			}
		}
		else if(varyingField ==  5) {
			String inputString = inputNumber.getAddressTrailer();
			if(m_rangeDirection == RANGE_DIRECTION_DESCENDING) {
				return Math.abs( (inputString.compareTo(getParsedRange().getVaryingStringHigh()))/m_divisionFactor);
			}
			else {
				return Math.abs( (getParsedRange().getVaryingStringLow().compareTo(inputString))/m_divisionFactor );
			}
		}
		else {
			// BAD range!!!!!!
			return 0;
		}
	}
	
	
	/**
	 * Is the incoming number in the range. If it is, set the match number
	 * 
	 * @param inputNumber ParsedNumber
	 * @return int		0 if not in the range, otherwise the number of fields matched
	 */
	public int isNumberInRange( ParsedNumber inputNumber ) {

		// Are the parsed values OK?
		if( (inputNumber == null) || inputNumber.isEmpty() ) {
			return 0;
		}
		
		if( (getParsedTo() == null) || (getParsedFrom() == null) ) {
			return 0;
		}
		
		if( m_rangeDirection == RANGE_DIRECTION_UNKNOWN ) {
			computeAddressDirection();
		}
		
		if ( !m_lowHighSet ) {
			computeLowHighNumber( );
		}
		
		ParsedRangeScore score = null;
		ParsedNumber matchedIntermediateParsedNumber = null;
				
		// With intermediate records, each record is scored as a single-point range and the best
		// record wins.
		if( (m_IntermediateRecordArray != null) && (m_IntermediateRecordArray.length != 0) ) {
                ParsedRangeScore bestScore = null;
                // Loop thru intermediates.  Create a ParsedRange and ParsedRangeScore for each intermediate and return the perfect match if one exists
                for(int i=0; i<m_IntermediateRecordArray.length; i++) {
                    ParsedNumber intermediateParseNumber = new ParsedNumber(m_IntermediateRecordArray[i].getHnr());
                    ParsedRange intermediateRange = makeParsedRange(intermediateParseNumber );
                    ParsedRangeScore intermediateScore = intermediateRange.scorePointRangeQueryNumber(inputNumber);
                    // A match is perfect when every field of the input matched and the record has
                    // exactly as many fields as the input; the search stops at the first such
                    // record.
                    boolean perfectMatch = (intermediateScore.getNumberFieldsMatched() == inputNumber.getNumFields()) &&
                                            (inputNumber.getNumFields() == intermediateParseNumber.getNumFields());
                    if( (bestScore==null) || perfectMatch || isBetterScore(bestScore, intermediateScore) ) {
                        bestScore = intermediateScore;
                        // Only a record whose house number matched becomes the returned match. A
                        // best score without a number match leaves matchedIntermediateParsedNumber
                        // null, and the branch below then runs.
                        if( bestScore.isNumberMatched()) {
                            matchedIntermediateParsedNumber = intermediateParseNumber;
                        }
                        if( perfectMatch ) {
                            break;
                        }
                    }
                }
                score = bestScore;
            }
			else {
                // check perfect match for endpoints first.
                if( inputNumber.equals( getLowNumber()) || inputNumber.equals(getHighNumber()) ) {
                    m_matchedAddressNumber = inputNumber;
                    score = getParsedRange().scoreQueryNumber(inputNumber);
                    score.setScoringNumber(m_matchedAddressNumber);
                    setParsedRangeScore(score);
                    return inputNumber.getNumFields();
                }
                score = getParsedRange().scoreQueryNumber(inputNumber);
            }
	
		if( (inputNumber == null) || inputNumber.isEmpty() ) {
			return 0;
		}
		// The match is built from a copy of the input so the caller's number is not modified when
		// fields are cleared or swapped.
		m_matchedAddressNumber = new ParsedNumber( inputNumber );
		if(matchedIntermediateParsedNumber==null){
			if( score.isInRange() ) {
				// With a swapped prefix, the input's prefix is moved to the suffix, or its suffix
				// to the prefix, so the match uses the field the range actually varies.
				if(score.isCheckSwappedPrefix()) {
					// If there is a prefix, but only a suffix range, it matches the suffix!
					// If there is a suffix, but only a prefix range, it matches the prefix.
					if(m_matchedAddressNumber.getAddressPrefix()!=null) {
						m_matchedAddressNumber.setAddressSuffix(m_matchedAddressNumber.getAddressPrefix());
						m_matchedAddressNumber.setAddressPrefix(null);
					}
					else {
						m_matchedAddressNumber.setAddressPrefix(m_matchedAddressNumber.getAddressSuffix());
						m_matchedAddressNumber.setAddressSuffix(null);
					}
				}
				// matched the number so clear pieces not matched.
				if(!score.isCheckSwappedPrefix() && !score.isPrefixMatched()) {
					m_matchedAddressNumber.setAddressPrefix(null);
				}
				if( !score.isCheckSwappedPrefix() & !score.isSuffixMatched()) {
					m_matchedAddressNumber.setAddressSuffix(null);
				}
				if(!score.isTrailerMatched()) {
					// An unmatched trailing fraction is kept, with a space separator, when the
					// range's varying number runs above the input's. Otherwise the trailer is
					// dropped.
					if(score.isHasTrailingFraction() && (score.getVaryNumHigh() > score.getVaryNum())) {
                                            m_matchedAddressNumber.setTrailerSeparator(" ");
					}
					else {
                                            m_matchedAddressNumber.setAddressTrailer(null);
					}
				}
				
				// If the range is hyphenated and the input number is not, make the matched number hyphenated.
				// If the input number is hyphenated and the range is not, make the matched number unhyphenated.
				if( (!inputNumber.isHyphenatedNumber() && score.isNumberMatched() && m_parsedRange.isHyphenated()) ) {
					ParsedNumber.computeHyphenatedNumber(m_matchedAddressNumber, inputNumber,
							m_parsedRange.getLowEndpoint(), m_parsedRange.getHighEndpoint() );
				}
				else if (score.isNumberMatched() && inputNumber.isHyphenatedNumber() && score.isSuffixNumberMatched() && !m_parsedRange.isHyphenated()){
					m_matchedAddressNumber = new ParsedNumber(ParsedNumber.computeUnhyphenatedNumber(inputNumber,
							m_parsedRange.getLowEndpoint(), m_parsedRange.getHighEndpoint() ));					
				}
				else { // clear the number fields that don't match.
					if( !score.isNumberMatched() ) {
						m_matchedAddressNumber.setAddressNumberExists(false);
					}
					if(!score.isSuffixNumberMatched()) {
						m_matchedAddressNumber.setSuffixNumberExists(false);
					}
					if(score.isSuffixNumberMatched() && score.isNumberMatched()){
						m_matchedAddressNumber.setNumberSeparator(m_parsedRange.getHighEndpoint().getNumberSeparator());
					}
					else if(!inputNumber.getSuffixSeparator().equals("") && m_parsedRange.getHighEndpoint().getSuffixSeparator().equals("")) {
						m_matchedAddressNumber.setSuffixSeparator("");
					}
					else if(inputNumber.getSuffixSeparator().equals("") && !m_parsedRange.getHighEndpoint().getSuffixSeparator().equals("")) {
						m_matchedAddressNumber.setSuffixSeparator(m_parsedRange.getHighEndpoint().getSuffixSeparator());
					}
                    else if (!inputNumber.getNumberSeparator().equals("") && m_parsedRange.getHighEndpoint().getNumberSeparator().equals("")){
                    	m_matchedAddressNumber.setNumberSeparator("");
                    }
                    else if (inputNumber.getNumberSeparator().equals("") && !m_parsedRange.getHighEndpoint().getNumberSeparator().equals("")){
                    	m_matchedAddressNumber.setNumberSeparator(m_parsedRange.getHighEndpoint().getNumberSeparator());
                    }
					else if(inputNumber.getPrefixSeparator().equals("") && !m_parsedRange.getHighEndpoint().getPrefixSeparator().equals("")) {
						m_matchedAddressNumber.setPrefixSeparator(m_parsedRange.getHighEndpoint().getPrefixSeparator());
					}
					else if(!inputNumber.getPrefixSeparator().equals("") && m_parsedRange.getHighEndpoint().getPrefixSeparator().equals("")) {
						m_matchedAddressNumber.setPrefixSeparator("");
					}
						
				}
	
		
				
				// Have to recompute these
				m_matchedAddressNumber.setHyphenatedNumber( );
				m_matchedAddressNumber.setPureNumeric( );			
			}
			else { //  not in range!
                // The score is stored even when the number is outside the range, so callers can
                // still read why it failed.
                setParsedRangeScore(score);
                return 0;
                }
		}
		else {
			m_matchedAddressNumber = matchedIntermediateParsedNumber ;
		}
		score.setScoringNumber(m_matchedAddressNumber);
		setParsedRangeScore(score);
		return score.getNumberFieldsMatched();
	}
	
	protected ParsedRange makeParsedRange( ParsedNumber number ) {
		return new ParsedRange(number);
	}

	/**
	 * A number match outranks any field count. Next, more fields wins. On a tie where both matched
	 * the number, a score that adds a suffix wins.
	 */
	protected boolean isBetterScore(ParsedRangeScore oldScore, ParsedRangeScore newScore) {
		if( newScore.isNumberMatched() && !oldScore.isNumberMatched() ) {
			return true;
		}
		if( oldScore.isNumberMatched() && !newScore.isNumberMatched() ) {
			return false;
		}
		if( newScore.getNumberFieldsMatched() > oldScore.getNumberFieldsMatched() ) {
			return true;
		}
		if( oldScore.isNumberMatched() && newScore.isNumberMatched() ) {
			if( oldScore.getNumberFieldsMatched() != newScore.getNumberFieldsMatched() ) {
				return false;
			}
			if( newScore.isAddsSuffix() ) {
				return true;
			}
		}
		return false;
	}
	
	/**
	* Given an input house number return its sequence number
	* @param inputNumber ParsedNumber
	* @return ParsedNumber sequence number for this house number
	*/
	public ParsedNumber getSequenceNumberForIrregularHouseNumber(ParsedNumber inputNumber) {
		String seqNum = null;
		// Returns the first sequence number found across the records; when none is found, a
		// ParsedNumber built from null is returned.
		for(int i=0; i < m_IntermediateRecordArray.length; i++) {
			seqNum = m_IntermediateRecordArray[i].getSequenceNumberOfAddress(String.valueOf(inputNumber.getAddressNumber()));
			if (seqNum != null) break;
		}
		return new ParsedNumber(seqNum);
	}
	

	public ParsedNumber getClosestAddressNumber( ParsedNumber inputNumber ) {
		if( inputNumber == null ) {
			return new ParsedNumber( (String)null );
		}
		
		ParsedNumber  parsedFrom = getParsedFrom();
		ParsedNumber  parsedTo = getParsedTo( );
		// A single-address range is measured with step 1 so that odd/even division does not shrink
		// distances.
		if( parsedFrom.equals(parsedTo) ) {
			m_divisionFactor = 1;
		}
		
		ParsedNumber closest = getClosestIntermediateAddressNumber(inputNumber);
		if( closest != null ) {
			return closest;
		}
		
		long fromOffset = parsedFrom.computeDifference( inputNumber, m_divisionFactor );
		long toOffset = parsedTo.computeDifference( inputNumber, m_divisionFactor );
		// Ties go to the from end.
		if( fromOffset > toOffset ) {
			return new ParsedNumber( parsedTo );
		}
		else {
			return new ParsedNumber( parsedFrom);
		}
	}
	
	
	/**
	 * Starts from the nearer endpoint and walks the inner records toward the other end while they
	 * keep getting closer. The first and last records are skipped because they are the endpoints.
	 */
	protected ParsedNumber getClosestIntermediateAddressNumber( ParsedNumber inputNumber ) {
		
		ParsedNumber closest = null;
		if( getIntermediateRecordArray() != null ) {
			if ( getIntermediateRecordArray().length > 0) {
			ParsedNumber  parsedFrom = getParsedFrom();
			ParsedNumber  parsedTo = getParsedTo( );
			
			long fromOffest = parsedFrom.computeDifference( inputNumber, m_divisionFactor );
			long toOffest = parsedTo.computeDifference( inputNumber, m_divisionFactor );
			long closestOffest;
			
			int numRecords = m_IntermediateRecordArray.length;
			int start;
			int step;
			if( fromOffest > toOffest ) {
				closest = parsedTo;
				closestOffest = toOffest;
				start = numRecords - 2;
				step = -1;
			}
			else {
				closest = parsedFrom;
				closestOffest = fromOffest;
				start = 1;
				step = 1;
			}
			// Irregular ranges return the nearer endpoint without walking the records.
			if(getOddEven()==ODDEVEN_IRREGULAR){
                return closest;
            }
			int closestDirection = computeAddressDirection( closest, inputNumber );
			for( int i=start; (i>=1) && (i < numRecords -1); i = i+step ) {
				ParsedNumber num = new ParsedNumber( m_IntermediateRecordArray[i].getHnr() );
				long offest = num.computeDifference( inputNumber, m_divisionFactor );
	
				if( offest < closestOffest ) {
					closest = num;
					closestOffest = offest;
					// A closer number found on the other side of the input is kept, but the walk
					// stops, since the input lies between this record and the one before it.
					if(computeAddressDirection( num, inputNumber ) != closestDirection) {
						// Break here, we have found a closer number but on the other side of the number
						break;
					}
				}
				else if( offest == closestOffest ) {
					if(computeAddressDirection( num, inputNumber ) != closestDirection) {
						// Break here, we have found an equal number but on the other side of the number
						break;
					}
					//You have found a number the same distance from the inputNumber, and it is on the same side.
					closest = num;
					closestOffest = offest;
				}
				else {
					// The offset is greater, we are done.
					break;
				}
	
			}
		
			}
		}
		return closest;
	
	}


	/*
	 * Compute the distance from the received number to the range.
	 * 
	 */
	public long computeOffsetFromRange( ParsedNumber inputNumber ) {

		ParsedNumber parsedFrom = getParsedFrom();
		ParsedNumber parsedTo = getParsedTo( );
		if( (parsedFrom == null) || (parsedTo == null) ) {
			// Ranges missing an end get the largest offset, so they sort after every real
			// candidate.
			m_offset = Long.MAX_VALUE;
			return m_offset;
		}
		if( (m_divisionFactor != 1) && ( parsedFrom.equals(parsedTo) ) ){
			m_divisionFactor = 1;
		}
		long fromOffset = parsedFrom.computeDifference( inputNumber,m_divisionFactor );
		long toOffset = parsedTo.computeDifference( inputNumber,m_divisionFactor );
		
		if( fromOffset < toOffset ) {
			m_offset = fromOffset;
		}
		else {
			m_offset = toOffset;
		}
		return getRangeOffset();
	}

	/*
	 * This method determines the direction in which addresses are increasing by looking at the from and to address numbers.
	 * Equal numbers are treated as ascending; unknown is returned if no component can decide.
	 * 
	 */
	protected void computeAddressDirection( ) {
		m_rangeDirection = computeAddressDirection(getParsedFrom(), getParsedTo() );

	}
	
	/**
	 * Components are compared in order: prefix, number, suffix, suffix number, trailer. The first
	 * one that differs and is present on both ends decides the direction.
	 */
	private int computeAddressDirection( ParsedNumber parsedFrom, ParsedNumber parsedTo ) {
		if( (parsedTo == null) || (parsedFrom == null) ) {
			return RANGE_DIRECTION_UNKNOWN;
		}
		if( parsedTo.equals( parsedFrom) ) {
			return RANGE_DIRECTION_ASCENDING;
		}

		//  Check Prefix
		String toString = parsedTo.getAddressPrefix();
		String fromString = parsedFrom.getAddressPrefix();
		if((toString!=null) && (fromString!=null) && !toString.equals(fromString)){
			if(fromString.compareTo(toString) < 0) {
				return RANGE_DIRECTION_ASCENDING;
			}
			else {
				return RANGE_DIRECTION_DESCENDING;
			}
		}

		//  There's no prefixes, or they're equal, so check numbers
		long toNumber = parsedTo.getAddressNumber();
		long fromNumber = parsedFrom.getAddressNumber();
		if(parsedTo.getAddressNumberExists() && parsedFrom.getAddressNumberExists() && (toNumber!=fromNumber)) {
			if(toNumber > fromNumber) {
				return RANGE_DIRECTION_ASCENDING;
			}
			else {
				return RANGE_DIRECTION_DESCENDING;
			}
		}

		toString = parsedTo.getAddressSuffix();
		fromString = parsedFrom.getAddressSuffix();
		if((toString!=null) && (fromString!=null) && !toString.equals(fromString)){
			if(fromString.compareTo(toString) < 0) {
				return RANGE_DIRECTION_ASCENDING;
			}
			else {
				return RANGE_DIRECTION_DESCENDING;
			}
		}
				
		toNumber = parsedTo.getSuffixNumber();
		fromNumber = parsedFrom.getSuffixNumber();
		if(parsedTo.getSuffixNumberExists()  && parsedFrom.getSuffixNumberExists() && (toNumber!=fromNumber)) {
			if(toNumber > fromNumber) {
				return RANGE_DIRECTION_ASCENDING;
			}
			else {
				return RANGE_DIRECTION_DESCENDING;
			}
		}

		toString = parsedTo.getAddressTrailer();
		fromString = parsedFrom.getAddressTrailer();
		if((toString!=null) && (fromString!=null) && !toString.equals(fromString)){
			if(fromString.compareTo(toString) < 0) {
				return RANGE_DIRECTION_ASCENDING;
			}
			else {
				return RANGE_DIRECTION_DESCENDING;
			}
		}
				
		// they must be equal or all components are not set. 
		return RANGE_DIRECTION_UNKNOWN;
		
	}


	/**
	 * m_lowHighSet is set first, so a range missing an endpoint is not recomputed on every call
	 * and its parsed range stays as it was.
	 */
	protected void computeLowHighNumber( ) {
		m_lowHighSet = true;
		if( (getParsedTo() == null) || (getParsedFrom() == null) ) {
			return;
		}

		if( (m_IntermediateRecordArray != null) && (m_IntermediateRecordArray.length != 0) ) {
				// With intermediate records, the range endpoints are the first and last records'
				// sequence numbers; getLowNumber and getHighNumber map them back to house numbers.
				setParsedRange(new ParsedRange(
					new ParsedNumber(m_IntermediateRecordArray[0].getSeqNum()),
					new ParsedNumber(m_IntermediateRecordArray[m_IntermediateRecordArray.length-1].getSeqNum())));
			}
		else {
		// ParsedRange always receives the lower end first, so a descending range is passed
		// to-then-from.
		if( m_rangeDirection == RANGE_DIRECTION_DESCENDING ) {
				setParsedRange(new ParsedRange( getParsedTo(), getParsedFrom() ));
		}
		else {
				setParsedRange(new ParsedRange( getParsedFrom(), getParsedTo() ));
		}
		}
	}

	/**
	 * Copy the received range to this Range
	 * 
	 * @param range Range		
	 */
	public void copy( Range range  ) {
		if( range != null ) {
			setFrom(range.getParsedFrom() );
			
			setTo(range.getParsedTo() );
			
			setRangeDirection( range.getRangeDirection() );
			setOddEven( range.getOddEven() );
			
			// The parsed range, score, matched number and intermediate array are shared with the
			// source, not copied; range units are deep-copied.
			m_parsedRange = range.getParsedRange();
			setParsedRangeScore(range.getParsedRangeScore());
			m_matchedAddressNumber = range.getMatchedRangeNumber();
			m_IntermediateRecordArray = range.m_IntermediateRecordArray;
			// Direction and low/high are recomputed from the copied endpoints after the direction
			// setter runs, so the source's direction is overwritten.
			computeAddressDirection( );
			computeLowHighNumber( );
			
			m_offset = range.m_offset;
			m_matchingRangeUnit = range.m_matchingRangeUnit;
			m_closestRangeUnit = range.m_closestRangeUnit;
			m_placeName = range.m_placeName;
			
			if( range.m_rangeUnits == null ) {
				m_rangeUnits = null;
			}
			else {
				// Units are appended, so copying into a Range that already has units adds to them.
				int units = range.getRangeUnitCount();
				for( int i=0; i < units; i++ ) {
					addRangeUnit( new RangeUnit( range.getRangeUnitAt(i) ) );
				}
			}
		}
	}
	
	public void findMatchingRangeUnit( ParsedNumber unitNumber, String unitType  ) {
		
		int numRangeUnits = getRangeUnitCount( );
		if( numRangeUnits <= 0 ) {
			return;
		}
		
		if( unitNumber == null ) {
			return;
		}
		
		RangeUnit unit;
		RangeUnit bestUnit = null;
		for( int i=0; i < numRangeUnits; i++ ) {
			unit = getRangeUnitAt(i);
			if(unit.isUnitInRange(unitNumber, m_parsedRangeScore)) {
				if( unitType != null ) {
					if( unit.getUnitType().equals(unitType) ) {
						unit.setTypeMatched();
					}
				}
				if (bestUnit == null) {
					bestUnit = unit;
					m_matchingRangeUnit = i;
				}
				else {
					// If best range does not add suffix and unit does, it can't be best.
					if(bestUnit.getParsedRangeScore().isAddsSuffix() && !unit.getParsedRangeScore().isAddsSuffix()) {
						bestUnit = unit; 
						m_matchingRangeUnit = i;	
					}
					else if(bestUnit.getParsedRangeScore().isAddsSuffix() == unit.getParsedRangeScore().isAddsSuffix()){
						if( bestUnit.getNumberOfUnits() > unit.getNumberOfUnits() ) {
							bestUnit = unit; 
							m_matchingRangeUnit = i;
						}
						else {
							// Does the new unit match the unit type
							if(!bestUnit.getTypeMatched() && unit.getTypeMatched()) {
								bestUnit = unit; 
								m_matchingRangeUnit = i;	
							}
						}
					}
				}
			}
		}
	}
	

	/**
	 * Find the range unit whose offset from the input unit value is zero
	 */
	public void findClosestRangeUnit( ScoringAddress parsedInput ) {
		
		ParsedNumber unitNumber = parsedInput.getParsedUnitValue();
		if( unitNumber == null ) {
			return;
		}
		if(unitNumber.isEmpty()) {
			return;
		}
		
		int numRangeUnits = getRangeUnitCount( );
		if( numRangeUnits == 0 ) {
			return;
		}
		RangeUnit unit;
		long unitOffset; 
		long offset = Long.MAX_VALUE;
		
		for( int i=0; i < numRangeUnits; i++ ) {
			unit = getRangeUnitAt(i);
			unitOffset = unit.computeOffsetFromRangeUnit(unitNumber, parsedInput, getParsedRangeScore() );
			// Only an exact zero offset is recorded, and a later exact match overwrites an earlier
			// one.
			if( unitOffset == 0 ) {
				// Found an exact match
				m_closestRangeUnit = i;
			}
		}
	}
	
	/**
	 * Set the to number
	 * 
	 * @param to String		
	 */
	public void setTo( String to) {
		m_parsedTo = new ParsedNumber( to );
	}
	
	/**
	 * Set the to number
	 * 
	 * @param parsedTo ParsedNumber		
	 */
	public void setTo( ParsedNumber parsedTo ) {
		m_parsedTo = parsedTo;
	}
	
	/**
	 * Get the to number
	 * 
	 * @return ParsedNumber	the to number	
	 */
	public ParsedNumber getParsedTo( ) {
		return m_parsedTo;
	} 
	
	/**
	 * Set the From number
	 * 
	 * @param from String		
	 */
	public void setFrom( String from ) {
		m_parsedFrom = new ParsedNumber( from );
	}
	
	/**
	 * Set the From number
	 * 
	 * @param parsedFrom ParsedNumber		
	 */
	public void setFrom( ParsedNumber parsedFrom ) {
		m_parsedFrom = parsedFrom;
	}
	
	/**
	 * Get the from number
	 * 
	 * @return ParsedNumber	the from number	
	 */
	public ParsedNumber getParsedFrom() {
		return m_parsedFrom;
	}
	
	/**
	 * Set the placeName
	 * 
	 * @param placeName String		
	 */
	public void setPlaceName( String placeName ) {
		m_placeName = placeName;
	}
	
	/**
	 * Set the intermediate record array
	 * 
	 * 
	 */
	public void setIntermediateRecordArray(IIntermediateDataRecord[] recordArray) {
		m_IntermediateRecordArray = recordArray;
		// The caller's array is sorted in place. Record order drives offsets, the first/last
		// endpoints, and the walk for the closest number.
		Arrays.sort(m_IntermediateRecordArray);
	}
	
	/**
	 * Get the intermediate record array
	 * 
	 * @return IIntermediateDataRecord[]		
	 */
	public IIntermediateDataRecord[] getIntermediateRecordArray( ) {
		return m_IntermediateRecordArray;
	}
	
	/**
	 * Get the placeName
	 * 
	 * @return String		
	 */
	public String getPlaceName( ) {
		return m_placeName;
	}
	
	/**
	 * Set the rangeDirection
	 * 
	 * @param direction		int
	 */
	public void setRangeDirection( int direction ) {
		m_rangeDirection = direction;
	}
	
	/**
	 * Get the rangeDirection
	 * 
	 * @return		int
	 */
	public int getRangeDirection( ) {
		return m_rangeDirection;
	}
	
	
	/**
	 * Set the odd, even, both indicator
	 * 
	 * @param oddEven int
	 */
	public void setOddEven( int oddEven ) {
		m_oddEven = oddEven;
		// Odd-only or even-only ranges step by 2 in all counting and offset arithmetic; every
		// other value steps by 1.
		if( (oddEven == ODDEVEN_ODD) || (oddEven == ODDEVEN_EVEN) ) {
			m_divisionFactor = 2;
		}
		else {
			m_divisionFactor = 1;
		}
	}
	
	/**
	 * Get the odd, even, both indicator
	 * 
	 * @return int
	 */
	public int getOddEven() {
		return m_oddEven;
	}
	
	/**
	 * Get the number of fields that matched
	 * 
	 * @return int
	 */
	public int getNumberFieldsMatched() {
		if (m_parsedRange == null || m_parsedRange.getQueryScore() == null){
			return 0;
		}
		return m_parsedRange.getQueryScore().getNumberFieldsMatched();
	}
	
	/**
	 * Get the matched number in the range
	 * 
	 * @return ParsedNumber
	 */
	public ParsedNumber getMatchedRangeNumber( ) {
		if( m_matchedAddressNumber == null ) {
                    m_matchedAddressNumber = new ParsedNumber("");
		}
		else if( (getLowNumber() != null) && getLowNumber().equals( getHighNumber() ) ){
			if( !m_matchedAddressNumber.equals(getLowNumber()) ) {
				if( m_matchedAddressNumber.getAddressNumber() == getLowNumber().getAddressNumber() ) {
					return getLowNumber();
				}
			}
		}
		return m_matchedAddressNumber;
	}
	
	/**
	 * Set the matched number in the range
	 * 
	 * @param number ParsedNumber
	 */
	public void setMatchedRangeNumber( ParsedNumber number ) {
		m_matchedAddressNumber = number;
	}
	
	public void setRangeOffset( long offset ) {
		m_offset = offset;
	}
	
	public long getRangeOffset( ) {
		return m_offset;
	}
	
	/**
	 * Add a RangeUnit
	 * 
	 * @param unit RangeUnit		
	 */
	public void addRangeUnit(  RangeUnit unit ) {
		if( m_rangeUnits == null ) {
			m_rangeUnits = new ArrayList();
		}
		m_rangeUnits.add(unit);
	}
	
	/**
	 * Get the count of RangeUnits
	 * 
	 * @return int		
	 */
	public int getRangeUnitCount(  ) {
		if( m_rangeUnits == null ) {
			return 0;
		}
		return m_rangeUnits.size();
	}
	
	/**
	 * Get the RangeUnit from a specific index
	 * 
	 * @param index int	
	 * @return RangeUnit	
	 */
	public RangeUnit getRangeUnitAt( int index ) {
		if( m_rangeUnits != null ) {
			return (RangeUnit)m_rangeUnits.get(index);
		}
		return null;
	}
	
	/**
	 * Get the List of RangeUnits
	 * 
	 * @return List	
	 */
	public List getRangeUnits( ) {
		return m_rangeUnits;
	}
	
	/**
	 * Get the matching RangeUnit index 
	 * 
	 * @return int
	 */
	public int getMatchingRangeUnit() {
		return m_matchingRangeUnit;
	}
	
	/**
	 * Set the matching RangeUnit index
	 * 
	 * @param unit int
	 */
	public void setMatchingRangeUnit( int unit ) {
		m_matchingRangeUnit = unit;
	}
	
	/**
	 * Get the closest RangeUnit index 
	 * 
	 * @return int
	 */
	public int getClosestRangeUnit() {
		return m_closestRangeUnit;
	}
	
	/**
	 * Set the closest RangeUnit index
	 * 
	 * @param value int
	 */
	public void setClosestRangeUnit( int value ) {
		m_closestRangeUnit = value;
	}
	
	
	/**
	 * If a range Unit matches closes to the inputed record then match is returned
	 * @return boolean
	 */
	public boolean hasMatchingRangeUnit() {
		if( m_matchingRangeUnit >= 0 ) {
			return true;
		}
		return false;
	}
	
	/**
	 * If a range Unit is close to inputed record  then match is returned
	 * @return boolean
	 */
	public boolean hasClosestRangeUnit() {
		if( m_closestRangeUnit >= 0 ) {
			return true;
		}
		return false;
	}
	
	/**
	 * If the match is perfect, return it.  If the match is off, return the closest
	 * value, i.e. the lowUnit if the unit id is before it, the highUnit, otherwise.
	 * 
	 * @param inputUnitId Numeric inputUnitId
	 * 
	 * @return String
	 */
	public String getUnitValue( ParsedNumber inputUnitId ) {
		if( hasMatchingRangeUnit() ) {
			return inputUnitId.getCombinedAddressNumber( );
		}
		if( hasClosestRangeUnit() ) {
			RangeUnit unit = getRangeUnitAt( getClosestRangeUnit() );
			if( inputUnitId.compareTo( new ParsedNumber(unit.getLowUnit()) )< 0 ) {
				return unit.getLowUnit();
			}
			else {
				return unit.getHighUnit();
			}
		}
		return null;
		
	}
	
	/**
	 * If address has a matching range, get the type of unit.  If the address
	 * had only a value close to the range, get the type of the closest unit.
	 * Otherwise, return null.
	 * 
	 * @return String
	 */
	public String getUnitType( ) {
		if( hasMatchingRangeUnit() ) {
			RangeUnit unit = getRangeUnitAt( getMatchingRangeUnit() );
			if( unit != null ) {
				return unit.getUnitType();
			}
			else {
				return null;
			}
		}
		if( hasClosestRangeUnit() ) {
			RangeUnit unit = getRangeUnitAt( getClosestRangeUnit() );
			return unit.getUnitType();
		}
		return null;
	}
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Range:\n");
		buffer.append("\tFrom=" + getParsedFrom().getCombinedAddressNumber() + ", To=" + getParsedTo().getCombinedAddressNumber() + "\n");
		buffer.append("\tPlaceName: " + getPlaceName() + "\n");
		buffer.append("\tRangeDirection=" + m_rangeDirection + "\n");
		buffer.append("\tAddresses in range=" + computeAddressesInRange() + "\n");
		if (getParsedRangeScore() != null) {
			buffer.append("\tNumberFields matched=" + getParsedRangeScore().getNumberFieldsMatched() + "\n");
			buffer.append("\t\tprefix string matched=" + getParsedRangeScore().isPrefixMatched() + "\n");
			buffer.append("\t\tnumber matched=" + getParsedRangeScore().isNumberMatched() + "\n");
			buffer.append("\t\tsuffix string matched=" + getParsedRangeScore().isSuffixMatched() + "\n");
			buffer.append("\t\tsuffix number matched=" + getParsedRangeScore().isSuffixNumberMatched() + "\n");
			buffer.append("\t\ttrailer string matched=" + getParsedRangeScore().isTrailerMatched() + "\n");
		}
		if (m_matchedAddressNumber != null)
		{
			buffer.append("\tMatchedNumber=" + m_matchedAddressNumber.getCombinedAddressNumber()+"\n");
		}
		buffer.append("\tintermediates? " + (m_IntermediateRecordArray != null) + "\n");
		if ( m_IntermediateRecordArray != null )
		{
			for (IIntermediateDataRecord record : m_IntermediateRecordArray)
			{
				buffer.append("\t\t" + record.getHnr() + "\n");
			}
		}
		if( m_matchingRangeUnit != -1 )
			buffer.append("\tMatched Unit Number: " + m_matchingRangeUnit);
		if( m_closestRangeUnit != -1 )
			buffer.append("\tClosest Unit Number: " + m_closestRangeUnit);

		int count = getRangeUnitCount();
		for (int i = 0; i < count; i++) {
			RangeUnit unit = getRangeUnitAt(i);
			buffer.append(unit.toString());
		}
		return buffer.toString();
	}
	
	public CandidateRange toCandidateRange( ParsedNumber inputHouseNumber, int side )
	{
		return toCandidateRange(inputHouseNumber, side, null, null);
	}
	public CandidateRange toCandidateRange( ParsedNumber inputHouseNumber, int side,
			ParsedNumber inputUnitNumber)
	{
		return toCandidateRange(inputHouseNumber, side, inputUnitNumber, null);
	}
	public CandidateRange toCandidateRange( ParsedNumber inputHouseNumber, int side,
			ParsedNumber inputUnitNumber, IConstraints constraints )
	{ 
		CandidateRange candRange = new CandidateRange();
		if ( !m_lowHighSet )
		{
			computeLowHighNumber( );
		}
		candRange.setLowAddress( getLowNumber().getCombinedAddressNumber() );
		candRange.setHighAddress( getHighNumber().getCombinedAddressNumber() );
		candRange.setOddEvenIndicator( getOddEven() );
		candRange.setLeftRightIndicator( side );
		candRange.setPlaceName(getPlaceName());
		// isNumberInRange also records the match and score on this range as a side effect.
		if (isNumberInRange(inputHouseNumber) > 0)
		{
			candRange.setOffset(0);
		}
		else
		{
                    if( inputHouseNumber == null || inputHouseNumber.isEmpty() )
                    {
                        // An empty input gets an offset near Long.MIN_VALUE, shifted by the low
                        // house number, so such candidates order below every real offset and among
                        // themselves by their low number.
                        candRange.setOffset( Long.MIN_VALUE + m_parsedRange.getLowEndpoint().getAddressNumber() );
                    }
                    else
                    {
                        candRange.setOffset(computeOffsetFromRange(inputHouseNumber));
                    }
		}

		candRange.setNumberOfAddresses( computeAddressesInRange() );
		int rangeUnitCount = getRangeUnitCount();
		int maxRangeUnits = rangeUnitCount;
		if( constraints != null ){
			maxRangeUnits = constraints.getMaxRangeUnits();
		}
		candRange.setNumberOfReturnableRangeUnits(maxRangeUnits);
		// A limit of zero suppresses all units. Any other value adds every unit, and the limit
		// itself is only passed on.
		if ( maxRangeUnits != 0 )
		{
			for (int i = 0; i < rangeUnitCount; i++)
			{
				candRange.addRangeUnit( getRangeUnitAt(i).toCandidateRangeUnit(inputUnitNumber) );
			}
		}
		
		candRange.getAdditionalFields().putAll(getAdditionalFields());
		
		return candRange;
	}

	protected ParsedNumber getLowNumber()
	{
		if( !m_lowHighSet ){
			computeLowHighNumber( );
		}
		if( m_parsedRange == null ) {
			return null;
		}
		if( (getIntermediateRecordArray() != null) && (getIntermediateRecordArray().length > 0) ) {
			ParsedNumber lownumber =  m_parsedRange.getLowEndpoint();
			// The low endpoint's number is a sequence number here, narrowed to short, and is
			// resolved to a house number through the first record.
			return new ParsedNumber(m_IntermediateRecordArray[0].getHouseNumberforSequence((short)lownumber.getAddressNumber()));
		}
		return m_parsedRange.getLowEndpoint();
	}
	
	protected ParsedNumber getHighNumber()
	{
		if( !m_lowHighSet ){
			computeLowHighNumber( );
		}
		if( m_parsedRange == null ) {
			return null;
		}
		if( (getIntermediateRecordArray() != null) && (getIntermediateRecordArray().length > 0) ) {
			ParsedNumber highnumber =  m_parsedRange.getHighEndpoint();
			return new ParsedNumber(m_IntermediateRecordArray[m_IntermediateRecordArray.length-1].getHouseNumberforSequence((short)highnumber.getAddressNumber()));
		}
		return m_parsedRange.getHighEndpoint();
	}

	protected int getDivisionFactor()
	{
		return m_divisionFactor;
	}

	public boolean getPrefixSuffixSwapped(){
		if( getParsedRangeScore() == null ) {
			return false;
		}
		return getParsedRangeScore().isCheckSwappedPrefix();
	}
	
	public boolean getLetterAdded(){
		if( getParsedRangeScore() == null ) {
			return false;
		}
		boolean bLetterAdded = getParsedRangeScore().isAddsSuffix() || getParsedRangeScore().isAddsTrailer();
		return bLetterAdded;
	}
	
	public ParsedRange getParsedRange() {
		if( !m_lowHighSet ){
			computeLowHighNumber();
		}
		return m_parsedRange;
	}

	public void setParsedRange(ParsedRange m_parsedRange) {
		this.m_parsedRange = m_parsedRange;
	}

	public ParsedRangeScore getParsedRangeScore() {
		return m_parsedRangeScore;
	}

	public void setParsedRangeScore( ParsedRangeScore score ) {
		m_parsedRangeScore = score;
	}
	
	public void setRangeNumber( int rangeNumber ) {
		m_rangeNumber = rangeNumber;
	}
	
	public int getRangeNumber() {
		return m_rangeNumber;
	}


	public void setAdditionalFields(Map<String, String> additionalFields) {
		m_additionalFields = additionalFields;
	}

	/**
	 * Never return null!
	 * 
	 * @return never returns null.
	 */
	protected Map<String, String> getAdditionalFields() {
		if ( m_additionalFields == null ) {
			// The empty map is immutable, so callers may read it but not put into it.
			m_additionalFields = Collections.emptyMap();
		}
		return m_additionalFields;
	}
	
}
