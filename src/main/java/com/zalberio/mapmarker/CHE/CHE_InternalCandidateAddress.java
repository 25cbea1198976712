package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.CHE.dp.binary.CHE_GeoInfoRecord;
import com.zalberio.mapmarker.CHE.parser.CHE_Abbreviations;
import com.zalberio.mapmarker.CHE.parser.CHE_AddressTerm;
import com.zalberio.mapmarker.CHE.parser.CHE_ParsePostAddressRule;
import com.zalberio.mapmarker.CHE.parser.CHE_ThoroughfareTypes;
import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.ICandidateRangeIterator;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.core.interpolator.Interpolator;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

public class CHE_InternalCandidateAddress extends InternalCandidateAddress {

	
	protected boolean m_bInputNumberNull;
	private String m_addressNumber = null;
	
	protected static final StringScorer plainScorer = new StringScorer(false, new Locale("de","DE"));
	
	public CHE_InternalCandidateAddress() {
		super();
	}

	

	public static final String PRE_SEPARATOR_CHAR = "PRE_SEP";//Constants for additional fields keys
	public static final String POST_SEPARATOR_CHAR = "POST_SEP";//Constants for additional fields keys

	private static String[] CLARIFYING_WORDS = {" BEI ", " B ", " IM "} ;
	private static String [] TOWN_WORDS = {" DORF", " VILLE", " STADT"} ;

	private boolean m_iscommonWord = false;
	private byte chkInputAddressSuffix = 0;
	
	public CHE_InternalCandidateAddress(Address addr) {
		super(addr);
	}

	
	/**
    * Converts from an internal candidate address to a user-level
    * candidate address
    */
   public CandidateAddress toCandidateAddress(Address input, IConstraints constraints) throws MapMarkerInternalException {
   	
   	CandidateAddress output;
   	
   	output = localCandidateAddress(input, constraints);
   	CandidateRange range = output.getRangeAt(0);
   	
   	// -----------------------------------------------------
   	// Add fields for which ranges are special
   	// -----------------------------------------------------
   	if (fromUserDictionary() && range != null) {
   		java.util.Map rangeAdditionalFields = range.getAdditionalFields();
   		if (rangeAdditionalFields != null) {
   			output.getAdditionalFields().putAll(range.getAdditionalFields());
   		}
   	}

   	output.setPreThoroughfareType(StringUtilities.toProperCase(output.getPreThoroughfareType()));
   	output.setPostThoroughfareType(StringUtilities.toProperCase(output.getPostThoroughfareType()));
   	HashMap internalCdAdditionalFields = getAdditionalFields();
   	HashMap<String,String> outputCdAdditionalFields = output.getAdditionalFields(); // Adding addFields to output;
   	if(internalCdAdditionalFields==null) {
   		internalCdAdditionalFields = new HashMap<String,String>();
   	}
   	 // Separator entries are dropped from the output fields only when the internal candidate has
   	 // them.
   	 if(internalCdAdditionalFields!=null) {
   		String postSep = (String)internalCdAdditionalFields.get(POST_SEPARATOR_CHAR);
				if(!StringUtils.isEmpty(postSep)) {
					outputCdAdditionalFields.remove(POST_SEPARATOR_CHAR);
				}
				String preSep = (String)internalCdAdditionalFields.get(PRE_SEPARATOR_CHAR);
				if(!StringUtils.isEmpty(preSep)) {
					outputCdAdditionalFields.remove(PRE_SEPARATOR_CHAR);
				}
			}
   	
   	if(range!=null && isAPCandidate()) {
			Segment segment = getSegment();
			int idx = getMatchedRangeNumber();
			int side = getSegmentSide();

			// If there is no matched range, the closest range is used. If there is none of either,
			// range 0 on side 0 is used so that an address point candidate always gets a
			// SEGMENT_ID.
			if (idx < 0) {
				idx = getClosestRangeNumber();
				side = getClosestSegmentSide();
				if (idx < 0) {
					idx = 0;
					side = 0;
				}
			}
			CHE_Range cheRange = (CHE_Range) segment.getRangeAt(idx, side);
			segment.setSegmentId(Long.toString(cheRange.getPointID()));
			outputCdAdditionalFields.put("SEGMENT_ID",Long.toString(cheRange.getPointID()));
		}
   	
   	//Append the house number if the result starts with S4
   	StringBuffer buf = new StringBuffer();
	String foramttedMainAddressString = output.getFormattedStreetAddress();
	buf.append(foramttedMainAddressString);

	// An S4 street-level result with no address number, or a street centroid fallback, shows the
	// input house number unless RETURN_INPUT_HOUSE_ON_S4_MATCH is "false". For a fallback, the
	// closest house number is first saved as CLOSEST_HOUSE_NUMBER.
	if(output.getPrecisionCode().startsWith("S4") && ((StringUtils.isEmpty(output.getAddressNumber())) || finalizingStreetCentroidFallbackCandidate)
			&& getInputNumber()!= null && !StringUtils.isEmpty(getInputNumber().getCombinedAddressNumber())){
		boolean returnInputHouse = Boolean.valueOf(constraints.getCustomString("RETURN_INPUT_HOUSE_ON_S4_MATCH", "true"));
		// Remove the addressNumber when returning the street centroid and save it as a separate additional field
		if(finalizingStreetCentroidFallbackCandidate){
			String house =  output.getAddressNumber();
			output.addKeyValueToAdditionalFields("CLOSEST_HOUSE_NUMBER", house);
			if(!returnInputHouse)
				output.setAddressNumber((ParsedNumber)null);
		}
		if(returnInputHouse) {
		buf.append(" "+getInputNumber().getCombinedAddressNumber());
		output.setAddressNumber(getInputNumber().getCombinedAddressNumber());
		}
	}
	else{
		if(output.getAddressNumber() != null && output.getAddressNumber().length() != 0){
		buf.append(" "+output.getAddressNumber());
		}
	}

	output.setFormattedStreetAddress(buf.toString());

//	Null the parsed data out of the output
	output.setPreAddress(null);
	output.setPostAddress(null);
	output.setGenericField1(null);
	output.setGenericField4(null);

		output.addKeyValueToAdditionalFields("StreetDataType", this.getVendorCode());
		CHE_GeoInfoRecord geoInfoRecord =  (CHE_GeoInfoRecord) getSegment().getGeoInfoRecord();
		if(geoInfoRecord!=null){	
			output.addKeyValueToAdditionalFields(AddressImpl.KEY_AREA_NAME_1_SHORT, geoInfoRecord.getShortAreaName1());
		}
	// This runs when CLOSEST_HOUSE_NUMBER was not set above, for example when the input had no
	// number. A fallback candidate must still move its address number into that field.
	if (finalizingStreetCentroidFallbackCandidate && output.getAdditionalFieldForKey("CLOSEST_HOUSE_NUMBER") == null){
		String house =  output.getAddressNumber();
		if (house != null){
			output.setAddressNumber((ParsedNumber)null);
			output.addKeyValueToAdditionalFields("CLOSEST_HOUSE_NUMBER", house);
		}
	}
   	
	return output;
	}
	
	
	/**
	 * Converts from an internal candidate address to a user-level ReverseGeocode
	 * candidate address
	 * For CHE, simulates the forward geocode candidate, populates what it can
	 * and uses that to populate the RG candidate.
	 */
	public ReverseGeocodeCandidateAddress toCandidateAddress(
			ReverseGeocodeLocation location,
			IReverseGeocodeConstraints constraints)
			throws MapMarkerInternalException {
		
		ReverseGeocodeCandidateAddress newRGOutput, originalRGOutput;
		CandidateAddress geocodeOutput;
		
		if (isAPCandidate()) {
			Segment segment = getSegment();
			CHE_Range range = (CHE_Range) segment.getRangeAt(0,0);
			segment.setSegmentId(Long.toString(range.getPointID()));
		}
		
		CHE_AddressUtils.adjustCountry(this);

		originalRGOutput = super.toCandidateAddress(location, constraints);

		// Now do the Rev Geocode equivalent to a Forward Geocode
		CHE_Constraints constr = new CHE_Constraints();
		// Setting max ranges to zero makes localCandidateAddress skip range listing and take the
		// address point or closest-range branches instead.
		constr.setMaxRanges(0);
		geocodeOutput = toCandidateAddress(new AddressImpl(), constr);

		// Dictionary priority is zero-based internally and one-based for the caller.
		newRGOutput = new ReverseGeocodeCandidateAddress(geocodeOutput, getDictionaryPriority()+1,
				new Length(getDistance(), LinearUnit.METER));

		newRGOutput.setFormattedStreetAddress(geocodeOutput.getFormattedStreetAddress());
		newRGOutput.setFormattedLocationAddress(geocodeOutput.getFormattedLocationAddress());
		if (fromUserDictionary()) {
			newRGOutput.setFromUserDictionary();
		}
		newRGOutput.setPrecisionCode(originalRGOutput.getPrecisionCode());
		newRGOutput.setLocation(originalRGOutput.getLocation());
		newRGOutput.setLocationPrecision(originalRGOutput.getLocationPrecision());
		newRGOutput.setCoordSysString(originalRGOutput.getCoordSysString());
		
		ICandidateRangeIterator rngItr = originalRGOutput.rangeIterator();
		if (rngItr.hasNext()) {
			newRGOutput.addCandidateRange(rngItr.next());
			newRGOutput.setNumberOfReturnableRanges(1);
		}
		 	
		return newRGOutput;
	}
	
