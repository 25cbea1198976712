package com.zalberio.mapmarker.common.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;

/**
 * Unlike BlankAreaName4GeoFilter, this rule also acts when the input has an areaName4, then
 * preferring a candidate that has one.
 */
public class GeoAreaName4Filter implements ICloseMatchFilterRule
{
    @Override
    public boolean demoteOther(Address[] inputAddresses, ICandidate c1, ICandidate c2){

        // Only the first input address is used; an empty array throws
        // ArrayIndexOutOfBoundsException.
        final Address inputAddress = inputAddresses[0];
        final InternalGeographicCandidate address1 = (InternalGeographicCandidate) c1;
        final InternalGeographicCandidate address2 = (InternalGeographicCandidate) c2;


        /*
         * Favor the candidate whose "areaName4" presence agrees with the input:
         * blank in the input -> prefer a candidate without it,
         * present in the input -> prefer a candidate with it.
         */
        if (inputAddress.getAreaName4() == null) {
        	// Presence is tested only against null, so an empty string counts as present.
        	if ( (address1.getAreaName4() == null)
                 &&
                 (address2.getAreaName4() != null)
                ) {
                //address1 is better match --> prefer  address1 over  address2
                return true;
            }else {
                //prefer address2 over address1
                return false;
            }
        }else {
        	// If both candidates have, or both lack, an areaName4, neither branch demotes.
        	if ( (address1.getAreaName4() != null)
                 &&
                 (address2.getAreaName4() == null)
                ) {
                //address1 is better match --> prefer  address1 over  address2
                return true;
            }else {
                //prefer address2 over address1
                return false;
            }
        }
    }
}
