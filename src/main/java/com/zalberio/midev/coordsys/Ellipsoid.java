package com.zalberio.midev.coordsys;

/**
 * An ellipsoid of revolution, given by its semi-major axis and its inverse flattening.
 */
public final class Ellipsoid {
    private final CodeSet m_codes;
    private final double m_semiMajorAxis;
    private final double m_inverseFlattening;

    /**
     * @param codes the codes of this ellipsoid; may be null
     * @param semiMajorAxis the semi-major axis in meters
     * @param inverseFlattening the inverse flattening; 0 for a sphere
     */
    public Ellipsoid(final CodeSet codes, final double semiMajorAxis, final double inverseFlattening) {
        m_codes = (codes == null) ? new CodeSet() : codes;
        m_semiMajorAxis = semiMajorAxis;
        m_inverseFlattening = inverseFlattening;
    }

    public CodeSet getCodes() {
        return m_codes;
    }

    /**
     * @return the semi-major axis in meters
     */
    public double getSemiMajorAxis() {
        return m_semiMajorAxis;
    }

    /**
     * @return the inverse flattening; 0 for a sphere
     */
    public double getInverseFlattening() {
        return m_inverseFlattening;
    }

    /**
     * @return the semi-minor axis in meters
     */
    public double getSemiMinorAxis() {
        // b = a(1 - 1/f). For example a = 6378137 and 1/f = 298.257223563 give b ≈ 6356752.314.
        // The check for 0 keeps a sphere at b = a rather than dividing by zero.
        return (m_inverseFlattening == 0.0) ? m_semiMajorAxis : m_semiMajorAxis * (1.0 - 1.0 / m_inverseFlattening);
    }

    /**
     * Tells whether the other ellipsoid has the same shape: axes within a millimetre. Codes are
     * not compared.
     *
     * @param other the ellipsoid to compare with
     * @return true if both describe the same ellipsoid
     */
    public boolean equivalent(final Ellipsoid other) {
        // The minor axes are compared rather than the flattenings. Ellipsoids then match when both
        // axes agree within 1 mm, and a sphere given as 0 compares like any other. A null other
        // gives false.
        return other != null
                && Math.abs(m_semiMajorAxis - other.m_semiMajorAxis) < 1e-3
                && Math.abs(getSemiMinorAxis() - other.getSemiMinorAxis()) < 1e-3;
    }
}
