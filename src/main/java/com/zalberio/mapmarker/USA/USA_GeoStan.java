package com.zalberio.mapmarker.USA;

import com.centrus.geostan.CASS.FalsePositiveDetail;
import com.centrus.geostan.FindProps;
import com.centrus.geostan.GeoStan;
import com.centrus.geostan.GeoStanException;
import com.centrus.geostan.GeographicIteratorEx;
import com.centrus.geostan.GeographicQueryEx;
import com.centrus.geostan.Range;
import com.centrus.geostan.RangeIterator;
import com.centrus.geostan.Segment;
import com.centrus.geostan.SegmentIterator;
import com.centrus.geostan.Street;
import com.centrus.geostan.StreetIterator;
import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.DictionaryUsagePreference;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMGeneralGeocoderException;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.core.IGeocoder;
import com.zalberio.mapmarker.core.custom.ICustomGeocoder;
import com.zalberio.mapmarker.core.standardize.IStandardizeGeocoder;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.mapmarker.utils.FileUtilities;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.mapmarker.utils.MapMarkerResourceLoader;
import com.zalberio.mapmarker.utils.OrderedPair;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * \brief USA-specific geocoding functionality. This implementation uses the Centrus
 * GeoStan library.
 */
public final class USA_GeoStan implements IGeocoder {
    private static int STANDARD_GEOCODING = 0;
    private static int POSTAL_GEOCODING = 1;
    private static final String POBOX = "PO BOX";
    private int m_geocodingMode = STANDARD_GEOCODING;
    private static final Set<Integer> keysUsedForCenterlineData;
    private static String localStrings = "com.zalberio.mapmarker.GeocodableAddressStrings";
    private ResourceBundle errorMessageBundle;
    private ResourceBundle loggingMessageBundle;
    private IHandler myhandler;
    private List<USA_UserCandidateAddress> matchList;
    private short matchCount;
    private String GeoStanMatchCode = "";
    private boolean m_bSegmentMatch = false;
    private boolean debugOutputFlag = false;
    public static final double oneMillion = 1e6;
    private final IGeoStanPool m_gsPool;
    private static final String QUEENS_CITIES_FILE = "com.zalberio.mapmarker.USA.USA_QueensCities.properties";
    private static Properties m_QueensCities;
    private static String NY_WITHSPACE;

    static {
        // If loading fails, this empty Properties stays in place, and Queens re-searching does
        // nothing.
        m_QueensCities = new Properties();
        NY_WITHSPACE = " NY";
        // GeoStan data ids that are read from the centerline data when a centerline offset applies
        final HashSet<Integer> temp = new HashSet<Integer>();
        temp.add(550);
        temp.add(42);
        temp.add(43);
        temp.add(519);
        temp.add(520);
        temp.add(540);
        temp.add(67);
        temp.add(11);
        temp.add(15); 
        temp.add(20);
        temp.add(544);
        temp.add(24);
        temp.add(22);
        temp.add(63);
        temp.add(66);
        temp.add(44);
        temp.add(517);  
        temp.add(40);
        temp.add(60);
        temp.add(61);
        temp.add(27);
        // The set is read-only because every instance shares it.
        keysUsedForCenterlineData = Collections.unmodifiableSet(temp);
        try {
             m_QueensCities = FileUtilities.loadProperties(QUEENS_CITIES_FILE);
        } 
        catch (IOException readExcept) {
        }

    }

    public USA_GeoStan(IHandler ihandler, IGeocodeConstraints constraints, IGeoStanPool gsPool)
            throws USA_GeocodableAddressCreationException {
        m_gsPool = gsPool;
        if (loggingMessageBundle == null) {
            try {
                loggingMessageBundle = MapMarkerResourceLoader.loadForLocale(Locale.US,
                        "com.zalberio.mapmarker.USA.MMUSAExceptionMessages");
            } catch (MissingResourceException e) {
                throw new USA_GeocodableAddressCreationException(2300, new String[] { e.getMessage()});
            }
        }
        myhandler = ihandler;
    }
    
    /**
     * \brief Sets the error bundle to be used by this geocoder.
     * 
     * @param bundle The <code>ResourceBundle</code> which will 
     * be used for error messages.
     */
    public void setErrorBundle(ResourceBundle bundle) {
        errorMessageBundle = bundle;
    }

    /**
     * \brief Attempts to geocode the address stored in the given Constraints object.
     * On return, the Constraints <code>Handler</code> will have been populated with a GeocodeResult. 
     * 
     * @param constraints the Constraints object containing the address to geocode
     * @return the GeocodeResult object that was placed into the Constraints <code>Handler</code>
     */
    public GeocodeResult geocode(IConstraints constraints) throws MMInternalFatalException,
            MapMarkerInternalException {
        GeoStanHolder gsHolder = null;
        USA_GeocodeResult theResult;
        IConstraints iconstraints = constraints;
        try {
            gsHolder = m_gsPool.takeGeoStanHolder();
            if (iconstraints.getHandler() == null) {
                iconstraints = convertConstraints(iconstraints);
            }

            int rc = LookupAddress(iconstraints, gsHolder);
            theResult = new USA_GeocodeResult();
            int totalCandidates = matchCount;
            int totalCloseCandidates = 0;
            final boolean bReturnCloseOnly = iconstraints.isReturnCloseCandidatesOnly();
            final int max = iconstraints.getMaxCandidates();
            // The candidate count is capped at the caller's maximum, where -1 means no limit.
            // totalCandidates above keeps the uncapped count. For example, 12 matches with a
            // maximum of 5 give matchCount 5 and totalCandidates 12.
            if ((max != -1) && (max < matchCount)) {
                matchCount = (short) max;
            }
            theResult.setDataLicensed(true);
            theResult.setGeoStanMatchCode(GeoStanMatchCode);
            theResult.setGeoStanResultCode(rc);

            // A segment-level match is result code 2 with a match code of the form E?29, where ?
            // is any hex digit (for example "E129"), or exactly "E030". When this flag is set,
            // populateCandFromGeoStanMatch skips adding the best range, and the multi-match pass
            // below is used.
            m_bSegmentMatch = (rc == 2) && (GeoStanMatchCode.matches("E[0-9A-F]29")
                            || GeoStanMatchCode.equals("E030"));

            matchList = new ArrayList<USA_UserCandidateAddress>(matchCount);

            // isReallySuccess fills matchList only for code 0. It returns -1 candidates when
            // fallback is enabled and none were close, which sends control into the second-pass
            // branch below.
            final USA_GeocodeResult tmpRes = isReallySuccess(rc, iconstraints, gsHolder);
            if (tmpRes.getNumberCandidates() > 0) {
                // In this case the single close candidate is the unique best match. Any further
                // entries added for code 0 are not counted as close.
                if (tmpRes.getNumberCloseCandidates() == 1) { // only happens if the close match was the best match

                    totalCloseCandidates = 1;

                }
            } else {
                // The branch is taken for multiple matches (code 4), segment matches, or a unique
                // match rejected by isReallySuccess.
                if ((rc == 4) || m_bSegmentMatch || (tmpRes.getNumberCandidates() == -1)) {
                    // second pass over the individual matches
                    if ("CASSMODE".equalsIgnoreCase(iconstraints.getMatchMode()) && GeoStanMatchCode != null && GeoStanMatchCode.startsWith("E")) {
                        doDummyCandidate(theResult, gsHolder, iconstraints);
                        return theResult;
                    }
                    theResult.setUniqueMatchFound(false);
                    if ((tmpRes.getNumberCandidates() >= 0) && !"CASSMODE".equalsIgnoreCase(iconstraints.getMatchMode())) {
                        // Candidates are read by index from GeoStan's multiple-match list. With
                        // "return close only", the first non-close candidate ends the loop, so
                        // close matches are expected to come first.
                        for (short i = 0; i < matchCount; i++) {
                            final USA_UserCandidateAddress usaCand = new USA_UserCandidateAddress();
                            populateCandFromGeoStanMatch(usaCand, iconstraints, i, null, false, gsHolder);
                            if (usaCand.isCloseMatch()) {
                                totalCloseCandidates++;
                                matchList.add(usaCand);
                            } else {
                                if (bReturnCloseOnly) {
                                    break;
                                } else {
                                    matchList.add(usaCand);
                                }
                            }
                        }
                    }
                    
                    if (totalCloseCandidates == 0) {
                        boolean bFallbackSuccess = false;
                        if (iconstraints.isFallbackToPostal()) {
                            final Address input = iconstraints.getHandler().getParsedAddress();
                            final String test = input.getPostCode1();
                            if (test != null && test.length() != 0) {
                            	// totalCandidates is reset before trying the fallback. If the
                            	// postal result has no close candidate, the geographic fallback or
                            	// the failure path below takes over.
                            	totalCandidates = 0;
                            	final GeocodeResult gr2 = attemptPostalGeocode(gsHolder, iconstraints);
                            	if (gr2 != null && gr2.getNumberCloseCandidates() > 0) {
                            		return gr2;
                            	}
                            }
                        }
                        if (iconstraints.isFallbackToGeographic()) {
                            totalCandidates = 0;
                            final USA_GeocodeResult tempRes = attemptGeographicGeocode(gsHolder, iconstraints);
                            if (tempRes != null && tempRes.getNumberCandidates() > 0) {
                                theResult = tempRes;
                                totalCandidates = theResult.getNumberCandidates();
                                totalCloseCandidates = theResult.getNumberCloseCandidates();
                                bFallbackSuccess = true;
                            }
                        }

                        if (!bFallbackSuccess) {
                            theResult.setUniqueMatchFound(false);
                        }
                    }
                    
                    // When every returned candidate is close, the count is extended. Uncapped
                    // matches beyond matchCount are counted while data id 567 reads "T" for them,
                    // and counting stops at the first one that does not.
                    if (totalCloseCandidates == matchCount) {
                        // see if we have any more from the same house
                        String temp;
                        for (short i = matchCount; i < totalCandidates; i++) {
                            temp = GetGeoStanData(567, i, null, gsHolder, false);
                            if ("T".equalsIgnoreCase(temp)) {
                                totalCloseCandidates++;
                            } else {
                                break;
                            }
                        }

                    }
                } else {
                    if (rc == 2) {
                        if ("CASSMODE".equalsIgnoreCase(iconstraints.getMatchMode()) && (GeoStanMatchCode != null) && GeoStanMatchCode.startsWith("E")) {
                            // In CASS mode with LACSLink requested, this handles the case where
                            // data id 538 is "N" and data id 539 is "00". Instead of the generic
                            // dummy candidate, it returns a single close candidate flagged
                            // LACSLINK_NOMATCH.
                            if ("true".equalsIgnoreCase(iconstraints.getCustomString("LACSLINK"))) {
                                String temp = GetGeoStanData(538, (short) -1, null, gsHolder, false);
                                if ((temp != null) && "N".equalsIgnoreCase(temp)) {
                                    temp = GetGeoStanData(539, (short) -1, null, gsHolder, false);
                                    if ((temp != null) && "00".equalsIgnoreCase(temp)) {

                                        final USA_UserCandidateAddress usaCand = new USA_UserCandidateAddress();
                                        final int oldrange = iconstraints.getMaxRanges();
                                        // Max ranges is set to 0 for this call, so no range lookup
                                        // is made. The caller's value is restored immediately
                                        // afterwards.
                                        iconstraints.setMaxRanges(0);
                                        // run extra pass to get components onto candidate
                                        populateCandFromGeoStanMatch(usaCand, iconstraints, (short) -1, null, false, gsHolder);
                                        iconstraints.setMaxRanges(oldrange);
                                        usaCand.addKeyValueToAdditionalFields("LACSLINK_NOMATCH", "true");
                                        theResult.setUniqueMatchFound(true);
                                        theResult.setDataLicensed(true);
                                        matchList.add(usaCand);
                                        theResult.setNumberCandidates(1);
                                        theResult.setNumberCloseCandidates(1);
                                        iconstraints.getHandler().setMatchResults(matchList);
                                        iconstraints.getHandler().setGeocodeResult(theResult);
                                        return theResult;
                                    }
                                }
                            }
                            doDummyCandidate(theResult, gsHolder, iconstraints);
                            return theResult;
                        }
                        boolean bFallbackSuccess = false;
                        if (iconstraints.isFallbackToPostal()) {
                            // check for match to zip in GeoStan
                            final String locCode = GetGeoStanData(14, (short) -1, null, gsHolder, false);
                            final String matchCode = GetGeoStanData(17, (short) -1, null, gsHolder, false);
                            // The postal fallback applies only when the location code (data id 14)
                            // starts with "Z" and the match code (data id 17) starts with "E".
                            if (locCode.startsWith("Z") && matchCode.startsWith("E")) {
                                // search again preferring the zip, unless that was already done
                                if ((iconstraints instanceof USA_Constraints) && (!((USA_Constraints) iconstraints).getPreferZipMatchOverCity())) {
                                	((USA_Constraints) iconstraints).setPreferZipMatchOverCity(true);
                                    rc = LookupAddress(iconstraints, gsHolder);
                                	((USA_Constraints) iconstraints).setPreferZipMatchOverCity(false);
                                }

                                theResult.setUniqueMatchFound(true);

                                // create a candidate out of this match
                                final USA_UserCandidateAddress usaCand = new USA_UserCandidateAddress();
                                populatePostalCandFromGeoStanMatch(usaCand, iconstraints, -1, null, gsHolder);
                                SetReturns(iconstraints, usaCand);
                                matchList.add(usaCand);
                                totalCandidates = 1;
                                if (usaCand.isCloseMatch()) {
                                    totalCloseCandidates = 1;
                                }
                                bFallbackSuccess = true;
                            }
                        }

                        if (!bFallbackSuccess && iconstraints.isFallbackToGeographic()) {
                            // check for match to city name in GeoStan
                            final USA_GeocodeResult tempRes = attemptGeographicGeocode(gsHolder, iconstraints);
                            if (tempRes != null && tempRes.getNumberCandidates() > 0) {
                                theResult = tempRes;
                                totalCandidates = theResult.getNumberCandidates();
                                totalCloseCandidates = theResult.getNumberCloseCandidates();
                                bFallbackSuccess = true;
                            }
                        }

                        if (!bFallbackSuccess) {
                            theResult.setUniqueMatchFound(false);
                            totalCandidates = 0;
                            totalCloseCandidates = 0;
                        }
                    } else if (rc == 3)
                    {
                        if (iconstraints.isFallbackToGeographic()) {
                            final USA_GeocodeResult tempRes = attemptGeographicGeocode(gsHolder, iconstraints);
                            if (tempRes != null) {
                                theResult = tempRes;
                                totalCandidates = theResult.getNumberCandidates();
                                totalCloseCandidates = theResult.getNumberCloseCandidates();
                            }
                        }
                        if (totalCandidates == 0) {
                            if ("CASSMODE".equalsIgnoreCase(iconstraints.getMatchMode()) && (GeoStanMatchCode != null) && GeoStanMatchCode.startsWith("E")) {
                                doDummyCandidate(theResult, gsHolder, iconstraints);
                                return theResult;
                            }
                            theResult.setUniqueMatchFound(false);
                        }
                    } else if (rc == 5) {
                        if ("CASSMODE".equalsIgnoreCase(iconstraints.getMatchMode()) && (GeoStanMatchCode != null) && GeoStanMatchCode.startsWith("E")) {
                            doDummyCandidate(theResult, gsHolder, iconstraints);
                            return theResult;
                        }
                        theResult.setUniqueMatchFound(false);
                    } else {
                        MMJLog.getLog().info("GeoStan returned an error, code = " + rc);

                        totalCandidates = 0;
                        totalCloseCandidates = 0;
                        theResult.setUniqueMatchFound(false);
                        theResult.setDataLicensed(true);
                    }
                }
            }
            // In CASS mode, more than one close candidate is not returned. The current GeoStan
            // match is reported as a single non-close candidate instead.
            if ((totalCloseCandidates > 1) && "CASSMODE".equalsIgnoreCase(iconstraints.getMatchMode()) && GeoStanMatchCode != null && GeoStanMatchCode.startsWith("E")) {
                doDummyCandidate(theResult, gsHolder, iconstraints);
                return theResult;
            }
            
            theResult.setNumberCandidates(totalCandidates);
            theResult.setNumberCloseCandidates(totalCloseCandidates);
            iconstraints.getHandler().setMatchResults(matchList);
            iconstraints.getHandler().setGeocodeResult(theResult);

            // special case data filling for USA additional ranges and units
            final int maxR = iconstraints.getMaxRanges();
            // Additional ranges are gathered when max ranges is negative, meaning unlimited, or
            // greater than 1. A value of 0 or 1 keeps only the best range that was already added.
            if (maxR < 0 || maxR > 1) {
                for (USA_UserCandidateAddress cand : matchList) {
                    AddAdditionalCandidateRanges(iconstraints, cand, theResult, gsHolder);
                }
            }
        } finally {
            // The holder goes back to the pool on every exit, including early returns and
            // exceptions. Each method that takes a holder must pair the take with this put.
            if (gsHolder != null) {
                m_gsPool.putGeoStanHolder(gsHolder);
            }
        }

        // A result with close candidates but zero candidates is made consistent by reporting zero
        // close candidates.
        if (theResult.getNumberCandidates() == 0
                && theResult.getNumberCloseCandidates() > 0) {
            theResult.setNumberCloseCandidates(0);
        }
        return theResult;
    }

    /**
     * \brief Return a GeocodeResult that indicates whether the passed in GeoStan result code
     * represents an exact match or a close match.
     */
    private USA_GeocodeResult isReallySuccess(int rc,
            IConstraints iconstraints, GeoStanHolder gsHolder) throws MMInternalFatalException, MapMarkerInternalException {
        // create the result object
        USA_GeocodeResult result = new USA_GeocodeResult();
        // Only code 0 (a unique match) builds candidates here. Any other code returns an empty
        // result with 0 candidates and no unique-match flag.
        if (rc == 0) {
            // since it is not an error set the unique match found flag
            //
            result.setUniqueMatchFound(true);

            // Get the unique matched item's details to determine
            // if it has a close match.
            USA_UserCandidateAddress usaCand = new USA_UserCandidateAddress();
            populateCandFromGeoStanMatch(usaCand, iconstraints, (short) -1, null, false, gsHolder);
            //    don't return things that we are not confident on                                               
            if (usaCand.isCloseMatch()) {
                matchList.add(usaCand);
                result.setNumberCloseCandidates(1);
            } else if (!iconstraints.isReturnCloseCandidatesOnly()) {
                matchList.add(usaCand);
            }

            // to find a multiple match with candidate addresses with same street(address range)
            if ((matchCount != 1) && !iconstraints.isReturnCloseCandidatesOnly()) {
                // Index 0 is already covered by the current match read with index -1. Extra
                // matches start at 1, and they are never flagged close because
                // overRideCloseMatchStatus is true.
                for (short i = 1; i < matchCount; i++) {
                    usaCand = new USA_UserCandidateAddress();
                    populateCandFromGeoStanMatch(usaCand, iconstraints, i, null, true, gsHolder);
                    matchList.add(usaCand);
                }
            }

            // indicate that we have no valid guesses (geocode again)
            if ((iconstraints.isFallbackToPostal() || iconstraints.isFallbackToGeographic())
                    && result.getNumberCloseCandidates() == 0) {
                // -1 is a signal to geocode() that fallback should be tried. It is not a real
                // candidate count.
                result.setNumberCandidates(-1);
            } else {
                result.setNumberCandidates(matchList.size());
            }

            // recover case
            if (result.getNumberCandidates() == 0 && result.getNumberCloseCandidates() > 0) {
                matchList.clear();
                result.setNumberCloseCandidates(0);
            }
        } 
        
        return result;
    }
    
