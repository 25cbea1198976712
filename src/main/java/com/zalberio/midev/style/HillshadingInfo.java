package com.zalberio.midev.style;

import com.zalberio.midev.util.ArgumentValidator;

import java.io.Serializable;

/**
 * Hillshading information for a grid.
 */
public final class HillshadingInfo implements Serializable {
    
    // Class Fields:
    
    private final double m_azimuthAngle;
    private final double m_inclinationAngle;
    private final double m_exaggeration;
    
    // Constructor:

    /**
     * Constructor.
     * @param azimuthAngle the azimuth angle, in degrees
     * @param inclinationAngle the inclination angle, in degrees, from 0 to 90
     * @param exaggeration the exaggeration factor from 0 to 100
     */
    public HillshadingInfo(
        final double azimuthAngle,
        final double inclinationAngle,
        final double exaggeration)
    {
        // The azimuth is not range-checked; only the inclination (0 to 90) and the exaggeration (0
        // to 100) are validated here.
        ArgumentValidator.assertNotOutOfRange("inclinationAngle", inclinationAngle, 0.0, 90.0);
        ArgumentValidator.assertNotOutOfRange("exaggeration", exaggeration, 0.0, 100.0);
    
        m_azimuthAngle = azimuthAngle;
        m_inclinationAngle = inclinationAngle;
        m_exaggeration = exaggeration;
    }
    
    // Accessors:
    
    /**
     * Azimuth angle property accessor.
     * @return the azimuth angle
     */
    public double getAzimuthAngle() {
        return m_azimuthAngle;
    }

    /**
     * Exaggeration property accessor.
     * @return the exaggeration
     */
    public double getExaggeration() {
        return m_exaggeration;
    }

    /**
     * Inclination angle property accessor.
     * @return the inclination angle
     */
    public double getInclinationAngle() {
        return m_inclinationAngle;
    }

    // Overridden Methods:
    
    @Override
    public boolean equals(final Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        final HillshadingInfo
            that = (HillshadingInfo)o;

        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, unlike ==.
        if (Double.compare(that.m_azimuthAngle, m_azimuthAngle) != 0)
            return false;
        if (Double.compare(that.m_exaggeration, m_exaggeration) != 0)
            return false;
        if (Double.compare(that.m_inclinationAngle, m_inclinationAngle) != 0)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        // 0.0 hashes as 0L, and so does -0.0, even though equals tells them apart. This stays
        // consistent with equals because unequal values may share a hash.
        temp = m_azimuthAngle != 0.0 ? Double.doubleToLongBits(m_azimuthAngle) : 0L;
        result = (int)(temp ^ (temp >>> 32));
        temp = m_inclinationAngle != 0.0 ? Double.doubleToLongBits(m_inclinationAngle) : 0L;
        result = 31 * result + (int)(temp ^ (temp >>> 32));
        temp = m_exaggeration != 0.0 ? Double.doubleToLongBits(m_exaggeration) : 0L;
        result = 31 * result + (int)(temp ^ (temp >>> 32));
        return result;
    }
    
}
