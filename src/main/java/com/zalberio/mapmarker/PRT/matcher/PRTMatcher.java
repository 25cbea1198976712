/*
 * Adjusts the superclass's post code, street name, combined postal and range address-number
 * scores, each computed by the superclass first and then raised or overridden here. Post code
 * scoring compares only the four-digit prefixes the parser extracts, taken from the
 * GENERIC_FIELD_4 words, the parsed post code or a short probable post code. Near-perfect street
 * name scores get back part of the weight of unmatched article or common words. For point
 * candidates with no parsed house number, a number found among the street words outside the
 * matched street span can give the range a perfect address-number score.
 */
package com.zalberio.mapmarker.PRT.matcher;

import com.zalberio.mapmarker.PRT.parser.PRT_Parser;
import com.zalberio.mapmarker.cgge.AddressNumberScore;
import com.zalberio.mapmarker.cgge.CGGEHandler;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.PostCode;
import com.zalberio.mapmarker.cgge.address.ScoringItem;
import com.zalberio.mapmarker.cgge.matcher.CGGEMatcher1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class PRTMatcher extends CGGEMatcher1 {
    
    /**
     * Candidate post code strings at least this long count as full codes and only get a blended
     * raise; shorter candidates let the four-digit comparison set the score outright.
     */
    private static final int FULL_POSTALCODE_LENGTH = 8;
    int count = 0;

    @Override
    protected FieldScore scorePostCode(ScoringItem addr, ParsedAddress parsedAddr, Map<FieldType, FieldScore> currentScores,
            MatchingOptions matchingOptions, ICGGEScorer scorer) {

        // The base score object is the one returned; later steps only raise it or leave it.
        FieldScore postalScore = super.scorePostCode(addr, parsedAddr, currentScores, matchingOptions, scorer);
        CGGEHandler handler = CGGEHandler.getInstance(getDataSetInfo(), getCountry(), getLanguage());
        // The cast throws ClassCastException if the handler's parser is not a PRT_Parser.
        PRT_Parser parser = (PRT_Parser)handler.getParser();
        // Only an imperfect base score with GENERIC_FIELD_4 words in the input retries against
        // those words; otherwise the parsed or a probable post code is compared.
        if ((postalScore.m_value < 1.00)  && (parsedAddr.getField(FieldType.GENERIC_FIELD_4_FIELD_TYPE) != null)) {

            String candidateFullPC = "";

            if (addr.getField(FieldType.POST_CODE_FIELD_TYPE) != null) {
                candidateFullPC = parser.getStringFromAddressWordArray(addr.getField(FieldType.POST_CODE_FIELD_TYPE).getFieldValue());
            }

            // An empty or full-length candidate code is scored on a fresh FieldScore and blended:
            // base 0.40 and prefix score 1.00 give 0.40 + 0.60 × 0.75 = 0.85. A shorter candidate
            // is scored in place and can jump straight to 1.00.
            if( MMUtils.isEmpty(candidateFullPC) || candidateFullPC.length() >= FULL_POSTALCODE_LENGTH ) {
                FieldScore score = new FieldScore();
				//Pass only GF4 words to compare with and check with only first 4 digits of postcode 
				//of input and candidate to make 1.00 score if both are exactly same
                scorePostCode1(addr, score, parser, parsedAddr.getField(FieldType.GENERIC_FIELD_4_FIELD_TYPE));
				//However if the first 4 digits of PC against the GF4 fields score higher than the original,
				//raise the postCode score by 75% of the difference.
                if (score.m_value > postalScore.m_value) {
                    double diff = score.m_value - postalScore.m_value;
                    postalScore.m_value += diff * 0.75;
                }
            } else {
                scorePostCode1(addr, postalScore, parser, parsedAddr.getField(FieldType.GENERIC_FIELD_4_FIELD_TYPE));
            }
        } else {
            // Reached when the base score is already 1.00 or no GENERIC_FIELD_4 words were parsed.
            AddressWord[] aw = parsedAddr.getField(FieldType.POST_CODE_FIELD_TYPE);
            if(null == aw){
                List<PostCode> pcProbables = parsedAddr.getProbablePostcodes();
                if( pcProbables != null){
                    // aw is overwritten on each qualifying code, so the last probable code that is
                    // non-empty and shorter than the full length wins; if none qualifies aw stays
                    // null.
                    for(PostCode pc : pcProbables){
                        String inputPC = parser.getStringFromAddressWordArray(pc.getWords());
                        if( !MMUtils.isEmpty(inputPC) && inputPC.length() < FULL_POSTALCODE_LENGTH ){
                            aw = pc.getWords();
                        }
                    }
                }
            }
            // scorePostCode1 never lowers a score, so a perfect base score stays as it is.
            scorePostCode1(addr, postalScore, parser, aw);
        }
        return postalScore;
    }

    /**
     * Sets a perfect, matched score only when the input words and the candidate's post code both
     * give non-empty, equal four-digit prefixes; on a mismatch or a missing side postalScore is
     * left untouched.
     */
    private void scorePostCode1(ScoringItem addr, FieldScore postalScore, PRT_Parser parser,
            AddressWord[] GF4) {
        String inputtedPC = parser.getInitialFourDigitPC(GF4);
        String candPC = "";
        if (addr.getField(FieldType.POST_CODE_FIELD_TYPE) != null) {
            candPC = parser.getInitialFourDigitPC(addr.getField(FieldType.POST_CODE_FIELD_TYPE).getFieldValue());
        }

        if (!MMUtils.isEmpty(inputtedPC) && !MMUtils.isEmpty(candPC)) {
            if (inputtedPC.equals(candPC)) {
                postalScore.m_value = 1.00;
                postalScore.m_matched = true;
                postalScore.m_perfectInputWords = new IntArray(1,0);
            }
        }
    }

    @Override
    protected void scoreStreetFields(InternalScoringAddress scoringAddr, ParsedAddress pAddr, MatchingOptions matchingOptions, ICGGEScorer scorer) {
        super.scoreStreetFields(scoringAddr, pAddr, matchingOptions, scorer);
        // All street-level fields are scored again after the superclass pass, before the street
        // name score is inspected.
        scoreFieldsAtLevel(pAddr, scoringAddr, FieldType.FieldLevel.LEVEL_STREET, matchingOptions, scorer);
        // Account for missing article/common words as well.
        FieldScore score = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
        // Only near-perfect street names, above 0.95, get the article bonus, so it cannot lift a
        // weak match.
        if (score != null && (score.m_value > 0.95)) {
            adjustScoreForMissingArticles(score);
        }
    }

    /**
     * Adds back 90% of the weight of candidate words that are article or common words and were not
     * matched, reading weights as percentages: one unmatched article of weight 10 adds 10/100 ×
     * 0.90 = 0.09. Nothing changes without perfect candidate words or when every candidate word
     * matched.
     */
    private void adjustScoreForMissingArticles(FieldScore fieldScore) {
        if ( fieldScore == null || fieldScore.m_perfectCandWords == null || fieldScore.m_perfectCandWords.size() <= 0) {
            return;
        }

        int candWordCount = (fieldScore.m_candWords == null) ? 0 : fieldScore.m_candWords.length;
        // Fewer matched indexes than candidate words means at least one candidate word went
        // unmatched.
        if (fieldScore.m_matchedCandWords.size() < candWordCount) {
            double missingArticleWeights = 0.00;
            for (int wordNdx = 0; wordNdx < candWordCount; wordNdx++) {
                AddressWord word = fieldScore.m_candWords[wordNdx];
                Short attrib = word.getAttributes();
                if ((CodedWord.isArticleWord(attrib) || CodedWord.isCommonWord(attrib))
                    && !fieldScore.m_matchedCandWords.contains(wordNdx)) {
                    missingArticleWeights += word.m_weight;
                }
            }
			//Give back 90% of the weight of missed article/common words
            fieldScore.m_value += ((missingArticleWeights/100) * 0.90);
        }
    }

    
/**
 * After the superclass combines the scores, a town-only search hit with no AREA_NAME_4 field and a
 * combined score strictly between 0.80 and 1.0 gains 0.001, so 0.90 becomes 0.901 and ranks just
 * above a candidate equal in all but these conditions.
 */
@Override
protected void calculateCombinedPostAddressScore(InternalScoringAddress scoringAddr, ParsedAddress parsedAddr,
		MatchingOptions matchOptions) {
	super.calculateCombinedPostAddressScore(scoringAddr, parsedAddr, matchOptions);
	if(scoringAddr != null && isSearchOnTownOnly(scoringAddr) && scoringAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE) == null && scoringAddr.getCombinedPostalScore() > 0.80 && scoringAddr.getCombinedPostalScore() < 1.0)
		scoringAddr.setCombinedPostalScore(scoringAddr.getCombinedPostalScore()+0.001);
}

