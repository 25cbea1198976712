/*
 * Reorders a GBR candidate list in place so a non-s3 candidate can take first place from the top
 * candidate when its field scores are close enough. Both entry points act only when the GBR data
 * manager has more than one dictionary, and they look only among the current close matches. On
 * success, each moves the chosen candidate to index 0, clears the close flag on the others and
 * sets the close-match count to at most one. A candidate's s3 status comes from
 * CandidateS3Determinator, except that one with points whose ranges all share a UPRN counts as
 * non-s3.
 */
package com.zalberio.mapmarker.GBR;

import com.zalberio.mapmarker.cgge.CGGEDataIntializationException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalRangeAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataManager;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.utils.CandidateS3Determinator;

import java.util.List;
import java.util.Map;

public class GBRCandidateOrderAdjuster {
    /**
     * Data manager for GBR, used here to count dictionaries and to decide s3 status.
     */
    private final IDataManager dm = DataManager.getInstance("GBR");
    private final InternalCandidateList internalCandList;

    GBRCandidateOrderAdjuster(InternalCandidateList candList) throws CGGEDataIntializationException {
        this.internalCandList = candList;
    }

    boolean adjustS8OverS5() throws DataFetchException, CGGEDataIntializationException {
        if (dm.getDictionaryCount() > 1) {
            // The index is -1 when no close primary-dictionary non-s3 candidate exists, and 0 when
            // the top already is one; both leave the list untouched.
            int pointCandNdx = getFirstCandFromPrimaryDict(internalCandList);
            if ((pointCandNdx > 0) &&
                    isPointCandComparableToRangeCand(internalCandList.getIndexedCandidate(pointCandNdx),
                            internalCandList.getIndexedCandidate(0))) {
                moveCandToTopAndDegradeOthers(pointCandNdx, internalCandList);
                return true;
            }
         }
        return false;
    }

    /**
     * Compares the top candidate with a non-s3 candidate: the first non-s3 candidate from the primary
     * dictionary if there is one, or else the first close non-s3 candidate. If it is comparable, that
     * candidate is moved to the top and the others are degraded.
     * @return true if non-s3 adjusted
     */
    boolean adjustS3CandidateRank() throws CGGEDataIntializationException, DataFetchException {
        if (dm.getDictionaryCount() > 1) {
            int pointCandNdx = getFirstCandFromPrimaryDict(internalCandList);
            int nonS3CandNdx = getFirstNonS3CloseCandNdx(internalCandList);
            // A primary-dictionary candidate is preferred over the plain non-s3 one. The top
            // candidate is the one compared against, treated as the s3 side.
            int idxToUse = pointCandNdx >= 0 ? pointCandNdx : nonS3CandNdx;
            if ((idxToUse > 0) &&
                    isComparableToS3Cand(internalCandList.getIndexedCandidate(0),
                            internalCandList.getIndexedCandidate(idxToUse))) {
                moveCandToTopAndDegradeOthers(idxToUse, internalCandList);
                return true;
            }
        }
        return false;
    }

    private boolean isPointCandComparableToRangeCand(InternalScoringAddress pointCand, InternalScoringAddress rangeCand) {
        // Only candidates with a matched range qualify. The count of exact postcode and exact
        // range-field matches decides first: a point count of 2 against a range count of 1 returns
        // true, and 0 against 1 returns false.
        if (pointCand.getMatchedRange() != null) {
            int comp = compareExactPostCodeAndRangeMatch(pointCand, rangeCand);
            if (comp > 0) return true;
            if (comp < 0) return false;

            // On a tie, the point candidate must score at least as high on postcode. If its street
            // score is also not lower, an exact postcode (score 1 or more) suffices, else area
            // name 3 must not be lower. If its street score is lower, it still wins when it has an
            // exact postcode and an exact range field and the range candidate lacks an exact
            // postcode.
            double pcScore = getFieldScore(pointCand, FieldType.POST_CODE_FIELD_TYPE);
            if (pcScore >= getFieldScore(rangeCand, FieldType.POST_CODE_FIELD_TYPE)) {
                if (getFieldScore(pointCand, FieldType.STREET_NAME_FIELD_TYPE)
                        >= getFieldScore(rangeCand, FieldType.STREET_NAME_FIELD_TYPE)) {
                    return pcScore >= 1 ||
                            getFieldScore(pointCand, FieldType.AREA_NAME_3_FIELD_TYPE)
                                    >= getFieldScore(rangeCand, FieldType.AREA_NAME_3_FIELD_TYPE);
                } else {
                    if (isExactMatch(pointCand, FieldType.POST_CODE_FIELD_TYPE) &&
                            hasExactRangeFieldMatch(pointCand) && !isExactMatch(rangeCand, FieldType.POST_CODE_FIELD_TYPE))
                        return true;
                }

            }
        }
        return false;
    }

    private int compareExactPostCodeAndRangeMatch(InternalScoringAddress cand1, InternalScoringAddress cand2) {
        return countPostCodeAndRangeMatch(cand1) - countPostCodeAndRangeMatch(cand2);
    }

