package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.core.matcher.CoreMatcherHandler;

import org.apache.commons.lang3.StringUtils;

/**
 * Australian matcher handler. It scores as the core handler does, but the street score also
 * weighs the pre and post directionals that Australian streets carry (NORTH TCE, ESPLANADE EAST),
 * and a second segment of the same street is only dropped when it lies in the same locality.
 */
public class AUS_MatcherHandler extends CoreMatcherHandler
{
	/**
	 * The core maximum plus the weights of the two directionals: matched when the input has
	 * one, blank when it does not.
	 */
	public void computeMaximumAddressScore(Address parsedAddress, InternalMatcherConstants constants)
	{
		// Must come first: the directional weights are added to the maximum this call stores.
		super.computeMaximumAddressScore(parsedAddress, constants);
		FieldScores matchedConstants = constants.getMatched();
		FieldScores blankConstants = constants.getBlank();
		double max = getMaximumAddressScore();

		// Example: with matched 6 and blank 1 for the pre directional, an input with one adds 6 to
		// the maximum and an input without one adds 1.
		max += fieldExists(parsedAddress.getPreDirectional()) ? matchedConstants.getPreDirectional() : blankConstants.getPreDirectional();
		max += fieldExists(parsedAddress.getPostDirectional()) ? matchedConstants.getPostDirectional() : blankConstants.getPostDirectional();
		setMaximumAddressScore(max);
	}

	/**
	 * Weighs the fields as the core handler does (the additional fields, unit type included, by
	 * the input alone), adding the directionals to the street score.
	 * A directional or thoroughfare type that only the candidate has raises the maximum by the
	 * difference between its matched and blank weights.
	 */
	public void scoreCandidate(InternalCandidateAddress candidate, ScoringAddress scoringAddress, InternalMatcherConstants constants)
	{
		double score = 0.0, delta = 0.0;

		// Fills the per-field scores read below, so it has to run before them.
		candidate.computeScores(scoringAddress, constants.getCharsToIgnore());
		FieldScores m = constants.getMatched();
		FieldScores b = constants.getBlank();

		// Unlike the other fields, only the input decides the weight here; a number on the
		// candidate alone still gets the blank weight.
		if (scoringAddress.getParsedAddressNumber() != null)
			score += candidate.getAddressNumberScore() * m.getAddressNumber();
		else
			score += candidate.getAddressNumberScore() * b.getAddressNumber();

		score += weigh(scoringAddress.getPreAddress(), candidate.getPreAddress(), candidate.getPreAddressScore(), m.getPreAddress(), b.getPreAddress());
		score += weigh(scoringAddress.getMainAddress(), candidate.getMainAddress(), candidate.getMainAddressScore(), m.getMainAddress(), b.getMainAddress());
		score += weigh(scoringAddress.getPostAddress(), candidate.getPostAddress(), candidate.getPostAddressScore(), m.getPostAddress(), b.getPostAddress());

		score += weigh(scoringAddress.getPreThoroughfareType(), candidate.getPreThoroughfareType(), candidate.getPreThoroughfareTypeScore(), m.getPreThoroughfareType(), b.getPreThoroughfareType());
		// A field only the candidate has is scored with the matched weight, so the maximum must
		// grow by the same amount. Example: matched 5, blank 1, field score 0.4: the score gains 2
		// and the maximum gains 4.
		delta += candidateOnlyDelta(scoringAddress.getPreThoroughfareType(), candidate.getPreThoroughfareType(), m.getPreThoroughfareType(), b.getPreThoroughfareType());
		score += weigh(scoringAddress.getPostThoroughfareType(), candidate.getPostThoroughfareType(), candidate.getPostThoroughfareTypeScore(), m.getPostThoroughfareType(), b.getPostThoroughfareType());
		delta += candidateOnlyDelta(scoringAddress.getPostThoroughfareType(), candidate.getPostThoroughfareType(), m.getPostThoroughfareType(), b.getPostThoroughfareType());

		score += weigh(scoringAddress.getPreDirectional(), candidate.getPreDirectional(), candidate.getPreDirectionalScore(), m.getPreDirectional(), b.getPreDirectional());
		delta += candidateOnlyDelta(scoringAddress.getPreDirectional(), candidate.getPreDirectional(), m.getPreDirectional(), b.getPreDirectional());
		score += weigh(scoringAddress.getPostDirectional(), candidate.getPostDirectional(), candidate.getPostDirectionalScore(), m.getPostDirectional(), b.getPostDirectional());
		delta += candidateOnlyDelta(scoringAddress.getPostDirectional(), candidate.getPostDirectional(), m.getPostDirectional(), b.getPostDirectional());

		// Added with the matched weight only when the candidate has them; the maximum is not
		// raised for them here.
		if (candidate.hasAdditionalFields())
			score += m.getAdditionalFields() * candidate.getAdditionalParserFieldsScore();

		// Capped at 1.0. Example: score 18 over a maximum of 16 plus a delta of 2 gives exactly
		// 1.0; any further excess is cut off.
		candidate.setCombinedAddressScore(Math.min(score / (getMaximumAddressScore() + delta), 1.0));

		// The same variable is reused for the second total, so it must be cleared first. These
		// fields pass null as the candidate, so the input alone picks the weight, and no delta
		// applies.
		score = 0.0;
		score += weigh(scoringAddress.getPostCode1(), null, candidate.getPostCode1Score(), m.getPostalCode1(), b.getPostalCode1());
		score += weigh(scoringAddress.getPostCode2(), null, candidate.getPostCode2Score(), m.getPostalCode2(), b.getPostalCode2());
		score += weigh(scoringAddress.getAreaName1(), null, candidate.getAreaName1Score(), m.getAreaName1(), b.getAreaName1());
		score += weigh(scoringAddress.getAreaName2(), null, candidate.getAreaName2Score(), m.getAreaName2(), b.getAreaName2());
		score += weigh(scoringAddress.getAreaName3(), null, candidate.getAreaName3Score(), m.getAreaName3(), b.getAreaName3());
		score += weigh(scoringAddress.getAreaName4(), null, candidate.getAreaName4Score(), m.getAreaName4(), b.getAreaName4());
		score += weigh(scoringAddress.getUnitType(), null, candidate.getUnitTypeScore(), m.getUnitType(), b.getUnitType());
		// Not capped, unlike the combined address score above.
		candidate.setCombinedAdditionalFieldScore(score / getMaximumAdditionalFieldScore());
	}

