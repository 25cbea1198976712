/*
 * Scores one geographic candidate's four area names against an input address, ranks pairs of
 * candidates, and converts a candidate into a CandidateAddress. scoreCandidate drives the scoring:
 * it stores the characters to ignore, calls scoreAreaName1 to scoreAreaName4 and scoreCountry in
 * that order, adjusts the level 3 and level 4 scores, and then rescores from the original
 * single-line or post-address text. Along the way, scoreAltAreaNames records which '/'-separated
 * alternate matched each level. Those aliases, the AN3-to-AN4 flag and the accent flag later steer
 * both compare and toCandidateAddress. All name comparisons go through the StringScorer installed
 * by the no-argument constructor.
 */
package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.CHE.dp.binary.CHE_GeoInfoRecord;
import com.zalberio.mapmarker.CHE.parser.CHE_AddressTerm;
import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.StringScorer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

public class CHE_InternalGeographicCandidate extends InternalGeographicCandidate
{

	/**
	 * Numeric code that toCandidateAddress writes into generic field 4, but only when the code is
	 * positive.
	 */
	private int  m_code;
	/**
	 * Set by scoreAreaName3 when AN3 scored 1.0 without an alias although the upper-cased input
	 * and candidate names differ; compare prefers such a candidate once the earlier rules tie.
	 */
	protected boolean m_isAccentedAdavantagetoCandidate;

	/**
	 * Characters the scorer should ignore. scoreCandidate stores this before any scoring, so every
	 * scoring method and scoreAltAreaNames read the same value.
	 */
	private String	m_charsToIgnore;

	// we need to remember which alias matched each area name, so that the matched alias
	// is returned instead of the original value.
	//
	private String	m_matchedAN1Alias = null;
	private String	m_matchedAN2Alias = null;
	protected String	m_matchedAN3Alias = null;
	protected String	m_matchedAN4Alias = null;
	
	/**
	 * True when the input AN3 was matched against the candidate's AN4 instead. toCandidateAddress
	 * then keeps the original AN3, and scoreCandidate skips its vowel fallback.
	 */
	protected boolean	m_matchedAN3ToAN4;
	/**
	 * Set when the candidate AN4 was matched against the unparsed input street; scoreCandidate
	 * then treats AN4 as supplied even though the input had none.
	 */
	protected boolean	m_matchedAN4ToInputStreet;

	public static List<String> TYPE_OR_TOWN_INDICATORS = new ArrayList<>(Arrays.asList(new String[]{"BERG", "BURG",
			"HOF", "RING"}));

	public CHE_InternalGeographicCandidate()
	{
		//
		//	Customize stringscorer to treat accented vowels like their plain forms
		//
		StringBuffer buf = new StringBuffer();

		// The rule string is upper-cased before use, so the scorer's rules are written for the
		// upper-cased strings that most scoring calls compare.
		buf.append("& a ; \u00e4 , ae ");

		buf.append("& e ; \u00eb ");

		buf.append("& o ; \u00f6 , oe ");

		buf.append("& u ; \u00fc , ue ");

		this.setStringScorer(new StringScorer(true, new Locale("ch", "CH"), buf.toString().toUpperCase()));
	}


	/**
	 * True when scoreAltAreaNames accepted an alternate for AN3. The two-part input case in
	 * scoreAreaName3 clears it again, and compare uses it to rank a direct name match above an
	 * alias match.
	 */
	public boolean	matchedAN3Alias()
	{
		return (m_matchedAN3Alias != null);
	}

	public boolean	matchedAN4Alias()
	{
		return (m_matchedAN4Alias != null);
	}

	public boolean	matchedAN3ToAN4()
	{
		return m_matchedAN3ToAN4;
	}

	// flag that reflects whether this candidate is an associated post address or not
	//
	private boolean		m_isAPCandidate;

	/**
	 * Chains to the no-argument constructor so the accent-aware scorer is installed before the
	 * flag is set.
	 */
	public CHE_InternalGeographicCandidate(boolean isAPCandidate)
	{
		this();
		m_isAPCandidate = isAPCandidate;
	}



    public void setCode(int code)
    {
		m_code = code;
    }

    public int getCode()
    {
		return m_code;
    }

	public boolean isAccentedAdvantage()
	{
		return m_isAccentedAdavantagetoCandidate;
	}

