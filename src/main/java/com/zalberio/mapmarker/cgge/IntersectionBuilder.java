package com.zalberio.mapmarker.cgge;

import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalIntersectionScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.PostCode;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DictionaryItemUtils;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.matcher.ICGGEMatcher;
import com.zalberio.mapmarker.cgge.utils.IntArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * <p>This class builds intersection candidates from a list of street candidates</p>
 */
public class IntersectionBuilder {

    private final ParsedAddress parsedAddress;
    private final GeocodeOptions options;
    private final ICGGEMatcher matcher;
    private final IDataManager dataManager;
    private InternalCandidateList m_candidateList = null;

    public IntersectionBuilder(final IDataManager dataManager,
                               final ParsedAddress parseAddr,
                               final ICGGEMatcher matcher,
                               final GeocodeOptions options,
                               final InternalCandidateList candidateList) {
        this.parsedAddress = parseAddr;
        this.matcher = matcher;
        this.options = options;
        this.dataManager = dataManager;
        m_candidateList = candidateList;
    }

    public InternalCandidateList buildIntersection(final InternalCandidateList candListList)
            throws CGGERuntimeException, CGGEInternalException, DataFetchException, IOException, DataNotInitialisedException {

        InternalCandidateList internalCandidateList = candListList;

        // A null list is returned unchanged.
        if (candListList != null) {
            internalCandidateList = buildIntersection(candListList,
                    matcher,
                    parsedAddress,
                    options);
        }
        return internalCandidateList;
    }

