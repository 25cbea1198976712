package com.zalberio.midev.language.aggregation;

import com.zalberio.midev.util.PublicAPI;

/**
 * An implementation of {@link IAggregationCapability} that represents the Count All capability.
 */
@PublicAPI
public final class CountAllAggregationCapability implements IAggregationCapability {

	/**
	 * The private constructor keeps this the only instance.
	 */
	private static final CountAllAggregationCapability instance = new CountAllAggregationCapability();
    
	/**
	 * Get the one and only <code>CountAllAggregationCapability</code> instance.
	 * @return the one and only <code>CountAllAggregationCapability</code> instance.
	 */
	public static CountAllAggregationCapability getInstance() {
		return instance;
	}
    
	/**
	 * Private, so getInstance is the only way to obtain one, and the final class allows no
	 * subclass.
	 */
	private CountAllAggregationCapability() {
	}
	
	/**
	 * Accepts any request of this class. Since there is one instance, that means only this object.
	 */
	public boolean isSupported(IAggregationCapability desiredCapability) {
		// Matches by class rather than by reference; a null argument yields false.
		return desiredCapability instanceof CountAllAggregationCapability;
	}

}