/**
 * To verify if search is done on town name only, e.g. LISBOA
 */
private boolean isSearchOnTownOnly(InternalScoringAddress scoringAddr) {
	// Starting true makes a null or empty search-word list count as a town-only search.
	boolean isSearchedOnTownOnly = true;
	List<AddressWord> wordList = scoringAddr.getSearchWords();
	if(wordList != null && !wordList.isEmpty()){
		for(AddressWord addressWord: wordList)
		{
			// The first word of any type other than AREA_NAME_3 decides the result as false.
			if(FieldType.AREA_NAME_3_FIELD_TYPE != addressWord.m_wordType)
			{
				isSearchedOnTownOnly = false;
				break;
			}
		}
		return isSearchedOnTownOnly;
	}
	else
		return isSearchedOnTownOnly;
}
    



    /**
     * Extra scoring applies only when no house number was parsed and the candidate's first range
     * is a point.
     */
    @Override
    protected void scoreRangeAddressNumber(InternalScoringAddress scoringAddr, InternalScoringRange scoringRange, ParsedAddress pAddr,
                                           MatchingOptions matchingOptions, ICGGEScorer scorer) {
        super.scoreRangeAddressNumber(scoringAddr, scoringRange, pAddr, matchingOptions, scorer);

        AddressNumberScore addressNumberScore = (AddressNumberScore) scoringRange.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
        AddressNumber inputHouseNumber = pAddr.getAddressNumber();
        
        if(inputHouseNumber == null && isPointCandidate(scoringAddr)){
            String hnrNumberToScore = "";
            // If the superclass already recorded a non-empty input number, that score is simply
            // raised to 1.00.
            if((addressNumberScore != null) && (addressNumberScore.getInputAddressNumber() != null)
               && !StringUtils.isEmpty(addressNumberScore.getInputAddressNumber().toString())) {
                addressNumberScore.m_value = 1.00;
                scoringRange.setFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE,addressNumberScore);
                
            } else {
                // Otherwise numbers are taken from the input street words that lie outside the
                // matched street span.
                List<String> addressNumberList = getHNRListFromProbableHRN(pAddr, scoringAddr);
                String streetField = scoringAddr.getField(FieldType.STREET_NAME_FIELD_TYPE).toString() ;
                String pcField = "";
                if(scoringAddr.getField(FieldType.POST_CODE_FIELD_TYPE) != null)
                	pcField = scoringAddr.getField(FieldType.POST_CODE_FIELD_TYPE).toString().trim();
                    if(addressNumberList != null && !addressNumberList.isEmpty()) {
                        for(Iterator<String> iterator = addressNumberList.iterator(); iterator.hasNext();) {
                            hnrNumberToScore = iterator.next();
                            if(!StringUtils.isEmpty(hnrNumberToScore.toString())) {
                                AddressNumber rangeAddressNumber = scoringRange.getFrom();
                                // A number is accepted only if the candidate street name does not
                                // contain it, it differs from the candidate post code, and it
                                // equals the range's from number ignoring case or contains it: 12A
                                // against from 12 matches, while 25 is skipped for a street name
                                // containing 25.
                                if(rangeAddressNumber != null && !StringUtils.isEmpty(rangeAddressNumber.toString())
                                   && !streetField.contains(hnrNumberToScore) && !pcField.equals(hnrNumberToScore)
                                   && (rangeAddressNumber.toString().equalsIgnoreCase(hnrNumberToScore) || hnrNumberToScore.contains(rangeAddressNumber.toString()))){
                                    AddressNumberScore addrNumScore = new AddressNumberScore();
                                    addrNumScore.setInputAddressNumber(rangeAddressNumber);
                                    // These flags reflect what the range number itself holds, a
                                    // positive number or a non-empty suffix, not a comparison with
                                    // the input.
                                    boolean numner1Matched = rangeAddressNumber.getHnrNumber1() > 0;
                                    boolean numner2Matched = rangeAddressNumber.getHnrNumber2() > 0;
                                    boolean suffix1Matched = !StringUtils.isEmpty(rangeAddressNumber.getHnrSuffix1());
                                    addrNumScore.setNumber1Matched(numner1Matched);
                                    addrNumScore.setNumber2Matched(numner2Matched);
                                    addrNumScore.setSuffix1Matched(suffix1Matched);
                                    addrNumScore.setMatched(true);
                                    addrNumScore.m_value = 1.00;
                                    addrNumScore.m_inputFieldPresent = true;
                                    scoringRange.setFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE, addrNumScore);
                                    // The first accepted number ends the method; later numbers are
                                    // not tried.
                                    return;
                                }
                            }
                        }
                    }
                }
        }
    }
    
    /**
     * Collects street words that could be house numbers; the list stays empty when no street words
     * were parsed or no field score above 0.50 matched these same words.
     */
    private List<String> getHNRListFromProbableHRN(ParsedAddress pAddr, InternalScoringAddress scoringAddr) {
        
        List<String> probHNRList = new ArrayList<String>();
        AddressWord[] inputWords = pAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
        if(inputWords == null || inputWords.length <= 0 )
        	return probHNRList;
        IntArray matchedNdxs = getAllMatchingWordIndex(scoringAddr.getFieldScoreList(),inputWords);
        if(matchedNdxs == null || matchedNdxs.isEmpty())
        	return probHNRList;
        
        for(int i = 0 ; i < inputWords.length ; i++) {
            // A word qualifies when its first normalized character is a letter, digit or space and
            // its index passes isAcceptableHNR.
            if(matchedNdxs != null &&  (!String.valueOf(inputWords[i].getNormalizedChars()[0]).matches("[^a-z A-Z0-9]"))
               && isAcceptableHNR(scoringAddr,i)) {
                String hnr = String.valueOf(inputWords[i].getNormalizedChars());
                List<AddressNumber> addressNumberList = pAddr.getProbableAddressNumbers();
                if(addressNumberList != null) {
                    for(Iterator<AddressNumber> iterator = addressNumberList.iterator(); iterator.hasNext();) {
                        AddressNumber addressNumber = iterator.next();
                        if(addressNumber != null && !StringUtils.isEmpty(addressNumber.toString())){
                            // The word is added once for each probable address number containing
                            // it, so the list can hold repeats.
                            if(addressNumber.toString().contains(hnr))
                                probHNRList.add(hnr);
                        }
                    }
                }
            }
        }
        return probHNRList;
    }
    
    /**
     * Accepts indexes before the first matched street word or at or after the last: street words
     * matched at 1 to 3 accept 0 and 3 but reject 1 and 2. With no street score or matched words
     * both bounds stay -1, so any non-negative index is accepted.
     */
    private boolean isAcceptableHNR(InternalScoringAddress scoringAddr, int hnrIndex) {
        boolean acceptHNR = false;
        FieldScore streetScore = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
        IntArray streetWordNdxs = ( streetScore == null ) ? null : streetScore.m_matchedInputWords;
        int streetStartNdx = -1;
        int streetEndNdx   = -1;
        
        if( streetWordNdxs != null && streetWordNdxs.size() > 0 ) {
            streetStartNdx = streetWordNdxs.min();
            streetEndNdx = streetWordNdxs.max();
        }
        
        if( hnrIndex < streetStartNdx || hnrIndex >= streetEndNdx )
            acceptHNR = true;
        
        return acceptHNR;
    }
    
    /** gets the sorted matched input word indexes of all field scores over the given input words
     * @param fieldScores field scores to collect from
     * @param inputWords input words the field scores must have been computed on
     * @return the matched word indexes, or null if none
     */
    private IntArray getAllMatchingWordIndex(Collection<FieldScore> fieldScores, AddressWord[] inputWords ) {
        
        IntArray matchingWordNdxs = null;
        if ( fieldScores != null ){
            Iterator<FieldScore> itr = fieldScores.iterator();
            FieldScore score = null;
            while( itr.hasNext() ){
                score = itr.next();
                // The == test keeps only scores computed on this exact array, not on an equal
                // copy.
                if ( score != null && score.m_value > 0.50 && score.m_inputWords==inputWords && score.m_matchedInputWords != null ){
                    if ( matchingWordNdxs == null) {
                        // Created lazily, so null is returned when no score qualifies.
                        matchingWordNdxs = new IntArray(inputWords.length);
                    }
                    matchingWordNdxs.add(score.m_matchedInputWords);
                }
            }
            if ( matchingWordNdxs != null ){
                matchingWordNdxs.sort();
            }
        }
        return matchingWordNdxs;
    }
    
    private boolean isPointCandidate(InternalScoringAddress scoringAddr){
        // Only the first range decides: a from value with no to value marks a point.
        return (scoringAddr.getRangeAt(0).getFrom() != null) && (scoringAddr.getRangeAt(0).getTo() == null);
    }
}
