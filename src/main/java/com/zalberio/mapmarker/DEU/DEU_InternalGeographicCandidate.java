package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.DEU.dp.binary.DEU_GeoInfoRecord;
import com.zalberio.mapmarker.DEU.parser.DEU_AddressTerm;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.StringScorer;

import java.util.Locale;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

/**
 * DEU implementation of InternalGeographicCandidate.
 *
 * This class handles the DEU specific scoring aspects of the candidate address.
 *
 */
public class DEU_InternalGeographicCandidate extends InternalGeographicCandidate {

	// for handling alternate area names
	private String m_matchedAN1Alias = null;
	/**
	 * Alias fields stay null until scoreAltAreaNames finds a perfect alternate; toCandidateAddress
	 * then reports the alias in place of the candidate's own name.
	 */
	private String m_matchedAN2Alias = null;
	private String m_matchedAN3Alias = null;
	private String m_matchedAN4Alias = null;
	/**
	 * Set when the input area name 3 matched the candidate's area name 4; toCandidateAddress then
	 * keeps the candidate's area name 3 instead of any area name 3 alias.
	 */
	private boolean m_matchedAN3ToAN4;

	public boolean matchedAN3Alias() {
		return m_matchedAN3Alias != null;
	}

	public boolean matchedAN4Alias() {
		return m_matchedAN4Alias != null;
	}

	public boolean matchedAN3ToAN4() {
		return m_matchedAN3ToAN4;
	}

	public void setMatchedAN3ToAN4(boolean val) {
		m_matchedAN3ToAN4 = val;
	}

	// boolean to indicate that the candidate is a post code code match candidate
	private boolean m_isAPCandidate;

	// code written zero-padded to generic field 4 when positive
	private int m_code;

	// set to true if the candidate has accented geoinfo and non-accented input or vice versa
	// candidate with accent takes precedence
	private boolean m_isAccentedAdavantagetoCandidate;

	// used to strip strings for scoring
	private String m_charsToIgnore;

	/**
	 * The scorer is built with German locale rules and an upper-cased equivalence list, so umlauts
	 * score against the plain vowel or the vowel plus E (e.g. "MÜNCHEN" against "MUENCHEN").
	 */
	public DEU_InternalGeographicCandidate() {
		super();
		StringBuffer buf = new StringBuffer();
		buf.append("& a ; \u00E4 , ae ");
		buf.append("& e ; \u00EB ");
		buf.append("& o ; \u00F6 , oe ");
		buf.append("& u ; \u00FC , ue ");
		setStringScorer(new com.zalberio.mapmarker.common.StringScorer(true, new java.util.Locale("de", "DE"), buf.toString().toUpperCase()));
	}

	public DEU_InternalGeographicCandidate(boolean isAPCandidate) {
		this();
		m_isAPCandidate = isAPCandidate;
	}

	public void setCode(int code) {
		m_code = code;
	}

	public int getCode() {
		return m_code;
	}

	public boolean isAccentedAdvantage() {
		return m_isAccentedAdavantagetoCandidate;
	}

	@Override
  public CandidateAddress toCandidateAddress(Address inputAddress, IConstraints constraints) {
		CandidateAddress candidate = super.toCandidateAddress(inputAddress, constraints);
		// handle alternate area names
		candidate.setAreaName1(getMatchedAlternate(candidate.getAreaName1(), m_matchedAN1Alias));
		candidate.setAreaName2(getMatchedAlternate(candidate.getAreaName2(), m_matchedAN2Alias));
		if (!m_matchedAN3ToAN4) {
			candidate.setAreaName3(getMatchedAlternate(candidate.getAreaName3(), m_matchedAN3Alias));
		}
		candidate.setAreaName4(getMatchedAlternate(candidate.getAreaName4(), m_matchedAN4Alias));

		// set the code, prefixed with a zero when shorter than 8 digits
		int intCode = getCode();
		// Zero or negative codes leave generic field 4 untouched. Only one zero is ever prefixed,
		// so 1234567 becomes "01234567", while 123456 becomes "0123456" and not eight digits.
		if (intCode > 0) {
			StringBuffer temp = new StringBuffer(8);
			temp.append(intCode);
			if (temp.length() < 8) {
				temp.insert(0, '0');
			}
			candidate.setGenericField4(temp.toString());
		}

		// recover areaname3 and 4
		String areaName3 = candidate.getAreaName3();
		String areaName4 = candidate.getAreaName4();

		// if areaname4 still set then it must have matched, otherwise
		// use areaname3
		if (areaName4 != null && getPrecision() == 11) {
			candidate.setAreaName3(areaName3);
			candidate.setAreaName4(areaName4);
		} else {
			candidate.setAreaName3(areaName3);
			candidate.setAreaName4(null);
		}

		// create the formatted location address
		StringBuilder stringBuilder = new StringBuilder();

		// append post code if not null
		String str = candidate.getPostCode1();
		if (!StringUtils.isEmpty(str)) {
			stringBuilder.append(str);
		}

		// append areaname3 if not null
		str = candidate.getAreaName3();
		if (!StringUtils.isEmpty(str)) {
			if (stringBuilder.length() > 0) {
				stringBuilder.append(" ");
			}
			stringBuilder.append(str);
		}

		// Gives "postcode areaname3", either part alone, or an empty string when both are empty.
		candidate.setFormattedLocationAddress(stringBuilder.toString().trim());
		return candidate;
	}

