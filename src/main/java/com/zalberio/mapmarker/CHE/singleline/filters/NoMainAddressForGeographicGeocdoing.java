/*
 * Rejects a split with a non-empty main address when the configured geocode type is 4 or 1. For
 * any other geocode type, and for a null or empty main address, the split is accepted.
 */
package com.zalberio.mapmarker.CHE.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

@SuppressWarnings("deprecation") 
public class NoMainAddressForGeographicGeocdoing implements com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter
{
	public boolean accept(IAddressSplit split, IConstraints constraints)
	{
	      boolean accept = true;
	      if(constraints.getGeocodeType() == 4 || constraints.getGeocodeType() == 1)
	      {
	          String df = split.getAddress().getMainAddress();
	          if(df != null && df.length() > 0)
	              accept = false;
	      }
	      return accept;
	}
}
