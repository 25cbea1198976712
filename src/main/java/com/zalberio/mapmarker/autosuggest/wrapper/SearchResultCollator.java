package com.zalberio.mapmarker.autosuggest.wrapper;

import com.zalberio.mapmarker.autosuggest.IDictionarySearchPriority;
import com.zalberio.mapmarker.autosuggest.SimpleAddress;
import com.zalberio.mapmarker.autosuggest.TokenStandardiser;
import com.zalberio.mapmarker.autosuggest.api.IAutoSuggestConstraints;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidate;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidateRange;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedRangeUnit;
import com.zalberio.mapmarker.autosuggest.wrapper.AUS.AUS_ScoreRuleRangeUnitFields;
import com.zalberio.mapmarker.common.Address;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 
 * Holds search results
 */
public class SearchResultCollator {
    private ArrayList<CurrentSearchInfo> results = new ArrayList<>();
    private List<ICandidateScoreRule> m_scoreRuleList =
        new ArrayList<>();
    private ICandidateScoreRule m_distanceScoreRule = new ScoreRuleDistance();
    private ICandidateScoreRule m_ratioMatchedScoreRule = 
        new ScoreRuleRatioMatched();
    private ICandidateScoreRule m_ratioMatchedStreetnameScoreRule = 
        new ScoreRuleRatioMatchedStreetName();
    private ICandidateScoreRule m_fieldsScoreRule =
        new ScoreRuleFields();
    private ICandidateScoreRule m_preferOriginalScoreRule =
        new ScoreRulePreferOriginal();
    private ICandidateScoreRule m_preferExactPlacename =
        new ScoreRulePreferExactPlaceName();
    private ICandidateScoreRule m_scoreRuleRangeUnitFields = new ScoreRuleRangeUnitFields(); 
    private ICandidateScoreRule m_AUSscoreRuleRangeUnitFields = new AUS_ScoreRuleRangeUnitFields();  
    private IAutoSuggestConstraints m_constraints;    
    static final Logger logger = LoggerFactory.getLogger(SearchResultCollator.class);
    
    private static final String KEY_ADDRESS_NUMBER = "address_number_from";
    
    private static final String SEARCH_ADDRESS_NUMBER = "SEARCH_ADDRESS_NUMBER";
    
    /** Constructor */
    public SearchResultCollator(IAutoSuggestConstraints constraints){
        m_constraints = constraints;
    }
    
    /** Get the search result array */
    public ArrayList<CurrentSearchInfo> getResults() {
        return results;
    }

    /** Add a search result array */
    public void add(CurrentSearchInfo result) {
        if (result != null) {
            results.add(result);
        }
    }
    
    /**
     * Rules run in list order for each candidate, so later rules see values set by earlier ones.
     */
    private void applyScoreRules(List<ISuggestedCandidate> candidateList, List<ICandidateScoreRule> scoreRuleList){
        for (ISuggestedCandidate candidate : candidateList) {
            for (ICandidateScoreRule rule : scoreRuleList) {
               rule.apply(candidate);
            }
         }        
    }
    
    private void applyFilterNonMatchingRangeUnits(List<ISuggestedCandidate> candidateList){
        if(candidateList != null){
            for (ISuggestedCandidate candidate : candidateList) {
                filterNonMatchingRanges(candidate);
            }
        }
    }
    
    /**
     * Drops unmatched ranges except the first; the first range is always kept and one range always
     * remains.
     */
    private void filterNonMatchingRanges(ISuggestedCandidate candidate){
        List<ISuggestedCandidateRange> rangeList = candidate.getSuggestedRangeList();
        if( rangeList!= null && !rangeList.isEmpty()) {
            Iterator<ISuggestedCandidateRange> rangeIterator = rangeList.iterator();
            int rangecount = rangeList.size();
            boolean firstCand = true;
            while(rangeIterator.hasNext()){
                ISuggestedCandidateRange candiateRange = rangeIterator.next();
                boolean isRangeMatched = ((SuggestedCandidateRange)candiateRange).isMatchedCandiateRange();
                if (rangecount > 1 && !isRangeMatched && !firstCand) {
                    rangeIterator.remove();
                    rangecount--;
                } 
                else{
                    filterNonMatchingUnits(candiateRange);
                    if(firstCand) {firstCand=false;}
                }
            }
        }
    }
    
    /**
     * Unmatched units are removed only when the first unit matched, and at least one unit always
     * remains.
     */
    private void filterNonMatchingUnits(ISuggestedCandidateRange candiateRange){
        List<ISuggestedRangeUnit> unitsList = candiateRange.getRangeUnits();
        if(unitsList != null && !unitsList.isEmpty()){            
            SuggestedCandidateRangeUnit firstUnit = (SuggestedCandidateRangeUnit) candiateRange.getUnitAt(0);
            boolean isFirstUnitMatched = firstUnit.isMatchedRangeUnit();
            Iterator<ISuggestedRangeUnit> unitIterator = unitsList.iterator();
            int unitCount = unitsList.size();
            if(isFirstUnitMatched){
                while(unitIterator.hasNext()){
                    ISuggestedRangeUnit unit = unitIterator.next();
                    boolean isUnitMatched = ((SuggestedCandidateRangeUnit)unit).isMatchedRangeUnit();
                    if(unitCount > 1 && !isUnitMatched){
                        unitIterator.remove();
                        unitCount--;
                    }
                }
            }
        }
    }
    
