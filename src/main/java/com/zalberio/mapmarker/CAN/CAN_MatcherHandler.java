/*
 * Scores one candidate address against a parsed input address and then decides whether that
 * candidate counts as a close match. computeMaximumAddressScore and
 * computeMaximumAdditionalFieldScore store the input's best possible weighted totals in a
 * CoreMatcherHandler. scoreCandidate fills per-field scores and divides its weighted sums by those
 * stored totals, so the maxima must be computed for the input before any candidate is scored.
 * decideCloseMatch then reads those per-field and combined scores and runs an ordered chain of
 * tests that ends by setting the candidate's close-match flag. Some tests also write marker
 * entries into the scoring address's additional fields, and later candidates scored against the
 * same input will see them.
 */
package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.core.matcher.CoreMatcher;
import com.zalberio.mapmarker.core.matcher.CoreMatcherHandler;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.IMatcherHandler;
import com.zalberio.mapmarker.core.matcher.MatcherException;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements IMatcherHandler with its own address scoring and close-match rules, and hands the
 * remaining interface methods to a CoreMatcherHandler.
 */
public class CAN_MatcherHandler implements IMatcherHandler
{
	public static final double PLACE_NAME_CUTOFF = .760;
	/**
	 * Key in the scoring address's additional fields. When it is present, makePOBFalse skips its
	 * city-score tests.
	 */
	public static final String NO_GEOSACS = "NO_GEOSACS";
	/**
	 * Key that decideCloseMatch writes as "true" into the scoring address's additional fields when
	 * the "SQ" post-type test rejects a candidate.
	 */
	public static final String DOFRENCHVER = "DOFRENCHVER";
	
	/**
	 * Minimum main-address score when the main address is inexact and an input street type is
	 * unmatched, unless the postal code and last line are very good.
	 */
	private static final double UNMATCHED_TYPE_MAIN_ADDRESS_THRESHOLD = .90;
	/**
	 * Lower minimum used in that same case when hasMatchingLDUAndVeryGoodLastLine holds. For
	 * example, a main score of 0.87 passes with a very good last line but is rejected without one.
	 */
	private static final double UNMATCHED_TYPE_MAIN_ADDRESS_LOW_THRESHOLD = .85;

	/**
	 * Holds the stored maximum address and additional-field scores that scoreCandidate divides by.
	 * The getters, setters and several interface methods delegate to it.
	 */
	private CoreMatcherHandler m_coreHandler = new CoreMatcherHandler();

	/**
	 * Pre-type codes checked in decideCloseMatch. When a candidate's pre-type score is not 1.0 and
	 * only one of candidate and input has a code from this set, the candidate is rejected.
	 */
	private static final Set m_routeServiceTypes;
	static
	{
		Set temp = new HashSet();
		temp.add("RR");
		temp.add("SS");
		temp.add("MR");
		temp.add("GDE");
		temp.add("GDF");
		
		m_routeServiceTypes = Collections.unmodifiableSet(temp);
	}

