/*
 * Contract for deciding whether two features count as equal.
 */
package com.zalberio.midev.feature.compare;

import com.zalberio.midev.feature.IFeature;

public interface IFeatureComparator
{
    boolean equals(IFeature o1, IFeature o2);
}