	private String getProperMainAddress() {

	//For Swiss address returns Genericfield4 in FA record.
		String tabMainAddress = getGenericField4();

		return tabMainAddress;

	}

	

	
	/**
	 * Converts from an internal candidate address to a user level candidate
	 * address
	 */
	public CandidateAddress localCandidateAddress(Address input,
			IConstraints constraints) throws MapMarkerInternalException {
		
		// The street centroid fallback applies only when the constraint is "true", the candidate
		// is not point level, and the number did not fully match. The flag then changes the
		// location and the house number output.
		if (Boolean.valueOf(constraints.getCustomString("FALLBACK_TO_STREET_CENTROID", "false")) && !isPointLevelCandidate() && getAddressNumberScore() != 1.0){
			finalizingStreetCentroidFallbackCandidate = true;
		}
		
		
		CandidateAddress candidate;
		int debugLevel = DebugLevel.getDebugLevel(1);
		ResourceBundle errorBundle = loadResourceBundleForLocale(constraints
				.getClientLocale());

		// An ignored article counts as a matched pre address.
		if (getPreAddressScore() == CHE_ScoringAddress.IGNORED_ARTICLE_SCORE) {
			setPreAddressScore(1.0);
		}

		// First, populate common (major) candidate address fiedls
		candidate = new CandidateAddress(this);

		if (m_matchedAN1Alias != null) {
			candidate.setAreaName1(m_matchedAN1Alias);
		}
		if (m_matchedAN2Alias != null) {
			candidate.setAreaName2(m_matchedAN2Alias);
		}
		if (m_matchedAN3Alias != null) {
			candidate.setAreaName3(m_matchedAN3Alias);
		}
		if (m_matchedAN4Alias != null) {
			candidate.setAreaName4(m_matchedAN4Alias);
		}

		candidate.setFormattedStreetAddress(getFormattedStreetAddress());
		candidate.setFormattedLocationAddress(getFormattedLocationAddress());

		candidate.setSourceStreetID(getStreetOffset());

		// Set the properly cased thoroughfare type name as post thoroughfare type.
		if (candidate.getPostThoroughfareType() != null) {
			String correctPosttype = CHE_ThoroughfareTypes.lookupProperName(candidate.getPostThoroughfareType());
			candidate.setPostThoroughfareType(StringUtilities
					.toProperCase(correctPosttype));
		}

		// set mainAddress without PreThoroughfareType.
		String properStreet = candidate.getFormattedStreetAddress();
		if (properStreet != null && properStreet.length() != 0) {
			if (!StringUtils.isEmpty(candidate.getPostThoroughfareType())) {
				// The post thoroughfare type is used as a regular expression here, so any regex
				// characters in it would change the match. If only a pre type exists, the main
				// address is left unset.
				candidate.setMainAddress(properStreet.replaceAll(
						candidate.getPostThoroughfareType(), "").trim());
			} else if (!StringUtils.isEmpty(candidate.getPreThoroughfareType())) ;
			else {
				candidate.setMainAddress(properStreet);
			}
		}

		if (fromUserDictionary()) {
			candidate.setFromUserDictionary();
		}

		candidate.setConfiguredDictionaryNumber(getDictionaryPriority() + 1);

		if (isCloseMatch()) {
			candidate.setCloseMatch();
		}

		// there's only one country, so it either matches exactly or
		// we have an equivalent country and should count it as a match
		if (getCountryScore() == 1.0) {
			candidate.setCountryMatched();
		}

		// Set the streetPrefixAndSuffixMatched flag only when both
		// preAddress and postAddress are matched.
		if (getPostAddressScore() == 1.0 && getPreAddressScore() == 1.0) {
			candidate.setStreetPrefixAndSuffixMatched();
		}

		if (fieldExists(input.getMainAddress())
				&& getMainAddressScore() == 1.0) {
			candidate.setStreetNameMatched();
		}
		if (getPreDirectionalScore() == 1.0) {
			candidate.setPreDirectionalMatched();
		}
		if (getPostDirectionalScore() == 1.0) {
			candidate.setPostDirectionalMatched();
		}
		if (getPreThoroughfareTypeScore() == 1.0
				&& getPostThoroughfareTypeScore() == 1.0) {
			candidate.setThoroughfareTypeMatched();
		}
		if (fieldExists(input.getPostCode1()) && getPostCode1Score() == 1.0) {
			candidate.setPostalCode1Matched();
		}
		if (fieldExists(input.getPostCode2()) && getPostCode2Score() == 1.0) {
			candidate.setPostalCode2Matched();
		}
		if (fieldExists(input.getAreaName1()) && getAreaName1Score() == 1.0) {
			candidate.setAreaName1Matched();
		}
		if (fieldExists(input.getAreaName2()) && getAreaName2Score() == 1.0) {
			candidate.setAreaName2Matched();
		}
		if (fieldExists(input.getAreaName3()) && getAreaName3Score() == 1.0) {
			candidate.setAreaName3Matched();
		}
		if (fieldExists(input.getAreaName4()) && getAreaName4Score() == 1.0) {
			candidate.setAreaName4Matched();
		}
		// Place name matching
		if (fieldExists(input.getPlaceName()) && getPlaceNameScore() == 1.0) {
			candidate.setPlaceNameMatched();
		}

		int maxRanges = constraints.getMaxRanges();
		candidate.setNumberOfReturnableRanges(maxRanges);

		// A slash separated input house number is parsed as a hyphenated one but keeps its separator
		String inputAddressNum = input.getAddressNumber();
		boolean hasSlashSep = false;
		// An inner slash such as "12/1" becomes "12-1" for parsing, but "/" is kept as the
		// separator for output. A leading slash is left alone.
		if (inputAddressNum != null && inputAddressNum.indexOf("/") > 0) {
			inputAddressNum = inputAddressNum.replace("/", "-");
			hasSlashSep = true;
		}
		ParsedNumber num = new ParsedNumber(inputAddressNum);
		if (hasSlashSep) {
			num.setNumberSeparator("/");
		}
		ParsedNumber unitNum = new ParsedNumber(input.getUnitValue());
		if (!num.isEmpty() && getAddressNumberScore() == 1.0) {
			candidate.setAddressNumberMatched();
			if (!isAPCandidate()) {
				candidate.setAddressNumber(num);
			}
		}

		if (maxRanges != 0) {
			Segment segment = getSegment();

			// The return values are ignored; these calls are made only for their side effects on
			// the segment.
			segment.getRangeCount(0);
			segment.getRangeCount(1);
			int side = getSegmentSide();
			if (side < 0) {
				side = getClosestSegmentSide();
			}

			// The matched or closest side's ranges are added first, so range 0 of the candidate
			// comes from that side. The side arguments 1 and 2 are one-based.
			if (side == 1) {
				sortAndAddRanges(candidate, segment.getRanges(1), num, unitNum, constraints, 2);
				sortAndAddRanges(candidate, segment.getRanges(0), num, unitNum, constraints, 1);
			} else {
				sortAndAddRanges(candidate, segment.getRanges(0), num, unitNum, constraints, 1);
				sortAndAddRanges(candidate, segment.getRanges(1), num, unitNum, constraints, 2);
			}

			if (!num.isEmpty()) {
				CandidateRange candidateRange = candidate.getRangeAt(0);
				if (candidateRange != null) {
					if (isAPCandidate()) {
						candidate.setAddressNumber(candidateRange.getLowAddress());
					} else if (!candidate.doesAddressNumberMatch() && getClosestRangeNumber() >= 0) {
						CHE_Range range =(CHE_Range) getMatchingOrClosestRange();

							if (range.getIntermediateRecordArray() != null) {
								ParsedNumber actual = range.getMatchedRangeNumber();
								if (range.getMatchingRecord(actual) != null)
									candidate.setAddressNumber(actual);
							} else {
								ParsedNumber inputPN = getInputNumber();
								if (!inputPN.isPureNumeric()) {
									ParsedNumber retry = new ParsedNumber(inputPN
											.getAddressNumber());
									// For a non-numeric input, the base number is checked against
									// the range. If it fits, the part before the first "-" or "/"
									// is returned. For example, "12-3" returns "12". The suffix
									// flag here is always false.
									int count = range.isNumberInRange(retry);
									boolean matchedSuffix = false;
									if (count > 0 && !matchedSuffix) {
										String combinedNumber = inputPN
												.getCombinedAddressNumber();
										int idx = combinedNumber.indexOf('-');
										if (idx < 0) {
											idx = combinedNumber.indexOf('/');
										}
										if (idx > 0) {
											inputPN = new ParsedNumber(combinedNumber
													.substring(0, idx));
										}
										candidate
												.setAddressNumber(inputPN);
									}
								}
							}
					}
				}
			}
		} else if (isAPCandidate()) {
			Segment segment = getSegment();
			// A copy is sorted so the segment's own range order is not disturbed. The closest
			// start number becomes the candidate's number.
			List<Range> rangeList = new ArrayList<Range>(segment.getRanges(0));
			Collections.sort(rangeList, new CHE_RangeComparator(num));
			if (rangeList.size() > 0) {
				candidate.setAddressNumber(rangeList.get(0).getParsedFrom());
			}
		} else {
			Range range = getMatchingOrClosestRange();
			if (range != null) { 
				if (range.getIntermediateRecordArray() != null) {
					ParsedNumber actual = range.getMatchedRangeNumber();
					if (((CHE_Range)range).getMatchingRecord(actual) != null)
						candidate.setAddressNumber(actual);
				} else {
					ParsedNumber inputPN = getInputNumber();
						if(inputPN != null && !inputPN.isPureNumeric()) {
							ParsedNumber retry = new ParsedNumber(inputPN.getAddressNumber());
							int count = range.isNumberInRange(
									retry);
							boolean matchedSuffix = false;
							if (count > 0 && !matchedSuffix) {
								String combinedNumber = inputPN.getCombinedAddressNumber();
								int idx = combinedNumber.indexOf('-');
								if (idx < 0) {
									idx = combinedNumber.indexOf('/');
								}
								if (idx > 0) {
									inputPN = new ParsedNumber(combinedNumber
											.substring(0, idx));
								}
								candidate.setAddressNumber(inputPN);
							}
						}
				}
			}
		}

		// With no input number, a candidate without an address point still counts as
		// number-matched on a street and city match, or on a full place name match when a place
		// name was given.
		if (input.getAddressNumber() == null) {
			if (!isAPCandidate()) {
				if (fieldExists(input.getPlaceName())) {
					if (getPlaceNameScore() == 1.0) {
						candidate.setAddressNumberMatched();
					}
				} else if (candidate.getAddressNumber() == null
						|| getAddressNumberScore() == 1.0) {
					// just matched on street name and city
					candidate.setAddressNumberMatched();
				}

			} else {
				CandidateRange range = candidate.getRangeAt(0);
				if (range != null) {
					candidate.setAddressNumber(range.getLowAddress());
					candidate.setPlaceName(range.getPlaceName());
					if (getAddressNumberScore() == 1.0) {
						candidate.setAddressNumberMatched();
					} else if (fieldExists(input.getPlaceName())
							&& getPlaceNameScore() == 1.0) {
						candidate.setAddressNumberMatched();
					}
					
				}
			}
		}
		
		setGeocodedPoint(candidate, debugLevel, constraints, errorBundle);
		
		// Build the geopcode result code
		String geores = buildPrecisionCode(candidate);

		candidate.addKeyValueToAdditionalFields("RESULT_CODE", geores);
		
		 populateSegmentValues(candidate);
		
		return candidate;
	}
	
	private void sortAndAddRanges(CandidateAddress candidate, List ranges, ParsedNumber num, ParsedNumber unitNum, IConstraints constraints, int side) {
		if (ranges == null || ranges.isEmpty())
			return;
		
		List<Range> rangeList = new ArrayList<Range>(ranges);
		
		// Ranges are sorted only when there is an input number. Otherwise they keep the segment
		// order.
		if (num != null && !num.isEmpty()) {
			Collections.sort(rangeList, new CHE_RangeComparator(num));
		}
		
		for (Range range: rangeList) {
			CandidateRange candRange = range.toCandidateRange(num,	side, unitNum, constraints);
			candidate.addCandidateRange(candRange);
		}
	}
	
	
	
