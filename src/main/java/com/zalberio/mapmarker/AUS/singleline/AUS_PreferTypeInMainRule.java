/*
 * Prefers parsings whose first parsed address carries a thoroughfare type. The address qualifies
 * if it has a non-empty pre type or post type, or if its pre-address text is exactly the proper
 * type name that AUS_ThoroughfareTypes returns for it.
 */
package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.AUS.parser.AUS_ThoroughfareTypes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.SingleLineUtils;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class AUS_PreferTypeInMainRule implements Comparator<IAddressParsing>
{
	public AUS_PreferTypeInMainRule()
	{
	}

	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(IAddressParsing o1, IAddressParsing o2)
	{
		boolean hasType1 = hasStreetType(o1);
		boolean hasType2 = hasStreetType(o2);
		
		if (hasType1 && !hasType2)
			return -1;
		
		if (!hasType1 && hasType2)
			return 1;
	
		return 0;
	}

	private boolean hasStreetType(IAddressParsing parsing)
	{
		Address address = SingleLineUtils.getFirstParsedAddress(parsing);
		
		// isEmpty treats both null and "" as absent.
		if (!StringUtils.isEmpty(address.getPreThoroughfareType()))
			return true;
		
		if (!StringUtils.isEmpty(address.getPostThoroughfareType()))
			return true;
		
		if (elementIsProperStreetType(address.getPreAddress()))
			return true;
		
		return false;
	}

	/**
	 * lookupType may recognise variant spellings. The element counts only when it equals the
	 * returned proper name exactly (case-sensitive), so a variant that maps to a different proper
	 * name is rejected.
	 */
	private boolean elementIsProperStreetType(String element)
	{
		AUS_ThoroughfareTypes.KeyInfo info = AUS_ThoroughfareTypes.lookupType(element);
		if (info != null)
		{
			return element.equals(info.getProperTypeName());
		}
		return false;
	}
}
