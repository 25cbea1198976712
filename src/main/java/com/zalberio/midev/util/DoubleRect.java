package com.zalberio.midev.util;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IDirectPositionMutator;

import java.io.Serializable;

/**
 * A mutable axis-aligned rectangle in double precision. An empty rectangle has its minimums at
 * positive infinity and its maximums at negative infinity, so that merging anything into it gives
 * the bounds of what was merged.
 */
@PrivateAPI
public final class DoubleRect implements Serializable {

    private double m_minX;
    private double m_minY;
    private double m_maxX;
    private double m_maxY;

    /**
     * Creates an empty rectangle.
     */
    public DoubleRect() {
        initBounds();
    }

    /**
     * Copy constructor.
     */
    public DoubleRect(final DoubleRect rect) {
        this(rect.m_minX, rect.m_minY, rect.m_maxX, rect.m_maxY);
    }

    /**
     * Creates the bounds of two positions, given in any order.
     */
    public DoubleRect(final DirectPosition pt1, final DirectPosition pt2) {
        // Each axis is ordered separately, so opposite corners given in either order produce the
        // same rectangle.
        this(Math.min(pt1.getX(), pt2.getX()), Math.min(pt1.getY(), pt2.getY()),
             Math.max(pt1.getX(), pt2.getX()), Math.max(pt1.getY(), pt2.getY()));
    }

    /**
     * Creates a rectangle with the bounds as given; they are not reordered.
     */
    public DoubleRect(final double minX, final double minY, final double maxX, final double maxY) {
        // Crossed bounds are stored as given, and isEmpty then reports the rectangle as empty.
        m_minX = minX;
        m_minY = minY;
        m_maxX = maxX;
        m_maxY = maxY;
    }

    /**
     * Makes the rectangle empty.
     */
    public void initBounds() {
        m_minX = Double.POSITIVE_INFINITY;
        m_minY = Double.POSITIVE_INFINITY;
        m_maxX = Double.NEGATIVE_INFINITY;
        m_maxY = Double.NEGATIVE_INFINITY;
    }

    public double getMinX() {
        return m_minX;
    }

    public double getMinY() {
        return m_minY;
    }

    public double getMaxX() {
        return m_maxX;
    }

    public double getMaxY() {
        return m_maxY;
    }

    public void setMinX(final double minX) {
        m_minX = minX;
    }

    public void setMinY(final double minY) {
        m_minY = minY;
    }

    public void setMaxX(final double maxX) {
        m_maxX = maxX;
    }

    public void setMaxY(final double maxY) {
        m_maxY = maxY;
    }

    /**
     * @return true if a minimum exceeds its maximum
     */
    public boolean isEmpty() {
        // After initBounds this is true because +infinity exceeds -infinity. NaN bounds make both
        // comparisons false, so a rectangle with NaN bounds is not empty.
        return m_minX > m_maxX || m_minY > m_maxY;
    }

    public double width() {
        // For a rectangle emptied by initBounds this is negative infinity, not zero.
        return m_maxX - m_minX;
    }

    public double height() {
        return m_maxY - m_minY;
    }

    public DirectPosition center() {
        // For a rectangle emptied by initBounds both sums are infinity plus negative infinity, so
        // the centre is NaN.
        return new DirectPosition((m_minX + m_maxX) / 2.0, (m_minY + m_maxY) / 2.0);
    }

    /**
     * @return true if the position lies inside or on the boundary
     */
    public boolean contains(final DirectPosition dp) {
        return contains(dp.getX(), dp.getY(), true);
    }

    /**
     * @return true if (x, y) lies inside or on the boundary
     */
    public boolean contains(final double x, final double y) {
        return contains(x, y, true);
    }

    /**
     * @param includeBoundary whether a point on the boundary counts as inside
     * @return true if (x, y) lies inside
     */
    public boolean contains(final double x, final double y, final boolean includeBoundary) {
        if (includeBoundary) {
            return x >= m_minX && x <= m_maxX && y >= m_minY && y <= m_maxY;
        }
        return x > m_minX && x < m_maxX && y > m_minY && y < m_maxY;
    }

    /**
     * @return true if the given rectangle lies inside this one or on its boundary; an empty
     * rectangle is contained by none
     */
    public boolean contains(final DoubleRect rect) {
        return !rect.isEmpty() && rect.m_minX >= m_minX && rect.m_maxX <= m_maxX
            && rect.m_minY >= m_minY && rect.m_maxY <= m_maxY;
    }

