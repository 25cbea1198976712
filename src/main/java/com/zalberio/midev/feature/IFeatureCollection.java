package com.zalberio.midev.feature;

import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;

/**
 * Interface definition for class which supports the minimum requirements for a FeatureCollection
 * class.
 */
@PublicAPI
public interface IFeatureCollection
    extends Serializable
{
    // ----- IFeatureCollectionMetadata getMetadata() -----
    /**
     * Gets the Metadata::FeatureCollectionMetadata for this feature collection
     *
     * @return Metadata::FeatureCollectionMetadata for this feature collection
     */
    IFeatureCollectionMetadata getMetadata();


    // ----- boolean isTransient() -----
    /**
     * Indicates if the feature collection can live indefinitely outside a query processor
     * <p>
     * A transient class must not outlive the query processor.
     *
     * @return True if the feature collection is transient, otherwise false.
     */
    boolean isTransient();


    // ----- boolean isReadOnly() -----
    /**
     * Indicates if the feature collection is read-only.
     *
     * @return True if the feature collection is read-only, otherwise false.
     */
    boolean isReadOnly();


    // ----- IFeatureIterator iterator() -----
    /**
     * Gets an iterator for traversing the features in the feature collection.
     *
     * @return An iterator for traversing the features in the feature collection.
     */
    IFeatureIterator iterator();


    // ----- void add(IFeature) -----
    /**
     * Adds the supplied feature to the feature collection.
     *
     * @param feature   The feature to add. Cannot be null.
     */
    void add(IFeature feature);


    // ----- void addAll(IFeatureCollection) -----
    /**
     * Adds the features of the supplied collection to this feature collection.
     *
     * @param featureCollection The feature collection whose features are to be added to this collection. Cannot be null.
     * @see IFeatureCollection#add(IFeature)
     */
    void addAll(IFeatureCollection featureCollection);


    // ----- void remove(IFeature) -----
    /**
     * Removes the supplied feature from the feature collection.
     *
     * @param feature   The feature to remove. Cannot be null.
     * @throws NoSuchElementException If <code>feature</code> is not an element of the collection.
     */
    void remove(IFeature feature);


    // ----- void removeAll(IFeatureCollection) -----
    /**
     * Removes all of the features which are contained in the supplied feature collection.
     *
     * @param featureCollection The feature collection which is used to determine
     * the features to be removed. Cannot be null.
     * @see IFeatureCollection#remove(IFeature)
     */
    void removeAll(IFeatureCollection featureCollection);


    // ----- void clear() -----
    /**
     * Removes all features from the feature collection.
     * <p>
     * The feature collection is empty after this method returns.
     */
    void clear();
}
