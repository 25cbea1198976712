/*
 * Adjusts the base matcher's street scoring and candidate ordering for ESP addresses.
 * matchAndOrderCandidates gives each candidate a combined score through
 * calculateCombinedAddressScoreBeforeOrderingCandidates. It then decides whether the candidate is
 * a close match, with an optional two-digit post code check, and insertion-sorts it.
 * orderHNRMatchCandOnTopIfStreetNonPerfectMatch may then move one house-number candidate to the
 * front. scoreStreetFields runs the inherited street scoring, adjusts it for thoroughfare words,
 * near matches and unmatched words, and finishes with the Roman numeral check. All methods work by
 * changing the FieldScore objects and combined scores stored on the scoring addresses in place.
 */
package com.zalberio.mapmarker.ESP.matcher;

import com.zalberio.mapmarker.ESP.address.ESP_ParsedAddress;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.CGGERuntimeException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.matcher.CGGEInternalScoringAddressComparator;
import com.zalberio.mapmarker.cgge.matcher.CGGEMatcher1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.cgge.utils.RomanNumeral;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Keeps no fields of its own, so all state lives in the scoring addresses, field scores and
 * candidate lists passed in.
 */
public class ESPMatcher extends CGGEMatcher1
{
    /**
     * Scores the street fields, then adjusts the street score for thoroughfare matches,
     * near matches of significant words and candidate street words missing from the input.
     *
     * @param scoringAddr
     * @param pAddr
     * @param matchingOptions
     * @param scorer
     */
    @Override
    protected void scoreStreetFields(InternalScoringAddress scoringAddr, ParsedAddress pAddr, MatchingOptions matchingOptions, ICGGEScorer scorer)
    {
        // Base scoring fills the street FieldScore that the rest of this method adjusts in place;
        // intersection inputs keep the base score untouched and skip the Roman numeral check too.
        super.scoreStreetFields(scoringAddr, pAddr, matchingOptions, scorer);
        if (pAddr.isIntersectionCase()){
            return;
        }
        // candThoroughfare ends as the candidate street's last non-significant thoroughfare-type
        // word; inputThoroughfare, once found, stays set for every later candidate word.
        AddressWord candThoroughfare = null;
        AddressWord inputThoroughfare = null;
        double adjustScoreForThoroughfareMatch = 0.0;
        double adjustScoreForNearSignificantWordsMatch = 0.0;
        // Incremented once per qualifying input word for every candidate word examined, so it is
        // not a count of input words; only whether it is above zero is tested later.
        int countWordInInput = 0;
        AddressWord[] inpAddressWords = pAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);