	public boolean isAPCandidate() {
		return m_isAPCandidate;
	}

	@Override
  public String toString() {
		return "\nDEU_InternalGeographicCandidate:" + super.toString();
	}

	/**
	 * Scores the given input address (inputAddress) areaName1 against the areaName1
	 * of the candidate. This method uses the scorer returned by the
	 * getStringScorer() method and sets the candidate's areaName1Score
	 * accordingly.
	 *
	 * @param inputAddress the input Address under process
	 */
	@Override
  public void scoreAreaName1(Address inputAddress) {
		// Both sides are upper-cased before scoring; a null on either side is passed through to
		// the scorer as null.
		String candUpper = (getAreaName1() != null) ? getAreaName1().toUpperCase() : null;
		String inUpper = (inputAddress.getAreaName1() != null) ? inputAddress
				.getAreaName1().toUpperCase() : null;
		setAreaName1Score(getStringScorer().scoreString(inUpper, candUpper,
				m_charsToIgnore));
		double highScore = getAreaName1Score();
		// A perfect primary score is never replaced by an alternate, so the matched alias stays
		// null.
		if (highScore == 1) {
			return;
		}

		// handle alternate names
		DEU_GeoInfoRecord geoinfo = (DEU_GeoInfoRecord) getGeoInfoRecord();
		String altStr = (geoinfo != null) ? geoinfo.getAltAreaName1() : null;
		// The last argument selects which area name level scoreAltAreaNames writes to: 8 to 11 map
		// to area names 1 to 4.
		scoreAltAreaNames(inUpper, altStr, highScore, 8);
	}

	/**
	 * Scores the given input address (inputAddress) areaName2 against the areaName2
	 * of the candidate. This method uses the scorer returned by the
	 * getStringScorer() method and sets the candidate's areaName2Score
	 * accordingly.
	 *
	 * @param inputAddress the input Address under process
	 */
	@Override
  public void scoreAreaName2(Address inputAddress) {
		String candUpper = (getAreaName2() != null) ? getAreaName2().toUpperCase() : null;
		String inUpper = (inputAddress.getAreaName2() != null) ? inputAddress
				.getAreaName2().toUpperCase() : null;
		setAreaName2Score(getStringScorer().scoreString(inUpper, candUpper,
				m_charsToIgnore));
		double highScore = getAreaName2Score();
		if (highScore == 1) {
			return;
		}

		// handle alternate names
		DEU_GeoInfoRecord geoinfo = (DEU_GeoInfoRecord) getGeoInfoRecord();
		String altStr = (geoinfo != null) ? geoinfo.getAltAreaName2() : null;
		scoreAltAreaNames(inUpper, altStr, highScore, 9);
	}

