package com.zalberio.mapmarker.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zalberio.mapmarker.common.dp.PhaseProgressBounds;
import com.zalberio.mapmarker.common.dp.PhaseProgressBoundsProvider;
import com.zalberio.mapmarker.common.dp.ProgressComputer;

import org.junit.jupiter.api.Test;

/**
 * Data creation reports its progress through the phase bounds kept in an IntObjMap.
 */
class PhaseProgressIntObjMapTest
{
    @Test
    void progressIsCarvedIntoPhases()
    {
        PhaseProgressBoundsProvider provider = PhaseProgressBoundsProvider.getInstance();
        provider.addBounds(0, new PhaseProgressBounds(0, 40));
        provider.addBounds(1, new PhaseProgressBounds(41, 80));

        assertEquals(60, ProgressComputer.compute(provider.getBounds(1), 5, 10));
        assertEquals(40, ProgressComputer.compute(provider.getBounds(0), 10, 10));
        assertNull(provider.getBounds(7));
    }
}
