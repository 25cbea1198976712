/*
 * Computes Cohen Sutherland outcodes, one bit for each side of the window a point lies beyond, and
 * the point where a segment meets a chosen window edge. CohenSutherland uses full codes, while
 * SutherlandHodgeman tests one edge bit at a time from edges().
 */
package com.zalberio.midev.geometry.operations.clip;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.util.DoubleRect;

final class OutCode
{
    private static final byte INSIDE = 0x00;
    private static final byte LEFT   = 0x01;
    private static final byte RIGHT  = 0x02;
    private static final byte BOTTOM = 0x04;
    private static final byte TOP    = 0x08;

    // Set in bit order.
    private static final byte[] EDGE_LIST = {LEFT, RIGHT, BOTTOM, TOP};

    // Not instantiated.
    private OutCode() {}

    static byte[] edges() {
        return EDGE_LIST;
    }

    /**
     * Picks one edge from a possibly combined code, testing TOP, BOTTOM, RIGHT and LEFT in that
     * order, and interpolates along a to b; a (5,5), b (15,5) and RIGHT with maxX 10 give (10,5).
     * Callers pass an edge bit that is set for one endpoint and clear for the other, which keeps
     * the divisor nonzero.
     */
    static DirectPosition intersection(DirectPosition a, DirectPosition b, byte edge, DoubleRect window)
    {
        if ((edge & TOP) != 0) {
            return new DirectPosition(a.getX() + (b.getX() - a.getX()) * (window.getMaxY() - a.getY()) / (b.getY() - a.getY()), window.getMaxY());
        } else if ((edge & BOTTOM) != 0) {
            return new DirectPosition(a.getX() + (b.getX() - a.getX()) * (window.getMinY() - a.getY()) / (b.getY() - a.getY()), window.getMinY());
        } else if ((edge & RIGHT) != 0) {
            return new DirectPosition(window.getMaxX(), a.getY() + (b.getY() - a.getY()) * (window.getMaxX() - a.getX()) / (b.getX() - a.getX()));
        } else if ((edge & LEFT) != 0) {
            return new DirectPosition(window.getMinX(), a.getY() + (b.getY() - a.getY()) * (window.getMinX() - a.getX()) / (b.getX() - a.getX()));
        } else {
            return null;
        }
    }

    static byte computeOutCode(DirectPosition p, DoubleRect window)
    {
        return computeOutCode(p.getX(), p.getY(), window);
    }

    /**
     * Comparisons are strict, so points on the border code as INSIDE; (12,-3) against
     * (0,0)-(10,10) gives RIGHT|BOTTOM, 0x06.
     */
    static byte computeOutCode(double x, double y, DoubleRect window)
    {
        byte code = INSIDE;
        if (x < window.getMinX()) {
            code |= LEFT;
        } else if (x > window.getMaxX()) {
            code |= RIGHT;
        }
        if (y < window.getMinY()) {
            code |= BOTTOM;
        } else if (y > window.getMaxY()) {
            code |= TOP;
        }
        return code;
    }
}
