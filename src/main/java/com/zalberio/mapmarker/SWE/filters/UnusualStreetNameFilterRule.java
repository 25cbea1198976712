package com.zalberio.mapmarker.SWE.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

public class UnusualStreetNameFilterRule implements ICloseMatchFilterRule
{

  /**
   * Needs both house number and street in the first input address; a null in either makes the rule
   * abstain.
   */
  @Override
  public boolean demoteOther(Address[] inputAddresses, ICandidate best, ICandidate other)
  {
    InternalCandidateAddress bestCandidate = (InternalCandidateAddress) best;
    InternalCandidateAddress otherCandidate = (InternalCandidateAddress) other;
    
    String inHouse = inputAddresses[0].getAddressNumber();
    String inStreet = inputAddresses[0].getMainAddress();
    
    if (inHouse!=null && inStreet!=null)
    {
      //If we have distinct streets with distinct housenumbers both present in the GenericField4, then prefer the one where we have an exact match

      String bestAlt = bestCandidate.getGenericField4();
      String otherAlt = otherCandidate.getGenericField4();

      // indexOf greater than 0 means a match at position 0 is not counted, only later in
      // GenericField4.
      boolean bBestFits =bestAlt!=null && bestAlt.indexOf(inHouse)>0;
      boolean bOtherFits=otherAlt!=null && otherAlt.indexOf(inHouse)>0;
      
      if (bBestFits && !bOtherFits)
        return true;

      
      //A variation, comparing the house number with the post address item.
      
      String postAddrItemBest  = bestCandidate.getPostAddress();
      String postAddrItemOther = otherCandidate.getPostAddress();
      
      // Second test: the input house number must equal the post address item exactly; null on both
      // sides counts as equal.
      bBestFits=StringUtils.equals(inHouse, postAddrItemBest);
      bOtherFits=StringUtils.equals(inHouse, postAddrItemOther);
      
      return bBestFits && !bOtherFits;
    }
    
    return false;
  }

}
