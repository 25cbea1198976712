package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

/**
 * FRA: Rejects items for which the last line starts with BATIMENT or MAISON LA ..
 * which does not look like a proper place name or postcode.
 * 
 */
public class FRA_RejectLastLineStartingBatimentOrMaisonLaFilter implements IAddressSplitFilter {

	
	@Override
	public boolean accept(final IAddressSplit split, final IConstraints constraints) {
		
		final String lastLine = split.getAddress().getPostAddress();
	
		// The trailing space after MAISON LA requires a whole word LA; BATIMENT has none, so
		// longer words starting with it also reject.
		if(lastLine != null
		   && (lastLine.toUpperCase().startsWith("MAISON LA ")
				|| lastLine.toUpperCase().startsWith("BATIMENT"))){
			
			return false;
		}

		return true;
	}
}
