package com.zalberio.mapmarker.CHE.singleline.filters;

import com.zalberio.mapmarker.CHE.parser.CHE_ThoroughfareTypes;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

import org.apache.commons.lang3.StringUtils;

/**
 * This filter ensures that no street type is present in the post address 
 * unless a street type is present in the main address.
 * For Switzerland the street type (Strasse, Str.) is in the mainaddress.
 *
 */

public class NoStreetTypeInpostAddress implements IAddressSplitFilter {

	@Override
	public boolean accept(IAddressSplit split, IConstraints constraints) {

		boolean accept=true;
		
		String mainAddress = split.getAddress().getMainAddress();
		
		if (mainAddress!=null){
			if(mainAddress.length()>0){
				// Dashes become spaces so that a street type joined by a dash, as in
				// "Bahnhof-Strasse", is found as its own token.
				final String line = mainAddress.replaceAll("-", " ");
				String dfs[] = line.split(" ");
				
				for (String token : dfs){
					if(CHE_ThoroughfareTypes.isStreetType(token)){
						// A street type in the main address accepts the split without looking at
						// the post address.
						accept=true;
						return accept;
					}
				}
			}	
		}

		String postAddress = split.getAddress().getPostAddress();

		if (postAddress!=null){
			if(postAddress.length()>0){
				final String line = postAddress.replaceAll("-", " ");
				String dfs[] = line.split(" ");

				for (String token : dfs){
					// "BERG" is skipped in any case before the street-type lookup, so it never
					// rejects a split here.
					if (StringUtils.equalsIgnoreCase("BERG", token)) continue;
					// Any other street-type token in the post address rejects the split, but only
					// when the main address had none.
					if(CHE_ThoroughfareTypes.isStreetType(token)){ 
						accept=false;
						break;
					}
				}
			}
		}

		return accept;
	}
}