	//
	//  Override the baseline method to handle Swiss differences:
	//		a) the matched area name aliases are returned instead of the original values
	//
	//		b) area name 4 is only returned for level 4 matches
	//
	public CandidateAddress toCandidateAddress(Address inputAddress, IConstraints constraints)
	{
		// The base conversion comes first; the steps below replace its area names, generic field
		// 4, AN4 and formatted location.
		CandidateAddress candidate = super.toCandidateAddress(inputAddress, constraints);

	//
	// Use matched aliases, if there are any, instead of the original area names.
	//
		candidate.setAreaName1(getMatchedAlternate(candidate.getAreaName1(), m_matchedAN1Alias));
		candidate.setAreaName2(getMatchedAlternate(candidate.getAreaName2(), m_matchedAN2Alias));
		// When the input AN3 was matched against AN4, AN3 keeps its original value and no AN3
		// alias is applied.
		if ( ! m_matchedAN3ToAN4 )
		{
			candidate.setAreaName3(getMatchedAlternate(candidate.getAreaName3(), m_matchedAN3Alias));
		}
		candidate.setAreaName4(getMatchedAlternate(candidate.getAreaName4(), m_matchedAN4Alias));

	//
	//  Store the numeric code into generic field 4.
	//
		int intCode = this.getCode();

		if(intCode > 0)
		{
			StringBuffer temp = new StringBuffer(8);
			temp.append(intCode);

			if(temp.length() < 8)
			{
				// A single '0' is prefixed when the decimal text is shorter than 8 characters, so
				// code 1234 becomes "01234" and 1234567 becomes "01234567". A code of zero or
				// below leaves generic field 4 as the base conversion set it.
				temp.insert(0, '0');
			}

			candidate.setGenericField4(temp.toString());
		}

	//
	//  Keep AN4 only when the candidate matched at level 4
	//
		String areaName3 = candidate.getAreaName3();
		String areaName4 = candidate.getAreaName4();

		// Precision 11 marks a level 4 match; any other precision, or a null AN4, drops AN4 from
		// the result.
		if ((areaName4 != null ) && (this.getPrecision() == 11))
		{
			candidate.setAreaName3(areaName3);
			candidate.setAreaName4(areaName4);
		}
		else // matched level 3
		{
			candidate.setAreaName3(areaName3);
			candidate.setAreaName4(null);
		}

		// The formatted location is the post code and AN3 joined by one space, with either part
		// omitted when empty. For example, post code 8000 and AN3 NAME give "8000 NAME", and an
		// empty post code gives just "NAME".
		StringBuilder stringBuilder = new StringBuilder();
		String str = candidate.getPostCode1();
		if (!StringUtils.isEmpty(str)) {
			stringBuilder.append(str);
		}

		str = candidate.getAreaName3();
		if (!StringUtils.isEmpty(str)) {
			if (stringBuilder.length() > 0) {
				stringBuilder.append(" ");
			}
			stringBuilder.append(str);
		}

		candidate.setFormattedLocationAddress(stringBuilder.toString().trim());


	return candidate;
	}


    public boolean isAPCandidate()
    {
	return m_isAPCandidate;
    }

    public String toString()
    {
		return "\nCHE_InternalGeographicCandidate:" + super.toString();
    }


	// Scores the input area name against the '/'-separated alternates and, on a match,
	// stores the score and the matched alias for the area level given by type.
	//
	protected void	scoreAltAreaNames(String inpAN, String alts, double high, int type)
	{
		// highScore starts at the caller's score. An alternate is accepted by reaching 1.0, or,
		// when that starting score is under 0.6, by scoring above 0.85. For example, with high 0.5
		// an alternate scoring 0.9 is taken and 0.9 stored, but with high 0.7 the same alternate
		// is passed over.
		double			highScore = high;
		double			score;
		String			inUpper = (inpAN != null) ? inpAN.toUpperCase() : null;
		StringTokenizer	st;
		String			altArea;

		// A null input or no alternates leaves the scores and aliases untouched.
		if ( (inUpper == null) || (alts == null) )
		{
			return;
		}

		st = new StringTokenizer(alts, "/");

		while (st.hasMoreTokens())
		{
			altArea = st.nextToken();
			score = getStringScorer().scoreString(inUpper, altArea.toUpperCase(), m_charsToIgnore);
			// The stored score is the running maximum over the starting score and the alternates
			// seen so far, while the recorded alias is the current token.
			highScore = Math.max(score, highScore);

			if ( (highScore == 1.0) ||
				 ( (high < 0.6) && (score > 0.85) )
			   )
			{
			//
			// an alias that only matches when ignoring accents is not a perfect match
			//
		    boolean doesAccentedStringMatch = CHE_AddressUtils.doesAccentedStringMatched(inUpper, altArea.toUpperCase());

				if (!doesAccentedStringMatch)
				{
					// Caps the score at 0.999 so the compare and the level checks in
					// scoreCandidate, which use >= .999, still accept a perfect-scoring alias but
					// rank it below an exact match.
					highScore = Math.min(highScore, .999);
				}


				// Types 8 to 11 select AN1 to AN4. The first accepted alternate ends the scan, so
				// later alternates are not scored; any other type records nothing.
				switch (type)
				{
					case 8:
							this.setAreaName1Score(highScore);
							m_matchedAN1Alias = altArea;
							return;
					case 9:
							this.setAreaName2Score(highScore);
							m_matchedAN2Alias = altArea;
					return;
					case 10:
							this.setAreaName3Score(highScore);
							m_matchedAN3Alias = altArea;
					return;
					case 11:
							this.setAreaName4Score(highScore);
							m_matchedAN4Alias = altArea;
					return;
					default:
					return;
				}
			}
		}
	}


