/*
 * Prefers the parse whose main address and address number both appear in the split's main address
 * with the number after the street, sorting it before one that does not. Parses whose post-code
 * presence differs tie, as do parses that agree on the flag.
 */
package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class CHE_PreferStreetWithHNRAtEnd implements Comparator<IAddressParsing> {

	/**
	 * Prefers the parse whose address number follows its main address in the split main address.
	 */
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		boolean preferO1Flag = false;
		boolean preferO2Flag = false;

		if(StringUtils.isEmpty(o1.getParse()[0].getPostCode1()) != StringUtils.isEmpty(o2.getParse()[0].getPostCode1()))
			return 0;

		String o1_MA = o1.getParse()[0].getMainAddress();
		String o1_hnr = o1.getParse()[0].getAddressNumber();
		String o1_splitMainAddr = o1.getSplit().getAddress().getMainAddress();
		
		
		// indexOf takes the first match in the split text: for "Bahnhofstrasse 12", main
		// "Bahnhofstrasse" sits at 0 and "12" at 15, so the flag is set.
		int o1_hnrIndex = (!StringUtils.isEmpty(o1_hnr)) ? o1_splitMainAddr.indexOf(o1_hnr) : -1;
		int o1_MainIndex = (!StringUtils.isEmpty(o1_MA)) ? o1_splitMainAddr.indexOf(o1_MA) : -1;
		
		if(o1_hnrIndex > -1 && o1_MainIndex > -1 && o1_hnrIndex > o1_MainIndex)
			preferO1Flag = true;

		String o2_MA = o2.getParse()[0].getMainAddress();
		String o2_hnr = o2.getParse()[0].getAddressNumber();
		String o2_splitMainAddr = o2.getSplit().getAddress().getMainAddress();

		int o2_hnrIndex = (!StringUtils.isEmpty(o2_hnr)) ? o2_splitMainAddr.indexOf(o2_hnr) : -1;
		int o2_MainIndex = (!StringUtils.isEmpty(o2_MA)) ? o2_splitMainAddr.indexOf(o2_MA) : -1;
		
		if(o2_hnrIndex > -1 && o2_MainIndex > -1 && o2_hnrIndex > o2_MainIndex)
			preferO2Flag = true;
		
		if(preferO1Flag && !preferO2Flag)
			return -1;
		else if(!preferO1Flag && preferO2Flag)
			return 1;
		else
			return 0;
	}
}