	/**
	 * Scores the given input address (inputAddress) areaName3 against the areaName3
	 * of the candidate. This method uses the scorer returned by the
	 * getStringScorer() method and sets the candidate's areaName3Score
	 * accordingly.
	 *
	 * @param inputAddress the input Address under process
	 */
	public void scoreAreaName3(Address inputAddress) {
		String candUpper = (getAreaName3() != null) ? getAreaName3().toUpperCase() : null;
		String inUpper = (inputAddress.getAreaName3() != null) ? inputAddress
				.getAreaName3().toUpperCase() : null;
		setAreaName3Score(getStringScorer().scoreString(inUpper, candUpper,
				m_charsToIgnore));
		double highScore = getAreaName3Score();
		// A one-letter difference from the primary name counts as good enough, so alternates are
		// not searched in that case.
		if (highScore != 1 && !DEU_AddressUtils.kludgedIsOneLetterDifferent(candUpper, inUpper)) {
			// handle alternate names
			DEU_GeoInfoRecord geoinfo = (DEU_GeoInfoRecord) getGeoInfoRecord();
			String altStr = (geoinfo != null) ? geoinfo.getAltAreaName3() : null;
			scoreAltAreaNames(inUpper, altStr, highScore, 10);
		}

		// A perfect score on non-identical upper-cased text without an alias means the scorer's
		// accent equivalence made the match; compare uses this flag to order candidates.
		if (inUpper != null && getAreaName3Score() == 1 && m_matchedAN3Alias == null && !inUpper.equals(getAreaName3().toUpperCase())) {
			m_isAccentedAdavantagetoCandidate = true;
		}
	}

	/**
	 * Scores the given input address (inputAddress) areaName4 against the areaName4
	 * of the candidate. This method uses the scorer returned by the
	 * getStringScorer() method and sets the candidate's areaName4Score
	 * accordingly.
	 *
	 * @param inputAddress the input Address under process
	 */
	public void scoreAreaName4(Address inputAddress) {
		String candUpper = (getAreaName4() != null) ? getAreaName4().toUpperCase() : null;
		String inUpper = (inputAddress.getAreaName4() != null) ? inputAddress.getAreaName4().toUpperCase() : null;
		setAreaName4Score(getStringScorer().scoreString(inUpper, candUpper, m_charsToIgnore));
		double highScore = getAreaName4Score();
		// As with area name 3, a one-letter difference stops the search for alternates.
		if (highScore == 1 || DEU_AddressUtils.kludgedIsOneLetterDifferent(candUpper, inUpper)) {
			return;
		}

		// handle alternate names
		DEU_GeoInfoRecord geoinfo = (DEU_GeoInfoRecord) getGeoInfoRecord();
		String altStr = (geoinfo != null) ? geoinfo.getAltAreaName4() : null;
		scoreAltAreaNames(inUpper, altStr, highScore, 11);
	}

	/**
	 * Returns the matched alternate if it is non-null and non-empty,
	 * otherwise returns the given original.
	 *
	 * @param orig the original address name
	 * @param matchedAlias the matched alternate name or null
	 * @return the matched alternate or the original
	 */
	protected String getMatchedAlternate(String orig, String matchedAlias) {
		if (!StringUtils.isEmpty(matchedAlias)) {
			return matchedAlias;
		}
		return orig;
	}

	/**
	 * Alternates are a "/"-separated list. Only a perfect token score updates anything; lower
	 * alternate scores never replace the primary score. The first perfect token wins and the loop
	 * stops. A match that needed accent equivalence is lowered to 0.999, so it ranks below an
	 * exact alias. Any type other than 8 to 11 changes nothing.
	 */
	protected void scoreAltAreaNames(String inpAN, String alts, double high, int type) {
		double highScore = high;
		String inUpper = (inpAN != null) ? inpAN.toUpperCase() : null;
		if (inUpper != null && alts != null) {
			StringTokenizer st = new StringTokenizer(alts, "/");
			while (st.hasMoreTokens()) {
				String altArea = st.nextToken();
				double score = getStringScorer().scoreString(inUpper, altArea.toUpperCase(), m_charsToIgnore);
				highScore = Math.max(score, highScore);
				if (highScore == 1.0d) {
					if (!DEU_AddressUtils.doesAccentedStringMatched(inUpper, altArea.toUpperCase())) {
						highScore = 0.999;
					}
					switch (type) {
						case 8: {
							setAreaName1Score(highScore);
							m_matchedAN1Alias = altArea;
							break;
						}
						case 9: {
							setAreaName2Score(highScore);
							m_matchedAN2Alias = altArea;
							break;
						}
						case 10: {
							setAreaName3Score(highScore);
							m_matchedAN3Alias = altArea;
							break;
						}
						case 11: {
							setAreaName4Score(highScore);
							m_matchedAN4Alias = altArea;
							break;
						}
					}
					return;
				}
			}
		}
	}

