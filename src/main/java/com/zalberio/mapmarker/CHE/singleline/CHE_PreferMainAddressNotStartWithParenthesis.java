/*
 * Orders candidate parses by whether the main address of their split begins with an opening
 * parenthesis, sorting such a parse after one whose main address does not. Parses tie when either
 * main address is empty or when both agree.
 */
package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class CHE_PreferMainAddressNotStartWithParenthesis implements Comparator<IAddressParsing> {
	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		String o1_MA = o1.getSplit().getAddress().getMainAddress();
		String o2_MA = o2.getSplit().getAddress().getMainAddress();
		
		// An empty main address on either side leaves the decision to other rules.
		if(StringUtils.isEmpty(o1_MA) || StringUtils.isEmpty(o2_MA))
			return 0;
		
		boolean b1Starts = mainAddressStartsWithParenthesis(o1_MA);
		boolean b2Starts = mainAddressStartsWithParenthesis(o2_MA);
							
		if(b1Starts && !b2Starts)
			return 1;
		else if(!b1Starts && b2Starts)
			return -1;
		else
			return 0;
	}

	private boolean mainAddressStartsWithParenthesis(String mainAddString) {
		return (mainAddString.startsWith("("));
	}
}
