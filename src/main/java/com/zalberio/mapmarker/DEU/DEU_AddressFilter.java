package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.DictionaryUsagePreference;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Filters Address Candidates based on the score of the top candidate.
 *
 */

public class DEU_AddressFilter
{
    private static double ADDITIONAL_FIELD_THRESHOLD = 0.75;
    private static double ADDRESS_THRESHOLD = 0.83;
    private static double PERFECT_ADDITIONAL_FIELD_THRESHOLD = 0.928;
    private static double PERFECT_ADDRESS_THRESHOLD = 0.935;
    private static double PERFECT_GEOGRAPHIC_THRESHOLD = 0.92;
    private static double GEOGRAPHIC_THRESHOLD = 0.80;

    private DEU_AddressFilter()
    {
    }

    /**
     * Runs the street, postal and geographic filters on the handler's match results in place, and
     * refreshes the candidate counts in the result only if at least one candidate was removed.
     */
    public static void filterAddresses(IConstraints constraints, GeocodeResult result)
    {
        List candidates = constraints.getHandler().getMatchResults();

        // With no candidates there is nothing to filter, and candidates.get(0) in the filters
        // would fail on an empty list.
        if (candidates == null || candidates.size() == 0)
        {
            return;
        }

        // bitwise or so that every filter is run
        boolean isCandidateRemoved = (maybeFilterStreetCandidates(constraints, candidates) |
                                      maybeFilterPostalCandidates(candidates) |
                                      maybeFilterGeographicCandidates(candidates));

        // recount the candidates after removal
        if (isCandidateRemoved)
        {
            // Counts are refreshed only after a removal; otherwise the values already in the
            // result stay as they are.
            countCandidates(candidates, result);
            countCloseMatches(candidates, result);
        }
    }

    /**
     * This method filters out candidates based on the combined additional field
     * score and the combined address score.
     *
     * @param constraints
     * @param candidates
     * list of address candidates
     */
    private static boolean maybeFilterStreetCandidates(IConstraints constraints, List candidates)
    {
        boolean removed = false;
        // The type of the first candidate decides whether the whole list is treated as street
        // addresses; every element is then cast to InternalCandidateAddress.
        if (candidates.get(0) instanceof InternalCandidateAddress)
        {
            double highest = 0.0;
            InternalCandidateAddress addr;
            Iterator i = candidates.iterator();

            // The scan stops early at a perfect score of 1.0, since no other candidate can beat
            // it.
            while (i.hasNext() && highest != 1.0)
            {
                addr = (InternalCandidateAddress) i.next();
                double temp = addr.getCombinedAdditionalFieldScore();
                if (temp > highest)
                {
                    highest = temp;
                }
            }
            // Calculate the threshold as a fraction of the highest
            // additional field score.
            // Candidates whose score is below the threshold
            // are removed from the candidate list.
            double threshold;
            if (highest == 1.0)
            {
                // A perfect top score gets a tighter cutoff: 1.0 * 0.928 = 0.928, whereas a top
                // score of 0.9 gives 0.9 * 0.75 = 0.675.
                threshold = (highest * PERFECT_ADDITIONAL_FIELD_THRESHOLD);
            }
            else
            {
                threshold = (highest * ADDITIONAL_FIELD_THRESHOLD);
            }

            i = candidates.iterator();
            while (i.hasNext())
            {
                addr = (InternalCandidateAddress) i.next();
                double combined = addr.getCombinedAdditionalFieldScore();
                // Candidates with a zero additional field score are never removed by this pass.
                if (combined > 0)
                {
                    if (threshold > combined)
                    {
                        // A below-threshold candidate with a strong address score (above 0.80) is
                        // kept if its additional field score is above 0.70; every other
                        // below-threshold candidate is dropped.
                        if (addr.getCombinedAddressScore() > 0.80)
                        {
                            if (!(combined>0.70))
                            {
                                i.remove();
                                removed = true;
                            }
                        }
                        else
                        {
                            i.remove();
                            removed = true;
                        }
                    }
                }
            }

            // Filter again on the combined address score
            double highestAddressScore = 0.0;
            // The top address score is taken from the candidates that survived the first pass.
            i = candidates.iterator();
            while (i.hasNext() && highestAddressScore != 1.0)
            {
                addr = (InternalCandidateAddress) i.next();
                double temp = addr.getCombinedAddressScore();
                if (temp > highestAddressScore)
                {
                    highestAddressScore = temp;
                }
            }
            // Calculate the threshold as a fraction of the highest
            // address score.
            // Candidates whose score is below the threshold
            // are removed from the candidate list.
            if (highestAddressScore >= 0.9)
            {
                threshold = (highestAddressScore * PERFECT_ADDRESS_THRESHOLD);
            }
            else
            {
                threshold = (highestAddressScore * ADDRESS_THRESHOLD);
            }

            i = candidates.iterator();
            while (i.hasNext())
            {
                addr = (InternalCandidateAddress) i.next();
                double combined = addr.getCombinedAddressScore();
                if (combined > 0)
                {
                    if (threshold > combined)
                    {
                        // A below-threshold candidate is kept only when it is a close match, has
                        // an additional field score above 0.705 and has an address score above
                        // 0.81.
                        if (addr.getCombinedAdditionalFieldScore() > 0.705 && addr.isCloseMatch())
                        {
                            if (!(combined>0.81))
                            {
                                i.remove();
                                removed = true;
                            }
                        }
                        else
                        {
                            i.remove();
                            removed = true;
                        }
                    }
                }
            }

            // remove user dictionary candidates equal to the first one
            if (candidates.size() > 1)
            {
                InternalCandidateAddress firstCand = (InternalCandidateAddress) candidates.get(0);
                // Only candidates that equal the first candidate are removed, and only when both
                // come from the user dictionary.
                for (int counter = 1; counter < candidates.size(); counter++)
                {
                    InternalCandidateAddress otherCand = (InternalCandidateAddress) candidates.get(counter);

                    if (firstCand.fromUserDictionary() && otherCand.fromUserDictionary() && firstCand.equals(otherCand))
                    {
                        candidates.remove(counter);
                        // Steps back after removing so that the element shifted into this index is
                        // checked too.
                        counter--;
                        removed = true;
                    }
                }
            }
        }
        // This sort runs for any candidate type, even when no street filtering took place, and the
        // reordering alone does not mark a removal.
        if (constraints.getDictionaryUsage() == DictionaryUsagePreference.PREFER_UD)
        {
            Collections.sort(candidates, new DictionaryOrderSort());
        }
        return removed;

    }

