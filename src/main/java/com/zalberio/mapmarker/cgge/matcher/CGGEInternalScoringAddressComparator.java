/*
 * Ranks two scored address candidates so that a positive result means the first is the better
 * match. A candidate flagged as a close match always outranks one that is not. When the flags
 * agree, the combined score decides, and user-dictionary priority overrides a score difference
 * when exactly one candidate comes from a user dictionary. Exact score ties fall through a chain
 * of tie-breakers: postal scores, street score, first range score, matched field count, field
 * weights, address number, word order, field count, alternate-word matches, dictionary priority
 * and combined word scoring. Each step runs only when all earlier ones returned zero, and a
 * postcode primary-area rank check runs last if the result is still zero. The helpers hold no
 * state and only read the two candidates.
 */
package com.zalberio.mapmarker.cgge.matcher;

import com.zalberio.mapmarker.cgge.AddressNumberScore;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.dp.DataSetInfo;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/** Comparator used to sort the addresses for a specific address against the given matching criteria. */
public class CGGEInternalScoringAddressComparator implements Comparator<InternalScoringAddress>
{

    @Override
    public int compare(InternalScoringAddress c1, InternalScoringAddress c2)
    {
        // Candidates with equal close-match flags are ranked by score and tie-breakers; with
        // unequal flags the close match wins outright in the else branch.
        if (c1.isCloseMatch() == c2.isCloseMatch())
        {
            int comp = compareAddressScore(c1, c2);

            // When exactly one candidate comes from a user dictionary and the priorities differ,
            // its dictionary priority overrides a non-zero score difference; a higher priority
            // ranks higher.
            if (comp != 0 && isUDDictionaryConfigured(c1, c2) && c1.getDictionaryUsagePriority() != c2.getDictionaryUsagePriority())
            {
                // Worked example: priorities 3 and 1 give -(3 - 1) = -2, the same sign a lower
                // combined score would give c1.
                comp = -(c1.getDictionaryUsagePriority() - c2.getDictionaryUsagePriority());
            }
            else if (comp == 0)
            {
                // Only exact ties of the combined score reach this chain; a priority override
                // above leaves these steps unused.
                comp = comparePostAddress(c1, c2);

                if (comp == 0)
                {
                    comp = compareStreetAddress(c1, c2);
                }

                if (comp == 0)
                {
                    comp = compareRangeScores(c1, c2);
                }
                if (comp == 0)
                {
                    // count the number of unmatched and matched fields
                    int c1MatchedCount = c1.getMatchedFieldCount();

                    int c2MatchedCount = c2.getMatchedFieldCount();

                    // More matched fields rank higher, e.g. 5 against 3 gives 2.
                    comp = c1MatchedCount - c2MatchedCount;

                    if (comp == 0)
                    {
                        comp = compareMatchedWordsCount(c1, c2);
                    }

                    // if counts are equal compare weights of the matched fields and see if the one that has higher score fields match is better
                    if (comp == 0)
                    {
                        comp = compareWeightsOfMatchedFields(c1, c2);
                    }

                    if (comp == 0)
                    {
                        comp = compareAddressNumber(c1, c2);
                    }

                    if (comp == 0)
                    {
                        comp = compareMatchedInOrder(c1, c2);
                    }

                    if (comp == 0)
                    {
                        // A missing field list counts as zero fields.
                        int c1FieldCount = (c1.getFields() != null) ? c1.getFields().size() : 0;
                        int c2FieldCount = (c2.getFields() != null) ? c2.getFields().size() : 0;
                        // Negated so the candidate with fewer fields ranks higher: 4 fields
                        // against 6 gives -(4 - 6) = 2.
                        comp = -(c1FieldCount - c2FieldCount);
                        // When the priorities differ and one data set name starts with STREET
                        // while the other starts with AP or POINT, the field-count difference is
                        // discarded and later tie-breakers decide.
                        if (comp != 0 && shouldIgnoreFieldCountDiff(c1, c2))
                        {
                            comp = 0;
                        }

                        if (comp == 0)
                        {
                            if (comp == 0)
                            {
                                // Negated, so the candidate with fewer alternate-word matches in
                                // total ranks higher.
                                comp = -(getAltWordMatchCount(c1) - getAltWordMatchCount(c2));

                                if (comp == 0)
                                {
                                    // Same sign rule as the user-dictionary override above: the
                                    // larger priority value gives a negative result for its
                                    // candidate.
                                    comp = -(c1.getDictionaryUsagePriority() - c2.getDictionaryUsagePriority());
                                    if (comp == 0)
                                    {
                                        // Last tie-breaker: a candidate not using the non-numeric
                                        // combined word score ranks above one that uses it; if
                                        // both or neither use it the result stays zero.
                                        if (!MMUtils.usingNonNumericCombinedWordScore(c1.getFieldScores())
                                                && MMUtils.usingNonNumericCombinedWordScore(c2.getFieldScores()))
                                        {
                                            comp = 1;
                                        }
                                        else if (!MMUtils.usingNonNumericCombinedWordScore(c2.getFieldScores())
                                                && MMUtils.usingNonNumericCombinedWordScore(c1.getFieldScores()))
                                        {
                                            comp = -1;
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            }

            // prefer the one with the better (lower) primary area rank for the postcode
            if (comp == 0)
			{
				// Only the first candidate's data set decides whether this check applies, and the
				// field type found there is also used to read c2.
				DataSetInfo dataSetInfo = c1.getDataSetInfo();
				if (dataSetInfo != null
                        && dataSetInfo.getMetaData() != null
                        && dataSetInfo.getMetaData().getDictionaryType() == 2)
                {
					FieldType ft = dataSetInfo.getMetaData().getFieldForName("PRIMARY_AREA_FOR_POSTCODE");
					if (ft != null)
					{
						InternalFieldValue ifv = c1.getField(ft);
						InternalFieldValue ifv2 = c2.getField(ft);
						if (ifv != null && ifv2 != null)
						{
							// The field text must parse as an integer; otherwise Integer.valueOf
							// throws NumberFormatException, which escapes compare.
							int rank1 = Integer.valueOf(ifv.toString().trim());
							int rank2 = Integer.valueOf(ifv2.toString().trim());
							// Ranks of zero or below are ignored; otherwise the lower rank wins,
							// e.g. ranks 1 and 3 give -(1 - 3) = 2 for c1.
							if (rank1 > 0 && rank2 > 0)
								comp = - (rank1 - rank2);
						}
					}
				}
            }

            return comp;
        }
        else
        {
            // Mismatched close-match flags: the close match ranks higher whatever the scores are.
            if (c1.isCloseMatch())
            {
                return 1;
            }
            else
            {
                return -1;
            }
        }
    }

    /**
     * Returns true only when the priorities differ, both data sets are present, and one name
     * starts with STREET while the other starts with AP or POINT, ignoring case.
     */
    private boolean shouldIgnoreFieldCountDiff(InternalScoringAddress addr, InternalScoringAddress addr2)
    {
        //no need to care for the same dictionary priority
        if (addr.getDictionaryUsagePriority() == addr2.getDictionaryUsagePriority()) return false;
        if (addr.getDataSetInfo() == null || addr2.getDataSetInfo() == null) return false;
        String name1 = addr.getDataSetInfo().getName().toUpperCase();
        String name2 = addr2.getDataSetInfo().getName().toUpperCase();

        boolean streetDict1 = name1.startsWith("STREET");
        boolean pointDict1 = name1.startsWith("AP") || name1.startsWith("POINT");
        boolean streetDict2 = name2.startsWith("STREET");
        boolean pointDict2 = name2.startsWith("AP") || name2.startsWith("POINT");

        return (pointDict1 && streetDict2) || (streetDict1 && pointDict2);

    }


    /**
     * True when both data sets are present and exactly one is a user dictionary; the XOR is false
     * when both or neither are.
     */
    private boolean isUDDictionaryConfigured(InternalScoringAddress address1, InternalScoringAddress address2)
    {
        boolean isUDConfigured = false;
        if (address1.getDataSetInfo() != null && address2.getDataSetInfo() != null)
        {
            boolean isFirstCandidateFromUD = address1.getDataSetInfo().getMetaData().isUserDictionary();
            boolean isSecondCandidateFromUD = address2.getDataSetInfo().getMetaData().isUserDictionary();
            isUDConfigured = (isFirstCandidateFromUD ^ isSecondCandidateFromUD);
        }
        return isUDConfigured;
    }

    /**
     * Checks whether input words matched in order, field by field: street name, then place name,
     * then area 3, then area 4, stopping at the first field that separates the candidates.
     */
    private int compareMatchedInOrder(InternalScoringAddress addr1, InternalScoringAddress addr2)
    {

        // STREET, PLACE, AREA
        FieldScore f1 = addr1.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
        FieldScore f2 = addr2.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);

        int d = checkMatchOrder(f1, f2);
        if (d == 0)
        {
            f1 = addr1.getFieldScore(FieldType.PLACE_NAME_FIELD_TYPE);
            f2 = addr2.getFieldScore(FieldType.PLACE_NAME_FIELD_TYPE);

            // now look range scores 
            if (f1 == null && f2 == null && addr1.getRangeCount() > 0 && addr2.getRangeCount() > 0)
            {
                f1 = addr1.getRangeAt(0).getFieldScore(FieldType.RANGE_PLACE_NAME_FIELD_TYPE);
                f2 = addr2.getRangeAt(0).getFieldScore(FieldType.RANGE_PLACE_NAME_FIELD_TYPE);
            }

            d = checkMatchOrder(f1, f2);
            if (d == 0)
            {
                f1 = addr1.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE);
                f2 = addr2.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE);

                d = checkMatchOrder(f1, f2);
                if (d == 0)
                {
                    f1 = addr1.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE);
                    f2 = addr2.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE);

                    d = checkMatchOrder(f1, f2);
                }
            }
        }

        return d;
    }

    /**
     * Returns 1 when only f1 matched in order, -1 when only f2 did, and 0 when both or neither did
     * or either score is missing.
     */
    private int checkMatchOrder(FieldScore f1, FieldScore f2)
    {
        if (f1 != null && f2 != null)
        {
            boolean match1 = f1.inputWordsMatchedInOrderforComparison();
            boolean match2 = f2.inputWordsMatchedInOrderforComparison();

            if (match1 != match2)
                return match1 ? 1 : -1;
        }

        return 0;
    }

    private static int compareMatchedWordsCount(InternalScoringAddress addr1, InternalScoringAddress addr2)
    {
        return 0;
    }

    //  Compares pairs of field scores with each other. The comparing order corresponds to descending weights/importance of the fields.
    private static int compareWeightsOfMatchedFields(InternalScoringAddress c1, InternalScoringAddress c2)
    {
        // The inner comparator ranks a heavier or non-null score above a lighter or null one, and
        // it is passed through MMUtils.getReverseComparator before sorting.
        Comparator<FieldScore> comparator = MMUtils.getReverseComparator(new Comparator<FieldScore>()
        {

            @Override
            public int compare(FieldScore fs1, FieldScore fs2)
            {
                if (fs1 != null && fs2 != null)
                {
                    if (fs1.m_fieldWeight > fs2.m_fieldWeight)
                        return 1;
                    else if (fs1.m_fieldWeight < fs2.m_fieldWeight)
                        return -1;
                    else
                        return 0;
                }
                else if (fs1 != null)
                    return 1;
                else if (fs2 != null)
                    return -1;
                else
                    return 0;
            }
        });

        Collection<FieldScore> s1 = c1.getFieldScoreList();
        Collection<FieldScore> s2 = c2.getFieldScoreList();
        if (s1 != null && s2 != null)
        {
            // Sorting copies leaves the candidates' own collections in their original order.
            List<FieldScore> scores1 = new ArrayList<FieldScore>(s1);
            List<FieldScore> scores2 = new ArrayList<FieldScore>(s2);

            Collections.sort(scores1, comparator);
            Collections.sort(scores2, comparator);

            int size1 = scores1.size();
            int size2 = scores2.size();

            // Pairs are compared position by position up to the shorter list, and the first weight
            // difference decides, e.g. weights 10 and 8 give 1; positions holding a null and extra
            // entries in the longer list are ignored.
            for (int i = 0; i < size1 && i < size2; i++)
            {
                FieldScore score1 = scores1.get(i);
                FieldScore score2 = scores2.get(i);

                if (score1 != null && score2 != null)
                {
                    if (score1.m_fieldWeight > score2.m_fieldWeight)
                    {
                        return 1;
                    }
                    else if (score1.m_fieldWeight < score2.m_fieldWeight)
                    {
                        return -1;
                    }

                }
            }
        }
        else if (s1 != null)
        {
            return 1;
        }
        else if (s2 != null)
        {
            return -1;
        }

        return 0;
    }

    /**
     * Sums m_altMatchedCount over every non-null field score; a missing list gives 0.
     */
    private static int getAltWordMatchCount(InternalScoringAddress cand)
    {
        int altWordMatches = 0;
        Collection<FieldScore> scores = cand.getFieldScoreList();
        if (scores != null)
        {
            Iterator<FieldScore> it = scores.iterator();
            while (it.hasNext())
            {
                FieldScore score = it.next();
                if (score != null)
                {
                    altWordMatches += score.m_altMatchedCount;
                }
            }

        }
        return altWordMatches;
    }

    /**
     * Only each candidate's first range is compared. When both have ranges, the higher combined
     * range score wins; when only one does, it wins only if that range's score is positive.
     */
    private static int compareRangeScores(InternalScoringAddress c1, InternalScoringAddress c2)
    {
        int rangeSize1 = c1.getRangeCount();
        int rangeSize2 = c2.getRangeCount();
        if (rangeSize1 > 0 && rangeSize2 > 0)
        {
            double combScore1 = c1.getRangeAt(0).getCombinedScore();
            double combScore2 = c2.getRangeAt(0).getCombinedScore();
            if (combScore1 != combScore2)
            {

                if (combScore1 > combScore2)
                {
                    return 1;
                }
                else
                {
                    return -1;
                }
            }

        }
        else if (rangeSize1 > 0 && c1.getRangeAt(0).getCombinedScore() > 0)
        {
            return 1;
        }
        else if (rangeSize2 > 0 && c2.getRangeAt(0).getCombinedScore() > 0)
        {
            return -1;
        }

        return 0;
    }

    /**
     * Decides only when both candidates have ranges and both first ranges carry an address-number
     * score, using that score's own compare; any other case is a tie.
     */
    private static int compareAddressNumber(InternalScoringAddress c1, InternalScoringAddress c2)
    {
        int rangeSize1 = c1.getRangeCount();
        int rangeSize2 = c2.getRangeCount();
        if (rangeSize1 > 0 && rangeSize2 > 0)
        {
            AddressNumberScore score1 = (AddressNumberScore) c1.getRangeAt(0).getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
            AddressNumberScore score2 = (AddressNumberScore) c2.getRangeAt(0).getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
            if (score1 != null && score2 != null)
            {
                return score1.compare(score1, score2);
            }
        }

        return 0;
    }

    //  Compares values of total score for two 'InternalScoringAddress' objects. 
    private static int compareAddressScore(InternalScoringAddress c1, InternalScoringAddress c2)
    {
        // Only the sign of the difference is kept, so 0.001 ahead counts the same as 10 ahead.
        double diff = c1.getCombinedScore() - c2.getCombinedScore();
        if (diff > 0.0d)
        {
            return 1;
        }
        else if (diff < 0.0d)
        {
            return -1;
        }
        else
        {
            return 0;
        }
    }

    //  Compares two given field score objects as follows:
    //  If s1 or s2 is null then they are considered equal.
    //  If s1 and s2 are both non null then it uses the standard comparator of the field scores and then compares on the number of perfect matched words
    private static int compareFieldScores(FieldScore s1, FieldScore s2)
    {
        if (s1 != null && s2 != null)
        {
            int d = s1.compare(s1, s2);
            if (d == 0)
            {
                int m1 =
                        s1.m_perfectCandWords == null ? 0 : s1.m_perfectCandWords.size();
                int m2 =
                        s2.m_perfectCandWords == null ? 0 : s2.m_perfectCandWords.size();

                // More perfectly matched candidate words rank higher, e.g. 3 against 1 gives 2; a
                // null word list counts as 0.
                return m1 - m2;
            }
            else
            {
                return d;
            }
        }
        else
        {
            return 0;
        }
    }

    //  Compares the combined postal scores, then the 'area 3', 'area 4' and 'post code' field scores.
    private static int comparePostAddress(InternalScoringAddress c1, InternalScoringAddress c2)
    {
        double diff = c1.getCombinedPostalScore() - c2.getCombinedPostalScore();
        if (diff != 0.0d)
        {
            return (diff > 0.0d) ? 1 : -1;
        }
        else
        {
            // A missing score on either side makes that step a tie, so the next field decides.
            int d = compareFieldScores(
                    c1.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE),
                    c2.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE));
            if (d == 0)
            {
                d = compareFieldScores(
                        c1.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE),
                        c2.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE));
            }

            if (d == 0)
            {
                d = compareFieldScores(
                        c1.getFieldScore(FieldType.POST_CODE_FIELD_TYPE),
                        c2.getFieldScore(FieldType.POST_CODE_FIELD_TYPE));
            }
            if (d == 0)
            {
                d = compareFieldScores(
                        c1.getFieldScore(FieldType.POST_CODE_FIELD_TYPE),
                        c2.getFieldScore(FieldType.POST_CODE_FIELD_TYPE));
            }

            return d;
        }
    }

    //  Compares the combined street scores.
    private static int compareStreetAddress(InternalScoringAddress c1, InternalScoringAddress c2)
    {
        double diff = c1.getCombinedStreetScore() - c2.getCombinedStreetScore();
        if (diff > 0.0d)
        {
            return 1;
        }
        else if (diff < 0.0d)
        {
            return -1;
        }
        else
        {
            return 0;
        }
    }
}
