/*
 * Refines a parsed input address after the core adjustment. It merges the pre-address into an
 * uppercased main address and expands recognised thoroughfare types. It then records a formatted
 * street string among the additional fields.
 */
package com.zalberio.mapmarker.NZL;

import com.zalberio.mapmarker.NZL.parser.NZL_ThoroughfareTypes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CoreParsedInputAddressHelper;
import com.zalberio.mapmarker.common.ParsedInputAddressUtils;

import org.apache.commons.lang3.StringUtils;

public class NZL_ParsedInputAddressHelper extends CoreParsedInputAddressHelper {

	
	@SuppressWarnings("deprecation")
	@Override
	public Address AdjustParsedInputAddress(Address parsedAddr) {
		Address newAddr = super.AdjustParsedInputAddress(parsedAddr);
		String preAddr = newAddr.getPreAddress();
		// Cleared unconditionally, so the pre-address is lost when the main address is empty.
		newAddr.setPreAddress(null);
		String mainstr = newAddr.getMainAddress();
		if(!StringUtils.isEmpty(mainstr)) {
			StringBuilder main = new StringBuilder();
			if(!StringUtils.isEmpty(preAddr)) {
				main.append(preAddr.trim()).append(' ');
			}
			main.append(mainstr);
			newAddr.setMainAddress(main.toString().toUpperCase()); 
		}

		// Types that the lookup does not recognise keep their parsed form.
		NZL_ThoroughfareTypes.NZL_ThoroughfareType type = NZL_ThoroughfareTypes.getThoroughfareType(newAddr.getPostThoroughfareType());
		if(type!=null) {
			newAddr.setPostThoroughfareType(type.getExpandedTypeName());
		}
		type = NZL_ThoroughfareTypes.getThoroughfareType(newAddr.getPreThoroughfareType());
		if(type!=null) {
			newAddr.setPreThoroughfareType(type.getExpandedTypeName());
		}

		// Built from the adjusted address, so it reflects the merged street and expanded types.
		newAddr.getAdditionalFields().put("FormattedInputStreet", ParsedInputAddressUtils.makeFormattedInputStreet(newAddr, true, false));

		return newAddr;
	}

}