    /**
     * This routine contains the algorithm to create intersection candidates from
     * a list of street candidates.
     *
     * @param candListList - the candidate list of results produced by the matcher
     *                     for the given field
     * @param matcher      -  the address matcher that generated the candidate
     *                     list
     * @param parseAddr    - the components of the address entered as input to the
     *                     geocoder
     * @param options      the options to control the geocoding
     * @return the intersection candidates built from pairs of the given streets,
     *         or null if none were found
     * @throws CGGERuntimeException an error conditions with the environment
     * @throws CGGEInternalException an error conditions with the environment
     * @throws DataFetchException fetching data error
     * @throws IOException IO error
     * @throws DataNotInitialisedException data is not initialised
     */
    private InternalCandidateList buildIntersection(final InternalCandidateList candListList,
                                                    final ICGGEMatcher matcher,
                                                    final ParsedAddress parseAddr,
                                                    final GeocodeOptions options)
            throws CGGERuntimeException, CGGEInternalException, DataFetchException, IOException, DataNotInitialisedException {

        InternalCandidateList intersectionCandList = null;
        InternalScoringAddress firstStreetCand = null;
        InternalScoringAddress secondStreetCand = null;
        int candsFound = 0;
        int closeMatchFound = 0;

        ICGGEIntersectionHelper helper =
                CGGEHandler.getInstance(null,
                                        parseAddr.getCountry(),
                                        parseAddr.getLanguage()).getIntersectionHelper();

        // The helper for the input's country and language decides how many street candidates are
        // worth pairing.
        int candCount = helper.computeCandidateCountForIntersection(candListList.getCandidateCount());
        candCount = adjustProcessingCount(candListList, candCount);

loopntf:
        for (int candNdx = 0; candNdx < candCount - 1; candNdx++) {
            //Take the first street
            firstStreetCand = candListList.getIndexedCandidate(candNdx);
            MatchingOptions matchOptions = matcher.getMatchingOptions(options, firstStreetCand.getDataSetInfo());
            boolean firstIsGood = firstStreetCand.isCloseMatch();

            //If it is a poor match, then continue to the next so as to try and improve the quality of the intersection.
            if (!firstIsGood) {
                // A street that is not a close match is still paired when its postal score reaches
                // the area cutoff; otherwise it is skipped as a first street, though it can still
                // be paired as a second one.
                double areaScoreAndCutoff = matchOptions.getAreaFieldCutoff();
                double areaScore = firstStreetCand.getCombinedPostalScore();
                if (areaScore < areaScoreAndCutoff) {
                    continue;
                }
            }

            // Only pairs after candNdx are tried, so each unordered pair is visited once; the
            // outer loop stops at candCount - 1 because the last candidate has no partner after
            // it.
            for (int candNdx1 = candNdx + 1; candNdx1 < candCount; candNdx1++) {
                //Grab the second street candidate
                secondStreetCand = candListList.getIndexedCandidate(candNdx1);
                // Streets from different data sets or dictionaries are never paired into an
                // intersection.
                if (!DictionaryItemUtils.fromSameDataSet(firstStreetCand, secondStreetCand) ||
                        firstStreetCand.getDictionaryNumber() != secondStreetCand.getDictionaryNumber()) {
                    continue;
                }

                boolean possibleIntersection = false;
                boolean secondIsGood = secondStreetCand.isCloseMatch();
                boolean candReMatched = false;


                if (firstIsGood && secondIsGood) {
                    //If both candidates are good enough immediately accept the intersection
                    possibleIntersection = true;
                } else if (firstIsGood) {
                    /*
                     * The first candidate is a good match -
                     *
                     * Try to re-match the second candidate, given the known
                     * information on the first candidate. If this re-matching is also good enough, we've found
                     * a good intersection.
                     */

                    InternalScoringAddress secondStreetCandCopy =
                            rematchCandidateAddress(
                                    secondStreetCand,
                                    firstStreetCand.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE),
                                    parseAddr,
                                    matcher,
                                    options);

                    // The acceptance test here is looser than in the other rematch checks: the
                    // combined-score cutoff alone is enough, or the area and street cutoffs
                    // together.
                    if (secondStreetCandCopy != null &&
                            (secondStreetCandCopy.isCloseMatch() ||
                                    secondStreetCandCopy.getCombinedScore() >= matchOptions.getCloseMatchCutoff() ||
                                    (secondStreetCandCopy.getCombinedPostalScore() >= matchOptions.getAreaFieldCutoff() &&
                                            secondStreetCandCopy.getCombinedStreetScore() >= matchOptions.getStreetFieldCutoff()))) {
                        secondStreetCand = secondStreetCandCopy;
                        possibleIntersection = true;
                        candReMatched = true;
                    }
                } else if (secondIsGood) {
                    /*
                     * The second candidate is a good match -
                     *
                     * Try to re-match the first candidate, given the known
                     * information on the second candidate. If this re-matching is also good enough, we've found
                     * a good intersection.
                     */

                    InternalScoringAddress firstStreetCandCopy =
                            rematchCandidateAddress(firstStreetCand,
                                    secondStreetCand.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE),
                                    parseAddr,
                                    matcher,
                                    options);

                    // Unlike the check above, the combined-score, area and street cutoffs must all
                    // hold unless the rematched copy is itself a close match.
                    if (firstStreetCandCopy != null &&
                            (firstStreetCandCopy.isCloseMatch() ||
                                    (firstStreetCandCopy.getCombinedScore() >= matchOptions.getCloseMatchCutoff() &&
                                            firstStreetCandCopy.getCombinedPostalScore() >= matchOptions.getAreaFieldCutoff() &&
                                            firstStreetCandCopy.getCombinedStreetScore() >= matchOptions.getStreetFieldCutoff()))) {
                        firstStreetCand = firstStreetCandCopy;
                        possibleIntersection = true;
                        candReMatched = true;
                    }
                }

                if (possibleIntersection) {
                    // The disjoint-word check is applied only when neither street was rematched,
                    // since a rematched street was scored against input with the other street's
                    // words already removed.
                    InternalIntersectionScoringAddress intersection = getPossibleIntersection(firstStreetCand,
                            secondStreetCand,
                            !candReMatched,
                            matchOptions);
                    // Retried only when no rematch has happened yet; the street with the better
                    // name score keeps its words and the other is rematched against the rest of
                    // the input.
                    if ((intersection == null) && !candReMatched) {
                        /*
                         * There might be more information from the field scores
                         * than we're currently using. Better check to make sure
                         * we use the best information.
                         */

                        FieldScore firstScore = firstStreetCand.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
                        FieldScore secondScore = secondStreetCand.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
                        int comp = 0;
                        if ((firstScore != null) && (secondScore != null)) {
                            // A positive result means the first street's name score ranks higher,
                            // so the second is the one rematched; zero leaves both as they are and
                            // no retry is made.
                            comp = firstScore.compare(firstScore, secondScore);
                        }

                        if (comp > 0) {
                            InternalScoringAddress secondStreetCandCopy =
                                    rematchCandidateAddress(
                                            secondStreetCand,
                                            firstStreetCand.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE),
                                            parseAddr,
                                            matcher,
                                            options);
                            if ((secondStreetCandCopy != null) &&
                                    (secondStreetCandCopy.isCloseMatch() ||
                                            (secondStreetCandCopy.getCombinedScore() >= matchOptions.getCloseMatchCutoff() &&
                                                    secondStreetCandCopy.getCombinedPostalScore() >= matchOptions.getAreaFieldCutoff() &&
                                                    secondStreetCandCopy.getCombinedStreetScore() >= matchOptions.getStreetFieldCutoff()))) {
                                secondStreetCand = secondStreetCandCopy;
                                candReMatched = true;
                            }
                        } else if (comp < 0) {
                            InternalScoringAddress firstStreetCandCopy =
                                    rematchCandidateAddress(
                                            firstStreetCand,
                                            secondStreetCand.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE),
                                            parseAddr,
                                            matcher,
                                            options);
                            if ((firstStreetCandCopy != null) &&
                                    (firstStreetCandCopy.isCloseMatch() ||
                                            (firstStreetCandCopy.getCombinedScore() >= matchOptions.getCloseMatchCutoff() &&
                                                    firstStreetCandCopy.getCombinedPostalScore() >= matchOptions.getAreaFieldCutoff() &&
                                                    firstStreetCandCopy.getCombinedStreetScore() >= matchOptions.getStreetFieldCutoff()))) {
                                firstStreetCand = firstStreetCandCopy;
                                candReMatched = true;
                            }
                        }

                        // A second attempt is made only if one of the rematches passed; otherwise
                        // the pair yields nothing.
                        if (candReMatched) {
                            intersection = getPossibleIntersection(
                                    firstStreetCand,
                                    secondStreetCand,
                                    !candReMatched,
                                    matchOptions);
                        }
                    }