    /**
     * Sets the match flags on the passed in USA_UserCandidateAddress. 
     * These flags are used to indicate to the caller which 
     * parts of the candidate matches the respective parts of the input address.
     * 
     * @param iconstraints The Geocoding Constraints for this geocode.
     *          The Handler inside the Constraints will be used for getting the input address.
     * @param usaCandidateAddress The candidate to check to see which of its portions match the input
     */
    private void SetReturns(final IConstraints iconstraints,
            final USA_UserCandidateAddress usaCandidateAddress) {
        Address theAddress = iconstraints.getHandler().getParsedAddress();

        // If the address was never parsed, it is parsed here with action type 5. A parse failure
        // leaves every match flag unset.
        if (theAddress == null) {
            try {
                prepareAndParse(5, iconstraints);
                theAddress = iconstraints.getHandler().getParsedAddress();
            } catch (MapMarkerInternalException ex) {
                return;
            }
        }

        if (testMatched(theAddress.getPlaceName(), usaCandidateAddress.getPlaceName())) {
            usaCandidateAddress.setPlaceNameMatched();
        }

        if (testMatched(theAddress.getAreaName4(), usaCandidateAddress.getAreaName4())) {
            usaCandidateAddress.setAreaName4Matched();
        }

        final String temp = theAddress.getGenericField1();
        // A PMB line counts as matched only if it starts with "PMB" and contains the candidate's
        // field 4 somewhere after position 0. For example, "PMB 12" with field 4 "12" matches.
        if ((temp != null) && (temp.length() > 2)
                && (temp.substring(0, 3).equalsIgnoreCase("PMB"))
                && (usaCandidateAddress.getGenericField4() != null)
                && (temp.indexOf(usaCandidateAddress.getGenericField4()) > 0)) {
            usaCandidateAddress.setGenericField3Matched();
            usaCandidateAddress.setGenericField4Matched();
        }

        if ("H".equalsIgnoreCase(usaCandidateAddress.getRecordType())) {
            usaCandidateAddress.setMultiUnitFlag("Y");
        }

        usaCandidateAddress.setCountryMatched();
        usaCandidateAddress.setStreetPrefixAndSuffixMatched();

        final String MatchCode = usaCandidateAddress.getAdditionalFieldForKey("USA_MATCH_CODE");
        // Match code layout as read here: character 0 'D' means there is nothing to compare
        // against. Character 1 holds the area/zip flags, and character 2 (plus character 3 for
        // intersections) holds the street-part flags.
        if (MatchCode != null && MatchCode.length() >= 2) {
            char test = MatchCode.charAt(0);
            if (test == 'D') {
                // no candidate data available to validate against
                return;
            }

            test = MatchCode.charAt(1);
            if (testMatchedGeographic(theAddress.getAreaName2(), usaCandidateAddress.getAreaName2())) {
                usaCandidateAddress.setAreaName2Matched();
            }
            if (isNullOrEmpty(theAddress.getAreaName3()) || doesGeoStanCityMatch(test)) {
                usaCandidateAddress.setAreaName3Matched();
            }
            if (isNullOrEmpty(theAddress.getAreaName1()) || doesGeoStanStateMatch(test)) {
                usaCandidateAddress.setAreaName1Matched();
            }
            if (isNullOrEmpty(theAddress.getPostCode1()) || doesGeoStanZipMatch(test)) {
                usaCandidateAddress.setPostalCode1Matched();
            }
            if (isNullOrEmpty(theAddress.getPostCode2()) || doesGeoStanZip4Match(test)) {
                usaCandidateAddress.setPostalCode2Matched();
            }

            final String rc = usaCandidateAddress.getPrecisionCode();
            // A 10-character precision code is read by position. Character 3 'P' means the
            // pre-directional matched, 4 'N' the street name, 5 'T' the type, and 6 'S' the
            // post-directional. This takes the place of the match-code street checks.
            if (rc != null && rc.length() == 10) {
                // segment match, can use precision code
                if (rc.charAt(3) == 'P') {
                    usaCandidateAddress.setPreDirectionalMatched();
                }
                if (rc.charAt(4) == 'N') {
                    usaCandidateAddress.setStreetNameMatched();
                }
                if (rc.charAt(5) == 'T') {
                    usaCandidateAddress.setThoroughfareTypeMatched();
                } else if (stringsMatch(theAddress.getPostThoroughfareType(),
                        usaCandidateAddress.getPostThoroughfareType())) {
                    usaCandidateAddress.setThoroughfareTypeMatched();
                }
                if (rc.charAt(6) == 'S') {
                    usaCandidateAddress.setPostDirectionalMatched();
                }

                return;
            }

            // check the second part of the code
            if (MatchCode.length() < 3) {
                return;
            }
            test = MatchCode.charAt(2);
            // A 4-character match code together with two parsed addresses is treated as an
            // intersection. A street part counts as matched only when both street characters, 2
            // and 3, report a match.
            if ((MatchCode.length() == 4) && (iconstraints.getHandler().getParsedAddressArray().length > 1)) {
                // we have an intersection
                int tmpLen = iconstraints.getHandler().getParsedAddressArray().length;

                if (tmpLen > 1) {
                    final char test2 = MatchCode.charAt(3);
                    if (doesGeoStanTypeMatch(test) && doesGeoStanTypeMatch(test2)) {
                        usaCandidateAddress.setThoroughfareTypeMatched();
                    }
                    if (doesGeoStanPredirMatch(test) && doesGeoStanPredirMatch(test2)) {
                        usaCandidateAddress.setPreDirectionalMatched();
                    }
                    if (doesGeoStanPostdirMatch(test) && doesGeoStanPostdirMatch(test2)) {
                        usaCandidateAddress.setPostDirectionalMatched();
                    }
                    if (doesGeoStanNameMatch(test) && doesGeoStanNameMatch(test2)) {
                        usaCandidateAddress.setStreetNameMatched();
                    }
                }
            } else {
                if (doesGeoStanTypeMatch(test)) {
                    usaCandidateAddress.setThoroughfareTypeMatched();
                } else if (stringsMatch(theAddress.getPostThoroughfareType(),
                        usaCandidateAddress.getPostThoroughfareType())) {
                    usaCandidateAddress.setThoroughfareTypeMatched();
                }
                if (doesGeoStanPredirMatch(test)) {
                    usaCandidateAddress.setPreDirectionalMatched();
                }
                if (doesGeoStanPostdirMatch(test)) {
                    usaCandidateAddress.setPostDirectionalMatched();
                }
                if (doesGeoStanNameMatch(test)) {
                    usaCandidateAddress.setStreetNameMatched();
                }
            }
        }
    }

    /**
     * \brief Convenience method to determine if parsedInput and candidate match
     * 
     * @param parsedInput the input
     * @param candidate what is returned from GeoStan
     * @return a boolean indicating if parsedInput and candidate match
     */
    private boolean testMatched(String parsedInput, String candidate) {
        // If either side is null, the comparison counts as matched. Only two non-null values that
        // differ, ignoring case, fail.
        return ((candidate == null) || (parsedInput == null)
                || (candidate.equalsIgnoreCase(parsedInput)));
    }

    /**
     * \brief Looks up the passed in Constraints in GeoStan.
     * Sets the input address of the Constraints on the GeoStan object
     * and uses it to look for a geocoding match in GeoStan.
     * 
     * @param iconstraints The Constraints containing the address to geocode
     * @param gsHolder the holder of the GeoStan object used for the look up
     * 
     * @throws MMInternalFatalException if there is a fatal error in looking up entire address
     * 
     * @return the GeoStan find return code
     */
    private int LookupAddress(IConstraints iconstraints, final GeoStanHolder gsHolder) throws MMInternalFatalException {
        short retVal = -1;
        final GeoStan gsHandle = gsHolder.getGeoStan();

        final Address theAddress = iconstraints.getHandler().getInputAddress();

        final String firmName = handleCentSign(theAddress.getPlaceName());
        final String addrnum = theAddress.getAddressNumber();
        String addrLine = handleCentSign(theAddress.getMainAddress());
        final String addrLine2 = theAddress.getGenericField1();
        String lastLine = theAddress.getPostAddress();
        final String urbName = theAddress.getAreaName4();
        String cityName = theAddress.getAreaName3();
        String stateName = theAddress.getAreaName1();
        String zipCode = theAddress.getPostCode1();
        String zip4 = theAddress.getPostCode2();

        // The previous search is cleared before the new input fields are set.
        gsHandle.clear();

        // In single-line mode only the firm and address lines are sent. City, state, zip and last
        // line are left for GeoStan to find in the address line.
        if ((iconstraints instanceof USA_Constraints) && ((USA_Constraints) iconstraints).getUseSingleLineAddress()) {
            lastLine = null;
            cityName = null;
            stateName = null;
            zipCode = null;
            zip4 = null;
        }
        
        int idx = 0;
        if (addrLine != null) {
            idx = addrLine.indexOf("&&");
        }

        // A "&&" after position 0 marks an intersection. With exactly two non-empty parsed
        // streets, the line is rebuilt as "street1 && street2" without house numbers. Otherwise
        // the original line is sent unchanged.
        if (idx > 0) {
            // special artificial address caused by intersection routine
            // re-create the address from the parsed portions of the intersection
            try {
                if (iconstraints.getHandler().getParsedAddressArray() == null) {
                    prepareAndParse(5, iconstraints);
                }
                Address[] pair = iconstraints.getHandler().getParsedAddressArray();
                if (pair != null && pair.length == 2 && pair[0].getMainAddress() != null && pair[0].getMainAddress().length() != 0 &&
                pair[1].getMainAddress() != null && pair[1].getMainAddress().length() != 0) {
                	StringBuffer sb = new StringBuffer();
                	formatAddressWithoutNumberForIntersection(pair[0], sb);
                	sb.append(" && ");
                	formatAddressWithoutNumberForIntersection(pair[1], sb);
                    addrLine = sb.toString();
                }
            } catch (MapMarkerInternalException e) {
                // just continue with case below if there is a problem
            }            
        }

        try {
            gsHandle.setData((firmName == null) ? "" : firmName, 59);            
            if (addrnum != null && addrnum.length() > 0) {
            	// The house number is put back in front of the street, separated by a space. If
            	// addrLine was null, this produces "<number> null".
            	addrLine = addrnum + ' ' + addrLine;
            } 
            gsHandle.setData((addrLine == null) ? "" : addrLine, 1);
            gsHandle.setData((addrLine2 == null) ? "" : addrLine2, 85);

            if (lastLine != null) {
                gsHandle.setData(lastLine, 10);
            }
            if (cityName != null) {
                gsHandle.setData(cityName, 5);
            }
            if (urbName != null) {
                gsHandle.setData(urbName, 62);
            }
            if (stateName != null) {
                gsHandle.setData(stateName, 26);
            }
            if (zipCode != null) {
                gsHandle.setData(zipCode, 31);
            }
            if (zip4 != null) {
                gsHandle.setData(zip4, 32);
            }

            SetGeoStanFindProps(iconstraints, gsHolder);
        } catch (GeoStanException ex) {
            MMJLog.getLog().error(loggingMessageBundle.getString(String.valueOf(5509)), ex);
            throw new FatalEngineImplementationException(5509);
        }

        try {
            if (debugOutputFlag) {
                gsHolder.getFindProps().write("stdout", null);
            }
            // The find properties must be set, via SetGeoStanFindProps above, before this call.
            // The match count and match code below are read from this find.
            retVal = gsHandle.find(gsHolder.getFindProps());
            
            // This may run further finds on the same GeoStan object. The match count and match
            // code read below therefore describe the last find it ran, not necessarily the first
            // one.
            retVal = handleQueensBorough(retVal, iconstraints, gsHolder);

            //check the return  value for success
            if (retVal != 0) {
                gsHolder.generateMessages(2, 1);
            }
            //set the private instance variable matchCount
            matchCount = gsHandle.getNumMatches();
            
            GeoStanMatchCode = gsHandle.getData(17);

            if (debugOutputFlag) {
                if (retVal == 0) {
                    MMJLog.getLog().info("Address found");
                    MMJLog.getLog().info("GeoStan Address Match Code was:" + GeoStanMatchCode);
                } else if (retVal == 4) {
                    MMJLog.getLog().info("Multiple Matched Address, code = " + retVal);
                } else if (GeoStanMatchCode.matches("E[0-9A-F]29")) {
                    MMJLog.getLog().info("Street was found, code = " + GeoStanMatchCode);
                } else {
                    MMJLog.getLog().info("Address was not found, code = " + retVal);
                }
            }
            return retVal;
        } catch (GeoStanException ex) {
            gsHolder.generateMessages(2, 2);            
            MMJLog.getLog().error(loggingMessageBundle.getString(String.valueOf(5506)), ex);
            throw new FatalEngineImplementationException(5506, ex);
        }
    }
    
    /**
     * \brief If the passed in address was a Queens, NY address that did not match, this method searches
     * again with each of the Queens cities listed in USA_QueensCities.properties as last line, in order
     * to try to find the best possible match.
     * A match with a score below 70 whose street type agrees with the parsed input is returned at once.
     * Otherwise the city with the best score is searched once more at the end, so its data
     * stays in the GeoStanHolder.
     *  
     * @param retVal The return code of the find just executed in LookupAddress
     * @param iconstraints The address to geocode
     * @param gsHolder Contains the GeoStan object to use
     * 
     * @return the passed in return code if the address is not a Queens address or the original
     * search succeeded, otherwise the return code of the last find done here
     */
    short handleQueensBorough(short retVal, IConstraints iconstraints, GeoStanHolder gsHolder) throws GeoStanException {
        // A successful first find is never re-searched. Only NY addresses whose parsed city is
        // exactly "QUEENS" go on past the next check.
        if (retVal == 0) {
            return retVal;
        }
        String savedLastLine = null;
        final Address parsedAddr = iconstraints.getHandler().getParsedAddress();

        final String stateName = parsedAddr.getAreaName1();
        final String cityName = parsedAddr.getAreaName3();
        final String parsedType = parsedAddr.getPostThoroughfareType();
        if ((cityName == null) || (stateName == null)
                || (cityName.length() <= 0) || (stateName.length() <= 0)
                || (!cityName.equals("QUEENS")) || (!stateName.equals("NY"))) {
            return retVal;
        }
        parsedAddr.getPostCode1();
        final Address theAddress = iconstraints.getHandler().getInputAddress();

        final String firmName = theAddress.getPlaceName();
        final String addrnum = theAddress.getAddressNumber();
        final String addrLine = theAddress.getMainAddress();
        final String addrLine2 = theAddress.getGenericField1();
        final GeoStan gsHandle = gsHolder.getGeoStan();
        double bestScore = 1000.0;
        boolean bDoXtrapass = false;
        // The loop runs over keys "1" to size() of the Queens cities properties. It runs one more
        // time, at i == size()+1, only while bDoXtrapass is true, and that pass repeats the search
        // with the best-scoring last line found so far. If the properties file failed to load,
        // size() is 0 and no search is repeated.
        for (int i = 1; ((i <= m_QueensCities.size())||(((i > m_QueensCities.size())&&(bDoXtrapass)))); i++) {
            gsHandle.clear();

            gsHandle.setData((firmName == null) ? "" : firmName, 59);
            String fullAddrLine = addrLine;
            if (addrnum != null && addrnum.length() > 0) {
            	fullAddrLine = addrnum + ' ' + addrLine;
            }
            gsHandle.setData((fullAddrLine == null) ? "" : fullAddrLine, 1);
            gsHandle.setData((addrLine2 == null) ? "" : addrLine2, 85);

            String queensLastLine;
            if (i <= m_QueensCities.size()) {
            final StringBuilder str = new StringBuilder();
            final String queensCity = (String) m_QueensCities.get(String.valueOf(i));
            str.append(queensCity).append(NY_WITHSPACE);
            queensLastLine = str.toString();
            } else {
                queensLastLine = savedLastLine;
            }
            gsHandle.setData(queensLastLine, 10);
            SetGeoStanFindProps(iconstraints, gsHolder);
            retVal = gsHandle.find(gsHolder.getFindProps());
            if (retVal == 0) {
                // A score is read only after a successful find. The code treats a lower score as
                // better, and only scores below 70 are considered at all.
                double dScore = Double.parseDouble(gsHandle.getData(38));
                final String stype = gsHandle.getData(27);                                                
                if (dScore < 70) {
                    // A good score whose street type agrees with the parsed input, or any good
                    // score when the input has no type, ends the search at once. The GeoStan
                    // object then still holds that match.
                    if ((StringUtilities.isEmpty(parsedType)) || (parsedType.equalsIgnoreCase(stype))) {
                        //return prematurely done
                        return retVal;
                    }
                    // During the extra pass (i > size), this branch clears bDoXtrapass, so the
                    // loop stops after that single repeat search.
                    if ((dScore < bestScore)||(i > m_QueensCities.size())) {
                        if (i <= m_QueensCities.size() && (dScore < bestScore)) {
                            bestScore = dScore;
                            bDoXtrapass = true;
                            savedLastLine = queensLastLine;
                        } else {
                            bDoXtrapass = false;
                        }                    
                    }
                }
            }
        }
        return retVal;
    }
    
    void handleUniqueZipMatch(GeoStanHolder gsHolder) throws MMInternalFatalException, GeoStanException {
        FindProps findProps = gsHolder.getFindProps();
        // This re-search sets 1014 and runs find again. It happens only if 1014 is not already
        // true, the match code starts with "Q", and the location code starts with "E".
        if (!(findProps.contains(1014)
                && (findProps.getBool(1014)))) {
            final String matchCode = GetGeoStanData(17, (short) -1, null, gsHolder, false);
            if (matchCode.startsWith("Q")) {
                final String locCode = GetGeoStanData(14, (short) -1, null, gsHolder, false);
                if (locCode.startsWith("E")) {
                    findProps.set(1014, true);
                    final GeoStan gsHandle = gsHolder.getGeoStan();
                    short retVal = gsHandle.find(gsHolder.getFindProps());
                    if (retVal != 0) {
                        gsHolder.generateMessages(2, 1);
                    }
                }
            }
        }
    }

