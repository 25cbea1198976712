package com.zalberio.mapmarker.cgge;

import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalIntersectionScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.utils.CGGEResourceBundle;

import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/**
 * This class uses the Config settings to determine when geocode match for intersection can be short-circuited 
 * and also to calculate the maximum number of &quot;combined candidates&quot; to analyze
 */
public class CGGEIntersectionHelper implements ICGGEIntersectionHelper
{
	private static final String KEY_ALLOW_SHORT_CIRCUIT = "allowShortCircuit";
	private static final String KEY_COMBINED_SCORE_THRESHOLD = "combinedScoreThreshold";
	private static final String KEY_SINGLE_LINE_COMBINED_SCORE_THRESHOLD = "singleLineCombinedScoreThreshold";
	private static final String KEY_COMBINED_POSTAL_SCORE_THRESHOLD = "combinedPostalScoreThreshold";
	private static final String KEY_SINGLE_LINE_COMBINED_POSTAL_SCORE_THRESHOLD = "singleLineCombinedPostalScoreThreshold";
	private static final String KEY_COMBINED_STREET_SCORE_THRESHOLD = "combinedStreetScoreThreshold";
	private static final String KEY_COMBINED_STREET_SCORE_MINIMUM = "combinedStreetScoreMinimum";
	private static final String KEY_SINGLE_COMBINED_STREET_SCORE_THRESHOLD = "singleCombinedStreetScoreThreshold";
	private static final String KEY_SINGLE_COMBINED_STREET_SCORE_MINIMUM = "singleCombinedStreetScoreMinimum";
	private static final String KEY_ALLOW_MISSING_STREET_TYPE = "allowMissingStreetType";
	private static final String KEY_MAX_CANDIDATES = "maxCandidates";
	
	/**
	 * The default value for the {@code combinedScoreThreshold} property
	 */
	private static final double DEFAULT_COMBINED_SCORE_THRESHOLD = .94;
	
	/**
	 * The default value for the {@code singleLineCombinedScoreThreshold} property
	 */
	private static final double DEFAULT_SINGLE_LINE_COMBINED_SCORE_THRESHOLD = .86;
	
	/**
	 * The default value for the {@code combinedPostalScoreThreshold} property
	 */
	private static final double DEFAULT_COMBINED_POSTAL_SCORE_THRESHOLD = .98;

	/**
	 * The default value for the {@code singleLineCombinedPostalScoreThreshold} property
	 */
	private static final double DEFAULT_SINGLE_LINE_COMBINED_POSTAL_SCORE_THRESHOLD = .83;

	/**
	 * The default value for the {@code combinedStreetScoreThreshold} property
	 */
	private static final double DEFAULT_COMBINED_STREET_SCORE_THRESHOLD = .98;

	/**
	 * The default value for the {@code combinedStreetScoreMinimum} property
	 */
	private static final double DEFAULT_COMBINED_STREET_SCORE_MINIMUM = .96;
	
	/**
	 * The default value for the {@code singleCombinedStreetScoreThreshold} property
	 */
	private static final double DEFAULT_SINGLE_COMBINED_STREET_SCORE_THRESHOLD = .98;

	/**
	 * The default value for the {@code singleCombinedStreetScoreMinimum} property
	 */
	private static final double DEFAULT_SINGLE_COMBINED_STREET_SCORE_MINIMUM = .94;
	
	/**
	 * The default value for the {@code allowMissingStreetType} property
	 */
	private static final boolean DEFAULT_ALLOW_MISSING_STREET_TYPE = true;
	
	/**
	 * Indicates if short-circuiting is allowed when geocoding intersections
	 */
	private boolean m_bAllowShortCircuit = true;
	
	/**
	 * The minimum combined score for a sufficiently reliable short-circuit result when parsed.
	 */
	private double m_combinedScoreThreshold = DEFAULT_COMBINED_SCORE_THRESHOLD;
	
	/**
	 * The minimum combined score for a sufficiently reliable short-circuit result when not parsed.
	 */
	private double m_singleLineCombinedScoreThreshold = DEFAULT_SINGLE_LINE_COMBINED_SCORE_THRESHOLD;
	
	/**
	 * The mimimum postal code score for a sufficiently reliable short-circuit result when parsed.
	 */
	private double m_combinedPostalScoreThreshold = DEFAULT_COMBINED_POSTAL_SCORE_THRESHOLD;
	
	/**
	 * The mimimum postal code score for a sufficiently reliable short-circuit result when not parsed.
	 */
	private double m_singleLineCombinedPostalScoreThreshold = DEFAULT_SINGLE_LINE_COMBINED_POSTAL_SCORE_THRESHOLD;
	
	/**
	 * The combined street score above which the streets of an intersection are close enough for a short-circuit result
	 */
	private double m_combinedStreetScoreThreshold = DEFAULT_COMBINED_STREET_SCORE_THRESHOLD;
	