	/**
	 * This method performs the scoring for the candidate using the given
	 * inputAddress.
	 *
	 * @param inputAddress an Address object containing the input address to score
	 * this candidate against.
	 */
	@Override
  public void scoreCandidate(Address inputAddress, String charsToIgnore) {
		// The ignore set must be stored before scoring, because every scoreAreaName method reads
		// it.
		this.m_charsToIgnore = charsToIgnore;
		scoreAreaName1(inputAddress);
		scoreAreaName2(inputAddress);
		scoreAreaName3(inputAddress);
		scoreAreaName4(inputAddress);
		scoreCountry(inputAddress);

		boolean hasInAN3 = StringUtils.isNotEmpty(inputAddress.getAreaName3());
		boolean hasInAN4 = StringUtils.isNotEmpty(inputAddress.getAreaName4());

		// handle the case where the candidate returned a G4 when a G3 was requested
		// given an input city name
		// the available an3_4 name needs to match the requested an3 name exactly in order to achieve a close match.
		double an3Score = getAreaName3Score();
		double an4Score = getAreaName4Score();
		boolean an3OkForG3 = getPrecision() == 10 && hasInAN3 && an3Score >= 0.999;
		boolean an4Ok = hasInAN4 && an4Score >= 0.999;
		// An input with area name 3 but no area name 4 may name the place the candidate holds as
		// area name 4. This is tried only when neither level already scores at least 0.999, and
		// only if the candidate has an area name 4.
		if (!an3OkForG3 && !an4Ok && hasInAN3 && !hasInAN4 && StringUtils.isNotEmpty(getAreaName4())) {
			// expand matching to allow input area name 3 to match candidate area name 4
			// create a temporary copy of address to avoid munging input
			Address copy = new AddressImpl(inputAddress);
			copy.setAreaName4(copy.getAreaName3());
			scoreAreaName4(copy);
			if (getAreaName4Score() >= 0.999) {
				m_matchedAN3ToAN4 = true;
				// Area name 3 is zeroed so that only the area name 4 match counts for this
				// candidate.
				setAreaName3Score(0);
			}
		}

		// handle the case where we have areaname 3, but no areaname 4
		if (!m_matchedAN3ToAN4 && getAreaName3Score() < 0.81 && hasInAN3 && !hasInAN4) {
			// edge case where candidate's area name 3 or 4 differs with input only
			// by vowels - if borderline close match then consider a match
			if (getAreaName3() != null && DEU_AddressTerm.areOnlyVowelsDifferent(inputAddress.getAreaName3().toUpperCase(), getAreaName3().toUpperCase())) {
				// 0.81 lifts the score to just past the threshold tested above, which treats it as
				// a borderline match.
				setAreaName3Score(0.81);
			} else if (getAreaName4() != null && DEU_AddressTerm.areOnlyVowelsDifferent(inputAddress.getAreaName3(), getAreaName4())) {
				setAreaName4Score(0.81);
				m_matchedAN3ToAN4 = true;
			}
		}

		// if original single line input passed, use it for re-scoring
		if (inputAddress.getAdditionalFields().containsKey("ORIGINAL_SINGLE_LINE")) {
			rescoreBasedOnOriginalInput(
					(String) inputAddress.getAdditionalFields().get("ORIGINAL_SINGLE_LINE"),
					charsToIgnore);
		}

		if (inputAddress.getAdditionalFields().get("ORIG_POSTADDRESS") != null) {
			rescoreBasedOnOriginalInput((String) inputAddress.getAdditionalFields().get("ORIG_POSTADDRESS"), charsToIgnore);
		}
	}

