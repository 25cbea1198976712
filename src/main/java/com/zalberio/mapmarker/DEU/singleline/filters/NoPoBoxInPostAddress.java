/*
 * Split filter that rejects a split whose post address contains "POSTFACH" or "POSTTFACH" in any
 * letter case.
 */
package com.zalberio.mapmarker.DEU.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

import org.apache.commons.lang3.StringUtils;

/**
 * Skip if "Postfach" found in postAddress part
 * 
 *
 */
public class NoPoBoxInPostAddress implements IAddressSplitFilter {

	public boolean accept(IAddressSplit split, IConstraints constraints) {
		boolean accept = true;
		
		String postAddress = split.getAddress().getPostAddress();
		if(!StringUtils.isEmpty(postAddress)){
			// Upper-casing makes the match case-insensitive, so "Postfach 12" is rejected.
			// contains also matches inside longer words.
			String postUpper = postAddress.toUpperCase();
			if(postUpper.contains("POSTFACH") || postUpper.contains("POSTTFACH")){
				accept = false;
			}
		}

		
		return accept;
	}

}