	public void scoreAreaName1(Address inputAddress)
	{
	    String	candUpper = (getAreaName1() != null) ? getAreaName1().toUpperCase() : null;
	    String 	inUpper = (inputAddress.getAreaName1() != null ) ? inputAddress.getAreaName1().toUpperCase() : null;
	    String  altStr;

		// The direct name is scored first. Alternates from the geo info record are tried only when
		// that score is not exactly 1.0, with the direct score as the acceptance base.
		this.setAreaName1Score(getStringScorer().scoreString(inUpper, candUpper, m_charsToIgnore));

		double highScore = this.getAreaName1Score();

	// try the alternate area names
	//
		if (highScore != 1.0)
		{
		CHE_GeoInfoRecord geoinfo = (CHE_GeoInfoRecord) this.getGeoInfoRecord();
		// A missing geo info record behaves like a record with no alternates.
		altStr = (geoinfo != null) ? geoinfo.getAltAreaName1() : null;

			scoreAltAreaNames(inUpper, altStr, highScore, 8);

		}
	}


	public void scoreAreaName2(Address inputAddress)
	{
		String	candUpper = (getAreaName2() != null) ? getAreaName2().toUpperCase() : null;
		String	inUpper = (inputAddress.getAreaName2() != null ) ? inputAddress.getAreaName2().toUpperCase() : null;
		String  altStr;

		// Same flow as scoreAreaName1, with type 9 selecting AN2.
		this.setAreaName2Score(getStringScorer().scoreString(inUpper, candUpper, m_charsToIgnore));

		double highScore = getAreaName2Score();

		// try the alternate area names
		//
		if (highScore != 1.0)
		{
			CHE_GeoInfoRecord geoinfo = (CHE_GeoInfoRecord) this.getGeoInfoRecord();
			altStr = (geoinfo != null) ? geoinfo.getAltAreaName2() : null;
			scoreAltAreaNames(inUpper, altStr, highScore, 9);
		}
	}


	public void scoreAreaName3(Address inputAddress)
	{
		double score;

			String candUpper = (getAreaName3() != null) ? getAreaName3().toUpperCase() : null;
			String inUpper = (inputAddress.getAreaName3() != null) ? inputAddress.getAreaName3().toUpperCase() : null;
			String  altStr;

			this.setAreaName3Score(this.getStringScorer().scoreString(inUpper, candUpper, m_charsToIgnore));

			double highScore = getAreaName3Score();

	// kludgey handling of accented differences between input and output values
	//
			if (highScore != 1.0)
			{
				// A second score with umlauts removed from both names replaces the first only when
				// higher, so spelling differences in accents can still reach 1.0.
				score = this.getStringScorer().scoreString(CHE_AddressTerm.removeUmlauts(candUpper),
														   CHE_AddressTerm.removeUmlauts(inUpper),
														   m_charsToIgnore);

				if (score > highScore)
				{
					highScore = score;
					this.setAreaName3Score(highScore);
				}
			}

			CHE_GeoInfoRecord geoinfo = (CHE_GeoInfoRecord) this.getGeoInfoRecord();
			altStr = (geoinfo != null) ? geoinfo.getAltAreaName3() : null;

			// try the alternate area names unless only one letter differs
			//
			if ((highScore != 1.0) && (! CHE_AddressUtils.kludgedIsOneLetterDifferent(candUpper, inUpper)))
			{
				scoreAltAreaNames(inUpper, altStr, highScore, 10);
			}

			// Reread because scoreAltAreaNames may have raised the AN3 score.
			highScore = this.getAreaName3Score();

			//
			// Input made of two parts: if one part matches the candidate exactly,
			// try the other part against the alternate area names
			//
			if ((inUpper != null) && (highScore != 1.0) && (altStr != null))
			{
				// Splits on '/', '-', '(', ')' and backslash. Only input with exactly two tokens
				// is tried, e.g. "AAA/BBB" or "AAA (BBB)".
				StringTokenizer st = new StringTokenizer(inUpper,  "/-()\\");
				String			tok1;
				String			tok2;

				if (st.countTokens() == 2)
				{
					tok1 = st.nextToken();
					tok2 = st.nextToken();

					score =  this.getStringScorer().scoreString(tok1, candUpper, m_charsToIgnore);

					if (score == 1.0)
					{
						// A baseline of 0.0 lets the other token be accepted by any alternate
						// scoring above 0.85, not only by an exact one.
						scoreAltAreaNames(tok2, altStr, 0.0, 10);

						// When the other token matched an alternate, AN3 gets the exact score of
						// 1.0 and the alias is cleared. The original AN3 is then returned, and
						// compare treats this as a direct match. The early return also skips the
						// accent flag below.
						if (m_matchedAN3Alias != null)
						{
							m_matchedAN3Alias = null;
							this.setAreaName3Score(score);
							return;
						}
					}
					else
					{
						score =  this.getStringScorer().scoreString(tok2, candUpper, m_charsToIgnore);

						if (score == 1.0)
						{
							scoreAltAreaNames(tok1, altStr, 0.0, 10);

							if (m_matchedAN3Alias != null)
							{
								m_matchedAN3Alias = null;
								this.setAreaName3Score(score);
								return;
							}
						}
					}
				}
			}

	// remember when a perfect score was reached although the strings differ (e.g. in accents)
	//
			if ((inUpper != null) &&
				(this.getAreaName3Score() == 1.0) &&
				(m_matchedAN3Alias == null))
			{
				// A 1.0 score on differing text can come from the umlaut-free retry above; such a
				// candidate gains the accent advantage in compare.
				if ( ! inUpper.equals(this.getAreaName3().toUpperCase()) )
				{
					m_isAccentedAdavantagetoCandidate = true;
				}
			}
	}


