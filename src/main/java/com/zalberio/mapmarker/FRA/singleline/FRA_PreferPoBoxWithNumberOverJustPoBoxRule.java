package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * Prefers a parse in which we have found a PO Box number
 * to one which has only a generic PO Box that identifies the locality
 * the actual mail is sent to.
 */
public class FRA_PreferPoBoxWithNumberOverJustPoBoxRule implements
		Comparator<IAddressParsing> {

	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		
	    final Address pa1 = o1.getParse()[0];
	    final Address pa2 = o2.getParse()[0];
	    
	    // Applies only when both parsings carry the PO Box marker; otherwise neutral.
	    if (pa1.getAdditionalFields().get(AddressImpl.POB_IN_MAIN_ADDRESS_FIELD) != null
	    		&& pa2.getAdditionalFields().get(AddressImpl.POB_IN_MAIN_ADDRESS_FIELD) != null) {
	    
		    final String boxNum1 = pa1.getAddressNumber();
		    final String boxNum2 = pa2.getAddressNumber();
		    
		    // A non-empty address number is read as a box number and wins over a bare box.
		    if (!StringUtils.isEmpty(boxNum1)
		    		&& StringUtils.isEmpty(boxNum2)) {
		    	return -1;
		    }
		    
		    if (!StringUtils.isEmpty(boxNum2)
		    		&& StringUtils.isEmpty(boxNum1)) {
		    	return 1;
		    }
	    }

    	return 0;
	}

}
