package com.zalberio.midev.coordsys;

/**
 * The meridian from which the longitudes of a geodetic datum are counted.
 */
public final class PrimeMeridian {
    /**
     * The Greenwich meridian, longitude 0.
     */
    public static final PrimeMeridian GREENWICH = new PrimeMeridian(0.0);

    private final double m_longitude;

    /**
     * @param longitude the longitude of this meridian east of Greenwich, in degrees
     */
    public PrimeMeridian(final double longitude) {
        m_longitude = longitude;
    }

    /**
     * @return the longitude of this meridian east of Greenwich, in degrees
     */
    public double getLongitude() {
        return m_longitude;
    }

    @Override
    public boolean equals(final Object obj) {
        // Double.compare treats -0.0 and 0.0 as different and NaN as equal to itself. This stays
        // consistent with Double.hashCode below.
        return obj instanceof PrimeMeridian && Double.compare(m_longitude, ((PrimeMeridian) obj).m_longitude) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(m_longitude);
    }
}
