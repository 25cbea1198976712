package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.AUS.parser.AUS_UnitType;
import com.zalberio.mapmarker.AUS.parser.AUS_UnitTypes;
import com.zalberio.mapmarker.AUS.utils.AUS_AddressUtils;
import com.zalberio.mapmarker.AUS.utils.GNAFAddressClass;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.RangeUnit;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.utils.LongPoint;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * AUS_Range extends Range with GNAF specific matching and the extra GNAF
 * fields (reliability, confidence, PIDs, lot number, etc.) that are added
 * to the resulting CandidateRange.
 */

public class AUS_Range extends Range
{
    // 127 means no reliability value
    private byte m_reliability = 127;
    // -2 means no confidence value
    private byte m_confidence = -2;
    // 0 means no geocode level value
    private byte m_geocodeLevel = 0;
    private int m_PID;
    private boolean m_fromGNAF;
    private boolean m_isNumberInRangeWasCalled;
    private boolean m_wasGNAFMatch;
    private boolean m_bSkipSpecificGNAF;

    private String m_UDOriginalLatitude;
    private String m_UDOriginalLongitude;
    private String m_lotNumber;
    private String m_lotPrefix;
    private String m_lotSuffix;
    private boolean m_bHouseFromLotNumber = false;

    private int m_primaryPID;
    private boolean m_bGeoContainment;
    private String m_geoFeature;
    private GNAFAddressClass m_addressClass;
    private String m_parcelID;
    private String m_pbKey;

    /**
     * Constructor that stores whether this instance is originating from a GNAF
     * dictionary or not.
     *
     * @param fromGNAF  Boolean def. whether the range is from a dictionary
     */
    public AUS_Range(boolean fromGNAF)
    {
	super();
	m_fromGNAF = fromGNAF;
    }

    /**
      * Constructor that stores whether this instance is originating from a GNAF
      * dictionary or not.
      *
      * @param from  The low address number in the range.
      * @param to  The high address number in the range.
      * @param fromGNAF  Boolean def. whether the range is from a dictionary
      */
    public AUS_Range(String from, String to, boolean fromGNAF) {
	super(from, to);
	m_fromGNAF = fromGNAF;
    }

    /**
      * This method overrides the isNumberInRange method in the base class and
      * takes into account any special needs with regard to GNAF data.
      * For non GNAF data without a dash the default matching logic in the
      * base class is used.
      *
      * @param  inputNumber  Input house number to compare.
      * @return              0 = NONE
      *                      1 = LOW
      *                      2 = HIGH
      *                      3 = BOTH
      */
    @Override
    public int isNumberInRange(ParsedNumber inputNumber) {
	// The flag is cleared on every call so wasGNAFMatch reports only the latest comparison; the
	// called flag lets wasGNAFMatch refuse to answer before any comparison has run.
	m_wasGNAFMatch = false;
	m_isNumberInRangeWasCalled = true;
	// GNAF ranges always use the dash-aware matching; other ranges use it only when their from
	// value holds a dash, and then they never set the GNAF-match flag.
	if (fromGNAFDictionary()) {
	    return isNumberInRangeGNAF(inputNumber);
	}  else {
	    String fullData = getParsedFrom().getCombinedAddressNumber();
	    int indexOfDash = fullData.indexOf('-');
	    if (indexOfDash < 0) {
		return super.isNumberInRange(inputNumber);
	    }
	    //Ok, we have a dash
	    m_bSkipSpecificGNAF = true;
	    return isNumberInRangeGNAF(inputNumber);
	}
    }