	/**
	 * The combined street score above which the individual street scores are evaluated
	 */
	private double m_combinedStreetScoreMinimum = DEFAULT_COMBINED_STREET_SCORE_MINIMUM;
	
	/**
	 * The mimimum single-street score for a sufficiently reliable short-circuit result
	 */
	private double m_singleCombinedStreetScoreThreshold = DEFAULT_SINGLE_COMBINED_STREET_SCORE_THRESHOLD;
	
	/**
	 * The mimimum single-street score at which a street with one unmatched possible street type word is still accepted
	 */
	private double m_singleCombinedStreetMinimum = DEFAULT_SINGLE_COMBINED_STREET_SCORE_MINIMUM;
	
	/**
	 * Indicates whether a street can still be accepted when its only unmatched word could be a street type.
	 * For example, for "17th and Evergreen" &lt;--> "17th Street and Evergreen Terrace"
	 */
	private boolean m_bAllowMissingStreetType = DEFAULT_ALLOW_MISSING_STREET_TYPE;
	
	/**
	 * The maximum number of combined candidates to consider during intersection geocoding
	 */
	private double m_maxCandidates = Integer.MAX_VALUE;
	
	/**
	 * {@inheritDoc}
	 */
	public void init(String country, String language) throws CGGEInternalException
	{	
		Properties prop;
		try
		{
			// A missing bundle is not an error: init returns early and every threshold keeps its
			// default.
			prop = CGGEResourceBundle.getBundle(buildPropertiesName(country), language);
		}
		catch(CGGEInternalException CGGEIEx)
		{
			// no properties available: keep the defaults
			return;
		}
		
		String value = prop.getProperty(KEY_ALLOW_SHORT_CIRCUIT);
		// An absent or empty value keeps short-circuiting on; any other text that is not "true"
		// (case ignored) turns it off, so "yes" disables it.
		m_bAllowShortCircuit = StringUtils.isEmpty(value) || Boolean.parseBoolean(value);
		
		try
		{
			value = prop.getProperty(KEY_COMBINED_SCORE_THRESHOLD);
			if(!StringUtils.isEmpty(value))
				m_combinedScoreThreshold  = Double.parseDouble(value);
			
			value = prop.getProperty(KEY_SINGLE_LINE_COMBINED_SCORE_THRESHOLD);
			if(!StringUtils.isEmpty(value))
				m_singleLineCombinedScoreThreshold  = Double.parseDouble(value);
			
			value = prop.getProperty(KEY_COMBINED_POSTAL_SCORE_THRESHOLD);
			if(!StringUtils.isEmpty(value))
				m_combinedPostalScoreThreshold  = Double.parseDouble(value);
			
			value = prop.getProperty(KEY_SINGLE_LINE_COMBINED_POSTAL_SCORE_THRESHOLD);
			if(!StringUtils.isEmpty(value))
				m_singleLineCombinedPostalScoreThreshold = Double.parseDouble(value);
			
			value = prop.getProperty(KEY_COMBINED_STREET_SCORE_THRESHOLD);
			if(!StringUtils.isEmpty(value))
				m_combinedStreetScoreThreshold = Double.parseDouble(value);
			
			value = prop.getProperty(KEY_COMBINED_STREET_SCORE_MINIMUM);
			if(!StringUtils.isEmpty(value))
				m_combinedStreetScoreMinimum = Double.parseDouble(value);
			
			value = prop.getProperty(KEY_SINGLE_COMBINED_STREET_SCORE_THRESHOLD);
			if(!StringUtils.isEmpty(value))
				m_singleCombinedStreetScoreThreshold = Double.parseDouble(value);
			
			value = prop.getProperty(KEY_SINGLE_COMBINED_STREET_SCORE_MINIMUM);
			if(!StringUtils.isEmpty(value))
				m_singleCombinedStreetMinimum = Double.parseDouble(value);
			
			value = prop.getProperty(KEY_ALLOW_MISSING_STREET_TYPE);
			if(!StringUtils.isEmpty(value))
				m_bAllowMissingStreetType = Boolean.parseBoolean(value);
			
			value = prop.getProperty(KEY_MAX_CANDIDATES);
			if(!StringUtils.isEmpty(value))
				m_maxCandidates = Integer.parseInt(value);
		}
		catch(NumberFormatException NFEx)
		{
			// A malformed number aborts init with the fields parsed before it already overwritten
			// and the rest still at their defaults.
			throw new CGGEInternalException(NFEx);
		}		
	}
	
	/**
	 * Generates a properties name for the given country.
	 * 
	 * @param country
	 * @return the Properties name
	 */
	private static String buildPropertiesName(String country)
	{
		// resource name will be .../United_States/config/United_States_IntersectionHelper
		StringBuilder sb = new StringBuilder("/com/zalberio/mapmarker/");
		sb.append(country);
		sb.append("/config/");
		sb.append(country);
		sb.append("_IntersectionHelper");

		return sb.toString();
	}

