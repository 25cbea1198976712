/*
 * Orders two single-line parsings by their PO box details: when both first parses carry a PO box,
 * the parse that has a box number and whose last line starts with a non-numeric token sorts ahead
 * of one with no box number whose last line starts with a number. Every other case, including a
 * missing address part or a last line under two tokens, compares as equal.
 */
package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class AUS_PreferPoBoxWithNumber implements Comparator<IAddressParsing>
{
	public int compare(IAddressParsing o1, IAddressParsing o2)
	{
		String lastLine1 = o1.getSplit().getAddress().getPostAddress();
		String lastLine2 = o2.getSplit().getAddress().getPostAddress();
		String main1 = o1.getSplit().getAddress().getMainAddress();
		String main2 = o2.getSplit().getAddress().getMainAddress();
		
		// A null main or post address on either side gives a tie rather than an exception.
		if (lastLine1 ==null || lastLine2 == null || main1 == null || main2 == null)
			return 0;
		
		// Only the first element of getParse() is inspected, so each parsing must hold at least
		// one parse.
		boolean parse1HasPoBox = o1.getParse()[0].getAdditionalFields().get(AddressImpl.KEY_POBOX) != null;
		boolean parse2HasPoBox = o2.getParse()[0].getAdditionalFields().get(AddressImpl.KEY_POBOX) != null;
		
		if (!parse1HasPoBox || !parse2HasPoBox)
			return 0;
		
		boolean poBox1HasNumber = o1.getParse()[0].getAdditionalFields().get(AddressImpl.KEY_POBOX_NUMBER) != null;
		boolean poBox2HasNumber = o2.getParse()[0].getAdditionalFields().get(AddressImpl.KEY_POBOX_NUMBER) != null;
		
		StringWithTokens swt1 = new StringWithTokens(lastLine1);
		StringWithTokens swt2 = new StringWithTokens(lastLine2);
		
		// A one-token last line cannot show a leading token plus more data, so it is not judged.
		if (swt1.size() < 2 || swt2.size() < 2)
			return 0;
		
		String lastLine1FirstToken = swt1.getFirstToken();
		String lastLine2FirstToken = swt2.getFirstToken();
		
		// For example, o1 with a box number and last line "SYDNEY NSW 2000" against o2 without one
		// and last line "12 SYDNEY NSW" returns -1.
		if (poBox1HasNumber && !poBox2HasNumber && 
				!StringUtils.isNumeric(lastLine1FirstToken) && StringUtils.isNumeric(lastLine2FirstToken))
			return -1;
		
		if (poBox2HasNumber && !poBox1HasNumber &&
				!StringUtils.isNumeric(lastLine2FirstToken) && StringUtils.isNumeric(lastLine1FirstToken))
			return 1;
	
		return 0;
	}
}
