/*
 * Describes a raster-valued attribute by delegating its common properties to an inner
 * AttributeDefinition built with type RASTER, and adds the cell's spatial information and whether
 * cell values are numeric. Equality and hashing use the inner definition and the spatial
 * information.
 */
package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IRasterAttributeDefinition;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.metadata.Metadata;
import com.zalberio.midev.util.ArgumentValidator;

/**
 * RasterAttributeDefinition holds the attribute definition for a cell in a raster data set.
 * <p/>
 * There is also the spatial attributes though
 *
 */
final class RasterAttributeDefinition implements IRasterAttributeDefinition
{
    /**
     * Inner definition created once in the constructor; name, type, nullability, uniqueness,
     * width, decimals, read-only flag and source metadata are all read from it.
     */
    private final IAttributeDefinition m_attributeDefinition;
    private final boolean m_isCellValueNumeric;
    private final SpatialInfo m_spatialInfo;

    RasterAttributeDefinition(String name, SpatialInfo spatialInfo, boolean isCellValueNumeric, boolean nullable, boolean readonly, Metadata dataSourceAttributeMetadata)
    {
        // Checked up front because equals, hashCode and getSpatialInfo all use this reference
        // without a null test.
        ArgumentValidator.assertNotNullReference("spatialInfo", spatialInfo);

        // The type is fixed to RASTER and the other fixed arguments are the same for every
        // instance; only name, nullability, read-only flag and source metadata come from the
        // caller.
        m_attributeDefinition = new AttributeDefinition(name, AttributeType.RASTER, nullable, false, -1, 0, readonly, dataSourceAttributeMetadata);
        m_isCellValueNumeric = isCellValueNumeric;
        m_spatialInfo = spatialInfo;
    }


    public SpatialInfo getSpatialInfo()
    {
        return m_spatialInfo;
    }

    public String getName()
    {
        return m_attributeDefinition.getName();
    }

    public AttributeType getDataType()
    {
        return m_attributeDefinition.getDataType();
    }

    public boolean isNullable()
    {
        return m_attributeDefinition.isNullable();
    }

    public boolean isUnique()
    {
        return m_attributeDefinition.isUnique();
    }

    public int getWidth()
    {
        return m_attributeDefinition.getWidth();
    }

    public int getDecimals()
    {
        return m_attributeDefinition.getDecimals();
    }

    public boolean isReadOnly()
    {
        return m_attributeDefinition.isReadOnly();
    }

    public boolean isCellValueNumeric()
    {
        return m_isCellValueNumeric;
    }

    public Metadata getDataSourceAttributeMetadata()
    {
        return m_attributeDefinition.getDataSourceAttributeMetadata();
    }


    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Comparing exact classes means only another RasterAttributeDefinition can be equal; any
        // other IRasterAttributeDefinition implementation returns false.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        RasterAttributeDefinition that = (RasterAttributeDefinition) o;

        if (!m_attributeDefinition.equals(that.m_attributeDefinition))
        {
            return false;
        }
        if (!m_spatialInfo.equals(that.m_spatialInfo))
        {
            return false;
        }

        return true;
    }

    public int hashCode()
    {
        int result = m_attributeDefinition.hashCode();
        // Standard 31-multiplier combination of the two fields compared in equals; for example an
        // inner hash of 7 and a spatial hash of 3 give 31 * 7 + 3 = 220.
        result = 31 * result + m_spatialInfo.hashCode();
        return result;
    }

    public String toString()
    {
        return "RasterAttributeDefinition{" +
                "m_attributeDefinition=" + m_attributeDefinition +
                ", m_spatialInfo=" + m_spatialInfo +
                '}';
    }
}
