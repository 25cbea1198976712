package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.CAN.parser.CAN_NewThoroughfareTypes;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.core.IScoringHelper;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.address.IStreetGeocoder;
import com.zalberio.mapmarker.core.address.IStreetIntersectionGeocoder;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class is used to retrying parsing intersection address in different way, to get more candidates and increase the
 * match rate for Canadian files.
 * 
 */
public class CAN_IntersectionRetryManager
{

    public CAN_IntersectionRetryManager()
    {
    }

    /**
     * Execute the geocoding logic with variations of both parsed intersection addresses to get more candidates. If
     * neither address has any variation, nothing is done. Otherwise the combined intersection candidates and the
     * candidate and close match counts are set on the handler.
     */
    public void geocodeWithVariations(IConstraints constraints,
                                         int serverCode,
                                         GeocodeResult result,
                                         IStreetGeocoder parser)
            throws MapMarkerInternalException, MMInternalFatalException
    {
        IHandler handler = constraints.getHandler();
        IScoringHelper scoringHelper = ((ICoreStreetGeocoder) handler).getScoringHelper();

        CAN_ParsedAddress firstParsedAddress = (CAN_ParsedAddress) ((ICoreStreetGeocoder) handler).getFirstParsedAddress();
        CAN_ParsedAddress secondParsedAddress = (CAN_ParsedAddress) ((ICoreStreetGeocoder) handler).getSecondParsedAddress();
        
        //STEP 1: Get all possible variations on the parsing of the address
        Collection variations1 = getParseVariations(firstParsedAddress, scoringHelper, constraints, handler);
        Collection variations2 = getParseVariations(secondParsedAddress, scoringHelper, constraints, handler);
        
        //check if there are any variations to try
        if ( variations1.size() == 1 && variations2.size() == 1)
        {
            return;
        }
        
        //STEP 2: Try to parse and match the origin address with all the variant forms
        //retrieve candidates for each variation
        assignCandidates(variations1, constraints, serverCode, parser);
        assignCandidates(variations2, constraints, serverCode, parser);

        //now match the remaining variations
        assignMatchResults(variations1, constraints, serverCode, parser);
        assignMatchResults(variations2, constraints, serverCode, parser);

        //STEP 3: Combine all the match results together
        List combinedMatchResults1 = combine(variations1);
        List combinedMatchResults2 = combine(variations2);
    
        //STEP 4: Build the intersection candidate list from the combined match results

        IStreetIntersectionGeocoder stIntGeocoder = ((ICoreStreetGeocoder) handler).getStreetIntersectionGeocoder();

        // The two combined lists stay separate because each side of the intersection is matched on
        // its own before pairs are built.
        List combinedIntersectionList = stIntGeocoder.buildIntersectionCandidateList(combinedMatchResults1, combinedMatchResults2, handler);
        //STEP 5: set the counts on the geocoder result
        this.countCandidates(combinedIntersectionList, result);
        this.countCloseMatches(combinedIntersectionList, result);

        //STEP 6: set the close match cands back-on the handler
        handler.setGeocodeResult(result);
        handler.setMatchResults(combinedIntersectionList);
    }

    /**
     * Builds the list of parses to try for one side of an intersection: the original, plus at most
     * two rewritten forms. For example, a main address "RUE MAIN" with post type "ST" can give
     * "RUE MAIN" plus its expanded type with the post type cleared, and "MAIN" with the post type
     * kept.
     */
    private Collection getParseVariations(CAN_ParsedAddress inAddr, IScoringHelper scoringHelper, IConstraints constraints, IHandler handler)
    {
       Collection variations = new LinkedList();
       
       //add the original parse value
       variations.add( new ParseVariation(inAddr, scoringHelper.makeScoringAddress(inAddr, constraints, handler)));

       //STEP 1: Try appending the expanded street type to the main address
       if ( inAddr.getPostThoroughfareType() != null && inAddr.getMainAddress() != null )
       {
           // A post type that is not in the thoroughfare table adds no appended-type variation.
           CAN_NewThoroughfareTypes.KeyInfo kITi = CAN_NewThoroughfareTypes.lookupByTypeName(inAddr.getPostThoroughfareType());
           if ( kITi != null )
           {
               //if there was a street type specified after the street name, add an equivalently expanded type to the end of the street name
               //and add the expanded version of this address to the list of variations
               CAN_ParsedAddress newVariation = new CAN_ParsedAddress(inAddr);
               StringBuffer buff = new StringBuffer(newVariation.getMainAddress());
               buff.append(' ');
               buff.append(kITi.getExpandedTypeName());
               newVariation.setMainAddress(buff.toString());
               // The type now lives in the main address, so it is cleared to avoid scoring it
               // twice.
               newVariation.setPostThoroughfareType(null);
               variations.add( new ParseVariation(newVariation, scoringHelper.makeScoringAddress(newVariation, constraints, handler)) );
           }
       }
       
       //STEP 2: Try dropping the first token of the main address if it looks like a street type
       if ( inAddr.getPostThoroughfareType() != null )
       {
           //only remove the leading token if a street type was also given after the street name
           StringWithTokens tokens = new StringWithTokens(inAddr.getMainAddress());
            
           // A single-token main address is never stripped, so the street name cannot become
           // empty.
           if ( tokens.size() > 1 )
           {
               String firstToken = tokens.getToken(0);
               CAN_NewThoroughfareTypes.KeyInfo kITi = CAN_NewThoroughfareTypes.lookupByTypeName(firstToken);

               if ( kITi != null )
               {
                   //the leading token is a known street type: drop it from the main address
                   //and add this version of the address to the list of variations
                   CAN_ParsedAddress newVariation = new CAN_ParsedAddress(inAddr);
                   // The copy still has the original main address; only the token list is
                   // shortened before it is written back.
                   tokens.removeFirst();
                   newVariation.setMainAddress(tokens.toString());
                   variations.add( new ParseVariation(newVariation, scoringHelper.makeScoringAddress(newVariation, constraints, handler)) );
               }
           }
          
       }
       
       return variations;
    }
    
