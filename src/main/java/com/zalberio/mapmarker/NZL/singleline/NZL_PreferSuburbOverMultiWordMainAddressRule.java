package com.zalberio.mapmarker.NZL.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * When both parsings come from reverse split, prefer the one that doesn't combine a missing
 * suburb with a multi-word main address
 */
public class NZL_PreferSuburbOverMultiWordMainAddressRule implements Comparator<IAddressParsing> {

	@Override
	public int compare(IAddressParsing ap1, IAddressParsing ap2) {
		// Applies only when both parsings come from a reverse split.
		if (!ap1.getSplit().isFromReverseSplit() || !ap2.getSplit().isFromReverseSplit())
			return 0;

		// have we parsed a suburb?
		boolean bProblem1 = StringUtils.isEmpty(ap1.getParse()[0].getAreaName4()) && hasMultiWordMainAddress(ap1.getParse()[0]);
		boolean bProblem2 = StringUtils.isEmpty(ap2.getParse()[0].getAreaName4()) && hasMultiWordMainAddress(ap2.getParse()[0]);
		
		// Positive pushes ap1 later: no suburb plus multi-word main loses.
		if (bProblem1 && !bProblem2) {
			return 1;
		} else if (!bProblem1 && bProblem2) {
			return -1;
		}
		return 0;
	}

	/**
	 * More than one token, e.g. "MAIN STREET", counts as multi-word; null or empty is not.
	 */
	private boolean hasMultiWordMainAddress(Address address) {
		if (StringUtils.isEmpty(address.getMainAddress()))
			return false;
		StringWithTokens tokens = new StringWithTokens(address.getMainAddress());
		return (tokens.size() > 1);
	}


}
