/*
 * Pluggable check of two features, used as the transient step of FeatureComparator.
 */
package com.zalberio.midev.feature.compare;

import com.zalberio.midev.feature.IFeature;

public interface ITransientComparator
{
    boolean equals(IFeature o1, IFeature o2);
}