  /**
    * GNAF specific matching of the input house number against this range.
    * The default matching logic in the base class is NOT used.
    *
    * @param  inputNumber  Input house number to compare.
    * @return              0 = NONE
    *                      1 = LOW
    *                      2 = HIGH
    *                      3 = BOTH
    */
    private int isNumberInRangeGNAF(ParsedNumber inputNumber) {
	//First ensure there is a non null input
	if (inputNumber == null || inputNumber.isEmpty()) {
	    return 0;
	}
	/*Split the dictionary data into sets of data.
	    firstPNData will always be the data before a dash
	    secondPNData will be null or will be the data after a dash.
	    DO NOT SWAP THESE OVER.
	 */
	String fullData = getParsedFrom().getCombinedAddressNumber();
	int indexOfDash = fullData.indexOf('-');
	ParsedNumber firstPNData = null;
	ParsedNumber secondPNData = null;
	// For "66-68" firstPNData is 66 and secondPNData is 68; for "-68" firstPNData is null. Later
	// cases depend on which side is null, so the order matters.
	if (indexOfDash >= 0) {
	    String firstPartData = fullData.substring(0, indexOfDash);
	    firstPNData = firstPartData.length() > 0 ? new ParsedNumber(firstPartData) : null;
	    String secondPartData = fullData.substring(indexOfDash + 1, fullData.length());
	    secondPNData = secondPartData.length() > 0 ? new ParsedNumber(secondPartData) : null;
	} else {
	    firstPNData = new ParsedNumber(fullData);
	}
	/*Split the input data into sets of data.
	    firstPartInput will always be the data before a dash
	    secondPartInput will be null or will be the data after a dash.
	    Note, if there is no dash in the input then secondPartInput stays null.
	 */
	ParsedNumber firstPartInput = null;
	ParsedNumber secondPartInput = null;

	// The input is split the same way; "4-6" gives 4 and 6, and "4" gives 4 with a null second
	// part.
	String fullInput = inputNumber.getCombinedAddressNumber();
	if (fullInput != null) {
	    indexOfDash = fullInput.indexOf('-');
	    if (indexOfDash >= 0) {
		String firstPart = fullInput.substring(0, indexOfDash);
		firstPartInput = firstPart.length() > 0 ? new ParsedNumber(firstPart) : null;
		String secondPart = fullInput.substring(indexOfDash + 1, fullInput.length());
		secondPartInput = secondPart.length() > 0 ? new ParsedNumber(secondPart) : null;
	    } else {
		firstPartInput = new ParsedNumber(fullInput);
	    }
	}
	/* Compare the two input numbers and see if they match against either of the pieces
	   for a dictionary entry.
	 */
	int matchedFirstPart = 0;
	// Each input part is tried against both dictionary parts, so input "68" still matches the
	// dictionary entry "66-68" through its second part.
	if (firstPartInput != null) {
	    matchedFirstPart = checkGNAFPartialMatch(firstPartInput, firstPNData);
	    if (matchedFirstPart == 0) {
		matchedFirstPart = checkGNAFPartialMatch(firstPartInput, secondPNData);
	    }
	}

	int matchedSecondPart = 0;
	if (secondPartInput != null) {
	    matchedSecondPart = checkGNAFPartialMatch(secondPartInput, firstPNData);
	    if (matchedSecondPart == 0) {
		matchedSecondPart = Math.max(matchedSecondPart, checkGNAFPartialMatch(secondPartInput, secondPNData));
	    }
	}
	//Ok, what possible cases can I have.

	//XX-YY is dictionary entry
	//AA-BB is input entry

	if (matchedFirstPart != 0 && secondPartInput == null) {
	    if (!m_bSkipSpecificGNAF) {
		m_wasGNAFMatch = true;
	    }
	    setMatchedRangeNumber(getLowNumber());
	    return matchedFirstPart;
	}

	//4-6 matched 4
	if (matchedFirstPart != 0 && secondPNData == null) {
	    if (!m_bSkipSpecificGNAF) {
		m_wasGNAFMatch = true;
	    }
	    setMatchedRangeNumber(getLowNumber());
	    return matchedFirstPart;
	}

	//[XX] [AA-BB] matches BB only
	if (matchedSecondPart != 0 && secondPNData == null) {
	    if (!m_bSkipSpecificGNAF) {
		m_wasGNAFMatch = true;
	    }
	    setMatchedRangeNumber(getLowNumber());
	    return matchedSecondPart;
	}

	//[XX-YY] [AA-BB] both input parts match
	if (matchedFirstPart != 0 && matchedSecondPart != 0) {
	    if (!m_bSkipSpecificGNAF) {
		m_wasGNAFMatch = true;
	    }
	    setMatchedRangeNumber(getLowNumber());
	    return inputNumber.getNumFields();
	}

	//[XX-YY] [AA-BB] only the first input part matches
	if (matchedFirstPart != 0) {
	    if (isWithinGNAF(secondPartInput, firstPNData, secondPNData)) {
		if (!m_bSkipSpecificGNAF) {
		    m_wasGNAFMatch = true;
		}
		setMatchedRangeNumber(getLowNumber());
		return inputNumber.getNumFields();
	    }
	    if (!m_bSkipSpecificGNAF) {
		m_wasGNAFMatch = false;
	    }
	    return matchedFirstPart;
	}

	//[XX-YY] [AA-BB] only the second input part matches
	if (matchedSecondPart != 0) {
	    if (isWithinGNAF(firstPartInput, firstPNData, secondPNData)) {
		if (!m_bSkipSpecificGNAF) {
		    m_wasGNAFMatch = true;
		}
		setMatchedRangeNumber(getLowNumber());
		return inputNumber.getNumFields();
	    }
	    if (!m_bSkipSpecificGNAF) {
		m_wasGNAFMatch = false;
	    }
	    return matchedSecondPart;
	}
	// No input part matched any dictionary part, for example input "10" against dictionary "4-8";
	// the containment of a single number is not tested here.
	m_wasGNAFMatch = false;
	return 0;
    }

