/*
 * After the base filter has marked close matches, narrows them further by street name. It walks
 * the candidates tied with the first one on both combined score and street score, and compares how
 * far each one's matched input word count is from its matched candidate word count. It then either
 * keeps the first candidate and demotes the rest, or moves a better candidate to the front and
 * demotes all others. Both outcomes act through the list's close-match count and each candidate's
 * close-match flag.
 */
package com.zalberio.mapmarker.CHN;

import com.zalberio.mapmarker.cgge.CGGECandidateFilter;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.CGGERuntimeException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.utils.IntArray;

import java.util.List;

/**
 * The CHN candidate filter adds a variance filter for the street name.
 */
public class CHN_CandidateFilter extends CGGECandidateFilter
{
    @Override
    public void filterMultipleCloseCandidates(
            InternalCandidateList internalCandList,
            ParsedAddress addr,
            GeocodeOptions options)
            throws CGGERuntimeException, CGGEInternalException
    {
        // The base filter runs first, so the close-match count read below already reflects its
        // result.
        super.filterMultipleCloseCandidates(internalCandList, addr, options);

        filterMultipleOnStreetNameVariance(internalCandList);
    }

    private void filterMultipleOnStreetNameVariance(InternalCandidateList internalCandList)
    {
        int closeMatchCount = internalCandList.getNumberOfCloseMatches();

        // With zero or one close match there is nothing to separate, so the list is left as it is.
        if (closeMatchCount > 1)
        {
            List<InternalScoringAddress> candList = internalCandList.getCandidateList();
            // Index 0 is taken as the current best, and only the first closeMatchCount entries are
            // examined.
            InternalScoringAddress bestCand = candList.get(0);

            FieldScore currBestStreetScore = bestCand.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
            double currBestCombinedScore = bestCand.getCombinedScore();

            for (int candNdx = 1; candNdx < closeMatchCount; candNdx++)
            {
                InternalScoringAddress cand = candList.get(candNdx);
                FieldScore streetScore = cand.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);

                // The walk stops at the first candidate that is not an exact tie on combined score
                // and street score, or that has no street score. Such a candidate keeps its
                // close-match flag.
                if (currBestCombinedScore != cand.getCombinedScore() ||
                    streetScore == null ||
                    streetScore.m_value != currBestStreetScore.m_value)
                    break;
                else
                {
                    int c = compareCandStreetWithBestStreet(streetScore,
                            currBestStreetScore,
                            currBestCombinedScore);

                    // If best has 3 matched input words and 3 matched candidate words (delta 0)
                    // and cand has 3 and 2 (delta 1), c is 0 - 1 = -1. Cand and every later close
                    // match then lose their close-match status.
                    if (c < 0)
                    {
                        degradeAllFrom(internalCandList, candNdx);
                        break;
                    }
                    else if (c > 0)
                    {
                        // A positive c means this candidate's word counts are closer together than
                        // the best's.
                        moveCandToTopAndDegradeAllOthers(internalCandList, candNdx);
                        break;
                    }
                    else
                    {
                        // Keep going...
                    }
                }
            }
        }
    }

    private void degradeAllFrom(InternalCandidateList internalCandList, int fromNdx)
    {
        int closeMatchCount = internalCandList.getNumberOfCloseMatches();

        if (fromNdx < closeMatchCount)
        {
            List<InternalScoringAddress> candList = internalCandList.getCandidateList();

            for (int candNdx = fromNdx; candNdx < closeMatchCount; candNdx++)
            {
                candList.get(candNdx).setCloseMatch(false);
            }
            // Only candidates before fromNdx remain counted as close matches.
            internalCandList.setNumberOfCloseMatches(fromNdx);
        }
    }

    /**
     * After the remove and the insert at index 0, the former best sits at index 1. Degrading from
     * 1 therefore leaves only the moved candidate as a close match.
     */
    private void moveCandToTopAndDegradeAllOthers(InternalCandidateList internalCandList, int atNdx)
    {
        List<InternalScoringAddress> candList = internalCandList.getCandidateList();

        // Make the candidate the top most candidate
        candList.add(0, candList.remove(atNdx));

        // and ALL others are now debased
        degradeAllFrom(internalCandList, 1);
    }

    /**
     * Returns deltaOfMatchedWords(best) minus deltaOfMatchedWords(cand). It is positive when the
     * candidate is tighter, negative when the best is, and 0 on a tie.
     */
    private int compareCandStreetWithBestStreet(
            FieldScore streetScore,
            FieldScore currBestStreetScore,
            double currBestCombinedScore)
    {
        /// Check delta's of street field word groups with input
        // We aim to "beat the best" OR keep it.
        return deltaOfMatchedWords(currBestStreetScore) - deltaOfMatchedWords(streetScore);
    }

    /**
     * Absolute difference between the number of matched input words and the number of matched
     * candidate words. A lower value means a tighter street match.
     */
    private int deltaOfMatchedWords(FieldScore score)
    {
        return Math.abs(IntArray.size(score.m_matchedInputWords) -
                        IntArray.size(score.m_matchedCandWords));
    }
}
