/*
 * Split filter that rejects a split whose main address ends in whitespace-separated numbers. A
 * null main address is accepted.
 */
package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rejects the case where the main address ends with two or three
 * separate numbers.
 */
public class AUS_RejectMainEndingWithMultipleNumericsFilter implements IAddressSplitFilter
{
	/**
	 * find() scans every start position, so any run of two or more trailing numbers matches. "10
	 * Smith St 12 14" and "1 2 3 4" are rejected, while "12 Smith St" and "12 14 " (trailing
	 * space) pass.
	 */
	private static Pattern rejectPat = Pattern.compile("\\b\\d+\\s+\\d+(\\s+\\d+)?$", Pattern.CASE_INSENSITIVE);

	public boolean accept(IAddressSplit split, IConstraints constraints)
	{
		String mainAddress = split.getAddress().getMainAddress();
		if (mainAddress != null)
		{
			Matcher m = rejectPat.matcher(mainAddress);
			if (m.find())
				return false;
		}
		return true;
	}
}