	/**
	 * When areaname 1 is embedded in street component,
	 * check the individual components included in street address.
	 * @param inputSingleLine
	 * @param charsToIgnore
	 */
	protected void rescoreBasedOnOriginalInput(String inputSingleLine, String charsToIgnore) {

		StringScorer scorer = getStringScorer();
		// With no space, lastSpaceIdx is -1, the area name 1 test is skipped, and the whole line
		// is scored as area name 3.
		int lastSpaceIdx = inputSingleLine.lastIndexOf(' ');

		// input should have at least two tokens
		int prevSpaceIdx = inputSingleLine.lastIndexOf(' ', lastSpaceIdx - 1);
		int an1StartIdx = -1;

		// test for area name 1 by itself
		double highScore = getAreaName1Score();
		if (lastSpaceIdx > 0) {
			String possibleAn1a = inputSingleLine.substring(lastSpaceIdx + 1);
			double an1a = scorer.scoreString(possibleAn1a, getAreaName1(), charsToIgnore);
			// A trailing two-word city (e.g. "Frankfurt am Main" ending as "am Main") is tried
			// only when the last word alone is not perfect. It must beat the single word, exceed
			// 0.6 and not lower the current score.
			if (an1a != 1 && prevSpaceIdx > 0) {
				// it may be that city name is two words
				String possibleAn1b = inputSingleLine.substring(prevSpaceIdx + 1);
				double an1b = scorer.scoreString(possibleAn1b, getAreaName1(), charsToIgnore);
				if (an1b > an1a && an1b > 0.6 && an1b >= highScore) {
					highScore = an1b;
					setAreaName1Score(highScore);
					an1StartIdx = prevSpaceIdx;
				}
			}
			if (an1StartIdx < 0 && an1a > 0.6 && an1a >= highScore) {
				highScore = an1a;
				setAreaName1Score(highScore);
				an1StartIdx = lastSpaceIdx;
			}
		}

		highScore = getAreaName3Score();
		if (highScore == 1) {
			return;
		}
		// The part before the detected city is scored as area name 3; without a detected city the
		// whole line is used.
		String possibleAn3 = an1StartIdx < 0 ? inputSingleLine : inputSingleLine.substring(0, an1StartIdx);
		double an3 = scorer.scoreString(possibleAn3, getAreaName3(), charsToIgnore);
		if (an3 > 0.6 && an3 > highScore) {
			highScore = an3;
			setAreaName3Score(highScore);
		} else {
			// check area name 3 preceding '/' delimiter
			int slashIdx = inputSingleLine.indexOf('/');
			// The slash text is tried only when it ends before the detected city; with no city
			// detected an1StartIdx is -1, so this never runs.
			if (slashIdx > 0 && slashIdx < an1StartIdx) {
				possibleAn3 = inputSingleLine.substring(0, slashIdx);
				an3 = scorer.scoreString(possibleAn3, getAreaName3(), charsToIgnore);
				if (an3 > 0.6 && an3 > highScore) {
					highScore = an3;
					setAreaName3Score(highScore);
				}
			}
		}
	}