	/**
	 * The combined address score is the weighted sum of the per-field scores divided by the stored
	 * maximum, plus any typeDelta, and capped at 1.0. Each weight comes from the matched constants
	 * when the field is present and from the blank constants otherwise. The last-line score is
	 * built the same way from the first postal part and area names 1 and 3.
	 */
	public void scoreCandidate(InternalCandidateAddress candidate, ScoringAddress scoringAddress, InternalMatcherConstants constants)
	{
		double score = 0.0;
		double typeDelta = 0.0;

		// Fills every per-field score that the rest of this method and decideCloseMatch read, so
		// it must run first.
		candidate.computeScores(scoringAddress, constants.getCharsToIgnore()); // use the default implementation

		boolean adjustDirScoreAndMax = (false);
		double adjustedDirMax = -1.0;
		// The direction scores are overwritten with 1.0 below for the adjusted case. These saved
		// values are put back after the combined score is computed, so decideCloseMatch still sees
		// the real direction scores.
		final double savedPreDirScore = candidate.getPreDirectionalScore();
		final double savedPostDirScore = candidate.getPostDirectionalScore();

		// input like "12E" without a direction against a candidate with direction "E": score directions as matched
		if (!((CAN_InternalCandidateAddress) candidate).isSERPMode())
		{
			final String preDir = candidate.getPreDirectional();
			final String postDir = candidate.getPostDirectional();
			boolean candHasDir = (preDir != null || postDir != null);
			boolean inhasDir = (scoringAddress.getPreDirectional() != null || scoringAddress.getPostDirectional() != null);
			// Matches digits followed by an E at a word boundary, in any case. "12E" and "12e"
			// match, while "12EAST" does not, because the E is followed by another letter.
			Pattern pat = Pattern.compile("(\\d+)E\\b", Pattern.CASE_INSENSITIVE);
			String main = scoringAddress.getMainAddress();
			if (StringUtils.isNotEmpty(main))
			{
				Matcher m = pat.matcher(main);
				// All four conditions are needed: the input has no direction, the candidate has
				// one, the input main address contains the pattern, and the candidate's pre- or
				// post-direction is exactly "E".
				if (!inhasDir && candHasDir && m.find() && (("E".equals(preDir)) || (("E".equals(postDir)))))
				{
					adjustDirScoreAndMax = true;
					// The adjusted maximum gives both directions their matched weight, which fits
					// with the directions being scored below at matched weight with a score of
					// 1.0.
					adjustedDirMax = computeAdustedMaximumAddressScore(scoringAddress, constants);
					candidate.setPreDirectionalScore(1.0);
					candidate.setPostDirectionalScore(1.0);
					// Records on the candidate that its combined score used the adjusted maximum.
					candidate.getAdditionalFields().put("USED_ADJUSTED_MAX", "true");
				}
			}
		}

		// now compute the address score
		FieldScores matchedConstants = constants.getMatched();
		FieldScores blankConstants = constants.getBlank();

		// The address number uses the matched weight when the input has a parsed number and the
		// blank weight when it does not.
		if (scoringAddress.getParsedAddressNumber() != null)
		{
			score += candidate.getAddressNumberScore()
					* matchedConstants.getAddressNumber();
		}
		else
		{
			score += candidate.getAddressNumberScore()
					* blankConstants.getAddressNumber();
		}

		// The main address and the street types use the matched weight when either the input or
		// the candidate has the field. The blank weight applies only when both lack it.
		if (fieldExists(scoringAddress.getMainAddress()) || fieldExists(candidate.getMainAddress()))
		{
			score += matchedConstants.getMainAddress()
					* candidate.getMainAddressScore();
		}
		else
		{
			score += blankConstants.getMainAddress()
					* candidate.getMainAddressScore();
		}

		if (fieldExists(scoringAddress.getPreThoroughfareType()) || fieldExists(candidate.getPreThoroughfareType()))
		{
			score += matchedConstants.getPreThoroughfareType()
					* candidate.getPreThoroughfareTypeScore();
			// When only the candidate has a pre-type, the numerator uses the matched weight, but
			// the input-based maximum counted the blank weight. typeDelta adds the difference to
			// the denominator. For example, with matched 10 and blank 5, a candidate "RR" against
			// an input with no pre-type adds 5 to the denominator.
			if( !fieldExists( scoringAddress.getPreThoroughfareType() ) )
			{
			  typeDelta += (matchedConstants.getPreThoroughfareType() - 
			  			blankConstants.getPreThoroughfareType());
			}
		}
		else
		{
			score += blankConstants.getPreThoroughfareType()
					* candidate.getPreThoroughfareTypeScore();
		}

		if (fieldExists(scoringAddress.getPostThoroughfareType()) || fieldExists(candidate.getPostThoroughfareType()))
		{
			score += matchedConstants.getPostThoroughfareType()
					* candidate.getPostThoroughfareTypeScore();
			// Same denominator correction as for the pre-type, applied to a post-type present only
			// on the candidate.
			if( !fieldExists( scoringAddress.getPostThoroughfareType() ) )
			{
			  typeDelta += (matchedConstants.getPostThoroughfareType() - 
			  			blankConstants.getPostThoroughfareType());
			}
		}
		else
		{
			score += blankConstants.getPostThoroughfareType()
					* candidate.getPostThoroughfareTypeScore();
		}

		// In the adjusted case both directions count at matched weight, which fits with the
		// adjusted maximum.
		if (fieldExists(scoringAddress.getPreDirectional()) || fieldExists(candidate.getPreDirectional()) || (adjustDirScoreAndMax))
		{
			score += matchedConstants.getPreDirectional()
					* candidate.getPreDirectionalScore();
		}
		else
		{
			score += blankConstants.getPreDirectional()
					* candidate.getPreDirectionalScore();
		}

		if (fieldExists(scoringAddress.getPostDirectional()) || fieldExists(candidate.getPostDirectional()) || (adjustDirScoreAndMax))
		{
			score += matchedConstants.getPostDirectional()
					* candidate.getPostDirectionalScore();
		}
		else
		{
			score += blankConstants.getPostDirectional()
					* candidate.getPostDirectionalScore();
		}

		// A place-name match with an empty input main address gets a full address score, whatever
		// its field scores are.
		if (((CAN_InternalCandidateAddress) candidate).isPlaceNameMatch() && StringUtils.isEmpty(scoringAddress.getMainAddress()))
		{
			candidate.setCombinedAddressScore(1.0);
		}
		else if (adjustDirScoreAndMax)
		{
			// For example, a weighted sum of 90 with an adjusted maximum of 100 and a typeDelta of
			// 0 gives 0.9. The saved direction scores are then put back.
			candidate.setCombinedAddressScore(Math.min(score / (adjustedDirMax + typeDelta), 1.0));
			candidate.setPostDirectionalScore(savedPostDirScore);
			candidate.setPreDirectionalScore(savedPreDirScore);
		}
		else
		{
			candidate.setCombinedAddressScore(Math.min(score
					/ (m_coreHandler.getMaximumAddressScore() + typeDelta), 1.0));
		}

		// The weights for the last-line fields depend only on whether the input has the field, not
		// on the candidate.
		score = 0.0;
		if (fieldExists(scoringAddress.getPostCode1()))
		{
			score += matchedConstants.getPostalCode1()
					* candidate.getPostCode1Score();
		} else
		{
			score += blankConstants.getPostalCode1()
					* candidate.getPostCode1Score();
		}

		if (fieldExists(scoringAddress.getAreaName1()))
		{
			score += matchedConstants.getAreaName1()
					* candidate.getAreaName1Score();
		}
		else
		{
			score += blankConstants.getAreaName1()
					* candidate.getAreaName1Score();
		}

		if (fieldExists(scoringAddress.getAreaName3()))
		{
			score += matchedConstants.getAreaName3()
					* candidate.getAreaName3Score();
		}
		else
		{
			score += blankConstants.getAreaName3()
					* candidate.getAreaName3Score();
		}

		// Ratio of the weighted last-line sum to the maximum stored by
		// computeMaximumAdditionalFieldScore.
		candidate.setCombinedAdditionalFieldScore(score / m_coreHandler.getMaximumAdditionalFieldScore());

		// Runs after both combined scores are set and uses only the matched constants.
		candidate.buildInputMatchScore(scoringAddress, matchedConstants);
	} // scoreCandidate

	/**
	 * The core handler computes its own values first. The stored address maximum is then replaced
	 * by the sum built here over six fields, each using its matched weight when the input has the
	 * field and its blank weight otherwise.
	 */
	public void computeMaximumAddressScore( Address parsedAddress, 
		InternalMatcherConstants constants )
	{
		double maximumAddressScore = 0.0;

		FieldScores matchedConstants = constants.getMatched();
		FieldScores blankConstants = constants.getBlank();

		m_coreHandler.computeMaximumAddressScore( parsedAddress, constants );
		if( fieldExists( parsedAddress.getAddressNumber() ) )
		{
			maximumAddressScore += matchedConstants.getAddressNumber();
		}
		else
		{
			maximumAddressScore += blankConstants.getAddressNumber();
		}

		if( fieldExists( parsedAddress.getPreThoroughfareType() ) )
		{
			maximumAddressScore += matchedConstants.getPreThoroughfareType();
		}
		else
		{
			maximumAddressScore += blankConstants.getPreThoroughfareType();
		}

		if( fieldExists( parsedAddress.getMainAddress() ) )
		{
			maximumAddressScore += matchedConstants.getMainAddress();
		}
		else
		{
			maximumAddressScore += blankConstants.getMainAddress();
		}

		if( fieldExists( parsedAddress.getPostThoroughfareType() ) )
		{
			maximumAddressScore += matchedConstants.getPostThoroughfareType();
		}
		else
		{
			maximumAddressScore += blankConstants.getPostThoroughfareType();
		}

		if( fieldExists( parsedAddress.getPreDirectional() ) )
		{
			maximumAddressScore += matchedConstants.getPreDirectional();
		}
		else
		{
			maximumAddressScore += blankConstants.getPreDirectional();
		}

		if( fieldExists( parsedAddress.getPostDirectional() ) )
		{
			maximumAddressScore += matchedConstants.getPostDirectional();
		}
		else
		{
			maximumAddressScore += blankConstants.getPostDirectional();
		}

		// For example, an input with a number, a main address and a post-type only stores
		// matched(number) + blank(pre-type) + matched(main) + matched(post-type) +
		// blank(pre-direction) + blank(post-direction).
		m_coreHandler.setMaximumAddressScore( maximumAddressScore );
	} // computeMaximumAddressScore