	public void scoreAreaName4(Address inputAddress)
	{
		String candUpper = this.getAreaName4() != null ? this.getAreaName4().toUpperCase() : null;
		String inUpper = inputAddress.getAreaName4() != null ? inputAddress.getAreaName4().toUpperCase() : null;
		String  altStr;

		this.setAreaName4Score(this.getStringScorer().scoreString(inUpper, candUpper, m_charsToIgnore));

		double highScore = getAreaName4Score();

		if (highScore != 1.0)
		{
			// try the alternate area names unless only one letter differs
			//
			if ( ! CHE_AddressUtils.kludgedIsOneLetterDifferent(candUpper, inUpper))
			{
				CHE_GeoInfoRecord geoinfo = (CHE_GeoInfoRecord) this.getGeoInfoRecord();
				altStr = (geoinfo != null) ? geoinfo.getAltAreaName4() : null;
				scoreAltAreaNames(inUpper, altStr, highScore, 11);
			}

			// without an input AN4, score the unparsed input street against the candidate AN4
			//
			highScore = getAreaName4Score();

			// The fallback needs no input AN4, a candidate AN4, single-line input and a non-null
			// unparsed street. The street is adopted only if its score beats the current AN4 score
			// and exceeds 0.92: 0.95 against 0.4 is taken, while 0.9 never is.
			if ( (highScore != 1.0) &&
				 (inUpper == null) &&
				 (candUpper != null) &&
				 inputAddress.hasAdditionalFields() &&
				 inputAddress.getAdditionalFields().containsKey("ORIGINAL_SINGLE_LINE") &&
				 inputAddress.getAdditionalFields().containsKey("unparsed_input_street") &&
				 inputAddress.getAdditionalFields().get("unparsed_input_street") != null)
			{
				inUpper = ((String) inputAddress.getAdditionalFields().get("unparsed_input_street")).toUpperCase();
				double score = this.getStringScorer().scoreString(inUpper, candUpper, m_charsToIgnore);

				if ((score > highScore) && (score > 0.92))
				{
					this.setAreaName4Score(score);

					m_matchedAN4ToInputStreet = true;
				}
			}
		}
	}