  /**
    * Checks whether a given number is contained in a given range.
    *
    * @param  input  Input house number to compare.
    * @param  low    Low range number
    * @param  high   High range number 
    * @return        true or false
    */
    private boolean isWithinGNAF(ParsedNumber input, ParsedNumber low, ParsedNumber high) {
	// Containment needs both bounds; a dictionary value without a dash, or with an empty side,
	// never contains anything.
	if (input == null || low == null || high == null) {
	    return false;
	}
	int rangeOddEven = -1;
	// Parity is enforced only when both bounds agree. If they differ, 0 means any parity is
	// allowed.
	if (low.isRangeOddEvenBoth() == high.isRangeOddEvenBoth()) {
	    rangeOddEven = low.isRangeOddEvenBoth();
	} else {
	    rangeOddEven = 0;
	}
	if (rangeOddEven != 0 && rangeOddEven != input.isRangeOddEvenBoth()) {
	    return false; //even number not in odd list, odd number not in even list
	}
	// Inclusive bounds: 4 and 8 are both inside 4-8.
	return (input.compareTo(low) >= 0 && input.compareTo(high) <= 0);
    }

  /**
    * Determines how well a ParsedNumber matches a partial dictionary number.
    *
    * @param  pnInput       Input house number to compare.
    * @param  partialData   Dictionary partial range number to compare
    * @return               0 = NONE (no match, or partialData was null)
    *                       1 = Address number is a match, and suffixes were not both present.
    *                       2 = Address number is a match and address suffix is a match.
    */
    private int checkGNAFPartialMatch(ParsedNumber pnInput, ParsedNumber partialData) {
	int matchedCnt = 0;
	// Null dictionary parts, for example the missing side of "66-", score 0 so callers can pass
	// them directly.
	if (partialData == null || !pnInput.getAddressNumberExists()
		|| !partialData.getAddressNumberExists()){
	    return 0;
	}
	if (pnInput.getAddressNumber() != partialData.getAddressNumber()) {
	    return 0;
	}
	matchedCnt++;
	// A suffix on only one side still matches: 12A against 12 scores 1, 12A against 12B scores 0,
	// and 12A against 12A scores 2.
	if (!pnInput.hasAddressSuffix() || !partialData.hasAddressSuffix()) {
	    return matchedCnt;
	}
	if (!pnInput.getAddressSuffix().equals(partialData.getAddressSuffix())) {
	    return 0;
	}
	matchedCnt++;
	return matchedCnt;
    }

  /**
    * Method is used to determine whether the last call to isNumberInRange was a GNAF match.
    * If isNumberInRange has not been called then we should blow up!
    * 
    * @return true = YES
    */
    public boolean wasGNAFMatch() throws IllegalStateException {
	// This throws until isNumberInRange has run at least once on this instance.
	if (!m_isNumberInRangeWasCalled) {
	    throw new IllegalStateException();
	}
	return m_wasGNAFMatch;
    }

  /**
    * Sets the reliability value.
    * 
    * @param reliability The reliability to set.
    */
    public void setReliability(byte reliability)
    {
	m_reliability = reliability;
    }

  /**
    * Return whether the reliability value is valid. 
    * 
    * @return True if the reliability value is valid, false otherwise.
    */
    public boolean hasValidReliability()
    {
	// 127 is the same value the field starts with, so it marks an unset reliability. A caller
	// setting 127 makes the value unset again.
	return m_reliability != 127;
    }

  /**
    * Get the reliability value.
    * 
    * @return The reliability value.
    */
    public byte getReliability()
    {
	return m_reliability;
    }