	// not part of the interface: only the matching needs it.
	// Directions always count as matched here.
	protected double computeAdustedMaximumAddressScore( Address parsedAddress, 
		InternalMatcherConstants constants )
	{
		// Builds the same sum as computeMaximumAddressScore for the first four fields, then
		// returns it without storing it. scoreCandidate uses the result as its denominator in the
		// adjusted direction case.
		double maximumAddressScore = 0.0;
	
		FieldScores matchedConstants = constants.getMatched();
		FieldScores blankConstants = constants.getBlank();
	
		// Runs the core computation exactly as computeMaximumAddressScore does.
		m_coreHandler.computeMaximumAddressScore( parsedAddress, constants );
		if( fieldExists( parsedAddress.getAddressNumber() ) )
		{
			maximumAddressScore += matchedConstants.getAddressNumber();
		}
		else
		{
			maximumAddressScore += blankConstants.getAddressNumber();
		}

		if( fieldExists( parsedAddress.getPreThoroughfareType() ) )
		{
			maximumAddressScore += matchedConstants.getPreThoroughfareType();
		}
		else
		{
			maximumAddressScore += blankConstants.getPreThoroughfareType();
		}

		if( fieldExists( parsedAddress.getMainAddress() ) )
		{
			maximumAddressScore += matchedConstants.getMainAddress();
		}
		else
		{
			maximumAddressScore += blankConstants.getMainAddress();
		}

		if( fieldExists( parsedAddress.getPostThoroughfareType() ) )
		{
			maximumAddressScore += matchedConstants.getPostThoroughfareType();
		}
		else
		{
			maximumAddressScore += blankConstants.getPostThoroughfareType();
		}

		// Both directions are added at matched weight whether or not the input has them.
		maximumAddressScore += matchedConstants.getPreDirectional();
		maximumAddressScore += matchedConstants.getPostDirectional();
		
		return maximumAddressScore;
	} // computeAdustedMaximumAddressScore

	/*
	 ********************************************************************************
	 * Check if the candidate is for GD or RR
	 ********************************************************************************
	 */
	private boolean isGDRRAddress( InternalCandidateAddress candidate )
	{
		// True when the main address is exactly "GENERAL DELIVERY" or the pre-type is exactly
		// "RR". The comparison is case-sensitive, and null fields give false.
		String addr = candidate.getMainAddress();
		if( addr != null )
		{
			if( addr.equals( "GENERAL DELIVERY" ) )
			{
				return( true );
			}
		}
		
		addr = candidate.getPreThoroughfareType();
		if( addr != null )
		{
			if( addr.equals( "RR" ) )
			{
				return( true );
			}
		}
		
		return false;			
	} // end isGDRRAddress
	
		/**
		 * True only when the pre-type is exactly "SS". Calling equals on the literal keeps a null
		 * pre-type from throwing.
		 */
		private boolean isSSAddress( InternalCandidateAddress candidate )
	{
		String preType = candidate.getPreThoroughfareType();
		if( "SS".equals(preType) )
		{
			return( true );
		}
		
		return false;			
	} // end isSSAddress	