	public void scoreCandidate(Address inputAddress, String charsToIgnore)
	{

		double an3score;
		double an4score;

		// Stored first because every scoring method below reads m_charsToIgnore rather than the
		// parameter.
		m_charsToIgnore = charsToIgnore;

		this.scoreAreaName1(inputAddress);
		this.scoreAreaName2(inputAddress);
		this.scoreAreaName3(inputAddress);
		this.scoreAreaName4(inputAddress);

		scoreCountry(inputAddress);

		//
	// check to see if input and output are levels 3 or 4
		//	if the levels don't agree with what we've found, fix the matches...
		//
		final boolean hasInAN3 = StringUtils.isNotEmpty(inputAddress.getAreaName3());
		final boolean hasInAN4 = StringUtils.isNotEmpty(inputAddress.getAreaName4());

		an3score = this.getAreaName3Score();
		an4score = this.getAreaName4Score();

		// Precision 10 is a level 3 match. A score of .999 or more counts as matched, so alias
		// scores capped at .999 still pass.
		final boolean an3OkForG3 = ((this.getPrecision() == 10) &&	hasInAN3 && (an3score >=  .999));
		final boolean an4Ok = ( (hasInAN4 || m_matchedAN4ToInputStreet) && (an4score >=  .999) );

		// The input AN3 did not match well; try it against the candidate's AN4 instead
		//
		if ( ( ! an3OkForG3) && ( ! an4Ok) && hasInAN3 && ! hasInAN4 && (StringUtils.isNotEmpty(this.getAreaName4())))
		{
			// Neither level matched, the input has only AN3, and the candidate has AN4. The input
			// AN3 is therefore rescored as AN4 through an AddressImpl built from the input.
			Address inAddr = new AddressImpl(inputAddress);

			inAddr.setAreaName4(inAddr.getAreaName3());
			scoreAreaName4(inAddr);

			// On success the AN3 score is zeroed, so the level 4 score carries the match and
			// toCandidateAddress keeps the original AN3.
			if ( (getAreaName4Score() >= .999) )
			{
				m_matchedAN3ToAN4 = true;
				this.setAreaName3Score(0.0);
			}
		}

		// still a poor AN3 score: accept names that differ only in their vowels
		//
		if ( ( ! m_matchedAN3ToAN4) && (this.getAreaName3Score() < 0.81) && hasInAN3 && ! hasInAN4 )
		{
			// 0.81 acts as a floor: it applies only when the score is below it. It is tried
			// against the candidate AN3 first, then against AN4, and the AN4 branch also marks the
			// AN3-to-AN4 match.
			if (this.getAreaName3() != null &&
				CHE_AddressTerm.areOnlyVowelsDifferent(inputAddress.getAreaName3().toUpperCase(), this.getAreaName3().toUpperCase()))
			{
				this.setAreaName3Score(0.81);
			}
			else if ( (this.getAreaName4() != null) &&
					   CHE_AddressTerm.areOnlyVowelsDifferent(inputAddress.getAreaName3(), this.getAreaName4()) )
				 {
					this.setAreaName4Score(0.81);
					m_matchedAN3ToAN4 = true;
				}
		}

		// Liechtenstein: the input AN3 may end with the AN2 value
		//
		an3score = this.getAreaName3Score();

		// Applies only to country LIE with an AN3 score below 1.0; spaceIdx > 0 ignores a leading
		// space.
		if ( (an3score != 1.0) && "LIE".equalsIgnoreCase(this.getCountry()) )
		{
		String	possibleAN3 = inputAddress.getAreaName3();
		int		spaceIdx;
		double	short3score;
		double	short2score;

			if (possibleAN3 != null)
			{
				spaceIdx = possibleAN3.lastIndexOf((int) ' ');

				if (spaceIdx > 0)
				{
				// For input AN3 "AAA BBB", "AAA" is scored against the candidate AN3 and "BBB"
				// against AN2. Both scores are adopted only when the shorter AN3 scores better
				// than before, and the AN2 score is taken even if it is lower.
				String possibleAN2 = possibleAN3.substring(spaceIdx + 1);

					possibleAN3 = possibleAN3.substring(0, spaceIdx);
					short3score =  this.getStringScorer().scoreString(possibleAN3,
																	   this.getAreaName3(),
																	   m_charsToIgnore);
					short2score =  this.getStringScorer().scoreString(possibleAN2,
																	   this.getAreaName2(),
																	   m_charsToIgnore);

					if (short3score > an3score)
					{
						this.setAreaName3Score(short3score);
						this.setAreaName2Score(short2score);
					}
				}
			}
		}


		// Both original texts are checked independently; with both present, the post-address
		// rescore runs second, on the scores the single-line rescore left.
		if (inputAddress.getAdditionalFields().containsKey("ORIGINAL_SINGLE_LINE"))
		{
			rescoreBasedOnOriginalInput((String) inputAddress.getAdditionalFields().get("ORIGINAL_SINGLE_LINE"), charsToIgnore);
		}

		if (inputAddress.getAdditionalFields().get("ORIG_POSTADDRESS") != null)
		{
			rescoreBasedOnOriginalInput((String) inputAddress.getAdditionalFields().get("ORIG_POSTADDRESS"), charsToIgnore);
		}
	}


