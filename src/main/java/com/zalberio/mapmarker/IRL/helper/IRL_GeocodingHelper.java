package com.zalberio.mapmarker.IRL.helper;

import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaSacs;
import com.zalberio.mapmarker.cgge.helper.CGGEStreetGeocodingHelper;

import java.util.List;

/**
 * Street geocoding helper for Ireland.
 */
public class IRL_GeocodingHelper extends CGGEStreetGeocodingHelper {

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.cgge.helper.CGGEStreetGeocodingHelper#filterSacsForAreaIntersection(java.util.List, java.util.List)
	 * No filtering for the area intersection, the SACs list is left alone.
	 */
	@Override
	protected void filterSacsForAreaIntersection(List<DictionaryAreaSacs> sacs, List<FieldType> types) {
	}

}
