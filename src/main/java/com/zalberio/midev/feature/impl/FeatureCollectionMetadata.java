package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.AttributeNotFoundException;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollectionMetadata;
import com.zalberio.midev.feature.IFeatureIterator;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.metadata.Metadata;
import com.zalberio.midev.type.MVL;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.Collection;
import java.util.HashSet;

/**
 * Metadata view over one FeatureCollection; count, attribute definitions and primary key are read
 * live from that collection on each call, while description, names and metadata are fixed at
 * construction.
 */
public class FeatureCollectionMetadata
    implements IFeatureCollectionMetadata
{
    private final FeatureCollection m_featureCollection;
    private final String m_description;
    private final Collection<String> m_names;
    private final Metadata m_metadata;

    public FeatureCollectionMetadata(FeatureCollection featureCollection, String description, Collection<String> names, Metadata metadata)
    {
        ArgumentValidator.assertNotNullReference("featureCollection", featureCollection);
        m_featureCollection = featureCollection;
        m_description = description;
        // Null names or metadata become empty instances so the getters never return null; a
        // caller-supplied collection is kept as given, not copied.
        m_names = names == null ? new HashSet<String>() : names;
        m_metadata = metadata == null ? new Metadata() : metadata;
    }

    /**
     * Determines whether the count property is known.
     *
     * @return <code>true</code> if the count property is known and can be retrieved, otherwise <code>false</code>.
     */
    @Override
    public boolean isCountKnown()
    {
        // Always true because getCount delegates to the backing collection.
        return true;
    }


    /**
     * Gets the count property. Must not be called if IsCountKnown returns <c>false</c>.
     *
     * @return The non-negative value.
     */
    @Override
    public long getCount()
    {
        return m_featureCollection.getCount();
    }

    /**
     * Gets the collection of attribute definitions for the feature collection.
     *
     * @return The collection of attribute definitions for the feature collection.
     */
    @Override
    public AttributeDefinitionCollection getAttributeDefinitions()
    {
        return m_featureCollection.getFeatureMetadata().getAttributeDefinitions();
    }

    /**
     * Gets the primary key metadata for the feature collection.
     *
     * @return The primary key metadata for the feature collection.
     */
    @Override
    public PrimaryKeyMetadata getPrimaryKeyMetadata()
    {
        return m_featureCollection.getFeatureMetadata().getPrimaryKeyMetadata();
    }

    /**
     * Gets the names of the feature collection.
     *
     * @return The names of the feature collection.
     */
    @Override
    public Collection<String> getNames()
    {
        return m_names;
    }

    /**
     * Gets the description of the feature collection.
     *
     * @return The description of the feature collection.
     */
    @Override
    public String getDescription()
    {
        return m_description;
    }

    /**
     * Computes the envelope of the values of the named geometry attribute
     * over all features of the collection.
     *
     * @return The extent of the attribute values.
     */
    @Override
    public Envelope getEnvelope(String geometryAttributeName)
    {
        // Rejects a missing attribute with AttributeNotFoundException and a non-geometry attribute
        // with IllegalArgumentException before any iteration starts.
        IAttributeDefinition def = getAttributeDefinitions().get(geometryAttributeName);
        if (def == null)
        {
            throw new AttributeNotFoundException(geometryAttributeName);
        }
        if (!(def instanceof GeometryAttributeDefinition))
        {
            throw new IllegalArgumentException("Attribute is not a geometry attribute: " + geometryAttributeName);
        }

        GeometryAttributeDefinition geometryDef = (GeometryAttributeDefinition) def;
        // The envelope starts from the attribute's spatial info, so an empty collection or one
        // with only null geometries still returns a non-null envelope in that spatial info.
        Envelope env = new Envelope(geometryDef.getSpatialInfo());

        // Walks every feature, so the cost grows with the collection size on each call; nothing is
        // cached.
        IFeatureIterator itr = m_featureCollection.iterator();
        try
        {
            while (itr.hasNext())
            {
                IFeature feat = itr.next();
                // Null geometries are skipped so getFeatureGeometry is never asked for a missing
                // value.
                if (!feat.isNull(geometryAttributeName))
                {
                    IFeatureGeometry fg = feat.getFeatureGeometry(geometryAttributeName);
                    env.extend(fg.getEnvelope());
                }
            }
        }
        finally
        {
            // The iterator is disposed in finally so it is released even if a feature or envelope
            // call throws.
            itr.dispose();
        }

        return env;
    }

    /**
     * Builds an envelope from the spatial info of the named geometry attribute.
     *
     * @return The default view of the attribute values.
     */
    @Override
    public Envelope getDefaultView(String geometryAttributeName)
    {
        // Same lookup and checks as getEnvelope, but it returns the spatial-info envelope without
        // reading any features.
        IAttributeDefinition def = getAttributeDefinitions().get(geometryAttributeName);
        if (def == null)
        {
            throw new AttributeNotFoundException(geometryAttributeName);
        }
        if (!(def instanceof GeometryAttributeDefinition))
        {
            throw new IllegalArgumentException("Attribute is not a geometry attribute: " + geometryAttributeName);
        }

        GeometryAttributeDefinition geometryDef = (GeometryAttributeDefinition) def;
        return new Envelope(geometryDef.getSpatialInfo());
    }

    /**
     * Indicates whether the predominant geometry type is known for the named geometry attribute.
     *
     * @return Always <code>false</code>.
     */
    @Override
    public boolean isPredominantGeometryTypeKnown(String geometryAttributeName)
    {
        return false;
    }

    /**
     * Gets the predominant geometry type for the named geometry attribute.
     *
     * @return null, since the predominant geometry type is not known.
     */
    @Override
    public GeometryType getPredominantGeometryType(String geometryAttributeName)
    {
        return null;
    }

    /**
     * Returns three-value logic on whether PointGeometries exist.
     *
     * @return three-value logic whether PointGeometries exist.
     */
    @Override
    public MVL hasPointGeometries(String geometryAttributeName)
    {
        return MVL.UNKNOWN;
    }

    /**
     * Returns three-value logic on whether LineGeometries exist.
     *
     * @return three-value logic whether LineGeometries exist.
     */
    @Override
    public MVL hasLineGeometries(String geometryAttributeName)
    {
        return MVL.UNKNOWN;
    }

    /**
     * Returns three-value logic on whether AreaGeometries exist.
     *
     * @return three-value logic whether AreaGeometries exist.
     */
    @Override
    public MVL hasAreaGeometries(String geometryAttributeName)
    {
        return MVL.UNKNOWN;
    }

    /**
     * Returns three-value logic on whether TextGeometries exist.
     *
     * @return three-value logic whether TextGeometries exist.
     */
    @Override
    public MVL hasTextGeometries(String geometryAttributeName)
    {
        return MVL.UNKNOWN;
    }

    /**
     * Determines whether any attribute of the feature collection is of raster type.
     *
     * @return <code>true</code> if a raster attribute exists, otherwise <code>false</code>.
     */
    public boolean hasRaster()
    {
        // Scans the definitions in order and stops at the first RASTER attribute; an empty
        // definition list gives false.
        for (IAttributeDefinition def : m_featureCollection.getFeatureMetadata().getAttributeDefinitions())
        {
            if (def.getDataType() == AttributeType.RASTER)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Property indicates whether the add operation is supported
     *
     * @return <code>true</code> if the add operation is supported, otherwise <code>false</code>.
     */
    @Override
    public boolean supportsAdd()
    {
        return true;
    }

    /**
     * Property indicates whether the remove operation is supported
     *
     * @return <code>true</code> if the remove operation is supported, otherwise <code>false</code>.
     */
    @Override
    public boolean supportsRemove()
    {
        return true;
    }

    @Override
    public Metadata getMetadata()
    {
        return m_metadata;
    }
}
