package com.zalberio.mapmarker.core.multicountry;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.MMGeneralGeocoderException;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CountryGeographyInfoImpl;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.core.IGeocoder;
import com.zalberio.mapmarker.user.ClientGeocodeResponse;
import com.zalberio.mapmarker.user.GeocodeConstraints;
import com.zalberio.mapmarker.user.MMJEngine;
import com.zalberio.mapmarker.user.MapMarkerJavaAPI;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

public class MultiCountryGeocoder implements IGeocoder
{

    private String              m_localStrings          = "com.zalberio.mapmarker.GeocodableAddressStrings";

    private ResourceBundle      m_errorBundle;

    Address  m_address;
    IGeocodeConstraints m_constraints;
    protected          MapMarkerJavaAPI m_geocoder;
    private String    m_originalCountry;
    List<CandidateAddress>             m_candidates;
    List<CandidateAddress> defaultGeocoderCandidates;
    int defaultGeocoderTotalPossible = -1;
    int defaultGeocoderTotalPossibleClose = -1;
    protected RankOnlyCandidateComparator rankOnlyCandidateComparator = new RankOnlyCandidateComparator();
    protected MultiCountryGeocoderHelper helper;
    protected CandidateAddressComparator comparator;

    private static final int MAX_XWG_SUGGESTIONS = 30;
    private static final int MAX_CANDIDATE_COUNT_FROM_DEFAULT_GEOCODER = 3;

    public MultiCountryGeocoder(Address address, IGeocodeConstraints constraints, MultiCountryGeocoderHelper helper)
    {
        this.helper = helper;
        m_address = address;
        if(address != null){
        		m_originalCountry = address.getCountry();
        }
        m_constraints = constraints;
        m_geocoder = new MMJEngine();
        m_candidates = new ArrayList<CandidateAddress>();
        defaultGeocoderCandidates = new ArrayList<CandidateAddress>();
        // Preferences are applied to the helper before the comparator takes the helper's available
        // countries.
        helper.applyUserPreferences(constraints);
        comparator = new CandidateAddressComparator(helper.getAvailableCountries());
    }

    public GeocodeResult geocode(IConstraints constraints) throws MMInternalFatalException,
            MapMarkerInternalException
    {
        return doGeocode(constraints, 0);
    }

    public GeocodeResult geocodePostal(IConstraints constraints) throws MapMarkerInternalException,
            MMInternalFatalException
    {
        return doGeocode(constraints, 1);
    }

    public GeocodeResult geocodeGeographic(IConstraints constraints) throws MapMarkerInternalException,
            MMInternalFatalException
    {
        return doGeocode(constraints, 4);
    }

    public CandidateAddress getIndexedCandidate(int i, IConstraints preferences) throws MapMarkerInternalException
    {
        // Indexes the merged candidates; an index beyond the stored count throws
        // IndexOutOfBoundsException.
        return m_candidates.get(i);
    }

    public CandidateAddress getIndexedCoords(int candIndex, CandidateRange range, IConstraints preferences)
            throws MapMarkerInternalException
    {
        return null;
    }

    public void prepareAndParse(int geocodeType, IConstraints constraints) throws MapMarkerInternalException
    {
        // nothing to do on composite level
    }

    public GeocodeResult standardize(IConstraints constraints) throws MapMarkerInternalException
    {
        // standardize is not supported by the composite geocoder
        throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
    }

