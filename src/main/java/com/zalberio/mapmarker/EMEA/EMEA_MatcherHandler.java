/*
 * Scores a candidate address against a parsed input and prunes candidates that repeat the same
 * street. scoreCandidate has the candidate compute per-field similarity scores. It weights each
 * score by a matched or blank constant, chosen by which fields are present, and divides two
 * separate sums by maxima kept in a shared CoreMatcherHandler. computeMaximumAdditionalFieldScore
 * sets the second divisor from the same input, so it must run for an input before that input's
 * candidates are scored. removeMultipleSegmentsForStreet orders the list with the configured
 * comparator and drops later entries that match a kept one on street offset, postcode and area
 * name 3.
 */
package com.zalberio.mapmarker.EMEA;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.core.matcher.CoreMatcher;
import com.zalberio.mapmarker.core.matcher.CoreMatcherHandler;
import com.zalberio.mapmarker.core.matcher.IMatcherHandler;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public abstract class EMEA_MatcherHandler implements IMatcherHandler {

	/**
	 * Holds both maximum scores; the getters and setters below delegate to it, so scoreCandidate
	 * divides by whatever values were last set through this handler.
	 */
	private CoreMatcherHandler m_coreHandler = new CoreMatcherHandler();
	
	private Comparator m_comparator;
	
	public EMEA_MatcherHandler() {
		// No comparator by default; Collections.sort given null falls back to the elements'
		// natural ordering.
		setComparator(null);
	}
	
	public void scoreCandidate(InternalCandidateAddress candidate, ScoringAddress parsedAddress,
			InternalMatcherConstants constants) {
		double score = 0.0;
		// Must run first: every per-field score getter called below reads what this call computes.
		candidate.computeScores(parsedAddress, constants.getCharsToIgnore());
		
		FieldScores matchedConstants = constants.getMatched();
		FieldScores blankConstants = constants.getBlank();
		
		// Place name presence is judged from the input only; when the input lacks it, the blank
		// weight is added as a flat amount, whatever the candidate holds.
		if(fieldExists(parsedAddress.getPlaceName())) // Score place name
			score += candidate.getPlaceNameScore()*matchedConstants.getPlaceName();
		else
			score += blankConstants.getPlaceName();
		
		// A field counts as present if either side has it, so a value found only on the candidate
		// is scored by its similarity instead of earning the flat blank weight.
		if(fieldExists(parsedAddress.getPreAddress()) || fieldExists(candidate.getPreAddress())) // Score pre address
			score += matchedConstants.getPreAddress()*candidate.getPreAddressScore();
		else
			score += blankConstants.getPreAddress();
		
		if(fieldExists(parsedAddress.getMainAddress()) || fieldExists(candidate.getMainAddress())) // Score main address
			score += matchedConstants.getMainAddress()*candidate.getMainAddressScore();
		else
			score += blankConstants.getMainAddress()*candidate.getMainAddressScore();
		
		if(fieldExists(parsedAddress.getPostAddress()) || fieldExists(candidate.getPostAddress())) // Score post address
			score += matchedConstants.getPostAddress()*candidate.getPostAddressScore();
		else
			score += blankConstants.getPostAddress();
		
		if(fieldExists(parsedAddress.getPreThoroughfareType()) || fieldExists(candidate.getPreThoroughfareType())) // Score pre thoroughfare type
			score += matchedConstants.getPreThoroughfareType()*candidate.getPreThoroughfareTypeScore();
		else
			score += blankConstants.getPreThoroughfareType();
		
		if(fieldExists(parsedAddress.getPostThoroughfareType()) || fieldExists(candidate.getPostThoroughfareType())) // Score post thoroughfare type
			score += matchedConstants.getPostThoroughfareType()*candidate.getPostThoroughfareTypeScore();
		else
			score += blankConstants.getPostThoroughfareType();
		
		// Additional user fields add nothing, not even a blank weight, unless the input carries
		// them.
		if (parsedAddress.hasAdditionalFields()) // Score additional user fields
			score += matchedConstants.getAdditionalFields() * candidate.getAdditionalParserFieldsScore();
		
		// E.g. a sum of 80 with a maximum of 100 gives 0.8; a maximum of 0 gives Infinity or NaN
		// under double arithmetic.
		candidate.setCombinedAddressScore(score / getMaximumAddressScore());
		
		score = 0.0;
		
		// For postcode and area names both branches scale by the candidate's score and presence
		// comes from the input alone, mirroring computeMaximumAdditionalFieldScore so a candidate
		// scoring 1.0 on every field reaches exactly 1.0.
		if(fieldExists(parsedAddress.getPostCode1())) // Score postcode 1
			score += matchedConstants.getPostalCode1()*candidate.getPostCode1Score();
		else
			score += blankConstants.getPostalCode1()*candidate.getPostCode1Score();
		
		if(fieldExists(parsedAddress.getAreaName1())) // Score area name 1
			score += matchedConstants.getAreaName1()*candidate.getAreaName1Score();
		else
			score += blankConstants.getAreaName1()*candidate.getAreaName1Score();
		
		if(fieldExists(parsedAddress.getAreaName2())) // Score area name 2
			score += matchedConstants.getAreaName2()*candidate.getAreaName2Score();
		else
			score += blankConstants.getAreaName2()*candidate.getAreaName2Score();
		
		if(fieldExists(parsedAddress.getAreaName3())) // Score area name 3
			score += matchedConstants.getAreaName3()*candidate.getAreaName3Score();
		else
			score += blankConstants.getAreaName3()*candidate.getAreaName3Score();
		
		if(fieldExists(parsedAddress.getAreaName4())) // Score area name 4
			score += matchedConstants.getAreaName4()*candidate.getAreaName4Score();
		else
			score += blankConstants.getAreaName4()*candidate.getAreaName4Score();
		
		// E.g. an input with only postcode and area name 1, matched weights 20 and 10, and blank
		// weights 2 for area names 2 to 4: the maximum is 36, and a candidate scoring 1, 0.5, 1,
		// 1, 1 gets (20+5+6)/36, about 0.86.
		candidate.setCombinedAdditionalFieldScore(score / getMaximumAdditionalFieldScore());
		candidate.buildInputMatchScore(parsedAddress, matchedConstants);
	}
	
	/**
	 * Returns the maximum address score
	 * @return double
	 */
	public double getMaximumAddressScore() {
		return m_coreHandler.getMaximumAddressScore();
	}
	
	/**
	 * Returns the maximum additional field score
	 * @return double
	 */
	public double getMaximumAdditionalFieldScore() {
		return m_coreHandler.getMaximumAdditionalFieldScore();
	}
	
	/**
	 * Sets the maximum address score
	 * @param value
	 */
	public void setMaximumAddressScore(double value) {
		m_coreHandler.setMaximumAddressScore(value);
	}
	
	/**
	 * Sets the maximum additional field score
	 * @param value
	 */
	public void setMaximumAdditionalFieldScore(double value) {
		m_coreHandler.setMaximumAdditionalFieldScore(value);
	}
	
	public Comparator getComparator() {
		return m_comparator;
	}
	
	public void setComparator(Comparator comparator) {
		m_comparator = comparator;
	}
	
	/**
	 * Sorts and edits the given list in place and returns that same list; a null or empty list
	 * comes back untouched without reading constraints, and the list must support iterator
	 * removal.
	 */
	public List removeMultipleSegmentsForStreet(List candidates, IConstraints constraints) {
		if (candidates == null || candidates.isEmpty())
			return candidates;
		if (constraints.isMatcherRemoveMultipleSegments()) {
			// Reversing the comparator's ascending order puts the greatest candidates first, so
			// earlier ones are kept and later duplicates dropped.
			Collections.sort(candidates, getComparator());
			Collections.reverse(candidates);
			InternalCandidateAddress bestCandidateForStreet = null;
			Iterator candidateIterator = candidates.iterator();
			boolean first = true;
			while(candidateIterator.hasNext()) {
				if(first) {
					bestCandidateForStreet = (InternalCandidateAddress)candidateIterator.next();
					first = false;
				}
				else{
					InternalCandidateAddress candidate = (InternalCandidateAddress)candidateIterator.next();
					// Each candidate is compared with the last one kept: after a removal the
					// reference stays, so with A, B, C sharing an offset and B removed, C is
					// tested against A. Equal offsets separated by a different offset are never
					// compared.
					if (candidate.getStreetOffset() == bestCandidateForStreet.getStreetOffset()) {
						if (removeSecondCandidate(bestCandidateForStreet, candidate))
							candidateIterator.remove();
						else
							bestCandidateForStreet = candidate;
					}
					else
						bestCandidateForStreet = candidate;
				}
			}
		}
		return candidates;
	}
	
	/**
	 * True only when postcodes are equal (StringUtils.equals treats two nulls as equal) and area
	 * name 3 is either null on both or equal on both; the same postcode with area name 3 null on
	 * one side only returns false.
	 */
	public boolean removeSecondCandidate(InternalCandidateAddress best, InternalCandidateAddress other){
		if (!StringUtils.equals(best.getPostCode1(), other.getPostCode1()))
			return false;
		else if (best.getAreaName3() == null && other.getAreaName3() != null)
			return false;
		else if (best.getAreaName3() != null && other.getAreaName3() == null)
			return false;
		else if (best.getAreaName3() == null && other.getAreaName3() == null)
			return true;
		else if (best.getAreaName3().equals(other.getAreaName3()))
			return true;
		else
			return false;		
	}
	/**
	 * Overrides computeMaximumAdditionalFieldScore in IMatcherHandler
	 */
	public void computeMaximumAdditionalFieldScore(Address parsedAddress, InternalMatcherConstants constants) {
		// Adds the matched weight for each of these five fields present in the input and the blank
		// weight otherwise, which equals scoreCandidate's second sum for a candidate scoring 1.0
		// on every field.
		double score = 0.0;
		FieldScores matchedConstants = constants.getMatched();
		FieldScores blankConstants = constants.getBlank();
		
		if(fieldExists(parsedAddress.getAreaName1())) 
			score += matchedConstants.getAreaName1();
		else
			score += blankConstants.getAreaName1();
		
		if(fieldExists(parsedAddress.getAreaName2())) 
			score += matchedConstants.getAreaName2();
		else
			score += blankConstants.getAreaName2();

		if(fieldExists(parsedAddress.getAreaName3())) 
			score += matchedConstants.getAreaName3();
		else
			score += blankConstants.getAreaName3();
		
		if(fieldExists(parsedAddress.getAreaName4())) 
			score += matchedConstants.getAreaName4();
		else
			score += blankConstants.getAreaName4();
		
		if(fieldExists(parsedAddress.getPostCode1())) 
			score += matchedConstants.getPostalCode1();
		else
			score += blankConstants.getPostalCode1();
		
		setMaximumAdditionalFieldScore(score);
	}
	
	/**
	 * Returns true if a field exists
	 * @param val String
	 * @return boolean
	 */
	protected boolean fieldExists(String val) {
		return CoreMatcher.fieldExists(val);
	}
}
