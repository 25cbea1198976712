package com.zalberio.midev.language.aggregation;

import com.zalberio.midev.util.PublicAPI;

/**
 * An implementation of {@link IAggregationCapability} that represents the MBR Centroid capability.
 */
@PublicAPI
public final class CentroidAggregationCapability implements IAggregationCapability {

	/**
	 * The private constructor keeps this the only instance.
	 */
	private static final CentroidAggregationCapability instance = new CentroidAggregationCapability();
    
	/**
	 * Get the one and only <code>CentroidAggregationCapability</code> instance.
	 * @return the one and only <code>CentroidAggregationCapability</code> instance.
	 */
	public static CentroidAggregationCapability getInstance() {
		return instance;
	}
    
	private CentroidAggregationCapability() {
	}
	
	/**
	 * Accepts any request of this class. Since there is one instance, that means only this object.
	 */
	public boolean isSupported(IAggregationCapability desiredCapability) {
		return desiredCapability instanceof CentroidAggregationCapability;
	}

}