	/**
	 * Runs tests in a fixed order. The first test that fails sets the flag false and returns, and
	 * a few tests set it true and return early. A candidate that passes every test is flagged true
	 * at the end. It relies on the scores from scoreCandidate, and it casts the preferences,
	 * candidate and scoring address to their CAN_ types.
	 */
	public void decideCloseMatch( IMatchPreferences preferences, 
		InternalCandidateAddress candidate, InternalMatcherConstants constants, ScoringAddress scoringAddress )
		throws MatcherException
	{
		CAN_InternalMatchPreferences prefs = (CAN_InternalMatchPreferences)preferences;
		boolean bSERPMode =  prefs.isSERPMode();
		// GD, RR and SS candidates skip the range and unit checks below and later get a pre-type
		// comparison of their own.
		boolean isGDorRR = isGDRRAddress( candidate );
		boolean isSS = isSSAddress( candidate );

		// start false matching check for special case where we've got only PC2/geog
		String pc1 = scoringAddress.getPostCode1();
		String pc2 = scoringAddress.getPostCode2();
		String candPC1 = candidate.getPostCode1();
		String candPC2 = candidate.getPostCode2();
		// A postal code counts as full only when both of its parts are non-empty.
		boolean inHasFullPC = ((StringUtils.isEmpty(pc1) == false) && (StringUtils.isEmpty(pc2) == false));
		boolean candHasFullPC = ((StringUtils.isEmpty(candPC1) == false) && (StringUtils.isEmpty(candPC2) == false));
		//handling case where geog part is only street name and type.
		if ((candidate.getMainAddressScore() == 1.0) && (candidate.getPostCode2Score() == 1.0) && 
			(scoringAddress.getAdditionalFields().get("NOT_ONLY_STREET_IN_PC_CASE") == null))
		{
			if (((candidate.getPostThoroughfareType() != null) && (candidate.getPostThoroughfareTypeScore() == 1.0)) ||
				((candidate.getPreThoroughfareType() != null) && (candidate.getPreThoroughfareTypeScore() == 1.0)))
			{
				scoringAddress.getAdditionalFields().put("NOT_ONLY_STREET_IN_PC_CASE", "true");
			}
		}
		// With this marker present and a full input code, a candidate is rejected when it has no
		// first postal part, or when it has a full code and either part scores below 1.0. A
		// candidate with a first part but no second part passes.
		if( scoringAddress.getAdditionalFields().get( "LVR_RECTYPE_FOR_DUMMY" ) != null )
		{
			if (inHasFullPC && 
				((!candHasFullPC && (candPC1 == null)) ||
				 (candHasFullPC && ((candidate.getPostCode1Score() != 1.0) || (candidate.getPostCode2Score() != 1.0)))))
			{
				candidate.setCloseMatchFlag(false);
				return;
			}
		}
		// end false matching check

		boolean cityOnlyInLastLine = (StringUtils.isEmpty(scoringAddress.getAreaName3()) == false &&
			StringUtils.isEmpty(scoringAddress.getAreaName1()) && StringUtils.isEmpty(scoringAddress.getPostCode1()));
		if (bSERPMode && cityOnlyInLastLine && (candidate.getAreaName3Score() < constants.getCloseMatchCutOff()))
		{
			candidate.setCloseMatchFlag(false);
			return;
		}
		
		boolean poBoxLVRSpecialCase = false;
		if (bSERPMode && !((isGDorRR) || isSS))	
		{
			String stationInfoIn = ((CAN_ScoringAddress)scoringAddress).getStationInformation();
			boolean stationInfoEqual = ((stationInfoIn != null) &&
				(stationInfoIn.equals(((CAN_InternalCandidateAddress) candidate).getCAN_StreetCandidateAddress().getDeliveryInstallationInfo())));
			// The special case needs equal second postal parts, a PO box input, either no input
			// number or the TRY_POB_NUM_CORRECTION marker, input station information equal to the
			// candidate's delivery installation info, and an exact first-part score.
			poBoxLVRSpecialCase = (pc2 != null) && (candPC2 != null) && (pc2.equals(candPC2)) &&
				(((CAN_ScoringAddress)scoringAddress).isPOBox()) &&
				((StringUtils.isEmpty(scoringAddress.getAddressNumber())) ||
					(scoringAddress.getAdditionalFields().get("TRY_POB_NUM_CORRECTION") != null)
				) &&
				(stationInfoEqual) &&
				(Double.compare(1.0, candidate.getPostCode1Score()) == 0);
			CAN_Range range = null;
			// Without a parsed number the candidate is rejected, unless the special case holds.
			if( scoringAddress.getParsedAddressNumber() == null  && (poBoxLVRSpecialCase == false) )
			{
				candidate.setCloseMatchFlag(false);
				return;
			}
			else
			{
				// A negative range number leaves range null, and a null range is rejected below.
				int rangeNum = candidate.getMatchedRangeNumber();
				if( rangeNum >= 0 )
				{
					int side = candidate.getSegmentSide();
					CAN_Segment CanSegment = ( CAN_Segment )candidate.getSegment();
					range = ( CAN_Range )CanSegment.getRangeAt( rangeNum, side );
				}
				if( range != null )
				{
					// An LVR-record range is accepted immediately, unless the special case holds.
					if( range.isLVRRecord() && (poBoxLVRSpecialCase == false) )
					{
						candidate.setCloseMatchFlag( true );
						return;
					}
					else
					{
						if (isLowerAddressScore(candidate, scoringAddress))
						{
							candidate.setCloseMatchFlag(false);
							return;
						}
						
						// Requires a city score above 0.98 or exact scores on both postal parts.
						if (!((candidate.getAreaName3Score() > 0.98) || 
							((candidate.getPostCode1Score() == 1.0) && (candidate.getPostCode2Score() == 1.0))))
						{
							candidate.setCloseMatchFlag(false);
							return;
						}
						
						// When the input has a unit value, every branch below sets the flag and
						// returns, so the later checks never run for it.
						if( StringUtils.isNotEmpty(scoringAddress.getUnitValue()) == true )
						{
							int ru = range.getMatchingRangeUnit();
							// A negative value takes the path where no range unit was matched.
							if (ru < 0)
							{
								boolean multiUnits = ("true".equals(candidate.getAdditionalFieldForKey("DASHED_UNITVAL_SPECIAL_CASE")));
								// The dashed case needs the candidate marker set to "true", the
								// input unit type "#" and a non-empty input unit value.
								boolean dashedUVSpecialCase = (multiUnits && ("#".equals(scoringAddress.getUnitType())) && 
										(StringUtils.isNotEmpty(scoringAddress.getUnitValue())));
								// When the range has units and the input unit value has no
								// letters, the candidate is accepted only if the first unit has
								// empty low and high values and a non-empty type.
								if (!dashedUVSpecialCase &&
									range.getRangeUnits() != null && !range.getRangeUnits().isEmpty() && 
									(AddressUtils.containsAlpha(scoringAddress.getUnitValue()) == false))
								{
									if ((range.getRangeUnits() != null) && 
										(((CAN_RangeUnit)range.getRangeUnits().get(0)).getLowUnit().length() == 0) &&
										(((CAN_RangeUnit)range.getRangeUnits().get(0)).getHighUnit().length() == 0) &&
										(((CAN_RangeUnit)range.getRangeUnits().get(0)).getUnitType().length() != 0))
									{
										candidate.setCloseMatchFlag(true);
									}
									else
									{
										candidate.setCloseMatchFlag(false);
									}
								}
								else
								{
									String scorePostDir = scoringAddress.getPostDirectional();
									String candPostDir = candidate.getPostDirectional();
									// Otherwise the candidate is rejected only when the input has
									// a post-direction, either postal part differs from the
									// candidate's, and the candidate's post-direction is missing
									// or different.
									if ((scorePostDir != null) &&
										(((pc1 != null) && !pc1.equals(candPC1)) || ((pc2 != null) && !pc2.equals(candPC2))) &&
										((candPostDir == null) || ((candPostDir != null) && !scorePostDir.equals(candPostDir))))
									{
										candidate.setCloseMatchFlag(false);
									}
									else
									{
										candidate.setCloseMatchFlag(true);
									}
								}
							}
							else
							{
								candidate.setCloseMatchFlag( true );
							}
							
							return;
						}
					}
				}
				else
				{
					candidate.setCloseMatchFlag( false );
					return;
				}
			}

			// check if unit is missing in case candidate is for range not for unit
			if( StringUtils.isEmpty( scoringAddress.getUnitType() ) )
			{
				// check if range has unitinformation to check if unit in search is faulty
				List<CAN_RangeUnit> units = range.getRangeUnits();
				// range is non-null here, because a null range has already returned. Only the
				// first unit's data is read, and each value is null when the list is empty.
				String unitType =
					( units != null && units.isEmpty() == false ) ? units.get(0).getUnitType() : null;
				String unitHigh =
					( units != null && units.isEmpty() == false ) ? units.get(0).getHighUnit() : null;
				String unitLow =
					( units != null && units.isEmpty() == false ) ? units.get(0).getLowUnit() : null;

				// A bound counts as alphanumeric when it is non-empty and contains a letter.
				boolean isalpaNumLow = ( ! StringUtils.isEmpty( unitLow ) && 
										(AddressUtils.containsAlpha( unitLow ) == true) );
				boolean isalpaNumHigh = ( ! StringUtils.isEmpty( unitHigh ) && 
										(AddressUtils.containsAlpha( unitHigh ) == true) );
				                        
				String inLDU = scoringAddress.getPostCode2();
				String inFSA = scoringAddress.getPostCode1();
				String candFSA = candidate.getPostCode1();
				// The postal check applies only when both input parts are present, and it passes
				// when the candidate's first part equals the input's.
				boolean considerPC = (inFSA != null) && (inLDU != null);
				boolean pcOkay = (considerPC && (candFSA != null) && (candFSA.equals( inFSA )));

				boolean unitTypeOnly = ! StringUtils.isEmpty( unitType ) && StringUtils.isEmpty( unitLow );
				
				// True when the first unit has some data, the range holds exactly one unit, and
				// that unit has no place name.
				boolean singleUnitNoFirm = ((unitType != null) || (unitHigh != null) || (unitLow != null)) &&
				                           ( units.size() == 1 ) && ( units.get(0).getPlaceName() == null);

				// For example, with no input unit type or postal parts and a single range unit
				// with low "1", high "10", type "APT" and no place name, singleUnitNoFirm holds,
				// so the candidate is rejected.
				if( units != null &&
					units.isEmpty() == false &&
				    (
						(singleUnitNoFirm == true) ||
						! (
							isalpaNumLow || isalpaNumHigh || unitTypeOnly
						)
					)
					&&
					(!considerPC ||  // PC not considered
					 (considerPC && pcOkay))
				  )
				  {
					candidate.setCloseMatchFlag( false );
					return;
				  }	
			} // end detection of potential faulty unit info
		} // end if (bSERPMode && !(isGDorRR || isSS))	

		// When the preference is set, a candidate without a second postal part can never be a
		// close match.
		if( ((CAN_InternalMatchPreferences)preferences).isMustHaveLDU() )
		{
		  if( candidate.getPostCode2() == null )
		  {
			candidate.setCloseMatchFlag( false );
			return;
		  }
		}
		
		// For a point-house candidate that is not a PO box, an input without a number cannot match
		// a candidate with one, unless a place lookup is in progress.
		if(((CAN_InternalCandidateAddress)candidate).isPOBox() == false  && candidate.isPointHouseCandidate(null))
		{				
				if(  StringUtils.isEmpty(scoringAddress.getAddressNumber())   
					  && !StringUtils.isEmpty(candidate.getAddressNumber())
						&& (!((CAN_InternalMatchPreferences)preferences).isLookUpPlace())
				  )
					 {
								candidate.setCloseMatchFlag( false );
								return;
				 }
		}
		
		//If >= 2 fields of pre/post-type and direction is not matching that means address is as way different as less matching.
		boolean bPreDirMatched = ( StringUtils.isEmpty(scoringAddress.getPreDirectional()) || 
								  (candidate.getPreDirectionalScore() >= 0.99) );
		boolean bPreTypeMatched = ( StringUtils.isEmpty(scoringAddress.getPreThoroughfareType()) ||
								   (candidate.getPreThoroughfareTypeScore() >= 0.99) );
		boolean bPostTypeMatched =  ( StringUtils.isEmpty(scoringAddress.getPostThoroughfareType()) ||
								     (candidate.getPostThoroughfareTypeScore() >=0.99) );
		boolean bPostDirMatched = ( StringUtils.isEmpty( scoringAddress.getPostDirectional() )||
								   (candidate.getPostDirectionalScore() >= 0.99) );
		
		int totalMisMatches = 0;
		if( bPreDirMatched == false )
		{
			++totalMisMatches;
		}
		if( bPreTypeMatched == false )
		{
			++totalMisMatches;
		}
		if( bPostTypeMatched == false )
		{
			++totalMisMatches;
		}
		if( bPostDirMatched == false )
		{
			++totalMisMatches;
		}

		if( totalMisMatches >= 2 )
		{	
			candidate.setCloseMatchFlag( false );
			return;	
		}

		// Only an exact pre-direction score passes when this preference is set.
		if( ((CAN_InternalMatchPreferences)preferences).getRequirePreDirectionalToMatch() == true )
		{
		  if( candidate.getPreDirectionalScore() != 1.0 )
		  {
			candidate.setCloseMatchFlag( false );
			return;
		  }
		}

		if( preferences.getExactMatchPostalCode1() == true )
		{
			if( candidate.getPostCode1Score() != 1.0 )
			{
				candidate.setCloseMatchFlag( false );
				return;
			}
		}

		if( preferences.getExactMatchStreetNameFields() == true )
		{
			if( ( candidate.getMainAddressScore() != 1.0 ) ||
				( candidate.getPreThoroughfareTypeScore() != 1.0 ) ||
				( candidate.getPostThoroughfareTypeScore() != 1.0 ) )
			{
				candidate.setCloseMatchFlag( false );
				return;
			}
		}

		// An exact number is required when the preference asks for it or the candidate is a PO
		// box. The PO box special case and GD or RR candidates are exempt.
		if( (poBoxLVRSpecialCase == false) &&
			( ( preferences.getExactMatchAddressNumber() == true ) || ((CAN_InternalCandidateAddress)candidate).isPOBox() == true ) )
		{
			if(candidate.getAddressNumberScore() != 1.0 && !isGDorRR)
			{
			 candidate.setCloseMatchFlag( false );
			   return;
			}
		}

		// check pretype match of GD, RR and SS candidates
		if( isGDorRR || isSS )
		{
			String saPreType = scoringAddress.getPreThoroughfareType();
			String canPreType = candidate.getPreThoroughfareType();
			
			// Runs only when both pre-types are present and differ. "RTE" against "RR" is
			// accepted; any other difference is rejected. Both outcomes return, skipping every
			// later test.
			if ((saPreType != null) &&
				(canPreType != null) &&
				!saPreType.equals(canPreType))
			{
				if ((saPreType.equals("RTE")) && (canPreType.equals("RR")))
				{
					// special check to get non-ranged rural route candidate
					// it checks for only location information.
					candidate.setCloseMatchFlag(true);
				}
				else
				{
					candidate.setCloseMatchFlag( false );
				}
				return;
			}
		}

		if( preferences.getExactMatchAreaName1() == true )
		{
			if( candidate.getAreaName1Score() != 1.0 )
			{
				candidate.setCloseMatchFlag( false );
				return;
			}
		}

		if( preferences.getExactMatchAreaName3() == true )
		{
			if( candidate.getAreaName3Score() != 1.0 )
			{
				candidate.setCloseMatchFlag( false );
				return;
			}
		}

		CAN_InternalCandidateAddress canCandidate = ( CAN_InternalCandidateAddress )candidate;

		// Candidates are rejected when the input has a main address and the combined address score
		// is below the close-match cut-off.
		if( StringUtils.isEmpty( scoringAddress.getMainAddress() ) == false && 
			candidate.getCombinedAddressScore() < constants.getCloseMatchCutOff())
		{
			candidate.setCloseMatchFlag( false );
			return;
		}

		// With an empty input main address, only a place-name match can pass.
		if( StringUtils.isEmpty( scoringAddress.getMainAddress() ) &&
			canCandidate.isPlaceNameMatch() == false )
		{
			candidate.setCloseMatchFlag( false );
			return;
		}

		// ensure that if we've got route & service and they do not match
		// then any hard matches for them will not be set
		if( candidate.getPreThoroughfareTypeScore() != 1.0 )
		{
			// The set holds no null, so a missing pre-type counts as not in the set.
			boolean bCandidateRouteService = m_routeServiceTypes.contains( candidate.getPreThoroughfareType() );
			boolean bInputRouteService = m_routeServiceTypes.contains( scoringAddress.getPreThoroughfareType() );
			if( bCandidateRouteService != bInputRouteService )
			{
				candidate.setCloseMatchFlag( false );
				return;
			}
		}
		
		// After a retry that dropped a start or end word, the main address must score exactly 1.0
		// and every input street type must score exactly 1.0.
		if ( ((CAN_ScoringAddress) scoringAddress).isRemovedStartEndWordforRetry())
		{
			if(candidate.getMainAddressScore() != 1.0 
			||(candidate.getMainAddressScore() == 1.0
			&&((scoringAddress.getPostThoroughfareType() != null && candidate.getPostThoroughfareTypeScore() != 1.0)
			|| (scoringAddress.getPreThoroughfareType() != null && candidate.getPreThoroughfareTypeScore() != 1.0))))
			{
				candidate.setCloseMatchFlag( false );
				return;				
			}
		}
				
		// main address score is less than one but we've got pre-or-post-type present and not matched
		if( candidate.getMainAddressScore() != 1.0 && 
			((scoringAddress.getPostThoroughfareType() != null && candidate.getPostThoroughfareTypeScore() < .99) ||
 		     (scoringAddress.getPreThoroughfareType() != null && candidate.getPreThoroughfareTypeScore() < .99)) )
		{
			// A strict first pass rejects outright. Otherwise the main-address minimum is 0.90, or
			// 0.85 with a matching postal code and a very good last line.
			if( ((CAN_InternalMatchPreferences)preferences).isStrictFirstPass() )
			{
				candidate.setCloseMatchFlag( false );
				return;
			}
			else
			{
				boolean bHasMatchingLDUAndVeryGoodLastLine = hasMatchingLDUAndVeryGoodLastLine( scoringAddress, candidate );
				if( !bHasMatchingLDUAndVeryGoodLastLine && candidate.getMainAddressScore() < UNMATCHED_TYPE_MAIN_ADDRESS_THRESHOLD )
				{
					candidate.setCloseMatchFlag( false );
					return;
				}
				if( bHasMatchingLDUAndVeryGoodLastLine && candidate.getMainAddressScore() < UNMATCHED_TYPE_MAIN_ADDRESS_LOW_THRESHOLD )
				{
					candidate.setCloseMatchFlag( false );
					return;
				}
			}
		}

		// When this is set, the rural last-line test further down is skipped.
		boolean okForRuralFSABadLDU = false;
		// check lastline scores: if rural FSA, demand really good areaname 3 score; if not, check ldu
		if( scoringAddress.getPostCode1() != null )
		{
			// Applies only when the first postal part is inexact or the second part scores below
			// 0.9.
			if( candidate.getPostCode1Score() != 1.0 ||
				candidate.getPostCode2Score() < 0.9 )
			{
				// Exact scores on the first postal part, number, city and main address, plus a
				// non-numeric main address and matched street types, let the candidate survive a
				// bad second part. StringUtils.isNumeric returns false for null.
				okForRuralFSABadLDU =  candidate.getPostCode1Score() == 1.0 &&
					candidate.getAddressNumberScore() == 1.0 &&
					candidate.getAreaName3Score() == 1.0 &&
					candidate.getMainAddressScore() == 1.0 &&
					( StringUtils.isNumeric( candidate.getMainAddress() ) == false ) &&
					// input street types must match
					streetTypeMatched( canCandidate, scoringAddress );

				// check for areaname1 matching instead of pc					
				if( okForRuralFSABadLDU == false &&
					scoringAddress.getAreaName1() != null
					&& scoringAddress.getAreaName3() != null )
				{
					StringWithTokens ttoks = new StringWithTokens( scoringAddress.getAreaName3() );
					// Holds when the input city has more than one token, the city score came from
					// an alternate name, and the candidate city starts with the input city.
					boolean an3OkForAlt = ttoks.size() > 1 && canCandidate.isAreaName3ScoreBasedOnAlternate() &&
						candidate.getAreaName3().startsWith(scoringAddress.getAreaName3());

					// Since && binds tighter than ||, this rejects when area name 1 is inexact, or
					// the city is below 0.60, or (either first part is rural and (the score is
					// alternate-based without an3OkForAlt, or the city is below 0.90)).
					if(  candidate.getAreaName1Score() != 1.0 ||
						 candidate.getAreaName3Score()  < 0.60 ||
						 ( isRuralFSA( scoringAddress.getPostCode1() ) ||
						   isRuralFSA( candidate.getPostCode1() ) ) &&
						     ((an3OkForAlt  == false && ( canCandidate.isAreaName3ScoreBasedOnAlternate() == true  )) ||
							                               candidate.getAreaName3Score() < 0.90))
					   {
						candidate.setCloseMatchFlag( false );
						return;
					  }
				} 
				else if( candidate.getPostCode1Score() != 1.0 )
				{
					candidate.setCloseMatchFlag( false );
					return;
				}
			}
		}
		else
		{
			// Without an input first postal part, the candidate is rejected when the input's area
			// name 1 is present but inexact, or when the city is below 0.60.
			if( (StringUtils.isEmpty( scoringAddress.getAreaName1() ) == false && 
				candidate.getAreaName1Score() != 1.0) || candidate.getAreaName3Score() < 0.60
			  )
			{
				candidate.setCloseMatchFlag( false );
				return;
			}
			else
			if( isRuralFSA( candidate.getPostCode1() ) )
			{
				// For a rural candidate, an alternate-based or weak city score also demands an
				// exact address number.
				if( ( canCandidate.isAreaName3ScoreBasedOnAlternate() == true  ) ||
					  candidate.getAreaName3Score() < 0.90 )
				{
					if( candidate.getAddressNumberScore() < 1.0  )
					{
						candidate.setCloseMatchFlag( false );
						return;
					}
				}
			}
		}

		if( candidate.getPostDirectional() != null )
		{
			// A candidate post-direction that scored zero survives only when both postal parts are
			// exact.
			if( candidate.getPostDirectionalScore() == 0.0 )
			{
				if( candidate.getPostCode1Score() != 1.0 ||
					candidate.getPostCode2Score() != 1.0 )
				{
					candidate.setCloseMatchFlag( false );
					return;
				}
			}
		}

		if( candidate.getPreDirectional() != null )
		{
			// The same rule applied to a pre-direction that scored zero.
			if( candidate.getPreDirectionalScore() == 0.0 )
			{
				if( candidate.getPostCode1Score() != 1.0 ||
					candidate.getPostCode2Score() != 1.0 )
				{
					candidate.setCloseMatchFlag( false );
					return;
				}
			}
		}

		// The comparison is case-insensitive. An input post-type of "PK" demands an exact
		// post-type score.
		if( scoringAddress.getPostThoroughfareType() != null &&
			scoringAddress.getPostThoroughfareType().equalsIgnoreCase( "PK" ) )
		{
			if( candidate.getPostThoroughfareTypeScore() != 1.0 )
			{
				candidate.setCloseMatchFlag( false );
				return;
			}
		}

	  Address searchParsedAddress =  (( CAN_InternalMatchPreferences )preferences).getSearchParsedAddress();
	  // Uses the parsed search address from the preferences. It rejects rural cases with both area
	  // names present, a city below 0.75 and an inexact postal part, unless the rural exemption
	  // was set.
	  if( (okForRuralFSABadLDU == false) &&
		    searchParsedAddress != null  && 
			( isRuralFSA( searchParsedAddress.getPostCode1() ) ||
			isRuralFSA( candidate.getPostCode1() ) ) &&
			searchParsedAddress.getAreaName1() != null &&
			searchParsedAddress.getAreaName3() != null &&
			candidate.getAreaName3Score() < 0.75 &&
			( candidate.getPostCode1Score() != 1.0 ||
			  candidate.getPostCode2Score() != 1.0 )
		  )
	  {
				candidate.setCloseMatchFlag(false);
				return;
	  }
		  
	  // An input whose last line holds only a city needs a city score above 0.70.
	  if(StringUtils.isEmpty(scoringAddress.getAreaName1()) &&
	  	 StringUtils.isEmpty(scoringAddress.getAreaName2()) &&
	  	   StringUtils.isEmpty(scoringAddress.getAreaName4()) &&
	  	     StringUtils.isEmpty(scoringAddress.getPostCode1())&&
                     !StringUtils.isEmpty(scoringAddress.getAreaName3()) &&
		         candidate.getAreaName3Score() <= 0.70 )
	  {
			            candidate.setCloseMatchFlag(false);
						return;
		}
	  
	 if( makePOBFalse( preferences , scoringAddress, candidate ) )
	  {
		 	candidate.setCloseMatchFlag(false);
		    return;
	  }
	  
	  String InPostType = scoringAddress.getPostThoroughfareType();
      String candMain = canCandidate.getMainAddress();
	  // For a QC input with post-type "SQ", the candidate main address must end with "SQ" or
	  // "SQUARE". Otherwise the DOFRENCHVER marker is set on the scoring address before rejecting.
	  if(((CAN_ScoringAddress)scoringAddress).isQC() && StringUtils.isEmpty(InPostType) == false && "SQ".equals(InPostType) && candMain != null)
	  {
			boolean hasA = candMain.endsWith("SQ");
				boolean hasB = candMain.endsWith("SQUARE");
				boolean hasSQ =   hasA ||  hasB ;
		 if(hasSQ == false)	
	     {
					scoringAddress.getAdditionalFields().put(DOFRENCHVER,"true");
					candidate.setCloseMatchFlag(false);
					return;
		 }
        }

		if (bSERPMode)
		{
			if (canCandidate.getCAN_StreetCandidateAddress() != null && canCandidate.getCAN_StreetCandidateAddress().getPrimaryName() != null)
			{
				if (scoringAddress.getMainAddress() != null)
				{
					String primName = canCandidate.getCAN_StreetCandidateAddress().getPrimaryName();
					String main = scoringAddress.getMainAddress();
					String mainFrmCand = candidate.getMainAddress();
					// Rejects when the input main address and the street's primary name both
					// contain a hyphen but the candidate main address does not.
					if (!mainFrmCand.contains("-") && primName.contains("-") && main.contains("-"))
					{
						candidate.setCloseMatchFlag(false);
						return;
					}
				}
			}
			// The special case is recorded on both the candidate and the scoring address.
			if (poBoxLVRSpecialCase)
			{
				candidate.getAdditionalFields().put("POBOX_LVR_SPECIAL_CASE", "true");
				scoringAddress.getAdditionalFields().put("POBOX_LVR_SPECIAL_CASE", "true");
			}
		}

		if (bSERPMode)
		{
			// In SERP mode a candidate without a matching range is rejected.
			if (!candidate.hasMatchingRange())
			{
					candidate.setCloseMatchFlag( false );
					return;
			}
		}
		
		if (candidate.isPointLevelCandidate())
		{
			// A point-level candidate without a matching range is rejected when falling back to
			// the street centroid is allowed.
			if ( ( ! 	candidate.hasMatchingRange() ) && preferences.isFallbackToStreetCentroid()  )
			{
					candidate.setCloseMatchFlag( false );
					return;
			}
				
		}
		
				// Reached only when no earlier test returned.
				candidate.setCloseMatchFlag( true );		  

	} // decideCloseMatch

