/*
 * Prunes the handler's match-result list in place after an address geocode, then updates the
 * candidate counts on the result. The street pass takes each score kind in turn, additional-field
 * and then address. It finds the best score and removes candidates whose score is positive but
 * below a fraction of that best. The counts and the list capacity change only when some pass
 * reports a removal.
 */
package com.zalberio.mapmarker.EMEA;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class filters geocoded addresses based a given set of criteria.
 * @exclude 
 */
public class EMEA_AddressFilter
{
    private static final double ADDITIONAL_FIELD_THRESHOLD = 0.75D;
    private static final double ADDRESS_THRESHOLD = 0.75D;
    private static final double PERFECT_ADDITIONAL_FIELD_THRESHOLD = 0.90D;
    private static final double PERFECT_ADDRESS_THRESHOLD = 0.90D;

    public static void filterAddresses(IConstraints constraints, GeocodeResult geocodeResult)
    {
  
        List candidateList = constraints.getHandler().getMatchResults();
        boolean filterPerformed = false;
        if ((candidateList != null) && (candidateList.size() > 0))
        {
            // The non-short-circuit |= makes all three passes run even after an earlier one has
            // reported a removal.
            filterPerformed |= maybeFilterStreetCandidates(candidateList);
            filterPerformed |= maybeFilterPostalCandidates(candidateList);
            filterPerformed |= maybeFilterGeographicCandidates(candidateList);
            if (filterPerformed)
            {
                // Counts are refreshed only when something was removed, so an unfiltered result
                // keeps the counts the geocoder set.
                countCandidates(candidateList, geocodeResult);
                countCloseMatches(candidateList, geocodeResult);
                ((ArrayList)candidateList).trimToSize();
            }
            
        }
  
    }

    private static boolean maybeFilterStreetCandidates(List candidateList)
    {
        boolean filterPerformed = false;
        // Only the first element's type is checked; when it is an InternalCandidateAddress, every
        // element is cast to that type.
        Object o = candidateList.get(0);
        if (o instanceof InternalCandidateAddress)
        {
            double maxAddressScore = 0.0D;
            double maxAdditionalFieldScore = 0.0D;
            Iterator items = candidateList.iterator();
            // Stops scanning early once a score of exactly 1.0 is seen, because no higher maximum
            // is possible.
            while ((items.hasNext()) && (maxAdditionalFieldScore != 1.0D))
            {
                InternalCandidateAddress address = (InternalCandidateAddress)items.next();
                double a = address.getCombinedAdditionalFieldScore();
                if (a > maxAdditionalFieldScore)
                    maxAdditionalFieldScore = a;

            }

            double threshold;
            // A perfect maximum keeps only near-perfect candidates: a best of 1.0 gives a
            // threshold of 0.9, while any lower best uses 75%, so a best of 0.8 gives 0.6.
            if (maxAdditionalFieldScore == 1.0D)
                threshold = 0.90D * maxAdditionalFieldScore;
            else
                threshold = maxAdditionalFieldScore * 0.75D;
            items = candidateList.iterator();
            while (items.hasNext())
            {
                InternalCandidateAddress address = (InternalCandidateAddress)items.next();
                double a = address.getCombinedAdditionalFieldScore();
                // Scores of exactly zero are kept, so only weak positive scores are dropped; the
                // best candidate never falls below its own threshold, so the list cannot become
                // empty here.
                if (a > 0.0D && threshold > a)
                {
                    items.remove();
                    filterPerformed = true;
                }
            }

            items = candidateList.iterator();
            // The address maximum is taken only over the candidates that survived the
            // additional-field pass.
            while (items.hasNext() && (maxAddressScore != 1.0D))
            {
                InternalCandidateAddress address = (InternalCandidateAddress)items.next();
                double a = address.getCombinedAddressScore();
                if (a > maxAddressScore)
                    maxAddressScore = a;

            }

            // Here any best of 0.90 or more uses the 90% rule: a best of 0.95 gives a threshold of
            // 0.855, and a best of 0.8 gives 0.6.
            if (maxAddressScore >= 0.90D)
                threshold = 0.90D * maxAddressScore;
            else
                threshold = maxAddressScore * 0.75D;
            items = candidateList.iterator();
            while (items.hasNext())
            {
                InternalCandidateAddress address = (InternalCandidateAddress)items.next();
                double a = address.getCombinedAddressScore();
                if (a > 0.0D && threshold > a)
                {
                    items.remove();
                    filterPerformed = true;
                }
            }

        }
        return filterPerformed;
    }

    private static boolean maybeFilterGeographicCandidates(List candidateList)
    {
        return false;
    }

    private static boolean maybeFilterPostalCandidates(List candidateList)
    {
        return false;
    }

    
    protected static void countCandidates(List candidateList,
            GeocodeResult geocodeResult)
    {
        // A null list records zero candidates.
        if (candidateList == null) 
        {
            geocodeResult.setNumberCandidates(0);
        } else
        {
            geocodeResult.setNumberCandidates(candidateList.size());
        }
        
    }

    protected static void countCloseMatches(List candidateList,
            GeocodeResult geocodeResult)
    {
        int numCloseCandidates = 0;
//      count close candidates
        if (candidateList != null)
        {
            Iterator candIter = candidateList.iterator();
            boolean finished = false;
            
            // Counts only the leading run of close matches and stops at the first candidate that
            // is not one, so close matches after it are not counted.
            while (candIter.hasNext() && !finished) 
            {
                ICandidate nextCand = (ICandidate) candIter.next();
                if (nextCand.isCloseMatch())
                {
                    numCloseCandidates++;
                } else
                {
                    finished = true;
                }
                
            }
            
        }
        geocodeResult.setNumberCloseCandidates(numCloseCandidates);
        
    }



    
}
