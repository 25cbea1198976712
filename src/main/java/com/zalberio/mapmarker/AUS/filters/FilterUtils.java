/*
 * Static helpers used by the close-match filter rules. Most of them take a best and an other
 * candidate and return true when the other should be demoted below the best;
 * isPerfectStreetPortion instead tests a single candidate. The GNAF checks compare the confidence
 * and reliability values in each candidate's AUS_GNAFInfoData, and they depend on whether the
 * input carries an address number. demoteOtherBasedOnLevelAndUnit compares the parsed input's unit
 * and level against both candidates, and the rule classes call it directly. The class keeps no
 * state, so its methods can be called in any order.
 */
package com.zalberio.mapmarker.AUS.filters;

import com.zalberio.mapmarker.AUS.AUS_GNAFInfoData;
import com.zalberio.mapmarker.AUS.AUS_InternalCandidateAddress;
import com.zalberio.mapmarker.AUS.AUS_ParsedAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ParsedNumber;

public class FilterUtils {
	
	/**
	 * Demotes the other candidate only when the GNAF dictionary flags and GNAF data favour the
	 * best one. If only the other is from GNAF, it is demoted when it has no info data or its
	 * reliability is above 4. If neither candidate is from GNAF, or only the best is, nothing is
	 * demoted.
	 */
	static boolean demoteOtherBasedOnGNAFConfidenceAndReliability(AUS_InternalCandidateAddress best, 
																  AUS_InternalCandidateAddress other,
																  ParsedNumber                 inputNumber)
	{
		if (best.fromGNAFDictionary()) {
			if (other.fromGNAFDictionary()) {
				AUS_GNAFInfoData bestInfoData = best.getGNAFInfoData();
				AUS_GNAFInfoData otherInfoData = other.getGNAFInfoData();
				// A GNAF candidate with no info data loses to any best GNAF candidate, even when
				// the best also lacks info data.
				if (otherInfoData == null) return true;
				if (bestInfoData != null) {
					// With an input number, a higher best confidence demotes the other only when
					// the other's confidence is -1 or lower. For example, best 0 and other -1
					// returns true; best 1 and other 0 falls through to the reliability test.
					if (!(inputNumber == null
							|| inputNumber.isEmpty())
							&& bestInfoData.getConfidence() > otherInfoData.getConfidence()
							&& otherInfoData.getConfidence() <= -1)
							return true;
					else if (!(inputNumber == null
							|| inputNumber.isEmpty())) {
						// Reliability 3 or below on the best against 4 or above on the other
						// demotes the other. If both sit on the same side of that split, nothing
						// is demoted.
						if (bestInfoData.getReliability() < 4 && otherInfoData.getReliability() > 3) 
							return true;
					}
					else if (demoteOtherBasedOnGNAFDataWithEmptyInputNumber(bestInfoData, otherInfoData, inputNumber))
						return true;
				}
			}
		}
		else if (other.fromGNAFDictionary()) {
			AUS_GNAFInfoData otherInfoData = other.getGNAFInfoData();
			if (otherInfoData == null) return true;
			if (otherInfoData.getReliability() > 4) return true;
		}	
		return false;
	}
	
	/**
	 * Applies only when the input number is null or empty; otherwise it returns false. The order
	 * of the checks decides ties: a best reliability of 4 wins before the other's 4 is looked at,
	 * so 4 against 4 returns true. Best 5 against other 6 returns true, best 6 against other 5
	 * returns false, and best 6 against other 3 returns false. Best 3 against any other value
	 * except 4 returns true.
	 */
	static boolean demoteOtherBasedOnGNAFDataWithEmptyInputNumber(AUS_GNAFInfoData bestInfoData,
			  													  AUS_GNAFInfoData otherInfoData,
			  													  ParsedNumber inputNumber) 
	{
		if (bestInfoData != null && otherInfoData != null) {
			if (!(inputNumber != null && !inputNumber.isEmpty()))
			{		
				if (bestInfoData.getReliability() == 4) {
					return true;
				}
				if (otherInfoData.getReliability() == 4) {
					return false;
				}		
				if (bestInfoData.getReliability() > 4) {
					if (otherInfoData.getReliability() < 4) {
						return false;
					}
					if (bestInfoData.getReliability() == 5) {
						return true;
					}
					if (otherInfoData.getReliability() == 5) {
						return false;
					}
				}
				if (bestInfoData.getReliability() < 4) {
					return true;
				}
				return false;
			}
		}
		return false;
	}
	
	/**
	 * A reliability of 127 on the best demotes the other only if the other is also 127, and 127 on
	 * the other alone demotes it. Only after those checks, and only with an input number, is
	 * confidence -2 treated the same way. With either info data null, the result is false.
	 */
	static boolean demoteOtherBasedOnInvalidGNAFConfidenceAndReliability(AUS_GNAFInfoData bestInfoData, 
			  															 AUS_GNAFInfoData otherInfoData,
			  															 ParsedNumber     inputNumber)
	{
		if (bestInfoData != null && otherInfoData != null) {		
			if (bestInfoData.getReliability() == 127) {
				return (otherInfoData.getReliability() == 127);	
			}
			if (otherInfoData.getReliability() == 127) {
				return true;
			}
			if (inputNumber != null && !inputNumber.isEmpty()) {
				if (bestInfoData.getConfidence() == -2) {
					return (otherInfoData.getConfidence() == -2);
				}
				else if (otherInfoData.getConfidence() == -2) {
					return true;
				}
			}		
		}		
		return false;
	}
	