    /** Remove all items in result list below the given search limit */
    private void trim(List<ISuggestedCandidate> candidateList, int limit) {
        // Removes from the end so earlier indexes stay valid; a limit at or above the size removes
        // nothing.
        for (int i = candidateList.size() - 1; i >= limit; i--) {                        
            candidateList.remove(i);
        }
    }    
   
    /**
     * Combine results from parser(s)
     * 
     * @param address the address to find suggestions for
     * @return the suggested candidates
     */
    public SuggestedCandidates combine(Address address) {
        List<ISuggestedCandidate> candidateList = 
            scoreCandidates(address);
        // Filtering relies on the matched flags set by the range/unit scoring rules.
        applyFilterNonMatchingRangeUnits(candidateList);
        // only sort and collate list if we actually have some results to collate.
        if (candidateList != null && candidateList.size()>0)
        {
            Collections.sort(candidateList, new CandidateCompare(m_constraints));              
            // Sorting must come first so trimming keeps the best candidates.
            trimCandidateList(candidateList);
        }

        return new SuggestedCandidates(candidateList);
    }    
    
    public void reCalculateFormattedFields(List<ISuggestedCandidate> candidateList){
        Iterator<ISuggestedCandidate> iterator = candidateList.iterator();
        while (iterator.hasNext()) {
            ExtendedSuggestedCandidate suggestedCandidate =
                (ExtendedSuggestedCandidate)iterator.next();
            suggestedCandidate.resetFormattedStreetAddress(false);
            suggestedCandidate.rollupRangeUnitInfo();
            
            // Ranges are trimmed after rolling up unit info so the rollup sees every unit.
            suggestedCandidate.trimRangesUnits(m_constraints);
            
            if (suggestedCandidate.isFirstUnitIsEmpty()) {
                suggestedCandidate.resetFormattedStreetAddress(true);
            }
        }
        filterNonMatchingHNRCandidate(candidateList);
    }
    /**
     * Score the candidates from the parser(s)
     * @param address the address to find suggestions for
     * @return the scored candidates, or null if there are no results
     */
    public List<ISuggestedCandidate> scoreCandidates(Address address) {
        // The rule list is rebuilt on each call so the distance rule follows the current origin.
        m_scoreRuleList.clear();
        // distance only applies when an origin is supplied
        if (m_constraints.getOrigin()!=null) {
            m_scoreRuleList.add(m_distanceScoreRule);
        }
        m_scoreRuleList.add(m_ratioMatchedStreetnameScoreRule);
        m_scoreRuleList.add(m_ratioMatchedScoreRule);
        m_scoreRuleList.add(m_fieldsScoreRule);
        // Range/unit scoring runs after the field rules so its range score and flags are set
        // before the preference rules.
        m_scoreRuleList.add(m_scoreRuleRangeUnitFields);
        m_scoreRuleList.add(m_preferOriginalScoreRule);
        m_scoreRuleList.add(m_preferExactPlacename);
        
        m_scoreRuleList.add(m_AUSscoreRuleRangeUnitFields);

        // Rules are registered before this return, so an empty result still leaves the list built.
        if (results.isEmpty()) {
            return null;
        }

        ArrayList<ISuggestedCandidate> candidateList = new ArrayList<>();

        // Dictionaries without a configured search priority get a unique
        // priority in the order they appear.
        int defaultPriority = 1;
        for(CurrentSearchInfo info : results){
            WrapperDataInfo dataInfo = info.getDataInfo();
            TokenStandardiser standardiser = dataInfo.getHandler().getTokenStandardiser();
            int dictPriority = getDictionaryPriority(dataInfo, m_constraints);
            // A negative priority means none is configured for this dictionary.
            if (dictPriority<0) {
                dictPriority = defaultPriority;
                defaultPriority++;
            }            
            String dictName = dataInfo.getDictionaryName();
            boolean isCustomData = dataInfo.isCustomData();
            Iterator<SimpleAddress> it = info.getResult().getResultIterator(); // Look at the results
            while( it.hasNext()){
                candidateList.add(new ExtendedSuggestedCandidate(address,it.next(), m_constraints,dataInfo.getType(),
                        dataInfo.getCountry(), info.getWrapper().getAdditionalFieldInfo(), dictName, dictPriority, 
                        isCustomData,
                            standardiser));
            }// For each result from wrappers component searches

        }// For each search result
        
        applyScoreRules(candidateList, m_scoreRuleList);
        return candidateList;
    }