	private void formatAddressWithoutNumberForIntersection(final Address addr,
            final StringBuffer sb) {
		String temp;
		temp = addr.getPreDirectional();
		if (temp != null && temp.length() > 0) {
			sb.append(temp);
			sb.append(' ');
		}
		temp = addr.getPreThoroughfareType();
		if (temp != null && temp.length() > 0) {
			sb.append(temp);
			sb.append(' ');
		}
		temp = addr.getMainAddress();
		if (temp != null && temp.length() > 0) {
			sb.append(temp);
			sb.append(' ');
		}
		temp = addr.getPostThoroughfareType();
		if (temp != null && temp.length() > 0) {
			sb.append(temp);
			sb.append(' ');
		}
		temp = addr.getPostDirectional();
		if (temp != null && temp.length() > 0) {
			sb.append(temp);
			sb.append(' ');
		}
		// The trailing space appended after the last part is removed.
		if (sb.charAt(sb.length()-1) == ' ') {
			sb.deleteCharAt(sb.length()-1);
		}
    }

    /**
     * \brief Finds and populates the matchlist and matchcount instance variables of the USA_GeoStan with the results
     * from browsing streets.
     * Each street returned by the browse becomes a USA_UserCandidateAddress
     * which is added to the matchlist.
     *  
     * @param iconstraints Contains the information we are browsing for
     * @param option the GeoStan browse option
     * @param locale Zip, or city, state
     * @param matchTarget The street
     * @param gsHolder The holder of the GeoStan object and other Centrus specific information, used to access the Centrus methods
     * 
     * @throws MMInternalFatalException if there is a fatal error in executing the GeoStan browse
     * 
     * @return 0
     */
    private int browseGeoStanStreets(IConstraints iconstraints, short option, String locale,
            String matchTarget, GeoStanHolder gsHolder) throws MMInternalFatalException {
        int retVal = 0;
        USA_UserCandidateAddress usaCand = null;

        try {
            SetGeoStanFindProps(iconstraints, gsHolder);

            final StreetIterator stIter = gsHolder.getGeoStan().createStreetIterator(option, locale,
                    matchTarget, "");
            while (stIter.hasNext()) {
                final Street gsStreet = (Street) stIter.next();

                // if this fails any potential must match constraints, just keep looking
                if (filterMustMatchConstraints(iconstraints, gsStreet, option, locale, gsHolder, false)) {
                    continue;
                }
                
                boolean bNeedNewMMRange = true;
                String curLoRangeAddr = "";
                String curHiRangeAddr = "";
                String prevLoRangeAddr = "";
                String prevHiRangeAddr = "";

                usaCand = new USA_UserCandidateAddress();

                matchCount++;
                populateCandFromGeoStanMatch(usaCand, iconstraints, (short) -1, gsStreet, false, 
                    gsHolder);
                matchList.add(usaCand);

                USA_UserCandidateRange MMrange = null;
                final SegmentIterator sgIter = gsStreet.createSegmentIterator();			
                while (sgIter.hasNext()) {
                    final Segment sg = (Segment) sgIter.next();
                    final RangeIterator rgIter = sg.createRangeIterator();
                    while (rgIter.hasNext()) {
                        final Range gsRange = (Range) rgIter.next();
                        curHiRangeAddr = gsRange.getData(8);
                        curLoRangeAddr = gsRange.getData(16);

                        // A record starts a new range when its high or low house number differs
                        // from the previous one, or when it repeats them with record type "F".
                        if (!bNeedNewMMRange) {
                            if ((curHiRangeAddr.equalsIgnoreCase(prevHiRangeAddr)) && (curLoRangeAddr.equalsIgnoreCase(prevLoRangeAddr))) {
                                // same range as before; a record of type F starts a new range
                                String temp = gsRange.getData(57);
                                if (temp.equalsIgnoreCase("F")) {
                                    bNeedNewMMRange = true;
                                }

                            } else {
                                // if the hi/lo address are different from the previous one
                                // start a new range
                                bNeedNewMMRange = true;
                            }
                        }

                        // check to see if we have got a single address range
                        if (curHiRangeAddr.equalsIgnoreCase(curLoRangeAddr)) {
                            if (bNeedNewMMRange) {
                                // copy the data from the range into a new range
                                MMrange = new USA_UserCandidateRange();
                                populateRangeFromGeoStanRange(MMrange, gsRange, gsHolder);
                                usaCand.addCandidateRange(MMrange);

                                bNeedNewMMRange = false;
                            }

                            // set the current as part of the most recent range
                            prevLoRangeAddr = curLoRangeAddr;
                            prevHiRangeAddr = curHiRangeAddr;

                            // add the unit of this record to the current range
                            addMMUnitOrCopyDefaultRange(gsRange, MMrange, gsHolder);
                        } else {
                            // a real address range, describe it as its own range
                            MMrange = new USA_UserCandidateRange();
                            populateRangeFromGeoStanRange(MMrange, gsRange, gsHolder);
                            usaCand.addCandidateRange(MMrange);
                        }

                    }
                }

                // All ranges and units found are marked returnable. A range with more than one
                // unit sets the multi-unit flag.
                int found = usaCand.getNumberOfCandidateRangesFound();
                usaCand.setNumberOfReturnableRanges(found);
                for (int i = 0; i < found; i++) {
                    MMrange = (USA_UserCandidateRange) usaCand.getRangeAt(i);
                    int ucount = MMrange.getNumberOfCandidateRangeUnitsFound();
                    MMrange.setNumberOfReturnableRangeUnits(ucount);
                    if (ucount > 1) {
                        usaCand.setMultiUnitFlag("Y");
                    }
                }
            }
        } catch (GeoStanException ex) {            
            MMJLog.getLog().error(loggingMessageBundle.getString(String.valueOf(5507)), ex);
            throw new FatalEngineImplementationException(5507, ex);
        }
        return retVal;
    }

    /**
     * \brief Finds and populates the matchlist and matchcount instance variables of the USA_GeoStan with the results
     * from browsing firms.
     * Consecutive firm records on the same street are collected into one
     * USA_UserCandidateAddress which is added to the matchlist.
     * 
     * @param iconstraints Contains the information we are browsing for
     * @param option the GeoStan browse option
     * @param locale Zip, or city, state
     * @param matchTarget The firm
     * @param gsHolder The holder of the GeoStan object and other Centrus specific information, used to access the Centrus methods
     * 
     * @throws MMInternalFatalException if there is a fatal error in executing the GeoStan browse
     * 
     * @return 0
     */
    private int browseGeoStanFirms(IConstraints iconstraints, short option, String locale,
            String matchTarget, GeoStanHolder gsHolder) throws MMInternalFatalException {
        boolean bNeedNewMMRange = true;
        String curLoRangeAddr = "";
        String curHiRangeAddr = "";
        String prevLoRangeAddr = "";
        String prevHiRangeAddr = "";

        String currName = "";
        String currType = "";
        String currPreDir = "";
        String currPostDir = "";

        String prevName = "";
        String prevType = "";
        String prevPreDir = "";
        String prevPostDir = "";

        USA_UserCandidateAddress usaCand = null;
        USA_UserCandidateRange MMrange = null;
        USA_UserCandidateRangeUnit MMunit = null;

        try {
            SetGeoStanFindProps(iconstraints, gsHolder);

            final StreetIterator stIter = gsHolder.getGeoStan().createStreetIterator(option, locale, matchTarget, "");
            while (stIter.hasNext()) {
                final Street gsStreet = (Street) stIter.next();  
                
                final String firmName = GetGeoStanData(59, (short) -1, gsStreet, gsHolder, false);
                // The firm iterator continues past the searched prefix, so firms that do not start
                // with the target, ignoring case, are skipped.
                if (!firmName.toUpperCase().startsWith(matchTarget.toUpperCase())) {
                    // the iterator returns everything after the match spot in the list
                    continue;
                }
                
                // if this fails any potential must match constraints, just keep looking
                if (filterMustMatchConstraints(iconstraints, gsStreet, option, locale, gsHolder, false)) {
                    continue;
                }

                currPreDir = gsStreet.getData(24);
                currName = gsStreet.getData(20);
                currType = gsStreet.getData(27);
                currPostDir = gsStreet.getData(22);

                // A new candidate starts whenever the street name, type or a directional changes.
                // The range count of the previous candidate is finalized at that point.
                if (!currPreDir.equalsIgnoreCase(prevPreDir) || !currName.equalsIgnoreCase(prevName) ||
                          !currType.equalsIgnoreCase(prevType) || !currPostDir.equalsIgnoreCase(prevPostDir)) {
                     prevPreDir = currPreDir;
                     prevName = currName;
                     prevType = currType;
                     prevPostDir = currPostDir; 
                    
                     if (usaCand != null) {
                         int found = usaCand.getNumberOfCandidateRangesFound();
                         usaCand.setNumberOfReturnableRanges(found);
                     } 
                    usaCand = new USA_UserCandidateAddress();
                    populateCandFromGeoStanMatch(usaCand, iconstraints, (short) -1, gsStreet, false, 
                    gsHolder);
                    matchList.add(usaCand);
                    matchCount++;

                    curLoRangeAddr = "";
                    curHiRangeAddr = "";
                    prevLoRangeAddr = "";
                    prevHiRangeAddr = "";

                    bNeedNewMMRange = true;
                }

                final Range gsRange = new Range(gsStreet);

                    curHiRangeAddr = gsRange.getData(8);
                    curLoRangeAddr = gsRange.getData(16);

                    if (!bNeedNewMMRange) {
                        boolean bHiLoSame = curHiRangeAddr.equalsIgnoreCase(prevHiRangeAddr)
                            && curLoRangeAddr.equalsIgnoreCase(prevLoRangeAddr);
                        if (!bHiLoSame) {
                            // if the hi/lo address are different from the previous one
                            // start a new range
                            bNeedNewMMRange = true;                            
                        } 
                        else {                                                                        

                            // check to see if gsRange has units on it
                            String lowUnit = gsRange.getData(37);
                            String hiUnit = gsRange.getData(36);
                            String unitType = gsRange.getData(30);

                            // If the previous range has no units and this record has no unit data,
                            // a new range is started even when the house numbers repeat.
                            if (((hiUnit.length() + lowUnit.length() + unitType.length()) == 0)
                                && (MMrange.getNumberOfCandidateRangeUnitsFound() == 0)) {
                                bNeedNewMMRange = true;
                            }
                        }
                    }
                    // check to see if we have got a single address range
                    if (curHiRangeAddr.equalsIgnoreCase(curLoRangeAddr)) {
                        if (bNeedNewMMRange) {
                            // copy the data from the range into a new range
                            MMrange = new USA_UserCandidateRange();
                            populateRangeFromGeoStanRange(MMrange, gsRange, gsHolder);
                            usaCand.addCandidateRange(MMrange);

                            bNeedNewMMRange = false;
                        }

                        // set the current as part of the most recent range
                        prevLoRangeAddr = curLoRangeAddr;
                        prevHiRangeAddr = curHiRangeAddr;

                        // add the unit of this record to the current range
                        addMMUnitOrCopyDefaultRange(gsRange, MMrange, gsHolder);
                    }
                    else {
                        // a real address range, describe it as its own range
                        MMrange = new USA_UserCandidateRange();
                        populateRangeFromGeoStanRange(MMrange, gsRange, gsHolder);
                        usaCand.addCandidateRange(MMrange);
                    }
                
            }

            // The last candidate is finalized here, because the loop finalizes a candidate only
            // when the next street begins.
            if (usaCand != null) {
                int found = usaCand.getNumberOfCandidateRangesFound();
                usaCand.setNumberOfReturnableRanges(found);

            }
       } catch (GeoStanException ex) {
            MMJLog.getLog().error(loggingMessageBundle.getString(String.valueOf(5507)), ex);
           throw new FatalEngineImplementationException(5507, ex);         
       }       
          
        
        return 0;
    }

    /**
     * \brief Sets features in the GeoStanHolder's <code>FindProps</code> object based on the settings made by the user.
     * The match mode, the must match features, the offsets, the dictionary search order
     * and the USA specific search options are taken from the constraints.
     * If the constraints are not USA_Constraints only the default match mode is set.
     * 
     * @param iconstraints the constraints containing the information needed to populate the feature structure
     * @param gsHolder the holder of the GeoStan object and other Centrus specific information, used to access the Centrus methods
     */
    private void SetGeoStanFindProps(IConstraints iconstraints, GeoStanHolder gsHolder) throws GeoStanException {
        FindProps findProps = gsHolder.getFindProps();
        // Properties from the previous search are cleared so that nothing carries over. Everything
        // below is rebuilt from the constraints on each call.
        findProps.clear();

        findProps.set(1000, true);
        findProps.set(1042, true);

        if (gsHolder.isZ9Available()) {
            findProps.set(1001, true);
            findProps.set(1004, true);
            findProps.set(1005, true);
        }

        findProps.set(1036, true);
        findProps.set(1043, true);
        findProps.set(1037, true);
        findProps.set(1046, true);
        findProps.set(1047, false);
        findProps.set(1002, false);

        // internal search order generated according to the given iconstraints
        String internalSearchOrder = generateInternalSearchOrder(gsHolder, iconstraints.getDictionarySearchOrder(), iconstraints.getDictionaryUsage());
        findProps.set(1045, internalSearchOrder);

        int GeoOffset;

        // Centerline offsets apply only when point data is present and user-dictionary-only mode
        // is off. An offset set in the constraints overrides the holder's default.
        if (gsHolder.isPointDataAvailable() && iconstraints.getDictionaryUsage() != DictionaryUsagePreference.UD_ONLY) {
            if (gsHolder.getCenterlineOffset() != -1)
            {
                findProps.set(1006, true);
                findProps.set(1039, gsHolder.getCenterlineOffset());
            }
            if (iconstraints.getUseCenterlineOffset()) {
                findProps.set(1006, true);
                GeoOffset = ConvertOffset(iconstraints.getCenterlineOffset(),
                        iconstraints.getCenterlineOffsetUnit());
                findProps.set(1039, GeoOffset);

            }
        }
        //always set datum to NAD83
        findProps.set(1024, "NAD83");     

        GeoOffset = ConvertOffset(iconstraints.getCornerOffset(), iconstraints.getCornerOffsetUnits());
        findProps.set(1017, GeoOffset);

        GeoOffset = ConvertOffset(iconstraints.getStreetOffset(), iconstraints.getStreetOffsetUnits());
        findProps.set(1016, GeoOffset);

        // must match features are only set for the close matches mode below
        findProps.remove(1025);
        findProps.remove(1027);
        findProps.remove(1029);
        findProps.remove(1026);
        findProps.remove(1028);
        if (iconstraints instanceof USA_Constraints) {
        	final USA_Constraints usaConstraints = (USA_Constraints) iconstraints;
        	findProps.set(1034, usaConstraints.getAlternatePref());
        	final String testMatchMode = usaConstraints.getMatchMode();
            if (testMatchMode != null && testMatchMode.equals("DefaultMode")) {
                // Default mode
                findProps.set(1018, 1);
            } else if (usaConstraints.isCassMode()) {
                // CASS mode also overrides the properties set above, with three values that differ
                // from the defaults.
                findProps.set(1018, 4);

                findProps.set(1043, false);
                findProps.set(1036, false);
                findProps.set(1034, 3);
            } else if (testMatchMode != null && testMatchMode.equals("RelaxedMode")) {
                findProps.set(1018, 2);
            } else if (testMatchMode != null && testMatchMode.equals("ExactMode")) {
                findProps.set(1018, 0);
            } else {
                findProps.set(1018, 7);

                if (iconstraints.isReturnCloseCandidatesOnly()) {
                    if (iconstraints.isMustMatchInput() || "ExactMode".equalsIgnoreCase(iconstraints.getMatchMode())) {
                        findProps.set(1025, true);
                        findProps.set(1027, true);
                        findProps.set(1029, true);
                        findProps.set(1026, true);
                        findProps.set(1028, true);
                    } else {
                        findProps.set(1025, iconstraints.isMustMatchAddressNumber());
                        findProps.set(1027, iconstraints.isMustMatchArea1());
                        findProps.set(1029, iconstraints.isMustMatchArea3());
                        findProps.set(1026, iconstraints.isMustMatchMainAddress());
                        findProps.set(1028, iconstraints.isMustMatchPostalCode());
                    }
                } else {
                    // don't filter anything
                    findProps.set(1025, false);
                    findProps.set(1027, false);
                    findProps.set(1029, false);
                    findProps.set(1026, false);
                    findProps.set(1028, false);
                }
            }

            if (usaConstraints.isCassMode()) {
                findProps.set(1003, 1);
                findProps.set(1046, false);
            } else if (usaConstraints.getUseExpandedSearch()) {
                findProps.set(1003, 2);

                if (usaConstraints.getPreferZipMatchOverCity()) {
                    findProps.set(1047, true);
                }
            } else {
                if (usaConstraints.getSearchLevel() == USA_IConstraints.InternalSearchLevel.SEARCH_LEVEL_FINANCE_AREA) {
                    findProps.set(1003, 1);
                } else {
                    findProps.set(1003, 0);
                }

                if (usaConstraints.getPreferZipMatchOverCity()) {
                    findProps.set(1047, true);
                }

                // military addresses without postal fallback
                if (!usaConstraints.isFallbackToPostal()) {
                    final USA_ParsedAddress addr = (USA_ParsedAddress)
                            iconstraints.getHandler().getParsedAddress();
                    // Military addresses (AE, AP, AA, or parsed as military) get property 1014 set
                    // to false when there is no postal fallback.
                    if (addr != null && ((addr.isMilitary()) ||
                                "AE".equalsIgnoreCase(addr.getAreaName1()) ||
                                "AP".equalsIgnoreCase(addr.getAreaName1()) ||
                                "AA".equalsIgnoreCase(addr.getAreaName1()))) {

                        findProps.set(1014, false);                        
                    }
                }
            }
            findProps.set(1032, usaConstraints.getExpandedSearchLimitToState());
            // The radius is converted from miles to feet. For example, 25 miles gives 132000.
            findProps.set(1031, usaConstraints.getExpandedSearchRadiusInMiles() * 5280);

            findProps.set(1033, usaConstraints.isDpvMode());
            findProps.set(1041, usaConstraints.getUseAddressPointInterpolation());

            findProps.set(1035, usaConstraints.getUseLACSLink());
            findProps.set(1044, usaConstraints.getUseSuiteLink());

            findProps.set(1002, usaConstraints.getUseWideSearch());
            
        } else {
            findProps.set(1018, 7);
        }

        // Postal mode is applied last, so it overrides the values set earlier for 1000 and 1001.
        if (m_geocodingMode == POSTAL_GEOCODING) {
            findProps.set(1000, false);            
            findProps.set(1001, true);
        }
    }