  /**
    * Sets the confidence value.
    * 
    * @param confidence The confidence to set.
    */
    public void setConfidence(byte confidence)
    {
	m_confidence = confidence;
    }

  /**
    * Return whether the confidence value is valid. 
    * 
    * @return True if the confidence value is valid, false otherwise.
    */
    public boolean hasValidConfidence()
    {
	// -2 is the initial confidence value and marks it as unset.
	return m_confidence != -2;
    }

  /**
    * Get the confidence value.
    * 
    * @return The confidence value.
    */
    public byte getConfidence()
    {
	return m_confidence;
    }

  /**
    * Sets the geocodeLevel value.
    * 
    * @param geocodeLevel The geocode level to set.
    */
    public void setGeocodeLevel(byte geocodeLevel)
    {
	m_geocodeLevel = geocodeLevel;
    }

  /**
    * Return whether the geocodeLevel value is valid. 
    * 
    * @return True if the geocodeLevel value is valid, false otherwise.
    */
    public boolean hasValidGeocodeLevel()
    {
	// 0 is the initial geocode level and marks it as unset.
	return m_geocodeLevel != 0;
    }

  /**
    * Get the geocodeLevel value.
    * 
    * @return The geocodeLevel value.
    */
    public byte getGeocodeLevel()
    {
	return m_geocodeLevel;
    }

  /**
    * Sets the Persistent Address IDentifier.
    *
    * @param PID The PID.
    */
    public void setPID(int PID)
    {
        m_PID = PID;
    }

  /**
    * Get the Persistent Address IDentifier.
    *
    * @return The PID.
    */
    public int getPID() {
	return m_PID;
    }

  /**
    * Returns whether the range has been created from a GNAF dictionary or not. 
    * 
    * @return True if the range is a GNAF range, else false.
    */
    public boolean fromGNAFDictionary()
    {
	return m_fromGNAF;
    }

  /**
    * Gets the corrected unit value for the given range, regardless of whether the
    * range has a matching range unit or not.  This does NOT attempt to change
    * the matching range unit, if there is one.
    * 
    * @param  inputUnitId Input ParsedNumber; used only if there is no matching range unit.
    * @return    Unit Value
    */
    @Override
    public String getUnitValue(ParsedNumber inputUnitId)
    {
	// A matching unit takes precedence over the input. It returns null if the unit at the stored
	// index is null, without falling back to the input.
	if (hasMatchingRangeUnit()) {
	    RangeUnit unit = getRangeUnitAt(getMatchingRangeUnit());
	    if (unit != null) {
		return unit.getLowUnit();
	    }
	} else {
	    if (inputUnitId != null && !inputUnitId.isEmpty()) {
		return super.getUnitValue(inputUnitId);
	    }
	}
	return null;
    }

  /**
    * Not supported; use findMatchingRangeUnit(ScoringAddress) instead.
    * 
    * @param unitNumber        Input's unit number.
    * @param unitType          Input's unit type.
    * @throws IllegalStateException always
    */
    @Override
    public void findMatchingRangeUnit(ParsedNumber unitNumber, String unitType)
    {
	// The GNAF unit choice needs the whole scoring address (generic field 4 and level data), which
	// this signature cannot provide.
	throw new IllegalStateException("This method should not be used, instead use same method with scoringAddress parameter.");
    }

    /**
      * Find a matching range unit if one exists.
      *
      * @param scoringAddress    Address to score.
      */
    public void findMatchingRangeUnit(ScoringAddress scoringAddress)
    {
	int numRangeUnits = getRangeUnitCount();
	// With no units, any previously stored matching index is left as it is.
	if (numRangeUnits <= 0) {
	    return;
	}
    
	RangeUnit bestUnit = null;
	for (int i=0; i<numRangeUnits; ++i) {
	    RangeUnit unit = getRangeUnitAt(i);
	    // A unit replaces the current best only when it is strictly better, so on a full tie the
	    // lower index wins.
	    if (isBetterMatchingUnit(unit, bestUnit, scoringAddress)) {
		bestUnit = unit;
		setMatchingRangeUnit(i);
	    }
	}
    }

