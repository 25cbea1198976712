/*
 * Ranks parsings whose first parsed address has an AreaName3 with a numeric character after those
 * without one. Only element 0 of the parse array is checked, and two parsings alike in this
 * respect compare equal.
 */
package com.zalberio.mapmarker.core.singleline.parser;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * Comparator that gives lower precedence to parsings with an AreaName3 that has a numeric character.
 */
public class NoNumericInAN3Rule implements Comparator<IAddressParsing>
	{
	public NoNumericInAN3Rule()
		{
		}

	/** implements Comparator */
	public int compare(IAddressParsing o1, IAddressParsing o2)
		{
		boolean hasNumeric1 = hasNumericAN3(o1);
		boolean hasNumeric2 = hasNumericAN3(o2);
		if(hasNumeric1 && !hasNumeric2)
			{
			return 1;
			}
		else if(!hasNumeric1 && hasNumeric2)
			{
			return -1;
			}
		return 0;
		}

	private boolean hasNumericAN3(IAddressParsing parsing)
		{
		Address[] parseResult = parsing.getParse();
		// An empty parse array counts as having no numeric AreaName3, so such a parsing ranks with
		// the ones that have none.
		if(parseResult.length > 0)
			{
			String an3 = parseResult[0].getAreaName3();
			// A null AreaName3 short-circuits to false, so hasNumeric never sees null.
			return an3 != null && StringUtilities.hasNumeric(an3);
			}
		return false;
		}
	}