	protected void rescoreBasedOnOriginalInput(String inputSingleLine, String charsToIgnore)
	{
		StringScorer scorer = getStringScorer();
		// With no space, lastSpaceIdx is -1 and the search from -2 also gives -1, so no AN1 guess
		// is tried and AN3 is tried against the whole line.
		int lastSpaceIdx = inputSingleLine.lastIndexOf((int) ' ');
		int prevSpaceIdx = inputSingleLine.lastIndexOf((int) ' ', lastSpaceIdx - 1);
		int an1StartIdx = -1;
		double highScore = getAreaName1Score();


	// possibly improve AN1 score
	//
		if (lastSpaceIdx > 0)
		{
		// For "AAA BBB CC" the AN1 guesses are "CC" and "BBB CC". The two-word guess wins only
		// when it beats the one-word score, exceeds .6 and is no lower than the current AN1 score.
		// Otherwise the one-word guess is tested against the same .6 and current-score limits.
		String possibleAn1a = inputSingleLine.substring(lastSpaceIdx + 1);
		double an1a = scorer.scoreString(possibleAn1a, getAreaName1(), charsToIgnore);

			if ((an1a != 1.0) && (prevSpaceIdx > 0))
			{
			String  possibleAn1b = inputSingleLine.substring(prevSpaceIdx + 1);
			double	an1b = scorer.scoreString(possibleAn1b, getAreaName1(), charsToIgnore);

				if ((an1b > an1a) && (an1b > .6) && (an1b >= highScore))
				{
					this.setAreaName1Score(an1b);
					// an1StartIdx marks where the AN1 text begins, which bounds the AN3 guesses
					// below.
					an1StartIdx = prevSpaceIdx;
				}
			}

			if ((an1StartIdx < 0) && (an1a > .6) && (an1a  >= highScore))
			{
				this.setAreaName1Score(an1a);
				an1StartIdx = lastSpaceIdx;
			}
		}

	// rescore AN3
	//
		highScore = getAreaName3Score();

		if (highScore != 1.0)
		{
		double bestScore = highScore;
		// AN3 guesses run from widest to narrowest: text before AN1 (or the whole line), text
		// before the first '/', then the first word. Each must exceed .6 and beat the best score
		// so far.
		String possibleAn3 = (an1StartIdx < 0) ? inputSingleLine : inputSingleLine.substring(0, an1StartIdx);
		double an3 = scorer.scoreString(possibleAn3, getAreaName3(), charsToIgnore);

			if ((an3 > .6) && (an3 > highScore))
			{
				bestScore = an3;
			}

			if (bestScore != 1.0)
			{
				int slashIdx = inputSingleLine.indexOf((int) '/');

				// The slash guess needs an AN1 start after the slash, so it is never tried when no
				// AN1 was found.
				if ((slashIdx > 0) && slashIdx < an1StartIdx)
				{
					possibleAn3 = inputSingleLine.substring(0, slashIdx);
					an3 = scorer.scoreString(possibleAn3, getAreaName3(), charsToIgnore);

					if ((an3 > .6) && (an3 > bestScore))
					{
						bestScore = an3;
					}
				}
			}

			if (bestScore != 1.0)
			{
			int spaceIdx = inputSingleLine.indexOf((int) ' ');

				// The first-word guess is tried when no AN1 was found or when the first space
				// comes before AN1 starts.
				if ((spaceIdx > 0) && ((an1StartIdx < 0) || (spaceIdx < an1StartIdx)))
				{
					possibleAn3 = inputSingleLine.substring(0, spaceIdx);
					an3 = scorer.scoreString(possibleAn3, getAreaName3(), charsToIgnore);

					if ((an3 > .6) && (an3 > bestScore))
					{
						bestScore = an3;
					}
				}
			}

			// The AN3 score is only ever raised here.
			if (bestScore > highScore)
			{
				this.setAreaName3Score(bestScore);
			}
		}
	}


