/*
 * Contract for deciding whether two feature metadata objects count as equal.
 */
package com.zalberio.midev.feature.compare;

import com.zalberio.midev.feature.IFeatureMetadata;

public interface IFeatureMetadataComparator
{
    boolean equals(IFeatureMetadata o1, IFeatureMetadata o2);
}
