/*
 * Contract for deciding whether two feature collection metadata objects count as equal.
 */
package com.zalberio.midev.feature.compare;

import com.zalberio.midev.feature.IFeatureCollectionMetadata;

public interface IFeatureCollectionMetadataComparator
{
    boolean equals(IFeatureCollectionMetadata o1, IFeatureCollectionMetadata o2);
}
