package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.IAttributeDefinitionFilter;
import com.zalberio.midev.feature.IFeatureCollectionMetadata;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.metadata.Metadata;
import com.zalberio.midev.type.MVL;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.Collection;

/**
 * Feature collection metadata that maps public attribute names and indices to the private ones
 * of the wrapped metadata. The questions about a geometry attribute are asked of the wrapped
 * metadata under the attribute's private name.
 */
public final class MappedFeatureCollectionMetadata implements IFeatureCollectionMetadata {

    private final IFeatureCollectionMetadata m_metadata;
    private final MappedFeatureMetadata m_mappedFeatureMetadata;

    /**
     * @param filter the mapping between public and private attributes.
     * @param metadata the private (wrapped) metadata.
     */
    public MappedFeatureCollectionMetadata(IAttributeDefinitionFilter filter, IFeatureCollectionMetadata metadata) {
        ArgumentValidator.assertNotNullReference("metadata", metadata);
        m_metadata = metadata;
        // The same mapping serves this metadata and the features, so both agree on public and
        // private names.
        m_mappedFeatureMetadata = new MappedFeatureMetadata(filter, metadata);
    }

    /**
     * @return the mapping as feature metadata, for the features of the collection.
     */
    public MappedFeatureMetadata getMappedFeatureMetadata() {
        return m_mappedFeatureMetadata;
    }

    public AttributeDefinitionCollection getAttributeDefinitions() {
        // Only attribute definitions are mapped. The questions below that take no geometry name
        // are answered by the wrapped metadata unchanged.
        return m_mappedFeatureMetadata.getAttributeDefinitions();
    }

    public PrimaryKeyMetadata getPrimaryKeyMetadata() {
        return m_metadata.getPrimaryKeyMetadata();
    }

    public Collection<String> getNames() {
        // These are the wrapped collection's own names, not mapped ones.
        return m_metadata.getNames();
    }

    public String getDescription() {
        return m_metadata.getDescription();
    }

    public boolean isCountKnown() {
        return m_metadata.isCountKnown();
    }

    public long getCount() {
        return m_metadata.getCount();
    }

    public Envelope getEnvelope(String geomName) {
        // Each geometry question is asked under the private name, so the wrapped metadata sees its
        // own attribute.
        return m_metadata.getEnvelope(toPrivateName(geomName));
    }

    public Envelope getDefaultView(String geomName) {
        return m_metadata.getDefaultView(toPrivateName(geomName));
    }

    public boolean isPredominantGeometryTypeKnown(String geomName) {
        return m_metadata.isPredominantGeometryTypeKnown(toPrivateName(geomName));
    }

    public GeometryType getPredominantGeometryType(String geomName) {
        return m_metadata.getPredominantGeometryType(toPrivateName(geomName));
    }

    public MVL hasPointGeometries(String geomName) {
        return m_metadata.hasPointGeometries(toPrivateName(geomName));
    }

    public MVL hasLineGeometries(String geomName) {
        return m_metadata.hasLineGeometries(toPrivateName(geomName));
    }

    public MVL hasAreaGeometries(String geomName) {
        return m_metadata.hasAreaGeometries(toPrivateName(geomName));
    }

    public MVL hasTextGeometries(String geomName) {
        return m_metadata.hasTextGeometries(toPrivateName(geomName));
    }

    public boolean supportsAdd() {
        return m_metadata.supportsAdd();
    }

    public boolean supportsRemove() {
        return m_metadata.supportsRemove();
    }

    public Metadata getMetadata() {
        return m_metadata.getMetadata();
    }

    /**
     * A name with no private counterpart is passed on as given.
     */
    private String toPrivateName(String geomName) {
        final String privateName = m_mappedFeatureMetadata.getPrivateName(geomName);
        // A name with no mapping is asked about as given, so the wrapped metadata decides how to
        // answer an unknown name.
        return privateName == null ? geomName : privateName;
    }
}
