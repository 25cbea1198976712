/*
 * Scores the address ranges a suggested candidate carries, and the units inside them, by comparing
 * each field value with its matching input string once both are standardised and normalised. apply
 * scores every unit, sorts the units, scores each range (adding its first unit's score), sorts the
 * ranges and stores the first range's score on the candidate. Matched flags are set on ranges and
 * units along the way. A zero best score triggers a fallback that marks unmatched ranges as
 * matched. scoreUnit and scoreRange read the standardiser field, which apply fills, so they only
 * work inside apply.
 */
package com.zalberio.mapmarker.autosuggest.wrapper;

import com.zalberio.mapmarker.autosuggest.TokenStandardiser;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidate;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidateRange;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedRangeUnit;
import com.zalberio.mapmarker.autosuggest.utils.StringNormalizer;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class ScoreRuleRangeUnitFields implements ICandidateScoreRule {
    /**
     * Taken from the candidate at the start of apply; cleared again only when the candidate has
     * ranges.
     */
    private TokenStandardiser standardiser = null;


    @Override
    public void apply(ISuggestedCandidate candidate){            
        SuggestedCandidate c = (SuggestedCandidate) candidate;
        standardiser = c.getTokenStandardiser();
        
        double rangeScore = 0;
        List<ISuggestedCandidateRange> rangeList = candidate.getSuggestedRangeList();            
        if( rangeList != null && !rangeList.isEmpty()){                              
            for(ISuggestedCandidateRange simpleRange : rangeList){                                 
                // Units are scored and sorted before their range is scored, because scoreRange
                // adds the score, and may copy the matched flag, of whichever unit sits at index 0
                // after the sort.
                scoreUnit(simpleRange);                    
                Collections.sort(simpleRange.getRangeUnits(), new SuggestedCandidateRangeUnitComparator());                                                          
                scoreRange(simpleRange);
            }                            
             // Ranges are sorted only after all have scores, so index 0 holds the one the
             // comparator ranks first, and its score becomes the candidate's range score.
             Collections.sort(rangeList, new SuggestedCandidateRangeComparator());
             
             rangeScore = ((rangeList != null) ? ((SuggestedCandidateRange) rangeList.get(0)).getScore() : 0);
             ((SuggestedCandidate) candidate).setRangeScore(rangeScore);
             // A zero best score means no range scored anything; every still-unmatched range is
             // then marked matched, so filterNonMatchingRanges in SearchResultCollator keeps it.
             if(rangeScore == 0){
                 
                 ISuggestedCandidateRange rangeWithEmptyUnit = null; 
                 for(ISuggestedCandidateRange simpleRange : rangeList){
                     if(!((SuggestedCandidateRange)simpleRange).isMatchedCandiateRange()){
                         int unitsCount = simpleRange.getUnitCount();
                         if(unitsCount > 0){
                             // Zero-score units are flagged as matched only when the range's first
                             // unit is unmatched; otherwise the unit flags stay as scoreUnit left
                             // them.
                             boolean isUnitMatched = ((SuggestedCandidateRangeUnit)simpleRange.getUnitAt(0)).isMatchedRangeUnit();
                             if(!isUnitMatched){
                                 for(int i =0; i < unitsCount; i++){   
                                     String unitString = simpleRange.getUnitAt(i).getUnitString();
                                     
                                     if(((SuggestedCandidateRangeUnit)simpleRange.getUnitAt(i)).getScore() == 0){
                                         ((SuggestedCandidateRangeUnit)simpleRange.getUnitAt(i)).setMatchedRangeUnit(true);
                                         // Only the first range met that has a zero-score unit
                                         // with an empty unit string is remembered, even if later
                                         // ranges also have one.
                                         if (StringUtils.isEmpty(unitString) && rangeWithEmptyUnit == null) {
                                             rangeWithEmptyUnit= simpleRange;
                                         }
                                     }
                                 }
                             }
                             ((SuggestedCandidateRange)simpleRange).setMatchedCandiateRange(true);
                         }                     
                         else{
                             ((SuggestedCandidateRange)simpleRange).setMatchedCandiateRange(true);
                         }                    
                     }
                 }
                 // The remembered range is moved to index 0, overriding the order the sort
                 // produced.
                 if (rangeWithEmptyUnit != null) {
                     rangeList.remove(rangeWithEmptyUnit);
                     rangeList.add(0, rangeWithEmptyUnit);
                 }
            }            
            standardiser = null;
        }
    }
    
    /**
     * Sums a score over every additional field of the range whose value and matching string are
     * both non-empty, then adds the first unit's score. Each such field overwrites the range's
     * matched flag, so the last one in the key set's iteration order decides it. If the range is
     * still unmatched, it takes the first unit's flag.
     */
    private void scoreRange(ISuggestedCandidateRange simpleRange){
        Set<String> rangeKeySet = simpleRange.getAdditionalFields().keySet();
        double rangeScore = 0;
        for(String rangeSringKey : rangeKeySet){
            String matchingRangeString = ((SuggestedCandidateRange)simpleRange).getMatchingString(rangeSringKey);
            String rangeString = simpleRange.getAdditionalFields().get(rangeSringKey);
            if(!StringUtils.isEmpty(matchingRangeString) && !StringUtils.isEmpty(rangeString)) {
                // Punctuation in the range value becomes spaces before it is uppercased and
                // standardised; the matching string is not stripped this way.
                rangeString = rangeString.replaceAll("\\p{Punct}", " ");
                    String rangefieldValue = this.standardiser.standardiseString(rangeString.toUpperCase());
                    String matchedValue = this.standardiser.standardiseString(matchingRangeString);
                // Here normalising follows standardising, the reverse of the order scoreUnit uses.
                rangefieldValue = StringNormalizer.normalise(rangefieldValue);
                matchedValue = StringNormalizer.normalise(matchedValue);
                rangeScore = rangeScore + calculateScore(matchedValue.toUpperCase(), rangefieldValue.toUpperCase());
                ((SuggestedCandidateRange)simpleRange).setMatchedCandiateRange(isMatchingString(matchedValue.toUpperCase(), rangefieldValue.toUpperCase())); 
            }
        }            
        int unitsCount = simpleRange.getUnitCount();
        if(unitsCount > 0){
            rangeScore += ((SuggestedCandidateRangeUnit)simpleRange.getUnitAt(0)).getScore();
            if(!((SuggestedCandidateRange)simpleRange).isMatchedCandiateRange()){
                ((SuggestedCandidateRange)simpleRange).setMatchedCandiateRange(((SuggestedCandidateRangeUnit)simpleRange.getUnitAt(0)).isMatchedRangeUnit());
            }
        }
        ((SuggestedCandidateRange)simpleRange).setScore(rangeScore);
    }
    
    /**
     * Gives each unit a score summed over its additional fields whose value and matching string
     * are both non-empty; a unit with no such field scores 0. Each qualifying field overwrites the
     * unit's matched flag.
     */
    private void scoreUnit(ISuggestedCandidateRange simpleRange){
        for(int i =0; i < simpleRange.getUnitCount(); i ++){             
            ISuggestedRangeUnit simpleUnit = simpleRange.getUnitAt(i);
            double unitScore =0;
            Set<String> unitKeySet = simpleUnit.getAdditionalFields().keySet();
            for(String unitStringKey : unitKeySet){
                String matchingUnitString = ((SuggestedCandidateRangeUnit)simpleUnit).getMatchingString(unitStringKey);
                if(!StringUtils.isEmpty(matchingUnitString)){
                    String unitfieldValue = ((SuggestedCandidateRangeUnit)simpleUnit).getAdditionalFields().get(unitStringKey);
                    if(!StringUtils.isEmpty(unitfieldValue)){
                        unitfieldValue = this.standardiser.standardiseString(StringNormalizer.normalise(unitfieldValue));                        
                        String matchedUnitValue = this.standardiser.standardiseString(StringNormalizer.normalise(matchingUnitString));
                        unitScore += calculateScore(matchedUnitValue.toUpperCase(), unitfieldValue.toUpperCase());                        
                        ((SuggestedCandidateRangeUnit)simpleUnit).setMatchedRangeUnit(isMatchingString(matchedUnitValue.toUpperCase() , unitfieldValue.toUpperCase()));                        
                    }
                }
            }
            ((SuggestedCandidateRangeUnit)simpleUnit).setScore(unitScore);            
        }                    
    }    
    
    /**
     * Counts the characters of findString left after the edit distance to string, and adds up to 3
     * for the matched share of its length. Example: MAIN against MAIN ST gives distance 3, matched
     * 4, score 4 + 4/7*3 ≈ 5.71; an exact four-letter match scores 4 + 3 = 7.
     */
    protected double calculateScore(String string, String findString) {            
        int totalCharsMatchhed = 0;            
        int LDScore = LDScore(string.toCharArray(), findString.toCharArray());            
        totalCharsMatchhed = findString.length() - LDScore;            
        double score = totalCharsMatchhed + ((double)totalCharsMatchhed/findString.length()) * 3;
        // The count goes negative when the distance exceeds findString's length: ABCDEFGH against
        // XY gives distance 8, matched -6, score -15, clamped to 0.
        score = (score < 0) ? 0 : score;            
        return score;
    }    
    
    /**
     * True when firstString is a plain substring of secondString; otherwise each string's words
     * must all be found, in sequence, in the other.
     */
    protected boolean isMatchingString (String firstString, String secondString){            
        boolean matchFlag = false;
        
        if (secondString.contains(firstString)){
            matchFlag =true;
        }
            
        if (!matchFlag){
            matchFlag = matchString(firstString, secondString);            
            if(matchFlag){
                matchFlag = matchString(secondString, firstString);                    
            }
        }            
        return(matchFlag);            
    }    
    
    /**
     * Checks that every space-separated word of firstString occurs in secondString, searching each
     * word only after the previous match. Words match as substrings, so AIN counts inside MAIN.
     * Example: 12 MAIN against UNIT 12 MAIN ST finds 12, cuts to " MAIN ST", finds MAIN, cuts to "
     * ST", and returns true.
     */
    private boolean matchString(String firstString, String secondString){
        boolean matchFlag = false;            
        String[] inputStringArray = firstString.split(" ");
        int noOfWordsMatchedFromInput = 0;            
        int matchedIndex=-1;
        String string;            
        for (int i=0; i<inputStringArray.length; i++) {
            string = inputStringArray[i];
            matchedIndex = secondString.indexOf(string);
            if(matchedIndex < secondString.length() && matchedIndex != -1){
                noOfWordsMatchedFromInput += 1;
                // The remainder is cut only when text follows the match; a match that ends the
                // string leaves it whole for the next word.
                if(matchedIndex + string.length() < secondString.length()) {
                    secondString = secondString.substring(matchedIndex + string.length());
                }
            }
        }                        
        if (noOfWordsMatchedFromInput == inputStringArray.length){
            matchFlag = true;
        }
        return matchFlag;
    }
        
    /**
     * Levenshtein edit distance, kept in two rows of length n+1 that are swapped after each
     * character of chs2; an empty array returns the other's length. Example: MAIN and MAN give 1.
     */
    private static final int LDScore(char[] chs1, char[] chs2) {            
        int n = chs1.length;
        int m = chs2.length;                
        if (n == 0) {                
            return m;
        }
        if (m == 0) {                
            return n;
        }                
        int p[] = new int[n + 1]; //'previous' cost array, horizontally                
        int d[] = new int[n + 1]; // cost array, horizontally                
        int _d[]; //placeholder to assist in swapping p and d                 
                               
        // indexes into strings chs1 and chs2
        int i; // iterates through chs1
        int j; // iterates through chs2
        int t_j; // jth character of chs2
        int cost; // cost                 
        
        for (i = 0; i <= n; i++) {                    
            p[i] = i;                
        }                
        
        for (j = 1; j <= m; j++) {                                        
            t_j = (int)chs2[j - 1];
            d[0] = j;                 
            for (i = 1; i <= n; i++) {                        
                // Characters compare by exact code value, so case matters; callers uppercase both
                // sides first.
                cost = (chs1[i - 1] == t_j ) ? 0 : 1;                                        
                // minimum of cell to the left+1, to the top+1, diagonally left and up +cost                        
                d[i] = Math.min(Math.min(d[i - 1] + 1, p[i] + 1), p[i - 1] + cost);                
            }                 
            // copy current distance counts to 'previous row' distance counts                        
            _d = p;                    
            p = d;                    
            d = _d;                 
        }                
        // our last action in the above loop was to switch d and p, so p now                
        // actually has the most recent cost counts                
        return p[n];                
    }     
}
