package com.zalberio.util;

/**
 * A point with double x and y, the older form of a position. The coordinates are public fields.
 */
public class DoublePoint {

    public double x;
    public double y;

    public DoublePoint(final double x, final double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DoublePoint)) {
            return false;
        }
        final DoublePoint p = (DoublePoint) obj;
        return x == p.x && y == p.y;
    }

    @Override
    public int hashCode() {
        // Adding 0.0 turns -0.0 into 0.0, so points that equals treats as equal (0.0 == -0.0) also
        // get the same hash.
        return 31 * Double.hashCode(x + 0.0) + Double.hashCode(y + 0.0);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