	/**
	 * Returns false unless a PO box match is in progress. A full input code without a city rejects
	 * a present candidate second part scoring below 1.0. A first part and city without a second
	 * part rejects a city below 0.99. A full code with a city rejects only when the second part
	 * and the city are both bad. NO_GEOSACS disables the city tests.
	 */
	private boolean makePOBFalse( IMatchPreferences prefs , ScoringAddress scoringAddress, InternalCandidateAddress candidateAddress  )
	{
	    if(! ((CAN_InternalMatchPreferences)prefs).isPoBoxMatchInProgress() )
			return false;
		if(StringUtils.isEmpty(scoringAddress.getPostCode1()) == false && StringUtils.isEmpty(scoringAddress.getPostCode2()) == false && StringUtils.isEmpty(scoringAddress.getAreaName3()))
		{
			if(StringUtils.isEmpty(candidateAddress.getPostCode2()) == false && candidateAddress.getPostCode2Score() < 1.0)
				return true;
		}
		
		if(StringUtils.isEmpty(scoringAddress.getPostCode1()) == false && StringUtils.isEmpty(scoringAddress.getPostCode2()) && StringUtils.isEmpty(scoringAddress.getAreaName3()) == false )
		{
			if(candidateAddress.getAreaName3Score() < 0.99 && scoringAddress.getAdditionalFields().get(NO_GEOSACS) == null )
				return true;
		}
		
		
		if(StringUtils.isEmpty(scoringAddress.getPostCode1()) == false && StringUtils.isEmpty(scoringAddress.getPostCode2()) == false && StringUtils.isEmpty(scoringAddress.getAreaName3()) == false )
		{
			boolean LDUbad = false;
			boolean Citybad = false;
			if(StringUtils.isEmpty(candidateAddress.getPostCode2()) == false && candidateAddress.getPostCode2Score() != 1.0 )
				LDUbad = true;
			if(StringUtils.isEmpty(candidateAddress.getAreaName3()) == false && candidateAddress.getAreaName3Score() < 0.99 && scoringAddress.getAdditionalFields().get(NO_GEOSACS) == null)
				Citybad = true;
			if( LDUbad == true && Citybad == true)
				return true;
		}
		
		return false;
		
	}

