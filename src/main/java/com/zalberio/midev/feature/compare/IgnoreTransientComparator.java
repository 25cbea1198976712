/*
 * Transient check that always passes, so FeatureComparator ignores transient state when given it.
 */
package com.zalberio.midev.feature.compare;

import com.zalberio.midev.feature.IFeature;

public final class IgnoreTransientComparator implements ITransientComparator
{
    @Override
    public boolean equals(IFeature o1, IFeature o2)
    {
        return true;
    }
}
