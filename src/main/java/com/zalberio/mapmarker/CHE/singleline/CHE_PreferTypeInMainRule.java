package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class CHE_PreferTypeInMainRule implements Comparator<IAddressParsing> {
	/**
	 * This rule applies when both parses agree on having an AN3: the parse with a pre or
	 * post thoroughfare type is preferred over the parse without one.
	 */	
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		
		// The rule applies only when both parses have an AN3 or both lack one.
		if(StringUtils.isEmpty(o1.getParse()[0].getAreaName3()) != StringUtils.isEmpty(o2.getParse()[0].getAreaName3()))
			return 0;
		
		boolean hasType1 = hasType(o1);
		boolean hasType2 = hasType(o2);
		
		if(hasType1 == hasType2)
			return 0;
		
		return (hasType1 && !hasType2) ? -1 : 1;
	}
	
	private boolean hasType(IAddressParsing parsing) {
		// Either a pre or a post thoroughfare type is enough.
		return (!StringUtils.isEmpty(parsing.getParse()[0].getPreThoroughfareType()) || !StringUtils.isEmpty(parsing.getParse()[0].getPostThoroughfareType()));
	}
}
