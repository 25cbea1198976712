/*
 * Pluggable check of two features, used as the read-only step of FeatureComparator.
 */
package com.zalberio.midev.feature.compare;

import com.zalberio.midev.feature.IFeature;

public interface IReadOnlyComparator
{
    boolean equals(IFeature o1, IFeature o2);
}
