package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * Fra version.
 */

public class FRAPreferRouteNationaleTogetherRule implements Comparator<IAddressParsing> {

    /**
     *
     * @param o1
     * @param o2
     * @return negative if o1 should come first, positive if o2 should come first, 0 if neither
     */
    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2) {

        //When a route nationale component is present, always penalize the parse with
        //route nationale split across fields.
        boolean hasValidRouteNationale1 = hasValidRouteNationale(o1.getParse()[0]);
        // The parse whose route nationale sits whole in one field sorts first.
        boolean hasValidRouteNationale2 = hasValidRouteNationale(o2.getParse()[0]);
      
        if (hasValidRouteNationale1 && ! hasValidRouteNationale2) {
            return -1;
        } else if (hasValidRouteNationale2 && ! hasValidRouteNationale1) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * The pre type is used first and the post type only when the pre type is null.
     */
    boolean hasValidRouteNationale(Address addr) {
        String type = addr.getPreThoroughfareType();

        // With type "RN", "RN 7" keeps only "7" as the main address; with any other type, the main
        // address must be exactly "ROUTE NATIONALE".
        if(type == null) type = addr.getPostThoroughfareType();
        
        //If the type is RN, the main address must be the numeric route number.
        if(StringUtils.equals("RN", type))
            return StringUtils.isNumeric(addr.getMainAddress());
        else
            //Otherwise the main address must be "ROUTE NATIONALE" itself.
            return StringUtils.equals("ROUTE NATIONALE", addr.getMainAddress());
	}    
}
