/*
 * Refines a base matcher's scoring of candidate addresses against a parsed input address. Street
 * scoring can lift a low street score to the street cutoff and flags candidates whose street has a
 * thoroughfare type word. The combined street score is computed with house and plot words taken
 * out of the input street, then lowered when a trailing number in the candidate is not backed by
 * the input. calculateCloseMatch starts from the base result and can only turn it off, through
 * plot, SOI-number, dashed-number and score-threshold checks. Range scoring copies the address
 * field scores into the range first, and mergeCandidates merges a second candidate list into the
 * first in comparator order.
 */
package com.zalberio.mapmarker.THA.matcher;

import com.zalberio.mapmarker.cgge.AddressNumberScore;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.matcher.CGGEMatcher1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class THAMatcher extends CGGEMatcher1 {
	/**
	 * Key under which "true" is stored in the additional info when the street score is exactly 1,
	 * the street field has no alternates and the candidate street holds a thoroughfare type word.
	 */
	public static final String CAND_STREET_HAS_TYPE = "CAND_STREET_HAS_TYPE";
	
	/**
	 * Matches two digit runs joined by a backslash, slash or hyphen with optional spaces around
	 * it, e.g. "89-601" or "12 / 3".
	 */
	private static final String numDashedString = "\\d+\\s*\\\\\\s*\\d+|\\d+\\s*/\\s*\\d+|\\d+\\s*\\-\\s*\\d+";
	/**
	 * Needs exactly one whitespace between SOI and the digits, and \b stops a longer word ending
	 * in SOI from matching; the pattern is case-insensitive, so "soi 20" matches too.
	 */
	private static final String soiNumberString = "\\bSOI\\s{1}\\d+";//SOI with number, e.g. SOI 20
	
	private static Pattern numDashedPattern = Pattern.compile(numDashedString, Pattern.CASE_INSENSITIVE);
	private static Pattern soiNumberPattern = Pattern.compile(soiNumberString, Pattern.CASE_INSENSITIVE);
    
	public THAMatcher(){
		m_fieldScoreAdjuster = new THA_FieldScoreAdjuster();
	}
	
	@Override
    protected void scoreStreetFields(InternalScoringAddress scoringAddr, ParsedAddress pAddr,
            MatchingOptions matchingOptions, ICGGEScorer scorer) {
		// The base scoring runs first, so the street score read below is the base result, and this
		// method only adjusts it; intersection inputs keep the base result unchanged.
		super.scoreStreetFields(scoringAddr, pAddr, matchingOptions, scorer);
		
		// Stays 0 both when the input has no thoroughfare type word and when its only one is at
		// index 0, and the check below treats both cases as no limit.
		int throughfareIndex = 0;
		
        if (pAddr.isIntersectionCase()) {
        	return;
        }

    	int countCandSignificantWords = 0;
        AddressWord[] inpAddressWords = pAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
        InternalFieldValue ifv = scoringAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
        
        if ((null == ifv) || (null == inpAddressWords)) {
            return;
        }
        AddressWord[] streetCandWords = ifv.getFieldValue();
        FieldScore score = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
	
        //Find the index of the last thoroughfare word in the input address
		for (int i = 0; i < inpAddressWords.length; ++i) {
            AddressWord inpWords = inpAddressWords[i];
            short wordAttribs = inpWords.getAttributes();
            if (CodedWord.isThoroughfareTypeWord(wordAttribs) == true) 
            	throughfareIndex = i;
		}
		//Count number of words in candidate street field that are significant words
		for (int i = 0; i < streetCandWords.length; i++) {
            AddressWord streetWord = streetCandWords[i];
            streetWord.getWord();
            if (AddressWord.isSignificantWord(streetWord))
            	countCandSignificantWords++;
		}
		
		for (int i = 0; i < streetCandWords.length; i++) {
            AddressWord streetWord = streetCandWords[i];
            String word = streetWord.getWord();
            /* for a street candidate with few significant words where one matches a word before the thoroughfare word in the input, set street score cutoff */
            for (int j = 0; j < inpAddressWords.length; j++) {
                AddressWord addressWord = inpAddressWords[j];
                //significant words fully matched
                if (AddressWord.isSignificantWord(streetWord) && AddressWord.isSignificantWord(addressWord) && scorer.scoreAddressWords(streetWord, addressWord) >= 1) {
                	//check candidate word length more than 6
                	if (word.length() > 6 && score != null && score.m_value < 0.2 && countCandSignificantWords <= 2 && (throughfareIndex == 0 || throughfareIndex > j)){
                		double stCutoff = matchingOptions.getStreetFieldCutoff();
                    	score.m_value = stCutoff;
                	}
                }
            }
		}
		// Exact equality, so only a perfect street score can set the flag.
		if(score != null && score.m_value==1){
			InternalFieldValue ifvSt = scoringAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
			boolean hasAlts = ifvSt != null && ifvSt.getAlternateValues() != null;
			if(!hasAlts) {
				if(candStreetHasType(scoringAddr)) {
					scoringAddr.setAdditionalInfo(CAND_STREET_HAS_TYPE, "true");
				}
			}
		}
	}
	
	/**
	 * Returns true as soon as any candidate street word has the thoroughfare type attribute, and
	 * false for a missing or empty street field.
	 */
	private boolean candStreetHasType(InternalScoringAddress scoringAddress) {
		InternalFieldValue ifv = scoringAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
		if(ifv != null && !ifv.isEmpty()) {
			AddressWord [] words = ifv.getFieldValue();
			for(AddressWord word:words) {
				if(CodedWord.isThoroughfareTypeWord(word.getAttributes())) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
     * Compute the close-match flag for the specified scoring address
     * @param scoringAddr The scoring address to test
     * @param parsedAddr The parsed original address
     * @param options The geocoding options
     * @param matchOptions The matching options
     * @return true if the scoring address is a close match to the original address
     * @throws CGGEInternalException if an error occurs
     */
	@Override
    public boolean calculateCloseMatch(InternalScoringAddress scoringAddr, ParsedAddress parsedAddr,
            GeocodeOptions options, MatchingOptions matchOptions) throws CGGEInternalException {
		// Every check below can only clear the base result, never set it.
		boolean closeMatch = super.calculateCloseMatch(scoringAddr, parsedAddr, options, matchOptions);
		if(closeMatch) {
			if(!THAMatcher_Utils.isMatchingPlot(parsedAddr, scoringAddr)) {
				return false;
			}
		}
		
		InternalFieldValue ifv = scoringAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
		if(closeMatch) {
			// The ifv null check is needed because IsSOIwithNumVsCandOK reads the candidate street
			// field without a null check.
			if(ifv != null && !IsSOIwithNumVsCandOK (scoringAddr,parsedAddr)) 
			{
				closeMatch = false;
			}
		}
		
		
		//check the street candidate of the form 89-601/1, to make sure the input address has it
		if(closeMatch) {
			// checkDashedNumAtEnd has already cleared the flag on the scoring address when it
			// returns false, and the method stops here.
			if(ifv != null && !checkDashedNumAtEnd(scoringAddr, parsedAddr, closeMatch))
			{
				scoringAddr.setCloseMatch(false);
				return false;
			}
		}
		
		FieldScore streetScore = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
		FieldScore postcodeScore = scoringAddr.getFieldScore(FieldType.POST_CODE_FIELD_TYPE);
		FieldScore townScore = scoringAddr.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE);
		// With separate area fields, a town score below 0.53 vetoes the match whatever the other
		// scores are.
		if(parsedAddr.isSeparateAreaFields()) {
			if(townScore != null && townScore.m_value < .53) {
					closeMatch = false;
			}
		}
		if(closeMatch) {
			// When both street and postcode score below 0.95, only a town score of at least 0.98
			// keeps the match; e.g. street 0.90, postcode 0.80, town 0.97 fails.
			if(streetScore != null && streetScore.m_value < .95 && postcodeScore != null && postcodeScore.m_value < .95) {
				if(townScore == null) {
					closeMatch = false;
				}else if(townScore.m_value < .98) {
					closeMatch = false;
				}
			}
		}

		if(closeMatch) {
			if(streetScore != null && !parsedAddr.isIntersectionCase()) {
				//when townScore is not available, the same townScore cutoff doesn't work, so check this 
				//control logic each time when a cutoff is reset
				if(streetScore.m_value > .84) {		
					if(townScore == null) {
						if(postcodeScore != null) {
							if(postcodeScore.m_value < 1) {
								closeMatch = false;
							}
						}else {
							closeMatch = false;
						}
					}else if(townScore.m_value > .95){
						if((postcodeScore == null || postcodeScore.m_value < .95) && townScore.m_value < 1) {
							closeMatch = false;
						}
					}
				}else {
					// Street 0.84 or less: the match holds only if the street is above 0.72 and
					// town or postcode scores at least 1; e.g. street 0.80 with town 1 passes,
					// street 0.70 fails.
					if((townScore != null && townScore.m_value >= 1 && streetScore.m_value > .72) ||
							(postcodeScore != null && postcodeScore.m_value >= 1 && streetScore.m_value > .72)){
						//OK
					}else {
						closeMatch = false;
					}
				}
			}
		}
		
		// The final decision is stored on the scoring address as well as returned.
		scoringAddr.setCloseMatch(closeMatch);
		
		return closeMatch;
	}
	
	@Override
	protected void scoreRange(InternalScoringAddress scoringAddr, InternalScoringRange scoringRange, ParsedAddress pAddr,
            MatchingOptions matchingOptions, ICGGEScorer scorer){
	
		// Each non-null address field score is copied into a fresh FieldScore set on the range, so
		// the range scoring below starts from the address-level scores.
		Map<FieldType, FieldScore> scores = scoringAddr.getFieldScores();
        if (scores != null && scores.size() > 0) {
            Iterator<Map.Entry<FieldType, FieldScore>> it = scores.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<FieldType, FieldScore> scoreEntry = it.next();
                FieldScore score = scoreEntry.getValue();
                if (score != null) {
                    FieldScore clonedScore = new FieldScore();
                    clonedScore.copy(score);
                    scoringRange.setFieldScore(scoreEntry.getKey(), clonedScore);
                }
            }
        }
		this.localScoreRange(scoringAddr, scoringRange, pAddr, matchingOptions, scorer);
	}

	@Override
	public void calculateRangeCloseMatch(InternalScoringRange range, ParsedAddress parsedAddr,
			MatchingOptions matchingOptions) {
		// The cast expects the address number score to be an AddressNumberScore.
		AddressNumberScore addrNum = (AddressNumberScore) range.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
		FieldScore plotScore = range.getFieldScore(THAMatcher_Utils.plotType);
		boolean closeMatch = false;
		// A matched address number makes a close match unless a plot score exists and is
		// unmatched. A missing plot score does not block it.
		if (addrNum != null && addrNum.isMatched()) 
		{
			closeMatch = true;
			if(plotScore != null && !plotScore.m_matched){
				closeMatch = false;
			}
		}
		if (!closeMatch) 
		{
			//try matching on range place name field here
			FieldScore placeNameScore = range.getFieldScore(FieldType.RANGE_PLACE_NAME_FIELD_TYPE);
			if (placeNameScore != null && placeNameScore.m_matched) 
			{
				closeMatch = true;
			}
		}
		range.setCloseMatch(closeMatch);
	}
    /**
     * Works on the input street as stripped by calculateCombinedStreetScore, so house and plot
     * words are not searched.
     */
    private void adjustScoringNumberAtendVsNot(InternalScoringAddress scoringAddr, ParsedAddress parsedAddress){
    	
    	double combineStreetscore = scoringAddr.getCombinedStreetScore();
    	InternalFieldValue stifv = scoringAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
    	AddressWord[] candStWords = null;
    	if(stifv != null) {
    		candStWords = stifv.getFieldValue();
    	}
        AddressWord[] instreet = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
		boolean okay = true;
		int pos = -1;
		int end = 0;
		String num = null;
		String str = null;
		String str2 = null;
		String wdstr = null;
    	// Runs only for combined scores of at least 0.94, and the 0.90 it may set drops the score
    	// below that level.
    	if(combineStreetscore >= 0.94 && stifv != null)
    	{
    		if(CodedWord.isNumber(candStWords[candStWords.length-1].getAttributes()))
    		{
    			okay = true;
    			pos = -1;
    			end = candStWords.length-1;
    			num = candStWords[end].getWord().trim();
    			// Walks back over the candidate's trailing digit-led, slash, backslash and hyphen
    			// words. For candidate [X, Y, 89, -, 601], num is "601", str becomes "Y" and pos
    			// is 1.
    			for (int i = end; i >= 0; i--)
    			{
    				str = candStWords[i].getWord().trim();
    				if(str.length() > 0)
    				{
	    				if((Character.isDigit(str.charAt(0)) || str.equals("/") || 
	    						str.equals("\\") || str.equals("-")))
	        			{
	        				continue;
	        			}
    					
    					//Find the first non-number or non-/, \ slash or hyphen 
    					pos = i;
    					break;
    				}
    			}
    			
    			// pos > 0 skips both the case where no earlier word exists (pos stays -1) and the
    			// case where the word is at index 0.
    			if(pos > 0)
    			{
    				end = instreet.length-1;
        			boolean found = false;
    				for (int i = end; i >= 0; i--)
    				{
    					wdstr = instreet[i].getWord();
    					// num is trimmed but wdstr is not, so an input word with surrounding
    					// spaces does not count as equal.
    					if (wdstr.equals(num))
    					{
    						// Searches back from each input occurrence of the number for any word
    						// equal to str, skipping number-like words. With an input street
    						// holding "Y 89-601", "601" is preceded by "Y", so found is set and
    						// the score is kept.
    						for (int j = i; j >= 0; j--)
    						{
    							str2 = instreet[j].getWord().trim();
    							if(Character.isDigit(str2.charAt(0)) || str2.equals("/") || 
        	    						str2.equals("\\") || str2.equals("-"))
    				        	{
    				        		continue;
    				        	}
    				        	else if(str2.equals(str))
    				        	{
    				        		found = true;
    				        		break;
    				        	}
    						}
    					}
    				}
        			if(!found)
        				scoringAddr.setCombinedStreetScore(0.90);
    			}
    		}
    	}
    }
    
    @Override
    protected void calculateCombinedStreetScore(InternalScoringAddress scoringAddr, ParsedAddress parsedAddress,
            MatchingOptions options) {
    	//temporarily remove the plot and house words from the parsed address street words
    	AddressWord[] stwords2 = null; 
    	AddressWord[] stwords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
    	if(stwords != null) {
    		stwords2 = THAMatcher_Utils.removeHouseAndPlotWords(parsedAddress); 
    		parsedAddress.setField(FieldType.STREET_NAME_FIELD_TYPE, stwords2);
    	}
    	
    	super.calculateCombinedStreetScore(scoringAddr, parsedAddress, options);
    	
    	this.adjustScoringNumberAtendVsNot(scoringAddr, parsedAddress);
    	//put it back
    	parsedAddress.setField(FieldType.STREET_NAME_FIELD_TYPE, stwords);
    }
	protected void localScoreRange(InternalScoringAddress scoringAddr, InternalScoringRange scoringRange, ParsedAddress pAddr,
            MatchingOptions matchingOptions, ICGGEScorer scorer) {
		// Scores the range-level fields, then the range address number fields, before the plot
		// override below.
		scoreFieldsAtLevel(pAddr, scoringRange, FieldType.FieldLevel.LEVEL_RANGE, matchingOptions, scorer);
		 // Now score the range offset and range number fields or range text field
		scoreRangeAddressNumber(scoringAddr, scoringRange, pAddr, matchingOptions, scorer);
	
		FieldScore plotScore = scoringRange.getFieldScore(THAMatcher_Utils.plotType);
		InternalFieldValue ifv = scoringRange.getField(THAMatcher_Utils.plotType);
		//input address has the same plot as the candidate
		AddressWord[] inplotwd = pAddr.getField(THAMatcher_Utils.plotType);
		// The candidate plot text is trimmed but the first input plot word is compared as is. On
		// equality, the plot score is forced to a full match.
		if(ifv != null && plotScore != null && inplotwd != null && ifv.toString().trim().equals(inplotwd[0].getWord())) {
			plotScore.m_value = 1;
			plotScore.m_matched = true;;
		}
	}

	//If only one of the candidate street and the input street (without house and plot words) has
	//a dashed number pattern like 13-73, return false.
	//If the last word of the candidate street is the same as the input address number,
	//the input street (without house and plot words) must contain it too, otherwise return false.
	protected boolean checkDashedNumAtEnd(InternalScoringAddress scoringAddr, 
			ParsedAddress pa, boolean closeMatch) {
		InternalFieldValue ifv = scoringAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
		if(closeMatch && ifv != null) {
			AddressWord[] inwords = pa.getField(FieldType.STREET_NAME_FIELD_TYPE);
			if(inwords != null) {
				AddressWord[] stwords = THAMatcher_Utils.removeHouseAndPlotWords(pa);
				InternalFieldValue inIfv = new InternalFieldValue(stwords);
				String inStr = inIfv.toString().trim();
				String candStreet = ifv.toString().trim();
				Matcher inMatcher = numDashedPattern.matcher(inStr);
				Matcher candMatcher = numDashedPattern.matcher(candStreet);
				boolean matchedIn = inMatcher.find();
				boolean matchedCand = candMatcher.find();
				// Fails when exactly one side contains a dashed number; e.g. input "89-601/1"
				// against a candidate street without any such number.
				if(matchedIn && !matchedCand || !matchedIn && matchedCand) {
					scoringAddr.setCloseMatch(false);
					return false;
				}else {
					String addrnum = null;
					AddressNumber num = pa.getAddressNumber();
					if(num != null) {
						addrnum = num.toString();
					}
					AddressWord [] candwords = ifv.getFieldValue();
					// The address number's toString must equal the candidate's last street word
					// exactly. Only then must the stripped input street contain that same text as
					// a word.
					if(addrnum != null && candwords[candwords.length -1].getWord().equals(addrnum)) {
						boolean found = false;
						for(AddressWord wd:stwords) {
							if(wd.getWord().trim().equals(addrnum)) {
								found = true;
								break;
							}
						}
						if(!found) {
							scoringAddr.setCloseMatch(false);
							return false;
						}
					}
				}
			}
		}
		return true;
	}
	
	//If the input street (without house and plot words) starts with SOI and a number, e.g. SOI 20,
	//the candidate street must be contained in the input street.
	//return true: street candidate is OK, no need to reduce the score.
	protected boolean IsSOIwithNumVsCandOK (InternalScoringAddress scoringAddr,  ParsedAddress parsedAddr)
	{
		
		boolean matched = true;
		InternalFieldValue ifv = scoringAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
		AddressWord[]  paStwords = THAMatcher_Utils.removeHouseAndPlotWords(parsedAddr);
		// Only candidate streets of more than two words are checked, and the empty input-street
		// case is skipped.
		if(ifv.getFieldValue().length>2 && paStwords != null)
		{	
			InternalFieldValue inIfv = new InternalFieldValue(paStwords);
			String streetStr = inIfv.toString().trim();
			Matcher matcher = soiNumberPattern.matcher(streetStr);
			// -2 marks no match. Because find returns the first occurrence, start is 0 only when
			// the trimmed input street begins with SOI and a number.
			int start = -2;
			if(matcher.find())
			{
				start = matcher.start();
			}
			if (start == 0)
			{
				// A plain substring test: e.g. input "SOI 20 A B" accepts candidate "SOI 20 A" but
				// rejects "SOI 20 C".
				if(!streetStr.contains(ifv.toString().trim()))
				{
					matched = false;		
				}
			}
		}	
		return matched;
	}
                                      
	@Override
	public void mergeCandidates(InternalCandidateList candList1,
			InternalCandidateList candList2) {
		if(candList2 == null){
			return;
		}
		int candCount1 = candList1.getCandidateCount();
		int candCount2 = candList2.getCandidateCount();
		// An empty first list adopts the second list object and its close-match count as they are.
		if(candCount1 == 0){
			candList1.setCandidateList( candList2.getCandidateList());
			candList1.setNumberOfCloseMatches(candList2.getNumberOfCloseMatches());
		}
		else if(candCount2 > 0){
			List<InternalScoringAddress> internalList1 = candList1.getCandidateList();
			List<InternalScoringAddress> internalList2 = candList2.getCandidateList();
			
			LinkedList<InternalScoringAddress> tempCombinedList = new LinkedList<InternalScoringAddress>(internalList1);
			// Each second-list candidate is inserted at the position MMUtils.nextInsertPosition
			// returns for the reversed THAInternalScoringAddressComparator.
			Comparator<InternalScoringAddress> reverseComparator = MMUtils.getReverseComparator(
                                                new THAInternalScoringAddressComparator());
			for (int i = 0; i < candCount2; ++i) {
            	InternalScoringAddress scoringAddr = internalList2.get(i);
            	int ndx = MMUtils.nextInsertPosition(tempCombinedList, scoringAddr, reverseComparator);
            	tempCombinedList.add(ndx, scoringAddr);
            }
            
            //Replace the first list's contents with the combined scoring addresses
            internalList1.clear();
            internalList1.addAll(tempCombinedList);
            candList1.setNumberOfCloseMatches(candList1.getNumberOfCloseMatches() + candList2.getNumberOfCloseMatches());
    	}
	}
}
