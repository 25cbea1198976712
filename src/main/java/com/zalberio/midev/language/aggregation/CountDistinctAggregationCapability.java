package com.zalberio.midev.language.aggregation;

import com.zalberio.midev.util.PublicAPI;

/**
 * An implementation of {@link IAggregationCapability} that represents the Count Distinct capability.
 */
@PublicAPI
public final class CountDistinctAggregationCapability implements IAggregationCapability {

	/**
	 * The private constructor keeps this the only instance.
	 */
	private static final CountDistinctAggregationCapability instance = new CountDistinctAggregationCapability();
    
	/**
	 * Get the one and only <code>CountDistinctAggregationCapability</code> instance.
	 * @return the one and only <code>CountDistinctAggregationCapability</code> instance.
	 */
	public static CountDistinctAggregationCapability getInstance() {
		return instance;
	}
    
	/**
	 * Private, so getInstance is the only way to obtain one, and the final class allows no
	 * subclass either.
	 */
	private CountDistinctAggregationCapability() {
	}
	
	/**
	 * Accepts any request of this class. Since there is one instance, that means only this object.
	 */
	public boolean isSupported(IAggregationCapability desiredCapability) {
		// Matches by class rather than by reference; a null argument yields false.
		return desiredCapability instanceof CountDistinctAggregationCapability;
	}

}