	private boolean isRuralFSA( String FSA )
	{
		// Checks only the second character. For example, "K0A" is rural while "K1A", "K" and null
		// are not.
		if( FSA != null && FSA.length() > 1 && FSA.charAt( 1 ) == '0' )
		{
			return true;
		}

		return false;
	} // isRuralFSA

	private boolean fieldExists( String val )
	{
		// Delegates to CoreMatcher.fieldExists.
		return CoreMatcher.fieldExists( val );
	}

	public boolean removeSecondCandidate( InternalCandidateAddress best, InternalCandidateAddress other )
	{
		// This method and the five below it pass straight through to the core handler.
		return m_coreHandler.removeSecondCandidate( best, other );
	}

	public double getMaximumAdditionalFieldScore()
	{
		return m_coreHandler.getMaximumAdditionalFieldScore();
	}

	public double getMaximumAddressScore()
	{
		return m_coreHandler.getMaximumAddressScore();
	}

	public void setMaximumAddressScore( double value )
	{
		m_coreHandler.setMaximumAddressScore( value );
	}

	public void setMaximumAdditionalFieldScore( double value )
	{
		m_coreHandler.setMaximumAdditionalFieldScore( value );
	}

	public void computeMaximumAdditionalFieldScore( Address parsedAddress, InternalMatcherConstants constants )
	{
		m_coreHandler.computeMaximumAdditionalFieldScore(parsedAddress, constants);
	}

