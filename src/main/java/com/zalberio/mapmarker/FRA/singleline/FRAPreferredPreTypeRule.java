package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class FRAPreferredPreTypeRule implements Comparator<IAddressParsing> {
	/**
	 * Comparator implementation that ranks one parsing higher than the other when one parsing has
	 * a preferred type as PostThoroughfareType while the other has that same type as PreThoroughfareType.
	 * The highest rank parsing is the one with the type as PreThoroughfareType.
	 * 
	 * @return nonzero if one of the parsings is ranked higher than the other, or zero if their rankings are equal.
	 */
	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) 
	{
		// The rule applies only when the same preferred type is the post-type in one parsing and
		// the pre-type in the other. The parsing that uses it as the pre-type sorts first.
		String postType1 = o1.getParse()[0].getPostThoroughfareType();
		String postType2 = o2.getParse()[0].getPostThoroughfareType();
		
		boolean hasPreferredPreTypeAsPostType1 = FRA_SingleLineComparatorUtils.stringEqualsPreferredPreType(postType1);
		boolean hasPreferredPreTypeAsPostType2 = FRA_SingleLineComparatorUtils.stringEqualsPreferredPreType(postType2);
		
		if ( hasPreferredPreTypeAsPostType1 && !hasPreferredPreTypeAsPostType2
				&& StringUtils.equals(postType1, o2.getParse()[0].getPreThoroughfareType()))
		{
			return 1;
		}

		if ( !hasPreferredPreTypeAsPostType1 && hasPreferredPreTypeAsPostType2
		    && StringUtils.equals(postType2, o1.getParse()[0].getPreThoroughfareType()))
		 {
			return -1;
		 }
		
		return 0;
	}
}
