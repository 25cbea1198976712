/*
 * Ranks parses by whether the first parse's main address has two or more words and, per
 * StringUtilities.hasNumeric, a number. That parse wins only if the other has no post thoroughfare
 * type; otherwise they tie.
 */
package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class CHE_PreferMainAddressWithNumberinbetween implements Comparator<IAddressParsing> {
	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		
		// This emptiness guard reads the split main address, not the parsed main address used
		// below.
		if(StringUtils.isEmpty(o1.getSplit().getAddress().getMainAddress()) || StringUtils.isEmpty(o2.getSplit().getAddress().getMainAddress()))
			return 0;
		
		String mainAddr1 = o1.getParse()[0].getMainAddress();
		String mainAddr2 = o2.getParse()[0].getMainAddress();
		
		// A single word, e.g. "12", gives false without any numeric check.
		boolean b1Starts = (StringUtils.isEmpty(mainAddr1) || mainAddr1.trim().split(" ").length <= 1) ? false : StringUtilities.hasNumeric(mainAddr1);
		boolean b2Starts = (StringUtils.isEmpty(mainAddr2) || mainAddr2.trim().split(" ").length <= 1) ? false : StringUtilities.hasNumeric(mainAddr2);
		
		if(b1Starts && !b2Starts) {
			if(o2.getParse()[0].getPostThoroughfareType() == null)
				return -1;
		}
		else if(!b1Starts && b2Starts) {
			if(o1.getParse()[0].getPostThoroughfareType() == null)
				return 1;
		}
		
		return 0;
	}
}
