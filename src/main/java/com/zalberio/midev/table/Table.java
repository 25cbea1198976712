package com.zalberio.midev.table;

import com.zalberio.midev.cache.ICacheable;
import com.zalberio.midev.data.CursorProperties;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.data.IInsertableDataSourceTable;
import com.zalberio.midev.data.ITable;
import com.zalberio.midev.data.ITableDefinition;
import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.data.InsertResponse;
import com.zalberio.midev.data.LegendMetadata;
import com.zalberio.midev.data.engine.DeleteUtilities;
import com.zalberio.midev.data.engine.InsertUtilities;
import com.zalberio.midev.data.engine.SearchUtilities;
import com.zalberio.midev.data.engine.UpdateUtilities;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IFeatureIterator;
import com.zalberio.midev.feature.IKey;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.language.IDelete;
import com.zalberio.midev.language.IInsert;
import com.zalberio.midev.language.ISearch;
import com.zalberio.midev.language.IUpdate;
import com.zalberio.midev.language.misql.FeatureAttributeResolver;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An {@link ITable} over a data source table. Searches in any language the search engine knows
 * (filter, aggregation, MI SQL) are planned and run by the engine against the data source table;
 * everything else is passed on to it.
 */
@PublicAPI
public final class Table implements ITable {

    private final IDataSourceTable m_table;

    /**
     * Kept per view, not on the data source table. getSessionProperties hands out this live map,
     * so callers change it in place.
     */
    private final Map<String, Object> m_sessionProperties = new HashMap<String, Object>();

    /**
     * Closing this view leaves the data source table open; it belongs to whoever opened it.
     */
    private boolean m_closed;

    /**
     * @param table the data source table. May not be null.
     */
    public Table(IDataSourceTable table) {
        ArgumentValidator.assertNotNullReference("table", table);
        m_table = table;
    }

    /**
     * Guards every call that reads or writes features. Definition, metadata and flags stay
     * readable after close.
     */
    private void assertOpen() {
        if (isClosed()) {
            throw new IllegalStateException("Table " + m_table.getDefinition().getName() + " is closed");
        }
    }

    public ITableDefinition getDefinition() {
        return m_table.getDefinition();
    }

    public ITableMetadata getMetadata() {
        return m_table.getMetadata();
    }

    public Map<String, Object> getSessionProperties() {
        return m_sessionProperties;
    }

    public ICursor search(ISearch search) {
        // No hints, the same as passing null.
        return search(search, null);
    }

    public ICursor search(ISearch search, Map<CursorProperties, Object> hints) {
        ArgumentValidator.assertNotNullReference("search", search);
        // The argument is checked before the closed state.
        assertOpen();
        return SearchUtilities.search(m_table, search, hints);
    }

    public void close() {
        m_closed = true;
    }

    public boolean isClosed() {
        // Closed when this view is closed or when the data source table was closed underneath it.
        // Close cannot be undone.
        return m_closed || m_table.isClosed();
    }

    /**
     * Returned even after close.
     */
    public IDataSourceTable getBaseTable() {
        return m_table;
    }

    public LegendMetadata getLegendMetadata(String symbolStyleAttributeName, Envelope envelope) {
        assertOpen();
        return m_table.getLegendMetadata(symbolStyleAttributeName, envelope);
    }

    public IKey insert(IFeature resultFeature) {
        assertOpen();
        return m_table.insert(resultFeature);
    }

    public List<IKey> insert(IFeatureCollection resultFeatures) {
        assertOpen();
        return m_table.insert(resultFeatures);
    }

    public List<IKey> insert(IFeatureCollection resultFeatures, int pageSize) {
        assertOpen();
        return m_table.insert(resultFeatures, pageSize);
    }

    public InsertResponse insert(IInsert insertStatement) {
        assertOpen();
        // Statement inserts need a data source table that supports them. The feature inserts above
        // go straight to the table.
        if (!(m_table instanceof IInsertableDataSourceTable)) {
            throw new UnsupportedOperationException("Table " + m_table.getDefinition().getName() + " does not support insert");
        }
        return InsertUtilities.insert((IInsertableDataSourceTable) m_table, insertStatement);
    }

    public int update(IUpdate updateStatement) {
        assertOpen();
        return UpdateUtilities.update(m_table, updateStatement);
    }

    public int delete(IDelete deleteStatement) {
        assertOpen();
        return DeleteUtilities.delete(m_table, deleteStatement);
    }

    /**
     * Only a data source table that tracks changes to its files can report a change.
     */
    public boolean isModified() {
        // False for any table that is not ICacheable.
        return (m_table instanceof ICacheable) && ((ICacheable) m_table).isModified();
    }

    /**
     * Resolves a column name of this table to the attribute; null for anything else.
     */
    public IExpression resolve(IExpression expression) {
        // A new resolver is built on each call, so it reads the attribute definitions current at
        // that moment.
        return new FeatureAttributeResolver(getMetadata().getAttributeDefinitions()).resolve(expression);
    }

    public boolean isTransient() {
        return m_table.isTransient();
    }

    public boolean isReadOnly() {
        return m_table.isReadOnly();
    }

    public IFeatureIterator iterator() {
        assertOpen();
        return m_table.iterator();
    }

    /**
     * Collection changes go straight to the data source table once the view is checked open.
     */
    public void add(IFeature feature) {
        assertOpen();
        m_table.add(feature);
    }

    public void addAll(IFeatureCollection featureCollection) {
        assertOpen();
        m_table.addAll(featureCollection);
    }

    public void remove(IFeature feature) {
        assertOpen();
        m_table.remove(feature);
    }

    public void removeAll(IFeatureCollection featureCollection) {
        assertOpen();
        m_table.removeAll(featureCollection);
    }

    public void clear() {
        assertOpen();
        m_table.clear();
    }
}