    private int getDictionaryPriority(WrapperDataInfo info, IAutoSuggestConstraints constraints) {
        String dictName = info.getDictionaryName();
        IDictionarySearchPriority searchPriority = constraints.getDictionarySearchPriority();
        return (searchPriority==null) ? -1 : searchPriority.getSearchPriorityForDictionary(dictName);
    }
    
    /**
     * Trim a list of SuggestedCandidate to only contain acceptable, best suited addresses.
     */
    private void trimCandidateList(List<ISuggestedCandidate> candidateList) {
        if (candidateList == null) {
            return;
        }
        
        // Remove all candidate suggestions that are farther away from
        // the origin point than the given search distance.
        removeDistantCandidates(candidateList);

        // Trim list to result size or default limit
        int limit = 5;
        // A non-positive maximum falls back to 5.
        int count = m_constraints.getMaxCandidates();
        if (count > 0) {
            limit = count;
        }
        // Duplicates are removed before trimming so the limit counts distinct candidates.
        removeDuplicates(candidateList, limit);
        trim(candidateList, limit); 
    }
    

    /**
     * Remove all candidates that are farther than the search distance
     * from the origin point. Nothing is removed when no origin is set
     * or the search distance is not positive.
     */
    private void removeDistantCandidates(List<ISuggestedCandidate> candidateList) {
        if( m_constraints.getOrigin() != null){
            int idx = candidateList.size() - 1;
            double searchDistance = m_constraints.getSearchDistance();
            if( searchDistance <= 0) {
                return;
            }
            for (int i = idx; i >= 0; i--) {
                ISuggestedCandidate candidate = candidateList.get(i);
                if (candidate.getDistance() > searchDistance) {
                    candidateList.remove(i);
                }        // If candidate is not in the required range then remove it
            }
        }
    }
    
    /**
     * The candidate list may hold the same candidate twice. Each candidate
     * is compared with the distinct candidates accepted before it and
     * removed if it equals one of them, until the limit is reached.
     * @param candidateList - List of addresses.
     * @param limit - maximum number of distinct candidates to accept
     */
    protected void removeDuplicates(List<ISuggestedCandidate> candidateList, int limit) {
        int orginalSize = candidateList.size();   
       // only get as many as user requires but if less than limit.
        limit = Math.min(orginalSize, limit);
        int accepted = 0;               

        // Accepted candidates are packed at the front, so comparing against indexes below accepted
        // checks only distinct ones. Candidates past the limit are not checked and are left for
        // trim to remove.
        for(int i=0;i<orginalSize && accepted < limit;i++){
            final ISuggestedCandidate candidate1 = candidateList.get(i);
            boolean isDuplicate = false;
            for(int j=0;j<accepted;j++){
                final ISuggestedCandidate candidate2 = candidateList.get(j);
                if(candidate1.equals(candidate2)){
                    isDuplicate = true;
                    break;
                }        // If accepted distinct candidate is equivalent to this candidate.
            }        // for accepted distinct candidates
            
            if(isDuplicate){
                // The index steps back so the element shifted into this slot is examined next.
                candidateList.remove(i--); // reduce count of cand/current cand check integrity.
                orginalSize--;
            } else {
                accepted++;
            }
        }        // for each candidate suggestion.
    }

	protected void filterNonMatchingHNRCandidate(
			List<ISuggestedCandidate> candidateList) {
		if( candidateList!= null && !candidateList.isEmpty()){
			Iterator<ISuggestedCandidate> candListIterator = candidateList.iterator();
			while(candListIterator.hasNext()){
				ISuggestedCandidate iSuggestedCandidate = candListIterator.next();
				if (m_constraints != null) {
					// Address-number filtering is applied only when the custom setting parses as
					// true; a missing setting defaults to false.
					if (Boolean.valueOf(m_constraints.getCustomString(SEARCH_ADDRESS_NUMBER, Boolean.FALSE.toString()))) {
						String additionalFieldHNR = iSuggestedCandidate.getAdditionalFields().get(KEY_ADDRESS_NUMBER);
						String candidateHNR = iSuggestedCandidate.getAddressNumber();
						// field 5 is the address number
						String simpleAddressFieldHNR = iSuggestedCandidate.getFieldValue(5);
						// A candidate is kept if any of the three numbers is empty; otherwise all
						// three must agree, ignoring case and surrounding spaces.
						if (!StringUtils.isEmpty(additionalFieldHNR) && !StringUtils.isEmpty(candidateHNR) && !StringUtils.isEmpty(simpleAddressFieldHNR)) {
							if(!additionalFieldHNR.trim().equalsIgnoreCase(candidateHNR.trim()) ||
									!simpleAddressFieldHNR.trim().equalsIgnoreCase(candidateHNR.trim())){
								candListIterator.remove();
							}
						}
					}
				}
			}
		}
	} 
}
