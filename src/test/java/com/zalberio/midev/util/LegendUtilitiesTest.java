package com.zalberio.midev.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.midev.data.LegendAggregate;
import com.zalberio.midev.data.LegendMetadata;
import com.zalberio.midev.geometry.GeometryType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class LegendUtilitiesTest {

    /** A MULTI_CURVE entry followed by a LINE_STRING entry of the same style merge into one. */
    @Test
    void mergesLineStringAfterMultiCurveOfSameStyle() {
        // Both entries pass null as their first argument, so they share that style.
        final List<LegendAggregate> aggregates = new ArrayList<>(Arrays.asList(
                new LegendAggregate(null, GeometryType.MULTI_CURVE, 3, "multi"),
                new LegendAggregate(null, GeometryType.LINE_STRING, 2, "line")));
        final LegendMetadata legend = LegendUtilities.createLegendMetadata(aggregates);
        assertEquals(1, legend.size());
        final LegendAggregate merged = legend.iterator().next();
        assertEquals(GeometryType.MULTI_CURVE, merged.getGeometryType());
        // The merged count is the sum: 3 + 2 = 5.
        assertEquals(5, merged.getCount());
        // The merged entry keeps the first entry's type and description, not those of the
        // LINE_STRING entry.
        assertEquals("multi", merged.getDescription());
    }
}
