package com.zalberio.midev.util;

import com.zalberio.midev.geometry.Envelope;

/**
 * Uniquely identifies a {@link com.zalberio.midev.data.LegendMetadata} for a Description Column and
 * {@link com.zalberio.midev.geometry.Envelope} pair.
 */
public final class LegendMetadataKey {
    /**
     * Either part may be null; a null matches only another null in equals and hashes as 0.
     */
    private final String m_descriptionColumn;
    private final Envelope m_view;


    /**
     * Creates a new {@link LegendMetadataKey}.
     * @param descriptionColumn The description column to use as part of the key.
     * @param view The view to use as part of the key.
     */
    public LegendMetadataKey(final String descriptionColumn, final Envelope view) {
        m_descriptionColumn = descriptionColumn;
        m_view = view;
    }


    /**
     * Exact class comparison keeps equality symmetric, since subclasses never equal a
     * LegendMetadataKey.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
			return true;
		}
        if (o == null || getClass() != o.getClass()) {
			return false;
		}

        final LegendMetadataKey that = (LegendMetadataKey) o;

        if (m_descriptionColumn != null ? !m_descriptionColumn.equals(that.m_descriptionColumn) : that.m_descriptionColumn != null) {
			return false;
		}
        if (m_view != null ? !m_view.equals(that.m_view) : that.m_view != null) {
			return false;
		}

        return true;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier combination, consistent with equals for use as a map key.
        int result = m_descriptionColumn != null ? m_descriptionColumn.hashCode() : 0;
        result = 31 * result + (m_view != null ? m_view.hashCode() : 0);
        return result;
    }
}