    /** 
     * \brief Executes a standardization with the standardize geocoder of the Handler.
     * 
     * @param iconstraints the constraints containing the information to standardize
     *
     * @return the GeocodeResult of the standardization
     */
    public GeocodeResult standardize(IConstraints iconstraints) throws MapMarkerInternalException {
        MMJLog.getLog().info("Standardize, GeocoderType=standardize");
        if (iconstraints.getHandler() == null) {
            prepareAndParse(5, iconstraints);
        }

        if (!iconstraints.getHandler().isStandardizeSupported()) {
            throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
        }       

        GeocodeResult res = null;

        IStandardizeGeocoder istandardizegeocoder = iconstraints.getHandler().getStandardizeGeocoder();
        if (iconstraints.getHandler().getParsedAddressArray() == null) {
            prepareAndParse(5, iconstraints);
        }        

        if (istandardizegeocoder == null) {
            throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
        }

        res = istandardizegeocoder.standardize(iconstraints);

        final List matches = iconstraints.getHandler().getMatchResults();

        // Only a single standardized match is copied into matchList.
        if (matches.size() == 1) {
            final ICandidate icand = (ICandidate) matches.get(0);

            final CandidateAddress cand = icand.toCandidateAddress(iconstraints.getHandler().getParsedAddress(), iconstraints);

            // need to convert matchresults.
            final USA_UserCandidateAddress usaCand = new USA_UserCandidateAddress(cand);
            matchList = new ArrayList<USA_UserCandidateAddress>(1);
            matchList.add(usaCand);
        }
        
        return res;
    }

    /**
     * Do a postal lookup.
     * If no last line was given but the zip code is longer than 8 characters,
     * the zip code is used as last line.
     *  
     * @param iconstraints the constraints containing the address to geocode
     * @return GeocodeResult which represents the results of the postal search
     */
    public GeocodeResult geocodePostal(IConstraints iconstraints) 
        throws MapMarkerInternalException, MMInternalFatalException {
        USA_GeocodeResult theResult;
        GeoStanHolder gsHolder = null;
        try {
            gsHolder = m_gsPool.takeGeoStanHolder();
            
            if (iconstraints != null && iconstraints.getHandler() != null) {
                final String zipcode = iconstraints.getHandler().getInputAddress().getPostCode1();
                final String lastline = iconstraints.getHandler().getInputAddress().getPostAddress();
                // A zip longer than 8 characters with no last line is moved into the last line,
                // and both postal codes are cleared.
                if (StringUtilities.isEmpty(lastline) && !StringUtilities.isEmpty(zipcode) && (zipcode.length() > 8)) {
                    iconstraints.getHandler().getInputAddress().setPostAddress(zipcode);
                    iconstraints.getHandler().getInputAddress().setPostCode1("");
                    iconstraints.getHandler().getInputAddress().setPostCode2("");
                } 
            }
            
            if (iconstraints.getHandler() == null) {
                prepareAndParse(1, iconstraints);
            }
            theResult = attemptPostalGeocode(gsHolder, iconstraints);
        } finally {
            if (gsHolder != null) {
                m_gsPool.putGeoStanHolder(gsHolder);
            }
        }
        return theResult;
    }

    /**
     * Given a postal or ZIP+4 match, sets the match flags of the candidate
     * by comparing it with the input address.
     * 
     * @param iconstraints the constraints holding the input address
     * @param usaCandidateAddress the candidate whose match flags are set
     */
    private void SetPostalReturns(final IConstraints iconstraints,
            final USA_UserCandidateAddress usaCandidateAddress) {
        final Address theAddress = iconstraints.getHandler().getInputAddress();

        final String cityName = theAddress.getAreaName3();
        final String stateName = theAddress.getAreaName1();
        final String zipCode = theAddress.getPostCode1();
        final String zip4 = theAddress.getPostCode2();
        
        if ((cityName != null) 
                && cityName.equalsIgnoreCase(usaCandidateAddress.getCity())) {
            usaCandidateAddress.setAreaName3Matched();
        }

        if ((stateName != null)
                && stateName.equalsIgnoreCase(usaCandidateAddress.getState())) {
            usaCandidateAddress.setAreaName1Matched();
        }

        if ((zipCode != null)
                && zipCode.equalsIgnoreCase(usaCandidateAddress.getPostCode1())) {
            usaCandidateAddress.setPostalCode1Matched();
        }

        if ((zip4 != null)
                && zip4.equalsIgnoreCase(usaCandidateAddress.getPostCode2())) {
            usaCandidateAddress.setPostalCode2Matched();
        }        
        
        usaCandidateAddress.setCountryMatched();
    }
    
    public GeocodeResult browse(IConstraints iconstraints) 
            throws MapMarkerInternalException, MMInternalFatalException {
    	USA_GeocodeResult theResult;
        GeoStanHolder gsHolder = null;
        try {
        gsHolder = m_gsPool.takeGeoStanHolder();
    	if ((iconstraints.getHandler() == null) || (iconstraints.getHandler().getParsedAddressArray() == null)) {
    		prepareAndParse(6, iconstraints);
    	}
    	if (!iconstraints.getHandler().isBrowseSupported()) {
    		throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
    	}
    	
    	matchList = new ArrayList<USA_UserCandidateAddress>();
    	matchCount = 0;
    	gsHolder.getGeoStan().clear();

    	final Address theAddress = iconstraints.getHandler().getParsedAddress();
    	final String addrLine = theAddress.getMainAddress();
    	final String firmName = theAddress.getPlaceName();
    	final String cityName = theAddress.getAreaName3();
    	final String stateName = theAddress.getAreaName1();
    	final String zipCode = theAddress.getPostCode1();
    	
    	short option = -1;
    	String locale = null;
    	int rc = 0;
    	if (zipCode != null && zipCode.length() > 0) {
    		// Browse option 16 searches by zip and 32 searches by city and state. Bit 0x200
    		// selects a firm browse, and rc 1 means the inputs were not sufficient.
    		option = 16;
    		locale = zipCode;
    	} else if ((cityName != null) && (cityName.length() > 0) && (stateName != null) && (stateName.length() > 0)) {
    		option = 32;
    		locale = cityName + ", " + stateName;
    	} else {
    		rc = 1;
    	}
    	
    	String matchTarget = null;
    	if ((addrLine != null) && (addrLine.length() > 0)) {
    		matchTarget = addrLine;
    	} else if ((firmName != null) && (firmName.length() > 0)) {
    		matchTarget = firmName;
    		option |= 0x200;
    	} else {
    		rc = 1;
    	}
    	
    	if ((matchTarget != null) && (rc == 0)) {
    		if ((option & 0x200) == 512) {
    			rc = browseGeoStanFirms(iconstraints, option, locale, matchTarget, gsHolder);
    		} else {
    			rc = browseGeoStanStreets(iconstraints, option, locale, matchTarget, gsHolder);
    		}    			
    	} 
    	
		theResult = new USA_GeocodeResult();
		// Every browse result counts as close, and the match is unique only when exactly one was
		// found.
		theResult.setNumberCandidates(matchCount);
		theResult.setNumberCloseCandidates(matchCount);
		theResult.setDataLicensed(true);
		theResult.setGeoStanMatchCode(GeoStanMatchCode);
		theResult.setGeoStanResultCode(rc);
		theResult.setUniqueMatchFound(matchCount == 1);
    	
		iconstraints.getHandler().setMatchResults(matchList);
		iconstraints.getHandler().setGeocodeResult(theResult);    	
        } finally {
            if (gsHolder != null) {
                m_gsPool.putGeoStanHolder(gsHolder);
            }
        }
        return theResult;
    }

    /**
     * \brief Executes custom geocoding with the custom geocoder of the Handler.
     * The GeoStanHolder is passed to the custom geocoder as custom object
     * of the constraints.
     * 
     * @param geocoderType the geocoding type
     * @param iconstraints the constraints object describing the address
     * 
     * @throws MapMarkerInternalException if geocoding fails for any reason
     * 
     * @return an object implementing the GeocodeResult interface
     */

    public GeocodeResult geocodeCustom(int geocoderType, IConstraints iconstraints) throws MapMarkerInternalException
    {
        GeoStanHolder gsHolder = null;
        try {
            gsHolder = m_gsPool.takeGeoStanHolder();
            
        if (iconstraints.getHandler() == null) {
            prepareAndParse(geocoderType, iconstraints);
        }
        
        if (!iconstraints.getHandler().isGeocodeCustomSupported()) {
        	throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
        }    	
    	
        ICustomGeocoder cg = iconstraints.getHandler().getCustomGeocoder();
        final GeocodeResult theResult;
        try {
            // The holder is handed to the custom geocoder under this key and removed again, even
            // if the geocoder throws.
            iconstraints.setCustomObject("KEY_GEOSTAN_HOLDER_FOR_CUST_GEO", gsHolder);              
            theResult = cg.geocodeCustom(geocoderType, iconstraints);
        } finally {
            iconstraints.removeCustomObject("KEY_GEOSTAN_HOLDER_FOR_CUST_GEO");
        }
        
        int numClose = 0;
        final List cands = iconstraints.getHandler().getMatchResults();
        if (cands != null) {
        	matchList = new ArrayList<USA_UserCandidateAddress>();
        	matchList.addAll(cands);
        	// count the leading close candidates
        	for (int cc=0; cc<cands.size(); cc++) {
        		final CandidateAddress checkClose = (CandidateAddress)cands.get(cc);
        		if (checkClose.isCloseMatch()) {
        			numClose++;
        		} else {
        			break;
        		}
        	}
        }
        theResult.setNumberCloseCandidates(numClose);
        theResult.setUniqueMatchFound(false);
        return theResult;
        } finally {
            if (gsHolder != null) {
                m_gsPool.putGeoStanHolder(gsHolder);
            }            
        }        
	}

    /**
     * \brief Geocode the passed in constraints against geographic centroids.
     * If any parsing needs to be done, it will be done.
     * 
     * @param iconstraints The information in these constraints is what will be used
     * to do the geocoding.
     * @return the USA_GeocodeResult object that represents the results of doing
     * this Geographic only geocode.
     * @throws MapMarkerInternalException if anything goes wrong while doing the geocode
     * @throws MMInternalFatalException if a fatal error occurred during the geocode.
     */
    
    public GeocodeResult geocodeGeographic(IConstraints iconstraints) 
            throws MapMarkerInternalException, MMInternalFatalException {
        GeocodeResult theResult = null;
        GeoStanHolder gsHolder = null;
        matchList = new ArrayList<USA_UserCandidateAddress>(); 
        try {
        gsHolder = m_gsPool.takeGeoStanHolder();
        
        if (iconstraints.getHandler() == null) {
            prepareAndParse(4, iconstraints);
        }
        
        if (!iconstraints.getHandler().isGeocodeGeographicSupported()) {
            throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
        }
        
        theResult = getGeographicCentroids(gsHolder, iconstraints);
        
        iconstraints.getHandler().setMatchResults(matchList);
        iconstraints.getHandler().setGeocodeResult(theResult);
        
        } finally {
            if (gsHolder != null) {
                m_gsPool.putGeoStanHolder(gsHolder);
            }
        }        
        return theResult;
    }
    
    /**
     * \brief Find geographic only matches for the passed in Constraints object.
     * If only close candidates are to be returned, the search stops at the
     * first candidate that is not a close match.
     *  
     * @param gsHolder The GeoStanHolder that is holding the needed Centrus
     * data to do the geocode query.
     * @param iconstraints The Constraints object that is containing
     * the information that is needed to do the geocode
     * 
     * @return The USA_GeocodeResult that is the result of trying to find a geographic only
     * geocode.
     */
    
    public USA_GeocodeResult getGeographicCentroids(GeoStanHolder gsHolder, IConstraints iconstraints) {
        USA_GeocodeResult theResult = new USA_GeocodeResult();
    	final boolean bReturnCloseOnly = iconstraints.isReturnCloseCandidatesOnly();
    	int totalCandidates = 0;
    	int totalCloseCandidates = 0;
        matchCount = 0; // if we were unsuccessful this will remain at zero
        final GeoStan gsHandle = gsHolder.getGeoStan();
        final Address theAddress = iconstraints.getHandler().getParsedAddress();
        final GeographicIteratorEx geoIter = gsHandle.createGeographicIteratorEx(theAddress.getAreaName3(),
        		theAddress.getAreaName2(), theAddress.getAreaName1(), 23L);
        GeographicQueryEx aGeoQuery = null;
        USA_UserCandidateAddress usaCand = null;
        int bestRank = 100;
        while (geoIter.hasNext()) {
        	aGeoQuery = (GeographicQueryEx)geoIter.next();
        	usaCand = new USA_UserCandidateAddress();
        	populateGeographicCandFromGeoStanMatch(theAddress, usaCand, aGeoQuery, iconstraints, bestRank);
        	// bestRank is set from the first candidate with a numeric rank and is not changed
        	// after that. 100 means none has been seen yet.
        	if (bestRank == 100) {
        		final String rankStr = usaCand.getGeographicRank();
        		if (rankStr != null && rankStr.length() > 0) {
        			try {
						final int test = Integer.parseInt(rankStr);
						if (test < bestRank) {
							bestRank = test;
						}
					} catch (NumberFormatException e) {
						// ignore this case
					}
        		}
        	}
        	// With "return close only", the first non-close candidate ends the iteration.
        	if (bReturnCloseOnly && (!usaCand.isCloseMatch())) {
        		break;
        	}
            matchList.add(usaCand);
            matchCount++;
            totalCandidates++;
            if (usaCand.isCloseMatch()) {
            	totalCloseCandidates++;
            }
        }
        
        theResult.setUniqueMatchFound(matchCount == 1);
        final int max = iconstraints.getMaxCandidates();
        // matchCount is capped at the maximum, but the candidate totals set below keep the full
        // count.
        if ((max != -1) && (max < matchCount)) {
            matchCount = (short) max;
        }
        theResult.setNumberCandidates(totalCandidates);
        theResult.setNumberCloseCandidates(totalCloseCandidates);    
        return theResult;
    }

    private void setGeographicCandidateMatchFlags(
			final USA_UserCandidateAddress candidate, 
			final Address parsedInput) {

        if (testMatchedGeographic(parsedInput.getAreaName4(), candidate.getAreaName4())) {
            candidate.setAreaName4Matched();
        }

        if (testMatchedGeographic(parsedInput.getAreaName3(), candidate.getAreaName3())) {
            candidate.setAreaName3Matched();
        }

        if (testMatchedGeographic(parsedInput.getAreaName2(), candidate.getAreaName2())) {
            candidate.setAreaName2Matched();
        }

        if (testMatchedGeographic(parsedInput.getAreaName1(), candidate.getAreaName1())) {
            candidate.setAreaName1Matched();
        }
        
        candidate.setCountryMatched();
    }
    
    /**
     * Tests whether a geographic candidate value matches the parsed input.
     *
     * @param parsedInput the parsed input value
     * @param candidate the candidate value
     * @return true if there is no input value or the values are equal ignoring case
     */
    private boolean testMatchedGeographic(String parsedInput, String candidate) {
    	// Unlike testMatched, a missing input counts as matched, but a missing candidate value
    	// against a given input does not.
    	return (parsedInput == null
                || (candidate != null
                && (candidate.equalsIgnoreCase(parsedInput))));
    }
    
 
    /**
     * \brief Returns the candidate at index <code>candidateIndex</code> of the list of candidates generated in the <code>geocode</code> method.
     * 
     * @param candidateIndex the index of the candidate within the list of candidates
     * @param iconstraints the current constraints
     *
     * @throws MapMarkerInternalException if there is a MapMarker error within this method
     *
     * @return the CandidateAddress at index <code>candidateIndex</code>, or null if there is none
     */
    public CandidateAddress getIndexedCandidate(int candidateIndex, IConstraints iconstraints) throws MapMarkerInternalException {
        final IConstraints iconstraints1 = convertConstraints(iconstraints);
        final int candidateNumber = candidateIndex + 1;
        int candidateCount = iconstraints1.getHandler().getGeocodeResult().getNumberCandidates();

        if (candidateNumber > candidateCount || candidateIndex >= matchList.size()) {
            return null;
        }

        CandidateAddress cand = (CandidateAddress) matchList.get(candidateIndex);

        final String georesult = cand.getAdditionalFieldForKey("RESULT_CODE");
        // A candidate whose RESULT_CODE starts with "S" and that has no ranges at all, under
        // unlimited ranges, is geocoded again. The candidate is then read from the rebuilt list.
        final boolean bStreetCandidate = georesult != null
                && georesult.startsWith("S");

        // street candidates without ranges are geocoded again
        if (bStreetCandidate && iconstraints1.getMaxRanges() < 0 
                && cand.getNumberOfCandidateRanges() == 0 
                && cand.getNumberOfCandidateRangesFound() == 0) {
            try {
                if (iconstraints.getHandler().getParsedAddressArray() == null) {
                    prepareAndParse(0, iconstraints);
                }
                
                geocode(iconstraints1);
                candidateCount = iconstraints1.getHandler().getGeocodeResult().getNumberCandidates();
                if (candidateNumber <= candidateCount && candidateIndex < matchList.size()) {
                    cand = (CandidateAddress) matchList.get(candidateIndex);
                    return cand;
                }
                return null;
            } catch (MMInternalFatalException ex) {
                throw new MMGeneralGeocoderException(ex.getErrorCode(), ex);
            }
        }

        return cand;
    }
    
    /**
     * \brief Checks whether the current match has centerline data, when a centerline offset may apply.
     * 
     * @return true if address has center-line data available
     */
    private boolean doesCandidateHaveCenterlineData(GeoStanHolder gsHolder, IConstraints iconstraints) throws FatalEngineImplementationException {
        if (gsHolder.isPointDataAvailable()
                && iconstraints.getDictionaryUsage() != DictionaryUsagePreference.UD_ONLY) {
            // The centerline offset can apply because of the holder's default (not -1) or the
            // constraints' own offset.
            boolean bCenterlineMightApply = false;

            if (gsHolder.getCenterlineOffset() != -1) {
                bCenterlineMightApply = true;
            } else {
                bCenterlineMightApply = false;
            }

            if (bCenterlineMightApply || iconstraints.getUseCenterlineOffset()) {
                try {
                    // A non-empty value for data id 517 in the centerline data means centerline
                    // data exists for this match.
                    final String val = gsHolder.getGeoStan().getCenterlineData(517);
                    return !StringUtilities.isEmpty(val);
                } catch (GeoStanException ex) {
                    MMJLog.getLog().error(loggingMessageBundle.getString(String.valueOf(5508)), ex);
                    throw new FatalEngineImplementationException(5508, ex);
                }
            }
        }
        return false;
    }
    
