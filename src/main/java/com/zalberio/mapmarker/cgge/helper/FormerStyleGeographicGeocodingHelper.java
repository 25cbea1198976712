package com.zalberio.mapmarker.cgge.helper;

import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaTermItem;

import java.util.List;

/**
 * Subtype of the CGGEGeographicGeocodingHelper which always allows the fast
 * AN3 and AN4 checks and never combines the AN3 and AN4 lookups.
 *
 */
public class FormerStyleGeographicGeocodingHelper extends
		CGGEGeographicGeocodingHelper {

	
	/**
	 * The area arguments are ignored, so the fast AN3 check is allowed for every address.
	 */
	protected boolean allowFastAn3Check(boolean separateAreaFields, List<DictionaryAreaTermItem> areaList,
			AddressWord[] areaWords) {
		return true;
	}

	
	/**
	 * Same for AN4: the fast check is allowed whatever the area fields or words hold.
	 */
	protected boolean allowFastAn4Check(boolean separateAreaFields, List<DictionaryAreaTermItem> areaList,
			AddressWord[] areaWords) {
		return true;
	}

	
	/**
	 * Always false, so AN3 and AN4 lookups stay separate whatever the options say.
	 */
	protected boolean allowCombinedAn3An4Lookup(boolean separateAreaFields,
			GeocodeOptions options) {
		return false;
	}

}
