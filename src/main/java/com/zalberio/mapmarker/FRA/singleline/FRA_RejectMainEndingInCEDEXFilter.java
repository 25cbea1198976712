/*
 * Rejects a split whose main address, upper-cased and trimmed, ends with CEDEX as a separate word.
 */
package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

/**
 * @StyleRule Reject groups where the main address ends in CEDEX.
 *
 */
public class FRA_RejectMainEndingInCEDEXFilter implements IAddressSplitFilter {

	public boolean accept(IAddressSplit split, IConstraints constraints) {
		boolean rc = true;
		String mainAddress = split.getAddress().getMainAddress();

		if (mainAddress != null ) {
			// The leading space means a main address of just "CEDEX" passes, while "RUE X CEDEX "
			// is rejected once trimmed.
			if ( mainAddress.toUpperCase().trim().endsWith(" CEDEX") ) {
				rc = false;
			}
		}
		return rc;
	}
}