        // Without a street field on either the candidate or the input, nothing is adjusted and the
        // Roman numeral check is skipped.
        InternalFieldValue ifv = scoringAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
        if (null == ifv ){
            return;
        }
        if (null == inpAddressWords ){
            return;
        }
        AddressWord[] streetAddressWords = ifv.getFieldValue();
        FieldScore score = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
        // A pre-pass so candThoroughfare is already known while the next loop examines candidate
        // words that come before the thoroughfare word.
        for (int i = 0; i < streetAddressWords.length; i++)
        {
            AddressWord streetWord = streetAddressWords[i];
            String word = streetWord.getWord();
            if (!AddressWord.isSignificantWord(streetWord)){
                short wordAttribs = streetWord.getAttributes();
                if (CodedWord.isThoroughfareTypeWord(wordAttribs))
                {
                    candThoroughfare = streetWord;
                }
            }
        }
        for (int i = 0; i < streetAddressWords.length; i++)
        {
            // Each examined candidate word starts out penalised and is spared only if some input
            // word contains it as a substring.
            boolean applyPenalty = true;
            AddressWord streetWord = streetAddressWords[i];
            String word = streetWord.getWord();
            // Only significant words and thoroughfare-type words are examined; any other candidate
            // word adds neither a penalty nor a thoroughfare adjustment.
            if (!AddressWord.isSignificantWord(streetWord)){
                short wordAttribs = streetWord.getAttributes();
                if (!CodedWord.isThoroughfareTypeWord(wordAttribs)){
                    continue;
                }
                candThoroughfare = streetWord;
            }
            for (AddressWord addressWord : inpAddressWords)
            {
                String searchWord = addressWord.getWord();
                short wordAttribs = addressWord.getAttributes();
                // Counts significant input words for which findFirstNumeric returns nonzero,
                // feeding the single-number search word case below.
                if (AddressWord.isSignificantWord(addressWord) && StringUtilities.findFirstNumeric(addressWord.getWord()) != 0)
                {
                    countWordInInput++;
                }

                if(AddressWord.isSignificantWord(streetWord) && AddressWord.isSignificantWord(addressWord))
                {
                    // A near but imperfect pair of significant words, strictly between 0.9 and
                    // 1.0, adds 0.002 each, so three such pairs add 0.006.
                    if (scorer.scoreAddressWords(streetWord, addressWord) > 0.9 && scorer.scoreAddressWords(streetWord, addressWord) < 1.0)
                    {
                        adjustScoreForNearSignificantWordsMatch += 0.002;
                    }
                }
                if (CodedWord.isThoroughfareTypeWord(wordAttribs)){
                    inputThoroughfare = addressWord;
                }
                if (searchWord.contains(word)){
                    applyPenalty = false;
                }
            }  // end of inp
            // Applied once per examined candidate word after an input thoroughfare is known, so
            // two examined words against a differing input thoroughfare give -0.04.
            if (inputThoroughfare != null){
                if (candThoroughfare != null){
                    // Thoroughfares count as the same when the words are equal objects, share the
                    // same text or are related words.
                    if (!candThoroughfare.equals(inputThoroughfare) && !candThoroughfare.getWord().equals(inputThoroughfare.getWord()) && !candThoroughfare.isRelatedWord(inputThoroughfare)){
                        adjustScoreForThoroughfareMatch -= 0.02; // if inp thoroughfare is different then the candidate one, penalise it.
                    }
                    else{
                        adjustScoreForThoroughfareMatch += 0.02; //inp thoroughfare is same as the candidate one, add it.
                    }
                }
                else{
                    adjustScoreForThoroughfareMatch -= 0.03; // input has a thoroughfare word but the candidate doesn't, penalise it.
                }
            }
            // Each unspared candidate word takes 0.001 straight off the score, outside the
            // adjustment totals that are divided out below.
            if (score != null && applyPenalty){
                // if any specific cand street word  dosen't match separately with query ..
                score.m_value -= 0.001;
            }
        }
        if (score != null)
        {
            score.m_value += adjustScoreForThoroughfareMatch;
            score.m_value += adjustScoreForNearSignificantWordsMatch;
            // Once the adjusted score reaches 1.0 it is marked matched and scaled back by the
            // total adjustment, e.g. 0.99 plus 0.02 gives 1.01, and 1.01 / 1.02 is about 0.990.
            if (score.m_value >= 1.0)
            {
                score.m_matched = true;
                score.m_value = score.m_value / (1 + adjustScoreForThoroughfareMatch + adjustScoreForNearSignificantWordsMatch);
            }

            if (score !=null)
            {
                // With a single search word that is a number or numeric, at least one input word
                // counted above and separate post address fields, the street score is forced to
                // 0.02 whatever it was before.
                if (scoringAddr.getSearchWords()!= null && !scoringAddr.getSearchWords().isEmpty() && scoringAddr.getSearchWords().size() == 1)
                {
                    AddressWord searchWord = scoringAddr.getSearchWords().get(0);
                    short searchWordAttribs = searchWord.getAttributes();
                    if ((CodedWord.isNumber(searchWordAttribs) || CodedWord.isNumeric(searchWordAttribs)) && countWordInInput > 0 && pAddr.isSeperatePostAddressFields())
                    {
                        score.m_value = 0.02;
                    }
                }
            }
        }
        // Runs after every other adjustment, so its 0.2 override wins whenever it applies.
        adjustForBadRomanNumeralMatchToShortCandStreet(scoringAddr);
    }

    //used for disqualifying this query.
    public double calculateCombinedAddressScoreBeforeOrderingCandidates(InternalScoringAddress scoringAddr,
            MatchingOptions matchOptions)
    {
        // Weighted average of postal, street and first-range scores; the range weight is always in
        // the divisor, so a candidate without ranges is pulled down, e.g. all weights 1, postal
        // 0.9, street 0.8 and no range give 1.7 / 3, about 0.567.
        double score = 0.0, scorePossible = 0.0;

        Collection<FieldScore> fscores;
        FieldScore score1;
        scorePossible += matchOptions.getPostAddressWeight();
        scorePossible += matchOptions.getStreetAddressWeight();
        scorePossible += matchOptions.getRangeAddressWeight();
        score = scoringAddr.getCombinedPostalScore() * matchOptions.getPostAddressWeight();
        score += scoringAddr.getCombinedStreetScore() * matchOptions.getStreetAddressWeight();

        if (scoringAddr.getRangeCount() > 0)
            score += scoringAddr.getRangeAt(0).getCombinedScore() * matchOptions.getRangeAddressWeight();

        // When all weights are zero the sum is also 0.0 and is kept as is rather than divided.
        if (scorePossible > 0.0)
            score = score / scorePossible;

        fscores = scoringAddr.getFieldScoreList();
        if (fscores != null)
        {
            // Each field score of exactly 1.0 adds 0.001, so three perfect fields add 0.003 on top
            // of the average.
            for (Iterator iterator = fscores.iterator(); iterator.hasNext();)
            {
                score1 = (FieldScore) iterator.next();
                if (score1 != null && score1.m_value == 1.0)
                    score += 1.0 * 0.001;
            }
        }
        FieldScore an3Score = scoringAddr.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE);
        // A candidate with a poor area 3 and postal match and an imperfect post code match would be scored too high.
        FieldScore pcScore = scoringAddr.getFieldScore(FieldType.POST_CODE_FIELD_TYPE);
        // The 0.02 value replaces everything computed above, including the perfect-field bonuses.
        if ( null != an3Score && an3Score.m_value < 0.5 && scoringAddr.getCombinedPostalScore() < 0.75
                && null != pcScore  && pcScore.m_value != 1 )
        {
            score = 0.02; // disqualify the candidate
        }

        // matchAndOrderCandidates discards the return value, so the stored combined score is what
        // later steps such as the house-number promotion read back through getCombinedScore.
        scoringAddr.setCombinedScore(score);

        return score;
    }

    /**
     * Scores each candidate, counts close matches and rebuilds the list in the order of the
     * reversed CGGEInternalScoringAddressComparator, returning the count it also stores on the
     * list. A null or empty list returns 0 and stores nothing.
     */
    @Override
    public int matchAndOrderCandidates(ParsedAddress parsedAddress, InternalCandidateList candList, GeocodeOptions options,
            IDataManager dataManager) throws CGGERuntimeException, CGGEInternalException
    {
        List<InternalScoringAddress> internalList = candList == null? null: candList.getCandidateList();
        int candCount = internalList == null? 0: internalList.size();
        int closeMatchCount = 0;
        boolean closeMatch;

        LinkedList<InternalScoringAddress> sortedCands = new LinkedList<InternalScoringAddress>();
        if(candCount > 0)
        {
            Comparator<InternalScoringAddress> c = new CGGEInternalScoringAddressComparator();
            Comparator<InternalScoringAddress> reverseComparator = MMUtils.getReverseComparator(c);
            for(int i = 0; i < candCount; i++)
            {
                InternalScoringAddress scoringAddr = internalList.get(i);
                int addressType = scoringAddr.getAddressType();

                {
                    dataManager.getMetaData(scoringAddr.getDataSetInfo());
                    {
                        MatchingOptions matchOptions = getMatchingOptions(options, scoringAddr.getDataSetInfo());
                        // The combined score is set here, before calculateCloseMatch runs and
                        // before the candidate is inserted into the sorted list.
                        calculateCombinedAddressScoreBeforeOrderingCandidates(scoringAddr, matchOptions);	// used for disqualifying this query.
                        closeMatch = calculateCloseMatch(scoringAddr, parsedAddress, options , matchOptions);
                    }
                }

                if(closeMatch){
                    // The constraint is read for every close candidate; only a value that
                    // Boolean.parseBoolean reads as true turns the check on, and any other text
                    // leaves it off.
                    String mustMatch2DigitPostCode = options.getGeocodeConstraints().getCustomString("MustMatch2DigitPostcode");

                    if(!StringUtils.isEmpty(mustMatch2DigitPostCode) && Boolean.parseBoolean(mustMatch2DigitPostCode)){
                        // Under the constraint a close candidate counts only if the first two
                        // characters of its post code equal the input's two-digit post code,
                        // ignoring case, and a mismatch clears its close match flag. A missing
                        // post code, or one of two characters or fewer, is neither counted nor
                        // cleared.
                        InternalFieldValue key = scoringAddr.getFields().get(FieldType.POST_CODE_FIELD_TYPE);
                        if(null!=key ){
                            String candidatePostCode= key.toString();
                            if(!StringUtils.isEmpty(candidatePostCode) && candidatePostCode.length()>2){
                                String firstTwoDigitCandidatePostCode = candidatePostCode.substring(0, 2);
                                // This cast requires the parsed address to be an ESP_ParsedAddress
                                // whenever the constraint is on.
                                ESP_ParsedAddress espParsedAddress = (ESP_ParsedAddress) parsedAddress;
                                if(firstTwoDigitCandidatePostCode.equalsIgnoreCase(espParsedAddress.getTwoDigitPostcode())){
                                    closeMatchCount++;
                                }
                                else{
                                    scoringAddr.setCloseMatch(false);
                                }
                            }
                        }
                    }
                    else{
                        closeMatchCount++;
                    }
                }
                // Insertion sort: each candidate goes where MMUtils.nextInsertPosition places it
                // under the reversed comparator, so sortedCands stays ordered as it grows.
                int ndx = MMUtils.nextInsertPosition(sortedCands,scoringAddr, reverseComparator);
                sortedCands.add(ndx, scoringAddr);
            }
            // The caller's list object is refilled in place, so candList sees the new order and
            // the promotion step can reorder it further.
            internalList.clear();
            internalList.addAll(sortedCands);
            orderHNRMatchCandOnTopIfStreetNonPerfectMatch(parsedAddress,candList);
            candList.setNumberOfCloseMatches(closeMatchCount);
        }
        return closeMatchCount;
    }

    /**
     * When the top candidate's range is not a close match, promotes the first later candidate whose range is a close
     * match and whose postal score is close to the top one, unless the top candidate has a good street score and that
     * candidate's street score is poor. Only applies when the post address fields are separate.
     */
    protected void orderHNRMatchCandOnTopIfStreetNonPerfectMatch(ParsedAddress parsedAddress,InternalCandidateList candList)
    {
        Map map;
        List<InternalScoringAddress> internalList = candList == null? null: candList.getCandidateList();
        int candCount = internalList == null? 0: internalList.size();
        // The map and inputHasCommonWords track the input street's common and article words, while
        // countWordInInput counts its significant or thoroughfare-type words.
        boolean inputHasCommonWords = false;
        int countWordInInput = 0;

        if(!parsedAddress.isSeperatePostAddressFields()) {
            return;
        }

        LinkedList<InternalScoringAddress> sortedCands = new LinkedList<InternalScoringAddress>();
        // Keyed by word text, so repeated input common words collapse into one entry.
        map = new HashMap<String,AddressWord>();
        AddressWord[] inpAddressWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
        if (inpAddressWords == null){
            return;
        }
        for (AddressWord addressWord : inpAddressWords)
        {
            short wordAttribs = addressWord.getAttributes();
            String inpCommonWord = addressWord.getWord();
            if (AddressWord.isSignificantWord(addressWord) || CodedWord.isThoroughfareTypeWord(wordAttribs))
            {
                countWordInInput++;
            }
            if (CodedWord.isCommonWord(wordAttribs) || CodedWord.isArticleWord(wordAttribs) ){
                map.put(inpCommonWord, addressWord);
                inputHasCommonWords = true;
            }
        }

        if(candCount > 0)
        {
            InternalScoringAddress scoringAddrFirstCand = internalList.get(0);

            // A top candidate without ranges is treated as not a close match.
            if( scoringAddrFirstCand.getRangeCount() > 0 && scoringAddrFirstCand.getRangeAt(0).isCloseMatch() ) {
                return;
            }
            double maxCombinedScore = scoringAddrFirstCand.getCombinedScore();
            double maxPostalScore = scoringAddrFirstCand.getCombinedPostalScore();
            FieldScore score = scoringAddrFirstCand.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);

            InternalFieldValue ifv = scoringAddrFirstCand.getField(FieldType.STREET_NAME_FIELD_TYPE);
            if (null == ifv )
            {
                return;
            }
            AddressWord[] topCandWords = ifv.getFieldValue();

            for (AddressWord addressWord : topCandWords)
            {
                String candCommonWord = addressWord.getWord();
                short wordAttribs = addressWord.getAttributes();
                // After this removal the map holds only the input common words that the top
                // candidate lacks.
                if (CodedWord.isCommonWord(wordAttribs) || CodedWord.isArticleWord(wordAttribs) ){
                    map.remove(candCommonWord);
                }
            }
            // If the input had common words and the top candidate has all of them, no promotion is
            // tried.
            if (inputHasCommonWords && map.isEmpty()){
                return;
            }
            boolean goodStreetScore = false;
            // Strictly above 0.98 counts as good, so exactly 0.98 does not.
            if (score != null && score.m_value > 0.98)
            {
                goodStreetScore = true;
            }

            //so check if we found a house number record that was a close match and has a common prefix/suffix
            //if xor in common words
            for ( int i = 1 ; i < candCount; i++ ) {
                InternalScoringAddress scoringAddr = internalList.get(i);
                // The scan ends at the first later candidate whose postal score is below 0.75,
                // even if candidates after it would qualify.
                if (scoringAddr.getCombinedPostalScore() < 0.75){
                    return;
                }
                // Holds the candidate's postal score; the signed difference below lets any
                // candidate with a higher postal score than the top qualify, e.g. top 0.90 with
                // 0.87 gives 0.03 and passes, while 0.84 gives 0.06 and fails.
                double combinedScore = scoringAddr.getCombinedPostalScore();
                // Only the first range of the candidate is checked. Candidates without ranges are
                // not promoted.
                if( scoringAddr.getRangeCount() > 0 && scoringAddr.getRangeAt(0).isCloseMatch() ) {
                    //its probably a house number candidate record, compare its postal score with the top one
                    if ( ( maxPostalScore - combinedScore ) < 0.05 ) {
                        boolean isCandHasCommonWords = candidateHasCommonWords(scoringAddr);
                        // Skips a candidate when exactly one of input and candidate has common
                        // words, unless the input has none and exactly one significant or
                        // thoroughfare word; a three-word candidate street never counts as having
                        // them.
                        if (logicalXOR( inputHasCommonWords , isCandHasCommonWords ) && !(!inputHasCommonWords && countWordInInput == 1)) {
                            continue;
                        }


                        FieldScore streetScore = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
                        {
                            // Promotion happens unless the top street score is good and this
                            // candidate's street score is below 0.97; a missing street score never
                            // blocks it.
                            if (streetScore == null || (!goodStreetScore || !(streetScore.m_value < 0.97)))
                            {
                                //promote housenumber record to top rec
                                scoringAddr.setCombinedScore(maxCombinedScore+0.001);
                                // Its combined score becomes the top one plus 0.001, e.g. 0.850
                                // becomes 0.851, and it moves to the front; the break limits
                                // promotion to the first qualifying candidate.
                                internalList.remove(i);
                                internalList.add(0,scoringAddr);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports common or article words only for streets of more than three words; a shorter street,
     * or a candidate without a street field, always yields false.
     */
    private boolean candidateHasCommonWords(InternalScoringAddress scoringAddr) {
        AddressWord[] streetAddressWords;
        InternalFieldValue ifv = scoringAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
        if (null == ifv )
        {
            return false;
        }
        streetAddressWords = ifv.getFieldValue();
        for (int i = 0; i < streetAddressWords.length; i++)
        {
            AddressWord streetAddressWord = streetAddressWords[i];
            short wordAttribs = streetAddressWord.getAttributes();
            if ((CodedWord.isCommonWord(wordAttribs) || CodedWord.isArticleWord(wordAttribs)) && streetAddressWords.length > 3)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * True exactly when x and y differ, as used to compare whether input and candidate have common
     * words.
     */
    public static boolean logicalXOR(boolean x, boolean y)
    {
        return ( (x!=y) && ((x==true)||(y==true)));
    }

    /**
     * If input street is 'Maplin Park V' and street candidate is 'Maplin Park Estate I' the candidate score will be too good because candidate is shorter than
     * input so the roman coded IV and I are scored as a perfect match of the significant word part which is none. If this case is detected adjust the score down. This only applies to streets that are
     * are the only significant word such as 'Oxford Iv' or it must be a perfect match of the first word of a longer query
     *
     * @param scoringAddress
     */
    protected void adjustForBadRomanNumeralMatchToShortCandStreet(InternalScoringAddress scoringAddress)
    {
        // Only address type 1 is checked; a null address or any other type is left unchanged.
        if (scoringAddress != null && scoringAddress.getAddressType() == 1)
        {
            FieldScore score = scoringAddress.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
            if (score == null){
                return;
            }
            // Each position is the single matched word index, or -1 when the matched list is null
            // or does not hold exactly one entry.
            int inputPosSingle = score.m_matchedInputWords != null && score.m_matchedInputWords.size() == 1 ? score.m_matchedInputWords.get(0) : -1;
            int candPosSingle = score.m_matchedCandWords != null && score.m_matchedCandWords.size() == 1 ? score.m_matchedCandWords.get(0) : -1;

            // Applies only when the street scored at least 0.8 from one matched word pair and the
            // candidate street has more than one word.
            if (score.m_value >= 0.8 &&  inputPosSingle >= 0 && candPosSingle >= 0 && score.m_candWords.length > 1)
            {
                String inword   = score.m_inputWords[inputPosSingle].getWord();
                String candword = score.m_candWords[candPosSingle].getWord();
                // When neither word is a valid Roman numeral the score is also left alone, since
                // only a difference between the two checks lowers it.
                boolean inIsRoman = RomanNumeral.isValidRomanNumeral(inword);
                boolean candIsRoman = RomanNumeral.isValidRomanNumeral(candword);

                //if they are both roman nemurals then no adjustment required
                if (inIsRoman != candIsRoman)
                {
                    //if one is valid roman the other not then adjust score to low value.
                    score.m_value = 0.2;
                    score.m_matched = false;
                }
            }
        }
        return;
    }
}