    /**
     * \brief Gets USA_GeoStan data
     * 
     * This method will return the correct data from the appropriate repository,
     * dependent on the value of index or gsStreet.
     * <p><ul>    
     *   <li>if <code>gsStreet!=null</code> use data from gsStreet</li>
     *   <li>if <code>index&lt;0</code>, get data through the GeoStan object, from the centerline data if it might apply</li>
     *   <li>otherwise use the multiple match data at <code>index</code></li>
     * </ul></p>
     *
     * @param DataID the GeoStan data identifier 
     * @param index the index value. set to -1 if unused
     * @param gsStreet street data, may be null 
     *
     * @throws MMInternalFatalException if there is a fatal error in executing the
     * function
     *
     * @return The String for the field data
     */
    private String GetGeoStanData(int DataID, short index, 
        Street gsStreet, GeoStanHolder gsHolder, boolean bCenterlineMightApply) throws MMInternalFatalException {
        String retVal = null;

        try {
            if (gsStreet != null) {
                retVal = gsStreet.getData(DataID);
            } else {
                if (index < 0) {
                    // Only the data ids in keysUsedForCenterlineData are read from centerline
                    // data. All other ids come from the normal match.
                    if (bCenterlineMightApply && keysUsedForCenterlineData.contains(DataID)) {
                        retVal = gsHolder.getGeoStan().getCenterlineData(DataID);
                    } else {
                        retVal = gsHolder.getGeoStan().getData(DataID);
                    }
                } else {
                    // A non-negative index reads entry number index of the multiple-match list.
                    retVal = gsHolder.getGeoStan().getMultipleData(DataID, index);
                }
            }
        } catch (GeoStanException ex) {
        	MMJLog.getLog().error(loggingMessageBundle.getString(String.valueOf(5508)), ex);
        	throw new FatalEngineImplementationException(5508, ex);        	
        }

        return retVal;
    }
    
    /**
     * \brief Copies the GeoStan data of a match into the USA_UserCandidateAddress and sets its match flags.
     * 
     * @param usaCand The USA_UserCandidateAddress that this method is populating with data from GeoStan
     * @param iconstraints The Constraints being used to geocode
     * @param index Index of the multiple match, -1 for the current match
     * @param gsStreet Used to gather information from a street iterator
     * @param overRideCloseMatchStatus true if the candidate is never to be flagged as close match
     * @param gsHolder Contains the GeoStan object and other data that is necessary to 
     * access the GeoStan methods in the Centrus libraries
     */
    private void populateCandFromGeoStanMatch(USA_UserCandidateAddress usaCand,
            IConstraints iconstraints, short index, Street gsStreet,
            boolean overRideCloseMatchStatus, GeoStanHolder gsHolder) throws MMInternalFatalException {
        boolean addressRangeMatch = false;
        boolean bIsIntersection = false;
        String temp = null;
        String streetName = null;
        
        // do we need to deal with this right now?
        boolean bCenterlineMightApply = gsStreet == null && index < 0 && doesCandidateHaveCenterlineData(gsHolder, iconstraints);
        final HashMap map = usaCand.getAdditionalFields();
        
        usaCand.setLocationPrecision(0);

        temp = GetGeoStanData(571, index,
                gsStreet, gsHolder, bCenterlineMightApply);
        if (temp != null && temp.length() > 0) {
            // convert back to external space now    
            int externalIdx = gsHolder.convertFromInternalToExternalDictionaryIndex(Integer.parseInt(temp));        
            usaCand.setConfiguredDictionaryNumber(externalIdx+1);
        }        
        
        temp = GetGeoStanData(59, index,
                gsStreet, gsHolder, bCenterlineMightApply);
        usaCand.setPlaceName(temp);

        temp = GetGeoStanData(17, index,
                gsStreet, gsHolder, bCenterlineMightApply);
        // A match code starting with 'X' or 'Y' is treated as an intersection. In that case only
        // the full address line is stored, and centerline data is not used.
        if (!StringUtilities.isEmpty(temp) && (temp.charAt(0) == 'X' || temp.charAt(0) == 'Y')) {
            bIsIntersection = true;
        }
        
        if (bIsIntersection) {
            // force against centerline being used here
            bCenterlineMightApply = false;
            temp = GetGeoStanData(1, index,
                    gsStreet, gsHolder, bCenterlineMightApply);
            addValueIfExists(map, "GEOSTAN_ADDRESS_LINE1", temp);
            usaCand.setFormattedStreetAddress(temp);
            usaCand.setMainAddress(temp);
            usaCand.addKeyValueToAdditionalFields(CandidateAddress.INTERSECTION_OUTPUT_STRING, temp);
        } else {
            
            streetName = GetGeoStanData(20, index,
                    gsStreet, gsHolder, bCenterlineMightApply);

            usaCand.setMainAddress(streetName);
            
            final String predir = GetGeoStanData(24, index,
                    gsStreet, gsHolder, bCenterlineMightApply);
            usaCand.setPreDirectional(predir);

            final String houseNum = GetGeoStanData(9, index,
                    gsStreet, gsHolder, bCenterlineMightApply);

            final String houseNumber2 = GetGeoStanData(566,
                    index, gsStreet, gsHolder, bCenterlineMightApply);

            final StringBuffer formattedHouseNum = new StringBuffer(houseNum);
            // A non-empty second house number means the match is a range, stored as "low-high",
            // for example "100-198". Delivery fields are cleared further down for ranges.
            if (houseNumber2.length() > 0) {
                //We have an address range
                // format the houseNumber the way we want it for output
                addressRangeMatch = true;
                formattedHouseNum.append("-");
                formattedHouseNum.append(houseNumber2);
            }
            usaCand.setAddressNumber(formattedHouseNum.toString());

            final String type = GetGeoStanData(27, index,
                    gsStreet, gsHolder, bCenterlineMightApply);
            usaCand.setPostThoroughfareType(type);

            final String postdir = GetGeoStanData(22, index,
                    gsStreet, gsHolder, bCenterlineMightApply);
            usaCand.setPostDirectional(postdir);

            temp = GetGeoStanData(30, index,
                    gsStreet, gsHolder, bCenterlineMightApply);
            usaCand.setUnitType(temp);
            
            temp = GetGeoStanData(29, index,
                    gsStreet, gsHolder, bCenterlineMightApply);
            usaCand.setUnitValue(temp);          

            temp = GetGeoStanData(1, index,
                    gsStreet, gsHolder, bCenterlineMightApply);
            
            // GeoStan's own formatted line is used only for the current match, and only when it is
            // not empty. Otherwise the line is built from its parts, each separated by one space.
            if ((index == -1) && (temp.length() != 0)) {
                addValueIfExists(map, "GEOSTAN_ADDRESS_LINE1", temp);
                usaCand.setFormattedStreetAddress(temp);
            } else {
                // build the address line from its parts
                boolean fix = false;
                final StringBuffer addressLine = new StringBuffer();
                if ((type.length() == 0) && (predir.length() == 0)
                        && (postdir.length() == 0) && (formattedHouseNum.length() != 0)) {
                    // A street named "PO BOX" with a number but no type or directionals is written
                    // as "PO BOX <number>".
                    if (POBOX.equals(streetName)) {
                        fix = true;
                    }
                }
                
                if (fix) {          
                    addressLine.append(POBOX);
                    addressLine.append(' ');
                    addressLine.append(formattedHouseNum);
                } else {                
                    addressLine.append(formattedHouseNum);
                    if ((predir.length() > 0) && (addressLine.length() > 0)) {
                        addressLine.append(' ');
                    }
                    addressLine.append(predir);
                    if ((streetName.length() > 0) && (addressLine.length() > 0)) {
                        addressLine.append(' ');
                    }
                    addressLine.append(streetName);
                    if ((type.length() > 0) && (addressLine.length() > 0)) {
                        addressLine.append(' ');
                    }
    
                    addressLine.append(type);
                    if ((postdir.length() > 0) && (addressLine.length() > 0)) {
                        addressLine.append(' ');
                    }
                    addressLine.append(postdir);
                }
                usaCand.setFormattedStreetAddress(addressLine.toString());
            }

            temp = GetGeoStanData(85, index,
                    gsStreet, gsHolder, bCenterlineMightApply);
            usaCand.setGenericField1(temp);
        }
 
        // these are set for intersections too
        setCommonCandidateInformation(usaCand, iconstraints, index, gsHolder, gsStreet,
                bCenterlineMightApply);
        
        temp = GetGeoStanData(19, index, gsStreet, gsHolder,
                bCenterlineMightApply);
        // With centerline data, a 10-character result code gets 'C' written at position 1.
        if (bCenterlineMightApply && temp != null && temp.length() == 10) {
            final StringBuilder sb = new StringBuilder(temp);
            sb.setCharAt(1, 'C');
            temp = sb.toString();
        }
        usaCand.setGeoResult(temp);

        temp = GetGeoStanData(2, index,
            gsStreet, gsHolder, bCenterlineMightApply);

        // If the first census field is empty, data id 64 is used instead.
        if (isNullOrEmpty(temp)) {
            temp = GetGeoStanData(64, index,
                    gsStreet, gsHolder, bCenterlineMightApply);
        }
        usaCand.setCensusBlock(temp);
        
        temp = GetGeoStanData(10, index,
                gsStreet, gsHolder, bCenterlineMightApply);
        usaCand.setLastLine(removeMultiSpaces(temp));      
        
        temp = GetGeoStanData(62, index,
            gsStreet, gsHolder, bCenterlineMightApply);
        usaCand.setUrbanization(temp);

        temp = GetGeoStanData(88, index, gsStreet, gsHolder, bCenterlineMightApply);
        usaCand.setPMBDesignator(temp);
        
        temp = GetGeoStanData(89, index, gsStreet, gsHolder, bCenterlineMightApply);
        usaCand.setPMBRange(temp);
                
        if (!addressRangeMatch) {
            temp = GetGeoStanData(84, index,
                    gsStreet, gsHolder, bCenterlineMightApply);
            addValueIfExists(map, "GEOSTAN_MAIL_STOP", temp);

            temp = GetGeoStanData(3,
                    index, gsStreet, gsHolder, bCenterlineMightApply);
            usaCand.setCarrierRoute(temp);

            temp = GetGeoStanData(4, index,
                    gsStreet, gsHolder, bCenterlineMightApply);
            usaCand.setCheckDigit(temp);
            
            temp = GetGeoStanData(7,
                    index, gsStreet, gsHolder, bCenterlineMightApply);
            usaCand.setDeliveryPoint(temp);

            temp = GetGeoStanData(57, index,
                    gsStreet, gsHolder, bCenterlineMightApply);
            usaCand.setRecordType(temp);
        } else {
            map.remove("GEOSTAN_MAIL_STOP");
            usaCand.setCarrierRoute("");
            usaCand.setCheckDigit("");
            usaCand.setDeliveryPoint("");
            usaCand.setRecordType("");
        }

        temp = GetGeoStanData(516, index,
                gsStreet, gsHolder, false);
        if (!StringUtilities.isEmpty(temp)) {
            usaCand.getAdditionalFields().put("EWSFLAG", temp);
        }

        temp = GetGeoStanData(529, index, gsStreet, gsHolder, bCenterlineMightApply);
        usaCand.setDpvCmra(temp);

        temp = GetGeoStanData(528, index, gsStreet, gsHolder, bCenterlineMightApply);
        usaCand.setDpvConf(temp);
        
        temp = GetGeoStanData(530, index, gsStreet, gsHolder, bCenterlineMightApply);
        usaCand.setDpvFp(temp);
        
        // A DPV value of "Y" writes the false-positive file. If the detail's FILLER is "Y", or
        // reading the detail fails, a global termination flag is set on GeoStanHolder.
        if ((temp != null) && "Y".equalsIgnoreCase(temp)) {
            try {
                final FalsePositiveDetail detail = gsHolder.getGeoStan().getDpvFalsePosDetail();
                if ((detail != null) && "Y".equalsIgnoreCase(detail.FILLER)) {
                    GeoStanHolder.setDpvFalsePositiveTermination();
                }
                gsHolder.writeDPVFalsePosFile(); 
            } catch (GeoStanException e) {
                GeoStanHolder.setDpvFalsePositiveTermination();  
            }
        }

        temp = GetGeoStanData(531, index, gsStreet, gsHolder, bCenterlineMightApply);
        usaCand.setDpvFootnote1(temp);
 
        temp = GetGeoStanData(532, index, gsStreet, gsHolder, bCenterlineMightApply);
        usaCand.setDpvFootnote2(temp);
        
        temp = GetGeoStanData(533, index, gsStreet, gsHolder, bCenterlineMightApply);
        usaCand.setDpvFootnote3(temp);

        temp = GetGeoStanData(76, index, gsStreet, gsHolder, bCenterlineMightApply);
        usaCand.setLACS(temp);

        temp = GetGeoStanData(538, index, gsStreet, gsHolder, bCenterlineMightApply);
        usaCand.setLACSLinkIndicator(temp);
        
        // The LACSLink indicator "F" follows the same pattern, using the LACS false-positive
        // detail.
        if ((temp != null) && "F".equalsIgnoreCase(temp)) {
            try {
                final FalsePositiveDetail detail = gsHolder.getGeoStan().getLACSFalsePosDetail();
                if ((detail != null) && "Y".equalsIgnoreCase(detail.FILLER)) {
                    GeoStanHolder.setLACSFalsePositiveTermination();
                }
                gsHolder.writeLACSFalsePosFile();
            } catch (GeoStanException e) {
                GeoStanHolder.setLACSFalsePositiveTermination();  
            }
        } 
        temp = GetGeoStanData(539, index, gsStreet, gsHolder, bCenterlineMightApply);
        usaCand.setLACSLinkResultCode(temp);

        usaCand.setShortCityName(GetGeoStanData(555, index, gsStreet, gsHolder, bCenterlineMightApply));
        usaCand.setShortAddressLine(GetGeoStanData(557, index, gsStreet, gsHolder, bCenterlineMightApply));
        usaCand.setDpvVacant(GetGeoStanData(569, index, gsStreet, gsHolder, bCenterlineMightApply));
        usaCand.setDpvNoStat(GetGeoStanData(570, index, gsStreet, gsHolder, bCenterlineMightApply));
        
        usaCand.setSuitelinkRetcode(GetGeoStanData(568, index, gsStreet, gsHolder, bCenterlineMightApply));
        usaCand.setHiRiseDefaultFlag(GetGeoStanData(98, index, gsStreet, gsHolder, bCenterlineMightApply));
        usaCand.setRuralRouteDefaultFlag(GetGeoStanData(99, index, gsStreet, gsHolder, bCenterlineMightApply));
        usaCand.setDefaultFlag(GetGeoStanData(100, index, gsStreet, gsHolder, bCenterlineMightApply));
        
        if (gsHolder.getReturnExtendedData()) {
            getExtendedFields(usaCand, index, gsStreet, gsHolder, bCenterlineMightApply);
        }       

        SetReturns(iconstraints, usaCand);

        temp = GetGeoStanData(567, index, gsStreet, gsHolder, bCenterlineMightApply);
        Address inputAddress = null;
        final boolean bMustMatchInput = iconstraints.isMustMatchInput() || "ExactMode".equalsIgnoreCase(iconstraints.getMatchMode());
        if (bMustMatchInput) {
            inputAddress = iconstraints.getHandler().getParsedAddress();
        }
        // Closeness starts from GeoStan's flag (data id 567 equals "T"). Each must-match rule
        // below can only clear it.
        boolean bClose = temp.equalsIgnoreCase("T");
        
        // A street-level or range-level match (E?29, E030, or a code starting with "H") is not
        // close if the input contained a house number.
        if ((bClose)
                && (bMustMatchInput || iconstraints.isMustMatchAddressNumber())
                && (GeoStanMatchCode.matches("E[0-9A-F]29")
                    || GeoStanMatchCode.equalsIgnoreCase("E030")
                    || GeoStanMatchCode.startsWith("H"))) {
            // a street or range match is not close when an address number was given
            if (inputAddress == null) {
                inputAddress = iconstraints.getHandler().getParsedAddress();
            }
            if (inputAddress != null && inputAddress.getAddressNumber() != null) {
                bClose = false;
            }               
        }

        // Each area rule is skipped when the input field is empty. When the parsed input could not
        // be read (inputAddress null), the rule does apply.
        if ((bClose)
                && (bMustMatchInput || iconstraints.isMustMatchArea4())
                && !usaCand.doesAreaName4Match()
                && ((inputAddress == null)
                    || !isNullOrEmpty(inputAddress.getAreaName4()))) {
            bClose = false;
        }               

        if ((bClose)
                && (bMustMatchInput || iconstraints.isMustMatchArea3())
                && !usaCand.doesAreaName3Match()
                && ((inputAddress == null)
                    || !isNullOrEmpty(inputAddress.getAreaName3()))) {
            bClose = false;
        }

        if ((bClose)
                && (bMustMatchInput || iconstraints.isMustMatchArea2())
                && !usaCand.doesAreaName2Match()
                && ((inputAddress == null)
                    || !isNullOrEmpty(inputAddress.getAreaName2()))) {
            bClose = false;
        }

        if ((bClose)
                && (bMustMatchInput || iconstraints.isMustMatchArea1())
                && !usaCand.doesAreaName1Match()
                && ((inputAddress == null)
                    || !isNullOrEmpty(inputAddress.getAreaName1()))) {
            bClose = false;
        }            
        
        if ((bClose)
                && (bMustMatchInput || iconstraints.isMustMatchPostalCode())) {
            if (!usaCand.doesPostalCode1Match()
                    && ((inputAddress == null)
                        || !isNullOrEmpty(inputAddress.getPostCode1()))) {
                bClose = false;
            }
            
            // ZIP+4 is only enforced in must-match-input or exact mode, not by the postal-code
            // flag alone.
            if ((bClose && bMustMatchInput)
                    && !usaCand.doesPostalCode2Match()
                    && ((inputAddress == null)
                        || !isNullOrEmpty(inputAddress.getPostCode2()))) {
                bClose = false;
            }   
        }

        if ((bClose)
                && (bMustMatchInput || iconstraints.isMustMatchMainAddress())) {
            if (!usaCand.doesStreetNameMatch()
                    && ((inputAddress == null)
                        || !isNullOrEmpty(inputAddress.getMainAddress()))) {
                bClose = false;
            }            

            if ((bClose) &&
                    !usaCand.doesPreDirectionalMatch()
                    && ((inputAddress == null)
                        || !isNullOrEmpty(inputAddress.getPreDirectional()))) {                
                bClose = false;
            }

            if ((bClose) &&
                !usaCand.doesPostDirectionalMatch()
                && ((inputAddress == null)
                    || !isNullOrEmpty(inputAddress.getPostDirectional()))) {
                bClose = false;                                 
            }            
            
            if ((bClose)
                    && !usaCand.doesThoroughfareTypeMatch()
                    && ((inputAddress == null)
                        || !isNullOrEmpty(inputAddress.getPreThoroughfareType())
                        || !isNullOrEmpty(inputAddress.getPostThoroughfareType()))) {
                bClose = false;                 
            }
            
            if ((bClose) && (inputAddress == null)) {
                inputAddress = iconstraints.getHandler().getParsedAddress();                
            }
            // Beyond the match-code flags, the directionals must be equal as text, with null and
            // empty treated as equal.
            if ((bClose) && !stringsMatch(inputAddress.getPreDirectional(), usaCand.getPreDirectional())) {
                bClose = false;
            } 
            if ((bClose) && !stringsMatch(inputAddress.getPostDirectional(), usaCand.getPostDirectional())) {
                bClose = false;
            }            
        }

        if (bClose && !overRideCloseMatchStatus) {
            usaCand.setCloseMatch();
        }

        // add the best range and unit for the current place level match
        if (!m_bSegmentMatch && ((gsStreet == null) && !bIsIntersection)) {
            try {
                if (index == -1) {
                    AddBestRangeAndUnitToCandidate(iconstraints, usaCand, gsHolder);
                    
                    usaCand.setNumberOfReturnableRanges(usaCand.getNumberOfCandidateRangesFound());
                }
            } catch (GeoStanException ex) {
            	MMJLog.getLog().error(loggingMessageBundle.getString(String.valueOf(5511)), ex);
                throw new FatalEngineImplementationException(5511, ex);            	
            }
        }
    }

