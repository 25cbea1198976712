/*
 * Read-only check that always passes, so FeatureComparator ignores read-only state when given it.
 */
package com.zalberio.midev.feature.compare;

import com.zalberio.midev.feature.IFeature;

public final class IgnoreReadOnlyComparator implements IReadOnlyComparator
{
    @Override
    public boolean equals(IFeature o1, IFeature o2)
    {
        return true;
    }
}
