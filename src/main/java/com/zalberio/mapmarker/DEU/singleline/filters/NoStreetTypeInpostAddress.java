/*
 * Split filter that rejects a split whose post address has any token accepted by
 * DEU_ThoroughfareTypes.isStreetType, including each part of a hyphenated word.
 */
package com.zalberio.mapmarker.DEU.singleline.filters;

import com.zalberio.mapmarker.DEU.parser.DEU_ThoroughfareTypes;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

/**
 * Skip if Street type found in postAddress part
 * 
 *
 */
public class NoStreetTypeInpostAddress implements IAddressSplitFilter {

	public boolean accept(IAddressSplit split, IConstraints constraints) {
		boolean accept = true;
		
		String postAddress = split.getAddress().getPostAddress();
		if(postAddress != null ){
			if( postAddress.length() >0 ) {
				// check the parts of hyphenated words separately
				postAddress = postAddress.replaceAll("-", " ");
				// Since hyphens are now spaces, "Berliner-Str" yields "Berliner" and "Str" as
				// separate tokens.
				String[] token = postAddress.split(" ");
				for (String str : token) {
					if (DEU_ThoroughfareTypes.isStreetType(str)) {
						// The first match rejects the split, and later tokens are not checked.
						accept = false;
						break;
					}
				}
			}
		}
		
		return accept;
	}

}
