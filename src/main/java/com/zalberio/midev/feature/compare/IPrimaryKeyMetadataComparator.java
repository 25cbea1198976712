/*
 * Contract for deciding whether two primary key metadata values count as equal.
 */
package com.zalberio.midev.feature.compare;

import com.zalberio.midev.feature.PrimaryKeyMetadata;

public interface IPrimaryKeyMetadataComparator
{
    boolean equals(PrimaryKeyMetadata o1, PrimaryKeyMetadata o2);
}
