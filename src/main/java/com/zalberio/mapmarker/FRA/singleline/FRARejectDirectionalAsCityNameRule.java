package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.FRA.parser.FRA_Directionals;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

public class FRARejectDirectionalAsCityNameRule implements Comparator<IAddressParsing> 
{
	/**
	 * Comparator implementation that ranks a parsing lower than the other if its
	 * AreaName3 (city) is a directional word.
	 * 
	 * @return nonzero if one of the parsings is ranked lower than the other, or zero if their rankings are equal.
	 */
	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) 
	{
		// A parsing whose AreaName3 is a directional word sorts after one whose AreaName3 is not.
		// When both or neither have one, this rule calls it a tie.
		boolean cityNameIsDirectional1 = cityNameIsDirectional(o1);
		boolean cityNameIsDirectional2 = cityNameIsDirectional(o2);
		
		if (cityNameIsDirectional1 && ! cityNameIsDirectional2) { return 1; }
		if (! cityNameIsDirectional1 && cityNameIsDirectional2) { return -1; }
		
		return 0;
	}

	private boolean cityNameIsDirectional(IAddressParsing o1)
	{
		String city = o1.getParse()[0].getAreaName3();
		return FRA_Directionals.isDirectional(city);
	}

}