    private void setCommonCandidateInformation(final USA_UserCandidateAddress usaCand,
            IConstraints iconstraints, short index, GeoStanHolder gsHolder, Street gsStreet, 
            final boolean bCenterlineMightApply) throws MMInternalFatalException {
        String temp = GetGeoStanData(5, index, gsStreet, gsHolder, bCenterlineMightApply);
        usaCand.setCity(temp);

        temp = GetGeoStanData(26, index, gsStreet, gsHolder, bCenterlineMightApply);
        usaCand.setState(temp);

        temp = GetGeoStanData(31, index, gsStreet, gsHolder, bCenterlineMightApply);
        usaCand.setPostCode1(temp);

        final String zip4 = GetGeoStanData(32, index,
                   gsStreet, gsHolder, bCenterlineMightApply);
        usaCand.setPostCode2(zip4);
        
        final String slat = GetGeoStanData(11, index, 
            gsStreet, gsHolder, bCenterlineMightApply);
        final String slon = GetGeoStanData(15, index,
            gsStreet, gsHolder, bCenterlineMightApply);

        double dlat = 0.0f;
        if (slat.length() > 0) {
        	// GeoStan returns coordinates as integers in millionths of a degree. For example,
        	// "40712800" gives 40.7128. An empty string leaves the coordinate at 0.
        	dlat = Double.parseDouble(slat)/1e6;
        }
        double dlon = 0.0;
        if (slon.length() > 0) {
        	dlon = Double.parseDouble(slon)/1e6;
        }
        
        // DirectPosition takes x then y, so longitude is passed before latitude.
        DirectPosition pnt = new DirectPosition(dlon, dlat); 
        usaCand.setLocation(pnt);
        
        final String coordstr = CoordSysUtilities.getSRSName(iconstraints.getClientCoordinateSystemObject());
        usaCand.setCoordSysString(coordstr);
        
        // For EPSG:4326 and EPSG:4269 the point is kept as returned. Any other client system gets
        // a transformed point.
        if (!"epsg:4326".equalsIgnoreCase(coordstr) && !"epsg:4269".equalsIgnoreCase(coordstr)) {
            DirectPosition point = CoordConvertor.transformPointFromWGS84(iconstraints.getClientCoordinateSystemObject(), pnt);
            usaCand.setLocation(point);
        }
        
        final HashMap map = usaCand.getAdditionalFields();
        temp = GetGeoStanData(64, index, gsStreet, gsHolder, bCenterlineMightApply);
        addValueIfExists(map, "GEOSTAN_COUNTY_CODE", temp);

        temp = GetGeoStanData(65, index, gsStreet, gsHolder, bCenterlineMightApply);
        usaCand.setAreaName2(temp);

        temp = GetGeoStanData(518, index, gsStreet, gsHolder, bCenterlineMightApply);
        addValueIfExists(map, "GEOSTAN_BLOCK_SUFFIX", temp);

        temp = GetGeoStanData(517, index, gsStreet, gsHolder, bCenterlineMightApply);
        if (temp.length() != 0) {
            usaCand.getAdditionalFields().put("SEGMENT_ID", temp);
        }
            
        String MatchCode = GetGeoStanData(17, index, gsStreet, gsHolder, bCenterlineMightApply);
        usaCand.setMatchCode(MatchCode);  
        
        if (!isNullOrEmpty(MatchCode)) {
            usaCand.getAdditionalFields().put("USA_MATCH_CODE", MatchCode);
            usaCand.getAdditionalFields().put("GEOSTAN_MATCH_CODE", MatchCode);
        }
        
        String locCode = GetGeoStanData(14, index, gsStreet,
                    gsHolder, bCenterlineMightApply);
        usaCand.setLocationCode(locCode);        
        if (!isNullOrEmpty(locCode)) {
            usaCand.getAdditionalFields().put("USA_LOCATION_CODE", locCode);
            usaCand.getAdditionalFields().put("GEOSTAN_LOCATION_CODE", locCode);
        }
        usaCand.setDBType(GetGeoStanData(540, index, gsStreet, gsHolder, bCenterlineMightApply));
    }       
    
    private boolean isNullOrEmpty(String test) {
        return (test == null || test.length() == 0); 
    }

    private void populatePostalCandFromGeoStanMatch(USA_UserCandidateAddress usaCand,
         IConstraints iconstraints, int candidateIndex, Street gsStreet, GeoStanHolder gsHolder) throws MMInternalFatalException {

        short index = (short) candidateIndex;
        
        boolean bCenterlineMightApply = false;

        setCommonCandidateInformation(usaCand, iconstraints, index, gsHolder, gsStreet, bCenterlineMightApply);

        String census = GetGeoStanData(2, index,
                gsStreet, gsHolder, bCenterlineMightApply);
        String zip4 = "";
                
        // ZIP+4 is only read when the census field is longer than 11 characters.
        if (census.length() > 11) {
            zip4 = GetGeoStanData(32, index,
                    gsStreet, gsHolder, bCenterlineMightApply);
        }
        
        usaCand.setPostCode2(zip4);
        String mmResultCode = GetGeoStanData(19, index, gsStreet, gsHolder, bCenterlineMightApply);
        String MatchCode = GetGeoStanData(17, index, gsStreet, gsHolder, bCenterlineMightApply);
        
        // A match code of "Z" alone or "Z" plus one hex digit becomes result code Z3 when ZIP+4 is
        // known, otherwise Z1.
        if (MatchCode.matches("Z[0-9A-F]?")) {
            if (zip4.length() > 0) {
                mmResultCode = "Z3";
            } else {
                mmResultCode = "Z1";
            }            
        }
        usaCand.setGeoResult(mmResultCode);
        
        // Without ZIP+4, only the first 5 characters of the census code are kept.
        if (zip4.length() == 0 && census.length() > 5) {
            usaCand.setCensusBlock(census.substring(0, 5));
        } else {
            usaCand.setCensusBlock(census);
        }        
        // Postal candidates are always marked close. SetPostalReturns, which runs later, only sets
        // flags.
        usaCand.setCloseMatch();
    }
    
    private void populateGeographicCandFromGeoStanMatch(Address inputAddress, 
    		USA_UserCandidateAddress usaCand, GeographicQueryEx aGeoQuery, IConstraints iconstraints, int bestRank) {
    	usaCand.setCity(aGeoQuery.outCity);
    	String s = null;
    	s = aGeoQuery.outCounty;
    	if (s != null) {
    			s=s.toUpperCase();
    	}
    	usaCand.setCounty(s);
    		usaCand.setState(aGeoQuery.outState);
    		String slat = aGeoQuery.outLat;
    		String slon = aGeoQuery.outLong;
    		double dlat = 0.0f;
    		if (slat.length() > 0) {
    			dlat = Double.parseDouble(slat)/1e6;
    		}
    		double dlon = 0.0;
    		if (slon.length() > 0) {
    			dlon = Double.parseDouble(slon)/1e6;
    		}
        usaCand.setLocation(new DirectPosition(dlon, dlat));
        
        final String coordstr = CoordSysUtilities.getSRSName(iconstraints.getClientCoordinateSystemObject());
        usaCand.setCoordSysString(coordstr);
        
        if (!"epsg:4326".equalsIgnoreCase(coordstr) && !"epsg:4269".equalsIgnoreCase(coordstr)) {
            DirectPosition point = CoordConvertor.transformPointFromWGS84(iconstraints.getClientCoordinateSystemObject(), usaCand.getLocationPoint());
            usaCand.setLocation(point);
        }
    		
        usaCand.addKeyValueToAdditionalFields("GEOGRAPHIC_RANK", aGeoQuery.outRank);
        final HashMap map = usaCand.getAdditionalFields();

        usaCand.setGeoResult(aGeoQuery.outResultCode);
        addValueIfExists(map, "USA_MATCH_CODE", aGeoQuery.outResultCode);
        addValueIfExists(map, "USA_LOCATION_CODE", aGeoQuery.outLocCode);
        addValueIfExists(map, "GEOSTAN_MATCH_CODE", aGeoQuery.outResultCode);
        addValueIfExists(map, "GEOSTAN_LOCATION_CODE", aGeoQuery.outLocCode);
                
        usaCand.setCensusBlock(aGeoQuery.outFipsCode);
        
        setGeographicCandidateMatchFlags(usaCand, inputAddress);
                    
        boolean bClose = aGeoQuery.outClose;
        final boolean bMustMatchInput = iconstraints.isMustMatchInput()
            || "ExactMode".equalsIgnoreCase(iconstraints.getMatchMode());
            
        if ((bClose)
                && (bMustMatchInput || iconstraints.isMustMatchArea4())
                && !usaCand.doesAreaName4Match()
                && ((inputAddress == null)
                    || !isNullOrEmpty(inputAddress.getAreaName4()))) {
            bClose = false;
        }               

        if ((bClose)
            && (bMustMatchInput || iconstraints.isMustMatchArea3())
            && !usaCand.doesAreaName3Match()
            && ((inputAddress == null)
                || !isNullOrEmpty(inputAddress.getAreaName3()))) {
            bClose = false;
        }

        if ((bClose)
            && (bMustMatchInput || iconstraints.isMustMatchArea2())
            && !usaCand.doesAreaName2Match()
            && ((inputAddress == null)
                || !isNullOrEmpty(inputAddress.getAreaName2()))) {
            bClose = false;
        }

        if ((bClose)
            && (bMustMatchInput || iconstraints.isMustMatchArea1())
            && !usaCand.doesAreaName1Match()
            && ((inputAddress == null)
                || !isNullOrEmpty(inputAddress.getAreaName1()))) {
            bClose = false;
        }               
        
        if (bClose) {
            final String temp = usaCand.getGeographicRank();
            if (temp != null && temp.length() > 0) {
                try {
                    final int test = Integer.parseInt(temp);
                    // A close geographic candidate whose rank number is greater than the best rank
                    // so far loses close status. A rank that cannot be parsed is ignored.
                    if (test > bestRank) {
                        // not as good a match as the best rank so far
                        bClose = false;
                    }
                } catch (NumberFormatException e) {
                    // not a real rank
                }
            }
        }

        if (bClose) {
        	usaCand.setCloseMatch();
        }
    }
    
	private void getExtendedFields(USA_UserCandidateAddress cand, short index,
                                   Street gsStreet, GeoStanHolder gsHolder, boolean bCenterlineMightApply)
                                   throws MMInternalFatalException {
	    final HashMap map = cand.getAdditionalFields();
	    
        cand.setShortStreetName(GetGeoStanData(558,
            index, gsStreet, gsHolder, bCenterlineMightApply));
        cand.setShortStreetType(GetGeoStanData(561,
            index, gsStreet, gsHolder, bCenterlineMightApply));
        cand.setShortPreDir(GetGeoStanData(559, index,
                gsStreet, gsHolder, bCenterlineMightApply));
        cand.setShortPostDir(GetGeoStanData(560,
            index, gsStreet, gsHolder, bCenterlineMightApply));
        
        addValueIfExists(map, "GEOSTAN_CITY_CODE", GetGeoStanData(
            63, index, gsStreet, gsHolder, bCenterlineMightApply));
	    addValueIfExists(map, "GEOSTAN_PREFERRED_CITY_NAME", GetGeoStanData(
                514, index, gsStreet, gsHolder, bCenterlineMightApply));
	    addValueIfExists(map, "GEOSTAN_SEGMENT_DIRECTION", GetGeoStanData(
	        44, index, gsStreet, gsHolder, bCenterlineMightApply));
	    addValueIfExists(map, "GEOSTAN_STREET_SIDE", GetGeoStanData(
	        39, index, gsStreet, gsHolder, bCenterlineMightApply));
	    addValueIfExists(map, "GEOSTAN_POINT_ID", GetGeoStanData(
	        541, index, gsStreet, gsHolder, bCenterlineMightApply));
	    addValueIfExists(map, "GEOSTAN_DATA_TYPE", GetGeoStanData(
	        540, index, gsStreet, gsHolder, bCenterlineMightApply));    
	    addValueIfExists(map, "GEOSTAN_BLOCK_SUFFIX", GetGeoStanData(
                518, index, gsStreet, gsHolder, bCenterlineMightApply));  
	    addValueIfExists(map, "USA_LOCATION_CODE", GetGeoStanData(
                14, index, gsStreet, gsHolder, bCenterlineMightApply));  
	    addValueIfExists(map, "GEOSTAN_COUNTY_CODE", GetGeoStanData(
            64, index, gsStreet, gsHolder, bCenterlineMightApply));
	    
	    //CBSA fields
	    addValueIfExists(map, "GEOSTAN_MSA_NUMBER", GetGeoStanData(
                52, index, gsStreet, gsHolder, bCenterlineMightApply));
	    addValueIfExists(map, "GEOSTAN_MSA_NAME", GetGeoStanData(
                47, index, gsStreet, gsHolder, bCenterlineMightApply));
	    addValueIfExists(map, "GEOSTAN_CMSA_NUMBER", GetGeoStanData(
                53, index, gsStreet, gsHolder, bCenterlineMightApply));
	    addValueIfExists(map, "GEOSTAN_CMSA_NAME", GetGeoStanData(
                48, index, gsStreet, gsHolder, bCenterlineMightApply));
	    addValueIfExists(map, "GEOSTAN_CBSA_NUMBER", GetGeoStanData(
                521, index, gsStreet, gsHolder, bCenterlineMightApply));
	    addValueIfExists(map, "GEOSTAN_CBSA_NAME", GetGeoStanData(
                522, index, gsStreet, gsHolder, bCenterlineMightApply));
	    addValueIfExists(map, "GEOSTAN_CBSA_DIVISION", GetGeoStanData(
                525, index, gsStreet, gsHolder, bCenterlineMightApply));
	    addValueIfExists(map, "GEOSTAN_CBSA_DIVISION_NAME", GetGeoStanData(
                526, index, gsStreet, gsHolder, bCenterlineMightApply));
	    addValueIfExists(map, "GEOSTAN_CSA_NUMBER", GetGeoStanData(
                523, index, gsStreet, gsHolder, bCenterlineMightApply));
	    addValueIfExists(map, "GEOSTAN_CSA_NAME", GetGeoStanData(
                524, index, gsStreet, gsHolder, bCenterlineMightApply));
	    addValueIfExists(map, "GEOSTAN_METRO_FLAG", GetGeoStanData(
                527, index, gsStreet, gsHolder, bCenterlineMightApply));
	    
	    addValueIfExists(map, "GEOSTAN_MCD_NAME", GetGeoStanData(
                548, index, gsStreet, gsHolder, bCenterlineMightApply));
	    addValueIfExists(map, "GEOSTAN_MCD_NUMBER", GetGeoStanData(
                549, index, gsStreet, gsHolder, bCenterlineMightApply));
	    
	    addValueIfExists(map, "GEOSTAN_APN_ID", GetGeoStanData(
                551, index, gsStreet, gsHolder, bCenterlineMightApply));

	    addValueIfExists(map, "GEOSTAN_PARCEL_CENTROID_ELEVATION", GetGeoStanData(
	            552, index, gsStreet, gsHolder, bCenterlineMightApply));
	    addValueIfExists(map, "GEOSTAN_LOT_NUMBER", GetGeoStanData(
                75, index, gsStreet, gsHolder, bCenterlineMightApply));
	    addValueIfExists(map, "GEOSTAN_LOT_CODE", GetGeoStanData(
                74, index, gsStreet, gsHolder, bCenterlineMightApply));
	    
	    addValueIfExists(map, "GEOSTAN_ALIAS_TYPE", GetGeoStanData(
	            67, index, gsStreet, gsHolder, bCenterlineMightApply));
	    addValueIfExists(map, "GEOSTAN_NEAREST_DISTANCE", GetGeoStanData(
                544, index, gsStreet, gsHolder, bCenterlineMightApply));
	    addValueIfExists(map, "GEOSTAN_PERCENT_GEOCODE", GetGeoStanData(
                545, index, gsStreet, gsHolder, bCenterlineMightApply));

	    addValueIfExists(map,
	        "GEOSTAN_AUX_USER_DATA", GetGeoStanData(
	        547, index, gsStreet, gsHolder, bCenterlineMightApply));
    }

    private void addValueIfExists(final HashMap map,
            String key, String value) {
        // Empty or null values remove the key, so stale values from an earlier fill do not remain.
        if ((value != null) && (value.length() != 0)) {
            map.put(key, value);
        } else {
            map.remove(key);
        } 
    }
    
   
    /**
     * \brief Reinterpolates the candidate at index <code>i</code> for the given range.
     * 
     * @param i The zero-based index of the candidate
     * @param candidaterange The range to interpolate on
     * @param iconstraints The current constraints
     * 
     * @return The reinterpolated CandidateAddress, or null if there is no candidate at the index
     */
    public CandidateAddress getIndexedCoords(int i, CandidateRange candidaterange, IConstraints iconstraints) throws MapMarkerInternalException {
       
        IConstraints iconstraints1 = convertConstraints(iconstraints);
        
        if (i >= iconstraints1.getHandler().getGeocodeResult().getNumberCandidates()) {
            return null;
        }
        
        final InternalCandidateAddress internalcandidateaddress = (InternalCandidateAddress) iconstraints1.getHandler().getMatchResults().get(i);
        return internalcandidateaddress.reinterpolate(
            iconstraints1.getHandler().getParsedAddress(), candidaterange, iconstraints1);             
    }

    /**
     * \brief Returns the error bundle which has been set by setErrorBundle()
     * 
     * @return the <code>ResourceBundle</code> used for error messages
     */
    public ResourceBundle getErrorBundle() {
        return errorMessageBundle;
    }
    
    /**
     * \brief Returns the name of the <code>ResourceBundle</code> file containing local strings.
     * 
     * @return The name of the <code>ResourceBundle</code> file containing local strings
     */
    public String getLocalStrings() {
        return localStrings;
    }

    /**
     * \brief Sets the name of the <code>ResourceBundle</code> file containing local strings.
     * 
     * @param localStrings The name of the <code>ResourceBundle</code> file containing local strings
     */
    public void setLocalStrings(String localStrings) {
        // localStrings is static, so this changes the value for every instance.
        USA_GeoStan.localStrings = localStrings;
    }

