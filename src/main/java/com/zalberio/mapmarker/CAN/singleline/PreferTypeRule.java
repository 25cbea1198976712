package com.zalberio.mapmarker.CAN.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * Address like
 * STREETNAME ROAD UNIT NUMBER CITY PROVINCE
 * (STREETNAME ROAD UNIT NUMBER) (CITY PROVINCE)
 * (NUMBER STREETNAME) (ROAD UNIT CITY PROVINCE)
 * take the former as correct. because of type
 */
class PreferTypeRule implements Comparator<IAddressParsing>
	{
		@Override
		public int compare(IAddressParsing o1, IAddressParsing o2)
		{
			// A pre or post thoroughfare type on the first parse is enough; a parsing with a type
			// sorts first.
			boolean hasType1 = !StringUtils.isEmpty(o1.getParse()[0].getPostThoroughfareType()) || !StringUtils.isEmpty(o1.getParse()[0].getPreThoroughfareType());
			boolean hasType2 = !StringUtils.isEmpty(o2.getParse()[0].getPostThoroughfareType()) || !StringUtils.isEmpty(o2.getParse()[0].getPreThoroughfareType());
			if(hasType1 && !hasType2)
				return -1;
			if(!hasType1 && hasType2)
				return 1;
			return 0;
		}
	}
