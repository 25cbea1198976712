package com.zalberio.midev.language.update;

import static org.junit.jupiter.api.Assertions.assertNull;

import com.zalberio.midev.language.filter.NearestFilterCapability;

import org.junit.jupiter.api.Test;

class FilterUpdateCapabilitiesTest
{
    /** A capability set to null acts as unset, so intersecting it with a real one leaves it out. */
    @Test
    void intersectionSkipsCapabilitySetToNull()
    {
        // The setter is given null on purpose; that must act the same as leaving the capability
        // unset.
        FilterUpdateCapabilities unset = new FilterUpdateCapabilities.Builder().setNearestFilterCapability(null).build();
        FilterUpdateCapabilities nearest = new FilterUpdateCapabilities.Builder().setNearestFilterCapability(new NearestFilterCapability()).build();

        // Only capabilities present on both sides survive the intersection.
        assertNull(unset.intersection(nearest).getNearestFilterCapability());
    }
}