    /**
     * \brief Converts the given constraints to the local constraints of the handler.
     * 
     * @return The converted IConstraints
     */
    public IConstraints convertConstraints(IConstraints iconstraints) {
        return myhandler.getLocalConstraintsHelper().convertToLocalConstraints(
                iconstraints, myhandler);
    }

    /**
     * \brief Prepares this geocoder for geocoding by setting the Handler on the constraints
     * and parsing its input address with the parse handler.
     *  
     * @param geocoderActionType the geocoder action type.
     * @param iconstraints the constraints holding the address to parse.
     *   
     * @throws MapMarkerInternalException
     */

    public void prepareAndParse(int geocoderActionType, IConstraints iconstraints) throws MapMarkerInternalException {
        iconstraints.setHandler(this.myhandler);
        iconstraints.getHandler().getParseHandler().getParsedAddresses(iconstraints.getHandler().getInputAddress(), iconstraints);        
    }

    /**
     * \brief Return geographic information about the countries supported by this geocoder.
     * 
     * @return An object implementing ICountryGeographyInfo.
     */
    public ICountryGeographyInfo getCountryGeographyInfo() {
        GeoStanHolder gsHolder = null;
        try {
            gsHolder = m_gsPool.takeGeoStanHolder(); 
        return gsHolder.getCountryGeographyInfo();
        } finally {
            if (gsHolder != null) {
                m_gsPool.putGeoStanHolder(gsHolder);
            }            
        }    
    }

    /**
     * \brief Returns the GeoStan match code of the last lookup.
     *
     * @return the GeoStan Match Code of the last geocode
     */
    public String getGeoStanMatchCode() {
        return GeoStanMatchCode;
    }
  
    /**
     * \brief Converts a value of a particular offset unit to a value in feet that is expected by GeoStan.
     * Valid units are:
     * <ul> 
     *   <li>m, meters</li>
     *   <li>cm, centimeters</li>
     *   <li>mm, millimeters</li>
     *   <li>km, kilometers</li>
     *   <li>mi, miles</li>
     *   <li>yd, yards</li>
     *   <li>in, inches</li>
     *   <li>ft, feet</li>
     * </ul>
     *
     * Any other unit is logged as invalid and zero is returned.
     *
     * @param value the value to be converted
     * @param MMUnitType the MapMarker unit type
     * 
     * @return a value in feet
     */
    private int ConvertOffset(double value, String MMUnitType) {
        // Values are converted to whole feet and rounded half up. For example, 10 m gives 32.808
        // and rounds to 33; 30 in gives 2.5 and rounds to 3. An unknown unit returns 0, and a null
        // unit throws a NullPointerException.
        if (MMUnitType.equals("ft")) {
            return (int) Math.round(value);
        } else if (MMUnitType.equals("m")) {
            return (int) Math.round(value * 3.2808399);
        } else if (MMUnitType.equals("in")) {
            return (int) Math.round(value / 12.0);
        } else if (MMUnitType.equals("yd")) {
            return (int) Math.round(value * 3.0);
        } else if (MMUnitType.equals("mi")) {
            return (int) Math.round(value * 5280.0);
        } else if (MMUnitType.equals("mm")) {
            return (int) Math.round(value * 0.0032808399);
        } else if (MMUnitType.equals("cm")) {
            return (int) Math.round(value * 0.032808399);
        } else if (MMUnitType.equals("km")) {
            return (int) Math.round(value * 3280.8399);
        } else {
        	String msg = loggingMessageBundle.getString(String.valueOf(5503));
        	MMJLog.getLog().warn(MessageFormat.format(msg, new Object[] { MMUnitType } ));
            return 0;
        }
    }    
    
    /**
     * \brief Add the best range and the best unit of the current GeoStan match
     * to the candidate.
     * The first range of the match is added, and its unit if it has one.
     * 
     * @param iconstraints The Constraints object that limits the number of ranges and units.
     * @param cand The USA_UserCandidateAddress that this method is adding 
     * the data to.
     * @param gsHolder The gsHolder object that contains the GeoStan object.
     * 
     * @throws GeoStanException if there is a problem getting data from GeoStan
     * in this method.
     */
    private void AddBestRangeAndUnitToCandidate(IConstraints iconstraints,
            USA_UserCandidateAddress cand, GeoStanHolder gsHolder) throws GeoStanException {
        
        if (iconstraints.getMaxRanges() == 0) {
            return;
        }
        
        Range gsRange = null;
        
        try {
            // Only range 0 is used. An IllegalArgumentException means there is no range data, and
            // the candidate then keeps just its point.
            gsRange = gsHolder.getGeoStan().getRange((short) 0);
        } catch (IllegalArgumentException iae) {
            // no range data, just return with the single point.
        }  
        
        if (gsRange == null) {
            return;
        }

        USA_UserCandidateRange range = new USA_UserCandidateRange();
        populateRangeFromGeoStanRange(range, gsRange, gsHolder);
        cand.addCandidateRange(range); 

        if (iconstraints.getMaxRangeUnits() == 0) {
            return;
        }
        
        String type = gsRange.getData(30);
        String hi = gsRange.getData(36);
        String lo = gsRange.getData(37);

        // A unit is added only if the range has a unit type or a unit number.
        if (((type.length() + hi.length() + lo.length()) == 0)) {
            return;
        }
        USA_UserCandidateRangeUnit unit = new USA_UserCandidateRangeUnit();
        populateUnitFromGeoStanRange(unit, gsRange);
        range.addRangeUnit(unit);
    }
    
    /**
     * \brief Retrieves all the available ranges and units of the streets
     * that match the street of the candidate in the candidate's zip code,
     * and adds them to the candidate.
     * 
     * @param iconstraints The Constraints that represents the address to geocode.
     * @param usaCand The USA_UserCandidateAddress to which the GeoStan data is
     * to be placed.
     * @param result The USA_GeocodeResult of the geocode.
     * @param gsHolder The GeoStanHolder that contains the GeoStan object we need.
     * @return 0
     * 
     * @throws MMInternalFatalException if a problem is encountered while reading
     * data from GeoStan.
     */
    private int AddAdditionalCandidateRanges(IConstraints iconstraints,
            USA_UserCandidateAddress usaCand, USA_GeocodeResult result,
            GeoStanHolder gsHolder) throws MMInternalFatalException {
        
        // This clears the current GeoStan match, so any reads after this loop no longer refer to
        // it.
        gsHolder.getGeoStan().clear();
        short retVal = 0;
        try {
            // The search browses street ranges in the candidate's zip, using its street and house
            // number. Streets whose name, directionals or type differ are skipped.
            StreetIterator stIter = gsHolder.getGeoStan().createStreetIterator((short) 16,
                usaCand.getPostCode1(), usaCand.getMainAddress(), usaCand.getAddressNumber());
    
            while (stIter.hasNext()) {
                final Street gsStreet = (Street) stIter.next();
                if (!streetValuesMatch(usaCand, gsStreet)) {
                    continue;
                }
                
                populateRangesAndUnits(usaCand, gsStreet, iconstraints, gsHolder);
            }
        } catch (GeoStanException ex) {
        	MMJLog.getLog().error(loggingMessageBundle.getString(String.valueOf(5512)), ex);
            throw new FatalEngineImplementationException(5512, ex);        	
        }
        return retVal;
    }

    /**
	 * @param addr1 the address to compare
	 * @param gsStreet the GeoStan street to compare
     * @throws GeoStanException
	 * @return true if street name, directionals and street type match
	 */
	private boolean streetValuesMatch(Address addr1, Street gsStreet) throws GeoStanException {
	    if (!stringsMatch(addr1.getMainAddress(),
	            gsStreet.getData(20))) {
	            return false;
	        }

	    if (!stringsMatch(addr1.getPreDirectional(),
	            gsStreet.getData(24))) {
	            return false;
	        }

	    if (!stringsMatch(addr1.getPostDirectional(),
	            gsStreet.getData(22))) {
	            return false;
	        }

	    if (!stringsMatch(addr1.getPostThoroughfareType(),
	            gsStreet.getData(27))) {
	            return false;
	        }
	    
	    return true;
	}

	/**
	 * @param usaCand
	 * @param gsStreet
	 * @throws GeoStanException
	 */
	private void populateRangesAndUnits(USA_UserCandidateAddress usaCand,
	        Street gsStreet, IConstraints iconstraints, GeoStanHolder gsHolder) throws GeoStanException {
	
	    final int maxRanges = iconstraints.getMaxRanges();
	    if (maxRanges == 0) {
	        return;
	    }
	    
	    final int maxUnits = iconstraints.getMaxRangeUnits();
	    
	    // populate the temporary holders with ranges and ranges units
	    final SegmentIterator sgIter = gsStreet.createSegmentIterator();
	    
	    while (sgIter.hasNext()) {
	        /* SEGMENT_ID check -- if current SEGMENT_ID is different 
	        * from the one of the original match, we skip it
	        */
	        final Segment sg = (Segment) sgIter.next();
	        final String currentSegId = sg.getData(517);
	        // Segments with no id, or a candidate with no id, are kept as well as segments with an
	        // equal id.
	        if (currentSegId == null || currentSegId.length() == 0 || 
	            usaCand.getSegmentID() == null || currentSegId.equalsIgnoreCase(usaCand.getSegmentID())) {	        
	            final String candZip = usaCand.getPostCode1();
	            
	            final RangeIterator rgIter = sg.createRangeIterator();
	                    
	            while(rgIter.hasNext()) {
	                final Range gsRange = (Range) rgIter.next();

	                final USA_UserCandidateRange range = new USA_UserCandidateRange();
	                populateRangeFromGeoStanRange(range, gsRange, gsHolder);
	                
	                // Ranges outside the candidate's zip are skipped. A null zip on the range
	                // throws a NullPointerException.
	                if (!range.getPostalCode1().equals(candZip)) {
	                   // only ranges in the zip of the candidate
	                   continue;
	                }
	                
	                USA_UserCandidateRange currentRange = usaCand.findMatchingTempRange(range);
	                
	                if (currentRange == null) {
	                    usaCand.addTempRange(range);
	                    currentRange = range;
	                }
	                
	                // For a single-address range, a record with unit data adds a unit. A record
	                // without unit data goes to its own range if its firm differs from the current
	                // range's firm.
	                if (currentRange.getLowHouse().equalsIgnoreCase(currentRange.getHighHouse())) {
	                        // single address range, so add a unit
	                        String low = gsRange.getData(37);
	                        String hi = gsRange.getData(36);
	                        String type = gsRange.getData(30);
	    
	                        if ((hi.length() + low.length() + type.length()) > 0) {
	                            final USA_UserCandidateRangeUnit unit = new USA_UserCandidateRangeUnit();
	                            populateUnitFromGeoStanRange(unit, gsRange);
	                            currentRange.addTempUnit(unit);
	                            continue;
	                        } else {
	                            // without unit data the place name tells the records apart
	                            String firm = gsRange.getData(59);                        
	    
	                            if (range.getNumberOfCandidateRangeUnitsFound() == 0) {
	                                String curFirm = currentRange.getFirm();
	                                
	                                if (!stringsMatch(firm, curFirm)) {
	                                    // a different firm gets its own range
	                                   usaCand.addTempRange(range);
	                                   continue;                                    
	                                }
	                            }
	                            
	                            currentRange.setPlaceName(firm);
	                        }
	                }
	            }
	        }
	    }
	
	    Address input = iconstraints.getHandler().getParsedAddress();
	    ParsedNumber inputHouseNumber = null;
	    ParsedNumber inputUnitNumber = null;
	
	    if (input == null) {
	        try {
	            prepareAndParse(0, iconstraints);
	            input = iconstraints.getHandler().getParsedAddress();
	        } catch (MapMarkerInternalException e) {
		    }   
	    }
	    
	    if (input != null) {
	        inputHouseNumber = input.getParsedAddressNumber();
	        String uval = input.getUnitValue();
	        
	        if ((uval != null) && (uval.length() > 0)) {
	            inputUnitNumber = new ParsedNumber(uval);
	        }
	    }
	    
	    boolean bFirmOnly = false;
	    input = iconstraints.getHandler().getInputAddress();
	    String main = input.getMainAddress();    
	    if (main == null || main.length() == 0) {
	        bFirmOnly = true; 
	    }
	    
	    // Temporary ranges are reduced to the limits. The input house number and unit are passed
	    // along, and a missing main street marks a firm-only search.
	    usaCand.processTempRanges(inputHouseNumber, inputUnitNumber, maxRanges, maxUnits, bFirmOnly);
	}

	/**
	 * @param range
	 * @param gsRange
	 * @param gsHolder
	 * @throws GeoStanException
	 */
	private void populateRangeFromGeoStanRange(
	        final USA_UserCandidateRange range, Range gsRange, GeoStanHolder gsHolder) throws GeoStanException {
	    final String rangeParity = gsRange.getData(41);
	    range.setParity(rangeParity);
	    String temp = gsRange.getData(8);
	    // In classic numbering, an empty house number is stored as "0".
	    if (gsHolder.getClassicEmptyRangeNumbering()) {
	        range.setHighHouse(temp.length() == 0 ? "0" : temp);
	    } else {
	        range.setHighHouse(temp);
	    }
	    
	    temp = gsRange.getData(16);
	    if (gsHolder.getClassicEmptyRangeNumbering()) {
	        range.setLowHouse(temp.length() == 0 ? "0" : temp); 
	    } else {
	        range.setLowHouse(temp);
	    }
	    temp = gsRange.getData(3);
	    range.setCarrierRoute(temp);
	    
	    temp = gsRange.getData(40);
	
	    // The side letter and parity combine into an indicator. L with E, or R with O, gives 2; L
	    // with O, or R with E, gives 1; anything else gives 0.
	    if (temp.equalsIgnoreCase("L")) {
	          if (rangeParity.equalsIgnoreCase("E")) {
	              range.setLeftRightIndicator(2);
	          } else if (rangeParity.equalsIgnoreCase("O")) {
	              range.setLeftRightIndicator(1);
	          } else {
	              range.setLeftRightIndicator(0);
	          }
	    } else if (temp.equalsIgnoreCase("R")) {
	          if (rangeParity.equalsIgnoreCase("E")) {
	              range.setLeftRightIndicator(1);
	          } else if (rangeParity.equalsIgnoreCase("O")) {
	              range.setLeftRightIndicator(2);
	          } else {
	              range.setLeftRightIndicator(0);
	          }
	    } else { 
	            range.setLeftRightIndicator(0);
	    }
	    
	    temp = gsRange.getData(32);
	    // Without a single ZIP+4, equal low and high values are stored as one ZIP+4. Different
	    // values are kept as LOW ZIP4 and HIGH ZIP4 fields.
	    if (temp == null || temp.length() == 0) {
	        temp = gsRange.getData(45);
	        if ((stringsMatch(temp, gsRange.getData(46))) && (temp != null)) {
	            range.setPostalCode2(temp);
	        } else {
	            range.setAdditionalField("LOW ZIP4", temp);
	            temp = gsRange.getData(46);
	            range.setAdditionalField("HIGH ZIP4", temp);
	        }
	    } else {
	        range.setPostalCode2(temp);
	    }
	
	    temp = gsRange.getData(31);
	    range.setPostalCode1(temp);
	
	    temp = gsRange.getData(26);
	    range.setAreaName1(temp);
	    
	    temp = gsRange.getData(5);
	    range.setAreaName3(temp);
	    
	    temp = gsRange.getData(62);
	    if ((temp != null) && (temp.length() > 0)) {
	        range.setAreaName4(temp);
	    }
	    
	    temp = gsRange.getData(57);
	    range.setRecordType(temp);
	    
	    temp = gsRange.getData(59);
	    if ((temp != null) && (temp.length() > 0)) {
	        range.setPlaceName(temp);
	    }
	
	    // The census block comes from data id 42, or from 43 when 42 is empty.
	    temp = gsRange.getData(42);
	    if ((temp == null) || (temp.length() == 0)) {
	    	temp = gsRange.getData(43);
	    }
	    
	    range.setAdditionalField("CENSUS_BLOCK", temp);
	}
	
	/**
	 * @param unit
	 * @param gsRange
	 * @throws GeoStanException
	 */
	private void populateUnitFromGeoStanRange(
	        USA_UserCandidateRangeUnit unit, Range gsRange)
	        throws GeoStanException {
	    String temp = gsRange.getData(30);
	    unit.setUnitType(temp);
	    
	    temp = gsRange.getData(36);
	    unit.setHighUnitNumber(temp);
	    
	    temp = gsRange.getData(37);
	    unit.setLowUnitNumber(temp);  
	 
	    temp = gsRange.getData(59);
	    unit.setPlaceName(temp);
	    
	    temp = gsRange.getData(78);
	    if ((temp != null) && (temp.equalsIgnoreCase("A"))) {
	        unit.setAdditionalField("ALT_BASE", "ALT");
	    }
	    
	    temp = gsRange.getData(3);
	    unit.setAdditionalField("CARRIER_ROUTE", temp);
	    
	    temp = gsRange.getData(32);
	
	    if ((temp == null) || (temp.length() == 0)) {
	        temp = gsRange.getData(45);
	        if (stringsMatch(temp, gsRange.getData(46))) {
	            unit.setPostalCode2(temp);
	        } else {
	            unit.setAdditionalField("LOW ZIP4", temp);
	            temp = gsRange.getData(46);
	            unit.setAdditionalField("HIGH ZIP4", temp);
	        }
	    } else {
	        unit.setPostalCode2(temp);
	    }
	 
	    temp = gsRange.getData(57);
	    unit.setAdditionalField("REC_TYPE", temp);   
	 }
	 
    /**
     * \brief Tests whether two strings match ignoring case, null and empty being equal
     *
     * @param s1 A string to compare
     * @param s2 A string to compare
     * @return A boolean indicating whether s1 and s2 match or not
     */
    private boolean stringsMatch(String s1, String s2) {
        
        // Null and "" are treated as the same value. Two empty values match, while an empty value
        // against a non-empty one does not.
        if ((s1 == null) || (s1.length() == 0)) {
            return ((s2 == null) || (s2.length() == 0));
        }
        return ((s2 != null) && (s1.equalsIgnoreCase(s2)));
    }

    /**
     * \brief Replaces all sequences of multiple spaces in the given
     * string with a single space.
     * 
     * @param s The <code>String</code> to be cleaned.
     * @return The <code>String</code> with all multiple spaces removed.
     */
    private String removeMultiSpaces(final String s) {

        final StringBuffer result = new StringBuffer();

        char prevChar = '?';
        for (int x = 0; x < s.length(); x++) {
            // A space is dropped only when it follows another space. For example, "A  B" becomes
            // "A B". prevChar starts as '?', so a single leading space is kept.
            if (!((s.charAt(x) == ' ') && (prevChar == ' '))) {
                result.append(s.charAt(x));
            }
            prevChar = s.charAt(x);
        }

        return result.toString();
    }
        