	/**
	 * Scores various parts of the address
	 * @param parsedAddress InputAddress in parsed form
	 */
	public void scoreAddressNumber(ScoringAddress parsedAddress) {
		super.scoreAddressNumber(parsedAddress);
		if (getAddressNumberScore() != 1.0) {
			ParsedNumber inHouse = parsedAddress.getParsedAddressNumber();
			// For a hyphenated non-numeric input number, the part after the hyphen is rescored on
			// its own through a copy of the input address, so the caller's address is not changed.
			// If that alone scores at least as high, the full input is rescored so that the
			// original score state is restored. Otherwise the original score is kept.
			if(inHouse != null && !inHouse.isPureNumeric() && StringUtils.equals(inHouse.getNumberSeparator(), "-")){
				
				AddressImpl deep = new AddressImpl(parsedAddress);
				
				CHE_ScoringAddress copy = new CHE_ScoringAddress(deep);
				
				long num = inHouse.getSuffixNumber();
					
					if(num > 0){
						double orig = getAddressNumberScore();
						copy.setAddressNumber(String.valueOf(num));
						super.scoreAddressNumber(copy);
						double score = getAddressNumberScore();
						if(score < orig){
							setAddressNumberScore(orig);
						}
						else{
							super.scoreAddressNumber(parsedAddress);
						}
					} 
			}
		}
		// Any address number score above 0.93 is rounded up to a full match. The candidate then
		// counts as number-matched in the comparator and in the result code.
		if(getAddressNumberScore() > 0.93){
			setAddressNumberScore(1.0);
		}
	}

	/** 
	 * This method overrides the existing method for CHE data dictionary.  Tab files 
	 * for CHE data do not place street name in the MainAddress field, so we supply our 
	 * own (Generic4 field).
	 */
	public String getFormattedStreetAddress() {
		StringBuffer str = new StringBuffer();
		String tempStr;
		String properStreet = getProperMainAddress();
		// Generic field 4 holds the full street text for this data. Pieces are assembled only when
		// it is empty.
		if (properStreet != null && properStreet.length() != 0) {
			str.append(properStreet);
		} else {
	
		HashMap adFields = getAdditionalFields();
		String type = null;
		boolean upperCasePostType = false;

		// The pre thoroughfare type and posed separator, if applicable are to be included in the
		// street address.
		if (getPreThoroughfareType() != null) {
			type = CHE_ThoroughfareTypes.lookupProperName(getPreThoroughfareType());
			if (type == null) {
				type = getPreThoroughfareType();
			}
			if (type != null) {
				type=StringUtilities.toProperCase(type);
				str.append(type);
			}
		}

		// Append Post Separator char to preThoroughfareType if applicable.
		if (adFields != null && !adFields.isEmpty()) {

			String postSep = (String) adFields.get(POST_SEPARATOR_CHAR);
			if (postSep != null && postSep.length() > 0) {
				str.append(postSep);
			}
		}

		// The pre address, if applicable is to be included in the
		// street address.
		tempStr = getPreAddress();
		if (tempStr != null) {
			str.append(tempStr);
			int len = tempStr.length();
			// No space is added after a pre address ending in '-', so that hyphenated compounds
			// stay joined.
			if (len > 0 && tempStr.charAt(len - 1) != '-') {
				str.append(' ');
			}
		}

		// Now append the main address.
		if (getMainAddress() != null) {
			str.append(getMainAddress());
		}

		// Append pre Separator char to mainAddress if applicable.
		if (adFields != null && !adFields.isEmpty()) {
			String preSep = (String) adFields.get(PRE_SEPARATOR_CHAR);
			if (preSep != null && preSep.length() > 0) {
				upperCasePostType = true;
				str.append(preSep);
			}
		}
		// The post thoroughfare type, if applicable is to be included in the
		// street address.
		if (getPostThoroughfareType() != null) {

			String postType = CHE_ThoroughfareTypes
					.lookupProperName(getPostThoroughfareType());
			if (postType == null) {
				postType = getPostThoroughfareType();
			}
			// A pre separator makes the post type start with a capital, for example "Bahnhof
			// Strasse". Without one the type is lowercased and joined, as in "Bahnhofstrasse". A
			// null post type with the flag set would throw.
			if (upperCasePostType) {

				str.append((postType.substring(0, 1)).toUpperCase());
				str.append((postType.substring(1)).toLowerCase());

			} else {
				if (postType != null) {

					str.append(postType.toLowerCase());
				}
			}
		}

		// The Post Address, if applicable is to be included in the
		// street address. Places a space seperator before attaching the post address
		// unless it already starts with a space or hyphen.
		tempStr = getPostAddress();
		if (getPostAddress() != null && tempStr.length() > 0) {

			if ((str.length() > 0)
					&& (tempStr.charAt(0) != ' ' && tempStr.charAt(0) != '-')) {

				str.append(' ');

			}
			str.append(tempStr);
		}
	}
		return str.toString().trim();
	}

	

	
	/**
	 * CHE Scoring Method to Handle Separator Characters between pre_thoroughfare and main_address/ main_address and post_Thoroughfare
	 * @param parsedAddress
	 */
	public void scoreAdditionalParserFields(
			CHE_ScoringAddress parsedAddress) {
		
			// With no separator fields on either side, the score is 1.0. When only the candidate
			// has them, the score is 0.0.
			if (!parsedAddress.hasAdditionalFields()) {
				if (!hasAdditionalFields()) {
					// Neither address has the fields...score
					// 1.0
					setAdditionalParserFieldsScore(1.0);
					return;
				} else {// input doesn't have these field but
						// the candidate does. So, its like a
						// mismatch, set score to 0.0
					setAdditionalParserFieldsScore(0.0);
					return;
				}

			} else {
				setAdditionalParserFieldsScore(0.0);
				if (hasAdditionalFields()) {
					String parsedPreSep = (String) parsedAddress
							.getAdditionalFields().get(PRE_SEPARATOR_CHAR);
					String parsedPostSep = (String) parsedAddress
							.getAdditionalFields().get(
									POST_SEPARATOR_CHAR);

					String candidatePreSep = (String) getAdditionalFields()
							.get(PRE_SEPARATOR_CHAR);
					String candidatePostSep = (String) getAdditionalFields()
							.get(POST_SEPARATOR_CHAR);

					// A pre separator comparison takes precedence over post. A mismatch scores
					// 0.5.
					if (parsedPreSep != null && candidatePreSep != null) {
						if (parsedPreSep.equals(candidatePreSep)) {
							// when the pre separator match; don't care what happens with the post
							setAdditionalParserFieldsScore(1.0);
						} else {// now can give some partial score
							setAdditionalParserFieldsScore(0.5);
						}
						return;
					} else if (parsedPostSep != null
							&& candidatePostSep != null) {
						if (parsedPostSep.equals(candidatePostSep)) {
							setAdditionalParserFieldsScore(1.0);
						} else {
							setAdditionalParserFieldsScore(0.5);
						}
						return;
					} else if (candidatePreSep != null
							&& candidatePreSep.equals(" ")) {
						// let the pre separator matter regardless of the input 
						// cosidering the post separator is insignificant
						// do the partial match, because of the pre separator match

						setAdditionalParserFieldsScore(.01);
					}
				} else {
					// When only the input has separators, the score is 1.0 only if the number, the
					// street, and any given city and postcode all fully match.
					double tempPCScore = 0.0;
					if (fieldExists(parsedAddress.getPostCode1())) {
						tempPCScore = getPostCode1Score();
					} else {
						tempPCScore = 1.0;
					}
					double tempAN3Score = 0.0;
					if (fieldExists(parsedAddress.getAreaName3())) {
						tempAN3Score = getAreaName3Score();
					} else {
						tempAN3Score = 1.0;
					}
					if ((getAddressNumberScore() == 1.0)
							&& (getMainAddressScore() == 1.0)
							&& (tempAN3Score == 1.0) && (tempPCScore == 1.0)) {

						setAdditionalParserFieldsScore(1.0);

					} else {
						setAdditionalParserFieldsScore(.01);
					}
				}
			}
		
	}
	

