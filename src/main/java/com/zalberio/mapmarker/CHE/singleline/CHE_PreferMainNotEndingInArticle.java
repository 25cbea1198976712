/*
 * Ranks parses by whether the last word of their street text is an article, per
 * CHE_AddressTerm.isArticle, putting the one that ends in an article after the other. The street
 * text is the post thoroughfare type, else the post address, else the main address.
 */
package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.CHE.parser.CHE_AddressTerm;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

public class CHE_PreferMainNotEndingInArticle implements Comparator<IAddressParsing>{
	/**
	 * This rule prefers the parse whose street part (post thoroughfare type, post address
	 * or main address) does not end in an article.
	 */	
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		Address addr1 = o1.getParse()[0];
		Address addr2 = o2.getParse()[0];

		// A parse with neither AN3 nor post code makes the rule neutral.
		if(addr1.getAreaName3() == null && addr1.getPostCode1() == null)
			return 0;

		if(addr2.getAreaName3() == null && addr2.getPostCode1() == null)
			return 0;

		String main1 = addr1.getMainAddress();
		String main2 = addr2.getMainAddress();

		if(main1 == null || main2 == null)
			return 0;

		
		String check = addr1.getPostThoroughfareType();
		if(check == null)
			check = addr1.getPostAddress();
		if(check != null)
			main1 = check;
	
		check = addr2.getPostThoroughfareType();
		if(check == null)
			check = addr2.getPostAddress();
		if(check != null)
			main2 = check;
		
		// The substring keeps its leading space, so "Rue de la" yields " la"; with no space, or a
		// space only at index 0, the whole text is checked.
		int idx1 = main1.lastIndexOf(' ');
		int idx2 = main2.lastIndexOf(' ');

		String last1 = (idx1 > 0) ? main1.substring(idx1) : main1;
		String last2 = (idx2 > 0) ? main2.substring(idx2) : main2;

		boolean article1 = CHE_AddressTerm.isArticle(last1);
		boolean article2 = CHE_AddressTerm.isArticle(last2);

		if(article1 == article2)
			return 0;

		if(article1)
			return 1;

		if(article2)
			return -1;

		return 0;
	}
}
