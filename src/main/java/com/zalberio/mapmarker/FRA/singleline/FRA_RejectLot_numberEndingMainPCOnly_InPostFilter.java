package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Rejects groups in the form:<br>
 * &lt;Main&gt; LOT &lt;number&gt;<br>
 * &lt;PC&gt;<br>
 * in which the postal address holds only a five digit postcode.
 */
public class FRA_RejectLot_numberEndingMainPCOnly_InPostFilter implements IAddressSplitFilter
{
	/**
	 * \Z anchors "LOT <digits>" at the very end of the main address, allowing only a final line
	 * terminator, so "LOT 12 BIS" does not match.
	 */
	Pattern testPat = Pattern.compile("\\bLOT\\s+\\d+\\Z", Pattern.CASE_INSENSITIVE);
	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter#accept(com.zalberio.mapmarker.core.singleline.IAddressSplit, com.zalberio.mapmarker.IConstraints)
	 */
	public boolean accept(IAddressSplit split, IConstraints constraints) {
		String main = split.getAddress().getMainAddress();
		String post = split.getAddress().getPostAddress();
		// Only fires when the postal address is exactly five digits, e.g. "75001"; "75001 PARIS"
		// or a four-digit code leaves the split accepted.
		if(StringUtils.isNotEmpty(main) && StringUtils.isNotEmpty(post) && post.length() == 5 && StringUtils.isNumeric(post) ) {
			Matcher m = testPat.matcher(main);
			if(m.find()) {
				return false;
			}
		}
		return true;
	}

}