  /**
    * Method checks all of the unit factors to determine if one
    * unit is a better match than the other.
    * 
    * @param unit             New unit to check for best match.
    * @param bestUnit         Existing "best" unit.
    * @param scoringAddress   Address being scored.
    */
    private boolean isBetterMatchingUnit(RangeUnit unit, RangeUnit bestUnit, ScoringAddress scoringAddress)
    {
	//	-1 = unit is better, 0 = equal, 1 = bestUnit is better
	int compareUnitResult = compareUnitMatch(bestUnit, unit, scoringAddress);
	// Unit factors decide first. Level is consulted only when units are equal, or when the new
	// unit is better but the input has neither a parsed unit nor generic field 4.
	if (compareUnitResult > 0) {
	    return false;
	}

	if (scoringAddress.getParsedUnitValue()!=null && !scoringAddress.getParsedUnitValue().isEmpty()) {
	    if (compareUnitResult < 0) {
		return true;
	    }
	}

	if (!StringUtils.isEmpty(scoringAddress.getGenericField4())) {
	    if (compareUnitResult < 0) {
		return true;
	    }
	}

	// otherwise the level decides
	int compareLevelResult = compareLevelMatch((AUS_RangeUnit)bestUnit, (AUS_RangeUnit)unit, (AUS_ScoringAddress)scoringAddress);
	if (compareLevelResult < 0) {
	    return true;
	}

	return false;
    }

  /**
    * Compare the level type, value matching.
    *
    * @param bestUnit            Best matching unit thus far.
    * @param newUnit             New candidate unit.
    * @param scoringAddress      Address to score.
    * @return                    -1 = new unit is better, 0 = equal, 1 = best unit is better
    */
    private int compareLevelMatch(AUS_RangeUnit bestUnit, AUS_RangeUnit newUnit, AUS_ScoringAddress scoringAddress)
    {
	boolean newMatches = newUnit.matchesLevel(scoringAddress.getLevelType(), scoringAddress.getLevelValue());
	// With no best unit yet, a unit that fails the level match scores as worse, so it can still be
	// chosen only through the unit comparison.
	if (newMatches && bestUnit == null) {
	    return -1;
	}
	if (!newMatches && bestUnit == null) {
	    return 1;
	}
	boolean bestMatches = bestUnit.matchesLevel(scoringAddress.getLevelType(), scoringAddress.getLevelValue());
	if (bestMatches) {
	    return newMatches ? 0 : 1;
	}
	return newMatches ? -1 : 0;
    }