	/**
	 * Candidates are ordered by ascending preference: a positive result means cand1 is better. A
	 * sort therefore puts the best candidate last.
	 */
	public int compare(Object o1, Object o2) {
		CHE_InternalCandidateAddress cand1 = (CHE_InternalCandidateAddress) o1;
		CHE_InternalCandidateAddress cand2 = (CHE_InternalCandidateAddress) o2;

		int retValue = 0;
		// For candidates judged equal, a common-word flag and then a matching alphanumeric address
		// point number decide. After that, the dictionary bonus decides, and a user dictionary
		// candidate then sorts lower here. If the address number scores differ, the result is 0.
		if (cand1.equals(cand2)) {
			if (cand1.doesCountCommonWord()) {
				if (!cand2.doesCountCommonWord())
					return 1;
			} else if (cand2.doesCountCommonWord())
				return -1;
			if (cand1.getAddressNumberScore() == cand2.getAddressNumberScore()) {
				retValue = chkAlphaNumericAPAddrNumber(cand1, cand2);
				if (retValue == 0) {
					if (cand1.hasDictionaryBonus() != cand2.hasDictionaryBonus()) {
						if (cand1.hasDictionaryBonus()) {
							return 1;
						} else {
							return -1;
						}
					} else if (cand1.fromUserDictionary() && !cand2.fromUserDictionary()) {
						retValue = -1;
					} else if (!cand1.fromUserDictionary() && cand2.fromUserDictionary()) {
						retValue = 1;
					}
				}
				return retValue;
			}
			return 0;
		}

		// dictionary candidates override all others if they're perfect
		// or close match
		boolean bCand1Match = cand1.isCloseMatch();
		boolean bCand2Match = cand2.isCloseMatch();

		
		// A close match outranks everything else, and then a perfect match does.
		if (!bCand1Match && bCand2Match) {
			return -1;
		} else if (bCand1Match && !bCand2Match) {
			return 1;
		} else {
			bCand1Match = cand1.isPerfectMatch();
			bCand2Match = cand2.isPerfectMatch();
			if (!bCand1Match && bCand2Match) {
				return -1;
			} else if (bCand1Match && !bCand2Match) {
				return 1;
			}
		}
		double score1, score2;
		// without street name scores on both sides, compare place name scores

		
		if ((cand1.getMainAddressScore() == 0.0 && cand2.getMainAddressScore() == 0.0)){
			score1 = cand1.getPlaceNameScore();
			score2 = cand2.getPlaceNameScore();
			
		}else{
			score1 = cand1.getCombinedAddressScore();
			score2 = cand2.getCombinedAddressScore();
		}
			

		// address level ...
		if (score1 == score2) {
		
			score1 = cand1.getCombinedAdditionalFieldScore();
			score2 = cand2.getCombinedAdditionalFieldScore();
			
			// When combined additional-field scores differ, a full area name 3 match on the
			// lower-scoring side reverses the result.
			if (score1 < score2){
				if(cand1.getAreaName3Score() == 1.0 && cand2.getAreaName3Score() < 1.0){
					return(1);
				}else{
				return(-1);
				}
			}
			else if (score1 > score2){
				if(cand1.getAreaName3Score() < 1.0  && cand2.getAreaName3Score() == 1.0 ){
					return(-1);
				}else{
				return(1);
				}
			}
			score1 = cand1.getPostCode1Score();
			score2 = cand2.getPostCode1Score();
			if (score1 < score2)
				return -1;
			else if (score1 > score2)
				return 1;
			
		} else {
			if (score1 < score2) {
				return -1;
			}
			return 1;
		}
		score1 = cand1.getPlaceNameScore();
		score2 = cand2.getPlaceNameScore();
		
		if (score1 < score2)
			return -1;
		else if (score1 > score2)
			return 1;
		
		score1 = cand1.getMainAddressScore();
		score2 = cand2.getMainAddressScore();
		if (score1 < score2)
			return -1;
		else if (score1 > score2)
			return 1;
		
		score1 = cand1.getAdditionalParserFieldsScore();
		score2 = cand2.getAdditionalParserFieldsScore();
		if (score1 < score2)
			return -1;
		else if (score1 > score2)
			return 1;

		score1 = cand1.getAddressNumberScore();
		score2 = cand2.getAddressNumberScore();
		
		if (score1 == score2){ 
			
			if (cand1.doesCountCommonWord()) {
				if (!cand2.doesCountCommonWord())
					return 1;
			} else if (cand2.doesCountCommonWord())
				return -1;
			
			if (cand1.hasDictionaryBonus() != cand2.hasDictionaryBonus()) {
				if (cand1.hasDictionaryBonus())
					return 1;
				else
					return -1;
				
			}

			if (cand1.isHackedCandidate() != cand2.isHackedCandidate()) {
				if (cand1.isHackedCandidate())
					return 1;
				else
					return -1;
			}

		}
		
		if (score1 < score2) {
			return -1;
		} else if (score1 > score2) {
			return 1;
		} else if (score1 == 1.0 && score2 == 1.0) {
			return 0;
		} else if (cand1.hasClosestRange() && cand2.hasClosestRange()) {

			// For CHE, order by closest centerline range offset if there
			// were closest segments on both candidates.

			Range cand1Closest = cand1.getSegment().getRangeAt(
					cand1.getClosestRangeNumber(),
					cand1.getClosestSegmentSide());
			Range cand2Closest = cand2.getSegment().getRangeAt(
					cand2.getClosestRangeNumber(),
					cand2.getClosestSegmentSide());
			long cand1Offset = cand1Closest.getRangeOffset();
			long cand2Offset = cand2Closest.getRangeOffset();

			// Between two closest-range candidates, the smaller range offset ranks higher, which
			// is why the signs are reversed.
			if (cand1Offset < cand2Offset) {
				return 1;
			} else if (cand1Offset > cand2Offset) {
				return -1;
			} else {
				return 0;
			}
		} else if (cand1.hasClosestRange()) {
			return 1;
		} else if (cand2.hasClosestRange()) {
			return -1;
		}

		// Prefer the candidate whose area name 4 matched
		if (cand1.getAreaName4Score() == 1.0
				&& cand2.getAreaName4Score() == 0.0) {
			return 1;
		} else if (cand1.getAreaName4Score() == 0.0
				&& cand2.getAreaName4Score() == 1.0) {
			return -1;
		}

		return 0;
	}
	
	private boolean isHackedCandidate() {
		return ((CHE_StreetCandidateAddress) getStreetCandidateAddress())
				.isCandidateHacked();
	}
	
	public boolean equals(Object obj) {
		// The cast happens before super.equals, so any argument of another type throws
		// ClassCastException and never returns false.
		CHE_InternalCandidateAddress cand = (CHE_InternalCandidateAddress) obj;
		if (!super.equals(obj)) {
			return false;
		}
		else {

		// Superclass may have figured the two candidates equivalent because they did
		// not have pre-thoroughfare type information.  Use the pre-thoroughfare
		// scores to make the final decision as to whether they are equivalent.
		if (getPreThoroughfareTypeScore() == 0.0 && cand.getPreThoroughfareTypeScore() == 0.0 &&
			getPreThoroughfareType() != null && cand.getPreThoroughfareType() != null) {
			if (getPreThoroughfareType().equalsIgnoreCase(cand.getPreThoroughfareType())) {
				return true;
			}
		}
		// Otherwise require that both candidates are of the same (address point or not) type
		else {
			if (isAPCandidate() == cand.isAPCandidate()) {
				return true;
			}
			else {
				return false;
			}
		}

		return false;
	}

	}
	
	
	public void scoreAreaNames(ScoringAddress parsedAddress) {
		// validate area names against area name 3 or canton

		CHE_ScoringAddress scorer = (CHE_ScoringAddress) parsedAddress;

		double highScore = 0.0;
		
		String pAreaName3 = CHE_AddressTerm.removePunctuation(parsedAddress.getAreaName3());
		String cAreaName3 = CHE_AddressTerm.removePunctuation(this.getAreaName3());
		String pAreaName4 = CHE_AddressTerm.removePunctuation(parsedAddress.getAreaName4());
		String cAreaName4 = CHE_AddressTerm.removePunctuation(this.getAreaName4());
		
		setAreaName3Score(scoreAreaName3(scorer));
		highScore = getAreaName3Score();
		if(pAreaName3 != null) {
			if(highScore != 1.0 && pAreaName4 == null){
				double score = scorer.scoreItems(pAreaName3, cAreaName4);
				highScore = score > highScore ? score : highScore;
			}
	
			String origInputAn3 = parsedAddress.getAreaName3();
			if(origInputAn3 != null) {
				// this is to clip off any trailing street number such as Bern 1200
				origInputAn3 = StringUtils.replaceChars(origInputAn3, "1234567890", "");
	
				// more Bern, for Bern (BERNE) input candidate Bern
				// should match
				if(highScore != 1.0 && origInputAn3.indexOf('(') >= 0){
					String inside = insideParens(origInputAn3);
					String outside = outsideParens(origInputAn3);
	
					if(inside != null && outside != null){
						double score = scorer.scoreItems(inside, cAreaName3);
						highScore = score > highScore ? score : highScore;
	
						if(highScore != 1.0){
							score = scorer.scoreItems(outside, cAreaName3);
							highScore = score > highScore ? score : highScore;
						}
					}
				}
	
				int slashidx = origInputAn3.indexOf('/');
				// A slash split needs at least two characters after the slash. For example,
				// "Biel/Bienne" is scored per side.
				if(highScore != 1.0 && slashidx > 0 && slashidx < origInputAn3.length() - 2){
					String left = origInputAn3.substring(0, slashidx);
					String right = origInputAn3.substring(slashidx + 1);
	
					double score = scorer.scoreItems(left, cAreaName3);
					highScore = score > highScore ? score : highScore;
	
					if(highScore != 1.0){
						score = scorer.scoreItems(right, cAreaName3);
						highScore = score > highScore ? score : highScore;
					}
				}
			}
	
			// handle tokens
			if(highScore != 1.0){
				highScore = scoreAreaNamesTokens(scorer, pAreaName3, cAreaName3, highScore);
			}

			if(highScore != 1.0 && (pAreaName3 != null && pAreaName3.length() > 0)){
				String numberSeperatedAN3 = pAreaName3.replaceAll("\\d", "");

				// make matches with no numbers slightly weaker than matches
				// with them.
				if(!pAreaName3.equalsIgnoreCase(numberSeperatedAN3)){
					double score = scorer.scoreItems(numberSeperatedAN3, cAreaName3);
					highScore = score > highScore ? score : highScore;
					// A match that needed its digits stripped scores 0.01 less than one that did
					// not.
					highScore -= 0.01;
					pAreaName3 = numberSeperatedAN3;
				}
			}
	
			if(highScore != 1.0){
				String candidateAn3 = CHE_ParsePostAddressRule.removeCommonWords(cAreaName3);
				String ParsedAn3 = CHE_ParsePostAddressRule.removeCommonWords(pAreaName3);
	
				double score = scorer.scoreStrings(ParsedAn3, candidateAn3);
				if(highScore < score){
					highScore = score;
					highScore -= 0.01;
				}
			}
	
			// compare the first words when the input area name 3 has several words
			// and the candidate's has only one
			if(highScore != 1.0 && parsedAddress.getGenericField2() != null){
				String paAN3 = CHE_AddressTerm.removePunctuation(parsedAddress.getAreaName3());
				String caAN3 = CHE_AddressTerm.removePunctuation(this.getAreaName3());
				if((paAN3 != null && caAN3 != null) &&
					(paAN3.indexOf(" ") > -1 && caAN3.indexOf(" ") == -1)){
					String[] paSplit = paAN3.split(" ");
					String[] caSplit = caAN3.split(" ");
	
					double score = scorer.scoreStrings(paSplit[0], caSplit[0]);
					if(highScore < score){
						highScore = score;
					}
				}
	
				parsedAddress.setGenericField3((String)null);
			}
	
			// score abbreviated case
			String cAbbrev = CHE_Abbreviations.abbreviateWords(cAreaName3);
			if(!StringUtils.equals(cAreaName3, cAbbrev)){
				double score = scorer.scoreStrings(pAreaName3, cAbbrev);
				if(highScore < score){
					highScore = score;
					// If the abbreviated city name didn't come close enough to match,
					// leave the city name alone.
					if(highScore > 0.90){
						cAreaName3 = cAbbrev;
					}
				}
			}

			// Ignore a trailing two-letter word present on only one side.
			if(highScore != 1.0 && pAreaName3 != null && cAreaName3 != null){
				if(cAreaName3.length() > pAreaName3.length()){
					int spaceIdx = cAreaName3.lastIndexOf(' ');
					// The trailing word is dropped only if it is exactly two letters and the rest
					// has the same length as the other side. For example, "Zug" matches "Zug ZG".
					if(spaceIdx == pAreaName3.length() && spaceIdx == cAreaName3.length() - 3){
						double score = scorer.scoreStrings(pAreaName3, cAreaName3.substring(0, spaceIdx));
						if(highScore < score){
							highScore = score;
						}
					}
					else if(cAbbrev != null && !StringUtils.equalsIgnoreCase(cAreaName3, cAbbrev)){
						spaceIdx = cAbbrev.lastIndexOf(' ');
						if(spaceIdx == pAreaName3.length() && spaceIdx == cAbbrev.length() - 3){
							double score = scorer.scoreStrings(pAreaName3, cAbbrev.substring(0, spaceIdx));
							if(highScore < score){
								highScore = score;
							}
						}
					}
				}
				
				if(pAreaName3.length() > cAreaName3.length()){
					int spaceIdx = pAreaName3.lastIndexOf(' ');
					if(spaceIdx == cAreaName3.length() && spaceIdx == pAreaName3.length() - 3){
						double score = scorer.scoreStrings(cAreaName3, pAreaName3.substring(0, spaceIdx));
						if(highScore < score){
							highScore = score;
						}
					}
				}
			}

			// town with clarifying words, e.g. "X BEI Y"
			if(highScore != 1.0){
				highScore = scoreAsCityWithClarifier(highScore, scorer);
			}

			// Drop a trailing two-letter word from one side and compare the abbreviated forms
			if(highScore != 1.0 && pAreaName3 != null && cAreaName3 != null){
				String tryInput = pAreaName3.trim();
				String tryCandidate = cAreaName3.trim();
				boolean bCheck = false;
				
				// The other side must be longer than five characters with a space three characters
				// from the end, as in "Aarau AG".
				if(tryInput.length() > 5 && tryInput.charAt(tryInput.length() - 3) == ' '){
					tryInput = tryInput.substring(0, tryInput.length() - 3);
					bCheck = true;
				}
				else if(tryCandidate.length() > 5 && tryCandidate.charAt(tryCandidate.length() - 3) == ' '){
					tryCandidate = tryCandidate.substring(0, tryCandidate.length() - 3);
					bCheck = true;
				}
	
				if(bCheck){
					// abbreviate the words
					tryInput = CHE_Abbreviations.abbreviateWords(tryInput);
					tryCandidate = CHE_Abbreviations.abbreviateWords(tryCandidate);
	
					double score = scorer.scoreStrings(tryInput, tryCandidate);
					if(highScore < score){
						highScore = score;
					}
				}
			}
			setAreaName3Score(highScore);
		}
		
		// Score area name 4; if it didn't match, also try the input area name 4
		// against the candidate area name 3.
		scoreAreaName4(scorer);

		if(getAreaName4Score() != 1.0){
			highScore = getAreaName4Score();

			double score = scorer.scoreItems(pAreaName4, cAreaName3);
			highScore = score > highScore ? score : highScore;
			setAreaName4Score(highScore);
		}

		// Compute scores for areaNames 1
		setAreaName1Score(scoreAreaName1(scorer));

		// capital with matching area1 get a slight bump
		if(getAreaName3Score() < 0.5 && getAreaName1Score() < 0.3){
			double tmpScore = scorer
					.scoreItems(scorer.getAreaName3(), getAreaName1());
			if(tmpScore > 0.85){
				setAreaName3Score(getAreaName3Score() + 0.30);
			}
		}

		scoreAreaName2(scorer);

		highScore = 0.0;
		highScore = scorer.scoreItems(CHE_AddressTerm.removePunctuation(parsedAddress.getCountry()),
				CHE_AddressTerm.removePunctuation(getCountry()));
		setCountryScore(highScore);
	}
	
	
	
