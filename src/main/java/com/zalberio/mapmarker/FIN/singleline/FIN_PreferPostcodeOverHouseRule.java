/*
 * Between two parsings that both have a main address and area name 3, and that differ in both
 * address-number and first-postcode presence, ranks the one holding the postcode ahead of the
 * other.
 */
package com.zalberio.mapmarker.FIN.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class FIN_PreferPostcodeOverHouseRule implements Comparator<IAddressParsing> {

	public int compare(IAddressParsing o1, IAddressParsing o2) {
		
		if (hasSameParsedStreetAndTown(o1, o2)) {
			boolean bPostCode1 = !StringUtils.isEmpty(o1.getParse()[0].getPostCode1());
	          boolean bPostCode2 = !StringUtils.isEmpty(o2.getParse()[0].getPostCode1());
	          // hasSameParsedStreetAndTown already requires exactly one side to hold a postcode,
	          // so the else branch means only o2 has it, and it returns 1.
	          if (bPostCode1 && !bPostCode2)
	              return -1;
	          else 
	              return 1;
	    }
		
	    return 0;
	}
	
	protected boolean hasSameParsedStreetAndTown(IAddressParsing o1, IAddressParsing o2) {
        Address address1 = o1.getParse()[0];
        Address address2 = o2.getParse()[0];
        return (!StringUtils.isEmpty(address1.getMainAddress()) && !StringUtils.isEmpty(address2.getMainAddress()) &&
                !StringUtils.isEmpty(address1.getAreaName3()) && !StringUtils.isEmpty(address2.getAreaName3()) &&
                StringUtils.isEmpty(address1.getAddressNumber())!= StringUtils.isEmpty(address2.getAddressNumber()) &&
                StringUtils.isEmpty(address1.getPostCode1())!= StringUtils.isEmpty(address2.getPostCode1()));
            
    }	
}
