/*
 * Describes a geometry attribute by pairing an inner AttributeDefinition, whose type is fixed to
 * FEATURE_GEOMETRY, with spatial info and an optional default style and style attribute. The
 * generic properties (name, type, nullability, uniqueness, width, decimals, read-only flag and
 * data-source metadata) are delegated to that inner definition. The geometry-specific values are
 * held directly. Equality and hashing combine the inner definition with all three geometry fields.
 */
package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IGeometryAttributeDefinition;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.metadata.Metadata;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.util.ArgumentValidator;

final class GeometryAttributeDefinition
    implements IGeometryAttributeDefinition
{
    private final IAttributeDefinition m_attributeDefinition;
    private final SpatialInfo m_spatialInfo;
    private final IStyle m_defaultStyle;
    private final String m_defaultStyleAttribute;

    GeometryAttributeDefinition(String name,
        SpatialInfo spatialInfo,
        IStyle defaultStyle,
        String defaultStyleAttribute,
        boolean nullable,
        boolean readonly,
        Metadata dataSourceAttributeMetadata)
    {
        // Spatial info must be non-null, because equals and hashCode dereference it without a
        // check. The two style fields may be null.
        ArgumentValidator.assertNotNullReference("spatialInfo", spatialInfo);

        // The data type is fixed to FEATURE_GEOMETRY and the literal arguments false, 0 and 0
        // never come from the caller. Only the name, nullability, read-only state and data-source
        // metadata vary per instance.
        m_attributeDefinition = new AttributeDefinition(name,
                                    AttributeType.FEATURE_GEOMETRY,
                                    nullable,
                                    false,
                                    0,
                                    0,
                                    readonly,
                                    dataSourceAttributeMetadata);

        m_spatialInfo = spatialInfo;
        m_defaultStyle = defaultStyle;
        m_defaultStyleAttribute = defaultStyleAttribute;
    }

    @Override
    public SpatialInfo getSpatialInfo()
    {
        return m_spatialInfo;
    }

    @Override
    public IStyle getDefaultStyle()
    {
        return m_defaultStyle;
    }

    @Override
    public String getDefaultStyleAttribute()
    {
        return m_defaultStyleAttribute;
    }

    @Override
    public String getName()
    {
        return m_attributeDefinition.getName();
    }

    @Override
    public AttributeType getDataType()
    {
        return m_attributeDefinition.getDataType();
    }

    @Override
    public boolean isNullable()
    {
        return m_attributeDefinition.isNullable();
    }

    @Override
    public boolean isUnique()
    {
        return m_attributeDefinition.isUnique();
    }

    @Override
    public int getWidth()
    {
        return m_attributeDefinition.getWidth();
    }

    @Override
    public int getDecimals()
    {
        return m_attributeDefinition.getDecimals();
    }

    @Override
    public boolean isReadOnly()
    {
        return m_attributeDefinition.isReadOnly();
    }

    @Override
    public Metadata getDataSourceAttributeMetadata()
    {
        return m_attributeDefinition.getDataSourceAttributeMetadata();
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Compares exact classes rather than using instanceof. Because this class is final, the
        // two tests give the same answer for non-null arguments.
        if (o == null || getClass() != o.getClass()) return false;

        GeometryAttributeDefinition that = (GeometryAttributeDefinition) o;

        if (!m_attributeDefinition.equals(that.m_attributeDefinition)) return false;
        // The default style and style attribute are compared null-safely: two nulls match, but a
        // single null does not.
        if (m_defaultStyle != null ? !m_defaultStyle.equals(that.m_defaultStyle) : that.m_defaultStyle != null)
        {
            return false;
        }
        if (m_defaultStyleAttribute != null ? !m_defaultStyleAttribute.equals(that.m_defaultStyleAttribute) : that.m_defaultStyleAttribute != null)
        {
            return false;
        }
        if (!m_spatialInfo.equals(that.m_spatialInfo)) return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same four fields that equals compares, using the 31-multiplier pattern and 0
        // for a null style or style attribute. This keeps the hashes of equal objects equal.
        int result = m_attributeDefinition.hashCode();
        result = 31 * result + m_spatialInfo.hashCode();
        result = 31 * result + (m_defaultStyle != null ? m_defaultStyle.hashCode() : 0);
        result = 31 * result + (m_defaultStyleAttribute != null ? m_defaultStyleAttribute.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "GeometryAttributeDefinition{" +
            "m_attributeDefinition=" + m_attributeDefinition +
            ", m_spatialInfo=" + m_spatialInfo +
            ", m_defaultStyle=" + m_defaultStyle +
            ", m_defaultStyleAttribute='" + m_defaultStyleAttribute + '\'' +
            '}';
    }
}
