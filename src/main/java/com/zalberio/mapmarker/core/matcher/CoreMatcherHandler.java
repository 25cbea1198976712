/*
 * Scores one street candidate against a parsed input address, decides whether it is a close match,
 * and can prune candidates that share a street offset. Each score is a weighted sum of per-field
 * scores divided by a maximum. A field's weight comes from the constants' matched set when the
 * field is present and from the blank set otherwise. The two maxima live in instance fields:
 * computeMaximumAddressScore and computeMaximumAdditionalFieldScore must run for an input before
 * scoreCandidate, and decideCloseMatch then reads the combined scores that scoreCandidate stored
 * on the candidate. The maxima therefore belong to whichever input they were last computed for.
 */
package com.zalberio.mapmarker.core.matcher;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StreetMultipleSegmentComparator;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class CoreMatcherHandler implements IMatcherHandler
 
{
    public static final String removeMultipleSegments = "MATCHER_REMOVE_MULTIPLE_SEGMENTS"; //$NON-NLS-1$
    /**
     * Denominator for the combined address score; set by computeMaximumAddressScore or by the
     * setter.
     */
    private double m_maximumAddressScore;
    /**
     * Denominator for the combined additional-field score; set by
     * computeMaximumAdditionalFieldScore or by the setter.
     */
    private double m_maximumAdditionalFieldScore;     
    
	public double getMaximumAddressScore() 
	{
	    return this.m_maximumAddressScore;
	}

	public double getMaximumAdditionalFieldScore() 
	{
	    return this.m_maximumAdditionalFieldScore;
	}

	public void setMaximumAddressScore(double value) 
	{
	    this.m_maximumAddressScore = value;
	}

	public void setMaximumAdditionalFieldScore(double value) 
	{
	    this.m_maximumAdditionalFieldScore = value;
	}

	/**
	 * Runs its checks in a fixed order and clears the close-match flag at the first one that
	 * fails; the flag is set only if every check passes. Each exact-match preference requires the
	 * component score to equal exactly 1.0, so a score of 0.99 fails. The cutoffs compare the
	 * combined scores stored by scoreCandidate, which must therefore run first.
	 */
	public void decideCloseMatch(IMatchPreferences preferences, InternalCandidateAddress candidate, InternalMatcherConstants constants, ScoringAddress scoringAddress) throws MatcherException 
	{
 
        if (preferences.getExactMatchPostalCode1() && candidate.getPostCode1Score() != 1.0)
        {
            candidate.setCloseMatchFlag(false);
            return;
        }
        else if (preferences.getExactMatchPostalCode2() && candidate.getPostCode2Score() != 1.0)
        {
            candidate.setCloseMatchFlag(false);
            return;
        }

        else if(preferences.getExactMatchStreetNameFields()
                && (candidate.getMainAddressScore() != 1.0
                        || candidate.getPostAddressScore() != 1.0
                        || candidate.getPreAddressScore() != 1.0
                        || candidate.getPreThoroughfareTypeScore() != 1.0
                        || candidate.getPostThoroughfareTypeScore() != 1.0
                        || candidate.getPreDirectionalScore() != 1.0
                        || candidate.getPostDirectionalScore() != 1.0))
        {
            candidate.setCloseMatchFlag(false);
            return;
        }
        
        else if(preferences.getExactMatchAddressNumber() && candidate.getAddressNumberScore() != 1.0)
        {
            candidate.setCloseMatchFlag(false);
            return;
        }
        else if(preferences.getExactMatchAreaName1() && candidate.getAreaName1Score() != 1.0)
        {
            candidate.setCloseMatchFlag(false);
            return;
        }
        else if(preferences.getExactMatchAreaName2() && candidate.getAreaName2Score() != 1.0)
        {
            candidate.setCloseMatchFlag(false);
            return;
        }
        else if(preferences.getExactMatchAreaName3() && candidate.getAreaName3Score() != 1.0)
        {
            candidate.setCloseMatchFlag(false);
            return;
        }
        else if(preferences.getExactMatchAreaName4() && candidate.getAreaName4Score() != 1.0)
        {
            candidate.setCloseMatchFlag(false);
            return;
        }
        else if(candidate.getCombinedAddressScore() < constants.getCloseMatchCutOff())
        {
            // A score exactly at the cutoff passes; only scores strictly below it are rejected.
            candidate.setCloseMatchFlag(false);
            return;
        }
        else if(candidate.getCombinedAdditionalFieldScore() < constants.getAdditionalFieldsCutOff())
        {
            candidate.setCloseMatchFlag(false);
            return;
        }

        else if(preferences.isFallbackToStreetCentroid()
                && !candidate.hasMatchingRange()
                && candidate.isPointLevelCandidate())
        {
            // This check comes last, after both score cutoffs have passed.
            candidate.setCloseMatchFlag(false);
            return;
        }
        
        candidate.setCloseMatchFlag(true);
	}

	/**
	 * Sets two scores on the candidate. The combined address score is the weighted sum of the
	 * street field scores divided by m_maximumAddressScore plus typeDelta, capped at 1.0. The
	 * additional-field score is the weighted sum of the postal, area and unit type scores divided
	 * by m_maximumAdditionalFieldScore. For example, with a maximum of 80, no type delta and a
	 * weighted sum of 60, the combined address score is 60 / 80 = 0.75.
	 */
	public void scoreCandidate(InternalCandidateAddress candidate, ScoringAddress scoringAddress, InternalMatcherConstants constants) 
	{
        double score = 0.0, typeDelta = 0.0;

        // Fills in the per-field scores read below, so it must come first.
        candidate.computeScores(scoringAddress, constants.getCharsToIgnore());
        FieldScores matchedConstants = constants.getMatched();
        FieldScores blankConstants = constants.getBlank();

        // a street field that is blank in both the input and the candidate is weighted with the "blank" value,
        // otherwise with the "matched" value
        if(scoringAddress.getParsedAddressNumber() != null)
            {
                // The address number weight depends only on the input, as it does in
                // computeMaximumAddressScore, so numerator and maximum stay in step for this
                // field.
                score += (candidate.getAddressNumberScore() * matchedConstants.getAddressNumber());
            }
        else
            {
                score += (candidate.getAddressNumberScore() * blankConstants.getAddressNumber());
            }
        // When only the candidate has the field, the numerator here uses the matched weight, while
        // computeMaximumAddressScore counted the blank weight.
        if( !CoreMatcherHandler.fieldExists(scoringAddress.getPreAddress()) && !CoreMatcherHandler.fieldExists(candidate.getPreAddress()) )
            {
                score += (blankConstants.getPreAddress() * candidate.getPreAddressScore());
            }
        else
            {
                score += (matchedConstants.getPreAddress() * candidate.getPreAddressScore());
            }
        if( !CoreMatcherHandler.fieldExists(scoringAddress.getMainAddress()) && !CoreMatcherHandler.fieldExists(candidate.getMainAddress()) )
            {
                score += (blankConstants.getMainAddress() * candidate.getMainAddressScore());
            }
        else
            {
                score += (matchedConstants.getMainAddress() * candidate.getMainAddressScore());
            }
        if( !CoreMatcherHandler.fieldExists(scoringAddress.getPostAddress()) && !CoreMatcherHandler.fieldExists(candidate.getPostAddress()) )
            {
                score += (blankConstants.getPostAddress() * candidate.getPostAddressScore());
            }
        else
            {
                score += (matchedConstants.getPostAddress() * candidate.getPostAddressScore());
            }
        if( !CoreMatcherHandler.fieldExists(scoringAddress.getPreThoroughfareType()) && !CoreMatcherHandler.fieldExists(candidate.getPreThoroughfareType()) )
            {
                score += (blankConstants.getPreThoroughfareType() * candidate.getPreThoroughfareTypeScore());
            }
        else
            {
                score += (matchedConstants.getPreThoroughfareType() * candidate.getPreThoroughfareTypeScore());
                
                // the input has no pre-type but the candidate does: raise the maximum to match the "matched" weight
                if( !CoreMatcherHandler.fieldExists(scoringAddress.getPreThoroughfareType()) )
                {
                    // For example, a matched weight of 10 and a blank weight of 4 give a delta of
                    // 6. A perfect type score then adds 10 to the sum, and the denominator's share
                    // for this field grows from 4 to 10.
                    typeDelta += (matchedConstants.getPreThoroughfareType() - blankConstants.getPreThoroughfareType());
                }
            }
        if( !CoreMatcherHandler.fieldExists(scoringAddress.getPostThoroughfareType()) && !CoreMatcherHandler.fieldExists(candidate.getPostThoroughfareType()) )
            {
                score += (blankConstants.getPostThoroughfareType() * candidate.getPostThoroughfareTypeScore());
            }
        else
            {
                score += (matchedConstants.getPostThoroughfareType() * candidate.getPostThoroughfareTypeScore());
                // the input has no post-type but the candidate does: raise the maximum to match the "matched" weight
                if( !CoreMatcherHandler.fieldExists(scoringAddress.getPostThoroughfareType()) )
                {
                    typeDelta += (matchedConstants.getPostThoroughfareType() - blankConstants.getPostThoroughfareType());
                }
            }
        // This term has no counterpart in either maximum, so the ratio can go above 1.0 before the
        // Math.min below caps it.
        if(candidate.hasAdditionalFields())
        {
            score += (matchedConstants.getAdditionalFields() * candidate.getAdditionalParserFieldsScore());
        }
        candidate.setCombinedAddressScore(  Math.min( score / (this.m_maximumAddressScore + typeDelta), 1.0 )  );

        score = 0.0;
        // Unlike the street fields, these weights depend on the input alone: matched if the input
        // has the field, blank if it does not, whatever the candidate holds.
        if( fieldExists(scoringAddress.getPostCode1()) ) { score += (matchedConstants.getPostalCode1() * candidate.getPostCode1Score()); }
        else { score += (blankConstants.getPostalCode1() * candidate.getPostCode1Score()); }
        if( fieldExists(scoringAddress.getPostCode2()) ) { score += (matchedConstants.getPostalCode2() * candidate.getPostCode2Score()); }
        else { score += (blankConstants.getPostalCode2() * candidate.getPostCode2Score()); }
        if( fieldExists(scoringAddress.getAreaName1()) ) { score += (matchedConstants.getAreaName1() * candidate.getAreaName1Score()); }
        else { score += (blankConstants.getAreaName1() * candidate.getAreaName1Score()); }
        if( fieldExists(scoringAddress.getAreaName2()) ) { score += (matchedConstants.getAreaName2() * candidate.getAreaName2Score()); }
        else { score += (blankConstants.getAreaName2() * candidate.getAreaName2Score()); }
        if( fieldExists(scoringAddress.getAreaName3()) ) { score += (matchedConstants.getAreaName3() * candidate.getAreaName3Score()); }
        else { score += (blankConstants.getAreaName3() * candidate.getAreaName3Score()); }
        if( fieldExists(scoringAddress.getAreaName4()) ) { score += (matchedConstants.getAreaName4() * candidate.getAreaName4Score()); }
        else { score += (blankConstants.getAreaName4() * candidate.getAreaName4Score()); }
        if( fieldExists(scoringAddress.getUnitType()) ) { score += (matchedConstants.getUnitType() * candidate.getUnitTypeScore()); }
        else { score += (blankConstants.getUnitType() * candidate.getUnitTypeScore()); }
        candidate.setCombinedAdditionalFieldScore( score / this.m_maximumAdditionalFieldScore );
	}

	/**
	 * Sums, over the address number and the six street fields, the matched weight for each field
	 * the input has and the blank weight for each one it lacks, and stores the total for
	 * scoreCandidate. For example, an input with only a number and a main address, matched weights
	 * of 20 and 50, and a blank weight of 1 for each of the other five fields gives 20 + 50 + 5 =
	 * 75.
	 */
	public void computeMaximumAddressScore(Address parsedAddress, InternalMatcherConstants constants) 
	{
        // Reset first, because the field accumulates across the branches below.
        this.m_maximumAddressScore = 0.0;
        FieldScores matchedConstants = constants.getMatched();
        FieldScores blankConstants = constants.getBlank();

        // fields present in the input contribute the "matched" value, absent ones the "blank" value
        if(parsedAddress.getParsedAddressNumber() != null)
        {
            this.m_maximumAddressScore += matchedConstants.getAddressNumber();
        }
        else
        {
            this.m_maximumAddressScore += blankConstants.getAddressNumber();
        }
        if( fieldExists(parsedAddress.getPreThoroughfareType()) )
        {
            this.m_maximumAddressScore += matchedConstants.getPreThoroughfareType();
        }
        else
        {
            this.m_maximumAddressScore += blankConstants.getPreThoroughfareType();
        }
        if( fieldExists(parsedAddress.getPreAddress()) )
        {
            this.m_maximumAddressScore += matchedConstants.getPreAddress();
        }
        else
        {
            this.m_maximumAddressScore += blankConstants.getPreAddress();
        }
        if( fieldExists(parsedAddress.getMainAddress()) )
        {
            this.m_maximumAddressScore += matchedConstants.getMainAddress();
        }
        else
        {
            this.m_maximumAddressScore += blankConstants.getMainAddress();
        }
        if( fieldExists(parsedAddress.getPostAddress()) )
        {
            this.m_maximumAddressScore += matchedConstants.getPostAddress();
        }
        else
        {
            this.m_maximumAddressScore += blankConstants.getPostAddress();
        }
        if( fieldExists(parsedAddress.getPostThoroughfareType()) )
        {
            this.m_maximumAddressScore += matchedConstants.getPostThoroughfareType();
        }
        else
        {
            this.m_maximumAddressScore += blankConstants.getPostThoroughfareType();
        }
        
	}

	/**
	 * Follows the same scheme as computeMaximumAddressScore, over the four area names and the two
	 * postal codes, and stores the total used as the additional-field denominator.
	 */
	public void computeMaximumAdditionalFieldScore(Address parsedAddress, InternalMatcherConstants constants) 
	{
        this.m_maximumAdditionalFieldScore = 0.0;
        FieldScores matchedConstants = constants.getMatched();
        FieldScores blankConstants = constants.getBlank();

        if( fieldExists(parsedAddress.getAreaName1()) )
        {
            this.m_maximumAdditionalFieldScore += matchedConstants.getAreaName1();
        }
        else
        {
            this.m_maximumAdditionalFieldScore += blankConstants.getAreaName1();
        }
        if( fieldExists(parsedAddress.getAreaName2()) )
        {
            this.m_maximumAdditionalFieldScore += matchedConstants.getAreaName2();
        }
        else
        {
            this.m_maximumAdditionalFieldScore += blankConstants.getAreaName2();
        }
        if( fieldExists(parsedAddress.getAreaName3()) )
        {
            this.m_maximumAdditionalFieldScore += matchedConstants.getAreaName3();
        }
        else
        {
            this.m_maximumAdditionalFieldScore += blankConstants.getAreaName3();
        }
        if( fieldExists(parsedAddress.getAreaName4()) )
        {
            this.m_maximumAdditionalFieldScore += matchedConstants.getAreaName4();
        }
        else
        {
            this.m_maximumAdditionalFieldScore += blankConstants.getAreaName4();
        }
        if( fieldExists(parsedAddress.getPostCode1()) )
        {
            this.m_maximumAdditionalFieldScore += matchedConstants.getPostalCode1();
        }
        else
        {
            this.m_maximumAdditionalFieldScore += blankConstants.getPostalCode1();
        }
        if( fieldExists(parsedAddress.getPostCode2()) )
        {
            this.m_maximumAdditionalFieldScore += matchedConstants.getPostalCode2();
        }
        else
        {
            this.m_maximumAdditionalFieldScore += blankConstants.getPostalCode2();
        }
        
	}

    /**
     * Null and the empty string count as absent; any other string, including one made only of
     * whitespace, counts as present.
     */
    public static boolean fieldExists(String value)
    {
        if(value == null || value.length() == 0)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Returns the list unchanged when it is null or empty, or when the constraints' option is off.
     * Otherwise it sorts the list in place and walks each run of consecutive candidates with equal
     * street offsets, removing those for which the handler's removeSecondCandidate returns true.
     * Only neighbours are compared, so equal offsets are caught only where the comparator places
     * them next to each other.
     */
    public List removeMultipleSegmentsForStreet(List candidates, IConstraints constraints) 
    {
        InternalCandidateAddress bestCandidateForStreet;
        Iterator candidateIterator;
        InternalCandidateAddress candidate;
        boolean first;

        if(candidates == null || candidates.isEmpty())
        {
           return candidates; 
        }

        if(!constraints.isMatcherRemoveMultipleSegments()) //get option param
        {
            return candidates;
        }

        Comparator comparator = new StreetMultipleSegmentComparator();
        // Sorting ascending by the comparator and then reversing leaves the list in the
        // comparator's descending order when the scan starts.
        Collections.sort(candidates, comparator);
        Collections.reverse(candidates);
        
        // Removal is decided through the handler held by the constraints, not through this object,
        // so an installed handler with its own removeSecondCandidate takes effect. The cast
        // requires that handler to implement ICoreMatcher.
        ICoreMatcher handler = (ICoreMatcher)constraints.getHandler();
        
        bestCandidateForStreet = null;
        candidateIterator = candidates.iterator();
        first = true;

        while(candidateIterator.hasNext())
        {
            // The first candidate only starts the first run and is never removed.
            if(first)
            {
                bestCandidateForStreet = (InternalCandidateAddress)candidateIterator.next();
                first = false;
                continue;
            }
            candidate = (InternalCandidateAddress)candidateIterator.next();

            if(candidate.getStreetOffset() == bestCandidateForStreet.getStreetOffset())
            {
                if(handler.getMatcherHandler().removeSecondCandidate(bestCandidateForStreet, candidate))
                {
                    // Removing through the iterator keeps the ongoing iteration valid. The
                    // reference stays the same, so further equal-offset candidates are still
                    // compared with it.
                    candidateIterator.remove();
                }
                else
                {
                    // A kept candidate becomes the new reference for the rest of the run.
                    bestCandidateForStreet = candidate;
                }
            }
            else
            {
                bestCandidateForStreet = candidate;
            }
        }

        return candidates;
        
    }

	// By default every further candidate with the same street offset is removed.
	public boolean removeSecondCandidate(InternalCandidateAddress best, InternalCandidateAddress other) 
	{
		// For example, offsets 5, 5, 5, 7 keep only the first 5 and the 7.
		return true;
	}
}