    private int countPostCodeAndRangeMatch(InternalScoringAddress cand) {
        int c = 0;
        if (isExactMatch(cand, FieldType.POST_CODE_FIELD_TYPE)) c++;
        if (hasExactRangeFieldMatch(cand)) c++;
        return c;
    }

    private boolean isExactMatch(InternalScoringAddress cand, FieldType type) {
        // A field score of 1 or more counts as exact; a missing score counts as 0.
        return getFieldScore(cand, type) >= 1;
    }

    private boolean hasExactRangeFieldMatch(InternalScoringAddress cand) {
        // Looks only at range-level fields of the matched range; any one scoring 1 or more is
        // enough.
        InternalScoringRange range = cand.getMatchedRange();
        if (range != null) {
            Map<FieldType,FieldScore> scores = range.getFieldScores();
            for (Map.Entry<FieldType,FieldScore> scoreEn : scores.entrySet()) {
                if (scoreEn.getKey().getLevel() == FieldType.FieldLevel.LEVEL_RANGE) {
                    FieldScore score = scoreEn.getValue();
                    if (score != null && score.m_value >= 1) return true;
                }
            }
        }
        return false;
    }

    private int getFirstCandFromPrimaryDict(InternalCandidateList internalCandList) {
        int closeMatchCount = internalCandList.getNumberOfCloseMatches();
        // Scans only the first getNumberOfCloseMatches positions, so a primary-dictionary
        // candidate outside the close matches is never picked.
        for (int candNdx = 0; candNdx < closeMatchCount; candNdx++) {
            InternalScoringAddress isa = internalCandList.getIndexedCandidate(candNdx);
            boolean bS3Cand = false;
            try {
                bS3Cand = isS3Cand(isa, dm);
            } catch (Exception e) {
                // on error the candidate is treated as non-s3
            }

            // isS3Cand also stores the s3 flag on the candidate unless it reclassifies the
            // candidate as non-s3.
            if ((isa.getDictionaryUsagePriority() == 1) &&
                    !bS3Cand)
                return candNdx;
        }
        return -1;
    }

    /**
     * Both callers pass an index inside the close matches. Example: with three close matches and
     * candAt 2, the order becomes c2, c0, c1; c0 and c1 lose their close flag, and the count
     * becomes 1, or 0 if c2 was not flagged close.
     */
    private void moveCandToTopAndDegradeOthers(int candAt, InternalCandidateList internalCandList) {
        List<InternalScoringAddress> candList = internalCandList.getCandidateList();
        InternalScoringAddress candToMove = candList.remove(candAt);
        candList.add(0, candToMove);
        int closeCandCount = internalCandList.getNumberOfCloseMatches();
        for (int candNdx = 1; candNdx < closeCandCount; candNdx++) {
            internalCandList.getIndexedCandidate(candNdx).setCloseMatch(false);
        }
        internalCandList.setNumberOfCloseMatches(candToMove.isCloseMatch() ? 1 : 0);
    }

    private boolean isComparableToS3Cand(InternalScoringAddress s3Cand,
                                         InternalScoringAddress nonS3Cand) {
        // pc1Good requires both postcode fields to be present with equal string forms. Only then
        // can acceptable be true, which also needs a close area name 3 match and an exact range
        // field in the non-s3 candidate.
        InternalFieldValue pcifv = s3Cand.getField(FieldType.POST_CODE_FIELD_TYPE);
        InternalFieldValue pcexifv = s3Cand.getField(FieldType.POST_CODE_EX_FIELD_TYPE);
        // s5 Cand pc field
        InternalFieldValue pcifvS5 = nonS3Cand.getField(FieldType.POST_CODE_FIELD_TYPE);
        boolean bHasExactRangeFieldMatch = hasExactRangeFieldMatch(nonS3Cand);
        boolean pc1Good = pcifv != null && pcifvS5 != null
                                    && pcifv.toString().equals(pcifvS5.toString());
        boolean acceptable = false;
        if (pc1Good) {
            acceptable = GBR_Utils.hasCloseMatchingField(nonS3Cand, FieldType.AREA_NAME_3_FIELD_TYPE) &&
                    bHasExactRangeFieldMatch;
        }

        // associated s3 has range
        if (s3Cand.getMatchedRange() != null) {
            // When the s3 candidate has a matched range, the answer is decided here: acceptable,
            // or a close postcode match plus an exact range field.
            return acceptable || (GBR_Utils
                    .hasCloseMatchingField(nonS3Cand, FieldType.POST_CODE_FIELD_TYPE) && bHasExactRangeFieldMatch);
        }

        // Without a range on the s3 side, a close street match in the non-s3 candidate together
        // with either acceptable or a close postcode match is enough.
        if (GBR_Utils.hasCloseMatchingField(nonS3Cand, FieldType.STREET_NAME_FIELD_TYPE) && (acceptable ||
                GBR_Utils.hasCloseMatchingField(nonS3Cand, FieldType.POST_CODE_FIELD_TYPE) ))
            return true;

        // s3 has a street match and the other an exact range match
        if (GBR_Utils.hasCloseMatchingField(s3Cand, FieldType.STREET_NAME_FIELD_TYPE) && bHasExactRangeFieldMatch)
            return false;

        // Last resort: the non-s3 candidate's street, area name 3 and postcode total must reach
        // 90% of the s3 candidate's.
        if (compareStreetCityAndPostcode(s3Cand, nonS3Cand))
            return true;
        return false;

    }

