package com.zalberio.mapmarker.cgge.dp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.midev.geometry.DirectPosition;

import org.junit.jupiter.api.Test;

class CompressedSegmentTest {

	@Test
	void aSegmentBuiltFromStoredOffsetsConverts() {
		// first point (10, 20) in tenths, then each point is the previous one minus its offsets
		CompressedSegment segment = new CompressedSegment((short) 3, 100, 200, (byte) 1, (byte) 1, 10, 10,
				new byte[] { 1, 2, -3, 4 });

		DirectPosition[] points = segment.convert();

		assertEquals(3, points.length);
		assertEquals(10.2, points[2].getX(), 1e-9);
		assertEquals(19.4, points[2].getY(), 1e-9);
	}
}
