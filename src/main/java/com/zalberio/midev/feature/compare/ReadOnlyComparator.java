/*
 * Passes when both features report the same read-only flag; neither argument may be null, since
 * both are dereferenced.
 */
package com.zalberio.midev.feature.compare;

import com.zalberio.midev.feature.IFeature;

public final class ReadOnlyComparator implements IReadOnlyComparator
{
    @Override
    public boolean equals(IFeature o1, IFeature o2)
    {
        return o1.isReadOnly() == o2.isReadOnly();
    }
}
