/*
 * For geographic candidates, demotes the second candidate when the input has no areaName4 and only
 * the first candidate also lacks one. When the input carries areaName4, the rule never demotes.
 */
package com.zalberio.mapmarker.common.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;

public class BlankAreaName4GeoFilter implements ICloseMatchFilterRule
{
    @Override
    public boolean demoteOther(Address[] inputAddresses, ICandidate c1, ICandidate c2)
    {
        // Only the first input address is consulted, and an empty array throws here.
        final Address inputAddress = inputAddresses[0];

        // The casts happen inside this branch, so an input with areaName4 returns false even for
        // candidates of other types.
        if (inputAddress.getAreaName4() == null){
            final  InternalGeographicCandidate address1 = (InternalGeographicCandidate) c1;
            final InternalGeographicCandidate address2 = (InternalGeographicCandidate) c2;

            if (address1.getAreaName4() == null && address2.getAreaName4() != null){
                //address1 is better match --> prefer  address1 over  address2
                return true;
            } else {
                //prefer address2 over address1
                return false;
            }
        } else {
            return false;
        }
    }
}
