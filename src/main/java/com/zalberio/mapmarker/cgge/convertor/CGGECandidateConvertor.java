/*
 * Turns internal scoring addresses from the matcher into returnable candidate addresses for
 * forward geocoding (single streets and two-street intersections) and into reverse-geocode
 * candidates. covertCandidate dispatches to convertCandidate or convertIntersectionCandidate, and
 * both feed prepareCandidate, which places the point (doS3 or interpolate), copies and formats
 * fields (copyAddressFields), may rewrite the house number for S4 results, copies match flags and
 * converts ranges and units. Afterwards the result code, accent removal and alt-language swapping
 * and cleanup are applied. State passes between steps through side channels: prepareCandidate
 * writes DO_S3_FOR_THIS_CAND into the constraints for callers to test, doS3 leaves a HASGEOM
 * marker that copyAddressFields reads and removes, and the location precision set by interpolation
 * steers the later house-number and match-flag choices. Static helpers at the end rebuild match
 * flags and a result code with no instance, for use during scoring.
 */
package com.zalberio.mapmarker.cgge.convertor;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.CandidateRangeUnit;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.cgge.AddressNumberScore;
import com.zalberio.mapmarker.cgge.CGGEHandler;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.DatasetInfoComponent;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AdditionalFields;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalAddress;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalIntersectionScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalRangeAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.address.InternalScoringUnit;
import com.zalberio.mapmarker.cgge.address.InternalStreetAddress;
import com.zalberio.mapmarker.cgge.address.ScoringItem;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataSetInfo;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.IDictionaryMetaData;
import com.zalberio.mapmarker.cgge.nearbystreethandler.INearByStreet;
import com.zalberio.mapmarker.cgge.nearbystreethandler.InternalNearByStreetAddress;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.parser.ICGGEParserTerms;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.soundex.CGGEAccentedSuppressUtil;
import com.zalberio.mapmarker.cgge.utils.CandidateS3Determinator;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.DataAccessRuntimeException;
import com.zalberio.mapmarker.core.interpolator.Interpolator;
import com.zalberio.mapmarker.user.IResponseCandidate;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.utils.StringWithTokens;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.transform.CoordTransform;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds the country and language given to init, plus a lazily cached parser and scorer; dataset
 * info comes from the inherited getDataSetInfo().
 */
