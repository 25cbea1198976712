package com.zalberio.midev.geometry;

import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;

/**
 * An immutable two-dimensional affine transform:
 * <pre>
 * x' = a * x + b * y + c
 * y' = d * x + e * y + f
 * </pre>
 * z and m pass through unchanged.
 */
@PublicAPI
public final class AffineTransform implements Serializable, IDirectPositionMutator {

    private final double m_a;
    private final double m_b;
    private final double m_c;
    private final double m_d;
    private final double m_e;
    private final double m_f;

    private AffineTransform(final double a, final double b, final double c,
                            final double d, final double e, final double f) {
        m_a = a;
        m_b = b;
        m_c = c;
        m_d = d;
        m_e = e;
        m_f = f;
    }

    /**
     * Creates a transform from the two rows of its matrix: (a, b, c) gives x' and (d, e, f)
     * gives y'.
     */
    public static AffineTransform getRowFirstInstance(final double a, final double b, final double c,
                                                      final double d, final double e, final double f) {
        return new AffineTransform(a, b, c, d, e, f);
    }

    /**
     * @return true if the transform leaves every position unchanged
     */
    public boolean isIdentity() {
        // Exact comparisons: -0.0 passes because it equals 0.0, but a transform that is only
        // nearly the identity does not.
        return m_a == 1.0 && m_b == 0.0 && m_c == 0.0 && m_d == 0.0 && m_e == 1.0 && m_f == 0.0;
    }

    /**
     * @return the transform that undoes this one
     * @throws IllegalStateException if the transform cannot be inverted
     */
    public AffineTransform createInverse() {
        final double det = m_a * m_e - m_b * m_d;
        // A zero, NaN or infinite determinant gives no usable inverse.
        if (det == 0.0 || Double.isNaN(det) || Double.isInfinite(det)) {
            throw new IllegalStateException("The affine transform cannot be inverted");
        }
        // Example: a = e = 2 and c = f = 10 give det 4 and the inverse 0.5, 0, -5; 0, 0.5, -5.
        return new AffineTransform(m_e / det, -m_b / det, (m_b * m_f - m_e * m_c) / det,
                                   -m_d / det, m_a / det, (m_d * m_c - m_a * m_f) / det);
    }

    @Override
    public DirectPosition transform(final DirectPosition in, final DirectPosition out) {
        // Read before writing so both formulas use the original x and y when in and out are the
        // same object.
        final double x = in.getX();
        final double y = in.getY();
        // Copies z and m, which the transform leaves alone; when in is out they are already in
        // place.
        if (in != out) {
            out.set(in);
        }
        out.setXY(m_a * x + m_b * y + m_c, m_d * x + m_e * y + m_f);
        return out;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AffineTransform)) {
            return false;
        }
        final AffineTransform t = (AffineTransform) obj;
        // Uses ==, so fields of 0.0 and -0.0 compare equal, matching the +0.0 in hashCode.
        return m_a == t.m_a && m_b == t.m_b && m_c == t.m_c && m_d == t.m_d && m_e == t.m_e && m_f == t.m_f;
    }

    @Override
    public int hashCode() {
        // Adding 0.0 maps -0.0 to 0.0 so that hashCode agrees with equals.
        return java.util.Arrays.hashCode(new double[] {m_a + 0.0, m_b + 0.0, m_c + 0.0,
                                                       m_d + 0.0, m_e + 0.0, m_f + 0.0});
    }

    @Override
    public String toString() {
        return "AffineTransform[" + m_a + ", " + m_b + ", " + m_c + "; " + m_d + ", " + m_e + ", " + m_f + "]";
    }
}
