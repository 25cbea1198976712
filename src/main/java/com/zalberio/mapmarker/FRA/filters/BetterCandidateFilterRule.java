/*
 * Decides whether a close-matching other candidate should be demoted below the best one for French
 * addresses. demoteOther may first raise the other candidate's areaName2 score. It then compares
 * the two candidates field by field in a fixed order: main address, address number, pre- and
 * post-thoroughfare type, post-directional, area names 1 to 3, area name 4 when relevant, postcode
 * and place name. It returns false as soon as best is not better on a field, and returns true only
 * when no field is worse and at least one is better, or earlier when only best has an 'LD'
 * pre-thoroughfare type scored exactly 0.75. Three helpers, a string-and-score compare, a numeric
 * compare and a postcode compare, each return BETTER, EQUAL or NOT_BETTER.
 */
package com.zalberio.mapmarker.FRA.filters;

import com.zalberio.mapmarker.FRA.FRA_InternalCandidateAddress;
import com.zalberio.mapmarker.FRA.FRA_ScoringHelper;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Used to determine if one candidate is definitively better than another.
 *
 */
public class BetterCandidateFilterRule implements ICloseMatchFilterRule
{   
    /**
     * Score difference at or above which the best candidate's component counts as better.
     */
    private static final double BETTER_MAIN_ADDRESS_THRESHHOLD = 0.2; 
    /**
     * The area name and place name fields use the same 0.2 margin as the main address.
     */
    private static final double BETTER_AREANAME1_THRESHHOLD = 0.2;
    private static final double BETTER_AREANAME2_THRESHHOLD = 0.2;
    private static final double BETTER_AREANAME3_THRESHHOLD = 0.2;
    private static final double BETTER_AREANAME4_THRESHHOLD = 0.2;
    private static final double BETTER_PLACE_NAME_THRESHHOLD = 0.2;

    /**
     * Outcome of one field comparison; NOT_BETTER covers a lower score and also equal non-zero
     * scores whose texts differ.
     */
    private enum CompareResult
    {
        BETTER,
        EQUAL,
        NOT_BETTER
    }
    
    /**
     * Excluded from the main-address prefix relaxation below; List.contains uses equals, so the
     * first word of the other main address must match one of these exactly, including case.
     */
    private static final List<String> SAINTS = Arrays.asList(new String[]{"SAINT","SAINTE","ST","STE"});