	/**
	 * Determines whether the {@code parsed} candidate intersections are sufficiently close that 
	 * not much more analysis is needed and short-circuiting can occur at this point
	 * 
	 * @param intersection (the InternalIntersectionScoringAddress to use)
	 * @param parsed (the ParsedAddress to use)
	 * @return {@code true} a short circuit is allowed, ie candidate is sufficiently close to match
	 */
	public boolean shortCircuitIntersection(InternalIntersectionScoringAddress intersection, ParsedAddress parsed)
	{
		if(!m_bAllowShortCircuit)
		{
			return false;
		}
		
		// Both the close-match flag and the street scores must pass before the postal and combined
		// scores are even looked at.
		if(intersection.isCloseMatch() && evaluateIntersectionStreetScores(intersection))
		{
			// Parsed input uses the stricter defaults (0.94 combined, 0.98 postal); single-line
			// input uses the looser 0.86 and 0.83.
			if(parsed.isSeperatePostAddressFields())
			{
				if(intersection.getCombinedScore() > m_combinedScoreThreshold &&
				   intersection.getCombinedPostalScore() > m_combinedPostalScoreThreshold)
				{
					return true;
				}
			}
			else
			{
				if(intersection.getCombinedPostalScore() > m_singleLineCombinedPostalScoreThreshold &&
				   intersection.getCombinedScore() > m_singleLineCombinedScoreThreshold)
				{
					return true;
				}
			}
		}
		
		return false;
	}

	
	/**
	 * Determines whether the street parts of the {@code intersection} are sufficiently close that 
	 * not much more analysis is needed and short-circuiting can occur at this point
	 * 
	 * @param intersection (the InternalIntersectionScoringAddress to use)
	 * @return {@code true} a short circuit is allowed, ie candidate is sufficiently close to match
	 */
	private boolean evaluateIntersectionStreetScores(InternalIntersectionScoringAddress intersection)
	{
		// Strictly greater: a combined street score equal to the threshold (0.98 by default) falls
		// through to the per-street check.
		if (intersection.getCombinedStreetScore() > m_combinedStreetScoreThreshold)
		{
			return true;
		}
		
		// if combined street score is such that we should evaluate individual street scores, do so
		if (intersection.getCombinedStreetScore() > m_combinedStreetScoreMinimum)	
		{
			// Both streets of the intersection must pass; the second is not evaluated if the first
			// fails.
			if(evaluateStreetScore(intersection.getFirstCandidate()) && evaluateStreetScore(intersection.getSecondCandidate()))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Determines whether the street parts of the {@code address} are sufficiently close that 
	 * scoring can be stopped at this point
	 * 
	 * @param address (InternalScoringAddress to use)
	 * @return {@code true} the address is sufficiently close, otherwise {@code false}
	 */
	private boolean evaluateStreetScore(InternalScoringAddress address)
	{
		// Unlike the intersection-level checks, these comparisons are inclusive (>=).
		if(address.getCombinedStreetScore() >= m_singleCombinedStreetScoreThreshold)	{
			return true;
		}
		
		if(address.getCombinedStreetScore() >= m_singleCombinedStreetMinimum)
		{
			if (m_bAllowMissingStreetType)
			{
				int totalStreetWords = address.getField(FieldType.STREET_NAME_FIELD_TYPE).getFieldValue().length;
				int matchedStreetWords = address.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE)
						.m_matchedCandWords.size();
				
				// Check that we only have one missing word
				if (totalStreetWords - matchedStreetWords <= 1)
				{
					AddressWord word = getUnmatchedWord(address);
					// 0x200: attribute flag of a word that may be a street type
					if (word!= null && (word.getAttributes() & 0x200) != 0)
					{
						return true;
					}
				}
			}			
		}
		
		return false;
	}
	
	/**
	 * Helper method to find the word in the street field of address for which there is no match in the candidate appropriate 
	 * for a street field
	 * 
	 * @param address (the InternalScoringAddress to use)
	 * @return {@code AddressWord} the unmatched word, or {@code null} if none is found 
	 */
	private AddressWord getUnmatchedWord(InternalScoringAddress address)
	{
		// Returns the first index absent from the matched candidate words, so with several
		// unmatched words only the earliest is checked.
		for (int i = 0; i < address.getField(FieldType.STREET_NAME_FIELD_TYPE).getFieldValue().length; i++)
		{
            if (!address.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE).m_matchedCandWords.contains(i))
		    {
			    return address.getField(FieldType.STREET_NAME_FIELD_TYPE).getFieldValue()[i];
		    }
		}
		
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public int computeCandidateCountForIntersection(int candidateCount)
	{
		// With no configured limit the cap is Integer.MAX_VALUE, so the count is returned
		// unchanged.
		if(candidateCount <= m_maxCandidates)
			return candidateCount;
		else
			return (int)m_maxCandidates;
	}
}