	/**
	 * Compares the two given objects, both cast to
	 * DEU_InternalGeographicCandidate. The candidates are compared on
	 * close match, combined score, area name scores, alternate name use,
	 * country score, precision, accented advantage, post code and finally
	 * areaName2 score.
	 *
	 * @param o1 the first candidate
	 * @param o2 the second candidate
	 *
	 * @return -1 if o1 is "less" than o2, 1 if o1 is "greater" than o2
	 *				 or 0 if both are equal (ish).
	 */
  public int compare(Object o1, Object o2) {
		DEU_InternalGeographicCandidate candidate1 = (DEU_InternalGeographicCandidate) o1;
		DEU_InternalGeographicCandidate candidate2 = (DEU_InternalGeographicCandidate) o2;

		// if one of them is a closeMatch return that one as being greater
		if (candidate1.isCloseMatch() ^ candidate2.isCloseMatch()) {
			if (candidate1.isCloseMatch()) {
				return 1;
			}
			return -1;
		}

		boolean bothG3 = (candidate1.getPrecision() == 10 && candidate2.getPrecision() == 10);
		boolean bothG4 = (candidate1.getPrecision() == 11 && candidate2.getPrecision() == 11);

		// if the combined scores are different than the one with the higher
		// score goes ahead
		if (candidate1.getCombinedScore() > candidate2.getCombinedScore()) {
			return 1;
		}
		if (candidate1.getCombinedScore() < candidate2.getCombinedScore()) {
			return -1;
		}

		// if combined scores are equal then
		// if one has a higher area name 1 score then that one goes first
		if ((candidate1.getAreaName1Score() > candidate2.getAreaName1Score()) && candidate1.getAreaName1Score() > 0.55) {
			return 1;
		}
		if ((candidate1.getAreaName1Score() < candidate2.getAreaName1Score()) && candidate2.getAreaName1Score() > 0.55) {
			return -1;
		}

		// both have the same an1 score - check for candidate being at G4 precision with higher an4 score
		if (bothG4 && (candidate1.getAreaName4Score() > candidate2.getAreaName4Score())) {
			return 1;
		}
		if (bothG4 && (candidate1.getAreaName4Score() < candidate2.getAreaName4Score())) {
			return -1;
		}

		// an4 scores equal - check for candidate being at G3 precision with higher an3 score
		if (bothG3 && (candidate1.getAreaName3Score() > candidate2.getAreaName3Score())) {
			return 1;
		}
		if (bothG3 && (candidate1.getAreaName3Score() < candidate2.getAreaName3Score())) {
			return -1;
		}

		// geoinfo areaName3 and areaName4 score takes greater precedence over alternate name
		if (bothG3 && candidate1.getAreaName3Score() == 1.0d && candidate2.getAreaName3Score() == 1.0d && !candidate1.matchedAN3Alias() && candidate2.matchedAN3Alias()) {
			return 1;
		}
		if (bothG3 && candidate1.getAreaName3Score() == 1.0d && candidate2.getAreaName3Score() == 1.0d && !candidate2.matchedAN3Alias() && candidate1.matchedAN3Alias()) {
			return -1;
		}
		if (bothG4 && candidate1.getAreaName4Score() == 1.0d && candidate2.getAreaName4Score() == 1.0d && !candidate1.matchedAN4Alias() && candidate2.matchedAN4Alias()) {
			return 1;
		}
		if (bothG4 && candidate1.getAreaName4Score() == 1.0d && candidate2.getAreaName4Score() == 1.0d && !candidate2.matchedAN4Alias() && candidate1.matchedAN4Alias()) {
			return -1;
		}

		// handle the case where one candidate is at G3 with higher or equal an3 and other is at G4 precision with higher or equal an4
		if (candidate1.getPrecision() == 10 && candidate2.getPrecision() == 11 &&
				candidate1.getAreaName3Score() >= candidate2.getAreaName4Score() &&
				(!candidate1.matchedAN3Alias() || (candidate1.matchedAN3Alias() && candidate2.matchedAN4Alias()))) {
			return 1;
		}

		// test other way around
		if (candidate2.getPrecision() == 10 && candidate1.getPrecision() == 11 &&
				candidate2.getAreaName3Score() >= candidate1.getAreaName4Score() &&
				(!candidate2.matchedAN3Alias() || (candidate2.matchedAN3Alias() && candidate1.matchedAN4Alias()))) {
			return -1;
		}

		// an3 and an4 scores also equal
		// if one has a better country score then it takes precedence
		if (candidate1.getCountryScore() > candidate2.getCountryScore()) {
			return 1;
		}
		if (candidate2.getCountryScore() > candidate1.getCountryScore()) {
			return -1;
		}

		// if one has higher precision then it takes precedence
		if (candidate1.getPrecision() > candidate2.getPrecision()) {
			// unless it is a G4 candidate without any area name 4 match
			if (candidate1.getPrecision() == 11 && candidate1.getAreaName4Score() == 0d) {
				return -1;
			}
			return 1;
		} else if (candidate1.getPrecision() < candidate2.getPrecision()) {
			// unless it is a G4 candidate without any area name 4 match
			if (candidate2.getPrecision() == 11 && candidate2.getAreaName4Score() == 0d) {
				return 1;
			}
			return -1;
		}

		// preferences to accented advantage
		if ((!candidate1.isAccentedAdvantage()) && candidate2.isAccentedAdvantage()) {
			return 1;
		}
		if (candidate1.isAccentedAdvantage() && !candidate2.isAccentedAdvantage()) {
			return -1;
		}

		// if one has postal code than it takes precedence over one without
		if (candidate1.getPostCode() != null && candidate2.getPostCode() == null) {
			return 1;
		}
		if (candidate1.getPostCode() == null && candidate2.getPostCode() != null) {
			return -1;
		}

		// at this point postcode completeness takes precedence
		// then areaName2 score
		if (candidate1.getPostCode() != null && candidate2.getPostCode() != null) {
			if (candidate1.getPostCodeCount() > candidate2.getPostCodeCount()) {
				return 1;
			}

			if (candidate1.getPostCodeCount() < candidate2.getPostCodeCount()) {
				return -1;
			}
		}

		if (candidate1.getAreaName2Score() > candidate2.getAreaName2Score()) {
			return 1;
		}
		if (candidate1.getAreaName2Score() < candidate2.getAreaName2Score()) {
			return -1;
		}
		return 0;
	}

  public int compareTo(Object o1) {
		// Ordering comes entirely from compare, where 1 means this candidate ranks higher.
		return compare(this, o1);
	}
}
