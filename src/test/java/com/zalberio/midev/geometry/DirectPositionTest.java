package com.zalberio.midev.geometry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.midev.geometry.impl.DirectPositionArray;

import org.junit.jupiter.api.Test;

class DirectPositionTest {

    /**
     * A list built from positions with and without z and m keeps them apart: the unset ones read
     * back as NaN and null.
     */
    @Test
    void arrayKeepsUnsetZAndMUnset() {
        final DirectPositionArray dpa = new DirectPositionArray(
                new DirectPosition(1, 2), new DirectPosition(3, 4, 5, new MValue(6)));
        final DirectPosition first = dpa.getDirectPosition(0, new DirectPosition(9, 9, 9, new MValue(9)));
        assertFalse(first.zSet());
        assertFalse(first.mSet());
        assertEquals(new DirectPosition(1, 2), first);
        final DirectPosition second = dpa.getDirectPosition(1, new DirectPosition());
        assertEquals(5.0, second.getZ(), 0.0);
        assertEquals(6.0, second.getM().getDouble(), 0.0);
    }

    /**
     * equals compares all four ordinates, taking two unset z as equal; equalsXY ignores z and m.
     */
    @Test
    void equalityRules() {
        final DirectPosition a = new DirectPosition(1, 2);
        assertEquals(a, new DirectPosition(1, 2, Double.NaN, null));
        assertEquals(a.hashCode(), new DirectPosition(1, 2, Double.NaN, null).hashCode());
        assertNotEquals(a, new DirectPosition(1, 2, 0));
        assertNotEquals(a, new DirectPosition(1, 2, new MValue(0)));
        assertTrue(a.equalsXY(new DirectPosition(1, 2, 7, new MValue(8))));
        assertFalse(a.equalsXYZ(new DirectPosition(1, 2, 7)));
    }

    /**
     * setXY leaves z and m alone; the copy is independent of the original.
     */
    @Test
    void setXYKeepsZAndM() {
        final DirectPosition dp = new DirectPosition(1, 2, 3, new MValue(4));
        final DirectPosition copy = dp.getCopy();
        dp.setXY(10, 20);
        assertEquals(new DirectPosition(10, 20, 3, new MValue(4)), dp);
        assertEquals(1.0, copy.getX(), 0.0);
        dp.setM(null);
        assertNull(dp.getM());
    }

    /**
     * The inverse of an affine transform undoes it, and z passes through both.
     */
    @Test
    void affineInverseUndoesTheTransform() {
        final AffineTransform t = AffineTransform.getRowFirstInstance(2, 1, 5, -1, 3, 7);
        final DirectPosition dp = t.transform(new DirectPosition(4, -2, 9), new DirectPosition());
        assertEquals(new DirectPosition(11, -3, 9), dp);
        t.createInverse().transform(dp, dp);
        assertEquals(4.0, dp.getX(), 1e-12);
        assertEquals(-2.0, dp.getY(), 1e-12);
        assertEquals(9.0, dp.getZ(), 0.0);
    }
}
