package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class FRAValidPostCodeRule implements Comparator<IAddressParsing> {

	/**
	 * Comparator implementation that ranks one parsing higher than the other based on 
	 * whether or not its postcode has five characters and appears in the input post address.
	 * The highest rank parsing is the one with the valid postcode.
	 * 
	 * @return nonzero if one of the parsings is ranked higher than the other, or zero if their rankings are equal.
	 */
	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) 
	{
		boolean hasValidPC1 = hasValidPC(o1);
		boolean hasValidPC2 = hasValidPC(o2);

		// A parsing with a valid postcode sorts first.
		if (hasValidPC1 != hasValidPC2) 
		{
			if (hasValidPC1) { return -1; }
			if (hasValidPC2) { return 1; }
		}
		
		return 0;
	}

	private boolean hasValidPC(IAddressParsing parsing) 
	{
		String pc = parsing.getParse()[0].getPostCode1();
		if (pc != null && ! StringUtils.isEmpty(pc)) 
		{
			String inputPost = parsing.getSplit().getAddress().getPostAddress();
			// A valid postcode has exactly five characters and appears word for word in the input
			// lastline. For example, "75001" is valid in "75001 PARIS".
			return  pc.length() == 5 && inputPost.contains(pc);
		}
		return false;
	}
}
