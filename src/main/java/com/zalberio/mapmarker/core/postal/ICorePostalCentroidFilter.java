/*
 * Holds the close-match filter rules that postal centroid filters read; null rules skip filtering.
 */
package com.zalberio.mapmarker.core.postal;

import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

public interface ICorePostalCentroidFilter {

	public void setPostalFilterRules(ICloseMatchFilterRule[] rules);
	public ICloseMatchFilterRule[] getPostalFilterRules();
	
}