	/**
	 * Returns 1 when o1 ranks above o2, -1 when below, and 0 on a full tie; both arguments must be
	 * CHE_InternalGeographicCandidate or the casts throw ClassCastException. Rules are tested in a
	 * fixed order, and the first difference decides: close match, combined score, same-level AN4
	 * or AN3 score, AN1 score, direct versus alias perfect matches, level 3 against level 4,
	 * country, precision, accent flag, post codes, AN2 score, alias patterns, AN3 score and
	 * dictionary priority.
	 */
	public int compare(Object o1, Object o2) {
		CHE_InternalGeographicCandidate candidate1 = (CHE_InternalGeographicCandidate) o1;
		CHE_InternalGeographicCandidate candidate2 = (CHE_InternalGeographicCandidate) o2;

		// When exactly one candidate is a close match, that candidate ranks higher.
		if (candidate1.isCloseMatch() ^ candidate2.isCloseMatch())
		{
			if (candidate1.isCloseMatch()) {
				return 1;
			}
			else {
				return -1;
			}
		}

		// precision 10 is a level 3 match, precision 11 a level 4 match
		boolean bothG3 = candidate1.getPrecision() == 10 && candidate2.getPrecision() == 10;
		boolean bothG4 = candidate1.getPrecision() == 11 && candidate2.getPrecision() == 11;

		if ( candidate1.getCombinedScore() > candidate2.getCombinedScore() )
		{
			return 1;
		}
		else if ((candidate1.getCombinedScore() < candidate2.getCombinedScore()) )
		{
			return -1;
		}

		else if (bothG4 && (candidate1.getAreaName4Score() > candidate2.getAreaName4Score())) {
			return 1;
		}
		else if (bothG4 && (candidate1.getAreaName4Score() < candidate2.getAreaName4Score())) {
			return -1;
		}


		else if (bothG3 && (candidate1.getAreaName3Score() > candidate2.getAreaName3Score())) {
				return 1;
			}
			else if (bothG3 && (candidate1.getAreaName3Score() < candidate2.getAreaName3Score())) {
				return -1;
			}


	// prefer the clearly better AN1 score
		else if (candidate1.getAreaName1Score() > candidate2.getAreaName1Score() &&
				candidate1.getAreaName1Score() > .55) {
			// The winner must itself score above .55: 0.6 against 0.3 decides, but 0.5 against 0.3
			// falls through.
			return 1;
		}
		else if (candidate1.getAreaName1Score() < candidate2.getAreaName1Score() &&
				candidate2.getAreaName1Score() > .55) {
			return -1;
		}


	//
	// with perfect scores, prefer the candidate that matched without an alias
	//
		else if (bothG3 && (candidate1.getAreaName3Score() == candidate2.getAreaName3Score()) &&
				 (candidate1.getAreaName3Score() == 1.0) &&
				 ! candidate1.matchedAN3Alias() && candidate2.matchedAN3Alias() )
		{
			return 1;
		}
		else if (bothG3 && (candidate1.getAreaName3Score() == candidate2.getAreaName3Score()) &&
				 (candidate1.getAreaName3Score() == 1.0) &&
				 candidate1.matchedAN3Alias() && ! candidate2.matchedAN3Alias() )
		{
			return -1;
		}

		else if ( (bothG4) &&
			(candidate1.getAreaName4Score() == candidate2.getAreaName4Score()) &&
			 (candidate1.getAreaName4Score() == 1.0) &&
			 ! candidate1.matchedAN4Alias() && candidate2.matchedAN4Alias() )
		{
			return 1;
		}
		else if ( (bothG4) &&
			(candidate1.getAreaName4Score() == candidate2.getAreaName4Score()) &&
			 (candidate1.getAreaName4Score() == 1.0) &&
			 candidate1.matchedAN4Alias() && ! candidate2.matchedAN4Alias() )
		{
			return -1;
		}


	//
	// level 3 against level 4 match
	//
			else if (candidate1.getPrecision() == 10 &&
				   candidate2.getPrecision() == 11 &&
				   (candidate1.getAreaName3Score() >= candidate2.getAreaName4Score()) &&
				   ((! candidate1.matchedAN3Alias())                           ||
				   (candidate1.matchedAN3Alias() && candidate2.matchedAN4Alias())) )
     		{
				// A level 3 match beats a level 4 match whose AN4 score it equals or exceeds,
				// unless only the level 3 side used an alias. For example, an AN3 score of 1.0
				// reached directly beats an AN4 score of 1.0 reached via an alias.
				return 1;
		    }
			else if (candidate2.getPrecision() == 10 &&
				   candidate1.getPrecision() == 11 &&
				   (candidate2.getAreaName3Score() >= candidate1.getAreaName4Score()) &&
				   ((! candidate2.matchedAN3Alias())                                ||
				   (candidate2.matchedAN3Alias() && candidate1.matchedAN4Alias()))  )
		    {
				return -1;
			}

		else if (candidate1.getPrecision() == 10 &&
			   candidate2.getPrecision() == 11 &&
			   (candidate2.getAreaName4Score() >= candidate1.getAreaName3Score()) &&
			   ! candidate2.matchedAN4Alias()                            &&
			   candidate1.matchedAN3Alias()                              )
		{
			// The level 4 side wins when its AN4 score is at least the AN3 score, it matched
			// directly, and the level 3 side used an alias.
			return -1;
		}
		else if (candidate2.getPrecision() == 10 &&
			   candidate1.getPrecision() == 11 &&
			   (candidate1.getAreaName4Score() >= candidate2.getAreaName3Score()) &&
			   ! candidate1.matchedAN4Alias()                            &&
			   candidate2.matchedAN3Alias()                               )
		{
			return 1;
		}

		else if (candidate1.getCountryScore() > candidate2.getCountryScore())
			{
				return 1;
			}

			else if (candidate2.getCountryScore() > candidate1.getCountryScore())
			{
				return -1;
			}

// prefer the higher precision, unless it is a level 4 match with no AN4 score
//
		else if (candidate1.getPrecision() > candidate2.getPrecision())
			{
				if ((candidate1.getPrecision() == 11) &&
					(candidate1.getAreaName4Score() == 0.0))
				{
					// Higher precision wins, except for a precision 11 match with a zero AN4
					// score, which ranks below the lower precision instead.
					return -1;
				}

				return 1;
			}

			else if (candidate1.getPrecision() < candidate2.getPrecision())
			{

				if ((candidate2.getPrecision() == 11) &&
					(candidate2.getAreaName4Score() == 0.0))
		   		{
					return 1;
				}

				return -1;
			}

		else if (    candidate1.isAccentedAdvantage() &&
				 ! candidate2.isAccentedAdvantage()   )
		{
			return 1;
		}
		else if (  ! candidate1.isAccentedAdvantage() &&
				    candidate2.isAccentedAdvantage()   )

		{
			return -1;
		}


		// prefer candidates with a post code, then the one with more post codes
		else if ( (candidate1.getPostCode() != null) && (candidate2.getPostCode() == null) )
		{
			// A candidate with a post code beats one without; when both have one, the larger post
			// code count wins.
			return 1;
		}
		else if ( (candidate1.getPostCode() == null) && (candidate2.getPostCode() != null) )
		{
			return -1;
		}

		else if  (( (candidate1.getPostCode() != null) && (candidate2.getPostCode() != null)) &&
				 (candidate1.getPostCodeCount() > candidate2.getPostCodeCount ()) )
		{
			return 1;
		}
		else if (( (candidate1.getPostCode() != null) && (candidate2.getPostCode() != null)) &&
				(candidate1.getPostCodeCount() < candidate2.getPostCodeCount ()) )
		{
			return -1;
		}


	if (candidate1.getAreaName2Score() > candidate2.getAreaName2Score()) {
			return 1;
	}
	else if(candidate1.getAreaName2Score() < candidate2.getAreaName2Score()) {
			return -1;
	}

	else if (bothG4 && (candidate1.getCombinedScore() == candidate2.getCombinedScore()) &&
			   StringUtils.isEmpty(candidate1.m_matchedAN3Alias) == StringUtils.isEmpty(candidate2.m_matchedAN3Alias ) &&
			   !StringUtils.isEmpty(candidate1.m_matchedAN4Alias) != !StringUtils.isEmpty(candidate2.m_matchedAN4Alias ) )
	{
		// With both at level 4 and equal combined scores, where AN3 alias use agrees but AN4 alias
		// use differs, the candidate without an AN4 alias wins. The next rule does the same for
		// AN3 aliases.
		if (StringUtils.isEmpty(candidate1.m_matchedAN4Alias))
		{
			return 1;
		}
		else
		{
			return -1;
		}
	}

	else if (bothG4 && (candidate1.getCombinedScore() == candidate2.getCombinedScore()) &&
			 !StringUtils.isEmpty(candidate1.m_matchedAN3Alias) != !StringUtils.isEmpty(candidate2.m_matchedAN3Alias ) &&
		   StringUtils.isEmpty(candidate1.m_matchedAN4Alias) == StringUtils.isEmpty(candidate2.m_matchedAN4Alias ) )

	{
		if (StringUtils.isEmpty(candidate1.m_matchedAN3Alias))
		{
			return 1;
		}
		else
		{
			return -1;
		}
	}

	else if (bothG4 && (candidate1.getAreaName4Score() == candidate2.getAreaName4Score()) &&
			   (candidate1.getAreaName3Score() != candidate2.getAreaName3Score())          )

	{
		// Equal AN4 scores at level 4 fall back to the higher AN3 score.
		if (candidate1.getAreaName3Score() > candidate2.getAreaName3Score())
		{
			return 1;
		}
		else
		{
			return -1;
		}
	}

	// break remaining ties between candidates of the same precision by dictionary priority
		//
	else if (candidate1.getPrecision() == candidate2.getPrecision())
	{
		// A lower dictionary priority number ranks higher; different precisions or equal
		// priorities end as a tie.
		if (candidate1.getDictionaryPriority() != candidate2.getDictionaryPriority())
		{
			if (candidate1.getDictionaryPriority() < candidate2.getDictionaryPriority())
			{
				return 1;
			}
			else
			{
				return -1;
			}
		}
	}

	return 0;
	}


	public int compareTo(Object o1) {
		// Uses the same rules as compare, so a positive result means this candidate ranks above
		// o1.
		return compare(this, o1);
	}


	protected String getMatchedAlternate(String orig, String matchedAlias)
	{
		// A null or empty alias leaves the original name in place.
		if ( StringUtils.isEmpty(matchedAlias))
		{
			return orig;
		}

		return matchedAlias;
	}
}