	protected double scoreAsCityWithClarifier(double highScore,
			CHE_ScoringAddress inputAddress) {
		String candUpper = CHE_AddressTerm.removePunctuation(getAreaName3() != null ? getAreaName3().toUpperCase() : null);
		
		String inUpper = CHE_AddressTerm.removePunctuation(inputAddress.getAreaName3() != null ? inputAddress.getAreaName3().toUpperCase() : null);
		for (String tok : CLARIFYING_WORDS) {
			// A clarifying word at index 0 is ignored, because a town part must come before it.
			int possibleClarifierIdx = inUpper == null ? 0 : inUpper.indexOf(tok) ;
			if (possibleClarifierIdx > 0) {
				String test = inUpper.substring(0, possibleClarifierIdx); 
				// A clarifier needs more than one character after the word. The input's area name
				// 2, or else its area name 1, is filled in from it only after an exact match of
				// the part before the word.
				if ( inUpper.length() > possibleClarifierIdx + tok.length() + 1) {
					String clarify = inUpper.substring(possibleClarifierIdx + tok.length());
					double score = inputAddress.scoreItems(test, candUpper );
					if (score > highScore)
						highScore = score;
					if (highScore == 1.0) {
						// Fill in AN2 or AN1 of the input from the clarifier
						CHE_GeoInfoRecord record = (CHE_GeoInfoRecord)this.getSegment().getGeoInfoRecord();
						String testArea = (record == null) ? this.getAreaName2() : record.getAreaName2();
						String testAlias  = (record == null) ? null : record.getAltAreaName2();
						if (matchesAreaName(clarify, testArea, testAlias)) {
							inputAddress.setAreaName2(clarify);
						} else {
							testArea = (record == null) ? this.getAreaName1() : record.getAreaName1();
							testAlias =  (record == null) ? null : record.getAltAreaName1();
							if (matchesAreaName(clarify, testArea, testAlias)) {
								inputAddress.setAreaName1(clarify);
							}
						}
					}
				}
			}
		}
		
		return highScore;
	}
	
	private double scoreAreaNamesTokens(CHE_ScoringAddress scorer, String pAreaName3,
			String cAreaName3, double highScore) {
		double localHighScore = highScore;

		LinkedList listOfTokens = null;
		if (pAreaName3 != null) {
			StringTokenizer st = new StringTokenizer(pAreaName3, " -/\\().");
			listOfTokens = StringUtilities.tokensToList(st);
		}

		String lastToken = null;
		String firstToken = null;
		
		if(listOfTokens != null && listOfTokens.size() > 1) {
		lastToken = (String) listOfTokens.getLast();
		firstToken = (String) listOfTokens.getFirst();

		double score = scorer.scoreItems(lastToken, cAreaName3);
		if (localHighScore < score) {
			// The penalty grows with the token count. For example, three input tokens cost 0.03,
			// while candidate-side tokens cost 0.04 each.
			localHighScore = score - (0.01 * (double) listOfTokens.size());
		}
		else {
			score = scorer.scoreItems(firstToken, cAreaName3);
			if (localHighScore < score) {
				localHighScore = score - (0.01 * (double) listOfTokens.size());
			}
		}
		}
		else { //reverse, score candidate tokens instead
			if (cAreaName3 != null) {
				StringTokenizer st1 = new StringTokenizer(
						cAreaName3, " -/\\().");
				LinkedList listOfCandTokens = StringUtilities
						.tokensToList(st1);
				if (listOfCandTokens.size() > 1) {
					lastToken = (String) listOfCandTokens.getLast();
					firstToken = (String) listOfCandTokens.getFirst();
					double score = scorer.scoreItems(
							firstToken, pAreaName3);
					if (localHighScore < score) {
						localHighScore = score - (0.04 * (double) listOfCandTokens.size());
					} else {
					score = scorer.scoreItems(
							lastToken, pAreaName3);
					if (localHighScore < score) {
						localHighScore = score - (0.04 * (double) listOfCandTokens.size());
					}
				}
				}
			}
		}
		return localHighScore;
	}
	
	

	
	public void scorePostalInformation(ScoringAddress scoringAddress) {
		String parsedpc = scoringAddress.getPostCode1();
		String candpc = getPostCode1();
		// If either postal code is empty, the postal code 1 score is left untouched and keeps
		// whatever value it already had.
		if (!(StringUtils.isEmpty(parsedpc) || StringUtils.isEmpty(candpc))) {
			double score = 0.0;
			
			// ignore postal_code2 for CHE

			// First match the postal code directly.
			if (StringUtils.equals(parsedpc, candpc)) {
				score = 1.0;
			}

			if (score != 1.0) {
				score = scorePostal(parsedpc, candpc);
			}

			// if the input postcode starts with 0, and didn't match on
			// the leading zero, i.e. there was no perfect score, try it again
			// without the leading 0

			if (score != 1.0) {
				// The input "08004" against the candidate "8004" scores 0.0 as given, because the
				// first characters differ. Without the leading zero it scores 0.85, so the higher
				// score is kept.
				if (parsedpc.charAt(0) == '0') {
					double testscore = scorePostal(parsedpc.substring(1),
							candpc);
					if (testscore > score) {
						score = testscore;
					}
				}
			}

			setPostCode1Score(score); 
		}
	}
	
	
	private double scorePostal( String parsedpc, String candpc) {
		double score = 0.0;

		// Postal scoring compares up to the first four characters, and only when both codes have
		// at least three. A first-character match gives 0.6, the second adds 0.10, the third adds
		// 0.08 and the fourth adds 0.07. Each step counts only if all earlier characters matched.
		// For example, "8004" against "8005" scores 0.78, and "8004" against "8004" scores 0.85,
		// so the partial path never reaches 1.0.
		int len = Math.min(candpc.length(), parsedpc.length());
		if (len >= 3 && candpc.charAt(0) == parsedpc.charAt(0)) {
			score += 0.6;
			if (candpc.charAt(1) == parsedpc.charAt(1)) {
				score += 0.10;
				if (candpc.charAt(2) == parsedpc.charAt(2)) {
					score += 0.08;
					if (len > 3) {
						if (candpc.charAt(3) == parsedpc.charAt(3)) {
							score += 0.07;
						}
					}
				}
			}
		}
		return score;
	}
	
	public void computeScores(CHE_ScoringAddress parsedAddress, String charsToIgnore) {
		super.computeScores(parsedAddress,charsToIgnore);
		scoreAdditionalParserFields(parsedAddress);
	}
	
	
	public String getAreaName4() {
		String areaName = (getSegment() == null) ? null : getSegment()
				.getLeftAreaName4();
		// When there is no segment area name 4, place point records supply it from the street
		// candidate.
		if (areaName == null) { // For CHE Place Points
			areaName = getStreetCandidateAddress().getAreaName4();
		}
				return areaName;
	}
	
	
	public String getAreaName3() {
		
		String areaName3= getStreetCandidateAddress().getAreaName3();
			if (areaName3 == null ){
			areaName3= (getSegment() == null) ? null : getSegment().getLeftAreaName3();
			}
		return areaName3;
		
	}
	
	
	public void setAreaName4(String segmentLocality) {
		Segment privateSegment = getSegment();
		privateSegment.setLeftAreaName4(segmentLocality);
		privateSegment.setRightAreaName4(segmentLocality);
	}
	
	/**
	 * Uses the components of the {@link InternalCandidateAddress} object to create a formatted 
	 * address string.
	 * <p><b>Internal Use Only</b></p>
	 * @param cand The {@link InternalCandidateAddress} object.
	 * @return Returns a formatted output address string.
	 */
	public static String reconstructAddress(InternalCandidateAddress cand) {
		if (cand != null) {
			return cand.getFormattedStreetAddress();
		} 
		return "";
	}
	