    /**
     * Retrieves street candidates for each variation and stores them on it, overwriting any
     * earlier value.
     */
    private void assignCandidates(Collection variations, IConstraints constraints,
                                         int serverCode,
                                         IStreetGeocoder parser)
    throws MapMarkerInternalException, MMInternalFatalException
    {
        //process each address
        Iterator variationIterator = variations.iterator();
       
        while ( variationIterator.hasNext() )
        {
            ParseVariation parseVariation = (ParseVariation) variationIterator.next();
           
            IRetrievedCandidates irc =
                parser.getStreetCandidates(parseVariation.getSearchAddress(), parseVariation.getScoreAddress(), constraints, serverCode);

            parseVariation.assignCandidates(irc);
        }
        
    }

    /**
     * Runs street matching only for variations that have candidates; the others keep whatever
     * match result they had, null on first use.
     */
    private void assignMatchResults(Collection variations, IConstraints constraints,
                                         int serverCode,
                                         IStreetGeocoder parser)
    throws MapMarkerInternalException, MMInternalFatalException
    {
        //process each address
        Iterator variationIterator = variations.iterator();
       
        while ( variationIterator.hasNext() )
        {
            ParseVariation parseVariation = (ParseVariation) variationIterator.next();
           
            //filter the input if there are any candidates to match
            if ( parseVariation.getCandidates().getCandidates()  != null   &&
                !parseVariation.getCandidates().getCandidates().isEmpty()  )
            {
                List matchResults =
                    parser.handleStreetMatching(parseVariation.getScoreAddress(), parseVariation.getCandidates(), constraints, serverCode);
    
                parseVariation.assignMatchResults(matchResults);
            }
        }
    }

    private List combine(Collection variations)
    {
       //combine all match candidate lists into one
       List combinedList = new LinkedList();
       Iterator variationIterator = variations.iterator();
       ParseVariation parseVariation;
       
       while ( variationIterator.hasNext() )
       {   
           parseVariation = (ParseVariation) variationIterator.next();
           
           if ( parseVariation.getMatchResults() != null )
           {
               combinedList.addAll(parseVariation.getMatchResults());
           }
       }
       
       return combinedList;
    }

    /**
     * Leaves the result's candidate count unchanged when the list is null or empty, instead of
     * setting it to zero.
     */
    private void countCandidates(List combinedIntersectionList, GeocodeResult result)
    {
        //set the number of candidates if there are any
        if ( combinedIntersectionList != null && !combinedIntersectionList.isEmpty() )
        {
            int candidateCount = combinedIntersectionList.size();
            result.setNumberCandidates(candidateCount);
        }
    }

    /**
     * Counts only the unbroken run of close matches at the head of the list, so the list is
     * expected to be ordered best first. For example, close, close, not close, close gives 2.
     */
    private void countCloseMatches(List combinedIntersectionList, GeocodeResult result)
    {
        int closeMatchCount = 0;
        
        //count the close matches at the head of the list, stopping at the first candidate that is not a close match
        if ( combinedIntersectionList != null && !combinedIntersectionList.isEmpty() )
        {
            ICandidate cand;
            boolean done = false;
            for (Iterator iter = combinedIntersectionList.iterator(); iter.hasNext() && !done;)
            {
                cand = (ICandidate) iter.next();
                if ( cand.isCloseMatch() )
                {
                    closeMatchCount++;
                }
                else
                {
                    done = true;
                }
            }

            // This is written only for a non-empty list; a null or empty list leaves the earlier
            // close-match count unchanged.
            result.setNumberCloseCandidates(closeMatchCount); 
        }
    }

    /**
     * Holds one parse attempt: the parsed address used to search, its scoring form, the retrieved
     * candidates, and the match results, which stay null until matching runs.
     */
    private static class ParseVariation
    {
        private CAN_ParsedAddress     m_searchAddress;
        private ScoringAddress        m_scoreAddress;
        private IRetrievedCandidates  m_candidates;
        private List                  m_matchResults;

        private ParseVariation( CAN_ParsedAddress searchAddress, ScoringAddress scoreAddress )
        {
            m_searchAddress         = searchAddress;
            m_scoreAddress          = scoreAddress;
        }

        private CAN_ParsedAddress getSearchAddress()
        {
            return m_searchAddress;
        }

        private ScoringAddress getScoreAddress()
        {
            return m_scoreAddress;
        }

        private void assignCandidates(IRetrievedCandidates candidates)
        {
            m_candidates = candidates;
        }

        private IRetrievedCandidates getCandidates()
        {
            return m_candidates;
        }

        private void assignMatchResults(List matchResults)
        {
            m_matchResults = matchResults;
        }

        private List getMatchResults()
        {
            return m_matchResults;
        }
        
    }
    
}
