package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.FRA.parser.FRA_ThoroughfareTypes;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.HashSet;

/**
 * @StyleRule Filter out po-match records if the main address has more than three
 *            tokens and ends with a typeName that is one of AVENUE, RUE
 *            <p>
 *            unless the token before the typeName is a number or one of
 *            &quot;GRANDE&quot;,&quot;GRAND&quot;,&quot;PETITE&quot;,&quot;PETIT&quot;
 *            </p>
 */
public class FRA_RejectMainEndingInPreTypeFilter implements IAddressSplitFilter {
	private static HashSet<String> TYPES_TOCONSIDERSET = new HashSet<String>();
	static {
		TYPES_TOCONSIDERSET.add("AVENUE");
		TYPES_TOCONSIDERSET.add("RUE");
	}


	public boolean accept(IAddressSplit split, IConstraints constraints) {
		String main = split.getAddress().getMainAddress();
		if(main != null) {
			main = main.toUpperCase();
			StringWithTokens toks = new StringWithTokens(main);
			// Needs at least four tokens, so "12 RUE" or "RUE DE PARIS" are never checked.
			if(toks.size() > 3) {
				String last = toks.getLastToken();
				String nextToLast = toks.getToken(toks.size()-2);
				// A GRAND/GRANDE/PETIT/PETITE before the type keeps the split, as in "... GRANDE
				// RUE".
				boolean grande_Petite = nextToLast.equals("GRANDE") ||nextToLast.equals("GRAND") || nextToLast.equals("PETIT") || nextToLast.equals("PETITE");
				// "RU" is skipped before any lookup, so it never counts as a type here.
				if(!grande_Petite && !last.equalsIgnoreCase("RU")) {
					FRA_ThoroughfareTypes.KeyInfo keyInfo = FRA_ThoroughfareTypes.lookupByTypeName(last);
					if(keyInfo == null) {
						//try preferred types.
						keyInfo = FRA_ThoroughfareTypes.lookupByPreferredName(last);
					}
					// Either lookup may resolve the token; only types expanding to AVENUE or RUE
					// lead to rejection.
					if(keyInfo != null && TYPES_TOCONSIDERSET.contains(keyInfo.getExpandedTypeName())) {
						//check that the token before the type is not a number
						if(!Character.isDigit(nextToLast.charAt(0))) {
							return false;
						}
					}
				}

			}



		}
		return true;
	}

}
