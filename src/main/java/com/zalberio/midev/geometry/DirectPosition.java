package com.zalberio.midev.geometry;

import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;
import java.util.Objects;

/**
 * A mutable position with x and y and optionally z and m. An unset z is Double.NaN and an unset
 * m is null.
 */
@PublicAPI
public final class DirectPosition implements Serializable {

    private double m_x;
    private double m_y;
    /**
     * NaN is the unset marker, so any NaN given to setZ or a constructor unsets z.
     */
    private double m_z = Double.NaN;
    private MValue m_m;

    /**
     * Creates the position (0, 0) with no z and no m.
     */
    public DirectPosition() {
    }

    public DirectPosition(final double x, final double y) {
        m_x = x;
        m_y = y;
    }

    public DirectPosition(final double x, final double y, final double z) {
        this(x, y);
        m_z = z;
    }

    public DirectPosition(final double x, final double y, final MValue m) {
        this(x, y);
        m_m = m;
    }

    public DirectPosition(final double x, final double y, final double z, final MValue m) {
        this(x, y, z);
        m_m = m;
    }

    /**
     * Copy constructor.
     */
    public DirectPosition(final DirectPosition dp) {
        set(dp);
    }

    /**
     * @return true if z holds a value, that is it is not NaN
     */
    public static boolean zSet(final double z) {
        // Every NaN counts as unset, not only Double.NaN itself.
        return !Double.isNaN(z);
    }

    /**
     * @return true if m holds a value, that is it is not null
     */
    public static boolean mSet(final MValue m) {
        return m != null;
    }

    public double getX() {
        return m_x;
    }

    public double getY() {
        return m_y;
    }

    /**
     * @return z, NaN if not set
     */
    public double getZ() {
        return m_z;
    }

    /**
     * @return m, null if not set
     */
    public MValue getM() {
        return m_m;
    }

    public void setX(final double x) {
        m_x = x;
    }

    public void setY(final double y) {
        m_y = y;
    }

    /**
     * @param z the new z; NaN unsets it
     */
    public void setZ(final double z) {
        m_z = z;
    }

    /**
     * @param m the new m; null unsets it
     */
    public void setM(final MValue m) {
        m_m = m;
    }

    public boolean zSet() {
        return zSet(m_z);
    }

    public boolean mSet() {
        return mSet(m_m);
    }

    /**
     * Sets x and y and leaves z and m as they are.
     */
    public void setXY(final double x, final double y) {
        m_x = x;
        m_y = y;
    }

    /**
     * Sets x, y and z and leaves m as it is.
     */
    public void setXYZ(final double x, final double y, final double z) {
        m_x = x;
        m_y = y;
        m_z = z;
    }

    /**
     * Sets all four ordinates.
     */
    public void set(final double x, final double y, final double z, final MValue m) {
        m_x = x;
        m_y = y;
        m_z = z;
        // MValue is immutable, so a reference shared with another position cannot change under
        // either.
        m_m = m;
    }

    /**
     * Copies all four ordinates of dp.
     */
    public void set(final DirectPosition dp) {
        set(dp.m_x, dp.m_y, dp.m_z, dp.m_m);
    }

    /**
     * Moves the position by deltaX and deltaY.
     */
    public void offsetXY(final double deltaX, final double deltaY) {
        m_x += deltaX;
        m_y += deltaY;
    }

    /**
     * @return true if x and y are equal; z and m are ignored
     */
    public boolean equalsXY(final DirectPosition dp) {
        // Plain ==, so 0.0 and -0.0 are the same coordinate here.
        return m_x == dp.m_x && m_y == dp.m_y;
    }

    /**
     * @return true if x, y and z are equal (two unset z are equal); m is ignored
     */
    public boolean equalsXYZ(final DirectPosition dp) {
        return equalsXY(dp) && sameZ(m_z, dp.m_z);
    }

    public DirectPosition getCopy() {
        return new DirectPosition(this);
    }

    private static boolean sameZ(final double z1, final double z2) {
        // NaN never equals itself with ==, so two unset z need the explicit check.
        return z1 == z2 || (Double.isNaN(z1) && Double.isNaN(z2));
    }

    /**
     * Two positions are equal when x, y, z and m are all equal; two unset z or two unset m are
     * equal.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DirectPosition)) {
            return false;
        }
        final DirectPosition dp = (DirectPosition) obj;
        // MValue equality compares the measures; null equals only null.
        return equalsXYZ(dp) && Objects.equals(m_m, dp.m_m);
    }

    @Override
    public int hashCode() {
        // Adding 0.0 turns -0.0 into 0.0, whose hashes differ although equals treats them alike.
        int hash = Double.hashCode(m_x + 0.0);
        hash = 31 * hash + Double.hashCode(m_y + 0.0);
        // Every unset z hashes as 0 because all unset z are equal.
        hash = 31 * hash + (zSet() ? Double.hashCode(m_z + 0.0) : 0);
        return 31 * hash + Objects.hashCode(m_m);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append('(').append(m_x).append(", ").append(m_y);
        // Unset z and m are left out: (1.0, 2.0) against (1.0, 2.0, 3.0, m=4.0).
        if (zSet()) {
            sb.append(", ").append(m_z);
        }
        if (mSet()) {
            sb.append(", m=").append(m_m);
        }
        return sb.append(')').toString();
    }
}
