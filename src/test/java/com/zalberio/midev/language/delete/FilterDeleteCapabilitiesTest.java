package com.zalberio.midev.language.delete;

import static org.junit.jupiter.api.Assertions.assertNull;

import com.zalberio.midev.language.filter.NearestFilterCapability;

import org.junit.jupiter.api.Test;

class FilterDeleteCapabilitiesTest
{
    /** A capability set to null acts as unset, so intersecting it with a real one leaves it out. */
    @Test
    void intersectionSkipsCapabilitySetToNull()
    {
        // The setter is called explicitly with null, which must behave the same as never calling
        // it.
        FilterDeleteCapabilities unset = new FilterDeleteCapabilities.Builder().setNearestFilterCapability(null).build();
        FilterDeleteCapabilities nearest = new FilterDeleteCapabilities.Builder().setNearestFilterCapability(new NearestFilterCapability()).build();

        // The intersection keeps a capability only when both sides have it, and null counts as not
        // having it.
        assertNull(unset.intersection(nearest).getNearestFilterCapability());
    }
}
