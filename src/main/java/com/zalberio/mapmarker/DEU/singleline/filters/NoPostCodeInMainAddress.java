/*
 * Split filter that rejects a split whose main address has an all-digit token of five or more
 * characters, unless that token directly follows "Postfach".
 */
package com.zalberio.mapmarker.DEU.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

import org.apache.commons.lang3.StringUtils;

public class NoPostCodeInMainAddress implements IAddressSplitFilter {

	public boolean accept(IAddressSplit split, IConstraints constraints) {
		boolean accept = true;
		String mainAddress = split.getAddress().getMainAddress();
		if (mainAddress != null) {
			if (mainAddress.length() > 0) {

				String[] token = mainAddress.split(" ");
				// prevTok starts empty, so the first token is always checked.
				String prevTok = "";
				for (String str : token) {
					// To prevent rejection of PO boxes with 5 or more chars 
					if(!(prevTok.equalsIgnoreCase("Postfach"))){
						// E.g. "Postfach 12345" is accepted and "Ring 12345" is rejected. The
						// Postfach comparison ignores case.
						if (StringUtils.isNumeric(str) && str.length() >= 5) {
							accept = false;
							break;
						}
					}
					prevTok = str;
				}
			}
		}

		return accept;
	}

}
