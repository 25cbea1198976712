package com.zalberio.midev.language.aggregation;

import com.zalberio.midev.util.PublicAPI;

/**
 * An implementation of {@link IAggregationCapability} that represents the Median capability.
 */
@PublicAPI
public final class MedianAggregationCapability implements IAggregationCapability {

	/**
	 * The private constructor keeps this the only instance.
	 */
	private static final MedianAggregationCapability instance = new MedianAggregationCapability();
    
	/**
	 * Get the one and only <code>MedianAggregationCapability</code> instance.
	 * @return the one and only <code>MedianAggregationCapability</code> instance.
	 */
	public static MedianAggregationCapability getInstance() {
		return instance;
	}
    
	/**
	 * Private, so getInstance is the only way to obtain one, and the final class allows no
	 * subclass.
	 */
	private MedianAggregationCapability() {
	}
	
	/**
	 * Accepts any request of this class. Since there is one instance, that means only this object.
	 */
	public boolean isSupported(IAggregationCapability desiredCapability) {
		// Matches by class rather than by reference; a null argument yields false.
		return desiredCapability instanceof MedianAggregationCapability;
	}

}
