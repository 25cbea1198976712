package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.FRA.parser.FRA_ThoroughfareTypes;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.utils.StringWithTokens;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>Filter out an address where the last token in the main address
 * is a number, and the first field of the postal
 * address is a type other than ILE.
 *
 */
public class FRA_RejectMainEndsWithNumberPostAddrStartsWithTypeFilter implements
		IAddressSplitFilter {

	public boolean accept(IAddressSplit split, IConstraints constraints) {
		boolean accept = true;
		String lastLine = split.getAddress().getPostAddress();
		String main = split.getAddress().getMainAddress();
		if(lastLine != null && main != null) {
			StringWithTokens llTokens = new StringWithTokens(lastLine.toUpperCase());
			StringWithTokens mainTokens = new StringWithTokens(main.toUpperCase());
			// Only the type-name table is consulted for the first postal token, not preferred
			// names.
			FRA_ThoroughfareTypes.KeyInfo keyInfo = FRA_ThoroughfareTypes.lookupByTypeName(llTokens.getFirstToken());
			// Both lines need at least three tokens, so short addresses are never rejected by this
			// rule.
			if(mainTokens.size() > 2 && llTokens.size() > 2 && keyInfo !=null ) {
				if(!keyInfo.getPreferredTypeName().equals("ILE")) {
					// Only an all-digit last main token counts; "12B" is not numeric and is
					// accepted.
					if(StringUtils.isNumeric(mainTokens.getLastToken())) {
						accept = false;
					}
				}
			}
		}
		return accept;
	}

}
