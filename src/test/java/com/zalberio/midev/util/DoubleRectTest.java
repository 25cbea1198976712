package com.zalberio.midev.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.midev.geometry.AffineTransform;
import com.zalberio.midev.geometry.DirectPosition;

import org.junit.jupiter.api.Test;

class DoubleRectTest {

    /**
     * A new rectangle is empty, so the first merge gives exactly the merged bounds, and merging an
     * empty rectangle changes nothing.
     */
    @Test
    void mergeStartsFromAnEmptyRectangle() {
        final DoubleRect rect = new DoubleRect();
        assertTrue(rect.isEmpty());
        rect.merge(new DirectPosition(3, -2));
        rect.merge(new DoubleRect(new DirectPosition(5, 4), new DirectPosition(1, 0)));
        rect.merge(new DoubleRect());
        assertEquals(new DoubleRect(1, -2, 5, 4), rect);
    }

    /**
     * Touching rectangles intersect in their shared edge; disjoint ones give an empty
     * intersection.
     */
    @Test
    void intersectsIncludingTheBoundary() {
        final DoubleRect a = new DoubleRect(0, 0, 10, 10);
        assertTrue(a.intersects(new DoubleRect(10, 5, 20, 6)));
        assertEquals(new DoubleRect(10, 5, 10, 6), a.intersection(new DoubleRect(10, 5, 20, 6)));
        assertFalse(a.intersects(new DoubleRect(10.5, 0, 20, 10)));
        assertTrue(a.intersection(new DoubleRect(10.5, 0, 20, 10)).isEmpty());
        assertTrue(a.contains(10, 10, true));
        assertFalse(a.contains(10, 10, false));
    }

    /**
     * expand grows the width and height by the given amounts about the centre, as the aspect
     * ratio correction of a map view needs.
     */
    @Test
    void expandGrowsAboutTheCentre() {
        final DoubleRect rect = new DoubleRect(0, 0, 10, 5);
        rect.expand(4, 0);
        assertEquals(new DoubleRect(-2, 0, 12, 5), rect);
        assertEquals(14.0, rect.width(), 0.0);
    }

    /**
     * A transform that flips y still gives a rectangle whose minimums are below its maximums.
     */
    @Test
    void copyUnderATransformIsReordered() {
        final AffineTransform flip = AffineTransform.getRowFirstInstance(2, 0, 1, 0, -1, 100);
        assertEquals(new DoubleRect(1, 80, 21, 100), new DoubleRect(0, 0, 10, 20).getCopy(flip));
    }
}
