/*
 * Ranks a parsing lower when the main address of its first Address is only an article by
 * DEU_AddressTerm.isArticle and it has neither post address nor address number. Both parsings must
 * have a city or postcode, or the pair ties.
 */
package com.zalberio.mapmarker.DEU.singleline;

import com.zalberio.mapmarker.DEU.parser.DEU_AddressTerm;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class DEU_PreferNonTrivialMain implements Comparator<IAddressParsing> {

	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		// Only the first Address of each parse is compared, so each parse needs at least one
		// entry.
		Address addr1 = o1.getParse()[0];
		Address addr2 = o2.getParse()[0];
	
		if (addr1.getAreaName3() == null && addr1.getPostCode1() == null)
			return 0; // don't consider a parse without city or postcode
		if (addr2.getAreaName3() == null && addr2.getPostCode1() == null)
			return 0; // don't consider a parse without city or postcode
		
		String main1 = addr1.getMainAddress();
		String main2 = addr2.getMainAddress();
	
		// An empty or null main address is never article-only, so isArticle only sees non-empty
		// text.
		boolean articleOnly1 = StringUtils.isEmpty(main1) ? false : DEU_AddressTerm.isArticle(main1);
		boolean articleOnly2 = StringUtils.isEmpty(main2) ? false : DEU_AddressTerm.isArticle(main2);
		// An article backed by a post address or an address number counts as a real main address.
		if (articleOnly1 && (!StringUtils.isEmpty(addr1.getPostAddress()) || !StringUtils.isEmpty(addr1.getAddressNumber())))
			articleOnly1 = false;
		if (articleOnly2 && (!StringUtils.isEmpty(addr2.getPostAddress()) || !StringUtils.isEmpty(addr2.getAddressNumber())))
			articleOnly2 = false;
		// Returning 1 sorts o1 after o2. When both or neither are article-only, the pair ties.
		if ( articleOnly1 && !articleOnly2 )
			return 1;
		
		if ( articleOnly2 && !articleOnly1 )
			return -1;
		
		return 0;
	}

}