	public List removeMultipleSegmentsForStreet( List candidates, IConstraints constraints )
	{
		// Returns the given list unchanged and removes nothing.
		return candidates;
	}

	// this test is supposed to be used only when closematching is not strict
	private boolean hasMatchingLDUAndVeryGoodLastLine( ScoringAddress scoringAddress,
		InternalCandidateAddress candidate )
	{
		// True only when both input postal parts are non-empty, both part scores are exactly 1.0,
		// and the combined additional-field score is at least 0.95.
		if( StringUtils.isEmpty( scoringAddress.getPostCode1() ) )
		{
			return false;
		}
		if( StringUtils.isEmpty( scoringAddress.getPostCode2() ) )
		{
			return false;
		}
		if( candidate.getPostCode1Score() != 1.0 )
		{
			return false;
		}
		if( candidate.getPostCode2Score() != 1.0 )
		{
			return false;
		}
		if( candidate.getCombinedAdditionalFieldScore() < 0.95 )
		{
			return false;
		}
		return true;
	}

	private boolean containsNumber( String str )
	{
		// Character.isDigit also accepts non-ASCII digits.
		int sz = str.length();
		for( int i = 0; i < sz; ++i )
		{
			if( Character.isDigit( str.charAt( i ) ) )
			{
				return true;
			}
		}
		return false;
	} // containsNumber

