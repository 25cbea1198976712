/*
 * Sorts a parse after another when its main address is just an article, per
 * CHE_AddressTerm.isArticle on the whole string, and it has neither post address nor address
 * number. A parse lacking both AN3 and post code makes the rule a tie.
 */
package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.CHE.parser.CHE_AddressTerm;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class CHE_PreferNonTrivialMain implements Comparator<IAddressParsing>{
	/**
	 * This rule puts parses whose main address consists of an article only, with neither
	 * a post address nor an address number, behind the other parses.
	 */
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		Address addr1 = o1.getParse()[0];
		Address addr2 = o2.getParse()[0];

		if(addr1.getAreaName3() == null && addr1.getPostCode1() == null)
			return 0;

		if(addr2.getAreaName3() == null && addr2.getPostCode1() == null)
			return 0;

		String main1 = addr1.getMainAddress();
		String main2 = addr2.getMainAddress();

		// An empty or null main address is never treated as article-only.
		boolean articleOnly1 = (StringUtils.isEmpty(main1)) ? false : CHE_AddressTerm.isArticle(main1);
		boolean articleOnly2 = (StringUtils.isEmpty(main2)) ? false : CHE_AddressTerm.isArticle(main2);

		// Either a post address or an address number clears the flag, e.g. main "la" with number
		// "5" is not article-only.
		if(articleOnly1) {
			if(!(StringUtils.isEmpty(addr1.getPostAddress()) && StringUtils.isEmpty(addr1.getAddressNumber())))
				articleOnly1 = false;
		}
		if(articleOnly2) {
			if(!(StringUtils.isEmpty(addr2.getPostAddress()) && StringUtils.isEmpty(addr2.getAddressNumber())))
				articleOnly2 = false;
		}
		
		if(articleOnly1 && !articleOnly2)
			return 1;

		if(articleOnly2 && !articleOnly1)
			return -1;

		return 0;
	}

}