    private boolean compareStreetCityAndPostcode(InternalScoringAddress cand1, InternalScoringAddress cand2) {
        // This is true when cand2 scores at least 90% of cand1. Example: cand1 = 2.5 gives a
        // threshold of 2.25, so cand2 = 2.3 is true.
        return getCombinedStreetCityAndPostcodeScore(cand2) >= getCombinedStreetCityAndPostcodeScore(cand1)*.9;
    }

    /**
     * Sums the three field scores through getFieldScore, so an absent field adds 0.
     */
    private double getCombinedStreetCityAndPostcodeScore(InternalScoringAddress cand) {
        return getFieldScore(cand, FieldType.STREET_NAME_FIELD_TYPE) +
            getFieldScore(cand, FieldType.AREA_NAME_3_FIELD_TYPE) +
            getFieldScore(cand, FieldType.POST_CODE_FIELD_TYPE);
    }


    private double getFieldScore(InternalScoringAddress cand, FieldType type ) {
        FieldScore score = cand.getFieldScore(type);
        return score==null ? 0 : score.m_value;
     }


    /**
     * Returns the first close candidate that isS3Cand rejects, or the close candidate right after
     * it in the case handled below. Returns -1 when there are no close candidates or every close
     * candidate is s3.
     */
    private int getFirstNonS3CloseCandNdx(InternalCandidateList internalCandList)
            throws DataFetchException, CGGEDataIntializationException {
        int closeMatchCount = internalCandList.getNumberOfCloseMatches();
        if (closeMatchCount > 0) {
            for (int nonS3CandNdx = 0; nonS3CandNdx < closeMatchCount; nonS3CandNdx++) {
                InternalScoringAddress cand = internalCandList.getIndexedCandidate(nonS3CandNdx);
                if (!isS3Cand(cand, dm)) {
                    // Only the first range of each candidate is examined; a single-number range
                    // has equal, non-null from and to values.
                    InternalScoringRange range = cand.getRangeCount() > 0 ?
                            cand.getRangeAt(0) : null;
                    InternalRangeAddress ira = range != null ?
                            range.getRange() : null;
                    InternalRangeAddress ira2 = new InternalRangeAddress();
                    // if the input has a single house number and this candidate's range is not a single number,
                    // a following candidate with a single-number range is preferred
                    boolean highlowSame = ira != null &&
                            ira.getFrom() != null && ira.getTo() != null &&
                            ira.getFrom().equals(ira.getTo());
                    // The house number comes from the parsed address, else from the first probable
                    // number. With no number, or a ranged one, there is nothing to prefer, so this
                    // candidate is returned.
                    ParsedAddress pa = cand.getParsedAddress();
                    AddressNumber num = pa.getAddressNumber();
                    if (num == null) {
                        List<AddressNumber> list = pa.getProbableAddressNumbers();
                        num = (list != null && !list.isEmpty()) ?
                                (list.get(0)) : null;
                    }
                    if (highlowSame || num == null || num.isRange()) return nonS3CandNdx;

                    // Example: with input number 12, this candidate's range 10 to 20, and the next
                    // close candidate's first range flagged close and running 12 to 12, the next
                    // index is returned; any other next range keeps this one.
                    InternalScoringAddress next =
                            (nonS3CandNdx+1) < internalCandList.getNumberOfCloseMatches() ?
                                    internalCandList.getIndexedCandidate(nonS3CandNdx+1) : null;
                    if (next != null && next.getRangeCount() > 0) {
                        InternalScoringRange range2 = next.getRangeCount() > 0 ?
                                next.getRangeAt(0) : null;
                        ira2 = range2.isCloseMatch() && range2 != null ?
                                range2.getRange() : null;
                        if ((ira2 != null) && ira2.getFrom() != null && ira2.getTo() != null &&
                                        ira2.getFrom().equals(ira2.getTo()))
                            return nonS3CandNdx+1;
                        else return nonS3CandNdx;
                    } else return nonS3CandNdx;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the determinator's answer, except that a candidate with at least one point whose
     * ranges all share a UPRN is reported as non-s3. In that case the stored s3 flag is left as it
     * was; otherwise it is updated.
     */
    private boolean isS3Cand(InternalScoringAddress cand, IDataManager dm) throws DataFetchException {

        boolean isS3 = CandidateS3Determinator.isS3(dm,cand);
        if (isS3 && GBR_Utils.getPointCount(dm, cand) > 0 && GBR_Utils.doesAllRangesHasSameUPRN(cand, dm)) {
            // this is s2 candidate
            isS3 = false;
        } else {
            cand.setIsS3(isS3);
        }
        return isS3;
    }
}