	private boolean isLowerAddressScore( InternalCandidateAddress candidate, ScoringAddress scoringAddr )
	{
		double nameScore = candidate.getMainAddressScore();
		// Scores of exactly 1.0 or 0.99 are never lower. Any other score is lower when the
		// candidate main address contains a digit. In (0.8, 0.98) it is lower only when the input
		// has a unit value and the candidate has none. Everything else counts as lower, so 0.985
		// gives true and 0.9 with no input unit gives false.
		if( (nameScore != 1.0) && (nameScore != 0.99) )
		{
			if( containsNumber( candidate.getMainAddress() ) )		  
			{
				return true;
			}

			if( nameScore < 0.98 && nameScore > 0.8 )
			{
				if( StringUtils.isEmpty( scoringAddr.getUnitValue() ) == false )
				{
					if( StringUtils.isEmpty( candidate.getUnitValue() ) == true )
					{
						return true;
					}
				}
			}
			else
			{
				return true;
			}
		}

		return false;
	} // isLowerAddressScore

	private boolean streetTypeMatched( CAN_InternalCandidateAddress candAddr, ScoringAddress scoringAddress )
	{
		// Unlike the mismatch count in decideCloseMatch, which accepts 0.99, this test needs an
		// exact 1.0 score for any input street type.
		boolean bPreTypeMatched = ( StringUtils.isEmpty(scoringAddress.getPreThoroughfareType()) ||
								   (candAddr.getPreThoroughfareTypeScore() == 1.0) );
		boolean bPostTypeMatched =  ( StringUtils.isEmpty(scoringAddress.getPostThoroughfareType()) ||
								     (candAddr.getPostThoroughfareTypeScore() == 1.0) );
		
        if (bPreTypeMatched && bPostTypeMatched)
        {
          return true;
        }
        else
        {
          return false;
        }
	} // end streetTypeMatched
		
} // class CAN_MatcherHandler
