/*
 * Split filter that, for geocode types 4 and 1, rejects any split with a non-empty main address.
 * Every other geocode type accepts.
 */
package com.zalberio.mapmarker.DEU.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

public class NoMainAddressForGeographicGeocdoing  implements IAddressSplitFilter {

	public boolean accept(IAddressSplit split, IConstraints constraints) {
		boolean accept = true;
		
		// only applies to the geographic geocode types
		if((constraints.getGeocodeType() ==  4) || (constraints.getGeocodeType() ==  1))
		{
			String mainAddress = split.getAddress().getMainAddress();
			// A null or empty main address keeps the split accepted.
			if(mainAddress != null ){
				if( mainAddress.length() >0 ) {
					accept = false;
				}
			}
		}
		
		return accept;
	}

}
