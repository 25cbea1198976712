/*
 * Stand-in for the outside licensing library (com.zalberio.scp.spi), which can't be had here.
 * Like any licence server stand-in it grants nothing: every checkout is refused.
 */
package com.zalberio.scp.spi;

import java.util.Objects;

/**
 * A licensed feature: a name and a version.
 */
public final class LicenseFeature
{
    private final String m_name;
    private final String m_version;

    LicenseFeature(String name, String version) {
        m_name = name;
        m_version = version;
    }

    public String getName() {
        return m_name;
    }

    public String getVersion() {
        return m_version;
    }

    public boolean equals(Object o) {
        if (!(o instanceof LicenseFeature)) {
            return false;
        }
        LicenseFeature other = (LicenseFeature) o;
        return Objects.equals(m_name, other.m_name) && Objects.equals(m_version, other.m_version);
    }

    public int hashCode() {
        return Objects.hash(m_name, m_version);
    }
}
