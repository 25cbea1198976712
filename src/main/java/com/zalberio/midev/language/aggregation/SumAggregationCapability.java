package com.zalberio.midev.language.aggregation;

import com.zalberio.midev.util.PublicAPI;

/**
 * An implementation of {@link IAggregationCapability} that represents the Sum capability.
 */
@PublicAPI
public final class SumAggregationCapability implements IAggregationCapability {

	/**
	 * The private constructor keeps this the only instance.
	 */
	private static final SumAggregationCapability instance = new SumAggregationCapability();
    
	/**
	 * Get the one and only <code>SumAggregationCapability</code> instance.
	 * @return the one and only <code>SumAggregationCapability</code> instance.
	 */
	public static SumAggregationCapability getInstance() {
		return instance;
	}
    
	/**
	 * Private, so getInstance is the only way to obtain one, and the final class allows no
	 * subclass.
	 */
	private SumAggregationCapability() {
	}
	
	/**
	 * Accepts any request of this class. Since there is one instance, that means only this object.
	 */
	public boolean isSupported(IAggregationCapability desiredCapability) {
		// Matches by class rather than by reference; a null argument yields false.
		return desiredCapability instanceof SumAggregationCapability;
	}

}
