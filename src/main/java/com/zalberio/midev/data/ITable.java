package com.zalberio.midev.data;

import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IKey;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.language.IDelete;
import com.zalberio.midev.language.IInsert;
import com.zalberio.midev.language.ISearch;
import com.zalberio.midev.language.IUpdate;
import com.zalberio.midev.language.misql.IResolver;
import com.zalberio.midev.util.PrivateAPI;

import java.io.Closeable;
import java.util.List;
import java.util.Map;

/**
 * Session-level table view. It adds session properties, statement-based insert, update and delete,
 * and access to the base data source table. It also resolves names through IResolver.
 */
public interface ITable extends IFeatureCollection, IResolver, Closeable {
    ITableDefinition getDefinition();

    @Override
    ITableMetadata getMetadata();

    /**
     * Properties attached to the session this table view belongs to.
     */
    Map<String, Object> getSessionProperties();

    /**
     * Runs the search with no cursor hints.
     */
    ICursor search(ISearch search);

    /**
     * Hints are keyed by CursorProperties, for example PAGEABLE mapped to a PageInfo.
     */
    ICursor search(ISearch search, Map<CursorProperties, Object> hints);

    /**
     * Redeclared without a checked exception, so callers need not handle IOException.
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
     * Gives the data source table this view sits on; it is internal and not part of the public
     * API.
     */
    @PrivateAPI
    IDataSourceTable getBaseTable();

    /**
     * Summarises the styles used in the given attribute within the envelope.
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
     * @param pageSize batch size
     *
     * @return list of the keys for the feature in the table
     * @throws IllegalStateException if table is closed, read-only, has been modified by another caller or if there is at
     *                               least one live cursor for this table for a different session.
     * @throws MetadataMismatchException if the metadata for the feature does not match this table's metadata.
     * @throws IllegalArgumentException if features is <code>null</code>
     */
    List<IKey> insert(IFeatureCollection resultFeatures,int pageSize);

    /**
     * <p>
     * Inserts features into the table associated with this metadata and table
     * definition in accordance with the specification supplied by this INSERT
     * Statement.
     * </p>
     * <p>
     * If an error is encountered, this method will throw one of a selection of
     * <code>MiException</code> errors, and the first shall nominate the nature
     * of the error encountered.
     * </p>
     *
     * @param insertStatement specifies the insertion.
     *
     * @return the number of features inserted and the keys for the new
     *         features.
     */
    @PrivateAPI
    InsertResponse insert(IInsert insertStatement);

    /**
     * <p>
     * Updates feature(s) in the table in accordance with the specification and
     * search criteria specified by this UPDATE statement.
     * </p>
     *
     * <p>
     * If an error is encountered, this method will throw one of a selection of
     * <code>MiException</code> errors, and the first shall nominate the nature
     * of the error encountered.
     * </p>
     *
     * @param updateStatement specifies the update.
     *
     * @return the number of updated features.
     */
    @PrivateAPI
    int update(IUpdate updateStatement);

    /**
     * <p>
     * Deletes feature(s) from the table in accordance with the search criteria
     * specified by this DELETE statement.
     * </p>
     * <p>
     * If an error is encountered, this method will throw one of a selection of
     * <code>MiException</code> errors, and the first shall nominate the nature
     * of the error encountered.
     * </p>
     *
     * @category Transaction
     *
     * @param deleteStatement specifies the deletion.
     *
     * @return the number of features deleted by the statement.
     */
    @PrivateAPI
    int delete(IDelete deleteStatement);

    /**
     * Returns <code>true</code> if has been modified, otherwise <code>false</code> is returned.
     *
     * @return true for modified or Raster join tables; otherwise false
     */
    boolean isModified();
}
