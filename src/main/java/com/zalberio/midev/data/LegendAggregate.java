/*
 * Immutable value holding one legend entry: a style, a geometry type, a count and a description,
 * compared by all four fields. LegendMetadata groups these entries and picks the one with the
 * largest count as its predominant entry.
 */
package com.zalberio.midev.data;

import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.util.PublicAPI;

@PublicAPI
public final class LegendAggregate {
    private final IStyle m_style;
    private final GeometryType m_geometryType;
    private final long m_count;
    private final String m_description;

    public LegendAggregate(IStyle style, GeometryType geometryType, long count, String description) {
        m_style = style;
        m_geometryType = geometryType;
        m_count = count;
        m_description = description;
    }

    public IStyle getStyle() {
        return m_style;
    }

    public GeometryType getGeometryType() {
        return m_geometryType;
    }

    public long getCount() {
        return m_count;
    }

    public String getDescription() {
        return m_description;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LegendAggregate that = (LegendAggregate) o;

        // Cheapest field first; the description and style may be null and two nulls count as
        // equal.
        if (m_count != that.m_count) return false;
        if (m_description != null ? !m_description.equals(that.m_description) : that.m_description != null)
            return false;
        // Geometry types are compared by reference, not with equals.
        if (m_geometryType != that.m_geometryType) return false;
        if (m_style != null ? !m_style.equals(that.m_style) : that.m_style != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = m_style != null ? m_style.hashCode() : 0;
        result = 31 * result + (m_geometryType != null ? m_geometryType.hashCode() : 0);
        // Folds the 64-bit count into 32 bits by XOR-ing its high and low halves; for example a
        // count of 4294967297 (high 1, low 1) gives 4294967297 ^ 1 = 4294967296, which casts to 0.
        result = 31 * result + (int) (m_count ^ (m_count >>> 32));
        result = 31 * result + (m_description != null ? m_description.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // The description is wrapped in single quotes, so a null description prints as 'null'.
        return "LegendAggregate{" +
                "m_style=" + m_style +
                ", m_geometryType=" + m_geometryType +
                ", m_count=" + m_count +
                ", m_description='" + m_description + '\'' +
                '}';
    }
}
