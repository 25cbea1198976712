package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.AddressSplit;

/**
 * French-specific version of AddressSplit.
 */
public class FRA_AddressSplit extends AddressSplit {
	
	/**
	 * The helper for parsing/standardizing the split.
	 */
	private FRA_SplitHelper helper;

	/**
	 * Construct an instance with an input address.
	 * @param split - Address to be split
	 */
	public FRA_AddressSplit(final Address split) {
		// The helper starts null and must be set with setHelper before any FRA filter reads it;
		// most filters dereference it without a check.
		super(split);
	}
	
	/**
	 * Construct an instance from an input address, passing the origin flags to the base split.
	 * @param split - Address to be split
	 * @param fromDelimited - TRUE if the split comes from delimited input.
	 * @param fromReverseSplit - TRUE if the split comes from a reverse split.
	 */
	public FRA_AddressSplit(final Address split,
			final boolean fromDelimited,
			final boolean fromReverseSplit) {
		super(split, fromDelimited, fromReverseSplit);
	}

	/**
	 * Get the parsing helper associated with the split.
	 * @return the helper
	 */
	public FRA_SplitHelper getHelper() {
		return helper;
	}

	/**
	 * Set the parsing helper associated with the split.
	 * @param helper the helper to set
	 */
	public void setHelper(final FRA_SplitHelper helper) {
		// Filters cast the split to FRA_AddressSplit and read this helper, so it must be attached
		// before filtering.
		this.helper = helper;
	}
}
