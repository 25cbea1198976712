package com.zalberio.midev.language.aggregation;

import com.zalberio.midev.util.PublicAPI;

/**
 * An implementation of {@link IAggregationCapability} that represents the Group By capability.
 */
@PublicAPI
public final class GroupByAggregationCapability implements IAggregationCapability {

	/**
	 * The private constructor keeps this the only instance.
	 */
	private static final GroupByAggregationCapability instance = new GroupByAggregationCapability();
    
	/**
	 * Get the one and only <code>GroupByAggregationCapability</code> instance.
	 * @return the one and only <code>GroupByAggregationCapability</code> instance.
	 */
	public static GroupByAggregationCapability getInstance() {
		return instance;
	}
    
	/**
	 * Private, so getInstance is the only way to obtain one, and the final class allows no
	 * subclass.
	 */
	private GroupByAggregationCapability() {
	}
	
	/**
	 * Accepts any request of this class. Since there is one instance, that means only this object.
	 */
	public boolean isSupported(IAggregationCapability desiredCapability) {
		// Matches by class rather than by reference; a null argument yields false.
		return desiredCapability instanceof GroupByAggregationCapability;
	}

}
