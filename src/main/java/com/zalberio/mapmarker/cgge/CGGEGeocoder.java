package com.zalberio.mapmarker.cgge;

import com.zalberio.mapmarker.DictionaryUsagePreference;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataManager;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DataSetInfo;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.helper.ICGGEGeocodingHelper;
import com.zalberio.mapmarker.cgge.matcher.ICGGEMatcher;
import com.zalberio.mapmarker.cgge.nearbystreethandler.INearByStreet;
import com.zalberio.mapmarker.cgge.nearbystreethandler.InternalNearByStreetAddress;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.common.ParsedInputAddress;
import com.zalberio.mapmarker.utils.MapMarkerResourceLoader;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;

/**
 * This is the class which contains the actual steps/procedure to be followed during geocoding
 * with the help of corresponding data set specific classes
 *
 */
public class CGGEGeocoder {
    /**
     * Core dataManager used for geocoding
     */
    private IDataManager m_dataManager;

    /**
     * InputAddress used for parsing
     */
    private InputAddress m_inputAddress;

    /**
     * Input address before any modifications for caching its original state (dual address support)
     */
    private InputAddress m_originalInputAddress;
    
    /**
     * The Candidate list for the geocoding process so far
     */
    private InternalCandidateList m_candidateList = null;

    /**
     * The country for the loaded datasets
     */
    private String m_country;

    /**
     * Creates a geocoder for the given country
     *
     * @param country the country dpk
     * @throws CGGEInternalException if some error occurs while loading the data manager
     */
    public CGGEGeocoder(final String country) throws CGGEInternalException {
        try {
            init(country);
        } catch (Exception e) {
            throw new CGGEInternalException(e);
        }
    }

    /**
     * Initialize with a country
     *
     * @param country
     * @throws CGGEDataIntializationException
     */
    void init(final String country) throws CGGEDataIntializationException {
        this.m_country = country;
        this.m_candidateList = new InternalCandidateList();
        this.m_dataManager = getDataManagerInstance(country);
    }

    /**
     * Get instance of the DataManager class
     *
     * @param country the country dpk
     * @throws CGGEDataIntializationException if some error occurs while loading the data manager
     */
    IDataManager getDataManagerInstance(final String country) throws CGGEDataIntializationException {
        return DataManager.getInstance(country);
    }

    /**
     * helper method to retrieve resource bundle for the client locale from {@link IConstraints}
     *
     * @param preferences geocode constraints
     * @param file        the bundle file
     * @return the resource bundle
     */
    protected static ResourceBundle loadBundleForLocale(final IConstraints preferences, final String file) {
        if (preferences == null) {
            // A null constraints object loads the bundle for a null locale.
            return MapMarkerResourceLoader.loadForLocale(null, file);
        }
        return MapMarkerResourceLoader.loadForLocale(preferences.getClientLocale(), file);
    }
    
    /**
     * method to perform geocoding based on the primary address
     *
     * @param preferences geocode options
     * @param type        primary geocode type
     * @return CGGEGeocodeResult object
     * @throws CGGEInternalException if some error occurs while performing geocode
     */
    private CGGEGeocodeResult geocodeInternal(final GeocodeOptions preferences, final int type)
    throws CGGEInternalException, IOException, DataFetchException, DataNotInitialisedException {
        // Initialise with empty candidate list
    	initCandidateList();
            // Init
        preferences.setGeocodeType(type);
        CGGEGeocodeResult geocodeResult = new CGGEGeocodeResult();
            //Parse the address
        Set<ICGGEParser> parserSet = getParserSetForSupportedLanguages(type);

        /* dual address support:
         * copy the original input address
         */
        if(m_inputAddress != null) {
        	// The copy is taken before any parser runs, so the secondary dual-address pass can
        	// restore the input that parsing may have modified; when no input address is set, no
        	// copy is made and the secondary pass below would fail on the null input.
        	m_originalInputAddress = new InputAddress();
        	m_originalInputAddress.copy(m_inputAddress);
        }
        
        for (ICGGEParser parser : parserSet) {
            // Each parser gets its own copy of the options, so per-dataset settings such as
            // allowed_datasets_list do not leak into the next parser's search.
            GeocodeOptions internalOptions = new GeocodeOptions(preferences);
            parseAndFindCandidates(parser, internalOptions);
        }

        //If the search was dual address search and no close candidates are found
        //re-search with secondary address
        if((!m_candidateList.hasCloseCandidates()) && (Boolean.valueOf(preferences.getGeocodeConstraints().getCustomString("CONTAINS_DUAL_ADDRESS", "false")))) {
            // Indicate that it is geocoding from secondary part of the address
        	preferences.getGeocodeConstraints().setCustomString("TRY_SECONDARY_DUAL_ADDRESS", "true");
        	// reset to original
        	m_inputAddress.copy(m_originalInputAddress);
            // Second pass for dual addresses: TRY_SECONDARY_DUAL_ADDRESS is now set and the input
            // has been reset to its pre-parse state, so each parser searches the other part of the
            // address; its candidates merge into the same m_candidateList as the first pass.
            for (ICGGEParser parser : parserSet) {
                GeocodeOptions internalOptions = new GeocodeOptions(preferences);
                parseAndFindCandidates(parser, internalOptions);
            }        	
        }

        // Finalise index specific stuff
        return finaliseResult(preferences, parserSet, geocodeResult);
    }

