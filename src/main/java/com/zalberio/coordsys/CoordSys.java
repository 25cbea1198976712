package com.zalberio.coordsys;

/**
 * A coordinate system of the older API, known only by its SRS name. Instances come from
 * {@link CoordSysFactory#createCoordSys(String)}; the name resolves to a
 * {@link com.zalberio.midev.coordsys.CoordSys} through the midev
 * {@link com.zalberio.midev.coordsys.factory.CoordSysFactory}.
 */
public final class CoordSys {
    /**
     * This is the only state. Equality is by identity, so two instances with the same name are not
     * equal.
     */
    private final String m_srsName;

    /**
     * Package-private, so only CoordSysFactory creates instances, and only after the name has
     * resolved.
     */
    CoordSys(final String srsName) {
        m_srsName = srsName;
    }

    /**
     * @return the SRS name, for example "epsg:4326"
     */
    public String getSrsName() {
        return m_srsName;
    }
}
