package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * Prefers a parse having a main address which ends with a numeric token 
 * over a parse with a null main address,
 * if the main address contains more than one token.
 * 
 */
public class FRA_PreferMainEndingWithNumberToNullMainRule implements
		Comparator<IAddressParsing> {

	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		
		final String main1 = o1.getSplit().getAddress().getMainAddress();
		final String main2 = o2.getSplit().getAddress().getMainAddress();
		
		// The tokens are built even for a null main; they are read only when the main is non-null.
		final StringWithTokens toks1 = new StringWithTokens(main1);
		final StringWithTokens toks2 = new StringWithTokens(main2);
		
		// Returning 1 ranks o2 first: a main of two or more tokens ending in a number, e.g. "RUE
		// 12", beats a null main.
		if (main1 == null && main2 != null && toks2.size() > 1 && StringUtils.isNumeric(toks2.getLastToken()))  {
			return 1;
		}
		if (main2 == null && main1 != null && toks1.size() > 1 && StringUtils.isNumeric(toks1.getLastToken())) {
			return -1;
		}
		return 0;
	}
}