    /**
     * Initialise the candidate list
     */
    private void initCandidateList() {
    	m_candidateList = new InternalCandidateList();
    }

    /**
     * Utility to wrap the parsed input address generation
     */
    void setParsedInputAddress(final CGGEGeocodeResult geocodeResult, final Set<ICGGEParser> parserSet) {
        try {
            ParsedInputAddressBuilder piabuilder = getParsedInputAddressBuilder(getInputAddress(), getCountry(), parserSet);
            geocodeResult.setParsedInput(piabuilder.buildParsedInputAddress(getInternalCandidateList()));
        } catch (CGGEInternalException e) {
            // A failure to build the parsed input is printed and ignored, leaving the result
            // without a parsed input.
            e.printStackTrace();
        }
    }

    /**
     * Finalise the result object from the candidate list
     *
     * @param preferences
     * @param parserSet
     * @param geocodeResult
     * @return
     * @throws CGGEInternalException
     * @throws IOException
     * @throws DataFetchException
     * @throws DataNotInitialisedException
     */
    CGGEGeocodeResult finaliseResult(final GeocodeOptions preferences, final Set<ICGGEParser> parserSet,
                                     final CGGEGeocodeResult geocodeResult)
    throws CGGEInternalException, IOException, DataFetchException, DataNotInitialisedException {
        // Process finalisations
        InternalCandidateList candidateList = getInternalCandidateList();

        //Filter and update the candidate list
        if (candidateList.hasCandidates()) {
            // The filter is chosen from the dataset and language of the first candidate, so the
            // whole list is filtered with that dataset's rules.
            filterCandidates(candidateList, preferences);
        }

        //Update the list so that it can be used with the geometry built
        m_candidateList = candidateList;

        // The parsed input and the S4 house number are set before the fallback check, so they are
        // computed from the primary candidates even when a fallback result replaces this one.
        typeSpecificFinaliseResult(preferences, geocodeResult, parserSet);

        // A fallback result is returned as is; populateGeocodeResult is skipped because the
        // fallback geocoder has already filled its own result.
        if (candidateList.getNumberOfCloseMatches() == 0) {
            CGGEGeocodeResult fallbackResult = checkFallBack(preferences, geocodeResult);
            if (fallbackResult != null) {
                return fallbackResult;
            }
        }
        //Fill the simple fields
        populateGeocodeResult(candidateList, geocodeResult, preferences);
        return geocodeResult;
    }

    /**
     * For retrieving the final candidate list post primary geocodes
     *
     * @return the final candidate list
     */
    InternalCandidateList getInternalCandidateList() {
        return m_candidateList;
    }

    /**
     * Utility for filling in simple fields
     *
     * @param candidateList
     * @param geocodeResult
     * @param preferences
     */
    private void populateGeocodeResult(final InternalCandidateList candidateList, final CGGEGeocodeResult geocodeResult,
                                       final GeocodeOptions preferences) {
        geocodeResult.setGeocodeType(preferences.getGeocodeType());
        geocodeResult.setNumberOfCandidates(candidateList.getCandidateCount());
        geocodeResult.setNumberOfCloseCandidates(candidateList.getNumberOfCloseMatches());
    }