	public int getCntAddressNumberFieldsMatched(){
		int fieldsMatched = super.getCntAddressNumberFieldsMatched();
		
		ParsedNumber inputNumber = getInputNumber();
		
		if(inputNumber != null){
			if(fieldsMatched == inputNumber.getNumFields() || fieldsMatched == 0){
			}
			else if(isAPCandidate()){
				//do nothing, AP wants the number match count at face value.
			}
			else{
				
				String addrSuffix= getInputNumber().getAddressSuffix().trim();
				// A single-letter suffix counts as one more matched field, but only for a partial
				// number match on a non-address-point candidate. The trim runs before the null
				// check.
				if(addrSuffix!=null && addrSuffix.length()==1){
					int c = addrSuffix.toUpperCase().charAt(0);
					if ((c >= (int) 'A') && (c <= (int) 'Z')) {
						fieldsMatched++;
					}
				}
			}
		}
		return fieldsMatched;
	}
	
	/**
	 * Returns AreaName2 returned at Segment level associated with this Record
	 * instance.
	 */
	public String getAreaName2() {
		String areaName2 = super.getAreaName2(); 
		
		if (areaName2 == null && getSegment() != null) {
			String an2 = getSegment().getLeftAreaName2();
			if (an2 != null) {
				return an2;
			}
		}
		
		return areaName2;
	}

	public int compareTo(Object o){
		return compare(this, o);
	  }
	
	public boolean isAPCandidate(){
		return ((CHE_StreetCandidateAddress)getStreetCandidateAddress()).isAPCandidate();
	}
	
	public void findClosestRange() {
		//find closest point on both sides
		calculateSegmentOffset(0);
		calculateSegmentOffset(1);
	}
	
	/**
	 * This holds the smallest offset found so far across both sides. It starts at Long.MAX_VALUE
	 * so that the first eligible range always wins.
	 */
	private long bestOffset = Long.MAX_VALUE;
	
	private void calculateSegmentOffset(int side){
		ParsedNumber parsedNumber = getInputNumber();
		
		if(parsedNumber != null && parsedNumber.getAddressNumberExists()){
			Segment segment = getSegment();
			int numRanges = segment.getRangeCount(side);
			List theseRanges = segment.getRanges(side);
			
			// If the input address number is uneven, don't find the closest range on the even side.
			// If the input address number is even, don't find the closest range on the odd side.
			int inputOddEven = parsedNumber.isRangeOddEvenBoth();

			for(int i = 0; i < numRanges; i++) {
				Range range = (Range)theseRanges.get(i);
								
				int oddEven = range.getOddEven();
				
				// Mixed ranges (5) with intermediate records are also scanned,
				// e.g. split house numbers 24a, 24b, 26
				if(oddEven == 0 || inputOddEven == oddEven || (oddEven == 5
						&& range.getIntermediateRecordArray() != null && getInputNumber() != null
						&& getInputNumber().getAddressNumberExists())) {
					long offset = range.computeOffsetFromRange(parsedNumber);
					// A range covering more than one number has its offset doubled, so a
					// single-number range at the same distance is preferred.
					if(!range.getParsedFrom().equals(range.getParsedTo())){
						// ranges spanning more than one number get a doubled offset
						offset *= 2;
					}
					// The offset is kept in a field and not reset between sides, so side 1
					// replaces the side 0 pick only when it is strictly closer. On a tie, side 0
					// wins.
					if(offset < bestOffset) {
						setClosestRange(i);
						setClosestSegmentSide(side);
						bestOffset = offset;
					}
				}
			}
		}
	}
	
	public long getAdjustedOffset() {
		
			Range range = getSegment().getRangeAt(getClosestRangeNumber(), getClosestSegmentSide());
			long offset = range.getRangeOffset();
			if(!range.getParsedFrom().equals(range.getParsedTo())){
				if(range.getOddEven()!=0){
				offset *= 2;
				}
			}

		return offset;
	}
	
	public String getAddressNumber() {
		// A number set here overrides all derived values, but this class never sets it.
		if(m_addressNumber != null){
			return m_addressNumber;
		}
		
		Segment segment = getSegment();
		ParsedNumber inputNumber = getInputNumber();
		StreetCandidateAddress address = getStreetCandidateAddress();
		if (m_bInputNumberNull || inputNumber == null) {
			return address.getAddressNumber();
		} else if (hasMatchingRange()) {
			Range range = null;
			
			List rangeList = segment.getRanges(getSegmentSide());
			if (rangeList!= null && rangeList.size() > 0)
				range = (Range)rangeList.get(getMatchedRangeNumber());
			
			if (range != null) {
				if (isHouseNumberFromPlaceMatch()) {
					return range.getParsedFrom().getCombinedAddressNumber();
				}
				else {
					return range.getMatchedRangeNumber().getCombinedAddressNumber();
				}
			}
		} else if (hasClosestRange()) {
			Range range = null;
			List rangeList = segment.getRanges(getClosestSegmentSide());
			if (rangeList!= null && rangeList.size() > 0)
				range = (Range)rangeList.get(getClosestRangeNumber());
			if (range != null) {
				return range.getClosestAddressNumber(inputNumber).getCombinedAddressNumber();
			}
		}
		return address.getAddressNumber();
	}
	
	public void setInputNumber(ParsedNumber inputNumber) {
		super.setInputNumber(inputNumber);
		m_bInputNumberNull = false;
	}
	
	
	public String getPostCode1() {
		String postCode1 = super.getPostCode1();
		if (postCode1 == null) {
			Segment segment = getSegment();
			if (segment != null)
				return segment.getLeftPostCode1();
		}
		return postCode1;
	}
	
	
	public String getAreaName1() {
		String areaName1 = super.getAreaName1();
		
		if (areaName1 == null) {
			Segment segment = getSegment();
			if (segment != null) {
				String left = segment.getLeftAreaName1();
				if (left != null) {
					areaName1 = left;
				} else {
					String right = segment.getRightAreaName1();
					areaName1 = right;
				}
			}
		}
		
		return areaName1;
	}
	
	protected double scoreAltAreaNames(String inpAN, String alts, double high, int type, CHE_ScoringAddress scoringAddress){
		double highScore = high;
		String inUpper = inpAN != null ? inpAN.toUpperCase() : null;
		if (inUpper != null && alts != null) {
			StringTokenizer st = new StringTokenizer(alts, "/");
			String inAbbr = CHE_Abbreviations.abbreviateWords(inUpper);
			String altArea;
			for (; st.hasMoreTokens();) {
				altArea = st.nextToken();
				double score = scoringAddress.scoreItems(
						inUpper, altArea.toUpperCase());
				highScore = Math.max(score, highScore);
				if (highScore != 1.0) {
					String altAbbr = CHE_Abbreviations
							.abbreviateWords(altArea);
					score = scoringAddress.scoreItems(inAbbr,
							altAbbr);
					highScore = Math.max(score, highScore);
				}
				
				// A full alias match that differs in accents drops to 0.999. The alias is recorded
				// and the search stops at the first full match.
				if(highScore == 1.0) {
					if(!CHE_AddressUtils.doesAccentedStringMatched(inUpper, altArea.toUpperCase())) {
						highScore = 0.999;
					}
					// type: 8 = area name 1, 9 = area name 2, 10 = area name 3, 11 = area name 4
					switch(type) {
						case 8:
							setAreaName1Score(highScore);
							m_matchedAN1Alias = altArea;
							break;
						case 9:
							setAreaName2Score(highScore);
							m_matchedAN2Alias = altArea;
							break;
						case 10:
							setAreaName3Score(highScore);
							m_matchedAN3Alias = altArea;
							break;
						case 11:
							setAreaName4Score(highScore);
							m_matchedAN4Alias = altArea;
							break;
					}// end inner switch
					break;
				}
			}
		}
		return highScore;
	}
	
	/**
	 * @param inputAddress
	 * @return
	 */
	public double scoreAreaName1(CHE_ScoringAddress inputAddress) {
		String candUpper = CHE_AddressTerm.removePunctuation(getAreaName1() != null ? getAreaName1().toUpperCase() : null);
		String inUpper = CHE_AddressTerm.removePunctuation(inputAddress.getAreaName1() != null ? inputAddress.getAreaName1().toUpperCase() : null);
		
		setAreaName1Score(inputAddress.scoreItems(inUpper, candUpper));
		double highScore = getAreaName1Score();
		if (highScore != 1.0) {
			CHE_GeoInfoRecord geoinfo = (CHE_GeoInfoRecord) getSegment()
					.getGeoInfoRecord();
			String altStr = geoinfo != null ? geoinfo.getAltAreaName1() : null;
			highScore = scoreAltAreaNames(inUpper, altStr, highScore, 8,inputAddress);
		}
		
		// try canton name vs. abbreviations for AN1
		if (highScore != 1.0 && (inUpper != null && inUpper.length() == 2)) {

			String canton = CHE_Abbreviations.getCantonFromAbbreviation(inUpper);

			double score = inputAddress.scoreItems(canton, candUpper);
			highScore = score > highScore ? score : highScore;

		}

		return highScore;
	}
	
	/**
	 * @param inputAddress
	 * @return
	 */
	public double scoreAreaName2(CHE_ScoringAddress inputAddress) {
		String candUpper = CHE_AddressTerm.removePunctuation(getAreaName2() != null ? getAreaName2().toUpperCase() : null);
		String inUpper = CHE_AddressTerm.removePunctuation(inputAddress.getAreaName2() != null ? inputAddress.getAreaName2().toUpperCase() : null);
		
		setAreaName2Score(inputAddress.scoreItems(inUpper, candUpper));
		double highScore = getAreaName2Score();

		if (highScore != 1.0) {
			CHE_GeoInfoRecord geoinfo = (CHE_GeoInfoRecord) getSegment()
					.getGeoInfoRecord();
			String altStr = geoinfo != null ? geoinfo.getAltAreaName2() : null;
			highScore = scoreAltAreaNames(inUpper, altStr, highScore, 9, inputAddress);
		}
		
		return highScore;
	}
	
