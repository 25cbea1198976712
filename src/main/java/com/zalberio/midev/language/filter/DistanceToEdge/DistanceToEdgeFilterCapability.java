/*
 * Represents distance-to-edge filter support as a capability with no settings, so any instance can
 * stand in for any other. Support checks, intersection and equality all go by type alone.
 */
package com.zalberio.midev.language.filter.DistanceToEdge;

import com.zalberio.midev.language.filter.IFilterCapability;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

@PublicAPI
public final class DistanceToEdgeFilterCapability implements IFilterCapability<DistanceToEdgeFilterCapability>
{
    @PrivateAPI
    public DistanceToEdgeFilterCapability()
    {
    }

    @Override
    public boolean isSupported(final IFilterCapability desiredCapability)
    {
        // A capability of any other type gives false, and so does null, because instanceof is
        // false for null.
        return desiredCapability instanceof DistanceToEdgeFilterCapability;
    }

    @Override
    @PrivateAPI
    public DistanceToEdgeFilterCapability intersection(final DistanceToEdgeFilterCapability filterCapability)
    {
        // There are no fields to combine, so the intersection is just the receiver and the
        // argument is never read.
        return this;
    }

    /**
     * Equality is by type alone. hashCode is likewise by type, so equal instances share one
     * hash code.
     */
    @Override
    public boolean equals(final Object obj)
    {
        return obj instanceof DistanceToEdgeFilterCapability;
    }

    @Override
    public int hashCode()
    {
        return DistanceToEdgeFilterCapability.class.hashCode();
    }
}
