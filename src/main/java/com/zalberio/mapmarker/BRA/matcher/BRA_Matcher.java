/*
 * Adapts the inherited matcher's postcode scoring, street scoring and close-match decision to
 * postcodes made of a main part that may be followed by a suffix. Candidate postcodes are built
 * from the postcode field and its suffix field, including alternates. Each is scored against
 * either the parsed input postcode or every probable postcode the parser found, and the best score
 * is kept. A value of 1.1 internally flags an exact match from a one-word probable postcode;
 * callers turn it back into 1.0 and clear the matched flag when the candidate carries a suffix the
 * input lacked. For geocode type 1, the close-match check then rejects candidates through a set of
 * city, locality, street and postcode consistency cases.
 */
package com.zalberio.mapmarker.BRA.matcher;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.PostCode;
import com.zalberio.mapmarker.cgge.address.ScoringItem;
import com.zalberio.mapmarker.cgge.matcher.CGGEMatcher1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.utils.IntArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class BRA_Matcher extends CGGEMatcher1
{
	
	@Override
	public boolean calculateCloseMatch(InternalScoringAddress scoringAddr, ParsedAddress parsedAddr,
                                       GeocodeOptions options, MatchingOptions matchOptions) throws CGGEInternalException
	{
		// The parent's verdict is computed first; the checks below can only turn a close match
		// into a non-close one, never the reverse.
		boolean closeMatch = super.calculateCloseMatch(scoringAddr, parsedAddr, options, matchOptions);
		
		// The extra checks need non-null options and geocode type 1; otherwise the parent's result
		// is returned unchanged.
		if (closeMatch && options != null && options.getGeocodeType() == 1)
		{
			closeMatch = checkCityAndPostcodeConsistency(scoringAddr, parsedAddr);
			
			// A candidate street made of the single word "RUA" holds only the thoroughfare type,
			// so it must not count as close even when city and postcode agree. The flag is cleared
			// on the scoring address as well as in the return value.
			InternalFieldValue ifv = scoringAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
			if (closeMatch && ifv != null) {
				AddressWord[] words = ifv.getFieldValue();
				if (words.length == 1) {
					String str = words[0].getWord().trim();
					if (str.equals("RUA")) { // no street name data
						closeMatch = false;
						scoringAddr.setCloseMatch(false);
					}
				}
			}
		}
		
		return closeMatch;
	}
	
	/**
	 * Returns false and clears the candidate's close-match flag when any of eight rejection cases
	 * holds. The cityOk, an4Ok and streetOk flags treat a missing score as passing, so those parts
	 * fire only on a scored mismatch.
	 */
	protected boolean checkCityAndPostcodeConsistency(InternalScoringAddress scoringAddress, ParsedAddress pa)
	{
		AddressWord[] pcField = pa.getField(FieldType.POST_CODE_FIELD_TYPE);
		
		// Get the probable postcode list
		String probPCString = (pa.getProbablePostcodes() != null) ?
												pa.getProbablePostcodesAsString() : null;
												
		// Only use the input postcode if it starts with a digit
		String pcString = (pcField != null && pcField.length > 0 && Character.isDigit(pcField[0].getWord().charAt(0))) ? 
												pcField[0].getWord().trim() : null;
		
		// Check to see if the city is present
		AddressWord[] inCityWds      = pa.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
		AddressWord[] inLocalityWds  = pa.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
		InternalFieldValue candCityIfv = scoringAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
		InternalFieldValue candLocalityIfv = scoringAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
		AddressWord[] candCity = (candCityIfv != null)?candCityIfv.getFieldValue():null;
		AddressWord[] candLocality = (candLocalityIfv != null)?candLocalityIfv.getFieldValue():null;
		boolean hasInCity = inCityWds != null && inCityWds.length > 0;
		boolean hasInLocality = inLocalityWds != null && inLocalityWds.length > 0;
		
		// When the input has no postcode starting with a digit, the parser's probable postcodes
		// take its place.
		if (pcString == null && probPCString != null) pcString = probPCString; 
		
		// Only use the postcode if it starts with a digit
		if (pcString != null && !Character.isDigit(pcString.charAt(0))) pcString = null;
		
		// Check to see if there is a city/postcode match
		FieldScore cityScore=scoringAddress.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE);
		FieldScore postCodeScore =scoringAddress.getFieldScore(FieldType.POST_CODE_FIELD_TYPE);
		
		FieldScore an4Score =  scoringAddress.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE);
		FieldScore streetScore = scoringAddress.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
		
		// The city passes when it is unscored, flagged matched, or scored above 0.9; for example
		// 0.92 passes while exactly 0.9 does not.
		boolean cityOk = cityScore == null || cityScore.m_matched == true || (cityScore.m_value> 0.9);
		boolean an4Ok = an4Score == null || an4Score.m_matched == true ;
		boolean streetOk = streetScore == null || streetScore.m_matched == true;
		
		// An input postcode of fewer than six words scoring exactly 1.0 counts as good even when
		// scorePostCode cleared its matched flag because the candidate also has a suffix. This
		// keeps a five-digit-only input from being rejected here for that reason.
		boolean fiveDigitInGood =  postCodeScore != null && pcField != null && pcField.length<6 && Double.compare(1.0, postCodeScore.m_value) == 0;
		//check if the postcode is ok
		boolean pcOK = false;
		
		if(fiveDigitInGood || (postCodeScore != null && postCodeScore.m_matched))
			pcOK = true;
		
		// Input counts as single-line when the street field holds the same words as the whole
		// post-address field. Most cases below apply to only one of the two layouts.
		boolean singleLine = isSingleLine(pa);
		// Single-line input fails when a postcode was scored but is not ok and the city either
		// failed or was not scored at all.
		boolean case1 = singleLine && postCodeScore != null  && !pcOK && (!cityOk || cityScore == null);
		boolean case2 = !singleLine && postCodeScore != null  && !pcOK && !cityOk;
		// Because each ok flag treats a missing score as passing, this case needs city, locality
		// and street all to be scored and all to fail.
		boolean case3 = !singleLine && !cityOk && !an4Ok && !streetOk;
		//the city matched but the locality and postcode didn't, and the street score is low
		boolean case4 = !singleLine && an4Score != null && cityScore != null && postCodeScore != null && streetScore != null &&
			cityScore.m_matched && !an4Score.m_matched && !postCodeScore.m_matched &&
			 scoringAddress.getCombinedStreetScore() < 0.8 ;
		//if only adm area 4 matched
		boolean case5 = !singleLine && !case4 && hasInCity && hasInLocality && (cityScore == null || cityScore.m_value == 0)
							&& an4Score != null;
		//the input locality was scored as the city
		boolean case6 = !singleLine && hasInLocality && cityScore != null &&
			inLocalityWds != null && Arrays.equals(inLocalityWds, cityScore.m_inputWords) &&
			!Arrays.equals(inCityWds, cityScore.m_inputWords) && Arrays.equals(inLocalityWds, cityScore.m_inputWords);
		
		boolean case7 = false;
		if (singleLine == false) {
			// the candidate has a city and locality but the input city and locality were not scored, and the postcode is not ok
			boolean nocity = false;
			boolean noan4 = false;
			// Each flag needs the input to have the field, the candidate to have it too, and no
			// score to exist for it. For example, an input and candidate that both have a city,
			// with no city score, set nocity.
			if ((hasInCity && candCity != null && cityScore == null)) nocity = true;
			if (hasInLocality && candLocality != null && an4Score == null) noan4 = true;
			if (nocity && noan4 && !pcOK)
				case7 = true;
		}
		// the city scored 1.0 against a one-word candidate city while the input city has several words
		// and its last word is not numeric, and the postcode is not ok
		boolean case8 = (!singleLine) && (!pcOK || (postCodeScore == null)) && cityScore != null && cityScore.m_value == 1.0 && inCityWds != null && inCityWds.length > 1 && 
                !Character.isDigit(inCityWds[inCityWds.length-1].getWord().charAt(0)) && candCity != null &&  candCity.length == 1;		
		
		// A single case is enough to reject. The flag is cleared on the scoring address so the
		// address records the same verdict as the return value.
		if (!case1 && !case2 && !case3 && !case4 && !case5 && !case6 && !case7 && !case8)
		{
			return true;
		}
		else
		{
			scoringAddress.setCloseMatch(false);
			return false;
		}
	}

	@Override
	protected void scorePostalFields(InternalScoringAddress scoringAddr, ParsedAddress pAddr,
			MatchingOptions matchingOptions, ICGGEScorer scorer)
	{
		// Postal fields are scored first by the normal level scoring. The probable-postcode path
		// below runs only when the candidate has a postcode field that was left unscored while the
		// parser found probable postcodes.
		scoreFieldsAtLevel(pAddr, scoringAddr, FieldType.FieldLevel.LEVEL_POSTAL, matchingOptions, scorer);
		if(pAddr.getProbablePostcodes() != null && scoringAddr.getField(FieldType.POST_CODE_FIELD_TYPE) != null
			&& scoringAddr.getFieldScore(FieldType.POST_CODE_FIELD_TYPE) == null){
			List<AddressWord[]> candPcs =  this.getCandPostCodes(scoringAddr);
			FieldScore score = scoreProbablePCs(pAddr, candPcs, scorer);
			// The 1.1 marker is reset to 1.0. The match flag is also cleared if the first
			// candidate postcode has a suffix and either it is the only candidate or no alternate
			// won. setFieldScore receives the result even when it is null.
			if (score != null && Double.compare(1.1, score.m_value) == 0) {
				score.m_value = 1.0;
				if ((candPcs.size() == 1 || score.m_matchedAltIndex < 0) && candPcs.get(0).length > 1)
					score.m_matched = false;
			}
			scoringAddr.setFieldScore(FieldType.POST_CODE_FIELD_TYPE, score);
		}
	}
	
	private boolean isSingleLine(ParsedAddress pa) 
	{
		AddressWord[] postAddr = pa.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
		AddressWord[] main = pa.getField(FieldType.STREET_NAME_FIELD_TYPE);
		
		// A missing street field makes the input multi-line whatever the post-address field holds.
		return (main != null && Arrays.equals(main, postAddr));
	}
	
	@Override
	protected FieldScore scorePostCode(ScoringItem addr, ParsedAddress parsedAddr, Map<FieldType, FieldScore> currentScores, MatchingOptions matchingOptions, ICGGEScorer scorer)
	{
		GeocodeOptions geoOptions = (matchingOptions != null ? matchingOptions.getGeocodeOptions():null);
		// Without matching options, or with another geocode type, the parent's postcode scoring is
		// used instead.
		if(geoOptions != null && geoOptions.getGeocodeType() == 1){
			AddressWord[] inputPC = parsedAddr.getField(FieldType.POST_CODE_FIELD_TYPE);
			
			FieldScore pcScore = null;
			List<AddressWord[]> candPcs =  this.getCandPostCodes(addr);
			// An explicit input postcode field takes precedence; probable postcodes are scored
			// only when the parser found no postcode field.
			if(inputPC != null){
				pcScore = scoreInputPC(inputPC, candPcs, scorer);
			}else{
				pcScore = scoreProbablePCs(parsedAddr, candPcs, scorer);
			}	
			// A non-negative alternate index means an alternate candidate won, where candidate
			// list entry k is alternate k-1. The suffix field is then replaced by the suffix
			// alternate at that index, keeping it consistent with the postcode that matched.
			if(pcScore != null && pcScore.m_matchedAltIndex > -1){
				InternalFieldValue pcExFv = addr.getField(FieldType.POST_CODE_EX_FIELD_TYPE);
				if(pcExFv!= null && pcExFv.hasAlternates() ){
					AddressWord[][] altPCExWords = pcExFv.getAlternateValues();
					if(altPCExWords != null && altPCExWords.length > pcScore.m_matchedAltIndex){
						addr.setField(FieldType.POST_CODE_EX_FIELD_TYPE, new InternalFieldValue(altPCExWords[pcScore.m_matchedAltIndex]));
					}
				}	
			}
			//Mark the score as not matched if the input postcode has only the 5 digit part while the candidate postcode
			// also has a suffix and no alternate postcode matched.
			boolean fiveDigitInProbPC = false;
			// 1.1 can only come from scoreProbablePCs, so it is checked only when no input
			// postcode was present. It becomes 1.0 and marks the input as having only the main
			// part.
			if(inputPC == null && pcScore != null&& Double.compare(1.1, pcScore.m_value) == 0){
				pcScore.m_value = 1.0;
				fiveDigitInProbPC = true;
			}
			boolean fiveDigitIn =  ((inputPC != null && inputPC.length == 1) || fiveDigitInProbPC);
			// Example: input "01310" against the single candidate "01310" "100" scores 1.0 but is
			// flagged unmatched, because the candidate has a suffix the input lacks. If an
			// alternate candidate won instead, the flag is kept. With several candidates, the
			// suffix test still looks only at the first.
			if( fiveDigitIn && (( candPcs.size()==1 ) || (candPcs.size()> 1 && pcScore.m_matchedAltIndex < 0))
				&& candPcs.get(0).length > 1 && Double.compare(pcScore.m_value, 1.0) == 0 )
				pcScore.m_matched = false;
			return pcScore;
		}
		else
			return super.scorePostCode(addr, parsedAddr, currentScores, matchingOptions, scorer);
	}
	
	@Override
	public Map.Entry<FieldType,FieldScore> getScoreWithCommonMatchedWords(Map<FieldType,FieldScore> scores, FieldScore scoreToCompare)
	{
		// A score whose first candidate word has the postcode type never takes part in the
		// common-matched-words lookup; null is returned without consulting the other scores.
		if(scoreToCompare != null && scoreToCompare.getCandidateWords() != null && 
			scoreToCompare.getCandidateWords()[0].m_wordType == FieldType.POST_CODE_FIELD_TYPE)
			return null;
		else
			return super.getScoreWithCommonMatchedWords(scores, scoreToCompare);
	}
	
	/*
	   Re-scores the street with "AVENIDA" when the street starts with a short "AV" thoroughfare type.
   */
	@Override
	protected void scoreStreetFields(InternalScoringAddress scoringAddr, ParsedAddress pAddr, MatchingOptions matchingOptions, ICGGEScorer scorer) {
		// Street fields are scored once normally. The word is swapped and the street rescored only
		// when the first candidate street word is a coded thoroughfare type of at most three
		// characters starting with "AV", such as "AV" or "AV.".
		super.scoreStreetFields(scoringAddr, pAddr, matchingOptions, scorer);
	
		AddressWord[] words = null;
		InternalFieldValue strtIFV = scoringAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
		if (strtIFV != null && strtIFV.getFieldValue() != null) {
		   words = strtIFV.getFieldValue();
		}
		
		if (words != null && words.length > 0 && CodedWord.isThoroughfareTypeWord(words[0].getAttributes())) {
			String type = words[0].getWord();
			if (type.startsWith("AV") && type.length() < 4) {

				// matched coded words with AV... hope these are AVs and try searching with AV info set
				
				// before we start, get current score if one is there
				Double savedScore = -1.0;
				FieldScore score = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
				if (score != null) {
					savedScore = score.m_value;
				}
				// now create an AV... word to use
				CodedWord cwd = new CodedWord("AVENIDA");
				cwd.setAttributes((short) 512);
				AddressWord newWd = new AddressWord(cwd);
				// set the new word into the IFV
				words[0] = newWd;
				// clear the old Field score
				scoringAddr.removeFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
				// and re-score
				super.scoreStreetFields(scoringAddr, pAddr, matchingOptions, scorer);
			}	
		}
	}

   /**
    * Scores a probable postcode, then rewrites its matched and perfect word indices from positions
    * within the postcode to positions in the input street text. Example: a postcode starting at
    * input position 4 with matched [0, 1] and perfect [0] ends with matched [4, 5] and perfect
    * [4].
    */
   private FieldScore scorePostCode(PostCode inputPC, AddressWord[] candPC, ICGGEScorer scorer)
   {
   	   FieldScore score = scorePostCode(inputPC.getWords(), candPC, scorer);
   	   
   	   // adjust the score to account for the actual position of the P.C. in the input address
   	   
   	   int realInputNdx  = inputPC.getPositionInInputStreet()[0];
   	   IntArray matchedWords = score.m_matchedInputWords;
   	   IntArray perfectWords = score.m_perfectInputWords;
   	   IntArray prefectWordsNew = new IntArray(2);
   	   score.m_perfectInputWords = prefectWordsNew;
   	   for (int i = 0; i < matchedWords.size(); i++)
   	   {
   	   	 matchedWords.set(i, realInputNdx);
   	   	 if (perfectWords.contains(i))
   	   	 {
   	   	 	 prefectWordsNew.add(realInputNdx);
   	   	 }
   	   	 realInputNdx++;
   	   }
   	   return score;
   }
   	
   /**
    * Weights the first postcode word at 85% and the second at 15%. For example, a perfect first
    * part and a 0.5 second part give 0.925, which stays unmatched because matching needs at least
    * 0.99999999.
    */
   private FieldScore scorePostCode(AddressWord[] inputPCWords, AddressWord[] candPCWords,
							                       ICGGEScorer scorer)
   {
      double pdScore = 0.0;
      double puScore = 0.0;     
      
      FieldScore score = getNewFieldScore(inputPCWords, candPCWords);
      if (inputPCWords.length > 0 && candPCWords.length > 0)
      {

      	 pdScore = scorePostCodeWord(inputPCWords[0], candPCWords[0], scorer);
     	 score.m_matchedCandWords.add(0);
      	 score.m_matchedInputWords.add(0);
         if (pdScore >= 1.0)
         {
         	  score.m_perfectCandWords.add(0);
         	  score.m_perfectInputWords.add(0);
         }
 
         if (inputPCWords.length > 1 && candPCWords.length > 1)
         {
         	// the input may have a "-" between the two parts, so use the word after it
         	int idx = 1;
         	// For a three-word input with "-" in the middle, as in "01310" "-" "100", the third
         	// word is compared with the candidate suffix.
         	if (inputPCWords.length == 3 && inputPCWords[1].getWord().equals("-")) {
         		idx = 2;
         	}
         	puScore = scorePostCodeWord(inputPCWords[idx], candPCWords[1], scorer);
        	score.m_matchedCandWords.add(1);
            score.m_matchedInputWords.add(1);
            if (puScore >= 1.0)
            {
            	 score.m_perfectCandWords.add(1);
                 score.m_perfectInputWords.add(1);
            }     
         }
         
         score.m_value = pdScore * 0.85 + puScore * 0.15;
         // A one-word input matching the first part exactly gives 1.0 * 0.85 + 0 = 0.85, which is
         // raised to 1.0 so the main part alone can count as full. Callers decide separately
         // whether a candidate suffix should clear the match.
         if(inputPCWords.length == 1 && Double.compare(pdScore, 1.0) == 0 && Double.compare(score.m_value, 0.85)==0)
        	 score.m_value = 1.0;

      }
      score.m_matched = score.m_value >= 0.99999999;

      score.m_inputFieldPresent = inputPCWords.length > 0;
      score.m_candidateFieldPresent = candPCWords.length > 0;
      return score;
   }
   
	/**
	 * Returns null when the parser found no probable postcodes. Otherwise every candidate is
	 * scored against every probable postcode; for example, two candidates and three probable
	 * postcodes give six scores. Ties keep the earlier winner, since replacement needs compare to
	 * return more than zero.
	 */
	private FieldScore scoreProbablePCs(ParsedAddress parsedAddr, List<AddressWord[]> candPCs, ICGGEScorer scorer){
		List<PostCode> probablePCList = parsedAddr.getProbablePostcodes();
		if(probablePCList == null || probablePCList.isEmpty()) return null;
		int candPCCount = candPCs.size();
		FieldScore bestScore = null;
		//best score that came from a single-word probable postcode
		FieldScore savedScore = null;
		AddressWord[] inputWords = this.getPostAddressWords(parsedAddr);
		for(int candPCNdx = 0; candPCNdx < candPCCount; candPCNdx++){
			for(PostCode probablePC : probablePCList){
				FieldScore pcScore = scorePostCode(probablePC, candPCs.get(candPCNdx), scorer);				
				if(bestScore == null || pcScore.compare(pcScore, bestScore) > 0) {
					bestScore = pcScore;
					// The alternate index is the candidate position minus one, so the primary
					// postcode yields -1 and the first alternate 0. The input words become the
					// whole post-address or street words.
					bestScore.m_matchedAltIndex = candPCNdx - 1;
					bestScore.m_inputWords = inputWords;
					if (probablePC.getWords().length == 1) {
						savedScore = bestScore;
					}
				}
			}
		}
		
		// The 1.1 marker is set only when the winning score came from a one-word probable postcode
		// and is exactly 1.0.
		if (savedScore != null && savedScore.equals(bestScore) && Double.compare(1.0, bestScore.m_value) == 0)
			bestScore.m_value = 1.1;
		
		return bestScore;
	}
	
	/**
	 * Uses the same earliest-best selection as scoreProbablePCs, but against the parsed postcode
	 * field, with no position remapping and no 1.1 marker. It returns null only when there are no
	 * candidate postcodes.
	 */
	private FieldScore scoreInputPC(AddressWord[] inputPC, List<AddressWord[]> candPCs, ICGGEScorer scorer){
		int candPCCount = candPCs.size();
		FieldScore bestScore = null;
		for(int candPCNdx = 0; candPCNdx < candPCCount; candPCNdx++){
			FieldScore pcScore = scorePostCode(inputPC, candPCs.get(candPCNdx), scorer);				
			if(bestScore == null || pcScore.compare(pcScore, bestScore) > 0) {
				bestScore = pcScore;
				bestScore.m_matchedAltIndex = candPCNdx - 1;
			}
		}
		
		return bestScore;

	}
   
	private double scorePostCodeWord(AddressWord inputPCWord, AddressWord candinputPCWord,
					                        ICGGEScorer scorer)
	{
		double score = scorer.scoreKeys(inputPCWord.getWordChars(), candinputPCWord.getWordChars());

		// raise small non-zero scores to 0.5
		if (score > 0.0001 && score < 0.5) score = 0.5;
		
		return score;
	}
	
	/**
	 * Capacities follow the word counts; the index lists start empty and are filled by the word
	 * scoring.
	 */
	private FieldScore getNewFieldScore(AddressWord[] inputWords, AddressWord[] candWords)
	{
      FieldScore score = new FieldScore();
      score.m_matchedCandWords = new IntArray(candWords.length);
      score.m_perfectCandWords = new IntArray(candWords.length);
      score.m_matchedInputWords = new IntArray(inputWords.length);
      score.m_perfectInputWords = new IntArray(inputWords.length);  
      score.m_inputWords = inputWords;      
      score.m_candWords = candWords;                     
      return score;
	}

	/**
	 * The primary postcode always comes first. If the postcode field has alternates, each is
	 * paired with the suffix alternate at the same position, or used alone when there is none. If
	 * only the suffix has alternates, each is paired with the primary postcode.
	 */
	private List<AddressWord[]> getCandPostCodes(ScoringItem addr){
		List<AddressWord[]> pcWordList = new ArrayList<AddressWord[]>();
		InternalFieldValue pcFv = addr.getField(FieldType.POST_CODE_FIELD_TYPE);
		InternalFieldValue pcExFv = addr.getField(FieldType.POST_CODE_EX_FIELD_TYPE);
		if(pcFv != null){
			addCombinedPCWords(pcFv.getFieldValue(), (pcExFv!= null)? pcExFv.getFieldValue():null, pcWordList);
			AddressWord[][] altpcWords = null;
			if(pcFv.hasAlternates()){
				altpcWords = pcFv.getAlternateValues();
				AddressWord[][] altPCExWords = (pcExFv != null && pcExFv.hasAlternates())?pcExFv.getAlternateValues():new AddressWord[0][];
				int altSize = altpcWords.length;
				for(int altNdx = 0; altNdx < altSize; altNdx++){
					addCombinedPCWords(altpcWords[altNdx], (altNdx < altPCExWords.length) ? altPCExWords[altNdx]:null , pcWordList);
				}
			}else if(pcExFv!= null && pcExFv.hasAlternates()){
				AddressWord[][] altPCExWords = pcExFv.getAlternateValues();
				for(int altNdx = 0; altNdx < altPCExWords.length; altNdx++){
					addCombinedPCWords(pcFv.getFieldValue(), altPCExWords[altNdx], pcWordList);
				}
			}
		}
		
		return pcWordList;
	}

	/**
	 * Only the first postcode word and the first suffix word are combined into a two-word entry. A
	 * missing or empty suffix adds the postcode words unchanged, and a missing or empty postcode
	 * adds nothing.
	 */
	private void addCombinedPCWords(AddressWord[] pcFv, AddressWord[] pcExFv, List<AddressWord[]> pcWordList){
		if(pcFv != null && pcFv.length > 0){
			if(pcExFv != null && pcExFv.length > 0){
				pcWordList.add(new AddressWord[]{pcFv[0], pcExFv[0]});					
			}else{
				pcWordList.add(pcFv);
			}
		}
	}

	/**
	 * When the parser kept post-address fields separate, the post-address field supplies the input
	 * words; otherwise the street field does.
	 */
	private AddressWord[] getPostAddressWords(ParsedAddress parsedAddress) {
		return parsedAddress.isSeperatePostAddressFields() ? parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE): 
											parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
	}

}