    @Override
    public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate)
    {
        // Both candidates must be FRA_InternalCandidateAddress instances, or these casts throw
        // ClassCastException.
        FRA_InternalCandidateAddress best = (FRA_InternalCandidateAddress)bestCandidate;
        FRA_InternalCandidateAddress other = (FRA_InternalCandidateAddress)otherCandidate;
        
        // May raise the other candidate's areaName2 score to 1.0 when its areaName2 differs
        // from the input only by a trailing number.
        adjustAN2ScoreForAdminDiffs(inputAddresses[0], best, other);
        
        int matchedRangeBest = best.getMatchedRangeNumber();
        int matchedRangeOther = other.getMatchedRangeNumber();

        // When best has a negative matched range number and other has a non-negative one, demotion
        // stops here, before any score is compared.
        if (matchedRangeBest < 0 && matchedRangeOther >= 0)
        {
        	return false;
        }

        // Area name 4 takes part only if either candidate scored area name 3 against area name 4,
        // or the input has a non-empty area name 4; otherwise it can neither block nor win a
        // demotion.
        boolean useAN4 = best.isScoredAN3againstAN4() || other.isScoredAN3againstAN4() || !StringUtils.isEmpty(
            inputAddresses[0].getAreaName4());
        
        // Set once any field comes out BETTER. Any NOT_BETTER returns false at once, so reaching
        // the end with true means every field was at least EQUAL.
        boolean bestIsBetter = false;

        CompareResult result = compare(best.getMainAddress(), best.getMainAddressScore(), other.getMainAddress(), other.getMainAddressScore(), 
                                       BETTER_MAIN_ADDRESS_THRESHHOLD);
        
        // A BETTER main address where best is exact and the gap is within the 0.2 margin is
        // downgraded to EQUAL when other is best's name with one extra leading word that the
        // helper accepts as a common street prefix and that is not a saint form. Example: best
        // 'FOCH' at 1.0 and other '<prefix> FOCH' at 0.9 give a gap of 0.1; splitting at the first
        // space leaves 'FOCH', which equals best, so the result becomes EQUAL.
        if (result == CompareResult.BETTER)
        {
        	// We will try to treat the ones without a prefix as exact matches to be more forgiving.
        	if (best.getMainAddressScore() == 1.0 && best.getMainAddressScore() - other.getMainAddressScore() <= BETTER_MAIN_ADDRESS_THRESHHOLD)
       		{
        		String bestMain = best.getMainAddress();
        		String otherMain = other.getMainAddress();
        		if (otherMain != null && bestMain != null && otherMain.endsWith(bestMain))
        		{
        			// Only the first space splits, so the prefix is a single word and the rest
        			// must equal best's main address exactly; the bounds on pos reject a space in
        			// the first or last position.
        			int pos = otherMain.indexOf(' ');
        			if (pos > 0 && pos < otherMain.length()-1)
        			{
        				String prefix = otherMain.substring(0,pos);
        				if (!SAINTS.contains(prefix) && FRA_ScoringHelper.isCommonNamedStreetPrefix(prefix) && 
        					StringUtils.equals(bestMain,otherMain.substring(pos+1)))
        				{
        					result = CompareResult.EQUAL;
        				}
        			}
        		}
        	}
        }

        bestIsBetter |= (result == CompareResult.BETTER);
        if (result == CompareResult.NOT_BETTER)
        {
            return false;
        }
        
        // Address number and the type and directional scores below use plain ordering with no
        // margin.
        result = compare(best.getAddressNumberScore(), other.getAddressNumberScore());
        bestIsBetter |= (result == CompareResult.BETTER);
        if (result == CompareResult.NOT_BETTER)
        {
            return false;
        }
        
        result = compare(best.getPreThoroughfareTypeScore(), other.getPreThoroughfareTypeScore());
        bestIsBetter |= (result == CompareResult.BETTER);
        if (result == CompareResult.NOT_BETTER)
        {
            return false;
        }

        // These checks run after the address number and pre-thoroughfare type comparisons, so
        // those can still block demotion first. From here on, if exactly one candidate has type
        // 'LD' scored exactly 0.75, that decides the result and the remaining fields are skipped.
        boolean bestMatchesLD = best.getPreThoroughfareTypeScore() == 0.75 
            && "LD".equals(best.getPreThoroughfareType());
        boolean otherMatchesLD = other.getPreThoroughfareTypeScore() == 0.75 
            && "LD".equals(other.getPreThoroughfareType());
        if (otherMatchesLD && !bestMatchesLD)
        {
            return false;
        }
        if (bestMatchesLD && !otherMatchesLD)
        {
            return true;
        }
        result = compare(best.getPostThoroughfareTypeScore(), other.getPostThoroughfareTypeScore());
        bestIsBetter |= (result == CompareResult.BETTER);
        if (result == CompareResult.NOT_BETTER)
        {
            return false;
        }

        result = compare(best.getPostDirectionalScore(), other.getPostDirectionalScore());
        bestIsBetter |= (result == CompareResult.BETTER);
        if (result == CompareResult.NOT_BETTER)
        {
            return false;
        }
        result = compare(best.getAreaName1(), best.getAreaName1Score(), other.getAreaName1(), other.getAreaName1Score(), BETTER_AREANAME1_THRESHHOLD);
        bestIsBetter |= (result == CompareResult.BETTER);
        if (result == CompareResult.NOT_BETTER)
        {
            return false;
        }
        result = compare(best.getAreaName2(), best.getAreaName2Score(), other.getAreaName2(), other.getAreaName2Score(), BETTER_AREANAME2_THRESHHOLD);
        bestIsBetter |= (result == CompareResult.BETTER);
        if (result == CompareResult.NOT_BETTER)
        {
            return false;
        }
        result = compare(best.getAreaName3(), best.getAreaName3Score(), other.getAreaName3(), other.getAreaName3Score(), BETTER_AREANAME3_THRESHHOLD);
        bestIsBetter |= (result == CompareResult.BETTER);
        if (result == CompareResult.NOT_BETTER)
        {
            return false;
        }
        
        if (useAN4)
        {
        	result = compare(best.getAreaName4(), best.getAreaName4Score(), other.getAreaName4(), other.getAreaName4Score(), BETTER_AREANAME4_THRESHHOLD);
        	bestIsBetter |= (result == CompareResult.BETTER);
        	if (result == CompareResult.NOT_BETTER)
        	{
        		return false;
        	}
        }

        // Postcodes are judged by their values and by the input postcode, not by a score margin.
        result = comparePostCodes(best.getPostCode1(), 
                             best.getPostCode1Score(),
                             other.getPostCode1(),
                             other.getPostCode1Score(),
                             inputAddresses[0].getPostCode1());
        bestIsBetter |= (result == CompareResult.BETTER);
        if (result == CompareResult.NOT_BETTER)
        {
            return false;
        }
        result = compare(best.getPlaceName(), best.getPlaceNameScore(), other.getPlaceName(), other.getPlaceNameScore(), BETTER_PLACE_NAME_THRESHHOLD);
        bestIsBetter |= (result == CompareResult.BETTER);
        if (result == CompareResult.NOT_BETTER)
        {
            return false;
        }

        return bestIsBetter;
    }
    
    /**
     * Examples with the 0.2 margin: 0.9 against 0.6 is BETTER by margin; 1.0 against 0.9 is BETTER
     * because best is exact; 0.9 against 0.8 is NOT_BETTER. 0.7 against 0.7 is EQUAL only when
     * both strings are equal or both are null, and 0.0 against 0.0 is EQUAL whatever the strings.
     */
    private CompareResult compare(String string1, double score1, String string2, double score2, double threshhold)
    {
        if (score1 - score2 >= threshhold)
        {
            return CompareResult.BETTER;
        }
        
        if (score1 == score2 && score1 == 0.0 )
        {
            return CompareResult.EQUAL;
        }
        else if (score1 == score2)
        {
            // With equal non-zero scores, differing text counts against best, and so does a null
            // best string against a non-null other string, which falls through to NOT_BETTER.
            if( string1 != null)
            {
                return (string1.equals(string2)) ? CompareResult.EQUAL : CompareResult.NOT_BETTER;
            }
            else if(string2 == null)
            {
                return CompareResult.EQUAL;
            }
        }
        else if (score1 == 1.0)
        {
            return CompareResult.BETTER;
        }
        return CompareResult.NOT_BETTER;
    }

    /**
     * Any strictly higher score is BETTER, for example 0.51 against 0.5.
     */
    private CompareResult compare(double score1, double score2)
    {
        if (score1 > score2)
        {
            return CompareResult.BETTER;
        }
        else if (score1 == score2)
        {
            return CompareResult.EQUAL;
        }
        else
        {
            return CompareResult.NOT_BETTER;
        }
    }

    /**
     * Only differing postcodes are judged. An exact 1.0 on best wins first, an exact 1.0 on other
     * then loses, and after that a shared first two characters with the input breaks the tie.
     * Example: input '67000', best '67100' and other '68000', neither at 1.0, gives BETTER. Equal
     * postcodes, both null, or both or neither partially matching give EQUAL, and a null best
     * against a non-null other gives NOT_BETTER.
     */
    private CompareResult comparePostCodes(String pc1, double score1, String pc2, double score2, String inputPC)
    {
        if (pc1 != null && !pc1.equals(pc2))
        {
            if (score1 == 1.0)
            {
                return CompareResult.BETTER;
            }
            if (score2 == 1.0)
            {
                return CompareResult.NOT_BETTER;
            }
            if (isPartialPostcodeMatch(inputPC,pc1))
            {
                if (!isPartialPostcodeMatch(inputPC,pc2))
                {
                    return CompareResult.BETTER;
                }
            }
            else if (isPartialPostcodeMatch(inputPC,pc2))
            {
                return CompareResult.NOT_BETTER;
            }
        }
        else if (pc1 == null && pc2 != null)
        {
            return CompareResult.NOT_BETTER;
        }
        return CompareResult.EQUAL;
    }

    /**
     * Checks whether the first two digits of two five-digit postcodes match.
     * @param inputPC 
     * @param candPC
     * @return
     */
    private boolean isPartialPostcodeMatch(String inputPC, String candPC)
    {
        // A null value or a length other than 5 on either side counts as no match; the first two
        // characters are compared as text and are not checked to be digits.
        if (inputPC != null && inputPC.length() == 5 && candPC != null && candPC.length() == 5)
        {
            return inputPC.substring(0,2).equals(candPC.substring(0,2));            
        }
        return false;
    }

	// If input A1/A2 differ only in numerics (e.g. "12 Lille Metropole" and "59 Lille Metropole")  *and* areaName2 contained the
    // whole thing because it was the only match, then we give areaName2 a match of 1.0.
	private void adjustAN2ScoreForAdminDiffs(Address input, FRA_InternalCandidateAddress best,
			FRA_InternalCandidateAddress other)
	{
		// Applies only when other is on a house segment and best is not, best's areaName2 is
		// exact, other's is strictly between 0 and 1, and exactly one of the input's area names 1
		// and 2 is present; that one is used. The new score is written into the other candidate,
		// so it persists after demoteOther returns, whatever the result.
		if (other.getSegment().isHouseSegment() && !best.getSegment().isHouseSegment())
		{
			String an1In = input.getAreaName1();
			String an2In = input.getAreaName2();
			
			if (best.getAreaName2Score() == 1.0 && other.getAreaName2Score() < 1.0 && other.getAreaName2Score() > 0.0 &&
				(an1In != null && an2In == null || an2In != null && an1In == null))
			{
				String candAN2 = other.getAreaName2();
				
				String inToUse = an1In != null ? an1In : an2In;
				
				// The first case requires the candidate's areaName2 to have exactly one more token
				// than the input, a numeric last token, and to begin with the input's string form
				// followed by a space.
				StringWithTokens toksIn = new StringWithTokens(inToUse);
				StringWithTokens toksAN2 = new StringWithTokens(candAN2);
				
				// One side carries an extra trailing numeric token,
				// e.g. <administrativeAreaLevel2="Bas Rhin (67)"> or <administrativeAreaLevel1="Bas Rhin (67)">
				boolean case1 = toksAN2.size() - 1 == toksIn.size() && StringUtils.isNumeric(toksAN2.getLastToken())
						&& candAN2.startsWith(toksIn+" ");
				boolean case2 = toksIn.size() - 1 == toksAN2.size() && StringUtils.isNumeric(toksIn.getLastToken())
						&& candAN2.startsWith(toksAN2+" ");
				if (case1 || case2)
				{
					other.setAreaName2Score(1.0);
				}
			}
		}		
	}
}
