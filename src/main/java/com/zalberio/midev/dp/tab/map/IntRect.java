package com.zalberio.midev.dp.tab.map;

/**
 * A rectangle in the integer coordinates a .MAP file stores.
 */
public final class IntRect {

    /**
     * A rectangle that intersects no other, because its minimum lies above its maximum.
     */
    public static final IntRect NON_INTERSECTING_RECT = new IntRect(Integer.MAX_VALUE, Integer.MAX_VALUE,
            Integer.MIN_VALUE, Integer.MIN_VALUE);

    /**
     * Fields are public and mutable. Changing NON_INTERSECTING_RECT would change it for every
     * user.
     */
    public int xmin;
    public int ymin;
    public int xmax;
    public int ymax;

    public IntRect(int xmin, int ymin, int xmax, int ymax) {
        this.xmin = xmin;
        this.ymin = ymin;
        this.xmax = xmax;
        this.ymax = ymax;
    }

    /**
     * Touching edges count as intersecting.
     */
    public boolean intersects(IntRect rect) {
        // The last four conditions make any inverted rectangle, NON_INTERSECTING_RECT included,
        // intersect nothing, not even itself.
        return xmin <= rect.xmax && rect.xmin <= xmax && ymin <= rect.ymax && rect.ymin <= ymax
                && xmin <= xmax && ymin <= ymax && rect.xmin <= rect.xmax && rect.ymin <= rect.ymax;
    }
}