  /**
    * Compare the unit factors according to current rules.  A unit factor can be the following:
    *	Is in range
    *	Adds a suffix
    *	Number of units
    *	Has a unit type that matches the input address
    * 
    * @return -1 = unit is better, 0 = equal, 1 = bestUnit is better
    */
    private int compareUnitMatch(RangeUnit bestUnit, RangeUnit newUnit, ScoringAddress scoringAddress)
    {	
	//Check in range first.
	ParsedNumber inputUnit = scoringAddress.getParsedUnitValue();
	String inputTypeString = scoringAddress.getUnitType();
	String testType;

	// When the input has no parsed unit, generic field 4 is used instead. A leading known unit
	// type is split off and the rest is parsed as the unit number.
	if (inputUnit == null || inputUnit.isEmpty()) {
	    String gf4 = scoringAddress.getGenericField4();
	    if (StringUtils.isEmpty(gf4)) {
		//No input unit at all: prefer units without a low unit value.
		boolean bestMatches = (bestUnit != null) && StringUtils.isEmpty(bestUnit.getLowUnit());
		// With no unit input at all, units without a low unit value are preferred, and a unit with
		// a value never ties with one without.
		boolean newMatches = StringUtils.isEmpty(newUnit.getLowUnit());
		if (bestMatches ) {
		    return newMatches ? 0 : 1;
		}
		return newMatches ? -1 : 1;
	    }
	    testType = AUS_UnitTypes.findUnitTypeFromStart(gf4);
	    if (testType == null) {
		inputUnit = new ParsedNumber(gf4);
		inputTypeString = null;
	    } else {
		inputTypeString = testType;
		inputUnit = new ParsedNumber(gf4.substring(testType.length()));
	    }
	}

	AUS_UnitType scoringType = AUS_UnitTypes.getUnitType(inputTypeString);
	AUS_UnitType newType = AUS_UnitTypes.getUnitType(newUnit.getUnitType());
	// setTypeMatched is a side effect on newUnit that happens before any ranking result, so it is
	// recorded even when this unit loses.
	boolean newUnitInRange = newUnit.isUnitInRange(inputUnit, null);
	// only set to true if the type in the new unit for sure matches the type of the input
	// if the input unit type is missing it makes no difference
	if (StringUtils.isEmpty(inputTypeString) || 
		StringUtils.equals(inputTypeString,newUnit.getUnitType())
		|| (newType!=null && scoringType!=null && StringUtils.equals(newType.getAbbreviation(),scoringType.getAbbreviation()))) {
	    // The type counts as matched when the input type is empty, matches the unit type exactly,
	    // or shares the same abbreviation with it.
	    newUnit.setTypeMatched();
	}
    
	// if new unit is in range and there is no best unit return new
	if (newUnitInRange && bestUnit==null) {
	    return -1;
	}
	// if new unit is not in range it can't be better than best unit
	if (!newUnitInRange) {
	    // A unit outside the input range is never better, even when there is no best unit yet.
	    return 1;
	}
	// at this point newUnit is in range and a best unit exists
	boolean bestUnitInRange = bestUnit.getParsedRangeScore().isInRange();
	    // first preference is to return the unit that is in range
	if (bestUnitInRange && !newUnitInRange) {
	    return 1;
	}
	if (newUnitInRange && !bestUnitInRange) {
	    return -1;
	}
	if (!newUnitInRange) {
	    return 0;
	}

	// at this point both units are in range
	boolean bestAddsSuffix = bestUnit.getParsedRangeScore().isAddsSuffix();
	boolean newAddsSuffix = newUnit.getParsedRangeScore().isAddsSuffix();
	if (bestAddsSuffix && !newAddsSuffix) {
	    return -1;
	}
	if (!bestAddsSuffix && newAddsSuffix) {
	    return 1;
	}
	        
	// at this point all things equal so check the count
	// factor
	if (bestUnit.getNumberOfUnits() > newUnit.getNumberOfUnits()) {
	    return -1;
	}
	if (newUnit.getNumberOfUnits() > bestUnit.getNumberOfUnits()) {
	    return 1;
	}
	// at this point almost all things equal so just care
	// whether the types match or not
	if (!bestUnit.getTypeMatched() && newUnit.getTypeMatched()) {
	    return -1;
	}

	if (bestUnit.getTypeMatched() && !newUnit.getTypeMatched()) {
	    return 1;
	}
	// at this point everything besides the unit level is the same
	return 0;
    }

  /**
    * Computes the range offset for the range based on the number passed in. This method is 
    * virtually identical to the same method in the parent class with
    * the exception of an extra check for a single number range using a '-' separator
    * (Ex: 66-68) when the input number has no separator. In that case the smaller of the
    * offsets from the two parts is used.
    *
    * @param  inputNumber ParsedNumber to use when computing the range offset
    * @return             the computed range offset
    */
    @Override
    public long computeOffsetFromRange(ParsedNumber inputNumber) {
	// The base offset is replaced only for a single-value range (from equals to) with a division
	// factor of 1.
	long result = super.computeOffsetFromRange(inputNumber);
	ParsedNumber parsedFrom = getParsedFrom();
	ParsedNumber parsedTo = getParsedTo();
	if (getDivisionFactor() == 1 && parsedFrom.equals(parsedTo)) {
	    // Single number with a dash, such as "66-68", against input 67: both 66 and 68 differ by
	    // 1, and the smaller offset is kept.
	    if (!inputNumber.hasNumberSeparator() && "-".equals(parsedFrom.getNumberSeparator()))
	    {
		long lowOffset =  new ParsedNumber(parsedFrom.getAddressNumber()).computeDifference(inputNumber, 2);
		long highOffset =  new ParsedNumber(parsedFrom.getSuffixNumber()).computeDifference(inputNumber, 2);
		result =  lowOffset <= highOffset ? lowOffset : highOffset;
	    } else {
		result = parsedFrom.computeDifference(inputNumber, 2);
	    }
	    // The override is stored so later reads of the range offset agree with the returned value.
	    setRangeOffset(result);
	}
	return result;
    }

    public void setUDOriginalLatitude(String UDOriginalLatitude) {

	m_UDOriginalLatitude = UDOriginalLatitude;
    }

    public String getUDOriginalLatitude() {

	return m_UDOriginalLatitude;
    }

    public void setUDOriginalLongitude(String UDOriginalLongitude) {

	m_UDOriginalLongitude = UDOriginalLongitude;
    }

    public String getUDOriginalLongitude() {

	return m_UDOriginalLongitude;
    }

