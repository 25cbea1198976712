package com.zalberio.midev.geometry.operations.s2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ProportionalMonitorTest {

    /** 5 of 10 done on the slice [0.25, 0.75] is half way through the parent's range. */
    @Test
    void mapsProgressOntoSlice() {
        final double[] reported = new double[1];
        final ProportionalMonitor monitor =
                new ProportionalMonitor((done, total) -> reported[0] = done / total, 0.25, 0.5);
        monitor.progress(5, 10);
        assertEquals(0.5, reported[0], 1e-12);
    }
}
