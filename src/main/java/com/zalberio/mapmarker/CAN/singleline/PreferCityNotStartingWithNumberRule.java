package com.zalberio.mapmarker.CAN.singleline;

import com.zalberio.mapmarker.CAN.parser.CAN_Abbreviations;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * In cases where there are still two parses that have the same priority
 * and one of the matched cities in the parses starts with a number
 * (or a word abbreviating a number), the other parse is preferred.
 */
public class PreferCityNotStartingWithNumberRule implements Comparator<IAddressParsing>
{
	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2)
	{
		boolean o1CityStartWithNum = cityStartWithNumber(o1);
		boolean o2CityStartWithNum = cityStartWithNumber(o2);
		
		// A city that does not start with a number sorts first; equal flags give 0.
		if(!o1CityStartWithNum && o2CityStartWithNum)
			return -1;
		if(!o2CityStartWithNum && o1CityStartWithNum)
			return 1;
		return 0;
	}
	
	private boolean cityStartWithNumber(IAddressParsing ap)
	{
		// Only the first parse of each parsing is looked at, and its third area name is taken as
		// the city.
		StringWithTokens swt = new StringWithTokens(ap.getParse()[0].getAreaName3());
		String val = null;
		
		// Either the first word is all digits, or it upper-cased is a value whose abbreviation is
		// all digits; an empty city gives false.
		if(swt.size() > 0 && (StringUtils.isNumeric(swt.getFirstToken())|| ((val = CAN_Abbreviations.getAbbrFromValue(swt.getFirstToken().toUpperCase()))!= null
				&& val != null && StringUtils.isNumeric(val))))
				return true;
		
		return false;
	}
	
}
