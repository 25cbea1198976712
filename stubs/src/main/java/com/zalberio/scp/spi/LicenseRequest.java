/*
 * Stand-in for the outside licensing library (com.zalberio.scp.spi), which can't be had here.
 * Like any licence server stand-in it grants nothing: every checkout is refused.
 */
package com.zalberio.scp.spi;

import java.util.Objects;

/**
 * A request for one feature by one user. Requests for the same feature and user are equal, so
 * callers can use them as cache keys.
 */
public final class LicenseRequest
{
    private final LicenseFeature m_feature;
    private final LicenseUser m_user;

    LicenseRequest(LicenseFeature feature, LicenseUser user) {
        m_feature = feature;
        m_user = user;
    }

    public LicenseFeature getLicenseFeature() {
        return m_feature;
    }

    public boolean equals(Object o) {
        if (!(o instanceof LicenseRequest)) {
            return false;
        }
        LicenseRequest other = (LicenseRequest) o;
        return Objects.equals(m_feature, other.m_feature) && Objects.equals(m_user, other.m_user);
    }

    public int hashCode() {
        return Objects.hash(m_feature, m_user);
    }
}
