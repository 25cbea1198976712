/*
 * Biases the choice toward the candidate whose precision matches the deepest area name filled in
 * the first input address. The input is first classified into at most one of four flags. The other
 * is then demoted when the best has the matching precision (8, 9 or 10 for area names 1 to 3), the
 * other does not, and the best scores no lower at that level. In the area-name 3 case, isGoodAN4
 * can veto the demotion and keep the other. An input with area name 4 filled, or with no area name
 * at all, never demotes.
 */
package com.zalberio.mapmarker.XWG.filters;

import com.zalberio.mapmarker.XWG.XWG_InternalGeographicCandidate;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

public class PreferBetterInputBasedPrecisionTypeFilterRule
    implements ICloseMatchFilterRule {


    public PreferBetterInputBasedPrecisionTypeFilterRule() {
    }

    /**
     *
     * @param inputAddresses Address[]
     * @param bestCandidate ICandidate
     * @param candidate ICandidate
     * @return boolean
     */
    public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate,
                          ICandidate candidate) {
        XWG_InternalGeographicCandidate bestCand = (XWG_InternalGeographicCandidate) bestCandidate;
        XWG_InternalGeographicCandidate otherCand = (XWG_InternalGeographicCandidate) candidate;

        // Only the first input address is read, so an empty array throws.
        Address inputAddress = inputAddresses[0];

        // The flags are mutually exclusive because each one requires every deeper field to be
        // empty, and none is set when all four are empty. Gaps are allowed: area names 1 and 3
        // filled with 2 and 4 empty sets bHighestIsAN3.
        boolean bHighestIsAN1 = !StringUtils.isEmpty(inputAddress.getAreaName1()) &&
            StringUtils.isEmpty(inputAddress.getAreaName2()) &&
            StringUtils.isEmpty(inputAddress.getAreaName3()) &&
            StringUtils.isEmpty(inputAddress.getAreaName4());
        boolean bHighestIsAN2 = !StringUtils.isEmpty(inputAddress.getAreaName2()) &&
            StringUtils.isEmpty(inputAddress.getAreaName3()) &&
            StringUtils.isEmpty(inputAddress.getAreaName4());
        boolean bHighestIsAN3 = !StringUtils.isEmpty(inputAddress.getAreaName3()) &&
            StringUtils.isEmpty(inputAddress.getAreaName4());
        boolean bHighestIsAN4 = !StringUtils.isEmpty(inputAddress.getAreaName4());

        //bias to the precision of the highest area name given in the input
        if(bHighestIsAN1 &&
           bestCand.getAreaName1Score() >= otherCand.getAreaName1Score() &&
           bestCand.getPrecision() == 8 && otherCand.getPrecision() != 8
           ){
          return true;
        }
        else if(bHighestIsAN2 &&
           bestCand.getAreaName2Score() >= otherCand.getAreaName2Score() &&
           bestCand.getPrecision() == 9 && otherCand.getPrecision() != 9
           ){
          return true;
        }
        else if(bHighestIsAN3 &&
           bestCand.getAreaName3Score() >= otherCand.getAreaName3Score() &&
           bestCand.getPrecision() == 10 && otherCand.getPrecision() != 10
           ){
            // When this returns true, the best's area-name 3 precision gives way to the other
            // candidate's perfect area name 4.
            boolean bGood = isGoodAN4(bestCand, otherCand, inputAddress);
            if(bGood){ //take AN4 over AN3 when something is reasonably in AN4
                return false; //keep the other (AN4) candidate
            }
            return true;
        }
        // Also reached when the input has area name 4 filled or no area name at all, since no
        // branch tests those cases.
        return false;
    }

    /**
     * Returns true only when the other has non-empty area-name 4 text, getAN3asAN4() is true and
     * its area-name 4 score is 1.0, and the area-name 1 and 2 gates below pass. A gate passes at a
     * level if the other is perfect there. It also passes if none of the following is perfect: the
     * best at that level, the other at that level, or the best's area name 3.
     */
    private boolean isGoodAN4(XWG_InternalGeographicCandidate bestCand, XWG_InternalGeographicCandidate otherCand, Address inputAddress){
        boolean bOk2Try = false;
        if(!StringUtils.isEmpty(bestCand.getAreaName1())){
          if(otherCand.getAreaName1Score() == 1.0d ||
             !(bestCand.getAreaName1Score() == 1.0d || otherCand.getAreaName1Score() == 1.0d || bestCand.getAreaName3Score() == 1.0d)){
            bOk2Try = true;
          }
          // When the best has area-name 2 text, the area-name 2 gate replaces the area-name 1
          // result, but only after area name 1 has passed.
          if(bOk2Try && !StringUtils.isEmpty(bestCand.getAreaName2())){
            if(otherCand.getAreaName2Score() == 1.0d ||
               !(bestCand.getAreaName2Score() == 1.0d || otherCand.getAreaName2Score() == 1.0d || bestCand.getAreaName3Score() == 1.0d)){
              bOk2Try = true;
            }
            else{
              bOk2Try = false;
            }
          }
        }
        else if(StringUtils.isEmpty(bestCand.getAreaName1()) && !StringUtils.isEmpty(bestCand.getAreaName2())){
          if(otherCand.getAreaName2Score() == 1.0d ||
             !(bestCand.getAreaName2Score() == 1.0d || otherCand.getAreaName2Score() == 1.0d || bestCand.getAreaName3Score() == 1.0d)){
            bOk2Try = true;
          }
        }
        if(bOk2Try){
          //the other must carry a perfectly matched AN4 that came from the input AN3
          if(!StringUtils.isEmpty(otherCand.getAreaName4()) && otherCand.getAN3asAN4() &&otherCand.getAreaName4Score() == 1.0d){
            return true;
          }
        }
        return false;
    }
}
