/*
 * Split filter that rejects a split whose trimmed post address contains "&&" anywhere after its
 * first character.
 */
package com.zalberio.mapmarker.DEU.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

import org.apache.commons.lang3.StringUtils;

public class AmpersandInPostAddress implements IAddressSplitFilter{

	@Override
	public boolean accept(IAddressSplit split, IConstraints constraints) {
		boolean accept = true;
		
		String postAddress = split.getAddress().getPostAddress();
		// A leading "&&" gives index 0 and is accepted. " Ring && Weg" trims to "Ring && Weg",
		// finds index 5, and is rejected.
		if(!StringUtils.isEmpty(postAddress)){
		 //reject if '&&' appears after the start of postAddress
			if(postAddress.trim().indexOf("&&") > 0){
				accept = false;
			}
		}
		return accept;
	}

}
