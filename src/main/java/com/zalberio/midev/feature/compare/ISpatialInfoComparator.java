/*
 * Contract for deciding whether two spatial info values count as equal.
 */
package com.zalberio.midev.feature.compare;

import com.zalberio.midev.geometry.SpatialInfo;

public interface ISpatialInfoComparator
{
    boolean equals(SpatialInfo o1, SpatialInfo o2);
}
