/*
 * Exposes the metadata of a feature collection while reporting that features can be neither added
 * nor removed. Every query except supportsAdd and supportsRemove is forwarded unchanged to the
 * wrapped metadata, including count, envelopes, geometry-type hints, attribute definitions and
 * primary key metadata. Instances are created only through makeReadOnly, because the constructor
 * is private.
 */
package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.IFeatureCollectionMetadata;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.metadata.Metadata;
import com.zalberio.midev.type.MVL;

import java.util.Collection;

public class ReadOnlyFeatureCollectionMetadata implements IFeatureCollectionMetadata
{
    /**
     * Set once at construction and never replaced, so a wrapper always reports on the same
     * metadata object. Nothing here checks it for null: with a null target, each forwarded query
     * throws NullPointerException, while supportsAdd and supportsRemove still answer false.
     */
    private final IFeatureCollectionMetadata m_target;

    private ReadOnlyFeatureCollectionMetadata(IFeatureCollectionMetadata target)
    {
        m_target = target;
    }

    @Override
    public Collection<String> getNames()
    {
        return m_target.getNames();
    }

    @Override
    public String getDescription()
    {
        return m_target.getDescription();
    }

    @Override
    public boolean isCountKnown()
    {
        return m_target.isCountKnown();
    }

    @Override
    public long getCount()
    {
        return m_target.getCount();
    }

    /**
     * Geometry queries take the geometry attribute name and pass it through unchanged, so unknown
     * names behave however the wrapped metadata decides.
     */
    @Override
    public Envelope getEnvelope(String geometryAttributeName)
    {
        return m_target.getEnvelope(geometryAttributeName);
    }

    @Override
    public Envelope getDefaultView(String geometryAttributeName)
    {
        return m_target.getDefaultView(geometryAttributeName);
    }

    @Override
    public boolean isPredominantGeometryTypeKnown(String geometryAttributeName)
    {
        return m_target.isPredominantGeometryTypeKnown(geometryAttributeName);
    }

    @Override
    public GeometryType getPredominantGeometryType(String geometryAttributeName)
    {
        return m_target.getPredominantGeometryType(geometryAttributeName);
    }

    @Override
    public MVL hasPointGeometries(String geometryAttributeName)
    {
        return m_target.hasPointGeometries(geometryAttributeName);
    }

    @Override
    public MVL hasLineGeometries(String geometryAttributeName)
    {
        return m_target.hasLineGeometries(geometryAttributeName);
    }

    @Override
    public MVL hasAreaGeometries(String geometryAttributeName)
    {
        return m_target.hasAreaGeometries(geometryAttributeName);
    }

    @Override
    public MVL hasTextGeometries(String geometryAttributeName)
    {
        return m_target.hasTextGeometries(geometryAttributeName);
    }

    /**
     * Always false, whatever the wrapped metadata would say; these two answers are the only ones
     * this class changes.
     */
    @Override
    public boolean supportsAdd()
    {
        return false;
    }

    @Override
    public boolean supportsRemove()
    {
        return false;
    }

    @Override
    public Metadata getMetadata()
    {
        return m_target.getMetadata();
    }

    @Override
    public AttributeDefinitionCollection getAttributeDefinitions()
    {
        return m_target.getAttributeDefinitions();
    }

    @Override
    public PrimaryKeyMetadata getPrimaryKeyMetadata()
    {
        return m_target.getPrimaryKeyMetadata();
    }


    /**
     * Builds a new wrapper on each call. Wrapping an object that is already wrapped just adds
     * another forwarding layer that gives the same answers.
     */
    public static IFeatureCollectionMetadata makeReadOnly(IFeatureCollectionMetadata metadata)
    {
        return new ReadOnlyFeatureCollectionMetadata(metadata);
    }
}
