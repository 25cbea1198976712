/*
 * Split filter that rejects a split when the first token of its uppercased post address is one of
 * a fixed set of PO box words. A null post address is always accepted.
 */
package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AUS_RejectLastLineStartingWithSpecificPOBoxWordsFilter implements IAddressSplitFilter
{
	private static Set<String> POB_FIRSTWORDS = new HashSet<String>();
	/**
	 * The static block fills a mutable set and then replaces the field with an unmodifiable view
	 * of it.
	 */
	static
	{
		POB_FIRSTWORDS.add("DR");
		POB_FIRSTWORDS.add("POST");
		POB_FIRSTWORDS.add("LOCKED");
		POB_FIRSTWORDS.add("PRIVATE");
		POB_FIRSTWORDS.add("BAG");
		
		POB_FIRSTWORDS = Collections.unmodifiableSet(POB_FIRSTWORDS);
	}


	public boolean accept(IAddressSplit split, IConstraints constraints)
	{
		String postAddr = split.getAddress().getPostAddress();
		if (postAddr != null) {
			// Uppercasing first lets "Locked Bag 5" match the entry LOCKED.
			String postAddrUpper = postAddr.toUpperCase();
			if (reject(postAddrUpper)) {
				return false;
			}
		}
		return true;
	}
	
	private boolean reject(String postaddr) {
		StringWithTokens toks = new StringWithTokens(postaddr);
		// Only the first token is checked, so "PO BOX 5" is accepted because PO is not in the set.
		if (POB_FIRSTWORDS.contains(toks.getFirstToken())) {
			return true;
		}
		else {
			return false;
		}
	}

}
