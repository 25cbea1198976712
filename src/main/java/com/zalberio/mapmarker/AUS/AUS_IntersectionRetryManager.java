/*
 * Retries an intersection geocode by re-parsing each of the two street addresses in several ways
 * and pooling what the variations find. geocodeWithVariations takes both parsed addresses from the
 * handler and builds a list of ParseVariation objects for each. It runs a candidate search on
 * every variation, then matches the variations that found candidates, and flattens each side's
 * match results into one list. The two lists go to the handler's intersection geocoder, and the
 * resulting list is counted into the GeocodeResult and stored back on the handler.
 */
package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.AUS.parser.AUS_ThoroughfareTypes;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.core.IScoringHelper;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.address.IStreetGeocoder;
import com.zalberio.mapmarker.core.address.IStreetIntersectionGeocoder;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AUS_IntersectionRetryManager {
    
    /**
     * The handler held by constraints must implement ICoreStreetGeocoder, because it is cast to
     * that type for its scoring helper, both parsed addresses and its intersection geocoder; any
     * other handler fails with a ClassCastException. The custom object is set on the same
     * constraints that are passed to every street search and match below.
     */
    public void geocodeWithVariations
        (
            IConstraints constraints,
            int debugLevel,
            GeocodeResult geocodeResult,
            IStreetGeocoder streetGeocoder
        )
        throws MapMarkerInternalException, MMInternalFatalException {
                
        /*
         * As part of the retry assign a bunch of alternate soundex
         * codes for better fuzzy matching.
         */
        constraints.setCustomObject
            (
                "KEY_AUS_ALTERNATE_SOUNDEX_CODES", 
                new Integer(63)
            );
        IHandler handler = constraints.getHandler();
        IScoringHelper scoringHandler = ((ICoreStreetGeocoder)handler).getScoringHelper();
        Address firstAddress = ((ICoreStreetGeocoder)handler).getFirstParsedAddress();
        Address secondAddress = ((ICoreStreetGeocoder)handler).getSecondParsedAddress();
        // Each side gets at least one variation, the address as parsed, and up to three more
        // depending on which parts the original was parsed into.
        Collection firstVariations = getParseVariations(firstAddress,scoringHandler, constraints, handler);
        Collection secondVariations = getParseVariations(secondAddress,scoringHandler, constraints, handler);
        // Candidate searches for both sides run before any matching, and each variation is matched
        // only against the candidates its own search found.
        assignCandidates(firstVariations, constraints, debugLevel, streetGeocoder);
        assignCandidates(secondVariations, constraints, debugLevel, streetGeocoder);
        assignMatchResults(firstVariations, constraints, debugLevel, streetGeocoder);
        assignMatchResults(secondVariations, constraints, debugLevel, streetGeocoder);
        
        // combine does not remove duplicates, so a street matched by two variations appears twice
        // in the list passed on.
        List firstCandidates = combine(firstVariations);
        List secondCandidates =  combine(secondVariations);

        IStreetIntersectionGeocoder xsect = ((ICoreStreetGeocoder)handler).getStreetIntersectionGeocoder();
        List results = xsect.buildIntersectionCandidateList(firstCandidates, secondCandidates, handler);
        
        // Counts are written before the result is set on the handler; with a null or empty list,
        // both counting methods leave geocodeResult untouched.
        countCandidates(results, geocodeResult);
        countCloseMatches(results, geocodeResult);
        handler.setGeocodeResult(geocodeResult);
        handler.setMatchResults(results);
    }

    /**
     * Runs one street candidate search per variation, searching with the variation's search
     * address, which keeps the address number, and scoring against its scoring address, which has
     * the number blanked; each result replaces what the variation held.
     */
    private void assignCandidates
        (
            Collection variations,
            IConstraints constraints,
            int debugLevel,
            IStreetGeocoder streetGeocoder
        )
        throws MapMarkerInternalException, MMInternalFatalException {
        
        Iterator iterator = variations.iterator();
        while (iterator.hasNext())
        {
            ParseVariation variation = (ParseVariation) iterator.next();
            variation.assignCandidates 
                (
                    streetGeocoder.getStreetCandidates
                        (
                            variation.getSearchAddress(), 
                            variation.getScoreAddress(), 
                            constraints, 
                            debugLevel
                        )
                );
        }
    }
    
    /**
     * Variations whose candidate list is null or empty are skipped, so their match results stay
     * null and combine passes over them.
     */
    private void assignMatchResults
        (
            Collection variations,
            IConstraints constraints,
            int debugLevel,
            IStreetGeocoder streetGeocoder
        )
        throws MapMarkerInternalException, MMInternalFatalException {

        Iterator iterator = variations.iterator();
        while (iterator.hasNext())
        {
            ParseVariation variation = (ParseVariation) iterator.next();
            if (
                variation.getCandidates().getCandidates() != null && 
                !variation.getCandidates().getCandidates().isEmpty()
            ) 
            {
                variation.assignMatchResults  
                    (
                        streetGeocoder.handleStreetMatching
                            (
                                variation.getScoreAddress(), 
                                variation.getCandidates(), 
                                constraints, 
                                debugLevel
                            )
                    );
            }
        }
        
    }
    
    /**
     * Concatenates match results in variation order, the original parse first; a side where no
     * variation matched yields an empty list, never null.
     */
    private List combine(Collection variations) {
        List combined = new LinkedList();
        Iterator iterator = variations.iterator();
        while (iterator.hasNext())
        {
            ParseVariation variation = (ParseVariation) iterator.next();
            if (variation.getMatchResults() != null) 
            {
                combined.addAll(variation.getMatchResults());
            }
        }
        return combined;        
    }

    
    /**
     * The first entry is always the address as parsed. Each later entry is built on a new
     * AUS_ParsedAddress made from the original, and every entry's scoring address comes from a
     * form whose address number is set to the empty string.
     */
    private Collection getParseVariations(Address original, IScoringHelper scoringHandler, IConstraints constraints, IHandler handler) {
        Collection variations = new LinkedList();
        
        variations.add 
            (
                new ParseVariation
                    (
                        original, 
                        scoringHandler.makeScoringAddress
                            (
                                stripAddressNumber(original),
                                constraints, 
                                handler
                            )
                    )
                );
        
        // Second variation: a number with no thoroughfare types and no pre-address, where
        // lookupType recognises the main address. For example, number 3 with a recognised main
        // address X gives main address 3, post type the preferred name of X, and no number.
        if (
            !StringUtils.isEmpty(original.getAddressNumber()) &&
            StringUtils.isEmpty(original.getPreThoroughfareType()) &&
            StringUtils.isEmpty(original.getPostThoroughfareType()) && 
            StringUtils.isEmpty(original.getPreAddress())
        ) 
        {
                AUS_ThoroughfareTypes.KeyInfo info =
                    AUS_ThoroughfareTypes.lookupType(original.getMainAddress());
                if (info != null) 
                {
                    Address address = new AUS_ParsedAddress(original);
                    address.setPostThoroughfareType(info.getPreferredTypeName());
                    // The main address must be set from the number before the number is cleared,
                    // or the number would be lost.
                    address.setMainAddress(address.getAddressNumber());
                    address.setAddressNumber((String) null);
                    variations.add 
                        (
                            new ParseVariation
                                (
                                    address, 
                                    scoringHandler.makeScoringAddress
                                        (
                                            stripAddressNumber(address),
                                            constraints, 
                                            handler
                                         )
                                )
                            );
                }                
        }
        
        // Third variation: main address THE with a post type but no pre-type or pre-address
        // becomes pre-address THE, main address the proper name of that type, and no post type.
        if (
            StringUtils.isEmpty(original.getPreAddress()) && 
            "THE".equals(original.getMainAddress()) &&
            StringUtils.isEmpty(original.getPreThoroughfareType()) && 
            !StringUtils.isEmpty(original.getPostThoroughfareType())
        ) 
        {
                Address address = new AUS_ParsedAddress(original);
                address.setPreAddress(address.getMainAddress());
                address.setMainAddress
                    (
                        AUS_ThoroughfareTypes.lookupProperName
                            (
                                address.getPostThoroughfareType()
                            )
                    );
                address.setPostThoroughfareType(null);
                variations.add 
                    (
                        new ParseVariation
                            (
                                address, 
                                scoringHandler.makeScoringAddress
                                    (
                                        stripAddressNumber(address),
                                        constraints, 
                                        handler
                                    )
                            )
                    );
        }
                
        // Fourth variation, checked independently of the two above, so one address can yield
        // several extra variations: a recognised post type is appended to the main address after a
        // space as its proper name, and the separate post type is cleared.
        if (!StringUtils.isEmpty(original.getPostThoroughfareType())) 
        {
                AUS_ThoroughfareTypes.KeyInfo info =
                    AUS_ThoroughfareTypes.lookupType(original.getPostThoroughfareType());
                if (info != null) 
                {
                    Address address = new AUS_ParsedAddress(original);
                    // The main address must be non-null here, since a StringBuffer cannot be built
                    // from null.
                    StringBuffer mainAddress = new StringBuffer(address.getMainAddress());
                    mainAddress.append(' ');
                    mainAddress.append(info.getProperTypeName());
                    address.setMainAddress(mainAddress.toString());
                    address.setPostThoroughfareType(null);
                    variations.add 
                        (
                            new ParseVariation
                                (
                                    address, 
                                    scoringHandler.makeScoringAddress
                                        (
                                            stripAddressNumber(address),
                                            constraints, 
                                            handler
                                        )
                                )
                        );
                }                
        }
        
        return variations;
    }

    /**
     * Used only to build scoring addresses; the search address given to each ParseVariation keeps
     * its number.
     */
    private Address stripAddressNumber(Address original) {
        Address result = new AUS_ParsedAddress(original);
        result.setAddressNumber("");
        return result;
    }
 

        /**
         * A null or empty list returns early, so the candidate count keeps whatever value
         * geocodeResult already held rather than being set to zero.
         */
        private void countCandidates
        (
            List candidateList,
            GeocodeResult geocodeResult
        ) {
    
            if ((null == candidateList) || candidateList.isEmpty()) {
                return;
            }
    
            geocodeResult.setNumberCandidates(candidateList.size());
        } // countCandidates
    
        /**
         * Counts only the leading run of close matches: iteration stops at the first candidate
         * that is not one. For example, close, close, not close, close gives 2. A null or empty
         * list leaves the count unchanged.
         */
        private void countCloseMatches
        (
            List candidateList,
            GeocodeResult geocodeResult
        ) {
            int closeMatchCount = 0;
    
            if ((null == candidateList) || candidateList.isEmpty()) {
                return;
            }
    
            Iterator candidateIterator = candidateList.iterator();
    
            boolean done = false;
            while (candidateIterator.hasNext() && !done) {
                ICandidate candidate = (ICandidate) candidateIterator.next();
    
                if (candidate.isCloseMatch() == true) {
                    closeMatchCount++;
                } else {
                    done = true;
                }
            }
    
            geocodeResult.setNumberCloseCandidates(closeMatchCount);
        } // countCloseMatches
    

        /**
         * The search and scoring addresses are fixed at construction; candidates are set by the
         * search pass and match results by the matching pass, and both stay null until then.
         */
        private static class ParseVariation
        {
            private Address m_searchAddress;
            private ScoringAddress m_scoreAddress;
            private IRetrievedCandidates m_candidates;
            private List m_matchResults;
            
            private ParseVariation(Address searchAddress, ScoringAddress scoreAddress) {
                m_searchAddress = searchAddress;
                m_scoreAddress = scoreAddress;
            }
            
            private Address getSearchAddress()
            {
                return m_searchAddress;
            }

            private ScoringAddress getScoreAddress()
            {
                return m_scoreAddress;
            }
            
            private void assignCandidates(IRetrievedCandidates candidates) {
                m_candidates = candidates;
            }
            
            private IRetrievedCandidates getCandidates() {
                return m_candidates;                
            }
            
            private void assignMatchResults(List matchResults) {
                m_matchResults = matchResults;
            }
            
            private List getMatchResults() 
            {
                return m_matchResults;
            }    
            
        }

}
