/*
 * Stores and returns the array of close-match filter rules used for geographic centroids.
 */
package com.zalberio.mapmarker.core.geographic;

import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

public interface ICoreGeographicCentroidFilter 
{
    void setGeographicCentroidFilterRules(ICloseMatchFilterRule[] filterRules);
    ICloseMatchFilterRule[] getGeographicCentroidFilterRules();
}