public class CGGECandidateConvertor extends DatasetInfoComponent implements
		ICGGECandidateConvertor {
	/**
	 * Set by init and setCountry; used to look up the handler and formatter and copied into each
	 * candidate's country.
	 */
	protected String m_country;

	protected String m_language;

	/**
	 * Created on first use by getParser and kept afterwards, so a later setCountry does not change
	 * which parser is used.
	 */
	private ICGGEParser m_parser;

	/**
	 * Created on first use by getAlternateValueScorer; only getBestAlternateValue uses it, to
	 * rescore raw alternate words.
	 */
	private ICGGEScorer m_bestAlternateValueScorer;

	/**
	 * Keys of the form "alt_" plus a field type name, passed to formatter.getAlternateProperty to
	 * decide whether a field's best alternate value may replace its input value; copyAddressFields
	 * builds the same form for every field type.
	 */
	public static final String ALT_STREET_NAME = "alt_street_name";

	public static final String ALT_POST_CODE = "alt_post_code";

	public static final String ALT_PLACE_NAME = "alt_place_name";

	public static final String ALT_AN1 = "alt_area_name_1";

	public static final String ALT_AN2 = "alt_area_name_2";

	public static final String ALT_AN3 = "alt_area_name_3";

	public static final String ALT_AN4 = "alt_area_name_4";
	
    public static final String ALT_GENERIC_AN1 = "alt_generic_field_1";

    public static final String ALT_GENERIC_AN2 = "alt_generic_field_2";

    public static final String ALT_GENERIC_AN3 = "alt_generic_field_3";

    public static final String ALT_GENERIC_AN4 = "alt_generic_field_4";
    
	/**
	 * Additional-field keys that swapMainFieldsWithAlternate copies into the main fields;
	 * cleanAltLangFields then removes any key containing ALT_LANG_ whatever its case, so none of
	 * these reach the caller on the paths that call it.
	 */
	public static final String ALT_LANG_AN1 = "ALT_LANG_AREA_NAME1";

	public static final String ALT_LANG_AN2 = "ALT_LANG_AREA_NAME2";

	public static final String ALT_LANG_AN3 = "ALT_LANG_AREA_NAME3";

	public static final String ALT_LANG_AN4 = "ALT_LANG_AREA_NAME4";

	public static final String ALT_LANG_STREET = "ALT_LANG_STREET";

	public static final String ALT_LANG_PLACENAME = "ALT_LANG_PLACENAME";

	/**
	 * Lower case here, but both users compare ignoring case, so this still matches and is still
	 * removed by cleanAltLangFields.
	 */
	public static final String ALT_LANG_FSA = "alt_lang_formatted_street";

	public static final String ALT_LANG_FLA = "alt_lang_formatted_location";

	/**
	 * Custom constraint key whose presence, not its value, marks an S3 candidate: prepareCandidate
	 * stores it with an empty value, and convertCandidate and covertCandidate only test it for
	 * non-null.
	 */
	public static final String DO_S3_FOR_THIS_CAND = "DO_S3_FOR_THIS_CAND";

	/**
	 * Additional-field marker put on a candidate by doS3 when its first range has points;
	 * copyAddressFields reads it and removes it before the candidate is returned.
	 */
	public static final String HASGEOM = "HASGEOM";

	/**
	 * When present with any value, getGeocodeTypeForPrecisionBuilder reports type 1 regardless of
	 * the constraints' own geocode type.
	 */
	public static final String POSTALFB_PREC_CODE_FLAG = "POSTALFB_PREC_CODE_FLAG";

	/**
	 * Only records the values and always returns true; the parser and scorer are not fetched until
	 * first needed.
	 */
	@Override
	public boolean init(String country, String language) {
		m_country = country;

		m_language = language;

		return true;
	}

	/**
	 * The handler is looked up with the inherited dataset info and this convertor's country and
	 * language, and the result is cached in m_parser for every later call.
	 */
	@SuppressWarnings("deprecation")
	protected ICGGEParser getParser() {
		if (m_parser == null) {
			m_parser = CGGEHandler.getInstance(getDataSetInfo(),
					m_country, m_language).getParser();
		}

		return m_parser;
	}

	/**
	 * Same lazy pattern as getParser, but keeps the handler's scorer for alternate-value
	 * rescoring.
	 */
	@SuppressWarnings("deprecation")
	private ICGGEScorer getAlternateValueScorer() {
		if (m_bestAlternateValueScorer == null) {
			m_bestAlternateValueScorer = CGGEHandler.getInstance(
					getDataSetInfo(), m_country, m_language).getScorer();
		}

		return m_bestAlternateValueScorer;
	}

	/**
	 * The formatter is chosen from the scoring address's own dataset info, while country and
	 * language come from this convertor. Intersections go to their own builder and never copy the
	 * S3 flag into options; for other addresses the flag is read from the constraints after
	 * conversion, where prepareCandidate writes it, and none of the code shown here removes it.
	 */
	@Override
	public CandidateAddress covertCandidate(InternalScoringAddress scoringAddress, IDataManager intf, GeocodeOptions options)
			throws Exception {
		CGGEFormatter formatter = null;

		IConstraints constraints = options.getGeocodeConstraints();

        formatter = CGGEFormatter.getInstance(scoringAddress.getDataSetInfo(), getCountry(), getLanguage());

		CandidateAddress candAddr = null;
		if (scoringAddress instanceof InternalIntersectionScoringAddress) {
			candAddr = convertIntersectionCandidate ((InternalIntersectionScoringAddress) scoringAddress, intf, formatter, constraints);
		}
		else{
			candAddr = convertCandidate(scoringAddress, intf, formatter, constraints);
			// Non-null means prepareCandidate found an S3 candidate; the options then carry "true"
			// under the same key.
			if(constraints.getCustomString(CGGECandidateConvertor.DO_S3_FOR_THIS_CAND)!= null){
				options.put(CGGECandidateConvertor.DO_S3_FOR_THIS_CAND, "true");
			}
		}

		return candAddr;
	}

	/**
	 * Builds one candidate per street through prepareCandidate with isIntersection true, then
	 * merges the second into the first: intersection point, joined street text, fixed precision 6,
	 * cleared street parts, merged flags and a result code built with flag 0. Only candAddr[0] is
	 * returned; candAddr[1] just supplies values. Unlike convertCandidate, this path neither swaps
	 * nor removes ALT_LANG_ fields.
	 */
	protected CandidateAddress convertIntersectionCandidate (
			InternalIntersectionScoringAddress scoringAddress, IDataManager intf, CGGEFormatter formatter, IConstraints constraints) throws Exception{

		CandidateAddress [] candAddr = new CandidateAddress [2];
		for(int i = 0 ; i < candAddr.length ; i++){
			candAddr[i] = new CandidateAddress();
		}

		boolean isIntersection =  true;

		InternalScoringAddress candTemp = null;
		
		// Index 0 is always the first street and index 1 the second, which
		// reprocessFlagsForIntersection relies on when it copies values from candAddr[1].
		for(int i = 0 ; i < candAddr.length ; i++){

			if(i==0)
				candTemp = scoringAddress.getFirstCandidate();

			else
				candTemp = scoringAddress.getSecondCandidate();

			prepareCandidate(candAddr[i], candTemp, constraints, intf, formatter, isIntersection);

		}

		// Replaces whatever interpolate placed on the first street's range with the intersection
		// point held by the scoring address.
		candAddr[0].setLocation(scoringAddress.getIntersectionLocation());

		// Joins both formatted streets, e.g. "MAIN ST" and "1ST AVE" become "MAIN ST && 1ST AVE";
		// the main address is then set to the same joined text.
		candAddr[0].setFormattedStreetAddress(candAddr[0].getFormattedStreetAddress() + " && " + candAddr[1].getFormattedStreetAddress());

		candAddr[0].setMainAddress(candAddr[0].getFormattedStreetAddress());
		
        // Fixed value for every intersection, overriding the precision interpolate set for the
        // first street.
        candAddr[0].setLocationPrecision(6);

        // Field and flag merging run before setPrecisionCode so that the result code is built from
        // the merged candidate.
        reprocessFieldsForIntersection(candAddr[0]);

		reprocessFlagsForIntersection(candAddr, scoringAddress);

        setPrecisionCode(candAddr[0]);
		
		// Boolean.valueOf yields true only for "true" in any case, so a missing key (null) or any
		// other text leaves accents in place.
		if (Boolean.valueOf(constraints.getCustomString ("REMOVE_ACCENT_MARKS")).booleanValue()) {
				CGGEAccentedSuppressUtil.suppressAccentedCharInCandidate(candAddr[0],
						CGGEHandler.getInstance(scoringAddress.getDataSetInfo(), scoringAddress.getCountry(), scoringAddress
								.getLanguage()).getSoundex());
			}

		return candAddr[0];
	}

	/**
	 * Any value under POSTALFB_PREC_CODE_FLAG forces 1; otherwise the constraints' geocode type is
	 * passed through unchanged.
	 */
	protected int getGeocodeTypeForPrecisionBuilder(IConstraints constraints) {
	    if(constraints.getCustomString(CGGECandidateConvertor.POSTALFB_PREC_CODE_FLAG) != null){
	        return 1;
	    }
        return constraints.getGeocodeType();
	}
	
	/**
	 * True only when the formatter enables S3 for point data and the effective type is 0; because
	 * the postal fallback flag forces 1, it always disables S3 here.
	 */
	protected boolean isS3WithPointDataCase(CGGEFormatter formatter, IConstraints constraints){
	    if(formatter.getS3ForPointData() && getGeocodeTypeForPrecisionBuilder(constraints) == 0) {
	        return true;
	    }else {
	        return false;
	    }
	}
	
	/**
	 * Given a scoring address build match flags, geometry, and formatted
	 * fields, and load them into a new candidate address.
	 *
	 * @param scoringAddress the address we are converting
	 * @param intf the interface to dictionary
	 * @param constraints the gecoding constraints
	 * @param formatter the formatter
	 * @return a candidate address holding the given match details.
	 * @throws Exception on error
	 */
	protected CandidateAddress convertCandidate(InternalScoringAddress scoringAddress, IDataManager intf, CGGEFormatter formatter, IConstraints constraints)
			throws Exception {
		// prepareCandidate fills location, fields, flags and ranges; the rest of this method only
		// picks the result-code variant and applies accent and alt-language post-processing.
		CandidateAddress candAddr = new CandidateAddress();

		prepareCandidate(candAddr, scoringAddress, constraints, intf, formatter, false);

        int geocodeTypeForPrecisionBuilder = getGeocodeTypeForPrecisionBuilder(constraints);
        
        // S3 candidates return right after their result code is built, so accent removal, the
        // alt-language swap and cleanAltLangFields are not applied to them here.
        if(constraints.getCustomString(CGGECandidateConvertor.DO_S3_FOR_THIS_CAND) != null){
            setPrecisionCode(candAddr, geocodeTypeForPrecisionBuilder);
            return candAddr;
        }
        
        // Postal fallback type 1 with a precision below 7 uses the flag-aware builder; e.g. type 1
        // with precision 2 calls setPrecisionCode(cand, 1), while type 1 with precision 8, or any
        // type 0, uses flag 0.
        if(geocodeTypeForPrecisionBuilder == 1
                && candAddr.getLocationPrecision() < 7){
            setPrecisionCode(candAddr, geocodeTypeForPrecisionBuilder);
        } else {
            setPrecisionCode(candAddr);
        }

		if (Boolean.valueOf(constraints.getCustomString("REMOVE_ACCENT_MARKS")).booleanValue()) {
			CGGEAccentedSuppressUtil.suppressAccentedCharInCandidate(candAddr,
					CGGEHandler.getInstance(scoringAddress.getDataSetInfo(), scoringAddress.getCountry(), scoringAddress
							.getLanguage()).getSoundex());
		}

		// The swap runs before cleanAltLangFields because the swap reads the ALT_LANG_ values that
		// the cleanup deletes.
		if (Boolean.valueOf(
				constraints.getCustomString("RETURN_ALT_LANG_FIELDS")).booleanValue()) {
			swapMainFieldsWithAlternate(candAddr);
		}

             // Runs whether or not the swap happened, so ALT_LANG_ keys never leave this method on
             // the non-S3 path.
             cleanAltLangFields(candAddr);

		return candAddr;
	}

	/**
	 * Swap the contents of the ALT_LANG fields with the actual returned fields.
	 *
	 * @param candAddress the candidate we wish to process
	 * @throws DataFetchException
	 *             on error
	 */
	protected void swapMainFieldsWithAlternate(CandidateAddress candAddress)
			throws DataFetchException {
		// Keys are matched ignoring case, and keys not listed are left alone. ALT_LANG_STREET,
		// ALT_LANG_STREET_NAME and ALT_LANG_PLACENAME all write the main address, so when more
		// than one is present the one the map's iteration reaches last wins. Values are cast to
		// String as they are read.
		Iterator<String> iterator = candAddress.getAdditionalFields().keySet()
				.iterator();

		while (iterator.hasNext()) {
			// get the additional field for the candidate.
			String keyName = iterator.next();

			String value = (String) candAddress.getAdditionalFields().get(keyName);

			// swap the value..
			if (keyName.equalsIgnoreCase(ALT_LANG_AN1)) {
				candAddress.setAreaName1(value);
			} else if (keyName.equalsIgnoreCase(ALT_LANG_AN2)) {
				candAddress.setAreaName2(value);
			} else if (keyName.equalsIgnoreCase(ALT_LANG_AN3)) {
				candAddress.setAreaName3(value);
			} else if (keyName.equalsIgnoreCase(ALT_LANG_AN4)) {
				candAddress.setAreaName4(value);
			} else if (keyName.equalsIgnoreCase(ALT_LANG_FSA)) {
				candAddress.setFormattedStreetAddress(value);
			} else if (keyName.equalsIgnoreCase(ALT_LANG_FLA)) {
				candAddress.setFormattedLocationAddress(value);
			} else if (keyName.equalsIgnoreCase(ALT_LANG_STREET)
					|| keyName.equalsIgnoreCase("ALT_LANG_STREET_NAME")) {
				candAddress.setMainAddress(value);
			} else if (keyName.equalsIgnoreCase(ALT_LANG_PLACENAME)) {
				candAddress.setMainAddress(value);
			}
		}
	}

	/**
	 * Remove all the additional fields from the candidate address that
	 * contain "ALT_LANG_"
	 *
	 * @param candAddress
	 * @throws DataFetchException
	 */
	protected void cleanAltLangFields(IResponseCandidate candAddress)
			throws DataFetchException {
		// Removal goes through the key-set iterator, which writes through to the map and is the
		// way to delete entries during iteration without a ConcurrentModificationException. Keys
		// are upper-cased before the test, so "alt_lang_formatted_street" is removed as well as
		// "ALT_LANG_STREET".
		Iterator<String> iterator = candAddress.getAdditionalFields()
				.keySet().iterator();

		while (iterator.hasNext()) {
			// get the additional field for the candidate.
			String keyName = iterator.next();

			if (keyName.toUpperCase().contains("ALT_LANG_")) {
				iterator.remove();
			}
		}
	}

	/**
	 * Builds a reverse-geocode candidate around the range chosen as closest. The range and its
	 * house number go in first, fields are copied with no constraints, and the result code is
	 * added. A matched house-number score is then placed on the range so interpolation positions
	 * the point along it, and the point is computed on a throw-away candidate. Any failure,
	 * checked or not, is rethrown as a DataAccessRuntimeException carrying ERROR_CLIENT_IO.
	 */
	public ReverseGeocodeCandidateAddress convertToReverseGeocodeCandidateAddress(
			InternalStreetAddress streetAddress, IDataManager intf, GeocodeOptions options,
			IReverseGeocodeConstraints constraints) {
		try {
			DataSetInfo dataSetinfo = streetAddress.getDataSetInfo();
			IDictionaryMetaData metaData = dataSetinfo.getMetaData();

			CandidateAddress address = new CandidateAddress();
			InternalScoringAddress scoringAddress = new InternalScoringAddress(streetAddress);
			// populateRGRanges runs first so the candidate already holds its single range and
			// address number when copyAddressFields formats it.
			populateRGRanges(address, scoringAddress, constraints, intf);

			copyAddressFields(address, scoringAddress, CGGEFormatter.getInstance(streetAddress.getDataSetInfo(), m_country, m_language),
                    intf, false, null);

			// The distance from the scoring address is taken to be in meters and wrapped in a
			// Length.
			ReverseGeocodeCandidateAddress candidate = new ReverseGeocodeCandidateAddress(
					address, dataSetinfo.getDictionaryNumber(), new Length(
							streetAddress.getDistance(), LinearUnit.METER));

			candidate.setPrecisionCode(buildRGResultCode(streetAddress));

            // String.replace swaps every "A", so e.g. "RS5A" becomes "RS5U" for a user-dictionary
            // result.
            if(metaData.isUserDictionary()){
                candidate.setFromUserDictionary();
                // U for user dictionary result code
                String resultCode = candidate.getPrecisionCode();
                resultCode = resultCode.replace("A", "U");
                candidate.setPrecisionCode(resultCode);
            }

			candidate.setNumberOfReturnableRanges(1);

			candidate.setFormattedStreetAddress(address.getFormattedStreetAddress());
			candidate.setFormattedLocationAddress(address.getFormattedLocationAddress());

			// Range 0 is the one populateRGRanges added, since the address was new and
			// copyAddressFields adds no ranges.
			candidate.addCandidateRange(address.getRangeAt(0));

			InternalScoringRange range = scoringAddress.getRangeAt(streetAddress
					.getClosestNumberRangeForReverseGeocode());

			// A nonzero number gets a score marked matched on its first number, so interpolate
			// takes the matched branch and computes a position along the range instead of the
			// shape-path midpoint. It is added after copyAddressFields, so it changes only the
			// location, not the copied fields.
			int houseNumber = range.getReverseGeocodingAddressNumber();
			if (houseNumber != 0) {
				AddressNumberScore score = new AddressNumberScore();
				score.setMatched(true);
				score.setNumber1Matched(true);
				score.setInputAddressNumber(new AddressNumber(range
						.getReverseGeocodingAddressNumber()));
				range.setFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE,
						score);
			}

			CandidateAddress tempCandidate = new CandidateAddress();
			// The interpolation constraints come from the geocode options, not from the
			// reverse-geocode constraints; only location, precision and coordinate-system name are
			// copied from the temporary candidate.
			interpolate(tempCandidate, scoringAddress, intf, range, options.getGeocodeConstraints());

			candidate.setLocation(tempCandidate.getLocationPoint());
			candidate.setLocationPrecision(tempCandidate.getLocationPrecision());
			candidate.setCoordSysString(tempCandidate.getCoordSysString());

			if (Boolean.valueOf(
					constraints.getCustomString("REMOVE_ACCENT_MARKS")).booleanValue()) {
				CGGEAccentedSuppressUtil.suppressAccentedCharInCandidate(
						candidate, CGGEHandler.getInstance(scoringAddress.getDataSetInfo(), scoringAddress.getCountry(),
								scoringAddress.getLanguage())
								.getSoundex());
			}

                       cleanAltLangFields(candidate);

			return candidate;
		} catch (Exception e) {
			throw new DataAccessRuntimeException(
					new DataAccessException(
							MMExceptionCodes.ERROR_CLIENT_IO,
							e));
		}
	}

	/**
	 * Converts only the closest range and caps its returnable units by the constraints. The
	 * address number comes from the from-bound alone when there is no to-bound, otherwise from the
	 * reverse-geocoded number; when that number is not positive or the from-bound is missing, no
	 * address number is set here.
	 */
	protected void populateRGRanges(CandidateAddress candidate, InternalScoringAddress scoringAddress,
			IReverseGeocodeConstraints constraints, IDataManager intf) throws DataFetchException {
		InternalScoringRange range = scoringAddress.getRangeAt(scoringAddress
				.getInternalStreetAddress()
				.getClosestNumberRangeForReverseGeocode());
		CandidateRange candRange = convertRange(range, intf);
		candRange.setNumberOfReturnableRangeUnits(constraints
				.getMaxRangeUnits());
		candidate.addCandidateRange(candRange);
		if (range.getTo() == null && range.getFrom() != null)
			candidate.setAddressNumber(range.getFrom().toString());
		else {
			int hnr = range.getReverseGeocodingAddressNumber();
			if (hnr > 0 && range.getFrom() != null) {
				// Both bounds of type 2 with equal first suffixes append that suffix to the
				// number, e.g. 12 with "A" at both ends gives "12A". With differing suffixes the
				// number takes a bound's full text when it equals that bound's first number, else
				// it stays bare.
				if (range.getFrom().getType() == 2
						&& range.getTo().getType() == 2) {

					if (range.getTo() != null) {
						if (range.getTo().getHnrSuffix1().equals(
								range.getFrom().getHnrSuffix1())) {
							candidate.setAddressNumber(String.valueOf(hnr)
									+ range.getFrom().getHnrSuffix1());
						} else {
							if (hnr == range.getFrom().getHnrNumber1())
								candidate.setAddressNumber(range.getFrom()
										.toString());
							else if (hnr == range.getTo().getHnrNumber1())
								candidate.setAddressNumber(range.getTo()
										.toString());
							else
								candidate.setAddressNumber(String.valueOf(hnr));
						}
					}
				} else {
					// With bounds of any other type the reverse-geocoded number is used without a
					// suffix.
					candidate.setAddressNumber(String.valueOf(hnr));
				}
			}
		}

	}

    /**
     * Reads the closest range's point list: a single point gives RS8A, a positive reverse-geocoded
     * number gives RS5A, and anything else, including zero points, gives RS4A.
     * convertToReverseGeocodeCandidateAddress may later turn the A into U.
     */
    protected String buildRGResultCode(InternalStreetAddress streetAddress) {
		InternalRangeAddress range = streetAddress.getRangeList().get(streetAddress
                                .getClosestNumberRangeForReverseGeocode());
		List<DirectPosition> points = range.getPoints();
		int numberOfPoints = points.size();

		// single point range
		if (numberOfPoints == 1)
			return "RS8A";

		if (range.getReverseGeocdedNumber() != 0 && range.getReverseGeocdedNumber() > 0) {
			// Address number is inside the returned range.
			return "RS5A";
		}

		return "RS4A";
	}

	protected void prepareCandidate(CandidateAddress candAddr, InternalScoringAddress scoringAddr,
			IConstraints constraints, IDataManager intf, CGGEFormatter formatter, boolean isIntersection) throws Exception {
		// Location is settled first, because copyAddressFields and copyMatchFlags choose the house
		// number and the address-number flag by the location precision set here.
		int totalRanges = scoringAddr.getRangeCount();

		// An S3 candidate only gets precision 5 from doS3 and no point; the constraint key is the
		// signal callers test. Without S3, the first range is interpolated; with no ranges the
		// candidate gets no location at all.
		if (doS3(candAddr, intf, scoringAddr, isS3WithPointDataCase(formatter, constraints))) {
			// S3 candidate: no interpolation is done here
			constraints.setCustomString(DO_S3_FOR_THIS_CAND, "");
		} else if (totalRanges > 0) {
			InternalScoringRange range = scoringAddr.getRangeAt(0);

			interpolate(candAddr, scoringAddr, intf, range, constraints);
		}

		candAddr.setConfiguredDictionaryNumber(scoringAddr.getDictionaryNumber());
        if(scoringAddr.getDataSetInfo().getMetaData().isUserDictionary()){
            candAddr.setFromUserDictionary();
        }

		// Defaults to "false"; only a value of "true" in any case is copied into the scoring
		// address, where later formatting steps can read it.
		if (Boolean.valueOf(constraints.getCustomString("POBOX_MATCH_IN_PROGRESS", "false"))) {
			scoringAddr.setAdditionalInfo("POBOX_MATCH_IN_PROGRESS", "true");
		}

		copyAddressFields(candAddr, scoringAddr, formatter, intf, isIntersection, constraints);

		//call buildPrecisionCodeFromCandidate() to gather intermediate location precision
		String prelinRescode = InternalCandidateAddress.buildPrecisionCodeFromCandidate(candAddr);
		AddressNumber num = null;
		// An input number is taken only when the address-number score is an AddressNumberScore;
		// any other score type leaves num null.
		FieldScore Fscore = scoringAddr.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
    	if(Fscore instanceof AddressNumberScore){
        	 num = ((AddressNumberScore)Fscore).getInputAddressNumber();
    	}

		// The rewrite applies only to non-intersection S4 results that still have no address
		// number and have an input number from either the score or the S4_INPUT_HOUSE_NUMBER
		// property.
		if (!isIntersection
				&& prelinRescode.startsWith("S4")
				&& (constraints.getCustomString("S4_INPUT_HOUSE_NUMBER") != null || num != null)
				&& StringUtils.isEmpty(candAddr.getAddressNumber())) {
			String numToUse = null;
			 String S4HnrFromPIACalc =
			 constraints.getCustomString("S4_INPUT_HOUSE_NUMBER");
			// For S4 candidate...
			// compare the hnr value in InputAddressNumber and in
			// S4_INPUT_HOUSE_NUMBER property
			if (num != null && (num == null || StringUtils.isEmpty(S4HnrFromPIACalc) ||(num.toString().equals(S4HnrFromPIACalc)))) {
				numToUse = num.toString();
			} else {
				// Do not use the S4 house number when it is already the last
				// numeric token of the formatted street address.
				StringWithTokens toks = new StringWithTokens(candAddr.getFormattedStreetAddress());
				boolean sgpTypecase = StringUtils.isNumeric(toks.getLastToken())
						&& toks.getLastToken().equalsIgnoreCase(S4HnrFromPIACalc);
				if (!sgpTypecase) {
					numToUse = S4HnrFromPIACalc;
				}
			}
			if(numToUse != null){
    			// Numbers of two or more characters are dropped when the formatted street already
    			// starts with them, e.g. "12" against "12 MAIN ST"; a one-character number is
    			// never dropped here.
    			if((numToUse.length() > 1 && candAddr.getFormattedStreetAddress().startsWith(numToUse))){
    				numToUse = null;
    			}
			}
			// Defaults to "true", so the rewrite happens unless the key is set to something other
			// than "true".
			String doit = constraints.getCustomString("RETURN_INPUT_HOUSE_ON_S4_MATCH", "true");
			if (numToUse != null && Boolean.valueOf(doit)) {
				// A copy is reformatted with the new number so the formatter rebuilds the street
				// text; only the formatted street and the address number are copied back, and
				// every other change to the copy is discarded.
				CandidateAddress dummy = new CandidateAddress(candAddr);
				InternalFieldValue value = scoringAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
				// The street-name field is resolved against the post-thoroughfare score under the
				// ALT_STREET_NAME key, and the thoroughfare types are re-derived from those words
				// only where the copy already has one.
				AddressWord[] fieldWords = getFieldValue(value, scoringAddr, FieldType.POST_THOROUGHFARE_FIELD_TYPE,
						formatter, ALT_STREET_NAME);
				if (dummy.getPostThoroughfareType() != null)
					dummy.setPostThoroughfareType(getParser().getPostThoroughFareName(fieldWords));
				if (dummy.getPreThoroughfareType() != null)
					dummy.setPreThoroughfareType(getParser().getPreThoroughFareName(fieldWords));
				dummy.setAddressNumber(numToUse);
				// No dictionary additional fields are passed, so this reformat uses only the
				// candidate and the scoring address.
				Map<String, String> map = formatter.applyFieldMappings(dummy, scoringAddr, null, null, null);
				formatter.setFields(dummy, map);
				candAddr.setFormattedStreetAddress(dummy.getFormattedStreetAddress());
				candAddr.setAddressNumber(dummy.getAddressNumber());

			}
		}

		// Flags are copied after the S4 rewrite and after the location is known, since
		// copyMatchFlags tests the location precision.
		copyMatchFlags(candAddr, scoringAddr, isIntersection);

		// Only address type 1 outside intersections returns ranges. A limit of -1, or one above
		// the total, means all: e.g. 5 ranges with a limit of 3 return ranges 0 to 2, and a limit
		// of -1 returns all 5.
		if (scoringAddr.getAddressType() == 1 && !isIntersection) {
			candAddr.setNumberOfReturnableRanges(totalRanges);

			int maxRanges = constraints.getMaxRanges();

			if (maxRanges == -1 || maxRanges > totalRanges) {
				maxRanges = totalRanges;
			}

			if (scoringAddr.getAddressType() == 1) {
				for (int r = 0; r < maxRanges; ++r) {
					InternalScoringRange internalRange = scoringAddr.getRangeAt(r);
					CandidateRange candRange = convertRange(internalRange, intf);

					int totalUnits = internalRange.getUnitCount();
					// The returnable count reports every unit the range has, even though fewer may
					// be added below.
					candRange.setNumberOfReturnableRangeUnits(totalUnits);

					int maxUnits = constraints.getMaxRangeUnits();

					int unitsToReturn = (maxUnits == -1) ? totalUnits : Math.min(maxUnits, totalUnits);

					// Only close-match units among the first unitsToReturn are added, e.g. 4 units
					// with a limit of 2 where unit 1 is not a close match yield one unit.
					for (int u = 0; u < unitsToReturn; ++u) {
						if (internalRange.getUnitAt(u) != null && internalRange.getUnitAt(u).isCloseMatch()) {
							CandidateRangeUnit candUnit = convertUnit(internalRange.getUnitAt(u), intf);
							candRange.addRangeUnit(candUnit);
						}
					}

					candAddr.addCandidateRange(candRange);
				}
			}
		} else {
			// Every other address type, and every intersection street, reports zero returnable
			// ranges and gets no ranges.
			candAddr.setNumberOfReturnableRanges(0);
		}
	}

	/**
	 * candAddr[0] already carries the first street's own flags from copyMatchFlags, so after this
	 * a postal or area field is flagged when either street matched it. When only the second street
	 * matched, its value replaces the first's so the flag describes the value shown. The
	 * street-name flag is set only when both streets matched, and this is the only place an
	 * intersection gets it, since handleStreetNameMatchFlags withholds it for intersections.
	 */
	private void reprocessFlagsForIntersection(CandidateAddress[] candAddr,
			InternalIntersectionScoringAddress scoringAddr) {
		InternalScoringAddress firstCand = scoringAddr.getFirstCandidate();
		InternalScoringAddress secondCand = scoringAddr.getSecondCandidate();

		if (isFieldMatch(firstCand.getFieldScore(FieldType.POST_CODE_FIELD_TYPE)) && isFieldMatch(secondCand.getFieldScore(FieldType.POST_CODE_FIELD_TYPE)))
			candAddr[0].setPostalCode1Matched();
		else if (isFieldMatch(secondCand.getFieldScore(FieldType.POST_CODE_FIELD_TYPE))) {
			candAddr[0].setPostCode1(candAddr[1].getPostCode1());
			candAddr[0].setPostalCode1Matched();
		}

		if (isFieldMatch(firstCand.getFieldScore(FieldType.AREA_NAME_1_FIELD_TYPE)) && isFieldMatch(secondCand.getFieldScore(FieldType.AREA_NAME_1_FIELD_TYPE)))
			candAddr[0].setAreaName1Matched();
		else if (isFieldMatch(secondCand.getFieldScore(FieldType.AREA_NAME_1_FIELD_TYPE))) {
			candAddr[0].setAreaName1(candAddr[1].getAreaName1());
			candAddr[0].setAreaName1Matched();
		}

		if (isFieldMatch(firstCand.getFieldScore(FieldType.AREA_NAME_2_FIELD_TYPE)) && isFieldMatch(secondCand.getFieldScore(FieldType.AREA_NAME_2_FIELD_TYPE)))
			candAddr[0].setAreaName2Matched();
		else if (isFieldMatch(secondCand.getFieldScore(FieldType.AREA_NAME_2_FIELD_TYPE))) {
			candAddr[0].setAreaName2(candAddr[1].getAreaName2());
			candAddr[0].setAreaName2Matched();
		}

		if (isFieldMatch(firstCand.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE)) && isFieldMatch(secondCand.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE)))
			candAddr[0].setAreaName3Matched();
		else if (isFieldMatch(secondCand.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE))) {
			candAddr[0].setAreaName3(candAddr[1].getAreaName3());
			candAddr[0].setAreaName3Matched();
		}

		if (isFieldMatch(firstCand.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE)) && isFieldMatch(secondCand.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE)))
			candAddr[0].setAreaName4Matched();
		else if (isFieldMatch(secondCand.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE))){
			candAddr[0].setAreaName4(candAddr[1].getAreaName4());
			candAddr[0].setAreaName4Matched();
		}

		if (isFieldMatch(firstCand.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE)) && isFieldMatch(secondCand.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE)))
			candAddr[0].setStreetNameMatched();

	}

	/**
	 * Will null out fields that have no meaning for an intersection.
	 * @param candAddr the candidate we are processing
	 */
	private void reprocessFieldsForIntersection(CandidateAddress candAddr) {
		
		// copyAddressFields wrote the first street's parsed parts into this candidate, and they do
		// not describe the joined two-street text.
		candAddr.setPreThoroughfareType(null);
		candAddr.setPostThoroughfareType(null);

		candAddr.setPreDirectional(null);
		candAddr.setPostDirectional(null);
	}

	/**
	 * Returns null for a missing field so callers can test once before reconstructing.
	 */
	private AddressWord[] getFieldWords(InternalFieldValue fieldValue) {
		if (fieldValue != null) {
			return fieldValue.getFieldValue();
		}

		return null;
	}

	/**
	 * Given a field in the address determined what value we should return
	 * rather the best alternate value found or the one that was input.
	 *
	 * @param fieldValue
	 *            the field we wish check
	 * @param scoringAddress
	 *            the original scoring addres of the field
	 * @param type
	 * @return the best value of this field
	 */
	protected AddressWord[] getFieldValue(InternalFieldValue fieldValue,
			InternalScoringAddress scoringAddress, FieldType type,
			CGGEFormatter formatter, String typeKey) {
		// The field score is looked up by the type argument, which may differ from the field's own
		// type, as in the S4 rewrite. The alternate search runs only for a positive score, a field
		// with alternates and an enabled typeKey; in every other case the input words are
		// returned, and a null field gives null.
		if (fieldValue != null) {
			FieldScore score = scoringAddress.getFieldScore(type);

			AddressWord[] fieldWords = null;

			if (score != null) {
				if (score.m_value > 0.0 && fieldValue.hasAlternates()
						&& formatter.getAlternateProperty(typeKey)) {
					fieldWords = getBestAlternateValue(fieldValue, score,
							scoringAddress, type);
				} else {
					fieldWords = fieldValue.getFieldValue();
				}
			} else {
				fieldWords = fieldValue.getFieldValue();
			}

			return fieldWords;
		}

		return null;
	}

	/**
	 * Starts from the alternate recorded as matched (or the input value when the index is -1) and
	 * rescores, on raw copies against the input words, only those alternates whose normalized text
	 * equals the starting one. A later alternate replaces the current pick only on a strictly
	 * better score, so ties keep the earlier choice. The winning index is written back into
	 * origScore, which callers read through the scoring address's field score.
	 */
	public AddressWord[] getBestAlternateValue(InternalFieldValue fieldValue,
			FieldScore origScore, InternalScoringAddress scoringAddress,
			FieldType type) {
		int suggestedMatchIdx = origScore.m_matchedAltIndex;
		
		AddressWord[] suggestedFieldWords =
		    fieldValue.getFieldValue();
		// start from the alternate that was matched, if any
		if(suggestedMatchIdx != -1)
		suggestedFieldWords = fieldValue.getAlternateValues()[suggestedMatchIdx];
		
		// E.g. with alternates 0 and 2 normalizing like the start and alternate 1 not, alternate 1
		// is skipped and only 0 and 2 are scored.
		String normalizedSuggestedStr = makeNormalizedString(suggestedFieldWords);
		
		AddressWord[] nonNormalizableInputFieldWords = null;
		FieldScore bestScore = null;
		for (int i = 0; i < fieldValue.getAlternateValues().length; i++) {
			AddressWord[] testAlternates = fieldValue.getAlternateValues()[i];
			// Check if normalized strings don't match
			String testNormalizedStr = makeNormalizedString(testAlternates);
			if (!testNormalizedStr.equals(normalizedSuggestedStr)) {
				continue;
			}

			// It's expensive to copy and rescore, so wait until normalized --
			// as opposed to raw string -- versions of alternate values match to
			// make copies and scores, then reuse copies and scores where possible
			if (nonNormalizableInputFieldWords == null) {
				// Without input words nothing can be scored, so the first normalized hit returns
				// the starting value unchanged.
				if( scoringAddress.getFieldScore(type).m_inputWords == null )
					return suggestedFieldWords;
				
				nonNormalizableInputFieldWords = makeNonNormalizableCopy(
						scoringAddress.getFieldScore(type).m_inputWords);
				
				// The starting value is scored once, lazily, to give the bar that later alternates
				// must beat.
				AddressWord[] nonNormalizedSuggestedStr =
					makeNonNormalizableCopy( suggestedFieldWords );
			
				
				bestScore = getAlternateValueScorer().scoreAddressWords(
						nonNormalizableInputFieldWords, nonNormalizedSuggestedStr, type, null);	
			}
			
			AddressWord[] nonNormalizableTestAlternates =
				makeNonNormalizableCopy(testAlternates);

			// Score the raw strings and keep the best one
			FieldScore testScore = getAlternateValueScorer().scoreAddressWords(
					nonNormalizableInputFieldWords, nonNormalizableTestAlternates, type, null);

			// A strictly positive comparison is needed to switch.
			if (testScore.compare(testScore, bestScore) > 0) {
				bestScore = testScore;
				suggestedFieldWords = testAlternates;
				origScore.m_matchedAltIndex = i;
			}
		}

		return suggestedFieldWords;
	}

	/**
	 * Normalized forms are joined without separators, so word boundaries are not kept; null or
	 * empty input gives "".
	 */
	private String makeNormalizedString(AddressWord[] words) {
		if( words == null || words.length == 0 )
			return "";
		
		StringBuilder sb = new StringBuilder();
		
		for( AddressWord word: words )
			sb.append( word.getNormalizedChars() );
		
		return sb.toString();
	}

	/**
	 * Each word and its coded word are copied and the normalized characters cleared, so the scorer
	 * sees the raw forms while the caller's words stay unchanged.
	 */
	private AddressWord[] makeNonNormalizableCopy( AddressWord[] words ) {
		AddressWord[] copy = new AddressWord[words.length];
		
		int idx = 0;
		
		for( AddressWord word: words ) {		
			AddressWord copied = new AddressWord( word );
			
			copied.setCodedWord( new CodedWord( word.getCodedWord() ) );
			copied.setNormalizedChars( null );
			
			copy[idx] = copied;
			
			++idx;
		}
		
		return copy;
	}
    /**
     * Copy the address fields from the scoring address into the candidate
     * address.
     *
     * @param candAddr
     *            the candidate address we wish to copy data to
     * @param scoringAddr
     *            the scoring address we wish to copy data from.
     * @param formatter
     *            the field formatter to use.
     * @param intf
     *            the IDataManager actually used to fetch Streets from the database.
     * @throws DataFetchException on error
     * @throws CGGEInternalException if an internal exception occurs
     */
	protected void copyAddressFields(CandidateAddress candAddr,
			InternalScoringAddress scoringAddr, CGGEFormatter formatter,
			IDataManager intf, boolean intersection, IConstraints constraints) throws DataFetchException, CGGEInternalException {
		// m_country is the default; a country field (key 28) later in the loop replaces it.
		candAddr.setCountry(m_country);

                if(scoringAddr.getLanguage() != null){
                    candAddr.addKeyValueToAdditionalFields ("LANGUAGE", scoringAddr.getLanguage());
                }

		// The parser is looked up from the scoring address's own dataset info, not taken from the
		// cached m_parser.
		ICGGEParser parser = CGGEHandler.getInstance(scoringAddr.getInternalAddress().getDataSetInfo(), m_country,
				m_language).getParser();

		Map<FieldType, InternalFieldValue> fields = scoringAddr.getFields();
		if (fields != null && fields.size() > 0) {
			Iterator<Map.Entry<FieldType, InternalFieldValue>> fieldsIt = fields.entrySet().iterator();
			// The builder keeps the 4-character "alt_" prefix and is cut back to it on each pass,
			// so a type named street_name produces "alt_street_name", the same text as
			// ALT_STREET_NAME.
			StringBuilder builder = new StringBuilder();
			builder.append("alt_");
			while (fieldsIt.hasNext()) {
				Map.Entry<FieldType, InternalFieldValue> entry = fieldsIt.next();
				FieldType type = entry.getKey();
				InternalFieldValue value = entry.getValue();
				if (builder.length() > 4) {
					builder.delete(4, builder.length()).append(type.getName());
				} else {
					builder.append(type.getName());
				}
				AddressWord[] fieldWords = getFieldValue(value, scoringAddr,
						type, formatter, builder.toString());
				// The street name is split by the parser into thoroughfare types, directionals and
				// bare name. Other fields are reconstructed and routed by key, with area names,
				// postcode and generic fields passed through applyFieldFormat; keys with no case
				// are ignored, and null words write null into the field.
				if (type == FieldType.STREET_NAME_FIELD_TYPE) {
					String preType = parser.getPreThoroughFareName(fieldWords);
					String postType = parser.getPostThoroughFareName(fieldWords);
					String streetName = parser.getStreetNamePartOnly(fieldWords);
					String preDir = parser.getPreDirectional(fieldWords);
					String postDir = parser.getPostDirectional(fieldWords);

					candAddr.setPreThoroughfareType(preType);
					candAddr.setPostThoroughfareType(postType);
					candAddr.setPreDirectional(preDir);
					candAddr.setPostDirectional(postDir);
					candAddr.setMainAddress(streetName);

				} else {
					String fieldValue = null;
					if (fieldWords != null) {
						fieldValue = parser.reconstructFieldValue(fieldWords);
					}
					switch (type.getKey()) {
						case 7:
							candAddr.setPlaceName(fieldValue);
							break;

						case 16:
							candAddr.setAreaName1(formatter.applyFieldFormat(type, fieldValue));
							break;

						case 17:
							candAddr.setAreaName2(formatter.applyFieldFormat(type, fieldValue));
							break;

						case 18:
							candAddr.setAreaName3(formatter.applyFieldFormat(type, fieldValue));
							break;

						case 19:
							candAddr.setAreaName4(formatter.applyFieldFormat(type, fieldValue));
							break;

						case 15:
							candAddr.setPostCode1(formatter.applyFieldFormat(type, fieldValue));
							break;

						case 28:
							candAddr.setCountry(fieldValue);
							break;

						case 24:
							candAddr.setGenericField1(formatter.applyFieldFormat(type, fieldValue));
							break;

						case 25:
							candAddr.setGenericField2(formatter.applyFieldFormat(type, fieldValue));
							break;

						case 26:
							candAddr.setGenericField3(formatter.applyFieldFormat(type, fieldValue));
							break;

						case 27:
							candAddr.setGenericField4(formatter.applyFieldFormat(type, fieldValue));
							break;
					}
				}
			}
		}

		/*
		 * We will ask for additional fields for the given level but we will not
		 * ask from the data manager if the feature level of the candidate has
		 * already been determined to return geometry.
		 */
		boolean s3HasGeom = candAddr.getAdditionalFieldForKey(CGGECandidateConvertor.HASGEOM) != null;

		// The marker is read first and then removed, so it never appears in the returned fields.
		candAddr.getAdditionalFields().remove(CGGECandidateConvertor.HASGEOM);

		AdditionalFields streetAdditionalFields = null;
		AdditionalFields rangeAdditionalFields = null;
		AdditionalFields unitAdditionalFields = null;
		// A candidate whose S3 range has geometry skips the data-manager lookups and passes null
		// field sets to the formatter; it also sets ignore-range-level, which turns off the
		// from-only house-number branch below.
		if (s3HasGeom) {
			// do not pull up additional fields from database.
			streetAdditionalFields = null;
			rangeAdditionalFields = null;
			unitAdditionalFields = null;

			/*
			 * since this candidate has geometry we are going to ignore the
			 * range's that this candidate also have and use this candidate's
			 * geometry.
			 */
			scoringAddr.setIgnoreRangeLevel(true);
		} else {
			streetAdditionalFields = getAdditionalFields(scoringAddr,
					FieldType.FieldLevel.LEVEL_STREET, intf);

			rangeAdditionalFields = getAdditionalFields(scoringAddr,
					FieldType.FieldLevel.LEVEL_RANGE, intf);

			unitAdditionalFields = getAdditionalFields(scoringAddr,
					FieldType.FieldLevel.LEVEL_UNIT, intf);
		}

		// now get the range data.
		if (scoringAddr.getRangeCount() > 0 && !(scoringAddr instanceof InternalIntersectionScoringAddress)) {
			InternalScoringRange range = scoringAddr.getRangeAt(0);

			if (!intersection) {
				// The house-number source follows the precision set by interpolate: 16 takes
				// getMatchedAddressNumber, 1 takes the ranged variant, and 2 under the centroid
				// fallback sets nothing. Otherwise a range with only a from-bound (unless range
				// level is ignored) takes getMatchedAddressNumber, and one with both bounds takes
				// the ranged variant.
				AddressNumberScore score = (AddressNumberScore) range.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
				if (score != null) {
					// single point range
					if(candAddr.getLocationPrecision() == 16){
						candAddr.setAddressNumber(getMatchedAddressNumber(range, score.getInputAddressNumber(), score));
					}
					// interpolated candidate: set the address number obtained from the range
					else if (candAddr.getLocationPrecision() == 1) {
						candAddr.setAddressNumber(getMatchedAddressNumberForRangedCandidate(range, score.getInputAddressNumber(), score, formatter));
					}
					else if(overrideUnmatchedHouse(score, constraints) && candAddr.getLocationPrecision() == 2){
						// street centroid fallback: no house number is set
					}
					else if(!scoringAddr.getIgnoreRangeLevel() && range.getFrom() != null && range.getTo() == null){
						candAddr.setAddressNumber(getMatchedAddressNumber(range, score.getInputAddressNumber(), score));
					}else if(range.getFrom() != null && range.getTo() != null){
						candAddr.setAddressNumber(getMatchedAddressNumberForRangedCandidate(range,score.getInputAddressNumber(), score, formatter));
					}
				}  else {
					// single point range: use its house number
					if (candAddr.getLocationPrecision() == 16) {
						AddressNumber pointRangeHouseNumber = range.getFrom();
						if(pointRangeHouseNumber != null){
							candAddr.setAddressNumber(pointRangeHouseNumber.toString());
						}
					}
				}
			}

			// A non-null range place name replaces the place name set from the address fields.
			InternalFieldValue placeNameFieldtype = range.getField(FieldType.RANGE_PLACE_NAME_FIELD_TYPE);
			if (placeNameFieldtype != null) {
				AddressWord[] placeNameAddressWords = placeNameFieldtype.getFieldValue();
				String placeName = parser.reconstructFieldValue(placeNameAddressWords);
				if (placeName != null) {
					candAddr.setPlaceName(placeName);
				}
			}

		}

		// The formatter builds the output map from the candidate and the three field levels.
		// User-dictionary street fields are then added under FieldType.toString() keys, replacing
		// any mapping with the same key, before setFields applies the map.
		Map<String, String> map = formatter.applyFieldMappings(candAddr, scoringAddr, unitAdditionalFields,
				rangeAdditionalFields, streetAdditionalFields);

		if(candAddr.fromUserDictionary() && streetAdditionalFields != null &&
		        streetAdditionalFields.getAdditionalFields() != null) {
		    Set<Map.Entry<FieldType, String>> udAdditionalFiledsEntries = streetAdditionalFields.getAdditionalFields().entrySet();
		    for(Map.Entry<FieldType, String> udAdditionalFiledsEntry:udAdditionalFiledsEntries) {
		        map.put(udAdditionalFiledsEntry.getKey().toString(),udAdditionalFiledsEntry.getValue());
		    }
		}

		formatter.setFields(candAddr, map);

		// The handler comes from this convertor's inherited dataset info; when it has no
		// nearby-street handler, the step is skipped.
		@SuppressWarnings("unchecked")
		INearByStreet<? extends InternalNearByStreetAddress> nearByStreetHandler = CGGEHandler.getInstance(getDataSetInfo(), m_country, m_language)
				.getNearByStreetHandle();

		if (null != nearByStreetHandler) {
			nearByStreetHandler.setAdditionalFiledValuesRanges(candAddr, scoringAddr, parser);
		}
	}

	/**
	 * Street and postal levels read the scoring address itself; range and unit levels read range 0
	 * and its unit 0. With no ranges, no units, or any other level, the result is null.
	 */
	protected static AdditionalFields getAdditionalFields(
			InternalScoringAddress addr, FieldType.FieldLevel level, IDataManager intf)
			throws DataFetchException {
		if (level == FieldType.FieldLevel.LEVEL_STREET
				|| level == FieldType.FieldLevel.LEVEL_POSTAL) {
			return getAdditionalFields(addr, intf);
		} else if (addr.getRangeCount() > 0) {
			InternalScoringRange range = addr.getRangeAt(0);
			if (level == FieldType.FieldLevel.LEVEL_RANGE) {
				return getAdditionalFields(range, intf);
			} else if (level == FieldType.FieldLevel.LEVEL_UNIT && range.getUnitCount() > 0) {
				return getAdditionalFields(range.getUnitAt(0), intf);
			}
		}
		return null;
	}

	/**
	 * Public entry that exposes getMatchedAddressNumber for S3 handling.
	 */
	@Override
	public String getMatchedAddressNumberS3(InternalScoringRange range, AddressNumber inputNum, AddressNumberScore addrNumScore) {
		return getMatchedAddressNumber(range, inputNum, addrNumScore);
	}

	/**
	 * A matched score rebuilds the text from the matched parts only. A separator between the first
	 * and second group comes from the from-bound: type 1 gives "/", type 0 gives "-", and any
	 * other type gives none, and it is inserted at most once. E.g. 12, "A" and 14 matched with
	 * type 0 gives "12A-14", and a matched second suffix then gives "12A-14B". An unmatched score
	 * with an offset takes the bound named by the offset position, and with no offset the
	 * from-bound; empty text gives null.
	 */
	protected String getMatchedAddressNumber(InternalScoringRange range, AddressNumber inputNum, AddressNumberScore addrNumScore) {
		StringBuilder builder = new StringBuilder();

		if (addrNumScore.isMatched()) {
			boolean separator = false;

			if (addrNumScore.isNumber1Matched()) {
					builder.append(inputNum.getHnrNumber1());

				separator = true;
			}
			
			if (addrNumScore.isSuffix1Matched()) {
				builder.append(inputNum.getHnrSuffix1());
				separator = true;
			}
			if (addrNumScore.isNumber2Matched()) {
				if (separator) {
					if (range.getFrom().getSeperatorType() == 1) {
						builder.append("/");
					} else if (range.getFrom().getSeperatorType() == 0) {
						builder.append("-");
					}
					separator = false;
				}
							builder.append(inputNum.getHnrNumber2());

			}
			if (addrNumScore.isSuffix2Matched()) {
				if (separator) {
					if (range.getFrom().getSeperatorType() == 1) {
						builder.append("/");
					} else if (range.getFrom().getSeperatorType() == 0) {
						builder.append("-");
					}
					separator = false;
				}
				builder.append(inputNum.getHnrSuffix2());
			}
		} else if (addrNumScore.getOffset() > 0) {
			if (addrNumScore.getOffsetPosition() == 1) {
				builder.append(range.getFrom());
			} else {
				builder.append(range.getTo());
			}
		} else if(range.getFrom() != null) {
			builder.append(range.getFrom());
		}

		if (builder.length() > 0) {
			return builder.toString();
		}
		return null;
	}
	
    /**
     *
     * @param range
     * @param inputNum
     * @param addrNumScore
     * @param formatter
     * @return matchedAddressNumber for a range
     * <br/>
     * Similar to getMatchedAddressNumber(InternalScoringRange range, AddressNumber inputNum, AddressNumberScore addrNumScore)
     * <br/>Difference is that for InputAddressNumber in range, the hnr suffixes are appended
     * only when the formatter says so.
     */
	
	protected String getMatchedAddressNumberForRangedCandidate(InternalScoringRange range, AddressNumber inputNum, AddressNumberScore addrNumScore, CGGEFormatter formatter) {
		// Suffixes are not tested for a match; each follows its number only when the formatter
		// allows it and the suffix is non-null. E.g. 12/"A" and 14/"B", both numbers matched, type
		// 1 gives "12A/14B", or "12/14" with suffixes off. An unmatched score without an offset
		// yields null, because there is no from-bound fallback.
		StringBuilder builder = new StringBuilder();

		if (addrNumScore.isMatched()) {
			boolean separator = false;

			if (addrNumScore.isNumber1Matched()) {
					builder.append(inputNum.getHnrNumber1()).append(formatter.isHNRSuffixToBeAppended() && inputNum.getHnrSuffix1() != null ? inputNum.getHnrSuffix1() : "");
				

				separator = true;
			}
		
			if (addrNumScore.isNumber2Matched()) {
				if (separator) {
					if (range.getFrom().getSeperatorType() == 1) {
						builder.append("/");
					} else if (range.getFrom().getSeperatorType() == 0) {
						builder.append("-");
					}
					separator = false;
				}
					builder.append(inputNum.getHnrNumber2()).append(formatter.isHNRSuffixToBeAppended() && inputNum.getHnrSuffix2() != null ? inputNum.getHnrSuffix2() : "");
				
			}
		} else if (addrNumScore.getOffset() > 0) {
			if (addrNumScore.getOffsetPosition() == 1) {
				builder.append(range.getFrom());
			} else {
				builder.append(range.getTo());
			}
		}

		if (builder.length() > 0) {
			return builder.toString();
		}
		return null;
	}

	/**
	 * A missing score counts as not matched.
	 */
	private boolean isFieldMatch(FieldScore score) {
		return (score != null) ? score.m_matched : false;
	}

	protected void handleCountryMatchedFlag(CandidateAddress candidate, InternalScoringAddress scoringAddress) {
            // For CGGE its always true irrespective of input
		candidate.setCountryMatched();
	}

	/**
	 * Country is always flagged, and close match is copied. Postal and area flags follow their
	 * field scores. The address-number flag comes from the matched range, or, when there is none,
	 * from the street-centroid rule below. The street-name flags are worked out last.
	 */
	protected void copyMatchFlags(CandidateAddress candAddr,
			InternalScoringAddress scoringAddr, boolean isIntersection) {
		handleCountryMatchedFlag(candAddr, scoringAddr);

		if (scoringAddr.isCloseMatch()) {
			candAddr.setCloseMatch();
		}

		if (isFieldMatch(scoringAddr.getFieldScore(FieldType.POST_CODE_FIELD_TYPE)))
			candAddr.setPostalCode1Matched();
		if (isFieldMatch(scoringAddr.getFieldScore(FieldType.AREA_NAME_1_FIELD_TYPE)))
			candAddr.setAreaName1Matched();
		if (isFieldMatch(scoringAddr.getFieldScore(FieldType.AREA_NAME_2_FIELD_TYPE)))
			candAddr.setAreaName2Matched();
		if (isFieldMatch(scoringAddr.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE)))
			candAddr.setAreaName3Matched();
		if (isFieldMatch(scoringAddr.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE)))
			candAddr.setAreaName4Matched();

		InternalScoringRange range = scoringAddr.getMatchedRange();
		if (range != null) {
			AddressNumberScore addrNumScore = (AddressNumberScore) range
					.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);

			if (addrNumScore != null && addrNumScore.isMatched())
				candAddr.setAddressNumberMatched();
		} else if (scoringAddr.getRangeCount() > 0) {
			// Street centroid candidate: the address number counts as matched
			// when no house number was offset or given as input.
			AddressNumberScore addrNumScore = (AddressNumberScore) scoringAddr.getRangeAt(0).getFieldScore(
					FieldType.ADDRESS_NUMBER_FIELD_TYPE);

			AddressNumber num = null;
			FieldScore Fscore = scoringAddr.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
	    	if(Fscore instanceof AddressNumberScore){
        	 num = ((AddressNumberScore)Fscore).getInputAddressNumber();
			}
			// E.g. no matched range, first range with no score, precision 2: flagged. With a score
			// of offset 0 and no input number at precision 2: also flagged. At any other
			// precision, not flagged here.
			if (((addrNumScore == null) || (addrNumScore.getOffset() == 0 && num == null)) && candAddr.getLocationPrecision()== 2) {
				candAddr.setAddressNumberMatched();
			}
		}

		FieldScore score = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
		handleStreetNameMatchFlags(score, candAddr, isIntersection);
	}

	/**
	 * Sets the flags for street name and its comonent match on the candidte
	 * based on the scores of the words in the field
	 *
	 * @param score
	 * @param candAddr
	 */
	protected void handleStreetNameMatchFlags(FieldScore score,
			CandidateAddress candAddr, boolean isIntersection) {
		// A full match outside intersections sets all five street flags at once. Otherwise each
		// non-delimiter word is checked against the perfect-match indexes: a post-thoroughfare
		// word sets the type flag when matched, a directional in the first or last position clears
		// the pre or post flag when unmatched, and any other unmatched word with positive weight
		// clears the street-name flag. Nothing is set when there are no perfect matches.
		if (score != null) {
			if (score.m_matched && !isIntersection) {
				candAddr.setStreetNameMatched();
				candAddr.setStreetPrefixAndSuffixMatched();
				candAddr.setPostDirectionalMatched();
				candAddr.setPreDirectionalMatched();
				candAddr.setThoroughfareTypeMatched();
			} else {
				AddressWord[] streetWords = score.m_candWords;

				int wordCount = (streetWords == null) ? 0 : streetWords.length;

				IntArray perfectMatches = score.m_perfectCandWords;

				ICGGEParserTerms parserTerms = getParser()
						.getParserTerms();

				boolean streetNameMatched = true;
				boolean preDirectionalMatched = true;
				boolean postDirectionalMatched = true;
				boolean tftFound = false;

				if (perfectMatches != null && perfectMatches.size() > 0) {
					for (int i = 0; i < wordCount; ++i) {
						AddressWord word = streetWords[i];

						if (!CodedWord.isDelimiter(word.getAttributes())) {
							boolean wordMatched = perfectMatches.contains(i);

							if (word.m_wordType == FieldType.POST_THOROUGHFARE_FIELD_TYPE) {
								if (wordMatched) {
									candAddr.setThoroughfareTypeMatched();
								}

								tftFound = true;
							} else if (i == 0
									&& parserTerms.isDirectionalWord(word
											.getWord())) {
								if (!wordMatched) {
									preDirectionalMatched = false;
								}
							} else if (i == wordCount - 1
									&& parserTerms.isDirectionalWord(word
											.getWord())) {
								if (!wordMatched) {
									postDirectionalMatched = false;
								}
							} else {
								// if anything that requires matching isn't
								// matched we don't have a match. We only
								// consider words with a weight above 0

								if (!wordMatched && word.m_weight > 0) {
									streetNameMatched = false;
								}
							}
						}
					}

					// E.g. words N, MAIN, ST with perfect indexes 1 and 2, where the parser terms
					// treat N as directional and ST is a post-thoroughfare word: street name,
					// prefix/suffix, type and post-directional are flagged, pre-directional is
					// not.
					if (streetNameMatched && !isIntersection) {
						candAddr.setStreetNameMatched();
						candAddr.setStreetPrefixAndSuffixMatched();
					}

					if (preDirectionalMatched)
						candAddr.setPreDirectionalMatched();
					if (postDirectionalMatched)
						candAddr.setPostDirectionalMatched();
				}
			}
		}
	}

	/**
	 * Missing bounds become "" rather than null, and present ones are trimmed.
	 */
	protected CandidateRange convertRange(InternalScoringRange range,
			IDataManager intf) throws DataFetchException {
		CandidateRange candRange = new CandidateRange();

		AddressNumber from = range.getFrom();
		ICGGEParser parser = getParser();

		if (from != null) {
			candRange.setLowAddress(from.toString().trim());
		} else {
			candRange.setLowAddress("");
		}

		AddressNumber to = range.getTo();
		if (to != null) {
			candRange.setHighAddress(to.toString().trim());
		} else {
			candRange.setHighAddress("");
		}

		// Indicator 2 stays 2, 3 becomes 1, 4 becomes 0, and any other value becomes -1.
		switch (range.getOddEvenIndicator()) {
			case 2:
				candRange.setOddEvenIndicator(2);
				break;
			case 3:
				candRange.setOddEvenIndicator(1);
				break;
			case 4:
				candRange.setOddEvenIndicator(0);
				break;
			default:
				candRange.setOddEvenIndicator(-1);
				break;
		}

		// Sides 1 and 2 pass through unchanged; every other value becomes 0.
		switch (range.getRangeSide()) {
			case 1:
				candRange.setLeftRightIndicator(1);
				break;
			case 2:
				candRange.setLeftRightIndicator(2);
				break;
			default:
				candRange.setLeftRightIndicator(0);
				break;
		}

		AddressWord[] placeNameWords = getFieldWords(range.getField(FieldType.RANGE_PLACE_NAME_FIELD_TYPE));

		if (placeNameWords != null) {
			String placeName = parser.reconstructFieldValue(placeNameWords);

			candRange.setPlaceName(placeName);
		}

		// The data manager is queried only when the range's internal address reports additional
		// fields.
		AdditionalFields fields = getAdditionalFields(range, intf);
		if (fields != null && fields.size() > 0) {
			setAdditionalFields(candRange, fields);
		}

		return candRange;
	}

	/**
	 * Returns null without calling the data manager when the internal address reports no
	 * additional fields.
	 */
	private static AdditionalFields getAdditionalFields(ScoringItem addr,
			IDataManager intf) throws DataFetchException {
		InternalAddress internalAddress = addr.getInternalAddress();
		if (internalAddress.hasAdditionalFields()) {
			return intf.getAdditionalFields(internalAddress);
		}
		return null;

	}

	/**
	 * Keys use FieldType.getName(), unlike the toString() keys copyAddressFields adds for user
	 * dictionaries.
	 */
	private static void setAdditionalFields(CandidateRange range, AdditionalFields addFields){
		Iterator<Map.Entry<FieldType, String>> it = addFields.getAdditionalFields().entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<FieldType, String> en = it.next();
			range.setAdditionalField(en.getKey().getName(), en.getValue());
		}
	}

	private static void setAdditionalFields(CandidateRangeUnit unit, AdditionalFields addFields){
		Iterator<Map.Entry<FieldType, String>> it = addFields.getAdditionalFields().entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<FieldType, String> en = it.next();
			unit.setAdditionalField(en.getKey().getName(), en.getValue());
		}
	}

	/**
	 * Sets the place name and the data-manager fields, then adds each remaining unit field except
	 * unit_place_name and unit_info (matched ignoring case). Only the first word of each such
	 * field is used, e.g. words B and 2 give "B"; empty keys and empty words are skipped.
	 */
	private CandidateRangeUnit convertUnit(InternalScoringUnit unit,
			IDataManager intf) throws DataFetchException {
		CandidateRangeUnit candidateRangeUnit = new CandidateRangeUnit();

		ICGGEParser parser = getParser();

		AddressWord[] placeNameWords = getFieldWords(unit.getField(FieldType.UNIT_PLACE_NAME_FIELD_TYPE));
		if (placeNameWords != null) {
			String placeName = parser.reconstructFieldValue(placeNameWords);
			candidateRangeUnit.setPlaceName(placeName);
		}

        AdditionalFields fields = getAdditionalFields(unit, intf);
        if(fields != null && fields.size() > 0){
            setAdditionalFields(candidateRangeUnit, fields);
        }

		Map<FieldType, InternalFieldValue> allUnitFields = unit.getFields();
		Iterator<Map.Entry<FieldType, InternalFieldValue>> it = allUnitFields.entrySet().iterator();

		while (it.hasNext()) {
			Map.Entry<FieldType, InternalFieldValue> en = it.next();
			String key = en.getKey().getName();
			AddressWord[] addressWords = en.getValue().getFieldValue();

			if (!StringUtils.isEmpty(key) && !key.equalsIgnoreCase("unit_place_name") && !key.equalsIgnoreCase("unit_info")) {
				if (addressWords != null && addressWords.length > 0) {
					String value = addressWords[0].getWord();
					if (!StringUtils.isEmpty(value)) {
						candidateRangeUnit.setAdditionalField(key, value);
					}
				}
			}
		}

		return candidateRangeUnit;
	}

	/**
	 * If the address number did not match but lies outside the range, fall
	 * back to the street centroid when the constraints ask for it.
	 *
	 * @param addressNumberScore
	 *            the address number score we wish to check.
	 * @return true if we need to override this match and consider this a S
	 *         candidate.
	 */
	protected boolean overrideUnmatchedHouse(
			AddressNumberScore addressNumberScore, IConstraints constraints) {
		// True only for an unmatched score with a positive offset when FALLBACK_TO_STREET_CENTROID
		// is present and reads as "true" in any case; e.g. offset 3 with "TRUE" gives true, while
		// "yes" or a missing key gives false.
		if (addressNumberScore != null && !addressNumberScore.isMatched()
				&& (addressNumberScore.getOffset() > 0)) {
			String doFallback = constraints
					.getCustomString("FALLBACK_TO_STREET_CENTROID");

			if (doFallback != null) {
				return Boolean.valueOf(doFallback);
			}
		}
		return false;
	}

	/**
	 * This method will query on demand if a given candidate is of S3 type or
	 * not.
	 *
	 * This will be the most accurate but also the most expensive way.
	 *
	 * @param intf
	 *            interface to the Dictionary.
	 *
	 * @param cand
	 *            the candidate we wish to verify
	 *
	 * @param scoringAddress
	 *            the geocode addrss that input.
	 *
	 * @param doS3
	 *            if set to false we will not do expesive S3 work.
	 *
	 * @return true if we can successfully declare this candidate an S3
	 *         candidate.
	 */
	protected boolean doS3(CandidateAddress cand, IDataManager intf, InternalScoringAddress scoringAddress, boolean doS3) throws Exception {
		// When allowed, asks CandidateS3Determinator whether the scoring address is S3; if so,
		// sets precision 5 without any point and marks HASGEOM when the first range has points. A
		// false doS3 argument returns at once without touching the data manager.
		if (!doS3) {
			return false;
		}

		// see if the we have an address that is of S3 type
		if (CandidateS3Determinator.isS3(intf, scoringAddress)) {
			cand.setLocationPrecision(5);

			// flag the candidate when its first range has geometry
            if (scoringAddress.getRangeCount() > 0
                    && CandidateS3Determinator.getPointCount(intf, scoringAddress.getRangeAt(0).getRange()) > 0) {
                cand.getAdditionalFields().put(CGGECandidateConvertor.HASGEOM, "");
			}

			return true;
		}

		return false;
	}

	protected void interpolate(CandidateAddress candAddr, InternalScoringAddress scoringAddress,
			IDataManager intf, InternalScoringRange scoringRange, IConstraints constraints) throws Exception {
		// Geometry is fetched only when the range has no points assigned yet, and is stored back
		// on the range so later calls for the same range reuse it.
		Length streetOffset = constraints.getStreetOffsetAsLength();
		Length cornerOffset = constraints.getCornerOffsetAsLength();

		List<DirectPosition> geom;
		if (!scoringRange.getRange().arePointsAssigned()) {
			geom = intf.getGeometry(scoringRange.getRange());
			scoringRange.getRange().setPoints(geom);
		} else {
			geom = scoringRange.getRange().getPoints();
		}

		int points = (geom == null) ? 0 : geom.size();

		// Address type 1: one point gives precision 16 at that point. With two or more points, the
		// centroid fallback puts the closest bound into CLOSEST_HOUSE_NUMBER and takes the
		// shape-path point at precision 2; a matched or offset number is placed along the range at
		// precision 1; anything else falls back to the shape path at precision 2. With zero
		// points, neither location nor precision is set.
		if (scoringAddress.getAddressType() == 1) {
			if (points == 1) {
				// single point range
				candAddr.setLocation(geom.get(0));
				candAddr.setLocationPrecision(16);
			} else if (points > 1) {
				DirectPosition point;

				AddressNumberScore addrNumScore = (AddressNumberScore) scoringRange.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);

				if (overrideUnmatchedHouse(addrNumScore, constraints)) {
					AddressNumber wouldHaveMatched = scoringRange.getRange().getTo();

					// Offset position 1 takes the from-bound; any other position takes the
					// to-bound.
					if (addrNumScore.getOffsetPosition() == 1) {
						wouldHaveMatched = scoringRange.getRange().getFrom();
					}

					if (wouldHaveMatched != null) {
						candAddr.getAdditionalFields().put("CLOSEST_HOUSE_NUMBER", wouldHaveMatched.toString());
					}

					point = Interpolator.interpolateShapePath(geom);

					candAddr.setLocationPrecision(2);
				} else if (addrNumScore != null && (addrNumScore.isMatched() || addrNumScore.getOffset() > 0)) {
					AddressNumber result;

					if (addrNumScore.isMatched()) {
						// When both input numbers are nonzero, only the matched ones count: e.g.
						// 12 and 14 with only the first matched interpolates at 12; both matched
						// keeps the full input number.
						if ((addrNumScore.getInputAddressNumber().getHnrNumber1() != 0)
								&& (addrNumScore.getInputAddressNumber().getHnrNumber2() != 0)) {
							if (addrNumScore.isNumber1Matched() && addrNumScore.isNumber2Matched()) {
								result = addrNumScore.getInputAddressNumber();
							} else if (addrNumScore.isNumber1Matched()) {
								result = new AddressNumber(addrNumScore.getInputAddressNumber().getHnrNumber1());
							} else {
								result = new AddressNumber(addrNumScore.getInputAddressNumber().getHnrNumber2());
							}
						} else {
							result = addrNumScore.getInputAddressNumber();
						}
					} else {
						if (addrNumScore.getOffsetPosition() == 1) {
							result = scoringRange.getRange().getFrom();
						} else {
							result = scoringRange.getRange().getTo();
						}
					}

					// The range converts the chosen number into its position along the range,
					// which Interpolator uses with the side flag (true for side 1) and the corner
					// and street offsets.
					double percentage = scoringRange.getRange().calculateMatchedAddressNumPosition(
							scoringRange.getRange(), result);

					point = Interpolator.interpolate(geom, (scoringRange.getRangeSide() == 1),
							percentage, cornerOffset, streetOffset);

					candAddr.setLocationPrecision(1);
				} else {
					point = Interpolator.interpolateShapePath(geom);

					candAddr.setLocationPrecision(2);
				}

				candAddr.setLocation(point);
			}
		} else if (scoringAddress.getAddressType() == 2) {
			// Type 2 takes the dataset's global precision when nonzero, else 3, and the first
			// point when there is one.
			if (scoringRange.getDataSetInfo().getMetaData().getGlobalLocationPrecision() != 0) {
                candAddr.setLocationPrecision(scoringRange.getDataSetInfo().getMetaData().getGlobalLocationPrecision());
            } else {
                candAddr.setLocationPrecision(3);
            }
			if (points > 0){
				candAddr.setLocation(geom.get(0));
			}
		} else if (scoringAddress.getAddressType() == 3) {
			// FSA centroid
			// we use here the most detailed admin area we have.
			// so we check for admin area 4..if its !=null we use
			// admin area 4 as the centroid .. ELSE admin area 3 is that centroid
			// and so on.
			if (!scoringAddress.isEmpty(FieldType.AREA_NAME_4_FIELD_TYPE)) {
				// If none of the four area names is filled, the precision is left as it was.
				candAddr.setLocationPrecision(11);
			} else if (!scoringAddress.isEmpty(FieldType.AREA_NAME_3_FIELD_TYPE)) {
				candAddr.setLocationPrecision(10);
			} else if (!scoringAddress.isEmpty(FieldType.AREA_NAME_2_FIELD_TYPE)) {
				candAddr.setLocationPrecision(9);
			} else if (!scoringAddress.isEmpty(FieldType.AREA_NAME_1_FIELD_TYPE)) {
				candAddr.setLocationPrecision(8);
			}

			if (points > 0) {
				candAddr.setLocation(geom.get(0));
			}

		
        } else if(scoringAddress.getAddressType() == 4){		        
           // Type 4 gets precision 16 and the first point only when points exist; other types take
           // the first point and keep their precision.
           if(points > 0){
                candAddr.setLocationPrecision(16);
                candAddr.setLocation(geom.get(0));//assume; type A location will be only in from position of range.
           }                
        }        
		else {
			if (points > 0) {
				candAddr.setLocation(geom.get(0));
			}
		}

		// Zero precision means no location was declared, so no coordinate system is attached.
		// Otherwise the point is transformed only when the source and client systems differ, and
		// the client system's SRS name is always recorded.
		if (candAddr.getLocationPrecision() != 0) {
			// we don't declare projection if we don't return geometry.
			CoordSys toSys = constraints.getClientCoordinateSystemObject();
			CoordSys fromSys = scoringAddress.getDataSetInfo().getMetaData().getSourceCoordSysObject();

			if (!fromSys.equivalent(toSys)) {
				DirectPosition newPoint = transformPoint(candAddr.getLocationPoint(), fromSys, toSys);

				candAddr.setLocation(newPoint);
			}

			candAddr.setCoordSysString(CoordSysUtilities.getSRSName(toSys));
		}

	}

	/**
	 * Method to return a point transformed into the destination coordinate
	 * system.
	 *
	 * @param point
	 *            the point we wish to transform
	 * @param fromSys
	 *            the Source coordinate projection
	 * @param toSys
	 *            the destination coordinate projection
	 * @return the transformed point.
	 */
	private final DirectPosition transformPoint(DirectPosition point, CoordSys fromSys, CoordSys toSys) {
		// A new transform is built for each call, and the result goes into a new position, leaving
		// the input point as it was.
		DirectPosition outPoint = new DirectPosition();

		CoordTransform transformer = new CoordTransform(fromSys, toSys);

		transformer.transform(point, outPoint);

		return outPoint;
	}

    /**
     * calls method to set result code
     *
     * @param cand
     *            adds result code
     */
    public void setPrecisionCode(CandidateAddress cand) {
        // Flag 0 is the default variant of the result-code builder.
        setPrecisionCode(cand, 0);
    }

    /**
     * The code is stored in the candidate's additional fields under RESULT_CODE rather than on a
     * dedicated property.
     */
    public void setPrecisionCode(CandidateAddress cand, int flag) {
        cand.addKeyValueToAdditionalFields ("RESULT_CODE", InternalCandidateAddress.buildPrecisionCodeFromCandidateHandleStreetWithPostCentroid(cand, flag));
    }

	@Override
	public String getCountry() {
		return m_country;
	}

	@Override
	public String getLanguage() {
		return m_language;
	}

	@Override
	public void setCountry(String countryCode) {
		// Only the stored code changes; a parser or scorer already cached for the earlier country
		// stays in use.
		m_country = countryCode;
	}

	/**
	 * Method wrapper helper
	 *
	 * @param dataType
	 *            the type we need to get an string representation for.
	 *
	 * @param defaultValue
	 *            the value to return if there is no match.
	 *
	 * @return the type in string format.
	 */
	public static String getDataTypeString(int dataType, String defaultValue) {
		// Maps 1 to 4 onto street, postal, geographic and poi names; any other value returns the
		// caller's default.
		switch (dataType) {
			case 3:
				return "geographic";

			case 4:
				return "poi";

			case 2:
				return "postal";

			case 1:
				return "street";

			default:
				return defaultValue;

		}
	}

    /**
     * Build a result code outside of the convertor, used internally in the scoring process
     * */
    public static String buildResultCodeOutSideOfConvertor(InternalScoringAddress scoringAddress) {
        // Uses a fresh candidate with no location, fields or interpolation, so the result code
        // reflects only the match flags copied from the scoring address.
        CandidateAddress candAddr = new CandidateAddress();
        copyMatchFlagsStatic(candAddr, scoringAddress, false);    
        return InternalCandidateAddress.buildPrecisionCodeFromCandidate(candAddr);
    }

    /**
     * Static variant of copyMatchFlags, without the country and close match flags.
     * */
    private static void copyMatchFlagsStatic(CandidateAddress candAddr, InternalScoringAddress scoringAddr,
            boolean isIntersection) {

        // Mirrors copyMatchFlags without the country and close-match flags, and the street-name
        // step always receives false for isIntersection.
        if (isFieldMatchStatic(scoringAddr.getFieldScore(FieldType.POST_CODE_FIELD_TYPE)))
            candAddr.setPostalCode1Matched();
            if (isFieldMatchStatic(scoringAddr.getFieldScore(FieldType.AREA_NAME_1_FIELD_TYPE)))
            candAddr.setAreaName1Matched();
            if (isFieldMatchStatic(scoringAddr.getFieldScore(FieldType.AREA_NAME_2_FIELD_TYPE)))
            candAddr.setAreaName2Matched();
            if (isFieldMatchStatic(scoringAddr.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE)))
            candAddr.setAreaName3Matched();
            if (isFieldMatchStatic(scoringAddr.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE)))
            candAddr.setAreaName4Matched();
        
        InternalScoringRange range = scoringAddr.getMatchedRange();
        if (range != null) {
                AddressNumberScore addrNumScore = (AddressNumberScore) range
                                .getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
        
                if (addrNumScore != null && addrNumScore.isMatched())
                        candAddr.setAddressNumberMatched();
        } else if (scoringAddr.getRangeCount() > 0) {
                // Street centroid candidate: the address number counts as matched
                // when no house number was offset or given as input.
                AddressNumberScore addrNumScore = (AddressNumberScore) scoringAddr.getRangeAt(0).getFieldScore(
                                FieldType.ADDRESS_NUMBER_FIELD_TYPE);
                AddressNumber num = null;
                FieldScore Fscore = scoringAddr.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
                if(Fscore instanceof AddressNumberScore){
                 num = ((AddressNumberScore)Fscore).getInputAddressNumber();
                }
        // No interpolation runs on this path, so the precision-2 rule sees only the starting
        // precision of a new candidate.
        if (((addrNumScore == null) || (addrNumScore.getOffset() == 0 && num == null)) && candAddr.getLocationPrecision() == 2) {
                candAddr.setAddressNumberMatched();
        }
        }
        FieldScore score = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
        handleStreetNameMatchFlagsStatic(score, candAddr, scoringAddr, false);
}

    
    /**
     * Static twin of isFieldMatch, so the static helpers need no instance.
     */
    private static boolean isFieldMatchStatic(FieldScore score) {
        return (score != null) ? score.m_matched : false;
    }

    /**
     * Same word walk as handleStreetNameMatchFlags; being static, it looks up the parser with the
     * dataset's own country and language instead of this convertor's fields.
     */
    private static void handleStreetNameMatchFlagsStatic(FieldScore score, CandidateAddress candAddr,
            InternalScoringAddress scoringAddr, boolean isIntersection) {
        if (score != null) {
            if (score.m_matched && !isIntersection ) {
                candAddr.setStreetNameMatched();
                candAddr.setStreetPrefixAndSuffixMatched();
                candAddr.setPostDirectionalMatched();
                candAddr.setPreDirectionalMatched();
                candAddr.setThoroughfareTypeMatched();
            } else {
              // get hold of parser terms
                ICGGEParser parser = CGGEHandler.getInstance(scoringAddr.getDataSetInfo(), scoringAddr.getDataSetInfo().getCountry(),
                                scoringAddr.getDataSetInfo().getLanguage()).getParser();
                ICGGEParserTerms parserTerms = parser.getParserTerms();
                
                AddressWord[] streetWords = score.m_candWords;
                
                int wordCount = (streetWords == null) ? 0 : streetWords.length;
                
                IntArray perfectMatches = score.m_perfectCandWords;
                
                boolean streetNameMatched = true;
                boolean preDirectionalMatched = true;
                boolean postDirectionalMatched = true;
                boolean tftFound = false;
                
                if (perfectMatches != null && perfectMatches.size() > 0) {
                    
                        for (int i = 0; i < wordCount; ++i) {
                                AddressWord word = streetWords[i];
                                
                                if (!CodedWord.isDelimiter(word.getAttributes())) {
                                        boolean wordMatched = perfectMatches.contains(i);
                                        
                                        if (word.m_wordType == FieldType.POST_THOROUGHFARE_FIELD_TYPE) {
                                                if (wordMatched) {
                                                        candAddr.setThoroughfareTypeMatched();
                                                }
                                                
                                                tftFound = true;
                                        } else if (i == 0
                                                        && parserTerms.isDirectionalWord(word
                                                                        .getWord())) {
                                                if (!wordMatched) {
                                                        preDirectionalMatched = false;
                                                }
                                        } else if (i == wordCount - 1
                                                        && parserTerms.isDirectionalWord(word
                                                                        .getWord())) {
                                                if (!wordMatched) {
                                                        postDirectionalMatched = false;
                                                }
                                        } else {
                                                // if anything that requires matching isn't
                                                // matched we don't have a match. We only
                                                // consider words with a weight above 0
                                                
                                                if (!wordMatched && word.m_weight > 0) {
                                                        streetNameMatched = false;
                                                }
                                        }
                                }
                        }
                        
                        if (streetNameMatched && !isIntersection) {
                                candAddr.setStreetNameMatched();
                                candAddr.setStreetPrefixAndSuffixMatched();
                        }
                        
                        if (preDirectionalMatched)
                                candAddr.setPreDirectionalMatched();
                        if (postDirectionalMatched)
                                candAddr.setPostDirectionalMatched();
                }
            }
        }
    }
}
