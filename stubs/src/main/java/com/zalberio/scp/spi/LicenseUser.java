/*
 * Stand-in for the outside licensing library (com.zalberio.scp.spi), which can't be had here.
 * Like any licence server stand-in it grants nothing: every checkout is refused.
 */
package com.zalberio.scp.spi;

import java.util.Objects;

/**
 * The user a licence is requested for; the name may be null for an unnamed user.
 */
public final class LicenseUser
{
    private final String m_name;

    LicenseUser(String name) {
        m_name = name;
    }

    public boolean equals(Object o) {
        return (o instanceof LicenseUser) && Objects.equals(m_name, ((LicenseUser) o).m_name);
    }

    public int hashCode() {
        return Objects.hashCode(m_name);
    }
}
