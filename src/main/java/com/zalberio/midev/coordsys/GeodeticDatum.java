package com.zalberio.midev.coordsys;

/**
 * A geodetic datum: an ellipsoid and the prime meridian longitudes are counted from.
 */
public final class GeodeticDatum {
    private final CodeSet m_codes;
    private final String m_name;
    private final Ellipsoid m_ellipsoid;
    private final PrimeMeridian m_primeMeridian;

    /**
     * @param codes the codes of this datum; may be null
     * @param name the name of this datum; may be null
     * @param ellipsoid the ellipsoid
     * @param primeMeridian the prime meridian
     */
    public GeodeticDatum(final CodeSet codes, final String name, final Ellipsoid ellipsoid, final PrimeMeridian primeMeridian) {
        m_codes = (codes == null) ? new CodeSet() : codes;
        m_name = name;
        m_ellipsoid = ellipsoid;
        m_primeMeridian = primeMeridian;
    }

    public CodeSet getCodes() {
        return m_codes;
    }

    public String getName() {
        return m_name;
    }

    public Ellipsoid getEllipsoid() {
        return m_ellipsoid;
    }

    public PrimeMeridian getPrimeMeridian() {
        return m_primeMeridian;
    }

    /**
     * Tells whether the other datum has an equivalent ellipsoid and the same prime meridian.
     *
     * @param other the datum to compare with
     * @return true if both describe the same datum
     */
    public boolean equivalent(final GeodeticDatum other) {
        // The ellipsoids must agree within 1 mm, and the prime meridians are compared with equals.
        // A null other gives false. Names and codes are not compared.
        return other != null && m_ellipsoid.equivalent(other.m_ellipsoid) && m_primeMeridian.equals(other.m_primeMeridian);
    }
}
