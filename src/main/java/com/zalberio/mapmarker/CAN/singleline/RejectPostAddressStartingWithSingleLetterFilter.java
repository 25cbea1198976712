package com.zalberio.mapmarker.CAN.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.utils.StringWithTokens;

/**
 * We Do <i>NOT</i> want to match against a bottom line of more than one word
 * that starts with a single letter.
 */
public class RejectPostAddressStartingWithSingleLetterFilter implements IAddressSplitFilter
{
	
	@Override
	public boolean accept(IAddressSplit split, IConstraints constraints)
	{
		
		String lastline = split.getAddress().getPostAddress();
		StringWithTokens llToks = new StringWithTokens(lastline);
		// Only a one character letter starting a post address of two or more words rejects; "A"
		// alone or "5 CITY" pass.
		if (llToks.size() > 1 && llToks.getFirstToken().length() == 1)
			if (Character.isLetter(llToks.getFirstToken().charAt(0)))
				return false; 
		return true;
	}


}