    /**
     * Filters Geographic match candidates that fall below a fraction of the best candidate
     *
     * @param candidates
     *        list of candidates
     */
    private static boolean maybeFilterGeographicCandidates(List candidates)
    {
        boolean removed = false;
        // Geographic filtering applies only when the first candidate is geographic; all elements
        // are then cast.
        if (candidates.get(0) instanceof InternalGeographicCandidate)
        {
            double bestGeographicCandidateScore = 0.0;
            double tempBestGeographicCandidateScore = 0.0;
            Iterator iter = candidates.iterator();

            // Find the best geographic candidate by going through each candidate and comparing its score
            while (iter.hasNext())
            {
                InternalGeographicCandidate geographicCandidate = (InternalGeographicCandidate) iter.next();
                tempBestGeographicCandidateScore = geographicCandidate.getCombinedScore();

                if (tempBestGeographicCandidateScore > bestGeographicCandidateScore)
                {
                    bestGeographicCandidateScore = tempBestGeographicCandidateScore;
                }
            }

            // Calculate a threshold that is defined by the best candidate score. The further below this threshold a candidate is,
            // the worse of a match it is.
            double threshold;
            // A perfect best score of 1.0 keeps candidates scoring at least 0.92; a best score of
            // 0.9 keeps those scoring at least 0.72.
            if (bestGeographicCandidateScore == 1.0)
            {
                threshold = (bestGeographicCandidateScore * PERFECT_GEOGRAPHIC_THRESHOLD);
            }
            else
            {
                threshold = (bestGeographicCandidateScore * GEOGRAPHIC_THRESHOLD);
            }

            // Remove all candidates that have a score value less than the threshold
            Iterator iter1 = candidates.iterator();
            while (iter1.hasNext())
            {
                InternalGeographicCandidate geographicCandidate = (InternalGeographicCandidate) iter1.next();
                double candScore = geographicCandidate.getCombinedScore();
                // Candidates with a zero score are never removed.
                if (candScore > 0)
                {
                    if (candScore < threshold)
                    {
                        iter1.remove();
                        removed = true;
                    }
                }
            }

        }
        return removed;
    }

    /**
     * Postal candidates are never filtered; this always returns false.
     */
    private static boolean maybeFilterPostalCandidates(List candidates)
    {
        boolean removed = false;
        return removed;
    }

    /**
     * This method counts the number of final candidates .
     *
     * @param candidateList
     * list of candidates
     * @param geocodeResult
     */
    private static void countCandidates(List candidateList, GeocodeResult geocodeResult)
    {
        // An empty list leaves the stored count unchanged instead of writing zero.
        if (candidateList == null || candidateList.isEmpty())
        {
            return;
        }
        geocodeResult.setNumberCandidates(candidateList.size());

    }

    /**
     * This method counts the number of close match candidates .
     *
     * @param candidateList
     * list of candidates
     * @param geocodeResult
     */
    private static void countCloseMatches(List candidateList, GeocodeResult geocodeResult)
    {
        int closeMatchCount = 0;
        if (candidateList == null || candidateList.isEmpty())
        {
            return;
        }
        Iterator candidateIterator = candidateList.iterator();
        boolean done = false;
        while (candidateIterator.hasNext() && !done)
        {
            ICandidate candidate = (ICandidate) candidateIterator.next();
            if (candidate.isCloseMatch())
            {
                closeMatchCount = closeMatchCount + 1;
            }
            else
            {
                // Counting stops at the first candidate that is not a close match; close matches
                // after it are not counted.
                done = true;
            }
        }
        geocodeResult.setNumberCloseCandidates(closeMatchCount);

    }
}
