package com.zalberio.midev.data;

import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IKey;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.language.ISearch;
import com.zalberio.midev.util.PublicAPI;

import java.io.Closeable;
import java.util.List;
import java.util.Map;

/**
 * Table view over a single data source: searching, listener registration, legend summaries and
 * feature insertion. It is also a Closeable feature collection, so it can be opened in
 * try-with-resources.
 */
@PublicAPI
public interface IDataSourceTable extends IFeatureCollection, Closeable 
{
    /**
     * Returns the underlying table definition for this table.
     * @return table definition
     */
    ITableDefinition getDefinition();
    
    /**
     * Returns the underlying base data source for this table.
     * @return base data source
     */
    IDataSource getDataSource();

    /**
     * Narrows the inherited metadata type so callers get the language, cursor-property and index
     * details without casting.
     */
    @Override
    ITableMetadata getMetadata();

    /**
     * Runs the search with no cursor hints; the two-argument form takes hints keyed by
     * CursorProperties.
     */
    ICursor search(ISearch search);

    /**
     * Hints are keyed by CursorProperties, for example PAGEABLE mapped to a PageInfo.
     */
    ICursor search(ISearch search, Map<CursorProperties, Object> hints);

    /**
     * Redeclared without a checked exception, so callers need not handle IOException from
     * Closeable.
     */
    @Override
    void close();

    /**
     * Returns <code>true</code> if this table is closed. Attempting to perform any operations on a closed table will
     * result in an {@link IllegalStateException}.
     *
     * @return <code>true</code> if this table is closed
     */
    boolean isClosed();

    /**
     * Registered listeners receive TableClosedEvent when the table is closed.
     */
    void add(IDataSourceTableListener listener);

    void remove(IDataSourceTableListener listener);

    /**
     * Summarises the styles used in the given attribute within the envelope, one LegendAggregate
     * per group.
     */
    LegendMetadata getLegendMetadata(String symbolStyleAttributeName, Envelope envelope);
    
    /**
     * Inserts a feature using this table's metadata and database connection.
     *
     * @param resultFeature the feature to insert
     *
     * @return the key for the feature in the table
     * @throws IllegalStateException if table is closed, read-only, has been modified by another caller or if there is at
     *                               least one live cursor for this table for a different session.
     * @throws MetadataMismatchException if the metadata for the feature does not match this table's metadata.
     * @throws IllegalArgumentException if feature is <code>null</code>
     */
    IKey insert(IFeature resultFeature);

    /**
     * Inserts a collection of features using this table's metadata and database connection.
     *
     * @param resultFeatures the features to insert
     *
     * @return list of the keys for the feature in the table
     * @throws IllegalStateException if table is closed, read-only, has been modified by another caller or if there is at
     *                               least one live cursor for this table for a different session.
     * @throws MetadataMismatchException if the metadata for the feature does not match this table's metadata.
     * @throws IllegalArgumentException if features is <code>null</code>
     */
    List<IKey> insert(IFeatureCollection resultFeatures);

    /**
     * Inserts a collection of features using this table's metadata and database connection.
     *
     * @param resultFeatures the features to insert
     * @param pageSize insert batch size
     *
     * @return list of the keys for the feature in the table
     * @throws IllegalStateException if table is closed, read-only, has been modified by another caller or if there is at
     *                               least one live cursor for this table for a different session.
     * @throws MetadataMismatchException if the metadata for the feature does not match this table's metadata.
     * @throws IllegalArgumentException if features is <code>null</code>
     */
    List<IKey> insert(IFeatureCollection resultFeatures,int pageSize);
}
