/*
 * Split filter that rejects a split whose post address holds an all-digit token of at most three
 * characters, unless the main address already holds such a token.
 */
package com.zalberio.mapmarker.DEU.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

import org.apache.commons.lang3.StringUtils;

/**
 * Skip if house number found in postAddress part
 * 
 *
 */
public class NoHNRInpostAddress implements IAddressSplitFilter {
	
	

	public boolean accept(IAddressSplit split, IConstraints constraints) {
		boolean accept = true;
		String main = split.getAddress().getMainAddress();
		if(main != null){
			// A possible house number in the main address accepts the split at once, so the post
			// address is not checked.
			if(containsPossibleHouse(main))
				return accept;
		}
		String postAddress = split.getAddress().getPostAddress();
		if(postAddress != null){
			if( postAddress.length() >0 ) {
				if(containsPossibleHouse(postAddress)){
					accept = false;
				
				}
			}
		}
		return accept;
	}

	private boolean containsPossibleHouse(String value){
		String[] token = value.split(" ");
		for (String str : token) {
			// E.g. "12" counts and "12345" does not. Empty tokens from double spaces fail
			// StringUtils.isNumeric.
			if(StringUtils.isNumeric(str) && str.length() < 4){
				return true;
			}
		}
		return false;
	}

	
	
}
