/*
 * Bundles what one tab record view needs: the feature positioned on a record, the table metadata,
 * the key-to-column properties, and optionally the geometry column name and coordinate system.
 * TabDataSourceRecord copies these in its constructor.
 */
package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;

import java.util.Properties;

public class TabDataSourceRecordObjects implements IDataSourceRecordObjects
{
    private IFeature m_records;
    private ITableMetadata m_metaData;
    private Properties m_properties;
    private CoordSys m_coordsys;
    private String m_geometryColumnName;
    

    public TabDataSourceRecordObjects( IFeature records, ITableMetadata metaData, Properties properties )
    {
        // Leaves the geometry column and coordinate system null, so records built from this have
        // no geometry: point lookups log an error and return null.
        this( records, metaData, properties, null, null );
    }

    public TabDataSourceRecordObjects( IFeature records, ITableMetadata metaData, Properties properties,
                                       String geometryColumnName, CoordSys coordSys)
    {
        m_records = records;
        m_metaData = metaData;
        m_properties = properties;
        // Either value may be null, in which case the record views report no geometry.
        m_geometryColumnName = geometryColumnName;
        m_coordsys = coordSys;
    }


    public IFeature getRecordSet()
    {
        return m_records;
    }

    public ITableMetadata getMetaData()
    {
        return m_metaData;
    }

    public Properties getProperties()
    {
        return m_properties;
    }
    public boolean containsColumn(String columnName)
    {
        // Checks the table metadata, not the feature, for a definition with this name.
        final AttributeDefinitionCollection attributeDefinitions = m_metaData.getAttributeDefinitions();
        final IAttributeDefinition col = attributeDefinitions.get(columnName);
        return col != null;
    }   

    public String getGeometryColumnName()
    {
        return m_geometryColumnName;
    }

    public CoordSys getCoordSys()
    {
        return m_coordsys;
    }

    /**
     * Returns the same object as getRecordSet.
     */
    public IFeature getFeature()
    {
        return m_records;
    }
}