    public GeocodeResult browse(IConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException
    {
        // browse is not supported by the composite geocoder
        throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
    }

    public GeocodeResult geocodeCustom(int geocodeType, IConstraints constraints) throws MapMarkerInternalException
    {
        throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
    }

    public ResourceBundle getErrorBundle()
    {
        return m_errorBundle;
    }

    public String getLocalStrings()
    {
        return m_localStrings;
    }

    public void setLocalStrings(String s)
    {
        m_localStrings = s;
    }

    public void setErrorBundle(ResourceBundle bundle)
    {
        m_errorBundle = bundle;
    }

    public IConstraints convertConstraints(IConstraints constraints)
    {
        return constraints;
    }

    public ICountryGeographyInfo getCountryGeographyInfo()
    {
        return new CountryGeographyInfoImpl("UNKNOWN");
    }

    /*
     * Narrows the helper's country list according to the fallback settings, the excluded countries
     * and the preferred countries.
     */
    protected void reduceCountrySet(IConstraints constraints, String country)
    {
        // Each disabling setting empties the country list, so the full-list stage geocodes
        // nothing. The value is compared case-insensitively with "false"; a missing value leaves
        // fallback on.
        String temp = constraints.getCustomString("COUNTRY_FALLBACK_ENABLED");
        if("false".equalsIgnoreCase(temp)){
        		// clear the country list
        		helper.getCountryList().clear();
        		return;
        }
        
        if(StringUtils.isEmpty(country)){
        		temp = constraints.getCustomString("COUNTRY_FALLBACK_ON_NULL_INPUT_COUNTRY");
        		if("false".equalsIgnoreCase(temp)){
        			helper.getCountryList().clear();
        			return;
        		}
        }
        else {
        	temp = constraints.getCustomString("COUNTRY_FALLBACK_ON_UNRECOGNIZED_INPUT_COUNTRY");
        	if("false".equalsIgnoreCase(temp)){
        		helper.getCountryList().clear();
        		return;
        	}
        }
        
        // search all available countries except the excluded ones

        Set<String> excludeSet = helper.getExcludedCountriesSet();
        if (excludeSet.size() > 0)
        {        	
        	helper.getCountryList().removeAll(excludeSet);
        }

        if (helper.isSearchPreferredCountriesOnly()) {
            ArrayList<String> ordered = new ArrayList<String>();
            for (String prefCountry : helper.getPreferredCountriesList()) {
                if (helper.getCountryList().contains(prefCountry))
                    ordered.add(prefCountry);
            }
            // With preferred-only search, the list keeps the preferred order and drops any
            // preferred country not already in it.
            helper.setCountryList(ordered);
        }
    }

    /*
     * Geocodes the countries recommended by the character set of the input.
     */
    protected void geocodeCountriesByCharset(Set<String> attemptedCountries, int type, IConstraints constraints,
            CandidateCounts candidateCounts, CountryTuner tuner)
    {
        ArrayList<String> countries = new ArrayList<String>();
        countries.addAll(tuner.recommendCountriesByCharset(true, constraints
                .getCustomString("GG_AVAILABLE_CHARSETS")));
        if (!countries.isEmpty())
        {
            List<String> attempted = geocodeAllCountriesInList(countries, type, constraints, candidateCounts);
            attemptedCountries.addAll(attempted);
        }
    }

    /*
     * Geocodes the countries that have alphanumeric postcodes.
     */
    protected void geocodeCountriesByUnusualPostcodes(Set<String> attemptedCountries, int type,
            IConstraints constraints, CandidateCounts candidateCounts, CountryTuner tuner)
    {
        ArrayList<String> countries = new ArrayList<String>();
        countries.addAll(tuner.recommendCountriesWithAlnumPostcodes(countries));
        if (!countries.isEmpty())
        {
            // we don't want the US to find a street match, only an exact postal.
            boolean old = constraints.isFallbackToGeographic();
            // Geographic fallback is turned off only for this stage and restored right after. If
            // the calls throw, it is not restored. The attempted countries here are not recorded.
            constraints.setFallbackToGeographic(false);
            geocodeAllCountriesInList(countries, type, constraints, candidateCounts);
            constraints.setFallbackToGeographic(old);

        }
    }

    /*
     * Geocodes countries recommended by keyword and pattern matching.
     */
    protected void geocodeCountriesBySpecialRules(Set<String> attemptedCountries, int type,
            IConstraints constraints, CandidateCounts candidateCounts, CountryTuner tuner)
    {
        if (helper.isDetermineCountryByKeyword() || helper.isDetermineCountryByPattern())
        {
            ArrayList<String> countries = new ArrayList<String>();
            // Pick the countries mentioned by keywords
            if (helper.isDetermineCountryByKeyword())
            {
                countries.addAll(tuner.recommendCountriesByKeywords(helper.isReturnOnFirstCloseStreetCandidates()));
                // Countries tried by earlier stages are removed so that none is geocoded twice.
                countries.removeAll(attemptedCountries);

                if (!countries.isEmpty())
                {
                    List<String> attempted = geocodeAllCountriesInList(countries, type, constraints, candidateCounts);
                    attemptedCountries.addAll(attempted);

                    // now see if we've found enough
                    if (candidateCounts.possibleClose > 0)
                    {
                        if (haveCloseStreetCandidate() && helper.isReturnOnFirstCloseStreetCandidates())
                        {
                            // Returns before the pattern stage once a close match is found and
                            // return-on-first is set.
                            return;
                        }
                    }
                }
            }

            // Pick the countries by pattern
            if (helper.isDetermineCountryByPattern())
            {
                countries.clear();
                countries.addAll(tuner.recommendCountriesByPatterns(helper.isReturnOnFirstCloseStreetCandidates()));
                countries.removeAll(attemptedCountries);
                if (!countries.isEmpty())
                {
                    List<String> attempted = geocodeAllCountriesInList(countries, type, constraints, candidateCounts);
                    attemptedCountries.addAll(attempted);
                }
            }

        }
    }

    protected CandidateCounts buildCandidateCounts()
    {
        return new CandidateCounts();
    }

    /*
     * This method performs the heavy lifting for a geocode call, irrespective of type. This wrapper
     * is so that we encapsulate the type value away from the core geocoding logic.
     */
    private GeocodeResult doGeocode(IConstraints constraints, int type) throws MapMarkerInternalException,
            MMInternalFatalException
    {
    	
        CandidateCounts counts = buildCandidateCounts();
        /* check to see if the original country was difficult for the composite geocoder to parse */
        if (!helper.isInputCountryValid())
        {
            HashSet<String> attemptedCountries = new HashSet<String>();

            if (!helper.getPrimaryGeocoderCountryCodes().isEmpty())
            {
                // Now attempt to ONLY geocode the country list thats defined internally. If we
                // find
                // good responses here, we may not need to attempt anything else.
                List<String> attempted = geocodeAllCountriesInList(helper.getPrimaryGeocoderCountryCodes(), type,
                        constraints, counts);
                attemptedCountries.addAll(attempted);
            }

            if (counts.possibleClose == 0)
            {
                CountryTuner tuner = new CountryTuner(m_address);

                /* first, see if the charset indicates that it must be from particular countries */
                geocodeCountriesByCharset(attemptedCountries, type, constraints, counts, tuner);

                /*
                 * next, let's consider countries that have unusual postcodes, ie are geocodable by
                 * postcode alone
                 */
                if (counts.possibleClose == 0 || !haveCloseStreetCandidate()
                        || !helper.isReturnOnFirstCloseStreetCandidates())
                {
                    geocodeCountriesByUnusualPostcodes(attemptedCountries, type, constraints, counts, tuner);
                }

                /* finally, consider keywords and patterns */
                if (counts.possibleClose == 0 || !haveCloseStreetCandidate()
                        || !helper.isReturnOnFirstCloseStreetCandidates())
                {
                    geocodeCountriesBySpecialRules(attemptedCountries, type, constraints, counts, tuner);
                }

                /* before we hit the 'whole list', ask the world geocoder for hints */
                if (counts.possibleClose == 0 || !haveCloseStreetCandidate()
                        || !helper.isReturnOnFirstCloseStreetCandidates())
                {
                    GeocodeResult worldResult = geocodeWorldGeocoderSuggestions(attemptedCountries, type, constraints,
                            counts);
                    if (worldResult != null)
                    {
                        return worldResult;
                    }
                }

                /* as a last resort, hit the full list. */
                if (counts.possibleClose == 0 && !helper.isSearchWorldGeocoderRecommendationsOnly())
                {
                    // The full list is narrowed by the fallback, exclusion and preference
                    // settings, and then by countries already tried.
                    reduceCountrySet(constraints, m_address.getCountry());
                    helper.getCountryList().removeAll(attemptedCountries);

                    List<String> attempted = geocodeAllCountriesInList(helper.getCountryList(), type,
                            constraints, counts);
                    attemptedCountries.addAll(attempted);
                }
            }
        }

        /*
         * if we still have no matches from whatever method, try the default method on the original
         * country
         */
        if (counts.possibleClose == 0)
        {
        	// When XWG is the default and geographic fallback is off, an empty result is returned
        	// without running the default geocoder.
        	if(StringUtils.equals(helper.getDefaultGeocoderCountryCode(), "XWG")){
        		if(!constraints.isFallbackToGeographic())
        			return new GeocodeResult();
        	}
        	
            // Puts the caller's country back before the default geocoder builds its address from
            // m_address.
            m_address.setCountry(m_originalCountry);      
            GeocodeResult gResult = null;
            // partially cached from before ...
            if (defaultGeocoderTotalPossible >= 0)
            {
                return buildDefaultResults();
            }
            else
            {
                try
                {
                    IGeocoder defaultGeocoder = getDefaultGeocoder();
                    // the factory may not provide a default geocoder
                    if (defaultGeocoder != null)
                    {
                        gResult = internalGeocode(type, constraints, defaultGeocoder);
                        replaceResults(defaultGeocoder, gResult, counts, constraints);
                    }
                }
                catch (MMInternalFatalException e)
                {
                    // ignored, the composite result is built from the counts below
                }

            }
        }

        /*******************************************************************************************
         * finally, bubble up the information.
         ******************************************************************************************/
        comparator.getAvailableCountrySet().addAll(helper.getAvailableCountries());

        if(StringUtils.equals(helper.getDefaultGeocoderCountryCode(), "XWG")){
        		if(constraints.isFallbackToGeographic())
        			addResultsFromDefaultGeocoder(counts, comparator, constraints.getMaxCandidates());
        }
        
        GeocodeResult compositeCGR = new GeocodeResult();
        // Overwritten two lines below by actualCount; the summed possible count does not survive
        // in the result.
        compositeCGR.setNumberCandidates(counts.possibleCandidates);
        compositeCGR.setNumberCloseCandidates(counts.possibleClose);
        // Reapplied after the close count, so when XWG is the default with geographic fallback,
        // the reported total is the number of candidates actually held in m_candidates, not the
        // summed possible count.
        compositeCGR.setNumberCandidates(counts.actualCount);

        if (constraints.isReturnCloseCandidatesOnly())
        {
            // A negative maximum, or one above the returned count, means nothing was cut off, so
            // the close count is set to the number actually returned.
            if (constraints.getMaxCandidates() < 0 || constraints.getMaxCandidates() > counts.actualCount)
            {
                // Ensure that close possibles equal actual possibles in this case
                compositeCGR.setNumberCloseCandidates(counts.actualCount);
            }
        }

        return compositeCGR;
    }

    protected void addResultsFromDefaultGeocoder(CandidateCounts counts, CandidateAddressComparator comparator, int size)
    {
        // Only applies when the default geocoder found close matches and has not already
        // contributed, so its counts are never added twice.
        if (defaultGeocoderTotalPossibleClose > 0
                && !counts.geocodersProvidingResults.contains(helper.getDefaultGeocoderCountryCode()))
        {
            // At most three default candidates are added, and never more than the default close
            // count. For example, with 5 cached and a close count of 2, 2 are added.
            int countToGrab = Math.min(3, defaultGeocoderCandidates.size());

            countToGrab = Math.min(countToGrab, defaultGeocoderTotalPossibleClose);
            // The limit is the current size plus countToGrab, so existing candidates are kept and
            // only countToGrab new ones can be merged in.
            mergeNewCandidates(new CandidateIterator(defaultGeocoderCandidates), comparator, m_candidates.size()
                    + countToGrab);
            counts.actualCount += countToGrab;
            counts.possibleClose += defaultGeocoderTotalPossibleClose;
            counts.possibleCandidates += defaultGeocoderTotalPossible;
            counts.geocodersProvidingResults.add(helper.getDefaultGeocoderCountryCode());
        }
    }

    protected GeocodeResult replaceResults(IGeocoder geocoder, GeocodeResult result, CandidateCounts counts,
            IConstraints constraints) throws MapMarkerInternalException
    {
        if (result != null)
        {
            counts.possibleCandidates += result.getNumberCandidates();
            counts.possibleClose += result.getNumberCloseCandidates();
            int toBeReturned = result.getNumberCandidates();
            // -1 = not set.
            int constraintsMax = constraints.getMaxCandidates();
            // A non-positive maximum means no limit, so all candidates of the result are taken.
            if (constraintsMax > 0)
            {
                toBeReturned = Math.min(result.getNumberCandidates(), constraints.getMaxCandidates());
            }
            if (constraints.isReturnCloseCandidatesOnly())
            {
                toBeReturned = Math.min(result.getNumberCloseCandidates(), toBeReturned);
            }
            counts.actualCount += toBeReturned;
            // influence the m_candidate series of return values.
            m_candidates.clear();
            for (int i = 0; i < toBeReturned; ++i)
            {
                CandidateAddress cand = geocoder.getIndexedCandidate(i, constraints);
                m_candidates.add(cand);
            }
        }
        return result;
    }

    /*
     * Pulls simple responses from the default geocoder for return purposes.
     */
    protected GeocodeResult buildDefaultResults() throws MapMarkerInternalException
    {
        m_candidates.clear();
        GeocodeResult result = new GeocodeResult();
        if (defaultGeocoderTotalPossible >= 0)
        {

            String countries = m_constraints.getCustomString("GG_AVAILABLE_COUNTRIES");

            // A plain substring test on the country string. When USA is available, USA candidates
            // are left out and their number is taken off the close count.
            boolean bHaveUSA = countries != null && countries.indexOf("USA") >= 0;
            int usaCount = 0;

            if (!defaultGeocoderCandidates.isEmpty())
            {
                if (!bHaveUSA)
                {
                    m_candidates.addAll(defaultGeocoderCandidates);
                }
                else
                {
                    for (CandidateAddress cand : defaultGeocoderCandidates)
                    {
                        if ("USA".equalsIgnoreCase(cand.getCountry()))
                        {
                            ++usaCount;
                        }
                        else
                        {
                            m_candidates.add(cand);
                        }
                    }
                }
            }
            // The total comes from the cached default counts, not from m_candidates; the close
            // count is lowered only by the number of USA candidates skipped.
            result.setNumberCandidates(defaultGeocoderTotalPossible);
            result.setNumberCloseCandidates(defaultGeocoderTotalPossibleClose - usaCount);
        }

        return result;
    }

    protected IGeocoder getDefaultGeocoder() throws GeocodableAddressCreationException
    {
    	
        if (helper.getDefaultGeocoderFactory() != null)
        {
        		return helper.getDefaultGeocoderFactory().createSpecificGeocodableAddress(m_address, m_constraints);
        }
        return null;
    }

    protected IGeocoder getWorldGeocoder() throws GeocodableAddressCreationException
    {
        if (helper.getWorldGeocoderFactory() != null)
        {
        		return helper.getWorldGeocoderFactory().createSpecificGeocodableAddress(m_address, m_constraints);
        }
        return null;
    }

    protected GeocodeResult internalGeocode(int type, IConstraints constraints, IGeocoder geocoder)
            throws MapMarkerInternalException, MMInternalFatalException
    {
    	
        geocoder.prepareAndParse(type, constraints);

        // 0 = recommended, 1 = postal, 4 = geographic, anything else is a custom geocode
        switch (type)
        {
        case 0:
            return geocoder.geocode(constraints);
        case 1:
            return geocoder.geocodePostal(constraints);
        case 4:
            return geocoder.geocodeGeographic(constraints);
        default:
            return geocoder.geocodeCustom(type, constraints);
		}
    }

    protected GeocodeResult geocodeWorldCentroids(IConstraints constraints, int type, IGeocoder worldGeocoder)
            throws MapMarkerInternalException, MMInternalFatalException
    {
        if (worldGeocoder == null)
        {
            return new GeocodeResult();
        }
        if (constraints == null)
        {
            constraints = new Constraints();
        }
        GeocodeResult gResult = null;

        int cc = constraints.getMaxCandidates();
        // now save requested values ...
        ConstraintsBackupValues backupValues = updateConstraintsForWorldGeocode(constraints);

        gResult = internalGeocode(type, constraints, worldGeocoder);
        

        // now restore from the backup.
        revertConstraintsFromWorldGeocode(constraints, backupValues);

        /* If we have XWG as the default and we didn't get enough results, save the best results, to be added to the
         * list of all results only if no other geocoders return results.
         */

       if(StringUtils.equals(helper.getDefaultGeocoderCountryCode(),"XWG") 
			&& !constraints.isFallbackToPostal() && constraints.isFallbackToGeographic()
			&& constraints.isReturnCloseCandidatesOnly() && "DefaultMode".equals(constraints.getMatchMode())
			){
    	   // cc is the caller's requested maximum, read before the world constraints were applied.
    	   if ( (gResult != null) && ( cc <= MAX_XWG_SUGGESTIONS || MAX_XWG_SUGGESTIONS > gResult.getNumberCloseCandidates() ))
    	   {
               defaultGeocoderTotalPossible = gResult.getNumberCandidates();
               defaultGeocoderTotalPossibleClose = gResult.getNumberCloseCandidates();
               defaultGeocoderCandidates.clear();
               // Indexes the world geocoder up to its close count, but no further than the
               // MAX_XWG_SUGGESTIONS candidates it was asked to hold.
               for (int i = 0; i < Math.min(defaultGeocoderTotalPossibleClose, MAX_XWG_SUGGESTIONS); ++i)
               { 
                   CandidateAddress cand = worldGeocoder.getIndexedCandidate(i, constraints);
                   defaultGeocoderCandidates.add(cand);
               }
           }
    	   
    }
        return gResult;
    }

    protected ConstraintsBackupValues updateConstraintsForWorldGeocode(IConstraints constraints)
    {
    	ConstraintsBackupValues values = new ConstraintsBackupValues();
        values.requestedMax = constraints.getMaxCandidates();
        values.requestedClose = constraints.isReturnCloseCandidatesOnly();
        values.geoFallback = constraints.isFallbackToGeographic();
        values.postalFallback = constraints.isFallbackToPostal();
        values.requestedMatchMode = constraints.getMatchMode();

        // now just find a bunch of centroids with no matching information.

        constraints.setMaxCandidates(MAX_XWG_SUGGESTIONS);
        constraints.setReturnCloseCandidatesOnly(false);
        constraints.setFallbackToGeographic(true);
        constraints.setFallbackToPostal(false);
        constraints.setMatchMode("DefaultMode");
        return values;
    
    }

    protected void revertConstraintsFromWorldGeocode(IConstraints constraints, ConstraintsBackupValues backupValues)
    {
        constraints.setMaxCandidates(backupValues.requestedMax);
        constraints.setReturnCloseCandidatesOnly(backupValues.requestedClose);
        constraints.setMatchMode(backupValues.requestedMatchMode);
        constraints.setFallbackToGeographic(backupValues.geoFallback);
        constraints.setFallbackToPostal(backupValues.postalFallback);
    }

    private GeocodeResult geocodeWorldGeocoderSuggestions(Set<String> attemptedCountries, int type,
            IConstraints constraints, CandidateCounts candidateCounts) throws MapMarkerInternalException,
            MMInternalFatalException
    {
        if (helper.isUseWorldGeocoderToDetermineCountry() && helper.getWorldGeocoderFactory() != null)
        {
            IGeocoder worldGeocoder = getWorldGeocoder();
            GeocodeResult worldResult = geocodeWorldCentroids(constraints, type, worldGeocoder);
            // A null return lets doGeocode go on to the full country list; a non-null result ends
            // doGeocode at once.
            if (worldResult == null || worldResult.getNumberCloseCandidates() == 0)
            {
                return null;
            }

            // Is the best candidate an exact match on the modified street address?
            if (doesCandidateMatchedInputExactly(worldGeocoder.getIndexedCandidate(0, constraints)))
            {
                // then the world result is returned directly
                if (constraints.isFallbackToGeographic())
                    return replaceResults(worldGeocoder, worldResult, candidateCounts, constraints);
                return null;
            }

            // XWG has recommended the countries we should geocode against. If that is somehow
            // empty, then we can safely return the result from XWG
            List<String> countries = suggestCountryGeocodersFromWorldResults(worldResult, constraints, worldGeocoder);
            // With no suggested countries the world result is returned only when geographic
            // fallback is off; otherwise null is returned.
            if (countries.size() == 0)
            {

                if (constraints.isFallbackToGeographic())
                    return null;

                // Looks like XWG really had something for us.
                return replaceResults(worldGeocoder, worldResult, candidateCounts, constraints);
            }

            // we want all recommended countries to geocode correctly to the requested geocode style
            countries.removeAll(attemptedCountries);

            // geocode the countries
            if (!countries.isEmpty())
            {
                List<String> attempted = geocodeAllCountriesInList(countries, type, constraints, candidateCounts);
                attemptedCountries.addAll(attempted);
            }
        }
        return null;
    }

    protected boolean doesCandidateMatchedInputExactly(CandidateAddress address)
    {
        String main = m_address.getMainAddress();
        if (!StringUtils.isEmpty(main))
        {
            if (StringUtils.equalsIgnoreCase(main, address.getAreaName3())
                    || StringUtils.equalsIgnoreCase(main, address.getAreaName4()))
            {
                return true;
            }
        }
        return false;
    }

    /*
     * Collects the distinct countries of the world geocoder's candidates, except USA, as country
     * hints to fully geocode against.
     */
    protected List<String> suggestCountryGeocodersFromWorldResults(GeocodeResult result, IConstraints constraints,
            IGeocoder worldGeocoder) throws MapMarkerInternalException, MMInternalFatalException
    {

        ArrayList<String> suggestedCountries = new ArrayList<String>();

        // Walks up to the total candidate count of the world result, not just the close ones.
        // Duplicates and USA are skipped, and the first-seen order is kept.
        for (int i = 0; i < result.getNumberCandidates(); ++i)
        {
            CandidateAddress candidateAddress = worldGeocoder.getIndexedCandidate(i, constraints);
            String country = candidateAddress.getCountry();
            if ("USA".equals(country))
            {
                // no need to attempt USA
                continue;
            }
            if (!(suggestedCountries.contains(country)))
            {
                suggestedCountries.add(country);
            }
        }

        return suggestedCountries;
    }

    /**
     * Geocodes each eligible country in order, merging the candidates and adding to counts, and
     * returns the countries actually attempted. It stops after the first country that gives a
     * close street candidate when return-on-first-close is enabled.
     */
    protected List<String> geocodeAllCountriesInList(List<String> countryList, int type, IConstraints constraints,
            CandidateCounts counts)
    {

        List<String> attemptedCountries = new ArrayList<String>();
        // the fact that these are country codes may mean the 'default' geocoder unintentionally
        // has a choice here.

        String defaultCode = helper.getDefaultGeocoderCountryCode();

        // The available set is filled from the whitespace-separated GG_AVAILABLE_COUNTRIES string
        // only while it is empty; once filled, later changes to that string are ignored.
        if (helper.getAvailableCountries().isEmpty())
        {
            // Now run through the country list looking for specific country geocoders to invoke
            // (unless not available)
            String value = constraints.getCustomString("GG_AVAILABLE_COUNTRIES");
            if (value != null)
            {
                // "AUS CAN USA"; // all countries where dedicated geocoders are available
                StringTokenizer st = new StringTokenizer(value);
                while (st.hasMoreTokens())
                {
                    helper.getAvailableCountries().add(st.nextToken());
                }
            }
        }

        // Only countries with an available geocoder (and, when set, in the preferred list) are
        // attempted and returned as attempted; others are not added to the result.
        for (String country : countryList)
        {
            // skip countries without an available geocoder
            if (!helper.getAvailableCountries().contains(country))
                continue;

            if (helper.isSearchPreferredCountriesOnly() && !(helper.getPreferredCountriesList().contains(country)))
                continue;

            boolean countryIsDefault = StringUtils.equalsIgnoreCase(defaultCode, country);

            // avoid re-adding this ...
            if (countryIsDefault && defaultGeocoderTotalPossible >= 0)
                continue;

            boolean returnEarly = false;

            m_address.setCountry(country);
            attemptedCountries.add(country);
            ClientGeocodeResponse countryCGR = null;

            try
            {
                // The per-country geocode receives this copy, with postal fallback cleared on the
                // copy only.
                GeocodeConstraints localCons = new GeocodeConstraints(constraints);
                // disable postal fallback on the copy
                localCons.setFallbackToPostal(false);
                countryCGR = m_geocoder.geocode(type, m_address, localCons);
                if (countryCGR.candidateCount() != 0)
                {
                    counts.geocodersProvidingResults.add(country);
                }
                // update the counts ...
                counts.possibleCandidates += countryCGR.totalPossibleCandidates();
                counts.possibleClose += countryCGR.totalPossibleCloseMatchCandidates();

                if (countryIsDefault)
                {
                    defaultGeocoderTotalPossible = countryCGR.totalPossibleCandidates();
                    defaultGeocoderTotalPossibleClose = countryCGR.totalPossibleCloseMatchCandidates();
                }

                comparator.getAvailableCountrySet().addAll(helper.getAvailableCountries());
                // Candidates from each country are merged into the running m_candidates in
                // comparator order; a negative maxCandidates means no limit.
                mergeNewCandidates(new CandidateIterator(countryCGR), comparator, constraints.getMaxCandidates());
                // The merge keeps at most maxCandidates, so actualCount follows the merged list
                // size rather than the sum of per-country counts.
                counts.actualCount = m_candidates.size();

                // only perform extra checks if we found at least one close matching candidate for
                // the country
                // or if it's the default country
                if (countryIsDefault || (haveCloseStreetCandidate() && helper.isReturnOnFirstCloseStreetCandidates()))
                {
                    // Loops over every candidate of the default country even after returnEarly is
                    // set, so defaultGeocoderCandidates gets the whole default response.
                    for (int i = 0; i < countryCGR.candidateCount(); i++)
                    {
                        CandidateAddress cand = countryCGR.candidateAt(i);
                        if (countryIsDefault)
                        {
                            defaultGeocoderCandidates.add(cand);
                        }
                        if (!returnEarly && helper.isReturnOnFirstCloseStreetCandidates() && cand.isCloseMatch())
                        {
                            String pc = cand.getPrecisionCode();
                            // Only a close candidate whose precision code starts with 'S' triggers
                            // an early stop; this assumes a non-empty precision code.
                            if (pc != null && pc.charAt(0) == 'S')
                            {
                                returnEarly = true;
                            }
                        }
                    }
                }

                if (returnEarly)
                {
                    break;
                }
            }
            catch (Exception ex)
            { // NOSONAR
                MMJLog.getLog().error("country " + country + " threw exception", ex);
                // A country whose geocoder throws is dropped from the available set, so it is
                // skipped for the rest of this geocoder's lifetime; the loop goes on with the next
                // country.
                helper.getAvailableCountries().remove(country);
            }
        }

        // Always return the address to the original country.
        // This may affect the calling geocoder, but will guarantee consistency on subsequent calls
        m_address.setCountry(m_originalCountry);

        return attemptedCountries;
    }

    /** This method performs a merge-sort-like merge of multiple sorted candidate lists. If the total number of candidates
     *  merged so far reaches totalSize we expire the remaining candidates from consideration.  If total < 0 we assume
     *  unlimited real candidates to be allocated.
     * @param newSortedCandidates ordered list of CandidateAddress objects from a country specific geocoder.
     * @param comparator the Comparator needed in order to merge the new sub-list into the overall set of candidates.
     * @param totalSize The usual maxCandidates value.
     */
    protected void mergeNewCandidates(CandidateIterator newSortedCandidates,
            Comparator<CandidateAddress> comparator, int totalSize)
    {

        // If there are no new candidates then we're done.
        if (newSortedCandidates.size() == 0)
            return;

        // If there are no old (existing) candidates then we simply use the new candidates
        if (m_candidates.isEmpty())
        {
            // With a list source, addAllToList ignores totalSize, so the whole list is copied;
            // with a response source, at most totalSize are copied.
            newSortedCandidates.addAllToList(m_candidates, totalSize);
            return;
        }

        // Otherwise we simply loop through both lists of candidates and 'merge' them to the result
        int newIndex = 0;
        CandidateAddress primary = m_candidates.get(0);
        CandidateAddress secondary = newSortedCandidates.get(newIndex);
        int primaryIndex = 0;

        ArrayList<CandidateAddress> mergedList = new ArrayList<CandidateAddress>();

        // Loop until one of the two sets of candidates runs out
        while (newIndex < newSortedCandidates.size() && (totalSize < 0 || mergedList.size() < totalSize))
        {
            // Augment the list based on comparator result
            if (comparator.compare(primary, secondary) == 1)
            {
                mergedList.add(secondary);
                // Move to the next secondary candidate if one exists. if none exists, then we
                // should
                // use the remaining 'primaries'
                newIndex++;
                if (newIndex != newSortedCandidates.size())
                    secondary = newSortedCandidates.get(newIndex);
                else
                    break;
            }
            else
            {
                mergedList.add(primary);
                // Move to the next primary candidate if it exists, otherwise use remaining secondary.
                primaryIndex++;
                if (primaryIndex != m_candidates.size())
                    primary = m_candidates.get(primaryIndex);
                else
                    break;
            }
        }

        // Add all remaining primary candidates first
        while (primaryIndex < m_candidates.size() && (totalSize < 0 || mergedList.size() < totalSize))
        {
            mergedList.add(m_candidates.get(primaryIndex));
            primaryIndex++;
        }

        // Now add all remaining secondary candidates
        while (newIndex < newSortedCandidates.size() && (totalSize < 0 || mergedList.size() < totalSize))
        {
            mergedList.add(newSortedCandidates.get(newIndex));
            newIndex++;
        }

        // and finally, reset the m_candidates collection itself so that it contains
        // exactly the ordered elements of the mergedList
        m_candidates.clear();
        m_candidates.addAll(mergedList);
    }
    
    protected boolean haveCloseStreetCandidate(){
    	return true;
    	}

    protected static class CandidateCounts
    {
        // return the possible candidates that have been marshaled so far.
        int possibleCandidates;
        int possibleClose;
        // return the actual number ...
        int actualCount;
        // countries whose geocoders returned candidates; used for XWG.
        Set<String> geocodersProvidingResults = new HashSet<String>();
    }
    
    static class ConstraintsBackupValues
    {
        int requestedMax;
        boolean requestedClose;
        boolean geoFallback;
        boolean postalFallback;
        String requestedMatchMode;
    }
    
    static class RankOnlyCandidateComparator implements Comparator<CandidateAddress>
    {
   	 public int compare(CandidateAddress first, CandidateAddress second)
      {
   		String str1 = first.getAdditionalFieldForKey("CITYRANK");
   		String str2 = second.getAdditionalFieldForKey("CITYRANK");
   		// A missing CITYRANK counts as 11, so ranked candidates sort before unranked ones with
   		// lower rank numbers. A non-numeric value throws NumberFormatException.
   		int rank1 = 11, rank2 = 11;
   		if(str1 != null)
   			rank1 = Integer.valueOf(str1).intValue();
   		if(str2 != null)
   			rank2 = Integer.valueOf(str2).intValue();
    	    if (rank1 > rank2)
    	    {
    		    return 1;
    	    }
    	    else if (rank2 > rank1)
    	    {
    		    return -1;
    	    }
    	    else
    	    {
    		    return 0;
    	    }
    	}
   }
    
    /**
     * Gives the merge one view over either a geocoder response or a candidate list. Exactly one
     * source is set by each constructor.
     */
    protected class CandidateIterator{
    	ClientGeocodeResponse response = null;
    	List<CandidateAddress> list = null;
    	
    	public CandidateIterator(ClientGeocodeResponse newResponse){
    		this.response = newResponse;
    	}
    	
    	public CandidateIterator(List<CandidateAddress> newList){
    		this.list = newList;
    	}
    	
    	public int size(){
    		if(list != null)
    			return list.size();
    		else
    			return response.candidateCount();
    	}
    	
    	public CandidateAddress get(int idx){
    		if(list != null)
    			return list.get(idx);
    		else
    			return response.candidateAt(idx);
    	}
    	
    	public void addAllToList(List<CandidateAddress> existingCandidates, int totalSize){
    		if(list != null){
    			existingCandidates.addAll(list);
    		}
    		else{
    			for (int i = 0; i < response.candidateCount() && (totalSize < 0 || i < totalSize); ++i){
    				// Adds to the outer m_candidates, not to existingCandidates; the two are the
    				// same only when called from mergeNewCandidates.
    				m_candidates.add(response.candidateAt(i));
    			}
    		}
    	}
    }

}