    /**
     * @return true if the rectangles share at least a boundary point
     */
    public boolean intersects(final DoubleRect rect) {
        // Touching edges count. x ranges [0, 1] and [1, 2] intersect, and their intersection has
        // zero width.
        return rect.m_minX <= m_maxX && rect.m_maxX >= m_minX
            && rect.m_minY <= m_maxY && rect.m_maxY >= m_minY;
    }

    /**
     * @return the common part of the two rectangles, empty if they do not intersect
     */
    public DoubleRect intersection(final DoubleRect rect) {
        // The result is empty in the initBounds form rather than having crossed finite bounds.
        if (!intersects(rect)) {
            return new DoubleRect();
        }
        return new DoubleRect(Math.max(m_minX, rect.m_minX), Math.max(m_minY, rect.m_minY),
                              Math.min(m_maxX, rect.m_maxX), Math.min(m_maxY, rect.m_maxY));
    }

    /**
     * Grows the rectangle to include the given one. An empty rectangle adds nothing.
     */
    public void merge(final DoubleRect rect) {
        // The guard matters for empty rectangles with crossed finite bounds, which would otherwise
        // move these bounds. An initBounds-empty rectangle would change nothing anyway.
        if (rect.isEmpty()) {
            return;
        }
        m_minX = Math.min(m_minX, rect.m_minX);
        m_minY = Math.min(m_minY, rect.m_minY);
        m_maxX = Math.max(m_maxX, rect.m_maxX);
        m_maxY = Math.max(m_maxY, rect.m_maxY);
    }

    /**
     * Grows the rectangle to include the x and y of the position.
     */
    public void merge(final DirectPosition dp) {
        // There is no emptiness guard here. Merging one position into an empty rectangle gives a
        // zero-size rectangle that is not empty. A NaN coordinate turns the bounds it touches to
        // NaN.
        m_minX = Math.min(m_minX, dp.getX());
        m_minY = Math.min(m_minY, dp.getY());
        m_maxX = Math.max(m_maxX, dp.getX());
        m_maxY = Math.max(m_maxY, dp.getY());
    }

    /**
     * Widens the rectangle by dx and heightens it by dy about its centre: half of each amount is
     * added on either side.
     */
    public void expand(final double dx, final double dy) {
        // Negative amounts shrink the rectangle. x range [0, 10] with dx 4 becomes [-2, 12]. A
        // rectangle emptied by initBounds stays at its infinities.
        m_minX -= dx / 2.0;
        m_maxX += dx / 2.0;
        m_minY -= dy / 2.0;
        m_maxY += dy / 2.0;
    }

    public DoubleRect getCopy() {
        return new DoubleRect(this);
    }

    /**
     * @return the bounds of the four corners after the mutator has changed them; an empty
     * rectangle stays empty
     */
    public DoubleRect getCopy(final IDirectPositionMutator mutator) {
        final DoubleRect result = new DoubleRect();
        if (!isEmpty()) {
            // The same DirectPosition is passed as the second argument to every call. Each
            // returned position is merged before the next call.
            final DirectPosition dp = new DirectPosition();
            // Only the corners are bounded. Edges that curve under the mutator may reach beyond
            // the result.
            result.merge(mutator.transform(new DirectPosition(m_minX, m_minY), dp));
            result.merge(mutator.transform(new DirectPosition(m_minX, m_maxY), dp));
            result.merge(mutator.transform(new DirectPosition(m_maxX, m_minY), dp));
            result.merge(mutator.transform(new DirectPosition(m_maxX, m_maxY), dp));
        }
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DoubleRect)) {
            return false;
        }
        final DoubleRect r = (DoubleRect) obj;
        // With ==, -0.0 equals 0.0, and any NaN bound makes the rectangle unequal to its own copy;
        // only the identity check can return true then.
        return m_minX == r.m_minX && m_minY == r.m_minY && m_maxX == r.m_maxX && m_maxY == r.m_maxY;
    }

    @Override
    public int hashCode() {
        // Adding 0.0 turns -0.0 into 0.0, which equals treats as the same value.
        int hash = Double.hashCode(m_minX + 0.0);
        hash = 31 * hash + Double.hashCode(m_minY + 0.0);
        hash = 31 * hash + Double.hashCode(m_maxX + 0.0);
        return 31 * hash + Double.hashCode(m_maxY + 0.0);
    }

    @Override
    public String toString() {
        return "DoubleRect[" + m_minX + ", " + m_minY + ", " + m_maxX + ", " + m_maxY + "]";
    }
}
