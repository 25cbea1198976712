package com.zalberio.midev.geometry.operations.s2;

import com.zalberio.midev.geometry.DirectPosition;

import java.util.Comparator;

/**
 * The plane-sweep order of positions: by x, then by y. z and m are ignored.
 */
public final class PointComparator implements Comparator<DirectPosition> {

    /**
     * Stateless, so one shared instance serves every sort.
     */
    public static final PointComparator INSTANCE = new PointComparator();

    private PointComparator() {
    }

    @Override
    public int compare(final DirectPosition a, final DirectPosition b) {
        // Plain comparisons, so that 0.0 and -0.0 are the same coordinate.
        if (a.getX() < b.getX()) {
            return -1;
        }
        if (a.getX() > b.getX()) {
            return 1;
        }
        if (a.getY() < b.getY()) {
            return -1;
        }
        // Positions with equal x and y compare as 0 even when z or m differ.
        return a.getY() > b.getY() ? 1 : 0;
    }
}