	/**
	 * A street with several segments on the same offset keeps one per locality: the second
	 * candidate goes only when its postcode, locality and place name equal the first one's.
	 */
	public boolean removeSecondCandidate(InternalCandidateAddress best, InternalCandidateAddress other)
	{
		// StringUtils.equals counts two nulls as equal, so two candidates that both lack a
		// postcode, locality or place name still count as the same locality.
		return StringUtils.equals(best.getPostCode1(), other.getPostCode1())
				&& StringUtils.equals(best.getAreaName3(), other.getAreaName3())
				&& StringUtils.equals(best.getPlaceName(), other.getPlaceName());
	}

	/**
	 * The field score times the matched weight when the input or the candidate has the field,
	 * else times the blank weight. Pass null as the candidate value to judge by the input alone.
	 */
	private static double weigh(String input, String cand, double fieldScore, double matched, double blank)
	{
		// A field on either side takes the matched weight; only a field missing on both sides
		// takes the blank weight.
		if (fieldExists(input) || fieldExists(cand))
			return matched * fieldScore;
		return blank * fieldScore;
	}

	/**
	 * The rise in the maximum for a field only the candidate has: matched minus blank. It is zero
	 * when the input has the field, since the maximum already holds its weight, and zero when
	 * neither side has it.
	 */
	private static double candidateOnlyDelta(String input, String cand, double matched, double blank)
	{
		if (!fieldExists(input) && fieldExists(cand))
			return matched - blank;
		return 0.0;
	}
}
