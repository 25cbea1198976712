/*
 * Drives street-level geocoding as a series of retries, where each retry pairs one area sub-try
 * with one street sub-try supplied by a subclass. searchNextCase first asks continueRetrying
 * whether the current candidates justify another attempt. If so, generateCases advances a small
 * state machine held in m_tryCount, m_streetSubTryCount and m_areaSubTryCount. retrieveCandidates
 * then narrows the area lists to SACs through the data manager and fetches scored candidates for
 * the generated case. init must succeed before the first search, since it resets the counters that
 * the state machine starts from.
 */
package com.zalberio.mapmarker.cgge.helper;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DictionaryAddressWord;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaSacs;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaTermItem;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractStreetGeocodingHelper extends AbstractGeocodingHelper
{
    /**
     * State of generateCases: 0 before the first case, 1 while sub-tries are being stepped
     * through, and 2 or more once all are used up, so later calls fall to the default branch and
     * return false.
     */
    protected int m_tryCount;
    /**
     * Reset to 0 by init and by generateCases each time it moves to the next area sub-try;
     * continueRetrying only runs its quality checks while this is below 4.
     */
    protected int m_streetSubTryCount;
    /**
     * Reset by init; continueRetrying only runs its street and area quality checks while this is
     * below 5.
     */
    protected int m_areaSubTryCount;
    
    protected double m_minimumSearchAreaQuality = 0.75;    
    protected double m_minimimSearchWordQuality = 0.8;    
    
    /**
     * Field types used to narrow the SACs found for the search areas; a null or empty list means
     * no narrowing is applied.
     */
    protected List<FieldType> m_areaSacIntersectionFieldList;

    @Override
	public boolean init(String country,String language)
    {
	    // The geocode type and counters are only set when the superclass accepts the country and
	    // language; resetting the counters lets a reused helper restart the state machine from its
	    // first case.
	    if (super.init(country,language))
    {
        setGeocodeType(1);
        m_tryCount = 0;
        m_streetSubTryCount = 0;
        m_areaSubTryCount = 0;
        return true;
    }
    return false;        
    }

    // ********** superclass public method overrides **********


        /* starting state is 0 
 * 
 * state 0 - generates the first area and street sub tries
 * state 1 - steps through the street sub tries for each area sub try
 */

protected boolean generateCases(IDataManager dataManager,
                             ParsedAddress parsedAddr,
                             GeocodeOptions options,
                             InternalCandidateList candidateList)
    throws DataFetchException, CGGEInternalException, DataNotInitialisedException
{
    boolean canTry = false;
    switch(m_tryCount)
    {
        
        // Moves to state 1 before generating, so the next call steps through sub-tries; the
        // results of both generators are ignored and this case always returns true.
        case 0: // always succeeds ... ignores candidates
            m_tryCount++;
            // The search fields are initialised on first use only, when the data manager is
            // available.
            if (this.getSacSearchFields() == null ||
                this.getSacSearchFields() == null)
            {
                this.initSacAndStreetSearchFields(dataManager);
            }
            this.generateAreaSubTries(dataManager,parsedAddr,options,candidateList);
            this.generateStreetSubTries(dataManager,parsedAddr,options,candidateList);
            canTry = true;
            break;
            
        case 1: 
            // Tries the next street sub-try for the current area; when the streets run out, the
            // street count is reset and the next area sub-try is generated, then streets are tried
            // again; with 2 areas of 3 streets, calls step through (area1, street2..3), then
            // (area2, street1..3).
            do
            {
                if (generateStreetSubTries(dataManager,parsedAddr,options,candidateList))
                {
                    canTry = true;    
                }
                if (canTry)
                {
                    // This break leaves the do-while only, so the switch is left by the break that
                    // follows.
                    break;
                }
                m_streetSubTryCount = 0;
            }
            while (generateAreaSubTries(dataManager,parsedAddr,options,candidateList)); // returns true if another sub try can be generated ...
            if (canTry)
            {
                break;
            }
            // Both generators are exhausted, so state 2 makes every later call return false
            // without generating anything.
            m_tryCount++;
            // fall thru
        default:
    }
    return canTry;
}

@Override
public InternalCandidateList searchNextCase(IDataManager dataManager,
                                          ParsedAddress parsedAddress,
                                      GeocodeOptions options,InternalCandidateList curCandList)
throws CGGEInternalException, DataFetchException, DataNotInitialisedException
{
    // Returns null both when retrying is not worthwhile and when no case is left, after
    // finishRetries in either path; otherwise it returns the candidates of the new case, which may
    // themselves be null.
    if (continueRetrying(parsedAddress,curCandList))
    {
        if (generateCases(dataManager,parsedAddress,options,curCandList))
        {
          // The search lists read here are those left by the sub-try generators just run.
          return retrieveCandidates(dataManager,parsedAddress,getSearchAreaList(),getSearchWordList(),options);
        }
        else 
        {
            finishRetries();
        }
    }
    else
    {
        finishRetries();
    }
    return null;
}


    /**
     * Returns null when either input list is null; otherwise it returns the SACs of the remaining
     * areas, narrowed by m_areaSacIntersectionFieldList when that list has entries.
     */
    protected List<DictionaryAreaSacs> findSACIntersection(IDataManager dataManager,List <DictionaryAreaTermItem> areaList,
                                                          List <DictionaryAddressWord> searchWordList,GeocodeOptions options)
    throws CGGEInternalException, DataFetchException, DataNotInitialisedException
    {
        List<DictionaryAreaSacs> areaSacList = null;
        InternalCandidateList candList = null;
        if ((areaList != null) && (searchWordList != null))
        {
            areaList = new ArrayList<>(areaList); // don't want to disturb original lists by removing items
            searchWordList = new ArrayList<>(searchWordList);
            filterSearchedAreaItemAndSearchWord(areaList,searchWordList);
            // The SAC lookup always passes 1 here, whereas findCandidates is passed
            // getGeocodeType().
            areaSacList = dataManager.getSacsForAreas(1,areaList,options);
            if ((areaSacList != null) && 
                (m_areaSacIntersectionFieldList != null) &&
                (m_areaSacIntersectionFieldList.size() > 0))
            {
                filterSacsForAreaIntersection(areaSacList,m_areaSacIntersectionFieldList);        
            }
        }
        return areaSacList;
    }
    
    /**
     * Returns null when either list is null, when no SAC list exists, or when the data manager
     * finds no candidates; an empty SAC list skips filterSearchedSacs but is still passed to
     * findCandidates.
     */
    protected InternalCandidateList filterCandidates(IDataManager dataManager,List <DictionaryAreaTermItem> areaList,
    List<DictionaryAreaSacs> areaSacList,
    List <DictionaryAddressWord> searchWordList,GeocodeOptions options)
    throws CGGEInternalException, DataFetchException, DataNotInitialisedException
    {
        InternalCandidateList candList = null;
        if ((areaList != null) && (searchWordList != null))
        {          
            if ((areaSacList != null) && (areaSacList.size() > 0))
            {
                filterSearchedSacs(areaSacList,searchWordList);
            }
            if (areaSacList != null)
            {
                Collection <InternalScoringAddress> cands =    
                    dataManager.findCandidates(getGeocodeType(),areaSacList,searchWordList,options);
                if (cands != null)
                {
                    candList = new InternalCandidateList();
                    candList.addCandidates(cands);
                }   
            }                                    
            
        }
        return candList;
    }

    /**
     * Two stages, SAC lookup then candidate search, share the same area and word lists, so the
     * filtering done inside findSACIntersection only affects its own copies.
     */
    protected InternalCandidateList retrieveCandidates(IDataManager dataManager,ParsedAddress parsedAddress,
                                      List <DictionaryAreaTermItem> areaList,List <DictionaryAddressWord>searchWordList,GeocodeOptions options)
    throws CGGEInternalException, DataFetchException, DataNotInitialisedException
    {
        InternalCandidateList candList = null;
        List<DictionaryAreaSacs> areaSacList = findSACIntersection(dataManager,areaList,searchWordList,options);
        candList = filterCandidates(dataManager,areaList,areaSacList,searchWordList,options);
        return candList;        
    }
    
//  ********* methods affecting data searching *******
    public void setAreaSacIntersectionFieldList(List<FieldType> list)
    {
        // The reference itself is stored, so later changes to the caller's list change the
        // narrowing used by findSACIntersection.
        m_areaSacIntersectionFieldList = list;
    }    
    public List<FieldType> getAreaSacIntersectionFieldList()
    {
        return m_areaSacIntersectionFieldList;
    }
  //  ********* methods affecting data searching *******
    
    protected double getMinimumSearchAreaQuality()
    {
        return m_minimumSearchAreaQuality;
    }
    protected void setMinimumSearchAreaQuality(double q)
    {
        m_minimumSearchAreaQuality = q;
    }
    
    protected double getMinimumSearchWordQuality()
    {
        return m_minimimSearchWordQuality;
    }
    
    protected void setMinimumSearchWordQuality(double q)
    {
        m_minimimSearchWordQuality = q;
    }
    
    // ****************** abstract methods (i.e. must be re-implemented) ***********
     protected abstract boolean generateStreetSubTries(IDataManager dataManager,
                                                      ParsedAddress parsedAddr,
                                                      GeocodeOptions options,
                                                      InternalCandidateList candidateList)
                                                          throws DataFetchException, CGGEInternalException, DataNotInitialisedException;

     /**
      * Each generator returns true when it produced another sub-try; generateCases relies on the
      * street generator returning false once the current area's streets are used up.
      */
     protected abstract boolean generateAreaSubTries(IDataManager dataManager,
                                                    ParsedAddress pAddr,
                                                    GeocodeOptions options,
                                                    InternalCandidateList candidateList)
       throws DataFetchException, CGGEInternalException, DataNotInitialisedException;

//    ************************     

    
    /** does any more searching need to be done in the search set ?
     * 
     * Checks the close matches of the current list: for intersection cases whether their
     * matched street words overlap, otherwise the quality of the street and area fields
     * and of the search words of the best candidate.
     */

    protected boolean continueRetrying(ParsedAddress pAddr,InternalCandidateList currentList)
    {
        InternalScoringAddress cand = null;
        FieldScore score;
                
        // A null list counts as no close matches, so the intersection branch and the quality
        // branch both return true.
        int closeMatchCount = currentList == null ? 0 : currentList.getNumberOfCloseMatches();
        
        // For intersections the result is false only if some later close match has a street-word
        // range disjoint from an earlier one's; candidates without street scores or matched words
        // are skipped.
        if (pAddr.isIntersectionCase())
        {
           // cannot do the general search techniques for intersection cases
           // cannot jump between different areas without getting really strange results
           // so check to see if the search was really what a reasonable striker would expect.
           
           if (closeMatchCount > 1)
           {             
            for (int candNdx = 0; candNdx < closeMatchCount - 1; candNdx++)
            {
                InternalScoringAddress cand1 = currentList.getIndexedCandidate(candNdx);
                 FieldScore streetScore1 = cand1.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
                 if ((streetScore1 != null) && (streetScore1.m_matchedInputWords != null)) 
                 { // street score exists and there are matched street words
                     // Only the lowest and highest matched word positions are compared, so gaps
                     // inside a range do not count against overlap.
                     int firstMatchedWord1 = streetScore1.m_matchedInputWords.min();
                     int lastMatchedWord1 = streetScore1.m_matchedInputWords.max();
                      // the later candidates are `good' only if their matched street words overlap those of this one
                     
                     for (int candNdx1 = candNdx + 1; candNdx1 < closeMatchCount; candNdx1++)
                     {
                         InternalScoringAddress cand2 = currentList.getIndexedCandidate(candNdx1);
                         FieldScore streetScore2 = cand2.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
                         if ((streetScore2 != null) && (streetScore2.m_matchedInputWords != null)) 
                         { // street score exists and there are matched street words
                             int firstMatchedWord2 = streetScore2.m_matchedInputWords.min();
                             int lastMatchedWord2 = streetScore2.m_matchedInputWords.max();
                             // For example, words 2..3 against words 5..6 give 5 > 3, so the
                             // ranges are disjoint and retrying stops.
                             if ((lastMatchedWord2 < firstMatchedWord1) || (firstMatchedWord2 > lastMatchedWord1))
                             {
                                 return false; // one of the elements does not overlap with the first candidates section ..
                                 // bad
                             }
                         }              
                     }
                 }              
            }
           }
           // With 0 or 1 close match, or with every pair overlapping, retrying continues.
           return true;
        }

        if (closeMatchCount > 0) // no candidates -> no candidates in the future ..
        {
            
            // Only the best candidate, at index 0, is judged from here on.
            cand = currentList.getIndexedCandidate(0);
            
            if (!pAddr.isSeperatePostAddressFields())
            {
                // The quality checks stop after 5 area sub-tries or 4 street sub-tries, leaving
                // only the search-word test below.
                if ((m_areaSubTryCount < 5) && (m_streetSubTryCount < 4))
                {
                    score = cand.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
                    // A missing street score does not force a retry here, while a missing post
                    // code or area 3 score below does.
                    if ((score != null) && (score.m_value < 0.8))
                    {
                        return true;
                    }
                    List <DictionaryAreaTermItem> areaList = getSearchAreaList();
                    // The post code and area 3 checks apply only when the current search areas
                    // include that field type.
                    if (containsAreaType(areaList,FieldType.POST_CODE_FIELD_TYPE))
                    {
                        score = cand.getFieldScore(FieldType.POST_CODE_FIELD_TYPE);
                        if ((score == null) || (score.m_value < 0.8))
                        {
                            return true;
                        }
                    }
                    if (containsAreaType(areaList,FieldType.AREA_NAME_3_FIELD_TYPE))
                    {
                        score = cand.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE);
                        if ((score == null) || (score.m_value < 0.8))
                        {
                            return true;
                        }
                    }
                    
                }
            }
         // search words are everything in the parsed address except those that have become
            // area type fields 
            // stop on a significant word, or on a non significant word that matched well
            List<AddressWord> searchWords = cand.getSearchWords();
            // The first search word decides whenever it stops the loop: a significant word returns
            // false, and a non-significant word scoring above 0.9 also returns false; a
            // non-significant word scoring 0.9 or less moves on to the next word, and an empty
            // list returns true.
            for (AddressWord searchWord : searchWords)
            {
                if (!AddressWord.isSignificantWord(searchWord))
                {
                    score = cand.getFieldScore(searchWord.m_wordType);
                    if ((score != null) && (score.m_value > 0.9))
                    {
                        return false;
                    }
                }
                else return false;
            }
        }
        return true;
    }

    /**
     * Looks only at the best candidate and needs a score of at least 1.0 for the given field; an
     * empty or null list gives false.
     */
    protected boolean doesBestCandidateHasPerfectField(InternalCandidateList candList,FieldType type)
    {
    	if ((candList != null) && (candList.getCandidateCount() > 0))
    	{
    		InternalScoringAddress candAddr = candList.getIndexedCandidate(0);
    		FieldScore score = candAddr.getFieldScore(type);
    		if ((score != null) && (score.m_value >= 1.0))
    		{
    			return true;    			
    		}
    	}
    	return false;
    }
    
    
    /**
     * Linear scan comparing field types by reference; a null list gives false.
     */
    private boolean containsAreaType(List <DictionaryAreaTermItem> areaList,FieldType type)
    {
        if (areaList != null)
        {
            for (Iterator <DictionaryAreaTermItem> areaIt = areaList.iterator(); areaIt.hasNext();)
            {
                DictionaryAreaTermItem areaItem = areaIt.next();
                if (areaItem.getFieldType() == type)
                {
                    return true;
                }
            }
        }
        return false;
    }
}
