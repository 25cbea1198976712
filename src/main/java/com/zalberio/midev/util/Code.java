package com.zalberio.midev.util;

import java.io.Serializable;
import java.util.Objects;

/**
 * An identifier within a code space, such as the code "4326" in the code space "epsg".
 */
@PublicAPI
public final class Code implements Serializable {

    private final String m_codeSpace;
    private final String m_code;

    public Code(final String codeSpace, final String code) {
        // Only the code is required. The code space may be null, and equals, hashCode and toString
        // each handle that.
        ArgumentValidator.assertNotNullReference("code", code);
        m_codeSpace = codeSpace;
        m_code = code;
    }

    public String getCodeSpace() {
        return m_codeSpace;
    }

    public String getCode() {
        return m_code;
    }

    /**
     * Codes are equal when their code spaces match ignoring case and their codes match exactly.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Code)) {
            return false;
        }
        final Code other = (Code) obj;
        // The code space is compared ignoring case, so EPSG:4326 equals epsg:4326. The code itself
        // is case sensitive.
        return (m_codeSpace == null ? other.m_codeSpace == null : m_codeSpace.equalsIgnoreCase(other.m_codeSpace))
            && m_code.equals(other.m_code);
    }

    @Override
    public int hashCode() {
        // Lower-casing in the root locale makes code spaces that differ only in case hash alike,
        // as equals requires.
        return Objects.hash(m_codeSpace == null ? null : m_codeSpace.toLowerCase(java.util.Locale.ROOT), m_code);
    }

    /**
     * @return codeSpace:code, or the code alone when there is no code space
     */
    @Override
    public String toString() {
        return m_codeSpace == null ? m_code : m_codeSpace + ":" + m_code;
    }
}
