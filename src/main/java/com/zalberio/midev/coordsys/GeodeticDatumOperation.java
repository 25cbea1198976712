package com.zalberio.midev.coordsys;

/**
 * A geodetic datum together with the seven-parameter (Bursa-Wolf) transformation from it to WGS 84.
 * <p>
 * The shifts are in meters, the rotations in arc-seconds (position vector convention, as in the
 * proj.4 {@code +towgs84} parameter) and the scale adjustment in parts per million. A datum with
 * only a geocentric shift has zero rotations and scale adjustment.
 */
public final class GeodeticDatumOperation {
    /**
     * One absolute tolerance serves meters, arc-seconds and parts per million alike, so parameters
     * must agree to 1e-9 in their own units.
     */
    private static final double TOLERANCE = 1e-9;

    private final CodeSet m_codes;
    private final String m_name;
    private final GeodeticDatum m_geodeticDatum;
    private final double m_shiftX;
    private final double m_shiftY;
    private final double m_shiftZ;
    /**
     * One arc-second is about 4.848e-6 radians.
     */
    private final double m_rotateX;
    private final double m_rotateY;
    private final double m_rotateZ;
    /**
     * A scale adjustment s gives the factor 1 + s / 1e6. For example 2.5 ppm turns 1000 m into
     * 1000.0025 m.
     */
    private final double m_scaleAdjust;

    /**
     * @param codes the codes of this operation; may be null
     * @param name the name of this operation; may be null
     * @param geodeticDatum the datum
     * @param shiftX the X shift to WGS 84, in meters
     * @param shiftY the Y shift to WGS 84, in meters
     * @param shiftZ the Z shift to WGS 84, in meters
     * @param rotateX the rotation about X, in arc-seconds
     * @param rotateY the rotation about Y, in arc-seconds
     * @param rotateZ the rotation about Z, in arc-seconds
     * @param scaleAdjust the scale adjustment, in parts per million
     */
    public GeodeticDatumOperation(final CodeSet codes, final String name, final GeodeticDatum geodeticDatum,
            final double shiftX, final double shiftY, final double shiftZ,
            final double rotateX, final double rotateY, final double rotateZ, final double scaleAdjust) {
        m_codes = (codes == null) ? new CodeSet() : codes;
        m_name = name;
        m_geodeticDatum = geodeticDatum;
        m_shiftX = shiftX;
        m_shiftY = shiftY;
        m_shiftZ = shiftZ;
        m_rotateX = rotateX;
        m_rotateY = rotateY;
        m_rotateZ = rotateZ;
        m_scaleAdjust = scaleAdjust;
    }

    public CodeSet getCodes() {
        return m_codes;
    }

    public String getName() {
        return m_name;
    }

    public GeodeticDatum getGeodeticDatum() {
        return m_geodeticDatum;
    }

    public double getShiftX() {
        return m_shiftX;
    }

    public double getShiftY() {
        return m_shiftY;
    }

    public double getShiftZ() {
        return m_shiftZ;
    }

    public double getRotateX() {
        return m_rotateX;
    }

    public double getRotateY() {
        return m_rotateY;
    }

    public double getRotateZ() {
        return m_rotateZ;
    }

    public double getScaleAdjust() {
        return m_scaleAdjust;
    }

    /**
     * Tells whether the other operation has an equivalent datum and the same parameters. Names and
     * codes are not compared.
     *
     * @param other the operation to compare with
     * @return true if both describe the same operation
     */
    public boolean equivalent(final GeodeticDatumOperation other) {
        // A null other gives false. Each parameter is compared on its own, so a shift of 1e-8 m
        // counts as different.
        return other != null
                && m_geodeticDatum.equivalent(other.m_geodeticDatum)
                && Math.abs(m_shiftX - other.m_shiftX) < TOLERANCE
                && Math.abs(m_shiftY - other.m_shiftY) < TOLERANCE
                && Math.abs(m_shiftZ - other.m_shiftZ) < TOLERANCE
                && Math.abs(m_rotateX - other.m_rotateX) < TOLERANCE
                && Math.abs(m_rotateY - other.m_rotateY) < TOLERANCE
                && Math.abs(m_rotateZ - other.m_rotateZ) < TOLERANCE
                && Math.abs(m_scaleAdjust - other.m_scaleAdjust) < TOLERANCE;
    }
}
