/*
 * Presents a wrapped feature collection under public attribute names by wrapping features on the
 * way in and on the way out. Iteration wraps the inner iterator so that each feature read is seen
 * through the feature-level mapping. add and addAll first require the incoming definitions to
 * equal this collection's public ones, then build a public-to-private rename list and pass the
 * inner collection a renamed wrapper. Removal only validates its argument, while clear and the
 * flags delegate to the inner collection.
 */
package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.AttributeNotFoundException;
import com.zalberio.midev.feature.FilterAttribute;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IFeatureCollectionMetadata;
import com.zalberio.midev.feature.IFeatureIterator;
import com.zalberio.midev.feature.RenameAttributeDefinitionFilter;
import com.zalberio.midev.feature.compare.AttributeDefinitionCollectionComparator;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * An implementation of the IFeatureCollection interface that supports mapping between
 * internal names and indices and external names and indices.
 */
public final class MappedFeatureCollection implements IFeatureCollection {
    //
    // Fields
    //
    
    private final MappedFeatureCollectionMetadata m_mappedFeatureMetadata;
    /**
     * The inner collection that holds the actual features; add, addAll and clear change it
     * directly.
     */
    private final IFeatureCollection m_featureCollection;
    
    
    //
    // Constructors
    //
    
    /**
     * Creates an instance of a mapped IFeatureCollection.
     * @param mappedFeatureMetadata an instance of MappedFeatureCollectionMetadata that
     * defines the mappings between the internal and external names and indices of
     * values in the IFeatureCollection.
     * @param featureCollection the IFeatureCollection to be mapped.
     */
    public MappedFeatureCollection(MappedFeatureCollectionMetadata mappedFeatureMetadata, IFeatureCollection featureCollection) {
        // Both arguments are validated before assignment; later methods dereference the fields
        // without further checks.
        ArgumentValidator.assertNotNullReference("mappedFeatureMetadata", mappedFeatureMetadata);
        ArgumentValidator.assertNotNullReference("featureCollection", featureCollection);
        m_mappedFeatureMetadata = mappedFeatureMetadata;
        m_featureCollection = featureCollection;
    }
    
    
    //
    // IFeatureCollection implementation
    //
    
    public IFeatureCollectionMetadata getMetadata() {
        return m_mappedFeatureMetadata;
    }

    public boolean isTransient() {
        return m_featureCollection.isTransient();
    }

    public boolean isReadOnly() {
        return m_featureCollection.isReadOnly();
    }

    public IFeatureIterator iterator() {
        // Each call builds a new iterator, pairing a fresh inner iterator with the feature-level
        // part of this collection's metadata.
        return new MappedFeatureIterator(m_mappedFeatureMetadata.getMappedFeatureMetadata(),
                                        m_featureCollection.iterator());
    }

    public void add(IFeature feature) {
        ArgumentValidator.assertNotNullReference("feature", feature);
        final AttributeDefinitionCollection featureAttributeDefinitions =
            feature.getMetadata().getAttributeDefinitions();
        // The strict comparison rejects a feature whose definitions differ from the public ones in
        // any respect the comparator checks, before any wrapping is built.
        assertEquals(getMetadata().getAttributeDefinitions(), featureAttributeDefinitions);
        final List<FilterAttribute> map = createPublicToPrivateMapping(featureAttributeDefinitions);
        final RenameAttributeDefinitionFilter filter =
            new RenameAttributeDefinitionFilter(map, featureAttributeDefinitions);
        // Wraps the incoming feature so that, through the rename filter, it is presented with
        // private attribute names; the incoming feature object itself is not modified here.
        MappedFeatureMetadata mappedMetadata = new MappedFeatureMetadata(filter, feature.getMetadata());
        final MappedFeature mappedFeature =
            new MappedFeature(mappedMetadata, feature);
        m_featureCollection.add(mappedFeature);
    }

    public void addAll(IFeatureCollection features) {
        ArgumentValidator.assertNotNullReference("features", features);
        // Same steps as add, but the whole incoming collection is wrapped once rather than each
        // feature, and the inner addAll receives that single wrapper.
        assertEquals(getMetadata().getAttributeDefinitions(), features.getMetadata().getAttributeDefinitions());
        final List<FilterAttribute> map = createPublicToPrivateMapping(features.getMetadata().getAttributeDefinitions());
        final RenameAttributeDefinitionFilter filter =
            new RenameAttributeDefinitionFilter(map, features.getMetadata().getAttributeDefinitions());
        MappedFeatureCollectionMetadata mappedCollectionMetadata =
            new MappedFeatureCollectionMetadata(filter, features.getMetadata());
        MappedFeatureCollection mappedFeatureCollection =
            new MappedFeatureCollection(mappedCollectionMetadata, features);
        m_featureCollection.addAll(mappedFeatureCollection);
    }

    public void remove(IFeature feature) {
        // Removal is not supported; only the argument is validated.
        ArgumentValidator.assertNotNullReference("feature", feature);
    }

    public void removeAll(IFeatureCollection features) {
        // Removal is not supported; only the argument is validated.
        ArgumentValidator.assertNotNullReference("features", features);
    }

    public void clear() {
        // Unlike remove and removeAll, clear does act, and it empties the inner collection.
        m_featureCollection.clear();
    }
    
    
    //
    // Methods
    //
    
    private void assertEquals(AttributeDefinitionCollection attributeDefinitions,
                             AttributeDefinitionCollection attributeDefinitions1) {
        // Throws AttributeNotFoundException, with a fixed message rather than an attribute name,
        // whenever the strict comparator finds the two definition collections unequal.
        if (!AttributeDefinitionCollectionComparator.STRICT.equals(
                attributeDefinitions, attributeDefinitions1)) { 
                throw new AttributeNotFoundException("foo");
        }
    }

    private List<FilterAttribute> createPublicToPrivateMapping(AttributeDefinitionCollection featureAttributeDefinitions) {
        // Builds one public-to-private pair per definition, in definition order, with the list
        // sized up front to the definition count; empty definitions yield an empty list.
        final List<FilterAttribute> map  = new ArrayList<FilterAttribute>(featureAttributeDefinitions.size());
        for (IAttributeDefinition attributeDefinition : featureAttributeDefinitions) {
            final String attributeName = attributeDefinition.getName();
            final String privateAttributeName =
                m_mappedFeatureMetadata.getMappedFeatureMetadata().getPrivateName(attributeName);                
            // A name that the feature-level metadata cannot map comes back null and aborts the
            // whole mapping with AttributeNotFoundException naming it, so no partial list is
            // returned. Example: for definitions Name and Id where only Name maps to NAME_1, the
            // method throws for Id after the Name pair is built.
            if (privateAttributeName == null) {
                throw new AttributeNotFoundException(attributeName);
            }
            map.add(new FilterAttribute(attributeName, privateAttributeName));            
        }
        return map;
    }
}