    /**
      * Sets the lot number associated with this range.
      *
      * @param lotNumber The lot number to set.
      */
    public void setLotNumber(String lotNumber)
    {
	m_lotNumber = lotNumber;
    }

    /**
      * Gets the lot number associated with this range.
      *
      * @return The lot number.
      */
    public String getLotNumber()
    {
	return m_lotNumber;
    }

    public void setLotPrefix(String lotPrefix) {
	m_lotPrefix = lotPrefix;
    }
    public String getLotPrefix() {
	return m_lotPrefix;
    }

    public void setLotSuffix(String lotSuffix) {
	m_lotSuffix = lotSuffix;
    }
    public String getLotSuffix() {
	return m_lotSuffix;
    }

    public boolean isHouseFromLotNumber() {
	return m_bHouseFromLotNumber;
    }

    public void setHouseFromLotNumber(boolean b) {
	m_bHouseFromLotNumber = b;
    }

    /**
      * Not supported; the same method with the added parameters is
      * called to get the CandidateRange.
      *
      * @param   inputHouseNumber  The input house number.
      * @param   segmentSide       The side of the street segment containing
      *                            this range.
      * @param   inputUnitNumber   The input unit number (optional).
      * @param   constraints       An IConstraints object (optional).
      * @throws  UnsupportedOperationException always
      */
    @Override
    public CandidateRange toCandidateRange(ParsedNumber inputHouseNumber,
	    int segmentSide,
	    ParsedNumber inputUnitNumber,
	    IConstraints constraints)
    {
	throw new UnsupportedOperationException();
    }

    /**
      * Returns a CandidateRange corresponding to this range.
      *
      * @param   inputHouseNumber  The input house number.
      * @param   side              The side of the street segment containing
      *                            the candidate range.
      * @param   inputUnitNumber   The input unit number.
      * @param   constraints       An IConstraints object.
      * @param   originalLocation  The original coordinate.
      * @param   areaName1         The area name used to build the PID strings.
      * @param   maxRangeUnits     The number of range units to return.
      * @return                    The CandidateRange
      */
    public CandidateRange toCandidateRange(ParsedNumber inputHouseNumber,
	    int side,
	    ParsedNumber inputUnitNumber,
	    IConstraints constraints,
	    LongPoint originalLocation,
	    String areaName1,
	    int maxRangeUnits)
    {	
	// A newly created constraints object takes maxRangeUnits directly, and a caller's object is
	// adjusted temporarily below.
	if (constraints == null) {
	    constraints = new AUS_Constraints();
	    constraints.setMaxRangeUnits(maxRangeUnits);
	}
	// Units are suppressed while the base class builds the candidate and are then restored. This
	// class then adds its own units, built by AUS_RangeUnit, with PID strings.
	if (maxRangeUnits !=0 ) {
	    constraints.setMaxRangeUnits(0);
	}
	CandidateRange range = super.toCandidateRange(inputHouseNumber, side, inputUnitNumber, constraints);
	if (maxRangeUnits !=0 ) {
	    constraints.setMaxRangeUnits(maxRangeUnits);
	    // When maxRangeUnits is 0, no units are added here, and the base class uses the
	    // constraints value as given.
	    range.setNumberOfReturnableRangeUnits(maxRangeUnits);
	    populateCandidateRangeUnits(range, inputUnitNumber, areaName1);
	}
	Map<String,String> additionalFields = range.getAdditionalFields();

	if (!StringUtils.isEmpty(m_lotNumber)) {
	    additionalFields.put("LOT_NUMBER", m_lotNumber);
	}

	// A house number that came from the lot number is moved back into LOT_NUMBER, overwriting any
	// value set above, and the address number fields are blanked.
	if (m_bHouseFromLotNumber) {
	    ParsedNumber number = new ParsedNumber(range.getLowAddress());
	    range.setLowAddress("");
	    range.setHighAddress("");
	    // -1 marks the blanked range as having no odd/even indicator.
	    range.setOddEvenIndicator(-1);
	    additionalFields.put("LOT_NUMBER", number.getCombinedAddressNumber());
	}

	// Each sentinel check here uses the same sentinel as the matching hasValid method, so unset
	// values are omitted from the output.
	if (m_reliability != 127) {
	    additionalFields.put("GNAF_RELIABILITY", String.valueOf(m_reliability));
	}
	if (m_PID != 0) { 
	    additionalFields.put("GNAF_PID",AUS_AddressUtils.buildGnafPIDString(String.valueOf(m_PID),areaName1));
	}
	if (m_primaryPID != 0) {
	    additionalFields.put("GNAF_PRINCIPAL_PID", AUS_AddressUtils.buildGnafPIDString(String.valueOf(m_primaryPID), areaName1));
	}
	if (m_confidence != -2) {
	    additionalFields.put("GNAF_CONFIDENCE", String.valueOf(m_confidence));
	}
	if (m_geocodeLevel != 0) {
	    additionalFields.put("GNAF_GEOCODE_LEVEL", String.valueOf(m_geocodeLevel));
	}
	if (originalLocation != null) { 
	    AUS_AddressUtils.OriginalCoordinatesStrings strings = AUS_AddressUtils.createOriginalCoordinatesStrings(originalLocation);
	    additionalFields.put("ORIGINAL_LONGITUDE",strings.getLongitude());
	    additionalFields.put("ORIGINAL_LATITUDE",strings.getLatitude());
	}
	if (m_geoFeature != null) {
	    additionalFields.put("GEOFEATURE", m_geoFeature);
	}
	// GEOCONTAINMENT is reported only for GNAF ranges that carry a reliability, and is NO unless
	// setGeoContainment was called.
	if (m_fromGNAF && m_reliability != 127) {
	    additionalFields.put("GEOCONTAINMENT", m_bGeoContainment ? "YES" : "NO");
	}
	if (m_addressClass != null) {
	    additionalFields.put("GNAF_ADDRESS_CLASS", m_addressClass.getAddressClass());
	}
	if (m_parcelID != null) {
	    additionalFields.put("GNAF_PARCEL_ID", m_parcelID);
	}
	if (m_pbKey != null) {
	    // The key is written under both spellings, so readers of either key get the value.
	    additionalFields.put("PB_KEY", m_pbKey);
	    additionalFields.put("PBKey", m_pbKey);
	}

	return range;
    }

