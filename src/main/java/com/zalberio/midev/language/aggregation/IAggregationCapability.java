package com.zalberio.midev.language.aggregation;

import com.zalberio.midev.util.PublicAPI;

/**
 * The capability to run one aggregating operation.
 */
@PublicAPI
public interface IAggregationCapability {

	/**
	 * Is the desired capability supported by this capability?
	 * @param desiredCapability the capability asked for.
	 * @return true if the desired capability is supported, false otherwise.
	 */
	boolean isSupported(IAggregationCapability desiredCapability);
}
