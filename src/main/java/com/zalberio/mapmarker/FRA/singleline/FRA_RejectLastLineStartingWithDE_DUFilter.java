package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

/**
 * FRA: Rejects items for which the last line starts with DE, DU, DES
 * (except DES POMETS), which suggests a partial street name rather than
 * a place name on the last line.
 * 
 */
public class FRA_RejectLastLineStartingWithDE_DUFilter implements IAddressSplitFilter {

	
	@Override
	public boolean accept(final IAddressSplit split, final IConstraints constraints) {
		
		String lastLine = split.getAddress().getPostAddress();
	
		if(lastLine != null){
			lastLine = lastLine.toUpperCase();
			// The trailing spaces require whole words, so DESCARTES or DUPONT are not rejected;
			// DES POMETS is exempt.
			if(lastLine.startsWith("DE ") 
					|| lastLine.startsWith("DU ") 
						|| (lastLine.startsWith("DES ") && !lastLine.startsWith("DES POMETS"))){
				return false;
			}
		}

		return true;
	}

	
	
}