  /**
    * Creates CandidateRangeUnit instances for each AUS_RangeUnit instance 
    * associated with this AUS_Range, if there are any.
    *
    * @param  range       The CandidateRange to add units to
    * @param  unitNumber  The input unit number.
    * @param  areaName1   The area name used to build the PID strings.
    */
    private void populateCandidateRangeUnits(CandidateRange range, ParsedNumber unitNumber, String areaName1)
    {
	int count = getRangeUnitCount();
	for (int i=0; i<count; ++i) {
	    // Every range unit is exported, with no limit applied here; the returnable count set by
	    // the caller controls how many are exposed.
	    range.addRangeUnit(((AUS_RangeUnit)getRangeUnitAt(i)).toCandidateRangeUnit(unitNumber, areaName1));
	}
    }

    /**
      * Set the primary PID for the street level range.
      *
      * @param primaryPID  The Primary PID.
      */
    public void setPrimaryPID(int primaryPID) {
	m_primaryPID = primaryPID;
    }

    /**
      * Get primary PID for the street level range.
      * A value of zero means no primary PID is present.
      *
      * @return The Primary PID.
      */
    public int getPrimaryPID() {
	return m_primaryPID;
    }

  /**
    * Indicates that this range is a perfect address match in relation to
    * the containment of a coordinate.
    */
    public void setGeoContainment() {
	// There is no way to clear this once set on an instance.
	m_bGeoContainment = true;
    }

  /**
    * This returns m_bGeoContainment, which represents whether the range is a
    * perfect address match in relation to the containment of a coordinate.
    */
    public boolean getGeoContainment() {
	return m_bGeoContainment;
    }

  /**
    * This stores an indicator which specifies the source of the original coordinate.
    */
    public void setGeoFeature(String geoFeature) {
	m_geoFeature = geoFeature;
    }
  
  /**
    * This gets the value of m_geoFeature
    */
    public String getGeoFeature() {
	return m_geoFeature;
    }

    public void setAddressClass(GNAFAddressClass addressClass) {
	m_addressClass = addressClass;
    }

    public GNAFAddressClass getAddressClass() {
	return m_addressClass;
    }

    public void setParcelID(String parcelID) {
	m_parcelID = parcelID;
    }

    public String getParcelID() {
	return m_parcelID;
    }

    public void setPBKey(String pbKey) {
	m_pbKey = pbKey;
    }

    public String getPBKey() {
	return m_pbKey;
    }
}
