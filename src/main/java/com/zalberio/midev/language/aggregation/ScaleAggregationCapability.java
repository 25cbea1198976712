package com.zalberio.midev.language.aggregation;

import com.zalberio.midev.util.PublicAPI;

/**
 * An implementation of {@link IAggregationCapability} that represents the Scale capability.
 */
@PublicAPI
public final class ScaleAggregationCapability implements IAggregationCapability {

	/**
	 * Private, so getInstance gives the only instance.
	 */
	private ScaleAggregationCapability() {}

	private static final ScaleAggregationCapability instance = new ScaleAggregationCapability();
    
	/**
	 * Get the one and only <code>ScaleAggregationCapability</code> instance.
	 * @return the one and only <code>ScaleAggregationCapability</code> instance.
	 */
	public static ScaleAggregationCapability getInstance() {
		return instance;
	}
    
	/**
	 * Supports a request only when it is of this class.
	 */
	public boolean isSupported(IAggregationCapability desiredCapability) {
		return desiredCapability instanceof ScaleAggregationCapability;
	}

}