	public double scoreAreaName3(CHE_ScoringAddress inputAddress){
		String candUpper = CHE_AddressTerm.removePunctuation(getAreaName3() != null ? getAreaName3().toUpperCase() : null);
		String inUpper = CHE_AddressTerm.removePunctuation(inputAddress.getAreaName3() != null ? inputAddress.getAreaName3().toUpperCase() : null);
		
		
		
		setAreaName3Score(inputAddress.scoreItems(inUpper, candUpper));
		double highScore = getAreaName3Score();

		// Aliases are not tried when the names differ by just one letter.
		if(highScore != 1.0 && !CHE_AddressUtils.kludgedIsOneLetterDifferent(candUpper,inUpper)){
			CHE_GeoInfoRecord geoinfo = (CHE_GeoInfoRecord)getSegment().getGeoInfoRecord();
			String altStr = (geoinfo == null) ? null : geoinfo.getAltAreaName3();
			highScore = scoreAltAreaNames(inUpper, altStr, highScore, 10, inputAddress);
		}
		//Added logic for flag and dictionary sorting purpose.
		if(inUpper != null && getAreaName3Score() == 1.0 && m_matchedAN3Alias == null && !inUpper.equals(getAreaName3().toUpperCase())) {
			m_isAccentedAdvantageToCandidate = true;
		}
		if(highScore != 1.0){

			// Strip articles from the beginning of both strings and rescore.

			String noArtCandUpper = CHE_AddressTerm.stripArticles(candUpper);
			String noArtInUpper = CHE_AddressTerm.stripArticles(inUpper);

			// Always do scoreItems for an item, scoreStrings is for parsed addresses
			double score = inputAddress.scoreItems(noArtInUpper, noArtCandUpper);
			highScore = score > highScore ? score : highScore;
		}



		if(highScore != 1.0){
			// Abbreviate the words in both input and candidate and try to score that.
			candUpper = CHE_Abbreviations.abbreviateWords(candUpper);
			inUpper = CHE_Abbreviations.abbreviateWords(inUpper);

			// Always do scoreItems for an item, scoreStrings is for parsed addresses
			double score = inputAddress.scoreItems(inUpper, candUpper);
			highScore = score > highScore ? score : highScore;
		}


		if(highScore != 1.0 && inUpper != null){
			// strip a trailing town word from the input
			for(String town : TOWN_WORDS){
				// Only the first trailing town word found, such as " DORF", is removed.
				if(inUpper.endsWith(town)){
					String newInput = inUpper.substring(0, inUpper.length() - town.length());
					double score = inputAddress.scoreItems(newInput, candUpper);
					highScore = score > highScore ? score : highScore;
					break;
				}
			}

			candUpper = CHE_Abbreviations.abbreviateWords(candUpper);
			inUpper = CHE_Abbreviations.abbreviateWords(inUpper);
	
			double score = inputAddress.scoreItems(inUpper, candUpper);
			highScore = score > highScore ? score : highScore;
			
			inUpper = StringUtils.replaceChars(inUpper, "1234567890", "");
			// score again without digits in the input
			score = inputAddress.scoreItems(inUpper, candUpper);
			highScore = score > highScore ? score : highScore;
			
		}

		return highScore;
	}
	
/**
 * Compare an address element against an area name and its aliases
 * @param test
 * @param mainAreaName
 * @param aliases
 * @return
 */
protected boolean matchesAreaName(String test, String mainAreaName, String aliases) {
	if (test != null && mainAreaName != null) {
		if (StringUtils.equalsIgnoreCase(test, mainAreaName)) {
			return true;
		} else if (aliases != null) {
			StringTokenizer tokenizer = new StringTokenizer(aliases, "/");
			while (tokenizer.hasMoreTokens()) {
				if (StringUtils.equalsIgnoreCase(test, tokenizer.nextToken())) {
					return true;
				}
			}
		}
	}
	return false;
}

	
	/**
	 * Scores area name level 4
	 * 
	 * @param inputAddress
	 */
	public double scoreAreaName4(CHE_ScoringAddress inputAddress) {
		
		String candUpper = CHE_AddressTerm.removePunctuation(getAreaName4() != null ? getAreaName4().toUpperCase() : null);
		String inUpper = CHE_AddressTerm.removePunctuation(inputAddress.getAreaName4() != null ? inputAddress.getAreaName4().toUpperCase() : null);
		
		
		setAreaName4Score(inputAddress.scoreItems(inUpper, candUpper));
		double highScore = getAreaName4Score();
		if(highScore != 1.0 && !CHE_AddressUtils.kludgedIsOneLetterDifferent(candUpper,inUpper)){
			CHE_GeoInfoRecord geoinfo = (CHE_GeoInfoRecord)getSegment().getGeoInfoRecord();
			String altStr = (geoinfo == null) ? null : geoinfo.getAltAreaName4();
			highScore = scoreAltAreaNames(inUpper, altStr, highScore, 11, inputAddress);
		}
		
		
		
		
		return highScore;
	}
	
	/**
	 * Returns true if the input address had an accent or special character where the dictionary entry did not. When
	 * this is the case: 
	 * - AN3 matches exactly to a value in the dictionary (getAreaNameScore3==true) 
	 * - and the matching area name 3 came from the dictionary's main record (not an alias)
	 *  
	 * @return The accented input adjance state of the candidate.
	 */
	public 	boolean isAccentedAdvantage(){
		return m_isAccentedAdvantageToCandidate;
	}
	private String m_matchedAN1Alias = null;
	private String m_matchedAN2Alias = null;
	private String m_matchedAN3Alias = null;
	private String m_matchedAN4Alias = null;
	
	protected String outsideParens(String input) {
		if (input != null && input.indexOf('(') >= 0) {
			// The regex is greedy, so everything from the first '(' to the last ')' is removed.
			return input.replaceAll("\\(.*\\)", "");
		}
		return null;
	}

	protected String insideParens(String input) {
		if (input != null) {
			int start = input.indexOf('(');
			int end = input.indexOf(')');
			if (start >= 0 && end >= 0 && end > start) {
				return input.substring(start + 1, end);
			}
		}
		return null;
	}

	private boolean m_isAccentedAdvantageToCandidate = false;

	public String getFormattedLocationAddress() {
		StringBuffer str = new StringBuffer();
		String tmp = getPostCode1();
		if (tmp != null) {
			str.append(tmp);
			str.append(" ");
		}

		tmp = getPostCode2();
		if (tmp != null) {
			str.append(tmp);
			str.append(" ");
		}

		tmp = getAreaName3();
		if (m_matchedAN3Alias != null) {
			tmp = m_matchedAN3Alias;
		}

		if (tmp != null) {
			str.append(tmp);
			str.append(" ");
		}

		int len = str.length();
		if (len != 0) {
			str.deleteCharAt(len - 1); // remove trailing space
		}

		return str.toString();
	}

	/**
	 * <p>
	 * Builds the geocode result code of the candidate: a precision prefix derived from
	 * the location precision, then one character per address element ('-' for no match),
	 * ending in 'U' for a user dictionary or 'A' for a public dictionary candidate.
	 * Address point candidates get a two character code only.
	 * </p>
	 * 
	 * @param cand the candidate
	 * @return the geocodeResult code
	 */
	public String buildPrecisionCode(CandidateAddress cand) {
		boolean isAPCandidate = isAPCandidate();
		StringBuffer tempGeoResult = new StringBuffer();

		// Precision 16 and 17 give "S8" and "S7". Address point codes for the precisions listed
		// below are returned as two characters only.
		if (cand.getLocationPrecision() == 16) {
			tempGeoResult.append("S8");
		} else if (cand.getLocationPrecision() == 17) {
			tempGeoResult.append("S7");
		}
		
		if (!isAPCandidate) {
			if (cand.getLocationPrecision() == 1) {
				tempGeoResult.append("S5");
			} else if (cand.getLocationPrecision() == 2) {
				tempGeoResult.append("S4");
			}
		} else {
			if (cand.getLocationPrecision() == 6) {
				return "SX";
			}
			else if (cand.getLocationPrecision() == 3) {
				return "Z1";
			} else if (cand.getLocationPrecision() == 4) {
				return "Z2";
			} else if (cand.getLocationPrecision() == 5) {
				return "Z3";
			} else if (cand.getLocationPrecision() == 8) {
				return "G1";
			} else if (cand.getLocationPrecision() == 9) {
				return "G2";
			} else if (cand.getLocationPrecision() == 10) {
				return "G3";
			} else if (cand.getLocationPrecision() == 11) {
				return "G4";
			}
		}
		// 'H' is written only for interpolated (1) or exact house (16) precision.
		if (cand.doesAddressNumberMatch() && (cand.getLocationPrecision() == 1 || cand.getLocationPrecision() == 16)) {
			tempGeoResult.append('H');
		} else {
			tempGeoResult.append('-'); // No match
		}
		if (cand.doesPreDirectionalMatch()) {
			tempGeoResult.append('P');
		} else {
			tempGeoResult.append('-'); // No match
		}
		if (cand.doesStreetNameMatch()
				&& cand.doStreetPrefixAndSuffixMatch()) {
			tempGeoResult.append('N');
		}
		// For scores match on article beginning street address string
		else if (cand.doesStreetNameMatch() && getPostAddressScore() == 1.0
				&& CHE_AddressTerm.isArticle(getPreAddress())) {
			tempGeoResult.append('N');
		} else {
			tempGeoResult.append('-'); // No match
		}
		if (cand.doesThoroughfareTypeMatch()) {
			tempGeoResult.append('T');
		} else {
			tempGeoResult.append('-'); // No match
		}
		if (cand.doesPostDirectionalMatch()) {
			tempGeoResult.append('S');
		} else {
			tempGeoResult.append('-'); // No match
		}
		if (cand.doesAreaName3Match()) {
			tempGeoResult.append("C"); //city
		} else {
			tempGeoResult.append("-"); // No match
		}
		if (cand.doesPostalCode1Match()) {
			tempGeoResult.append("Z"); // post Code
		} else {
			tempGeoResult.append("-"); // No match
		}
		// add characters to represent whether incorporate result from user or
		// public dictionary
		if (cand.fromUserDictionary()) {
			tempGeoResult.append("U"); // this candidate is from user dictionary
		} else {
			tempGeoResult.append("A"); // this candidate is from public
			// dictionary
		}
		
		return tempGeoResult.toString();
	}
	
	
	protected DirectPosition getAddressNumberHousePoint() {
		DirectPosition addresNumberPoint = super.getAddressNumberHousePoint();
		if (addresNumberPoint == null && isAPCandidate()) {
			// Return the house point of the first range instead of the centroid
			Segment segment = getSegment();
			// Address point candidates fall back to the house point of range 0 on side 0.
			addresNumberPoint = segment.getHousePoint(segment.getRangeAt(0, 0).getRangeNumber());
		}
		return addresNumberPoint;
	}
	
	
	public void setGeocodedPoint(CandidateAddress candidate, int debugLevel, IConstraints constraints,
 ResourceBundle errorBundle) {
		Segment segment = getSegment();
		int segmentPointCount = segment.getSegmentPointCount();
		

		if (segment.isHouseSegment()) {
			// If this is a house segment, return the house which is stored as
			// the segment point
			DirectPosition housePoint = getAddressNumberHousePoint();
			if (housePoint != null) {
				candidate.setLocation(housePoint);
				candidate.setLocationPrecision(16);
			}
		} else if (isPointHouseCandidate(constraints)) {
			// get the point from either the PointHouse (P) or PointShape (B) record
			// used for points & parcels
			candidate.setLocation(segment.getSegmentPointAt(0));
			// only use returned points if no ranges were found  
			if (!hasMatchingRange() && !hasClosestRange()) {
				// Precision 2 means a street centroid, 16 an exact house point, and 1 an
				// interpolated position. Only a nonzero precision triggers the coordinate
				// transform at the end.
				candidate.setLocationPrecision(2); // location from street segment centroid.
			} else {
				candidate.setLocationPrecision(16); // intermediate ranges found location from intermediate record.
			}
		} else if (segmentPointCount == 1) {
			// there is only one point for the street segment. this means its a segment point
			// so return that point
			candidate.setLocation(segment.getSegmentPointAt(0));
			candidate.setLocationPrecision(1);
		} else if (segmentPointCount == 0) {
			// for CHE, 0 points still needs to check for Point House Candidates
			List pointCandidates = findAllPointHouseCandidates(constraints);
			
			if (pointCandidates != null) {
				DirectPosition exactPointHouse = findExactPointHouse(pointCandidates);
		
				if (exactPointHouse != null) {
					//There is exact point house and a point house builder so use that location 
					candidate.setLocation(exactPointHouse);
					candidate.setLocationPrecision(16);
				} 
			}
		} else {
			int segmentSide = getSegmentSide();
			if (segmentSide < 0) {
				segmentSide = getClosestSegmentSide();
			}
			int rangeNumber = getMatchedRangeNumber();
			if (rangeNumber < 0) {
				rangeNumber = getClosestRangeNumber();
			}
			
			if (finalizingStreetCentroidFallbackCandidate){
				// return the shape centroid for the street centroid fallback
				candidate.setLocation(Interpolator.interpolateShapePath(segment.getSegmentPoints()));
				candidate.setLocationPrecision(2);
			} else if (segmentSide >= 0&&rangeNumber >=0) {
				

				List pointCandidates = findAllPointHouseCandidates(constraints);
				
				// if no point house candidates were found use street segment logic
				// to create location
				if (pointCandidates == null) {
					
					double percentage = getHouseNumberPercentage(segmentSide, rangeNumber, 
							getParsedAddressNumber());
					 		double percentage2 = 0.0;
					 		if (getSecondHNRangedAddress() != null) {
								//If there is a second address number to deal with,
								//obtain the percentage and average the two
								percentage2 = 
										getHouseNumberPercentage(segmentSide, rangeNumber,
												getSecondHNRangedAddress());
								// For a ranged input of two numbers, the position is the mean of
								// both percentages.
								percentage = (percentage + percentage2) / 2;
								
							} 
					 		
					
					candidate.setLocation(Interpolator.interpolate(segment
							.getSegmentPoints(), segmentSide == 0, percentage,
							constraints.getCornerOffsetAsLength(), constraints
									.getStreetOffsetAsLength()));
					if (candidate.getLocation() != null) { // null check for CHE
															// records which are
															// not geocodable
						candidate
								.setLocationPrecision(1);
					}
				}
				else {
					// Attempt to find an exact point house match for the street address.
					DirectPosition exactPointHouse = findExactPointHouse(pointCandidates);
					
					if (exactPointHouse != null) {
						//There is exact point house and a point house builder so use that location 
						candidate.setLocation(exactPointHouse);
						candidate.setLocationPrecision(16);		
					} else {
						//There no exact point house and a point house builder
						
						//first remove the point house candidates that matched the wrong side of the street
						filterPointCandidates(pointCandidates, 
								segmentSide);
						
						//Attempts to interpolate the point using the point house records located 
						interpolateUsingPointHouses(candidate,
								pointCandidates,
								constraints,
								segmentSide, 
								rangeNumber);
						
					}
				}
			} else {
				// there was no range information found so check for a segment shape.
				// if one is present return its midpoint.
				candidate.setLocation(Interpolator.interpolateShapePath(segment.getSegmentPoints()));
				if (candidate.getLocation() != null) {
					candidate
							.setLocationPrecision(2);
				}
			}
		}
		// A location is converted from WGS84 only when a precision was set, because otherwise no
		// point was chosen.
		if (candidate.getLocationPrecision() != 0) {

			CoordSys clientCoordSys = constraints.getClientCoordinateSystemObject();
			candidate.setLocation(CoordConvertor.transformPointFromWGS84(clientCoordSys, candidate.getLocationPoint()));
			candidate.setCoordSysString(CoordSysUtilities.getSRSName(clientCoordSys));
				
		}

	}
	
