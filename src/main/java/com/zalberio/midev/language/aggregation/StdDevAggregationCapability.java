package com.zalberio.midev.language.aggregation;

import com.zalberio.midev.util.PublicAPI;

/**
 * An implementation of {@link IAggregationCapability} that represents the Standard Deviation capability.
 */
@PublicAPI
public final class StdDevAggregationCapability implements IAggregationCapability {

	/**
	 * The private constructor keeps this the only instance.
	 */
	private static final StdDevAggregationCapability instance = new StdDevAggregationCapability();
    
	/**
	 * Get the one and only <code>StdDevAggregationCapability</code> instance.
	 * @return the one and only <code>StdDevAggregationCapability</code> instance.
	 */
	public static StdDevAggregationCapability getInstance() {
		return instance;
	}
    
	/**
	 * Private, so getInstance is the only way to obtain one, and the final class allows no
	 * subclass.
	 */
	private StdDevAggregationCapability() {
	}
	
	/**
	 * Accepts any request of this class. Since there is one instance, that means only this object.
	 */
	public boolean isSupported(IAggregationCapability desiredCapability) {
		// Matches by class rather than by reference; a null argument yields false here.
		return desiredCapability instanceof StdDevAggregationCapability;
	}

}