                    if (intersection != null) {
                        int curCandNdx;

                        // The count comes from intersectionCandList, so duplicates are checked
                        // against the intersections this call has already added; before the first
                        // one is added the check is skipped.
                        int curCandCount =
                                (intersectionCandList != null) ? intersectionCandList.getCandidateCount() : 0;

                        if (curCandCount > 0) {
                            for (curCandNdx = 0; curCandNdx < curCandCount; curCandNdx++) {
                                InternalScoringAddress candidateToCheck = intersectionCandList.getIndexedCandidate(curCandNdx);

                                if (candidateToCheck instanceof InternalIntersectionScoringAddress) {
                                    if (
                                            intersection.isSameIntersection((InternalIntersectionScoringAddress)
                                                    candidateToCheck)) {
                                        intersection = null;
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    if (intersection != null) {
                        if (intersectionCandList == null) {
                            intersectionCandList = new InternalCandidateList();
                        }

                        intersectionCandList.addCandidate(intersection);
                        candsFound++;
                        if (intersection.isCloseMatch()) {
                            closeMatchFound++;
                        }
                        // Kept up to date after each addition so the count is correct even if the
                        // loops are left early.
                        intersectionCandList.setNumberOfCloseMatches(closeMatchFound);
                        //	If we can shortCircuit just break out of the loops
                        if (helper.shortCircuitIntersection(intersection, parseAddr)) {
                            break loopntf;
                        }
                    }
                }
            }
        }

        // Sorting is needed only with two or more results; intersectionCandList is non-null
        // whenever candsFound is positive.
        if (candsFound > 1) {
            List<InternalScoringAddress> cands = intersectionCandList.getCandidateList();
            // Close matches come first, then higher combined score; equal scores compare as 0, so
            // Collections.sort, being stable, keeps their discovery order.
            Comparator<InternalScoringAddress> comp = new Comparator<InternalScoringAddress>() {
                @Override
                public int compare(InternalScoringAddress o1, InternalScoringAddress o2) {
                    int retval = 0;
                    if (o1.isCloseMatch() == o2.isCloseMatch()) {
                        double diff = o1.getCombinedScore() - o2.getCombinedScore();

                        if (diff > 0) {
                            retval = -1;
                        } else if (diff < 0) {
                            retval = 1;
                        } else {
                            retval = 0;
                        }
                    } else if (o1.isCloseMatch()) {
                        retval = -1;
                    } else {
                        retval = 1;
                    }
                    return retval;
                }
            };
            Collections.sort(cands, comp);
        }

        return intersectionCandList;
    }

    private InternalScoringAddress rematchCandidateAddress(final InternalScoringAddress candAddr,
                                                           final FieldScore score,
                                                           final ParsedAddress parseAddr,
                                                           final ICGGEMatcher matcher,
                                                           final GeocodeOptions options) throws CGGEInternalException {
        //Create a copy of the parsed address and prune it down w/ the known information
        InternalScoringAddress returnAddr = null;

        if ((score != null) && (score.m_matchedInputWords != null)) {
            // This is a reference comparison: the rematch runs only when the score was computed on
            // this very street-name array of the parsed address, so word indices line up with it.
            if (score.m_inputWords == parseAddr.getField(FieldType.STREET_NAME_FIELD_TYPE)) {
                // The prune works on a copy so the caller's parsed address keeps all its street
                // words for the remaining pairs.
                ParsedAddress parsedAddrCopy = new ParsedAddress(parseAddr.getCountry(), parseAddr.getLanguage());

                parsedAddrCopy.copy(parseAddr);

                AddressWord[] words = parsedAddrCopy.getField(FieldType.STREET_NAME_FIELD_TYPE);
                int len = words == null ? 0 : words.length;
                List<AddressWord> filterWordList;
                int firstMatchedWordNdx;
                int lastMatchedWordNdx;

                //Prune down the known matched word
                if (len > 0) {
                    firstMatchedWordNdx = score.m_matchedInputWords.min();
                    lastMatchedWordNdx = score.m_matchedInputWords.max();
                    int removed = 0;
                    filterWordList = new ArrayList<AddressWord>(len);
                    for (int wordNdx = 0; wordNdx < len; wordNdx++) {
                        // Everything from the first to the last matched index is removed,
                        // including unmatched words in between; with words 0..5 and matches at 1
                        // and 3, words 1, 2 and 3 go and removed is 3.
                        if (wordNdx < firstMatchedWordNdx || wordNdx > lastMatchedWordNdx) {
                            filterWordList.add(words[wordNdx]);
                        } else {
                            removed++;
                        }
                    }
                    // If the other street consumed every word there is nothing left to match
                    // against, and null is returned.
                    if (filterWordList.size() > 0) {
                        AddressWord[] filteredWords = filterWordList.toArray(new AddressWord[filterWordList.size()]);

                        parsedAddrCopy.setField(FieldType.STREET_NAME_FIELD_TYPE, filteredWords);

                        // Fix the position of the pcs after removing the street
                        List<PostCode> probablePcs = parsedAddrCopy.getProbablePostcodes();
                        if (probablePcs != null) {
                            Iterator<PostCode> pcIt = probablePcs.iterator();
                            List<PostCode> newPcs = new ArrayList<PostCode>(probablePcs.size());

                            while (pcIt.hasNext()) {
                                PostCode pc = pcIt.next();
                                int[] pos = pc.getPositionInInputStreet();

                                // A postcode ending at or before the first removed word keeps its
                                // position; one starting after the last removed word moves left by
                                // removed, e.g. [5,6] becomes [2,3] when 3 words were removed.
                                if (pos != null && firstMatchedWordNdx < pos[1]) {
                                    if (lastMatchedWordNdx < pos[0]) {
                                        // PC lies after the matched street: shift its position
                                        int[] newPos = new int[2];

                                        newPos[0] = pos[0] - removed;
                                        newPos[1] = pos[1] - removed;
                                        // A new PostCode is built rather than changing the old
                                        // positions in place.
                                        PostCode pc1 = new PostCode(pc.getWords(), newPos);
                                        newPcs.add(pc1);
                                    } else {
                                        // PC overlaps the matched street
                                        pcIt.remove();
                                    }
                                } else {
                                    // Does not relate to current street
                                    newPcs.add(pc);
                                }
                            }
                            if (newPcs.size() > 0) {
                                parsedAddrCopy.setProbablePostcodes(newPcs);
                            } else {
                                parsedAddrCopy.setProbablePostcodes(null);
                            }
                        }
                        // Fix the position of the address numbers after removing the street
                        List<AddressNumber> probableNums = parsedAddrCopy.getProbableAddressNumbers();

                        if (probableNums != null) {
                            Iterator<AddressNumber> numIt = probableNums.iterator();

                            while (numIt.hasNext()) {
                                AddressNumber num = numIt.next();
                                int[] pos = num.getPositionInInputStreet();

                                if (pos != null && firstMatchedWordNdx < pos[1]) {
                                    if (lastMatchedWordNdx < pos[0]) {
                                        // Number lies after the matched street: shift its position
                                        pos[0] -= removed;
                                        pos[1] -= removed;
                                    } else {
                                        // Number overlaps the matched street
                                        numIt.remove();
                                    }
                                }
                            }
                        }

                        // Should now have an updated copy of the parsedAddress.
                        // Attach the internal information to the parsedaddress words -
                        // and see if the candidate matches any of those words.
                        int currentWord = 0;
                        AddressWord[] streetWords = parsedAddrCopy.getField(FieldType.STREET_NAME_FIELD_TYPE);

                        for (AddressWord word : streetWords) {
                            // Each remaining street word is tagged with its new index in the
                            // pruned field, starting at 0.
                            word.setData(new Integer(currentWord++));
                        }

                        // Create a candidate with just the internal information in it
                        InternalScoringAddress candAddrCopy = new InternalScoringAddress(candAddr.getInternalStreetAddress());
                        InternalCandidateList candList = new InternalCandidateList();
                        candList.addCandidate(candAddrCopy);

                        //Now match/compare the candidate with the address pruned of the known information
                        matcher.scoreCandidates(parsedAddrCopy, candList, options, dataManager);
                        // The list holds only the one candidate added above, so index 0 is its
                        // rescored form.
                        returnAddr = candList.getIndexedCandidate(0);
                    }
                }
            }
        }
        return returnAddr;
    }

    /**
     * This method will check to see if two internal scoring addresses are valid that they form a geographic intersection
     *
     * @param firstCand     a candidate address that the matcher theorized
     *                      was a street
     * @param secondCand    another candidate address that the matcher theorized
     *                      was a street
     * @param checkMatchedWords require the two streets to match disjoint input words
     * @return the intersection of the two streets or NULL if they do not intersection
     * @throws CGGERuntimeException runtime error
     * @throws CGGEInternalException error etc
     * @throws DataFetchException data fetch error
     * @throws IOException IO error
     * @throws DataNotInitialisedException data is not initialised
     */
    private InternalIntersectionScoringAddress getPossibleIntersection(
            final InternalScoringAddress firstCand,
            final InternalScoringAddress secondCand,
            final boolean checkMatchedWords,
            final MatchingOptions matchOptions)
            throws CGGERuntimeException, CGGEInternalException, DataFetchException, IOException, DataNotInitialisedException {
        FieldScore firstCandStreetScore = firstCand.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
        FieldScore sndCandStreetScore = secondCand.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);

        //The words in an intersection should never be the same
        //we should not match a candidate against an address with the same words in it
        InternalIntersectionScoringAddress intersection = null;

        if ((firstCandStreetScore != null) && (sndCandStreetScore != null)) {
            IntArray firstMatchedWordNdx = firstCandStreetScore.m_matchedInputWords;
            IntArray sndMatchedWordNdx = sndCandStreetScore.m_matchedInputWords;

            // An empty or missing matched-word set on either street means no intersection is
            // possible.
            if (firstMatchedWordNdx != null && firstMatchedWordNdx.size() > 0 && sndMatchedWordNdx != null && sndMatchedWordNdx.size() > 0) {

				/*
                 * The matched word ranges must not overlap, unless
                 * checkMatchedWords disables this check.
				 */
                if (!checkMatchedWords ||
                        (sndMatchedWordNdx.max() < firstMatchedWordNdx.min() ||
                                sndMatchedWordNdx.min() > firstMatchedWordNdx.max())) {

                    // The street whose matched words begin earlier in the input is always passed
                    // first.
                    if (firstMatchedWordNdx.min() > sndMatchedWordNdx.min()) {
                        intersection = new InternalIntersectionScoringAddress(secondCand, firstCand);
                    } else {
                        intersection = new InternalIntersectionScoringAddress(firstCand, secondCand);
                    }
                    // Even a pair that passes the word checks is dropped unless the data manager
                    // confirms the two streets meet.
                    if (!intersection.hasIntersection(dataManager)) {
                        intersection = null;
                    }
                }
            }

        }
        return intersection;
    }

    protected int adjustProcessingCount(InternalCandidateList candList, int count) {
        int closeCnt = candList.getNumberOfCloseMatches();

        // Caps the candidates scanned at the close matches plus ADJUST_VAL; with 20 close matches
        // and a count of 120, only 70 are scanned, while a count of 60 is kept as is.
        if (count - closeCnt > ADJUST_VAL) {
            return closeCnt + ADJUST_VAL;
        }
        return count;
    }

    protected static final int ADJUST_VAL = 50;
}
