package com.zalberio.mapmarker.NZL.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * If one address has a post thoroughfare type and the other address has a pre thoroughfare type
 * use the one with the post type
 */
public class NZL_PreferPostTypeOverPreTypeRule implements Comparator<IAddressParsing> {

	@Override
	public int compare(IAddressParsing ap1, IAddressParsing ap2) {

		boolean bHasPreType1 = !StringUtils.isEmpty(ap1.getParse()[0].getPreThoroughfareType());
		boolean bHasPreType2 = !StringUtils.isEmpty(ap2.getParse()[0].getPreThoroughfareType());
		boolean bHasPostType1 = !StringUtils.isEmpty(ap1.getParse()[0].getPostThoroughfareType());
		boolean bHasPostType2 = !StringUtils.isEmpty(ap2.getParse()[0].getPostThoroughfareType());

		// Post-type wins only against a pre-type on the other side; both sides having both types
		// still yields -1 from the first branch.
		if (bHasPostType1 && bHasPreType2) {
			return -1;
		} else if (bHasPreType1 && bHasPostType2) {
			return 1;
		}
		
		return 0;
	}

}
