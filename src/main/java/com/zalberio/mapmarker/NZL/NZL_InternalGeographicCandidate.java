package com.zalberio.mapmarker.NZL;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.EMEA.EMEA_InternalGeographicCandidate;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.NZL.parser.NZL_Abbreviations;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.StringScorer;

import java.util.Locale;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

/**
 * Calculates match scores for geographic engine candidates.
 */
public class NZL_InternalGeographicCandidate extends
		EMEA_InternalGeographicCandidate {
	/**
	 * Not referenced by the scoring code shown here.
	 */
	private static final double EXACT_CLOSE_MATCH_SCORE = 0.97;

	private boolean m_usingSwappedANScores;

	/**
	 * Default Constructor. Creates an empty <code>NZL_InternalGeographicCandidate</code>.
	 */
	public NZL_InternalGeographicCandidate() {
		// English comparison rules with a New Zealand locale; the empty third argument is passed
		// as is.
		setStringScorer(new StringScorer(true, new Locale("en", "NZ"), ""));

	}

	/**
	 * 
	 * @return a string representation of the class.
	 */
	public String toString() {
		return "\nNZL_InternalGeographicCandidate:"
				+ super.toString();
	}

	/**
	 * Calculates match scores for the candidate by comparing the appropriate
	 * candidate values with the corresponding address values. Scores are
	 * stored on this candidate.
	 * 
	 * @param srcAddr
	 *            Input address to score against.
	 * @param charsToIgnore
	 *            String of characters to ignore in string comparison.
	 */
	public void scoreCandidate(Address srcAddr, String charsToIgnore) {
		StringScorer scorer = getStringScorer();
		String pAreaName3 = srcAddr.getAreaName3();
		// Both sides of area names 3 and 4 are upper-cased before scoring; area name 1 is compared
		// as given.
		pAreaName3 = pAreaName3 != null ? pAreaName3.toUpperCase()
				: pAreaName3;
		String cAreaName3 = getAreaName3();
		cAreaName3 = cAreaName3 != null ? cAreaName3.toUpperCase()
				: cAreaName3;

		String pAreaName4 = srcAddr.getAreaName4();
		pAreaName4 = pAreaName4 != null ? pAreaName4.toUpperCase()
				: pAreaName4;
		String cAreaName4 = getAreaName4();
		cAreaName4 = cAreaName4 != null ? cAreaName4.toUpperCase()
				: cAreaName4;
		String pAreaName1 = srcAddr.getAreaName1();
		String cAreaName1 = getAreaName1();

		double score = 0.0;
		double newscore = 0.0;
		double highScore = 0.0;
		double areaName3Score = 0.0;
		double areaName4Score = 0.0;
		double swappedAreaName3Score = 0.0;
		double swappedAreaName4Score = 0.0;
		double tempswappedAreaName3Score = 0.0;
		double tempswappedAreaName4Score = 0.0;

		// Score AreaName3 - ie Source Suburb to candidate Suburb
		if (pAreaName3 != null) {
			areaName3Score = scorer.scoreString(pAreaName3, cAreaName3,
					charsToIgnore);

			// Does a closer match exist, does area name contain abbreviations?
			if (areaName3Score != 1) {
				// The abbreviation retry runs only when the direct score is not exact. The higher
				// of the two scores is kept.
				newscore = scoreByExpandingAbbreviation(pAreaName3, cAreaName3,
						charsToIgnore);
			}
			areaName3Score = (areaName3Score > newscore) ? areaName3Score
					: newscore;
		}

		score = 0.0;
		// Score AreaName4 - ie Source City to candidate City
		if (pAreaName4 != null) {
			areaName4Score = scorer.scoreString(pAreaName4, cAreaName4,
					charsToIgnore);

			// Does a closer match exist, does area name contain abbreviations?
			if (areaName4Score != 1) {
				score = scoreByExpandingAbbreviation(pAreaName4, cAreaName4,
						charsToIgnore);
			}
			areaName4Score = (areaName4Score > score) ? areaName4Score : score;
		}

		// See if we might have the input AN3/AN4 swapped
		if ((areaName3Score <= 0.935)
				&& (areaName4Score <= 0.935)) {
			swappedAreaName3Score = scorer.scoreString(pAreaName4, cAreaName3,
					charsToIgnore);

			if (swappedAreaName3Score != 1) {
				tempswappedAreaName3Score = scoreByExpandingAbbreviation(
						pAreaName4, cAreaName3, charsToIgnore);
				swappedAreaName3Score = (tempswappedAreaName3Score > swappedAreaName3Score) ? tempswappedAreaName3Score
						: swappedAreaName3Score;
			}

			swappedAreaName4Score = scorer.scoreString(pAreaName3, cAreaName4,
					charsToIgnore);

			if (swappedAreaName4Score != 1) {
				tempswappedAreaName4Score = scoreByExpandingAbbreviation(
						pAreaName3, cAreaName4, charsToIgnore);
				swappedAreaName4Score = (tempswappedAreaName4Score > swappedAreaName4Score) ? tempswappedAreaName4Score
						: swappedAreaName4Score;
			}
		}

		// Swapping is taken if either swapped score is higher, and then both swapped scores
		// replace the originals. For example, swapped scores 0.95/0.1 against direct 0.4/0.3 give
		// 0.95 and 0.1. Once set, the flag is never reset on this object.
		if ((swappedAreaName3Score > areaName3Score)
				|| (swappedAreaName4Score > areaName4Score)) {
			areaName3Score = swappedAreaName3Score;
			areaName4Score = swappedAreaName4Score;
			m_usingSwappedANScores = true;
		}

		setAreaName3Score(areaName3Score);
		setAreaName4Score(areaName4Score);

		// If user entered a suburb but not a city
		// exact match on suburb /candidate city is a good thing ...
		if ((getAreaName3Score() >= 0.90) && (getAreaName4Score() == 0)) {
			// A strong suburb match with no city score gets a fixed partial city score instead of
			// 0.
			setAreaName4Score(0.497);
		}

		// If user entered a city but not a suburb
		// exact match on city / candidate suburb is not good ...
		if ((getAreaName4Score() >= 0.90) && (getAreaName3Score() <= 0.09)) {
			// A strong city match with a near-zero suburb score gets a fixed low suburb score.
			setAreaName3Score(0.32);
		}

		// Score State
		highScore = 0.0;
		if (pAreaName1 != null) {

			highScore = scorer.scoreString(pAreaName1, cAreaName1, charsToIgnore);
		}
		setAreaName1Score(highScore);

		// The country is always scored as a full match.
		setCountryScore(1.0);
	}

	/**
	 * Scores the two area names after expanding abbreviations in them;
	 * returns 0 if neither contains an abbreviation.
	 */
	public double scoreByExpandingAbbreviation(String pAreaName,
			String cAreaName, String charsToIgnore) {
		// Expand the abbrevations before scoring
		double newScore = 0.0;

		if ((pAreaName != null) && (cAreaName != null)) {
			// Splits on '.', ',', '-' and space, so punctuation is dropped and terms are rejoined
			// with a trailing space in both strings.
			StringTokenizer inputToker = new StringTokenizer(pAreaName, ".,- ",
					false);
			StringTokenizer candToker = new StringTokenizer(cAreaName, ".,- ",
					false);
			StringBuffer candFullName = new StringBuffer();
			StringBuffer inputFullName = new StringBuffer();
			boolean foundInputAbbr = false;
			boolean foundCandAbbr = false;

			while (inputToker.hasMoreTokens()) {
				String term = inputToker.nextToken();

				if (NZL_Abbreviations.isAbbreviation(term)) {
					foundInputAbbr = true;
					term = NZL_Abbreviations.expandAbbreviations(term);
				}
				inputFullName.append(term + " ");

			}

			while (candToker.hasMoreTokens()) {
				String term = candToker.nextToken();

				if (NZL_Abbreviations.isAbbreviation(term)) {
					foundCandAbbr = true;
					term = NZL_Abbreviations.expandAbbreviations(term);
				}
				candFullName.append(term + " ");
			}

			// Scored only if either side contains an abbreviation; otherwise 0 is returned so
			// callers keep the direct score. The arguments go to the scorer in
			// candidate-then-input order.
			if (foundCandAbbr || foundInputAbbr) {
				newScore = getStringScorer().scoreString(
						candFullName.toString(), inputFullName.toString(),
						charsToIgnore);
			}
		}

		return newScore;
	}

	/**
	 * 
	 * @return m_usingSwappedANScores
	 */
	public boolean isUsingSwappedArea34Score() {
		return m_usingSwappedANScores;
	}

	/**
	 * 
	 * Creates the candidate address and builds its formatted location
	 * address.
	 * 
	 * @param srcAddr
	 *            Address to create candidates from.
	 * @param constraints
	 *            Constraints used for method.
	 * 
	 * @return CandidateAddress 
	 */
	public CandidateAddress toCandidateAddress(Address srcAddr,
			IConstraints constraints) {

		CandidateAddress candidate = super.toCandidateAddress(srcAddr,
				constraints);

		String lastlineHandling = constraints
				.getCustomString("CLEAR_AN1_IF_NOT_IN_FORMATTED_LASTLINE");
		if (lastlineHandling != null) {
			// Any value other than "true", ignoring case, leaves area name 1 as it is.
			boolean clearAN1 = (Boolean.valueOf(lastlineHandling));
			if (clearAN1)
				candidate.setAreaName1("");
		}

		// Builds a string like "Auckland, Ponsonby 1011"; empty parts are skipped along with their
		// separators.
		StringBuilder sb = new StringBuilder();

		// Main Locality
		String part = candidate.getAreaName4();
		if (!StringUtils.isEmpty(part))
			sb.append(part);

		// Locality
		part = candidate.getAreaName3();
		if (!StringUtils.isEmpty(part)) {
			if (sb.length() > 0)
				sb.append(", ");
			sb.append(part);
		}

		// Postcode
		part = candidate.getPostCode1();
		if (!StringUtils.isEmpty(part)) {
			if (sb.length() > 0)
				sb.append(" ");
			sb.append(part);
		}
		candidate.setFormattedLocationAddress(sb.toString());

		return candidate;

	}

}
