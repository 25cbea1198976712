/*
 * Ranks a parsing whose post address ends in a known street type after one whose post address does
 * not; a null post address counts as having no type.
 */
package com.zalberio.mapmarker.FIN.singleline;

import com.zalberio.mapmarker.FIN.parser.FIN_ThoroughfareTypes;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;
import java.util.Set;

public class FINNoStreetTypeInPostAddress implements Comparator<IAddressParsing> {

	public int compare(IAddressParsing o1, IAddressParsing o2) {
		
		boolean endsWithType1 = hasStreetTypeEnding(o1);
		boolean endsWithType2 = hasStreetTypeEnding(o2);
		
		if( endsWithType1 && !endsWithType2 ){
			return 1; 
		}
		
		if( !endsWithType1 && endsWithType2 ) {
			return -1; 
		}
		
		return 0; 
	}

	private boolean hasStreetTypeEnding(IAddressParsing parsing) {
		
		final String postaddress = parsing.getSplit().getAddress().getPostAddress();
		
		if( null == postaddress ){
			return false;
		}
		
		return hasStreetTypeEnding(postaddress);	
	}
	
	/**
	 * The match is case-sensitive because the post address is not upper-cased here, and the type
	 * set is fetched again on every call.
	 */
	private boolean hasStreetTypeEnding(String street) {

		Set<String> streetTypes = FIN_ThoroughfareTypes.getAllStreetTypes();

		for (String streetType : streetTypes) {
			if (street.endsWith(streetType))
				return true;
		}
		return false;
	}

}
