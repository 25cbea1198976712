/*
 * Comparator rule that ranks a parsing whose main address ends in a saint word after one that does
 * not. It only decides between parsings that agree on having a post thoroughfare type, and returns
 * 0 otherwise.
 */
package com.zalberio.mapmarker.CAN.singleline;

import com.zalberio.mapmarker.CAN.AddressUtils;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

class AvoidEndingWithSaintRule implements Comparator<IAddressParsing>
{
	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2)
	{

		// Assumes each parsing has at least one parse.
		String type1 = o1.getParse()[0].getPostThoroughfareType();
		String type2 = o2.getParse()[0].getPostThoroughfareType();

		boolean hasType1 = !StringUtils.isEmpty(type1);
		boolean hasType2 = !StringUtils.isEmpty(type2);

		// type should be decided on type first.
		if (hasType1 != hasType2)
		{
			// One has a post type and the other does not; that difference is left to the type
			// rules.
			return 0;
		}

		boolean endsInSaint1 = mainEndsInSaint(o1);
		boolean endsInSaint2 = mainEndsInSaint(o2);

		// prefer lack of hanging saint.
		if (endsInSaint1 && !endsInSaint2)
		{
			return 1;
		}
		else if (!endsInSaint1 && endsInSaint2)
		{
			return -1;
		}
		// defer to others.
		return 0;

	}

	private boolean mainEndsInSaint(IAddressParsing parsing)
	{
		String mainAddress = parsing.getSplit().getAddress().getMainAddress();
		if (StringUtils.isEmpty(mainAddress))
		{
			return false;
		}
		int lastIdx = mainAddress.lastIndexOf(' ');
		// With no space inside the main, the whole main is taken as the last word.
		String lastWord = lastIdx > 0 ? mainAddress.substring(lastIdx + 1) : mainAddress;
		lastWord = lastWord.toUpperCase();

		Address[] parses = parsing.getParse();

		// special For ST
		if (lastWord.equalsIgnoreCase("ST") && parses != null && parses.length > 0 && lastWord.equalsIgnoreCase(parses[0].getPostThoroughfareType()))
		{
			return false;// not saint
		}

		return AddressUtils.isSaintVariation(lastWord);
	}

}
