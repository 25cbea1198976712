package com.zalberio.mapmarker.SWE.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

/**
 * Breaks a tie between two candidates in the same AreaName3 where only one has a locality,
 * preferring the one without when the input gives no locality.
 */
public class LocalityStreetFilter implements ICloseMatchFilterRule
{

  @Override
  public boolean demoteOther(Address[] inputAddresses, ICandidate bestCloseMatch, ICandidate otherCloseMatch)
  {
    InternalCandidateAddress best = (InternalCandidateAddress) bestCloseMatch;
    InternalCandidateAddress other = (InternalCandidateAddress) otherCloseMatch;

    // Candidates from dictionaries of different priority are never compared here.
    if (best.getDictionaryPriority() != other.getDictionaryPriority())
      return false;

    if (!StringUtils.equals(best.getAreaName3(), other.getAreaName3()))
      return false;

    boolean bBestLocality = !StringUtils.isEmpty(best.getAreaName4());
    boolean bOtherLocality = !StringUtils.isEmpty(other.getAreaName4());

    // Both or neither having a locality leaves nothing for this rule to decide.
    if (bBestLocality == bOtherLocality)
      return false;

    if (best.getMainAddressScore() < other.getMainAddressScore())
      return false;

    if (best.getAddressNumberScore() < other.getAddressNumberScore())
      return false;

    if (best.getAreaName3Score() < other.getAreaName3Score())
      return false;

    // Best must not be weaker on pre-directional or street type where other matches fully.
    if (best.getPreDirectionalScore() < 1 && other.getPreDirectionalScore() == 1)
      return false;

    if (best.getPostThoroughfareTypeScore() < 1 && other.getPostThoroughfareTypeScore() == 1)
      return false;

    //Predirectional is good, but better if there is no predirectional given if we don't know any better when both match.
    if (best.getPreDirectionalScore() == other.getPreDirectionalScore() && best.getPreDirectionalScore() == 1 && 
        StringUtils.isEmpty(best.getPreDirectional()) != StringUtils.isEmpty(other.getPreDirectional()))
      return false;

    // With a locality in the input, the candidate holding one should not be demoted by this rule.
    boolean bInputLocality = !StringUtils.isEmpty(inputAddresses[0].getAreaName4());
    
    if (bInputLocality)
      return false;
      
    if (best.getAreaName4Score() != other.getAreaName4Score())
      return false;
    
    //Areaname3 value is the same
    //Best scores no worse on street, house number and areaname3
    //Input has no areaname4
    //one has areaname4, the other does not
    
    if (!bBestLocality && bOtherLocality)
      return true;

    return false;
  }

}