    /**
     * Checks and returns the fallback result if fallback exists
     *
     * @param preferences
     * @param geocodeResult
     * @return The final geocode result object
     * @throws CGGEInternalException
     * @throws IOException
     * @throws DataFetchException
     * @throws DataNotInitialisedException
     */
    protected CGGEGeocodeResult checkFallBack(final GeocodeOptions preferences, final CGGEGeocodeResult geocodeResult) throws CGGEInternalException,
    IOException, DataFetchException, DataNotInitialisedException {
        // Only street geocoding (type 1) falls back; postal, geographic and POI results are
        // returned even with no close matches.
        if (preferences.getGeocodeType() == 1) {
            return doFallBack(preferences);
        }
        return null;
    }

    /**
     * This method is for type specific post procesing is to be done otherwise directly option filling the result object
     *
     * @param preferences
     * @param geocodeResult
     * @param parserSet
     */
    private void typeSpecificFinaliseResult(GeocodeOptions preferences, CGGEGeocodeResult geocodeResult, Set<ICGGEParser> parserSet) {
        if (preferences.isReturnParsedInputAddress() && checkValidParserExists(parserSet)) {
            setParsedInputAddress(geocodeResult, parserSet);
            // For dual addresses, add the parsed form of the other part of the address
            IConstraints constraints = preferences.getGeocodeConstraints();
            // The parsed form of whichever dual-address part is not being geocoded is added: the
            // street part during a PO Box match, otherwise the PO Box part.
            if(constraints != null && Boolean.valueOf(constraints.getCustomString("CONTAINS_DUAL_ADDRESS", "false"))) {
                if (Boolean.valueOf(constraints.getCustomString("POBOX_MATCH_IN_PROGRESS","false"))) {
                    // This assumes setParsedInputAddress produced a parsed input; if its builder
                    // threw, getParsedInput may return null here.
                    geocodeResult.getParsedInput().getAdditionalFields().put("DualAddressParsedStreet", constraints.getCustomString("DualAddressParsedStreet"));
                }
                else {
                    geocodeResult.getParsedInput().getAdditionalFields().put("DualAddressParsedPOBox", constraints.getCustomString("DualAddressParsedPOBox"));
                }
            }
        }
        if (preferences.getGeocodeType() == 1 && checkValidParserExists(parserSet)) {
            setHnrForS4Results(preferences, geocodeResult, parserSet);
        }
    }

    /**
     * Check that the parser set is not null or empty
     *
     * @param parserSet
     * @return
     */
    private boolean checkValidParserExists(final Set<ICGGEParser> parserSet) {
        boolean validParserExists = false;
        if (parserSet != null && !parserSet.isEmpty()) {
            validParserExists = true;
        }
        return validParserExists;
    }

