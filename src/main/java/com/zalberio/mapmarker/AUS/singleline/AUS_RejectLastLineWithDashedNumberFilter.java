package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rejects addresses whose last line contains two numbers joined by a dash,
 * as well as by other separators (comma, semicolon, slash).
 */
public class AUS_RejectLastLineWithDashedNumberFilter implements IAddressSplitFilter
{
	/**
	 * Example: "12-14", "3, 5" and "1/20" all match, and any match rejects.
	 */
	private static Pattern rejectPat = Pattern.compile("\\b\\d+\\s*(-|,|;|/){1}\\s*\\d+\\b", Pattern.CASE_INSENSITIVE);

	public boolean accept(IAddressSplit split, IConstraints constraints)
	{
		String lastLine = split.getAddress().getPostAddress();
		if (lastLine != null)
		{
			Matcher m = rejectPat.matcher(lastLine);
			if (m.find())
				return false;
		}
		return true;
	}
}