	private Range getMatchingOrClosestRange() {
		if (hasMatchingRange())
			return getSegment().getRangeAt(getMatchedRangeNumber(), getSegmentSide());
		else if (hasClosestRange())
			return getSegment().getRangeAt(getClosestRangeNumber(), getClosestSegmentSide());
		return null;
	}
	
	private Range getOnlyMatchingRange() {
		if (hasMatchingRange())
			return getSegment().getRangeAt(getMatchedRangeNumber(), getSegmentSide());
		return null;
	}
	
	protected boolean doesCountCommonWord() {
		return m_iscommonWord;
	}
	
	private class CHE_RangeComparator implements Comparator<Range> {
		private ParsedNumber m_InputNumber;

		public CHE_RangeComparator(ParsedNumber inputnumber) {
			m_InputNumber = inputnumber;
		}
		
		public int compare(Range range1, Range range2) {
			int value = 0;
			
			// Ranges are ordered first by their offset distance to the input number, smaller
			// first. String comparisons only break ties.
			long range1offset = CHE_AddressUtils.computeOffsetDifference(m_InputNumber, range1);
			long range2offset = CHE_AddressUtils.computeOffsetDifference(m_InputNumber, range2);
			
			if (range1offset < range2offset) {
				value = -1;
			} else if (range2offset < range1offset){
				value = 1;
			} else {
				String inputNumber = m_InputNumber.getCombinedAddressNumber();
				String range1number = range1.getParsedFrom().getCombinedAddressNumber();
				String range2number = range2.getParsedFrom().getCombinedAddressNumber();
				
				if (inputNumber != null) {
					inputNumber = inputNumber.toUpperCase();
					int stringComp1 = inputNumber.compareTo(range1number);
					int stringComp2 = inputNumber.compareTo(range2number);
					// If the input sorts after both range starts, its separator is swapped ("-" to
					// "/" or the reverse) when neither range uses it, so "12-1" can still equal a
					// range written "12/1".
					if (stringComp1 > 0&& stringComp2 > 0 ) {
						String sep = m_InputNumber.getNumberSeparator();
						if (sep != null && range1number.indexOf(sep) < 0 && range2number.indexOf(sep) < 0 ) {
							if ("-".equals(sep)) {
								inputNumber = inputNumber.replace(sep, "/");
							} else { // sep must have been "/" so replace with "-"
								inputNumber = inputNumber.replace(sep, "-");
							}
							stringComp1 = inputNumber.compareTo(range1number);
							stringComp2 = inputNumber.compareTo(range2number);						
						}
					}
					// An exact string match with one range's start decides the order at once, and
					// that range sorts first.
					if (stringComp1 == 0) {
						if (stringComp2 == 0)
							return(0);
						else
							return(-1);
					}
					else if (stringComp2 == 0)
						return(1);
					
					if(m_InputNumber.hasNumberSeparator()){
						String sep = m_InputNumber.getNumberSeparator();
						if(StringUtils.equals("-", sep)){
							StringBuilder sb = new StringBuilder(inputNumber);
							
							int idx = inputNumber.indexOf('-');
							int fromIdx1 = range1number.indexOf('-');
							int fromIdx2 = range2number.indexOf('-');
							
							// convert input hyphen to a fraction slash, if the ranges don't use
							// hyphens
							if(idx > 0 && fromIdx1 < 0 && fromIdx2 < 0){
								sb.setCharAt(idx, '/');
								String changed = sb.toString();
								stringComp1 = changed.compareTo(range1number);
								stringComp2 = changed.compareTo(range2number);
								
								if (stringComp1 == 0) {
									if (stringComp2 == 0){
										return(0);
									}else {
										return(-1);
									}
								}
								else if (stringComp2 == 0){
									return(1);
								}
							}	
						}
					}
					
					// When both range starts are prefixes of the input, the longer prefix sorts
					// first. For example, the input "12A1" ranks "12A" ahead of "12".
					if (range1number.length() != range2number.length() && inputNumber.startsWith(range1number) && inputNumber.startsWith(range2number)) {
						if (range1number.length() > range2number.length()) {
							return(-1);
						}
						return(1);
					}
					// Need to check to see if the parsed addresses in the range match the alphanumeric state of the input
					if (!m_InputNumber.isPureNumeric()) {
						ParsedNumber parsedFrom1 = range1.getParsedFrom();
						ParsedNumber parsedFrom2 = range2.getParsedFrom();
						
						if(parsedFrom1.isPureNumeric() != parsedFrom2.isPureNumeric()){
							// Address numbers are compared with ==, which for long values compares
							// numbers, not references. A pure-numeric range is ranked first only
							// when its number equals the input's.
							if(parsedFrom1.isPureNumeric() && parsedFrom1.getAddressNumber() == m_InputNumber.getAddressNumber()){
								return(-1);
							}
							if(parsedFrom2.isPureNumeric() && parsedFrom2.getAddressNumber() == m_InputNumber.getAddressNumber()){
								return(1);
							}
						}
					}
					
					// As a last resort, the range whose start is lexically nearer the input ranks
					// first. The sign is inverted because a smaller compareTo result means a
					// larger gap.
					if (inputNumber.compareTo(range1number) < inputNumber.compareTo(range2number)) {
						value = 1;
					} else if (inputNumber.compareTo(range1number) > inputNumber.compareTo(range2number)) {
						value = -1;
					}
				}
				
			}
			
			return value;
		}
		
	}
	
	
	private int chkAlphaNumericAPAddrNumber(CHE_InternalCandidateAddress cand1, CHE_InternalCandidateAddress cand2){
		int retValue = 0;
		if(cand1.isAPCandidate() && cand2.isAPCandidate()){
			Range candidateRange1 = cand1.getOnlyMatchingRange();
			Range candidateRange2 = cand2.getOnlyMatchingRange(); 
			
			if(candidateRange1 != null && candidateRange2 != null){
				ParsedNumber inputNum = cand1.getInputNumber();
				cand1.chkInputAddressSuffix = (byte) ((inputNum != null && !StringUtils.isBlank(inputNum.getAddressSuffix())) ? 1 : 0);
				if(CHE_AddressUtils.isAlphaNumeric(candidateRange1.getParsedFrom().getCombinedAddressNumber())
						&& !CHE_AddressUtils.isAlphaNumeric(candidateRange2.getParsedFrom().getCombinedAddressNumber())){
					// When two address point candidates differ in whether their matched number is
					// alphanumeric, cand1's input-suffix flag decides which one is preferred.
					retValue = cand1.chkInputAddressSuffix == 1 ? 1 : -1;
				}else if(!CHE_AddressUtils.isAlphaNumeric(candidateRange1.getParsedFrom().getCombinedAddressNumber())
						&& CHE_AddressUtils.isAlphaNumeric(candidateRange2.getParsedFrom().getCombinedAddressNumber())){
					retValue = cand1.chkInputAddressSuffix == 1 ? -1 : 1;
				}
			}
		}
		return(retValue);
	}
	
}