    /**
     * Sets the input house number for generating interpolation result
     *
     * @param preferences
     * @param geocodeResult
     * @param parserSet
     */
    void setHnrForS4Results(GeocodeOptions preferences, CGGEGeocodeResult geocodeResult, Set<ICGGEParser> parserSet) {
        InternalCandidateList candidateList = getInternalCandidateList();
        // Defaults to "true", so the input house number is returned on S4 matches unless the
        // constraint is set to something other than "true".
        String allowInputHouseReturn = preferences.getGeocodeConstraints().getCustomString("RETURN_INPUT_HOUSE_ON_S4_MATCH", "true");
        if (!InternalCandidateList.isEmpty(candidateList) && Boolean.valueOf(allowInputHouseReturn)) {
            try {
                ParsedInputAddressBuilder piaBuilder = getParsedInputAddressBuilder(getInputAddress(), getCountry(), parserSet);
                ParsedInputAddress pia = geocodeResult.getParsedInput();
                // When no parsed input was requested, one is built only to read the house number;
                // it is not stored on the result.
                if (pia == null) {
                    pia = piaBuilder.buildParsedInputAddressForHNROnly(candidateList);
                }
                if (pia != null) {
                    String hnr = piaBuilder.getInputHNR(pia);
                    if (hnr != null) {
                        preferences.setProperty("S4_INPUT_HOUSE_NUMBER", hnr);
                    }
                }
            } catch (CGGEInternalException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Utility to return the applicable country
     *
     * @return
     */
    String getCountry() {
        return m_country;
    }

    /**
     * Utility to create and return the ParsedInputAddressBuilder object
     *
     * @param inputAddress
     * @param country
     * @param parserSet
     * @return
     * @throws CGGEInternalException
     */
    ParsedInputAddressBuilder getParsedInputAddressBuilder(final InputAddress inputAddress, final String country, final Set<ICGGEParser> parserSet) throws CGGEInternalException {
        return new ParsedInputAddressBuilder(inputAddress, country, parserSet);
    }

    /**
     * Filters the candidates
     *
     * @param candidateList
     * @param preferences
     * @throws CGGERuntimeException
     * @throws CGGEInternalException if some error occurs while filtering the candidates
     */
    void filterCandidates(final InternalCandidateList candidateList, final GeocodeOptions preferences)
            throws CGGERuntimeException, CGGEInternalException {
        // Callers only invoke this when the list has candidates, so index 0 exists.
        InternalScoringAddress addr = candidateList.getCandidateList().get(0);
        CGGEHandler handler = CGGEHandler.getInstance(addr.getDataSetInfo(), m_country, addr.getLanguage());
        ICGGECandidateFilter filter = handler.getCandidateFilter();
        ParsedAddress pAddress = addr.getParsedAddress();
        filter.filterCandidates(candidateList, pAddress, preferences);
        filter.filterMultipleCloseCandidates(candidateList, pAddress, preferences);
    }

    /**
     * Method to perform parsing and geocoding - the core process
     *
     * @param parser      The parser class to search
     * @param preferences geocode options
     * @throws CGGEInternalException       if some error occurs while geocoding
     * @throws DataFetchException          if some error occurs while fetching data from the loaded data sets
     * @throws DataNotInitialisedException
     */
    void parseAndFindCandidates(final ICGGEParser parser, final GeocodeOptions preferences)
            throws CGGEInternalException, DataFetchException, DataNotInitialisedException, CGGERuntimeException, IOException {
        //Get Handler for data set
        CGGEHandler handler = getDataSetSpecificHandler(parser);

        //Apply basic opts
        applyTypeSpecificOptions(handler, preferences);

        //Apply control opts
        if (!checkAndApplyDictionaryPreferences(handler, parser, preferences)) {
            return;
        }

        //Parse the input address
        ParsedAddress parsedAddress = parser.parse(m_inputAddress, handler.getScorer())[0];
        // Only the first parse result is used.
        boolean isIntersectionInput = parsedAddress.isIntersectionCase();

        ICGGEGeocodingHelper helper = getHelper(handler, preferences);
        ICGGEMatcher matcher = handler.getMatcher();
        // ORIGPOBOXNUM is written only once per constraints object, so it keeps the PO Box number
        // from the first parse that found one, even across later parsers and the secondary
        // dual-address pass.
        if(preferences.getGeocodeConstraints().getCustomString("ORIGPOBOXNUM") == null) {
        //Remember the PO Box number of the original parse
             if(parsedAddress.getPoBoxNumber() != null) {
            String poNumStr = parsedAddress.getPoBoxNumber().toString();
                preferences.getGeocodeConstraints().setCustomString("ORIGPOBOXNUM",poNumStr);
             }
        }
        InternalCandidateList candList = new InternalCandidateList();

        //Keep searching while retries are allowed and the helper has more search cases
        while (checkRetries(preferences, candList) && helper.hasMoreTries()) {
            InternalCandidateList currList = findCandidates(parsedAddress, candList, preferences, helper, matcher);
            if (currList != null) {
                matcher.mergeCandidates(candList, currList);
                if(!isIntersectionInput) {
                    // Once a batch brings more than 10 candidates and nothing close has been found
                    // yet, the merged list is filtered early so it stays manageable; intersection
                    // inputs are never filtered here because both streets' candidates are needed
                    // to build the intersection.
                    if(!candList.hasCloseCandidates() && currList.getCandidateCount() > 10) {
                        handler.getCandidateFilter().filterCandidates(candList, parsedAddress, preferences);
                    }
                }
                // Only the first candidate of each batch is considered, since
                // matchAndOrderCandidates has ordered the batch with the best candidate first.
                setBestFetchedCandidate(parsedAddress, currList);
            }
        }
        //Get nearby and stuff
        candList = processResults(parsedAddress, candList, handler, preferences);
        // Results from this parser are merged into the shared list, which later parsers consult in
        // checkAndApplyDictionaryPreferences.
        matcher.mergeCandidates(m_candidateList, candList);
    }

    /**
     * Processes and applies relevant options
     *
     * @param handler
     * @param preferences
     */
    private void applyTypeSpecificOptions(CGGEHandler handler, GeocodeOptions preferences) {
        if (preferences.getGeocodeType() == 1) {
            INearByStreet<?> nearbyStreetHandler = handler.getNearByStreetHandle();
            if (nearbyStreetHandler != null) {
                nearbyStreetHandler.setMustMatchConstraint(preferences.getGeocodeConstraints().isMustMatchAddressNumber());
            }
        }
    }

    /**
     * Check and allow retries
     *
     * @param preferences
     * @param candList
     * @return
     */
    private boolean checkRetries(GeocodeOptions preferences, InternalCandidateList candList) {
        // While a PO Box match is in progress, a close candidate ends the retries for every
        // geocode type, including street.
        if (Boolean.valueOf(preferences.getGeocodeConstraints().getCustomString("POBOX_MATCH_IN_PROGRESS","false")) && candList.hasCloseCandidates()) {
            return false;
        }
        // Type 1 keeps retrying regardless of close candidates; other types retry only until one
        // is found.
        return preferences.getGeocodeType() == 1 ? true : !candList.hasCloseCandidates();
    }

    /**
     * Retrieves the specific CGGEHandler
     *
     * @param parser
     * @return
     */
    private CGGEHandler getDataSetSpecificHandler(ICGGEParser parser) {
        return CGGEHandler.getInstance(((IDataSetComponent) parser).getDataSetInfo(), m_country, parser.getLanguage());
    }

    /**
     * Check for dictionary preferrence exceptions and apply if required
     *
     * @param handler
     * @param parser
     * @param preferences
     * @return True - if the parser's dataset may be searched, False - exclude this parser
     */
    private boolean checkAndApplyDictionaryPreferences(CGGEHandler handler, ICGGEParser parser, GeocodeOptions preferences) {
        DataSetInfo dataSetInfo = ((IDataSetComponent) parser).getDataSetInfo();

        // A dataset that already supplied a close candidate is skipped, and for version 2 handlers
        // any close candidate from an earlier parser stops further datasets from being searched.
        if (hasMatchingCandidateFromDataSet(dataSetInfo) || (handler.getVersion() == 2 && m_candidateList.hasCloseCandidates())) {
            return false;
        }
        IConstraints constraints = preferences.getGeocodeConstraints();
        DictionaryUsagePreference duPreference = preferences.getGeocodeConstraints().getDictionaryUsage();
        boolean isUserDictionary;
        if (dataSetInfo != null) {

            isUserDictionary = dataSetInfo.getMetaData().isUserDictionary();
            if (!canUseDataSet(duPreference, isUserDictionary)) {
                return false;
            }
        } else {
            // Without dataset info, no dictionary preference can be checked, so the parser is
            // always allowed; KEY_CAN_SEARCH_UD and allowed_datasets_list are then left unchanged.
            return true;
        }
        constraints.setCustomString("KEY_CAN_SEARCH_UD", isUserDictionary ? "true" : "false");

        // Set the current dataset to be used
        if (handler.getVersion() != 2) {
            // Limits the search to the single dataset of this parser; version 2 handlers are not
            // restricted this way.
            preferences.put("allowed_datasets_list", Collections.singletonList(dataSetInfo));
        }

        return true;
    }

    /**
     * Checks for a close candidate from the list that comes from the given dataset
     *
     * @param dataSetInfo
     * @return
     */
    private boolean hasMatchingCandidateFromDataSet(DataSetInfo dataSetInfo) {
        if (!m_candidateList.hasCloseCandidates()) {
            return false;
        }
        int closeCount = m_candidateList.getNumberOfCloseMatches();
        for (int candNdx = 0; candNdx < closeCount; candNdx++) {
            DataSetInfo candDataSetInfo = m_candidateList.getIndexedCandidate(candNdx).getDataSetInfo();
            if (dataSetInfo.equals(candDataSetInfo)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Method to check and apply preference for using dictionary or not in the process of geocoding
     *
     * @param duPreference      The preference of the user
     * @param isUserDictionary  True if the dictionary to check is user dictionary, false if authored dictionary
     * @return                  True if the check returned true and will be used false otherwise
     */
    private boolean canUseDataSet(DictionaryUsagePreference duPreference, boolean isUserDictionary) {
        if (duPreference == DictionaryUsagePreference.AD_ONLY && isUserDictionary) {
            return false;
        }
        if (duPreference == DictionaryUsagePreference.UD_ONLY && !isUserDictionary) {
            return false;
        }
        return true;
    }

    /**
     * Adds the highest scoring candidate to a variable to be used as a fall back candidate
     *
     * @param parsedAddr
     * @param candList
     */
    private void setBestFetchedCandidate(final ParsedAddress parsedAddr, final InternalCandidateList candList) {
        if (candList.hasCandidates()) {
            InternalScoringAddress bestCurrCand = m_candidateList.getBestFetchedCandidate();
            InternalScoringAddress cand = candList.getIndexedCandidate(0);
            // The fallback candidate is replaced only by a strictly higher combined score, so on a
            // tie the earlier candidate is kept.
            if (bestCurrCand == null || bestCurrCand.getCombinedScore() < cand.getCombinedScore()) {
                cand.setParsedAddress(parsedAddr);
                m_candidateList.setBestFetchedCandidate(cand);
            }
        }
    }

    /**
     * Utility to return the input type specific helper object
     *
     * @param handler
     * @param preferences
     * @return
     */
    private ICGGEGeocodingHelper getHelper(final CGGEHandler handler, final GeocodeOptions preferences) {
        int geoType = preferences.getGeocodeType();
        // Geocode types: 1 street, 2 postal, 3 geographic, 4 POI; any other type yields null, and
        // the retry loop would then fail on the null helper.
        switch (geoType) {
            case 1:
                return handler.getStreetGeocodingHelper();
            case 2:
                return handler.getPostalGeocodingHelper();
            case 3:
                return handler.getGeographicGeocodingHelper();
            case 4:
                return handler.getPOIGeocodingHelper();
            default:
                return null;
        }
    }

    /**
     * This is the actual procedure to return current list of candidates
     *
     * @param preferences
     * @param helper
     * @param matcher
     * @return
     * @throws CGGEInternalException
     * @throws DataFetchException
     * @throws DataNotInitialisedException
     */
    private InternalCandidateList findCandidates(final ParsedAddress parsedAddr, final InternalCandidateList candList, final GeocodeOptions preferences, final ICGGEGeocodingHelper helper, final ICGGEMatcher matcher)
            throws CGGEInternalException, DataFetchException, DataNotInitialisedException {
        // Search for candidates for each parsed addresses.
        InternalCandidateList currentList = helper.searchNextCase(m_dataManager, parsedAddr, preferences, candList);
        if (currentList != null) {
            // All handlings after the candidate are covered here
            matcher.scoreCandidates(parsedAddr, currentList, preferences, m_dataManager);
            matcher.matchAndOrderCandidates(parsedAddr, currentList, preferences, m_dataManager);
        }
        return currentList;
    }

    /**
     * Handle the results here for intersections and nearby streets
     *
     * @param parsedAddr
     * @param currentList
     * @param handler
     * @param preferences
     * @return
     * @throws CGGEInternalException
     * @throws DataFetchException
     * @throws CGGERuntimeException
     * @throws IOException
     * @throws DataNotInitialisedException
     */
    private InternalCandidateList processResults(final ParsedAddress parsedAddr, InternalCandidateList currentList, final CGGEHandler handler, final GeocodeOptions preferences)
            throws CGGEInternalException, DataFetchException, CGGERuntimeException, IOException, DataNotInitialisedException {
        //Perform intersection building here
        if (preferences.getGeocodeType() == 1) {
            // Intersection building needs at least one candidate; otherwise the nearby street path
            // runs, which returns early for intersection inputs.
            if (parsedAddr.isIntersectionCase() && currentList.hasCandidates()) {
                IntersectionBuilder xbuilder = new IntersectionBuilder(getDataManager(), parsedAddr, handler.getMatcher(), preferences, m_candidateList);
                currentList = xbuilder.buildIntersection(currentList);
            } else {
                processNearbyStreet(handler, parsedAddr, currentList, preferences);
            }
        }
        if (currentList != null) {
            for (InternalScoringAddress cand : currentList.getCandidateList()) {
                // Every returned candidate records the parse it came from, so later filtering and
                // parsed-input building use the right parse.
                cand.setParsedAddress(parsedAddr);
            }
        }
        return currentList;
    }

    /**
     * Checks for nearbyStreet and process them if required
     *
     * @param handler
     * @param parsedAddr
     * @param candidateList
     * @param preferences
     * @throws CGGEInternalException
     * @throws DataFetchException
     */
    private void processNearbyStreet(final CGGEHandler handler, final ParsedAddress parsedAddr, final InternalCandidateList candidateList, final GeocodeOptions preferences) throws CGGEInternalException, DataFetchException {
        INearByStreet<?> nearByStreetHandler = handler.getNearByStreetHandle();
        // Nearby street adjustment needs at least two candidates to compare; with one candidate or
        // fewer the scores stay unchanged.
        if (nearByStreetHandler != null && !parsedAddr.isIntersectionCase() && parsedAddr.isNearByFeature() && candidateList.getCandidateCount() > 1) {
            List<? extends InternalNearByStreetAddress> nearByStreetList =
                    nearByStreetHandler.getNearByStreetSegmentList(candidateList, m_dataManager, parsedAddr, preferences);
            // Adjust match scores.
            nearByStreetHandler.setModifiedRanges(nearByStreetList, candidateList);
        }
    }

    /**
     * Method to perform geographic geocoding
     *
     * @param preferences geocode options corresponding to GeocodeOptions constructor
     * @return CGGEGeocodeResult object
     * @throws CGGEInternalException if some error occurs while performing geocode
     */
    public CGGEGeocodeResult geocodeGeographic(final GeocodeOptions preferences) throws CGGEInternalException, IOException, DataFetchException, DataNotInitialisedException {
        return geocodeInternal(preferences, 3);
    }

    /**
     * Method to perform POI geocoding
     *
     * @param preferences geocode options corresponding to GeocodeOptions constructor
     * @return CGGEGeocodeResult object
     * @throws CGGEInternalException if some error occurs while performing geocode
     */
    public CGGEGeocodeResult geocodePOI(final GeocodeOptions preferences) throws Exception {
        return geocodeInternal(preferences, 4);
    }

    /**
     * Returns the parsers of all datasets supporting the given geocode type
     *
     * @param dataType
     * @return
     */
    Set<ICGGEParser> getParserSetForSupportedLanguages(int dataType) {
        int dictCount = m_dataManager.getDictionaryCount();
        // A TreeSet orders parsers by their natural ordering, which sets the order datasets are
        // searched in and drops parsers that compare equal.
        Set<ICGGEParser> parserSet = new TreeSet<ICGGEParser>();
        // Dictionary numbers are 1-based, running from 1 to getDictionaryCount inclusive.
        for (int dictNum = 1; dictNum <= dictCount; dictNum++) {
            if (m_dataManager.doesDictionarySupportsGeocodeType(dictNum, dataType)) {//Data set types match
                List<DataSetInfo> dataSetInfos = m_dataManager.getDataSetInfos(dictNum, dataType);
                if (dataSetInfos != null) {
                    for (DataSetInfo dataSetInfo : dataSetInfos) {
                        CGGEHandler handler = CGGEHandler.getInstance(dataSetInfo, m_country, dataSetInfo.getMetaData().getLanguage());
                        ICGGEParser parser = handler.getParser();
                        // Handlers and their parsers are shared, so the parser's dataset info is
                        // replaced with the current dataset before it is added.
                        if (parser != null && parser instanceof DatasetInfoComponent) {//Replacing dataset info on the cached version with the current dataset
                            ((DatasetInfoComponent) parser).setDataSetInfo(dataSetInfo);
                        }
                        parserSet.add(handler.getParser());
                    }
                }
            }
        }
        return parserSet;
    }

    /**
     * Method to perform street geocoding, with postal or geographic fallback when no close match is found
     *
     * @param preferences geocode options corresponding to GeocodeOptions constructor
     * @return CGGEGeocodeResult object
     * @throws CGGEInternalException if some error occurs while performing geocode
     */
    public CGGEGeocodeResult geocode(final GeocodeOptions preferences) throws CGGEInternalException, IOException, DataFetchException, DataNotInitialisedException {
        return geocodeInternal(preferences, 1);
    }

    /**
     * Method to handle fall backs
     *
     * @param options
     * @return
     * @throws CGGEInternalException
     * @throws IOException
     * @throws DataFetchException
     * @throws DataNotInitialisedException
     */
    private CGGEGeocodeResult doFallBack(final GeocodeOptions options) throws CGGEInternalException, IOException, DataFetchException, DataNotInitialisedException {
        CGGEGeocodeResult geoResult = null;
        boolean poBoxMatchInProgress = false;
        final int primaryGeocodeType = options.getGeocodeType();

        if (options.canFallBackToGeographic() || options.canFallBackToPostal()) {
            if ("true".equalsIgnoreCase(options.getGeocodeConstraints().getCustomString("POBOX_MATCH_IN_PROGRESS"))) {
                poBoxMatchInProgress = true;
            }

            // A new geocoder is used so the fallback search starts from an empty candidate list
            // and does not disturb this one until a close match is found.
            CGGEGeocoder geocoder = new CGGEGeocoder(m_country);
            // The fallback geocoder runs without the POBOX_MATCH_IN_PROGRESS constraint
            if (poBoxMatchInProgress) {
                // The flag is cleared only for the fallback run and set back to "true" afterwards,
                // whether or not the fallback succeeded.
                options.getGeocodeConstraints().setCustomString("POBOX_MATCH_IN_PROGRESS", null);
            }
            if (options.canFallBackToPostal() && options.canFallBackToGeographic()) {
                geocoder.setInputAddress(m_inputAddress);
                // When both fallbacks are allowed, the preferred one runs first and the other only
                // runs if the first found no close candidates.
                geoResult = options.preferPostalFallback() ? geocoder.geocodePostal(options) : geocoder.geocodeGeographic(options);
                if (geoResult == null || geoResult.getNumberOfCloseCandidates() == 0) {
                    geoResult = options.preferPostalFallback() ? geocoder.geocodeGeographic(options) : geocoder.geocodePostal(options);
                }
            } else if (options.canFallBackToPostal()) {
                geocoder.setInputAddress(m_inputAddress);
                geoResult = geocoder.geocodePostal(options);
            } else if (options.canFallBackToGeographic()) {
                geocoder.setInputAddress(m_inputAddress);
                geoResult = geocoder.geocodeGeographic(options);
            }
            // Check to see if we got a close match before adding the result to the geoResult
            if (geoResult != null && geoResult.getNumberOfCloseCandidates() > 0) {
                // A successful fallback replaces this geocoder's candidate list, so
                // getIndexedCandidate then returns fallback candidates.
                m_candidateList = geocoder.m_candidateList;
                options.getGeocodeConstraints().setCustomObject("POSTALFB_PREC_CODE_FLAG", "");
            } else {
                // A fallback with no close candidates is discarded, so the caller keeps the
                // primary street result.
                geoResult = null;   // If we got no close candidates we want to get rid of the geoResult
                options.setGeocodeType(primaryGeocodeType);
            }
            // Set POBOX_MATCH_IN_PROGRESS back to true if a pobox style match was in progress
            if (poBoxMatchInProgress) {
                options.getGeocodeConstraints().setCustomString("POBOX_MATCH_IN_PROGRESS", "true");
            }
        }
        return geoResult;
    }

    /**
     * Method to perform postal geocoding
     *
     * @param preferences geocode options corresponding to GeocodeOptions constructor
     * @return CGGEGeocodeResult object
     * @throws CGGEInternalException if some error occurs while performing geocode
     */
    public CGGEGeocodeResult geocodePostal(final GeocodeOptions preferences) throws CGGEInternalException, IOException, DataFetchException, DataNotInitialisedException {
        return geocodeInternal(preferences, 2);
    }


    /**
     * This method sets the AddressCriteria to be used in this Geocoder session.
     *
     * @param inputAddress this can be already parsed or plain text
     */
    public void setInputAddress(final InputAddress inputAddress) {
        m_inputAddress = inputAddress;
    }

    /**
     * This method allows retrieving the previously set AddressCriteria to be used in this Geocoder session.
     *
     * @return the AddressCriteria to be used in this Geocoder session.
     */
    public InputAddress getInputAddress() {
        return this.m_inputAddress;
    }

    /**
     * Allows retrieval of a candidate from the list based on index
     *
     * @param candIndex The index of the candidate to retrieve
     * @return The InternalScoringAddress object belonging to the index, or null if out of range
     */
    public InternalScoringAddress getIndexedCandidate(int candIndex) {
        InternalScoringAddress result = null;
        // Negative or out-of-range indexes and a missing list all return null instead of throwing.
        if (candIndex > -1 && m_candidateList != null && m_candidateList.getCandidateCount() > candIndex) {
            result = m_candidateList.getIndexedCandidate(candIndex);
        }
        return result;
    }

    /**
     * Returns the data manager reference
     *
     * @return the dataManager initialized for this geoocder instance
     */
    public IDataManager getDataManager() {
        return m_dataManager;
    }

}
