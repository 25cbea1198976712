package com.zalberio.mapmarker.BRA;

import com.zalberio.mapmarker.cgge.AddressNumberScore;
import com.zalberio.mapmarker.cgge.CGGECandidateFilter;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.CGGERuntimeException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.matcher.CGGEInternalScoringAddressComparator;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class BRA_CandidateFilter extends CGGECandidateFilter {

    /**
     * Eliminate multiple close candidates
     *
     * @param internalCandList candidates to be filtered
     * @param inputAddress     original input address
     * @param options          geocode option including address type
     * @throws com.zalberio.mapmarker.cgge.CGGERuntimeException
     */
    public void filterMultipleCloseCandidates(InternalCandidateList internalCandList,
                                              ParsedAddress inputAddress,
                                              GeocodeOptions options)
            throws CGGERuntimeException,
                   CGGEInternalException {
        // Adjustments due special cases
        checkRecHasNoPcVsRecWithPC(internalCandList, options);
        // Both special-case adjustments run before the default filter, so their rescoring and
        // close-match count feed into its close-match decision.
        adjustForPostcodeLengthDifferences(internalCandList, options);

        // Invoke default method
        super.filterMultipleCloseCandidates(internalCandList, inputAddress, options);

        // Call combined postal score quirk adjustment at a point in time where all side
        // changes aren't going to get replaced by initial close matches filter.
        if (options.getGeocodeType() == 1 && 
			internalCandList.getNumberOfCloseMatches() > 1)
            adjustForCombinedPostalScoreQuirkiness(internalCandList, options);
    }

    /**
     * This method can change the scores and position of alternative close candidates, this is done so that
     * a quirk  in the CGGE postal scoring will not disambiguate in too strict a manner. Essentially if the top
     * two candidates have a city and street name score of 1 and the address number field has a score of <1,
     * then if any of these alternative close candidates have an identical city and street name score of 1
     * then they will be assifned the same score as the top candidate and a position in the internal candidate list,
     * so that they will get a chance to be promoted to the close candidates list (if subsequently if the address number
     * field has a score of 1.0, when it should be < 1.0), they will take the place of the top candidate.
     * This is similar to what happens with Correct and Compare, where all candidates that have the same city and
     * street name are listed. When these candidates have a difference in postcode but they aren't close matches (ie multiple
     * valid postcodes is false),  then Compare doesn't make this distinction to Find and consequently returns a multiple
     * rec match.
     *
     * @param ic
     * @param options
     */
    protected void adjustForCombinedPostalScoreQuirkiness(InternalCandidateList ic, GeocodeOptions options) {

        // Applies only to geocode type 1 with at least two close matches; any other input returns
        // unchanged.
        if (options.getGeocodeType() == 1 && 
			ic != null && ic.hasCandidates() && ic.getNumberOfCloseMatches() >= 2) {
            // Get first 2 candidates.
            InternalScoringAddress isa1 = ic.getIndexedCandidate(0);
            InternalScoringAddress isa2 = ic.getIndexedCandidate(1);
            // Get First candidates fields
            InternalFieldValue an3IFV = isa1.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
            InternalFieldValue an1IFV = isa1.getField(FieldType.AREA_NAME_1_FIELD_TYPE);
            InternalFieldValue pcIFV = isa1.getField(FieldType.POST_CODE_FIELD_TYPE);
            // Determine a few quirky conditions for possible assessment.
            boolean streetScoreEq =
                    Double.compare(isa1.getCombinedStreetScore(), isa2.getCombinedStreetScore()) == 0;
            // Double.compare returns exactly 1 here when the first postal score is greater, so
            // equal or NaN-ordered scores fail this test.
            boolean in1BetterLLScore =
                    Double.compare(isa1.getCombinedPostalScore(), isa2.getCombinedPostalScore()) == 1;
            AddressNumberScore hnrScore = (AddressNumberScore)isa1.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
            FieldScore pcScore = isa1.getFieldScore(FieldType.POST_CODE_FIELD_TYPE);
            int goodpos = -1;

            // Runs only when the top two street scores are equal, the top postal score is strictly
            // better, and the top house number score is below 1.0.
            if (streetScoreEq && in1BetterLLScore && null != hnrScore && Double.compare(hnrScore.m_value, 1.0) < 0) {
                // Starts at index 1 so the top candidate is never compared with itself; goodpos
                // stays -1 when nothing qualifies.
                for (int i = 1; i < ic.getNumberOfCloseMatches(); i++) {
                    InternalScoringAddress isai = ic.getIndexedCandidate(i);
                    InternalFieldValue ifvAN3 = isai.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
                    InternalFieldValue ifvAN1 = isai.getField(FieldType.AREA_NAME_1_FIELD_TYPE);
                    InternalFieldValue ifvPC = isai.getField(FieldType.POST_CODE_FIELD_TYPE);
                    AddressNumberScore loopHNRScore =
                            (AddressNumberScore)isai.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
                    FieldScore loopPCScore = isai.getFieldScore(FieldType.POST_CODE_FIELD_TYPE);
                    // A missing field on either side counts as not equal, so a candidate lacking
                    // its postcode is taken as differing in postcode.
                    boolean an3Equal = an3IFV != null && ifvAN3 != null && an3IFV.toString().equals(ifvAN3.toString());
                    boolean an1Equal = an1IFV != null && ifvAN1 != null && an1IFV.toString().equals(ifvAN1.toString());
                    boolean pcEqual = pcIFV != null && ifvPC != null && pcIFV.toString().equals(ifvPC.toString());

                    // Picks the first close match with an exact house number score, the same area
                    // names, a different postcode and a higher postcode score than the top
                    // candidate.
                    if (loopHNRScore != null && Double.compare(loopHNRScore.m_value, 1.0) == 0 &&
                        an3Equal && an1Equal && !pcEqual &&
                        loopPCScore != null && pcScore != null &&
                        Double.compare(loopPCScore.m_value, pcScore.m_value) > 0) {
                        goodpos = i;
                        break;
                    }
                }

                // goodpos can only be 1 or more, so this is false exactly when the loop found no
                // candidate.
                if (goodpos > 0) {
                    // clear close matches flag in all match candidates except the good one
                    int close = ic.getNumberOfCloseMatches();
                    // The loop bound is captured first because it uses the close-match count from
                    // before any flags are cleared.
                    for (int j = 0; j < close; j++)
                        if (j != goodpos)
                            ic.getIndexedCandidate(j).setCloseMatch(false);
                    // Redo sort of internalCandList
                    reSort(ic, ic.getCandidateList(), 1);
                }
            }
        }
    }
    /**
     * This method will demote any top candidate that has city and street names identical to the next candidate.
     * This is for the case where the top candidate has no postcoded and therefore no range and the next candidate has
     * a range although the hnr can't be matched.
     * This is to prevent SAC OR to appear in a strategy without a fullymatched range and without a valid
     * postcode.
     * This is to prevent the bizarre case where the top candidate has scores city 1, street 1, postcode 0 and HNR 0
     * and the second matches with scores of 1 1 1 1 and provides a range.
     *
     * @param ic
     * @param options
     */
    protected void checkRecHasNoPcVsRecWithPC(InternalCandidateList ic, GeocodeOptions options) {
        // Same gate as the other adjustments: geocode type 1 and two or more close matches.
        if (options.getGeocodeType() == 1 && 
			ic != null && ic.hasCandidates() && ic.getNumberOfCloseMatches() >= 2) {
            int cnt = ic.getNumberOfCloseMatches();
            List lst = ic.getCandidateList();
            InternalScoringAddress isa1 = ic.getIndexedCandidate(0);
            // Reads the second candidate from the raw list while the first comes from
            // getIndexedCandidate, which assumes both agree on ordering.
            InternalScoringAddress isa2 = (InternalScoringAddress) lst.get(1);
            boolean in1HasRange = isa1.getMatchedRange() != null;
            boolean in2HasRange = isa2.getMatchedRange() != null;
            // special case where both have a range, isa1 has PC but no PCEX
            // and isa2 has both PC and PCEX
            boolean specCase1Applies = false;
            InternalFieldValue cand1_PCifv = isa1.getField(FieldType.POST_CODE_FIELD_TYPE);
            InternalFieldValue cand1_PCEXifv = isa1.getField(FieldType.POST_CODE_EX_FIELD_TYPE);
            InternalFieldValue cand2_PCifv = isa2.getField(FieldType.POST_CODE_FIELD_TYPE);
            InternalFieldValue cand2_PCEXifv = isa2.getField(FieldType.POST_CODE_EX_FIELD_TYPE);
            // one - where isa 1 has PC but does not have PCEX
            if (cand1_PCifv != null && cand1_PCEXifv == null &&
                    // two - where isa 2 has both PC and PCEX
                    cand2_PCifv != null && cand2_PCEXifv != null &&
                    // three - where both have a valid range
                    in2HasRange && in1HasRange) {
                specCase1Applies = true;
            }

            // A ranged top candidate is left alone unless the postcode-extension special case
            // holds.
            if (!specCase1Applies && in1HasRange) return;
            // Cannot trigger after the two-match gate above; it is kept only as a guard.
            if (cnt < 2) return;

            // Because && binds tighter than ||, this reads specCase1Applies OR (top has no
            // postcode AND second has one).
            if (specCase1Applies || isa1.getField(FieldType.POST_CODE_FIELD_TYPE) == null &&
                    isa2.getField(FieldType.POST_CODE_FIELD_TYPE) != null) {
                FieldScore fs1 = isa1.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE);
                FieldScore fs2 = isa2.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE);
                FieldScore fsStreet1 = isa1.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
                FieldScore fsStreet2 = isa2.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
                FieldScore pcScore = isa2.getFieldScore(FieldType.POST_CODE_FIELD_TYPE);
                // Demotes the top candidate only if the second has a matched postcode and a range,
                // and the city and street scores are exactly equal.
                if (fs1 != null & fs2 != null &&
                        pcScore != null && pcScore.m_matched && isa2.getMatchedRange() != null &&
                        fs1.m_value == fs2.m_value && fsStreet1 != null & fsStreet2 != null &&
                        fsStreet1.m_value == fsStreet2.m_value) {
                    // Clearing the flag and resorting with one fewer close match lets the second
                    // candidate become the best.
                    isa1.setCloseMatch(false);
                    // Rebuild and resort the candidate list
                    reSort(ic, lst, cnt - 1);
                }
            }
        }
    }

    /**
     * This method is to deal with the special case of ambiguity where multiple candidates have the same
     * city, street, postcode id and HNR scores, but one of them have all six postcode fields matched and the other has only 5.
     * It is to deal with the case where the CG dataset is mixed mode. Some candidates have six digit postcodes
     * and other have only five (the final digit being a null).
     * <p/>
     * If 2 or more candidates are assessed, if the superior candidate has only 5, then the inferior is given a score
     * slightly above the superior.
     * <p/>
     * This method may not resolvethe ambiguity problem, on its own. For greeatestb effectiveness it relies on the 'close
     * match' filter scoring to release a multiple rec match code. It effectively promotes one close match candidate
     * to the top.
     * <p/>
     * This style of ambiguity resolution is should be non-preferred. It should only be catered for native data quirks, such as this.
     *
     * @param ic
     * @param options
     */
    protected void adjustForPostcodeLengthDifferences(InternalCandidateList ic, GeocodeOptions options) {


        if (options.getGeocodeType() == 1 && 
			ic != null && ic.hasCandidates() && ic.getNumberOfCloseMatches() >= 2) {
            int cnt = ic.getNumberOfCloseMatches();
            // Cannot trigger after the two-match gate; it only guards the close-match count.
            if (cnt <= 1) return;


            List lst = ic.getCandidateList();
            InternalScoringAddress isa1 = ic.getIndexedCandidate(0);
            InternalScoringAddress isa2 = ic.getIndexedCandidate(1);
            InternalFieldValue pc3Ifv = isa1.getField(FieldType.POST_CODE_EX_FIELD_TYPE);
            boolean bestHasPC = isa1.getField(FieldType.POST_CODE_FIELD_TYPE) != null;
            boolean bestlHasFullPC = pc3Ifv != null;
            boolean cand2HasFullPC = isa2.getField(FieldType.POST_CODE_EX_FIELD_TYPE) != null;
            String sInDSI = isa1.getDataSetInfo().getName();
            // The dataset names "Street" and "AP" are compared case-insensitively.
            boolean bestIsStreet = "Street".equalsIgnoreCase(sInDSI);
            sInDSI = isa2.getDataSetInfo().getName();
            boolean cand2IsAP = "AP".equalsIgnoreCase(sInDSI);
            boolean filterReSort = false;
            // Caps the scan at index 3; for example cnt 7 gives stop 4, so only indices 1 to 3 are
            // checked.
            int stop = cnt <= 4 ? cnt : 4; // no point iterating more than 4 if ahead of 3

            // Stops at the first candidate that has a full postcode
            for (int ctr = 1; pc3Ifv == null && ctr < stop; ctr++) {
                // The loop condition stops once any candidate, or the top one, has a postcode
                // extension, so at most one candidate is raised.
                InternalScoringAddress isaL = (InternalScoringAddress) lst.get(ctr);
                pc3Ifv = isaL.getField(FieldType.POST_CODE_EX_FIELD_TYPE);
                FieldScore loopPC1Score = isaL.getFieldScore(FieldType.POST_CODE_FIELD_TYPE);
                // need to run the case where they all have pc vs non pc candidates that win on HNR
                boolean bothNoHnrmatchCase =
                        isa1.getMatchedRange() == null && isaL.getMatchedRange() == null &&
                                cand2HasFullPC && bestlHasFullPC == false;
                // A lower candidate that has a full postcode and a range, or is in the no-range
                // case, and whose postcode field is unmatched but scored 1.0 is raised above the
                // top.
                if (pc3Ifv != null && loopPC1Score != null &&
                        (bothNoHnrmatchCase || isaL.getMatchedRange() != null) && loopPC1Score.m_matched == false &&
                        Double.compare(1.0, loopPC1Score.m_value) == 0) {
                    filterReSort = true;
                    // Adding 0.01 to the top score makes this candidate strictly higher, for
                    // example 0.95 gives 0.96, so the resort moves it first.
                    isaL.setCombinedScore(isa1.getCombinedScore() + 0.01);
                }
            }
            // The fallback applies only when the loop changed nothing: a Street top candidate
            // against an AP second with a full postcode and a range.
            if (filterReSort == false && cand2IsAP && bestIsStreet && (bestlHasFullPC || bestHasPC == false) && cand2HasFullPC && isa2.getMatchedRange() != null) {
                FieldScore pc1Score = isa1.getFieldScore(FieldType.POST_CODE_FIELD_TYPE);
                FieldScore pc1ScoreOther = isa2.getFieldScore(FieldType.POST_CODE_FIELD_TYPE);
                FieldScore strFIeld = isa1.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
                FieldScore strFieldOther = isa2.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
                boolean streetScoreEQ = strFIeld != null && strFieldOther != null &&
                        Double.compare(strFIeld.m_value, strFieldOther.m_value) == 0;
                FieldScore cityFIeld = isa1.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE);
                FieldScore cityFieldOther = isa2.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE);
                boolean cityScoreEQ = cityFIeld != null && cityFieldOther != null &&
                        Double.compare(cityFIeld.m_value, cityFieldOther.m_value) == 0;
                // Both postcode fields must be unmatched, and the street and city scores must be
                // exactly equal, before the second candidate is raised.
                if (pc1Score != null && pc1ScoreOther != null &&
                        pc1Score.m_matched == false &&
                        pc1ScoreOther.m_matched == false &&
                        streetScoreEQ && cityScoreEQ) {
                    isa2.setCombinedScore(isa1.getCombinedScore() + 0.01);
                    filterReSort = true;
                }
            }
            // The close-match count is left at cnt; only the order changes.
            if (filterReSort) reSort(ic, lst, cnt);
        }
    }

    /**
     * Take care of clearing the candidate list and resorting by score.
     * Preconditions
     * ic is an exiting InternalCandidate list that needs to be changed.
     * lstCand is the list from ic.getCandidateList
     * cnt is the new cnt for ic
     * <p/>
     * Postconditions
     * the list is cleared, rebuilt and resorted inside ic.
     *
     * @param ic
     * @param lstCand
     * @param cnt
     */
    private void reSort(InternalCandidateList ic, List lstCand, int cnt) {
        // The count is set before rebuilding, so callers pass the new number of close matches and
        // not the list size.
        ic.setNumberOfCloseMatches(cnt);
        LinkedList sortedCands = new LinkedList();
        // The comparator is reversed, so the list is built in descending score order and index 0
        // is the best.
        Comparator comp = MMUtils.getReverseComparator(new CGGEInternalScoringAddressComparator());
        for (int i = 0; i < lstCand.size(); i++) {
            InternalScoringAddress scAddr = (InternalScoringAddress) lstCand.get(i);
            int ndx = MMUtils.nextInsertPosition(sortedCands, scAddr, comp);
            sortedCands.add(ndx, scAddr);
        }
        // The old list is emptied after copying; the caller's lst reference is then empty and must
        // not be read again.
        lstCand.clear();
        ic.setCandidateList(sortedCands);
        // Assumes the list is not empty; an empty candidate list would make get(0) throw.
        ic.setBestFetchedCandidate((InternalScoringAddress) sortedCands.get(0));
    }

}
