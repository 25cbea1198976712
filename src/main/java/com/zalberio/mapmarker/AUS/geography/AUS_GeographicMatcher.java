/*
 * Scores each retrieved geographic candidate against a parsed address, flags which ones are close
 * matches, applies a dictionary bonus and returns the same list sorted from best to worst. Each
 * candidate first computes its own per-field scores. The matcher then weights those scores per
 * area name and country, using the "matched" weights when the parsed address has that field and
 * the "blank" weights when it doesn't, and divides by the largest total those weights allow. The
 * class holds no state, so the maximum score is worked out once per call and shared by every
 * candidate. The close-match check runs after scoring because it reads the combined score.
 */
package com.zalberio.mapmarker.AUS.geography;

import com.zalberio.mapmarker.AUS.AUS_InternalGeographicCandidate;
import com.zalberio.mapmarker.DictionaryUsagePreference;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.core.geographic.IGeographicMatcher;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.MatcherException;

import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class AUS_GeographicMatcher
implements IGeographicMatcher
{



    public List matchGeographic(IConstraints constraints, Address parsedAddress,
                            IRetrievedCandidates retrievedInfo)
    throws MatcherException
    {
        // A null retrieval result gives null back, not an empty list.
        if(retrievedInfo == null)
        {
            return null;
        }

        List candidates = retrievedInfo.getCandidates();

        // A null or empty candidate list is returned as it came, with nothing scored.
        if(candidates == null || candidates.isEmpty())
        {
            return candidates;
        }

        InternalMatcherConstants constantInfo =
            constraints.getHandler().getMatcherConstants().
                getGeographicMatcherConstants();
        // The maximum depends only on the address and the weights, never on a candidate, so it is
        // computed once, before the loop.
        double maxScore = computeMaximumGeographicScore(parsedAddress,
            constantInfo);
        IMatchPreferences matchInfo = constraints.getHandler().
            getMatchConstraintsConverter().repackageGeocodingConstraints(constraints,
            parsedAddress);

        ListIterator candidateIter = candidates.listIterator();

        InternalGeographicCandidate currentCandidate = null;

        while(candidateIter.hasNext())
        {
            // Every element must be an InternalGeographicCandidate, or the cast throws
            // ClassCastException.
            currentCandidate = (InternalGeographicCandidate)candidateIter.next()
                ;
            scoreCandidate(currentCandidate, parsedAddress, constantInfo,
                maxScore);
            decideCloseMatch(matchInfo, currentCandidate, constantInfo);

            // PREFER_UD gives the bonus to user-dictionary candidates and PREFER_AD to all others;
            // any other preference gives no bonus.
            if(constraints.getDictionaryUsage() == DictionaryUsagePreference.
                PREFER_UD &&
               currentCandidate.fromUserDictionary())
            {
                currentCandidate.setDictionaryBonus();
            }
            else if(constraints.getDictionaryUsage() == DictionaryUsagePreference.
                PREFER_AD &&
                !currentCandidate.fromUserDictionary())
            {
                currentCandidate.setDictionaryBonus();
            }
        }

        // Sorting waits until every candidate has its final score and bonus, since the order comes
        // from the candidates' own compareTo.
        orderCandidates(candidates);

        return candidates;
    }

    private void orderCandidates(List candidates)
    {
        // Collections.sort is stable, so after the reverse, candidates that compare equal end up
        // in the opposite of their incoming order.
        Collections.sort(candidates);

        //the natural sort order is lowest => highest,
        //so we reverse to get highest => lowest
        Collections.reverse(candidates);
    }

    /**
     * Clears the close-match flag when the combined score is NaN or below the cutoff, or when an
     * enabled exact-match preference fails; otherwise the flag keeps whatever value the candidate
     * already holds.
     */
    private void decideCloseMatch(IMatchPreferences matchPreferences,
        InternalGeographicCandidate candidate,
        InternalMatcherConstants constantInfo)
    {
        // The explicit NaN test is needed because any comparison with NaN is false, so NaN <
        // cutoff alone would let it through.
        if(Double.isNaN(candidate.getCombinedScore()) ||
           candidate.getCombinedScore() < constantInfo.getCloseMatchCutOff())
        {
            candidate.setCloseMatchStatus(false);
            return;
        }
        // An exact-match preference demands a field score of exactly 1.0; a near score such as
        // 0.95 fails it.
        if(matchPreferences.getExactMatchAreaName1())
        {
            if(candidate.getAreaName1Score() != 1.0)
            {
                candidate.setCloseMatchStatus(false);
                return;
            }
        }
        if(matchPreferences.getExactMatchAreaName2())
        {
            if(candidate.getAreaName2Score() != 1.0)
            {
                candidate.setCloseMatchStatus(false);
                return;
            }
        }
        if(matchPreferences.getExactMatchAreaName3())
        {
            if(candidate.getAreaName3Score() != 1.0)
            {
                candidate.setCloseMatchStatus(false);
                return;
            }
        }
        if(matchPreferences.getExactMatchAreaName4())
        {
            if(candidate.getAreaName4Score() != 1.0)
            {
                candidate.setCloseMatchStatus(false);
            }
        }
        if(matchPreferences.getExactMatchCountry())
        {
            if(candidate.getCountryScore() != 1.0)
            {
                candidate.setCloseMatchStatus(false);
            }
        }

        if (matchPreferences.getExactMatchPostalCode1())
        {
            // Only the postcode check needs the AUS subclass, so a candidate of another subclass
            // would throw here when that preference is on.
            if (((AUS_InternalGeographicCandidate)candidate).getPostCodeScore() < 1.0)
            {
                candidate.setCloseMatchStatus(false);
            }
        }

    }

    /**
     * The candidate's own scoring, which ignores the configured characters, must run first,
     * because the weighted sum below reads the field scores it sets.
     */
    private void scoreCandidate(InternalGeographicCandidate currentCandidate,
        Address parsedAddress, InternalMatcherConstants constantInfo,
        double maxScore)
    {
        currentCandidate.scoreCandidate(parsedAddress,
            constantInfo.getCharsToIgnore());
        scoreGeographicCandidate(currentCandidate, parsedAddress, constantInfo,
            maxScore);
    }

    /**
     * Example: the address has area name 1 and country, and the matched weights for these are 10
     * and 5. The blank weights for area names 2 to 4 are 1 each, so maxScore is 18. A candidate
     * scoring 1.0, 0.5, 0.5, 0.5 and 1.0 sums to 10+0.5+0.5+0.5+5 = 16.5, giving 16.5/18 ≈ 0.917.
     */
    private void scoreGeographicCandidate(InternalGeographicCandidate searchCandidate
        , Address inputParsedAddress,
        InternalMatcherConstants constantInfo,
        double maxScore)
    {

        double tempScore = 0;

        FieldScores presentValues = constantInfo.getMatched();
        FieldScores missingValues = constantInfo.getBlank();

        // Area name 1.
        if (fieldExists(inputParsedAddress.getAreaName1()))
        {
            tempScore += ( presentValues.getAreaName1() * searchCandidate.getAreaName1Score());
        }
        else
        {
            tempScore += (missingValues.getAreaName1()* searchCandidate.getAreaName1Score());
        }

        // Area name 2.
        if (fieldExists(inputParsedAddress.getAreaName2()))
        {
            tempScore += ( presentValues.getAreaName2() * searchCandidate.getAreaName2Score());
        }
        else
        {
            tempScore += (missingValues.getAreaName2() * searchCandidate.getAreaName2Score());
        }

        // Area name 3.
        if (fieldExists(inputParsedAddress.getAreaName3()))
        {
            tempScore += ( presentValues.getAreaName3() * searchCandidate.getAreaName3Score());
        }
        else
        {
            tempScore += (missingValues.getAreaName3() * searchCandidate.getAreaName3Score());
        }

        // Area name 4.
        if (fieldExists(inputParsedAddress.getAreaName4()))
        {
            tempScore += ( presentValues.getAreaName4()* searchCandidate.getAreaName4Score());
        }
        else
        {
            tempScore += (missingValues.getAreaName4() * searchCandidate.getAreaName4Score());
        }

        // Country.
        if (fieldExists(inputParsedAddress.getCountry()))
        {
            tempScore += ( presentValues.getCountry() * searchCandidate.getCountryScore());
        }
        else
        {
            tempScore += ( missingValues.getCountry() * searchCandidate.getCountryScore());
        }

        // When maxScore is 0, this gives NaN for a zero sum or Infinity for a positive one;
        // decideCloseMatch treats NaN as not close.
        searchCandidate.setCombinedScore(tempScore / maxScore);

        return;
    }

    /**
     * Picks the weights by the same presence test and in the same order as
     * scoreGeographicCandidate. A candidate with all five field scores at 1.0 therefore gets a
     * combined score of exactly 1.0.
     */
    private double computeMaximumGeographicScore(Address parsedAddress,
        InternalMatcherConstants constantInfo)
    {
        double m_maximumAddressScore = 0.0;
        FieldScores presentValues = constantInfo.getMatched();
        FieldScores missingValues = constantInfo.getBlank();

        // Area name 1.
        if (fieldExists(parsedAddress.getAreaName1()))
        {
            m_maximumAddressScore += presentValues.getAreaName1();
        }
        else
        {
            m_maximumAddressScore += missingValues.getAreaName1();
        }

        // Area name 2.
        if (fieldExists(parsedAddress.getAreaName2()))
        {
            m_maximumAddressScore += presentValues.getAreaName2();
        }
        else
        {
            m_maximumAddressScore += missingValues.getAreaName2();
        }

        // Area name 3.
        if (fieldExists(parsedAddress.getAreaName3()))
        {
            m_maximumAddressScore += presentValues.getAreaName3();
        }
        else
        {
            m_maximumAddressScore += missingValues.getAreaName3();
        }

        // Area name 4.
        if (fieldExists(parsedAddress.getAreaName4()))
        {
            m_maximumAddressScore += presentValues.getAreaName4();
        }
        else
        {
            m_maximumAddressScore += missingValues.getAreaName4();
        }

        // Country.
        if (fieldExists(parsedAddress.getCountry()))
        {
            m_maximumAddressScore += presentValues.getCountry();
        }
        else
        {
            m_maximumAddressScore += missingValues.getCountry();
        }

        return m_maximumAddressScore;
    }

    /**
     * Only null and the empty string count as missing; a string of spaces counts as present and
     * selects the "matched" weight.
     */
    private static boolean fieldExists(String field)
    {
        if (field == null || field.length() == 0)
        {
            return false;
        }
        else
        {
            return true;
        }
    }



}
