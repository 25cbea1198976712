/*
 * Contract for deciding whether two feature collections count as equal.
 */
package com.zalberio.midev.feature.compare;

import com.zalberio.midev.feature.IFeatureCollection;

public interface IFeatureCollectionComparator
{
    boolean equals(IFeatureCollection o1, IFeatureCollection o2);
}
