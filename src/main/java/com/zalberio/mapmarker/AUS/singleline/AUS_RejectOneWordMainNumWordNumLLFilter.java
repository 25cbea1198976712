/*
 * Split filter that rejects a split whose post address ends with a number, a letters-only word and
 * a number. It runs only when both the post address and the main address are non-null.
 */
package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rejects the case where the last line ends with a number, a word
 * and a number.
 */
public class AUS_RejectOneWordMainNumWordNumLLFilter implements IAddressSplitFilter
{
	/**
	 * CASE_INSENSITIVE lets [a-z] match uppercase letters. "Box 12 Sydney 2000" is rejected, while
	 * "Sydney NSW 2000" passes because it has no leading number.
	 */
	private static Pattern rejectPat = Pattern.compile("\\b\\d+\\s+[a-z]+\\s+\\d+$", Pattern.CASE_INSENSITIVE);

	public boolean accept(IAddressSplit split, IConstraints constraints)
	{
		String lastLine = split.getAddress().getPostAddress();
		String main = split.getAddress().getMainAddress();
		if (lastLine != null && main != null)
		{
			Matcher m = rejectPat.matcher(lastLine);
			if (m.find())
				return false;
		}
		return true;
	}
}
