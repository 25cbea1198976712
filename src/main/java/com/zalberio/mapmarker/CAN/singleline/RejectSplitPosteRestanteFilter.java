/*
 * Rejects a split that breaks the phrase POSTE RESTANTE across the boundary, with POSTE as the
 * last token of the main address and RESTANTE as the first token of the post address, compared
 * ignoring case.
 */
package com.zalberio.mapmarker.CAN.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.utils.StringWithTokens;

/**
 * Address like: 
 * NUMBER STREETNAME ROAD POSTE RESTANTE
 * (NUMBER STREETNAME ROAD POSTE) (RESTANTE)
 * 
 * Don't pick those parses when found
 */
public class RejectSplitPosteRestanteFilter implements IAddressSplitFilter
{
	@Override
	public boolean accept(IAddressSplit split, IConstraints constraints)
	{
		String main = split.getAddress().getMainAddress();
		String lastline = split.getAddress().getPostAddress();
		
		StringWithTokens mainToks = new StringWithTokens(main);
		StringWithTokens llToks = new StringWithTokens(lastline);
		
		// Both token lists must be non-empty before their last and first tokens are read; if
		// either side is empty, the split is accepted.
		if (mainToks.size() > 0 && llToks.size() > 0 && mainToks.getLastToken().equalsIgnoreCase(
			"POSTE") && llToks.getFirstToken().equalsIgnoreCase("RESTANTE"))
		{
				return false;
		}
		return true;
	}
}
