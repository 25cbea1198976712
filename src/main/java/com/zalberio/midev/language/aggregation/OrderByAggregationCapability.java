package com.zalberio.midev.language.aggregation;

import com.zalberio.midev.util.PublicAPI;

/**
 * An implementation of {@link IAggregationCapability} that represents the Order By capability.
 */
@PublicAPI
public final class OrderByAggregationCapability implements IAggregationCapability {

	/**
	 * The private constructor keeps this the only instance.
	 */
	private static final OrderByAggregationCapability instance = new OrderByAggregationCapability();
    
	/**
	 * Get the one and only <code>OrderByAggregationCapability</code> instance.
	 * @return the one and only <code>OrderByAggregationCapability</code> instance.
	 */
	public static OrderByAggregationCapability getInstance() {
		return instance;
	}
    
	/**
	 * Private, so getInstance is the only way to obtain one, and the final class allows no
	 * subclass.
	 */
	private OrderByAggregationCapability() {
	}
	
	/**
	 * Accepts any request of this class. Since there is one instance, that means only this object.
	 */
	public boolean isSupported(IAggregationCapability desiredCapability) {
		// Matches by class rather than by reference; a null argument yields false here.
		return desiredCapability instanceof OrderByAggregationCapability;
	}

}
