package com.zalberio.mapmarker.AUS.filters;

import com.zalberio.mapmarker.AUS.AUS_GNAFInfoData;
import com.zalberio.mapmarker.AUS.AUS_InternalCandidateAddress;
import com.zalberio.mapmarker.AUS.AUS_Range;
import com.zalberio.mapmarker.AUS.utils.AUS_AddressUtils;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

/**
 * Rule to examine additional GNAF info (such as level/unit) for impact on candidate selection. Used when
 * the two candidates are equal in score, and at least one of them is derived from the single
 * place definition dictionary (with or without user additions).
 */
public class ExamineGNAFInfoFilterRule implements ICloseMatchFilterRule
{
  
    public ExamineGNAFInfoFilterRule()
    {
    }

    @Override
    public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate)
    {
        
        boolean demote = false;
        
        AUS_InternalCandidateAddress best  = (AUS_InternalCandidateAddress) bestCandidate;
        AUS_InternalCandidateAddress other = (AUS_InternalCandidateAddress) otherCandidate;
        
        // At least one must be from single place definition dictionary
        if (!best.fromGNAFDictionary() && !other.fromGNAFDictionary())
            return false;

        //We don't need to do anything for a place entry with no street information
        if (StringUtils.isEmpty(inputAddresses[0].getMainAddress()) && (!StringUtils.isEmpty(inputAddresses[0].getPlaceName())))
        {
            return false;
        }
        
        // All three scores must tie exactly before the GNAF details are used as a tie-breaker.
        if ((best.getCombinedAddressScore() == other.getCombinedAddressScore()) && 
            (best.getCombinedAdditionalFieldScore() == other.getCombinedAdditionalFieldScore()) && 
            (best.getAdditionalParserFieldsScore() == other.getAdditionalParserFieldsScore()))
        {
           // Only compare candidates with the same formatted location address
            if (!best.getFormattedLocationAddress().equals(other.getFormattedLocationAddress()))
                return false;
            
            // These street portions are compared only in the address-number branch below.
            String streetPortion1 = AUS_AddressUtils.getFormattedStreetPortion(best, null, false);
            String streetPortion2 = AUS_AddressUtils.getFormattedStreetPortion(other, null, false);
            String addressNumber1 = best.getAddressNumber();
            String addressNumber2 = other.getAddressNumber();
            
            // For lots, check the input for "LOT" in GenericField4, or as unit type without a unit value
            boolean bInputLot = StringUtils.equals("LOT", inputAddresses[0].getGenericField4());
            // A "LOT" unit type counts as a lot only when no unit value was given.
            if (!bInputLot)
                bInputLot = (inputAddresses[0].getUnitValue() == null) && StringUtils.equals("LOT", inputAddresses[0].getUnitType());
            
            boolean bHasSameAddressNumber = false;
            
            if ((addressNumber1 == null) && (addressNumber2 == null))
            {
                // If no address numbers, then prefer match with a range for 'LOT' number.
                if (bInputLot)
                {
                    // With lot input and no address numbers, a candidate with a matching range
                    // wins over one without.
                    if (best.hasMatchingRange() != other.hasMatchingRange())
                        return best.hasMatchingRange();

                    if (best.hasMatchingRange())
                    {
                        // Both ranges are read at their matched range number and segment side;
                        // both hold a matching range here.
                        AUS_Range bestRange = (AUS_Range) best.getSegment().getRangeAt(best.getMatchedRangeNumber(), best.getSegmentSide());
                        AUS_Range otherRange = (AUS_Range) other.getSegment().getRangeAt(other.getMatchedRangeNumber(), other.getSegmentSide());
                        if (bestRange.hasMatchingRangeUnit() != otherRange.hasMatchingRangeUnit())
                        {
                            // Only one range has a matching range unit.
                            // If the input has a non-LOT unit, or a GenericField4 not starting with "LOT", prefer the
                            // matching range unit; otherwise prefer the one without it.
                            String inputUnitValue = inputAddresses[0].getUnitValue();
                            String inputUnitType = inputAddresses[0].getUnitType();
                            // A "LOT" unit type counts as no unit, so only a non-LOT unit type or
                            // a unit value selects the matching range unit.
                            boolean noInputUnit = StringUtils.equals("LOT", inputUnitType);
                            if (!noInputUnit && (!StringUtils.isEmpty(inputUnitValue) || !StringUtils.isEmpty(inputUnitType)))
                                return bestRange.hasMatchingRangeUnit();
                            String gf4 = inputAddresses[0].getGenericField4();
                            // A null or empty GenericField4 falls through to preferring the range
                            // without a matching unit.
                            if (!StringUtils.isEmpty(gf4) && !gf4.startsWith("LOT"))
                                return bestRange.hasMatchingRangeUnit();
                        
                            return !bestRange.hasMatchingRangeUnit();
                        }
                    }
                }

                // If best is not from GNAF dictionary, no more to consider here regarding additional GNAF info
                if (!best.fromGNAFDictionary())
                    return false;
                else if (!other.fromGNAFDictionary())
                    return true;

                // Always true at this point, since a best outside the GNAF dictionary has already
                // returned.
                if (best.fromGNAFDictionary())
                {
                    AUS_GNAFInfoData bestInfoData = best.getGNAFInfoData(); 
                    AUS_GNAFInfoData otherInfoData = other.getGNAFInfoData(); 
                    
                    // Other without GNAF info is demoted; when best lacks it but other has it, the
                    // checks are skipped and false is returned.
                    if (otherInfoData == null)
                    {
                        return true;
                    }    
                    else if (bestInfoData != null)
                    {
                        // Check for confidence and reliability.
                        //Note: reliability value 127 is undefined
                        if (bestInfoData.getReliability() == 127)
                        {
                           // A reliability of 127 on best loses to any defined value on other;
                           // when both are 127 the confidence checks still run.
                           if (otherInfoData.getReliability() != 127)
                                return false;
                        }
                        else if (otherInfoData.getReliability() == 127)
                        {
                            return true;
                        }

                        // A confidence of zero or more beats a negative one; two values on the
                        // same side fall through to false.
                        if ((best.getInputNumber() != null) && !best.getInputNumber().isEmpty())
                        {
                            // For input with address number, prefer confidence > -1.
                            if ((bestInfoData.getConfidence() > -1) && (otherInfoData.getConfidence() < 0))
                                return true;
                            else if ((bestInfoData.getConfidence() < 0) && (otherInfoData.getConfidence() > -1))
                                return false;
                        }
                        else 
                        { 
                            // For input without address numbers, compare the GNAF data directly
                            if (FilterUtils.demoteOtherBasedOnGNAFDataWithEmptyInputNumber(bestInfoData, otherInfoData, best.getInputNumber()))
                                return true;
                        }
                    }

                    // Do not demote other based on this info alone; allow other rules to choose winner
                    return false;
                }
            }
            else
            {
                // At least one has an address number
                bHasSameAddressNumber = ((addressNumber1 != null) && addressNumber1.equals(addressNumber2));

                // Has same address number and same street
                if (bHasSameAddressNumber && streetPortion1.equals(streetPortion2))
                {
                    // Prefer the better unit number score
                    if (best.getUnitNumberScore() > other.getUnitNumberScore())
                        return true;
                    else if (best.getUnitNumberScore() == other.getUnitNumberScore())
                    {
                        // Same Unit Number portion - check UnitType portion to further determine winner.
                        if (best.getUnitTypeScore() > other.getUnitTypeScore() )
                            return true;
                    }

                    // The input level is read from best, which is assumed to carry the same input
                    // as other.
                    ParsedNumber inputLevel = best.getInputLevelNumber();
                    String bestLevel = best.getLevelNumber();
                    String otherLevel = other.getLevelNumber();
                    
                    String inputLevelString = (inputLevel == null) ? null : inputLevel.getCombinedAddressNumber(); 
                    if (inputLevelString != null)
                    {
                        // When the candidate levels differ, the one equal to the input level wins;
                        // when neither matches, later checks decide.
                        if (!StringUtils.equals(best.getLevelNumber(), other.getLevelNumber()))
                        {
                            if (StringUtils.equals(best.getLevelNumber(), inputLevel.getCombinedAddressNumber()))
                                return true;
                            else if (StringUtils.equals(other.getLevelNumber(), inputLevel.getCombinedAddressNumber()))
                                return false;
                        }
                    }
                    
                    // Compare unit values against the input
                    if (!StringUtils.equals(best.getUnitValue(), other.getUnitValue()))
                    {
                        // Unit values are compared with the input unit only when the candidates
                        // differ; when neither matches, later checks decide.
                        String inUnit = inputAddresses[0].getUnitValue();
                        if (StringUtils.equals(best.getUnitValue(), inUnit))
                            return true;
                        else if (StringUtils.equals(other.getUnitValue(), inUnit))
                            return false;
                    }
                    
                    // Prefer record with GNAF data, and further check against data from Confidence and Reliability
                    AUS_GNAFInfoData bestInfoData = best.getGNAFInfoData(); 
                    AUS_GNAFInfoData otherInfoData = other.getGNAFInfoData(); 
                    
                    // The invalid-data check runs before the confidence and reliability
                    // comparison, so it has the first say.
                    if (FilterUtils.demoteOtherBasedOnInvalidGNAFConfidenceAndReliability(bestInfoData, otherInfoData, best.getInputNumber()))
                        return true;
                    
                    if (FilterUtils.demoteOtherBasedOnGNAFConfidenceAndReliability(best, other, best.getInputNumber()))
                        return true;
                    
                    // If levels do not match for best and other, compare levels to input:
                    if ((bestInfoData != null) && (otherInfoData != null) && !StringUtils.equals(bestLevel,otherLevel))
                    {
                        // Other is checked first, so if both levels somehow equal the input, false
                        // wins.
                        if(StringUtils.equals(inputLevelString, otherLevel))
                            return false;
                        else if(StringUtils.equals(inputLevelString, bestLevel))
                            return true;
                    }                    
                    
                    // Compare levels and units
                    if (FilterUtils.demoteOtherBasedOnLevelAndUnit(inputAddresses[0], best, other, true))
                        return true;
                }
            }

            // Only use ranges to select the winner when the input has an address number. Otherwise
            // general rules will kick in to make the final choice. 
            if (StringUtils.isEmpty(inputAddresses[0].getAddressNumber()))
                return false;

            // Checks for ranges now
            boolean haveMatchingRanges = false; 
            // The ranges stay null when neither the matching nor the closest pair exists on both
            // candidates.
            AUS_Range bestRange = null;
            AUS_Range otherRange = null;
            
            // Matching ranges take precedence; closest ranges are used only when both lack a
            // match.
            if (best.hasMatchingRange() && other.hasMatchingRange())
            {
                haveMatchingRanges = true;
                bestRange = (AUS_Range) best.getSegment().getRangeAt(best.getMatchedRangeNumber(), best.getSegmentSide());
                otherRange = (AUS_Range) other.getSegment().getRangeAt(other.getMatchedRangeNumber(), other.getSegmentSide());
            }
            else if (best.hasClosestRange() && other.hasClosestRange())
            {
                
                haveMatchingRanges = true;
                bestRange = (AUS_Range) best.getSegment().getRangeAt(best.getClosestRangeNumber(), best.getClosestSegmentSide());
                otherRange = (AUS_Range) other.getSegment().getRangeAt(other.getClosestRangeNumber(), other.getClosestSegmentSide());
            }
            else if (best.hasMatchingRange() && !other.hasMatchingRange())
                return true;
            else if (other.hasMatchingRange() && !best.hasMatchingRange())
                return false;
            
            // With no usable pair, both ranges are null and the method returns before
            // dereferencing them.
            if (!haveMatchingRanges)
            {
                // If no range info, then defer to other rules
                if (otherRange == null && bestRange == null)
                    return false;
            }

            // If gets here, we have ranges to check
            if (bInputLot)
            {
                // Input was a LOT, prefer a range whose house number comes from the lot number
                if (bestRange.isHouseFromLotNumber() && !otherRange.isHouseFromLotNumber())
                                return true;
            }
            else
            {
                // Otherwise prefer a range whose house number is not derived from the lot number
                if (!bestRange.isHouseFromLotNumber() && otherRange.isHouseFromLotNumber())
                    return true;
            }
        }
            
        // Always false here, since every demotion returns directly.
        return demote;
    }

}
