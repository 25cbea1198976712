package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * Prefers a parse with pre-type in an unambiguous quality case
 * that is, one which contains a pre-type but no post type
 * in one case, and a post type but no pre type in the other.
 */
public class FRA_PreferPreTypeToPostTypeRule implements Comparator<IAddressParsing> {

	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		
		final String pre1 = o1.getParse()[0].getPreThoroughfareType();
		final String pre2 = o2.getParse()[0].getPreThoroughfareType();
		
		final String post1 = o1.getParse()[0].getPostThoroughfareType();
		final String post2 = o2.getParse()[0].getPostThoroughfareType();
		
		// Returns 1 (o2 first) only in the clear case where o1 has just a post type and o2 just a
		// pre type.
		if (StringUtils.isEmpty(pre1)
				&& !StringUtils.isEmpty(post1)
				&& !StringUtils.isEmpty(pre2)
				&& StringUtils.isEmpty(post2)) {
			return 1;
		}
		
		if (!StringUtils.isEmpty(pre1)
				&& StringUtils.isEmpty(post1)
				&& StringUtils.isEmpty(pre2)
				&& !StringUtils.isEmpty(post2)) {
			return -1;
		}
		
		return 0;
	}

}
