package com.zalberio.mapmarker.CAN.singleline;

import com.zalberio.mapmarker.CAN.parser.CAN_Directionals;
import com.zalberio.mapmarker.CAN.parser.CAN_NewThoroughfareTypes;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.utils.StringWithTokens;

import org.apache.commons.lang3.StringUtils;

/**
 * when the main address ends with a word starting with a letter, then a number,
 * then a word that is neither a street type nor a directional,
 * we should not split there.
 */
public class RejectMainEndingWithNumThenNonDirNonType implements IAddressSplitFilter
{
	@Override
	public boolean accept(IAddressSplit split, IConstraints constraints)
	{
		String main = split.getAddress().getMainAddress();
		StringWithTokens mainToks = new StringWithTokens(main);
		// Example: "MAIN 12 FOO" has a letter word, a number, then FOO which is neither a type nor
		// a directional, so it is rejected; "MAIN 12 ST" passes.
		if (mainToks.size() > 2 && StringUtils.isNumeric(mainToks.getToken(mainToks.size() - 2)))
			{
				String last = mainToks.getLastToken().toUpperCase();
				if (!CAN_NewThoroughfareTypes.isStreetType(last) && !CAN_Directionals.isDirectional(last))
					if (Character.isLetter(mainToks.getToken(mainToks.size() - 3).charAt(0)))
						return false;
			}
		return true;
	}
}