    /**
     * \brief Returns <code>true</code> if the City matched according to the GeoStan 
     * match code, returns <code>false</code> otherwise
     * 
     * @param hex the character containing the match code of the candidate address
     * @return A boolean indicating whether or not there was a city match
     */
    private boolean doesGeoStanCityMatch(final char hex){
        boolean retVal;
        
        // Each match-code character is one hex digit, treated as a bit field. The city check fails
        // when the 2 bit is set, for example 'B' = 1011.
        switch(hex)
        {
        case '2':
        case '3':
        case '6':
        case '7':
        case 'A':
        case 'B':
        case 'E':
        case 'F':
            retVal = false;
            break;

        default:
            retVal = true;
            break;
        }
        return retVal;
    }
    
    /**
     * \brief Returns <code>true</code> if the State matched according to the GeoStan 
     * match code, returns <code>false</code> otherwise
     * 
     * @param hex the character containing the match code of the candidate address
     * @return A boolean indicating whether or not there was a state match
     */
    private boolean doesGeoStanStateMatch(final char hex){
        boolean retVal;
        
        // The state check fails when the 4 bit is set. For example, 'C' = 1100 fails and '3' =
        // 0011 passes.
        switch(hex)
        {
        case '4':
        case '5':
        case '6':
        case '7':
        case 'C':
        case 'D':
        case 'E':
        case 'F':
            retVal = false;
            break;

        default:
            retVal = true;
            break;
        }
        return retVal;       
    }
    /**
     * \brief Returns <code>true</code> if the ZIP matched according to the GeoStan 
     * match code, returns <code>false</code> otherwise
     * 
     * @param hex the character containing the match code of the candidate address
     * @return A boolean indicating whether or not there was a zip code match
     */
    private boolean doesGeoStanZipMatch(final char hex){
        boolean retVal;        
        
        // The zip check fails when the 1 bit is set, which means on every odd digit.
        switch(hex)
        {
        case '1':
        case '3':
        case '5':
        case '7':
        case '9':
        case 'B':
        case 'D':
        case 'F':
            retVal = false;
            break;

        default:
            retVal = true;
            break;
        }
        return retVal;
    }
    /**
     * \brief Returns <code>true</code> if the ZIP+4 matched according to the GeoStan 
     * match code, returns <code>false</code> otherwise
     * 
     * @param hex the character containing the match code of the candidate address
     * @return A boolean indicating whether or not there was a zip4 match
     */    
    private boolean doesGeoStanZip4Match(final char hex){
        boolean retVal;
        
        // The ZIP+4 check fails when the 8 bit is set, which covers digits 8 through F.
        switch(hex)
        {
        case '8':
        case '9':
        case 'A':
        case 'B':
        case 'C':
        case 'D':
        case 'E':
        case 'F':
            retVal = false;
            break;

        default:
            retVal = true;
            break;
        }
        return retVal;        
    }
    /**
     * \brief Returns <code>true</code> if the PreDirectional matched according to the GeoStan 
     * match code, returns <code>false</code> otherwise
     * 
     * @param hex the character containing the match code of the candidate address
     * @return A boolean indicating whether or not there was a pre directional match
     */
    private boolean doesGeoStanPredirMatch(final char hex){
        boolean retVal;
        
        // For the street character, the pre-directional check fails when the 2 bit is set. This
        // uses the same bit as the city check on the area character.
        switch(hex)
        {
        case '2':
        case '3':
        case '6':
        case '7':
        case 'A':
        case 'B':
        case 'E':
        case 'F':
            retVal = false;
            break;

        default:
            retVal = true;
            break;
        }
        return retVal;
    }
    
    /**
     * \brief Returns <code>true</code> if the PostDirectional matched according to the GeoStan 
     * match code, returns <code>false</code> otherwise
     * 
     * @param hex the character containing the match code of the candidate address 
     * @return A boolean indicating whether or not there was a post directional match
     */
    private boolean doesGeoStanPostdirMatch(final char hex){
        boolean retVal;

        // The post-directional check fails when the 4 bit is set.
        switch(hex)
        {
        case '4':
        case '5':
        case '6':
        case '7':
        case 'C':
        case 'D':
        case 'E':
        case 'F':
            retVal = false;
            break;

        default:
            retVal = true;
            break;
        }
        return retVal;
    }
    
    /**
     * \brief Returns <code>true</code> if the Thoroughfare Type matched according to the GeoStan 
     * match code, returns <code>false</code> otherwise
     * 
     * @param hex the character containing the match code of the candidate address
     * @return A boolean indicating whether or not there was a Thoroughfare type match
     */
    private boolean doesGeoStanTypeMatch(final char hex){
    	boolean retVal;
        
        // The thoroughfare type check fails when the 1 bit is set.
        switch(hex)
        {
        case '1':
        case '3':
        case '5':
        case '7':
        case '9':
        case 'B':
        case 'D':
        case 'F':
            retVal = false;
            break;

        default:
            retVal = true;
            break;
        }
        return retVal;
    }
    /**
     * \brief Returns <code>true</code> if the Main Address matched according to the GeoStan 
     * match code, returns <code>false</code> otherwise
     * 
     * @param hex the character containing the match code of the candidate address
     * @return A boolean indicating whether or not there was a main address match
     */
    private boolean doesGeoStanNameMatch(final char hex){
    	boolean retVal;
       
        // The street name check fails when the 8 bit is set.
        switch(hex)
        {
        case '8':
        case '9':
        case 'A':
        case 'B':
        case 'C':
        case 'D':
        case 'E':
        case 'F':
            retVal = false;
            break;

        default:
            retVal = true;
            break;
        }
        return retVal;
    }

    /** 
     * \brief Adds a USA_UserCandidateRangeUnit from the range when there is
     * a unit, otherwise copies the data of the range to the
     * USA_UserCandidateRange if it already has units.  
     * 
     * @param gsRange The Range from which we take units or range data
     * @param MMrange The USA_UserCandidateRange to which the unit or the range data is added
     * @param gsHolder The GeoStanHolder in use
     * @see USA_GeoStan#populateRangeFromGeoStanRange(USA_UserCandidateRange,Range,GeoStanHolder) populateRangeFromGeoStanRange(USA_UserCandidateRange,Range,GeoStanHolder)
     * @see USA_GeoStan#populateUnitFromGeoStanRange(USA_UserCandidateRangeUnit,Range) populateUnitFromGeoStanRange(USA_UserCandidateRangeUnit,Range)
    */
    private void addMMUnitOrCopyDefaultRange(Range gsRange, USA_UserCandidateRange MMrange, GeoStanHolder gsHolder) throws GeoStanException {
        final String lowUnit = gsRange.getData(37);
        String hiUnit = gsRange.getData(36);
        String unitType = gsRange.getData(30);
        // A unit is added for records with unit data. A record without unit data overwrites the
        // range's data only if the range already has units.
        if (hiUnit.length() + lowUnit.length() + unitType.length() > 0) {
            // the record has unit info, add it as a unit
            final USA_UserCandidateRangeUnit MMunit = new USA_UserCandidateRangeUnit();
            populateUnitFromGeoStanRange(MMunit, gsRange);
            MMrange.addRangeUnit(MMunit);
        } else {
            // no unit info, copy the record into the range if it already has units
            if (MMrange.getNumberOfCandidateRangeUnitsFound() > 0) {
                populateRangeFromGeoStanRange(MMrange, gsRange, gsHolder);
            }
        }
    }

    /**
     * \brief Returns <code>true</code> if the street fails the must match postal code or
     * must match city constraints for the browse locale.
     */
    private boolean filterMustMatchConstraints(IConstraints iconstraints, Street gsStreet, short option,
            String locale, GeoStanHolder gsHolder, boolean bCenterlineMightApply) throws MMInternalFatalException {
        // The must-match checks look at the option bits: 0x10 compares the street's zip with the
        // locale, and 0x20 compares its city.
        if (iconstraints.isMustMatchPostalCode() && (option & 0x10) == 16) {
            String gsZipcode = GetGeoStanData(31, (short) -1, gsStreet, gsHolder, bCenterlineMightApply);
            if (!gsZipcode.equalsIgnoreCase(locale)) {
                return true;
            }
        }
        if (iconstraints.isMustMatchArea3() && (option & 0x20) == 32) {
            String gsCity = GetGeoStanData(5, (short) -1, gsStreet, gsHolder, bCenterlineMightApply);
            if (!gsCity.equalsIgnoreCase(locale)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Builds the GeoStan search order string from the dictionary search order
     * of the constraints, or the default ordering if there is none.
     * @param gsHolder The GeoStanHolder that we are using
     * @param searchOrder The DictionarySearchOrder from a Constraints object
     * @param mmdPref The dictionary usage preference
     */
    private String generateInternalSearchOrder(GeoStanHolder gsHolder, 
            IDictionarySearchOrder searchOrder, DictionaryUsagePreference mmdPref) {
    	final StringBuffer buffer = new StringBuffer();
    	if (searchOrder != null) {
            final boolean bSkipUDs = mmdPref.equals(DictionaryUsagePreference.AD_ONLY);
            final boolean bSkipADs = mmdPref.equals(DictionaryUsagePreference.UD_ONLY);

            // Available dictionaries are sorted by their configured search order and then written
            // as internal paths. User dictionaries are skipped in AD_ONLY mode, and the others in
            // UD_ONLY mode.
            final SortedSet<OrderedPair<String>> pairs = new TreeSet<OrderedPair<String>>();
                
                for (int i = 1; i <= searchOrder.getDictionaryCount(); i++) {
                    final int dictOrder = searchOrder.getSearchOrderForDictionary(i);
                if (searchOrder.isDictionaryAvailableForSearch(i)) {
                    
                    if (!(bSkipUDs && searchOrder.isUserDictionary(i))
                            && !(bSkipADs && !searchOrder.isUserDictionary(i))) {
                        String internalIdx = gsHolder.convertFromExternalToInternalDictionaryIndex(i - 1);
                        pairs.add(new OrderedPair<String>(dictOrder, internalIdx));
                    }
                }
                }
                
            for (OrderedPair<String> op : pairs) {                    
                gsHolder.appendDictionaryPath(buffer, op.getObject());
            }                
    	    } else {
            buffer.append(gsHolder.getDefaultDictionaryOrderingString(mmdPref));
    	}
        // When no dictionary qualifies, Integer.MAX_VALUE is written as the order string in place
        // of an empty one.
        if (buffer.length() == 0) {
            // no dictionaries to search
            buffer.append(Integer.MAX_VALUE);
    	    }

    	return buffer.toString();
    }

    /**
     * \brief Try geographic fallback if possible
     * @param gsHolder
     * @param iconstraints
     * @return the result of geocoding at the city level if attempted, <code>null</code> if not
     */
    private USA_GeocodeResult attemptGeographicGeocode(final GeoStanHolder gsHolder,
            final IConstraints iconstraints) throws MMInternalFatalException {
        // invalidate the old match list, if any
        matchList.clear();
        final String matchCode = GetGeoStanData(17,
                (short) -1, null, gsHolder, false);
        // Geographic fallback runs only for match codes starting with "E" or "Z0". Otherwise null
        // is returned, and matchList has already been cleared.
        if (matchCode.startsWith("E") || matchCode.startsWith("Z0")) {
            final USA_GeocodeResult theResult = getGeographicCentroids(gsHolder, iconstraints);
            return theResult;
        }
        return null;
    }

    /**
     * \brief perform a zip-only search
     * @param gsHolder
     * @param iconstraints
     * @return postal geocode result
     * @throws MMInternalFatalException
     */
    private USA_GeocodeResult attemptPostalGeocode(final GeoStanHolder gsHolder,
            final IConstraints iconstraints)
            throws MMInternalFatalException {
        USA_GeocodeResult theResult;
        // Postal mode changes what SetGeoStanFindProps sets during LookupAddress. It is reset at
        // the end of this method.
        m_geocodingMode = POSTAL_GEOCODING;
        boolean bAlreadyZipOverCity = true;
        // The prefer-zip flag is turned on only for this lookup and then restored, so callers see
        // their own setting afterwards.
        if (iconstraints != null && iconstraints instanceof USA_Constraints) {
            bAlreadyZipOverCity = ((USA_Constraints) iconstraints).getPreferZipMatchOverCity();
            if (!bAlreadyZipOverCity) {
                ((USA_Constraints) iconstraints).setPreferZipMatchOverCity(true);
            }
        }

        int rc = LookupAddress(iconstraints, gsHolder);

        if (!bAlreadyZipOverCity) {
            ((USA_Constraints) iconstraints).setPreferZipMatchOverCity(false);
        }

        theResult = new USA_GeocodeResult();
        
            theResult.setUniqueMatchFound(false);
            theResult.setDataLicensed(true);
            int totalCandidates = 0;
            int totalCloseCandidates = 0;
            matchList = new ArrayList<USA_UserCandidateAddress>(1);
            if (rc == 0) {
                final USA_UserCandidateAddress usaCand = new USA_UserCandidateAddress();
                populatePostalCandFromGeoStanMatch(usaCand, iconstraints, -1, null, gsHolder);
                // a ZC5O location code is not returned
                if (!"ZC5O".equalsIgnoreCase(usaCand.getLocationCode())) {
                    SetPostalReturns(iconstraints, usaCand);
                    matchList.add(usaCand);
                    totalCandidates = 1;
                    if (usaCand.isCloseMatch()) {
                        totalCloseCandidates = 1;
                    }
                }
            }
            
            theResult.setNumberCandidates(totalCandidates);
            theResult.setNumberCloseCandidates(totalCloseCandidates);
    	    
            iconstraints.getHandler().setMatchResults(matchList);
            iconstraints.getHandler().setGeocodeResult(theResult);

            m_geocodingMode = STANDARD_GEOCODING;
        return theResult;
    }

    private void doDummyCandidate(USA_GeocodeResult result, GeoStanHolder gsHolder, IConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException {
        final USA_UserCandidateAddress usaCand = new USA_UserCandidateAddress();
        final int oldrange = constraints.getMaxRanges();
        // Max ranges is set to 0 so that no range lookup happens, and it is restored afterwards.
        // The candidate goes first in the list, with 0 close candidates.
        constraints.setMaxRanges(0);
        
        populateCandFromGeoStanMatch(usaCand, constraints, (short) -1, null, false, gsHolder);
        constraints.setMaxRanges(oldrange);                            
        result.setUniqueMatchFound(true);
        result.setDataLicensed(true);
        matchList.add(0, usaCand); // put first
        result.setNumberCandidates(1);
        result.setNumberCloseCandidates(0);
        constraints.getHandler().setMatchResults(matchList);
        constraints.getHandler().setGeocodeResult(result);
    }
    
    private void populateEWSDummyCand(USA_UserCandidateAddress usaCand, IConstraints iconstraints,
            short index, Street gsStreet, GeoStanHolder gsHolder) throws MMInternalFatalException {
        // only the simple fields are set for an EWS record
        final HashMap map = usaCand.getAdditionalFields();
        usaCand.setLocationPrecision(0);

        String temp = GetGeoStanData(59, index, gsStreet, gsHolder, false);
        usaCand.setPlaceName(temp);

        temp = GetGeoStanData(1, index, gsStreet, gsHolder, false);
        usaCand.setFormattedStreetAddress(temp);
        
        temp = GetGeoStanData(5, index, gsStreet, gsHolder, false);
        usaCand.setCity(temp);

        temp = GetGeoStanData(555, index, gsStreet, gsHolder, false);
        usaCand.setShortCityName(temp);
        
        temp = GetGeoStanData(26, index, gsStreet, gsHolder, false);
        usaCand.setState(temp);

        temp = GetGeoStanData(31, index, gsStreet, gsHolder, false);
        usaCand.setZipcode(temp);
        temp = GetGeoStanData(32, index, gsStreet, gsHolder, false);
        usaCand.setZip4(temp);

        temp = GetGeoStanData(1, index, gsStreet, gsHolder, false);
               
        if ((index == -1) && (temp.length() != 0)) {
               usaCand.setFormattedStreetAddress(temp);
        } 
        
        temp = GetGeoStanData(557, index, gsStreet, gsHolder, false);
        if ((index == -1) && (temp.length() != 0)) {
            addValueIfExists(map, "USA_SHORT_ADDRESSLINE", temp);
        }

        temp = GetGeoStanData(10, index,
        gsStreet, gsHolder, false);
        usaCand.setLastLine(removeMultiSpaces(temp));                
        
        temp = GetGeoStanData(62, index,
        gsStreet, gsHolder, false);
        usaCand.setUrbanization(temp);

        temp = GetGeoStanData(88, index, gsStreet, gsHolder, false);
        usaCand.setPMBDesignator(temp);
        
        temp = GetGeoStanData(89, index, gsStreet, gsHolder, false);
        usaCand.setPMBRange(temp);
        
        temp = GetGeoStanData(516, index,
            gsStreet, gsHolder, false);
        usaCand.getAdditionalFields().put("EWSFLAG", temp);

        temp = GetGeoStanData(538, index, gsStreet, gsHolder, false);
        usaCand.setLACSLinkIndicator(temp);
                
        temp = GetGeoStanData(539, index, gsStreet, gsHolder, false);
        usaCand.setLACSLinkResultCode(temp);
        
        SetReturns(iconstraints, usaCand);
    }
    
    private String handleCentSign(String str) {
        String centsign = "\u00A2";
        String newstr = null;
        byte[] bbytes = null;
        byte[] bbytes2 = null;
        
        if (!StringUtilities.isEmpty(str)) {
            // The bytes come from the platform default charset, and the new String below decodes
            // with the same charset. The rewrite therefore only has an effect where that charset
            // stores the cent sign as the single byte 0xA2.
            bbytes = str.getBytes();
        
            // Twice the input length is the worst case, reached when every byte is 0xA2. Unused
            // slots stay zero and decode to NUL characters, which the trim below strips from the
            // end.
            bbytes2 = new byte[bbytes.length*2];
            int pos = 0;
            for (int i=0; i< bbytes.length; i++) {
                // The byte -94 is 0xA2, a lone cent sign in a single-byte charset. Writing 0xC2 in
                // front of it makes the pair 0xC2 0xA2, which is the two-byte UTF-8 form of the
                // same sign. Every other byte is copied unchanged. For example, "5" followed by a
                // single 0xA2 byte becomes 0x35 0xC2 0xA2.
                if (bbytes[i] == (byte) -94) { //Ansi Single-byte for cent sign.  Change to UTF-8 two byte
                    bbytes2[pos++] = (byte)-62;
                }
                bbytes2[pos++] = bbytes[i];
            }
            newstr = new String(bbytes2);
            newstr = newstr.trim();
        }

        // If the rewrite yields an empty string, for example when the input was only blanks, the
        // caller gets the original argument back instead.
        if (!StringUtilities.isEmpty(newstr)) {
            return newstr;
        }
        else {
            return str;
        }
    }
}
