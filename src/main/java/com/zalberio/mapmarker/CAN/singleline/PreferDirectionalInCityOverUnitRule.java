package com.zalberio.mapmarker.CAN.singleline;

import com.zalberio.mapmarker.CAN.parser.CAN_Directionals;
import com.zalberio.mapmarker.CAN.parser.CAN_UnitType;
import com.zalberio.mapmarker.CAN.parser.CAN_UnitTypes;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * As Example of Problem: 
 * 
 * NUMBER STREETNAME AVENUE L (CITY PROVINCE)
 * 
 * This should take precedence over:
 * (NUMBER STREETNAME AVENUE) (L CITY PROVINCE)
 * 
 * Because in the first case the 'L' could be a directional. 
 *
 */
class PreferDirectionalInCityOverUnitRule implements Comparator<IAddressParsing>
{
	/**
	 * If ap1 passes and ap2 fails, ap2 is better.
	 */
	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2)
	{
		 boolean unitValueEndInDir1 = unitValueEndInDir(o1);
		 boolean unitValueEndInDir2 = unitValueEndInDir(o2);
		
		
		// A parsing whose unit value ends in a directional sorts after one whose value does not,
		// so the directional can instead be read as part of the city.
		if(unitValueEndInDir1 && !unitValueEndInDir2)
				return 1;
		if(!unitValueEndInDir1 && unitValueEndInDir2)
			return -1;
		return 0;
	}
	
	/**
	 * @param parsing
	 * @return true if the unit value ends in say 'L'
	 */
	private boolean unitValueEndInDir(IAddressParsing parsing)
	{
		String unitValue = parsing.getParse()[0].getUnitValue();
		if (StringUtils.isEmpty(unitValue))
			return false; // canot do anything withthis
		
		
		String typeString = parsing.getParse()[0].getUnitType();
		if (StringUtils.isEmpty(typeString))
			return false; // canot do anything withthis
		
		// Only the word after the last space is tested; for "12 L" that is "L", and a value with
		// no space is tested whole.
		int lastIdx = unitValue.lastIndexOf(' ');
		String lastWord = (lastIdx > 0) ? unitValue.substring(lastIdx + 1) : unitValue;
		boolean isDirectional = CAN_Directionals.isDirectional(lastWord);
		boolean requiresValue = false; 
		
		// An unknown unit type is treated as not needing a value.
		CAN_UnitType ut = CAN_UnitTypes.getUnitType(typeString);
		if (ut != null)
			requiresValue = ut.mustHaveUnitValue();
		
		// When the unit value is a single word and the unit type needs a value, that word must
		// stay the value, so it is not counted as a directional.
		if (lastIdx <= 0 && requiresValue)
			return false;
			
		return isDirectional;
	} 
}