	/**
	 * The unit tests run first; if none of them returns true, the level tests still run. The input
	 * address must be an AUS_ParsedAddress or the cast throws. Returns false at once when the
	 * input has neither a unit nor a level part.
	 */
	static boolean demoteOtherBasedOnLevelAndUnit(Address                      inputAddress,
												  AUS_InternalCandidateAddress best,
												  AUS_InternalCandidateAddress other,
												  boolean                      bAddLooseComparison)
	{
		AUS_ParsedAddress parsed = (AUS_ParsedAddress)inputAddress;
		// The level number counts only when it is present and non-empty, while the level type and
		// the unit parts count whenever they are non-null.
		boolean bLevelNumber = parsed.getLevelValue() != null && !parsed.getLevelValue().isEmpty(); 
		boolean bLevelType = parsed.getLevelType() != null;
		boolean bUnitNumber = parsed.getUnitValue() != null;
		boolean bUnitType = parsed.getUnitType() != null;
		boolean bUnit = bUnitNumber || bUnitType;
		boolean bLevel = bLevelNumber || bLevelType;	
		if (!bUnit && !bLevel) return false;
		if (bUnit) {
			// pick the candidate with both exactly matching unit number and type, if unit number and type are present
			if (bUnitNumber && best.getUnitNumberScore() == 1.0 && best.getUnitTypeScore() == 1.0 
							&& (other.getUnitNumberScore() != 1.0 && other.getUnitTypeScore() != 1.0)) 
				return true;
			else if (bUnitNumber && best.getUnitNumberScore() == 1.0 && best.getUnitTypeScore() == 1.0 
							&& other.getUnitTypeScore() == 1.0 && other.getUnitNumberScore() != 1.0) 
				return true;
			else if (bUnitNumber && best.getUnitNumberScore() == 1.0) {
				// if the input contains only unit number (without any unit type) 
				// pick the candidate that perfectly matches unit number
				if (other.getUnitNumberScore() != 1.0 && (!bUnitType || other.getUnitTypeScore() != 1.0)) 
					return true;
				// Reached when the other does match the unit number exactly, or matches the type
				// but not the number. Here it is demoted only if it matches the number but not the
				// type.
				if (bUnitType) {
					// if unit type is present and the best candidate perfectly matches unit type
					// pick the best candidate, all pre-conditions for this rule has already been checked
					if (best.getUnitTypeScore() == 1.0 && (other.getUnitNumberScore() == 1.0 && other.getUnitTypeScore() != 1.0))
						return true;
				}			
			}
		} 
		if (bLevel) {			
			// A level type with no level number never decides anything here.
			if (bLevelNumber) {
				String bestLevelNumber = best.getLevelNumber();
				String otherLevelNumber = other.getLevelNumber();
				// Compares values as ParsedNumber, so the candidate's level string is parsed
				// before comparison rather than compared as raw text.
				boolean bBestMatches = bestLevelNumber != null && parsed.getLevelValue().equals(new ParsedNumber(bestLevelNumber));
				boolean bOtherMatches = otherLevelNumber != null && parsed.getLevelValue().equals(new ParsedNumber(otherLevelNumber));
				if (bBestMatches && !bOtherMatches) {
					return true;
				}
				// When both level numbers match, the level type breaks the tie, using the input
				// type's equals against each candidate's type.
				if (bBestMatches && bOtherMatches && bLevelType) {
					bBestMatches = parsed.getLevelType().equals(best.getLevelType());
					bOtherMatches = parsed.getLevelType().equals(other.getLevelType());
					if (bBestMatches && !bOtherMatches) {
						return true;
					}						
				}
			}
		}
		return false;
	}
	
	/**
	 * Always returns false, so any caller branch that relies on it never demotes.
	 */
	static boolean demoteOtherBasedOnLooseUnitComparison(AUS_InternalCandidateAddress best,
														 AUS_InternalCandidateAddress other)
	{
		// loose unit comparison never demotes the other candidate
		return false;
	}
	
	/**
	 * Requires each of the seven street component scores to equal 1.0 exactly; any score below 1.0
	 * makes the portion imperfect.
	 */
	static boolean isPerfectStreetPortion(AUS_InternalCandidateAddress cand) {
		
		return (cand.getPreDirectionalScore() == 1.0
				&& cand.getPreThoroughfareTypeScore() == 1.0
				&& cand.getPreAddressScore() == 1.0
				&& cand.getMainAddressScore() == 1.0 
				&& cand.getPostAddressScore() == 1.0
				&& cand.getPostThoroughfareTypeScore() == 1.0
				&& cand.getPostDirectionalScore() == 1.0
				);
		
	}
	

}
