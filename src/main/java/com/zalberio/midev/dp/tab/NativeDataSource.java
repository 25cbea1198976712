/*
 * Serves native TAB tables as a data source. A static initializer discovers table handlers and
 * platform-supported write handlers through ServiceLoader. openTable caches one table per
 * definition under a lock, asking each handler in turn to open the TAB file and wrapping a
 * writable NativeTable with the first write handler. search answers only two-table geometry joins,
 * building a NativeSpatialJoinCursor over each table's selected attributes and mapping its output
 * to the select list's order and names. close delegates to the shared DataSourceSupport, then
 * tells the NativeDataProvider singleton to clear its data source.
 */
package com.zalberio.midev.dp.tab;

import com.zalberio.midev.data.CursorProperties;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.IDataSource;
import com.zalberio.midev.data.IDataSourceDefinition;
import com.zalberio.midev.data.IDataSourceSearchable;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.data.ITable;
import com.zalberio.midev.data.ITableDefinition;
import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.dp.DataSourceSupport;
import com.zalberio.midev.dp.tab.tab.TABFile;
import com.zalberio.midev.feature.CompositeAttributeDefinitionFilter;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeDefinitionFilter;
import com.zalberio.midev.feature.IAttributeDefinitionFilterDefinition;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.RenameAttributeDefinitionFilterDefinition;
import com.zalberio.midev.feature.ReorderAttributeDefinitionFilterDefinition;
import com.zalberio.midev.feature.impl.FeatureMetadata;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.language.BoundParameter;
import com.zalberio.midev.language.ISearch;
import com.zalberio.midev.language.filter.FilterCapabilities;
import com.zalberio.midev.language.filter.FilterSearch;
import com.zalberio.midev.language.filter.GeometryJoinFilter;
import com.zalberio.midev.language.filter.GeometryJoinFilterCapability;
import com.zalberio.midev.language.filter.GeometryOperator;
import com.zalberio.midev.language.filter.QueryAttribute;
import com.zalberio.midev.language.filter.SelectList;
import com.zalberio.midev.language.misql.TableSpecificationList;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.AttributeDefinitionFilterUtilities;
import com.zalberio.midev.util.MappedCursor;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@PublicAPI
public final class NativeDataSource
    implements IDataSource, IDataSourceSearchable
{
    private final static Logger LOG =
        LoggerFactory.getLogger(NativeDataSource.class);

    /**
     * Cache key for open tables: equality and hash rest solely on the NativeTableDefinition, so
     * definitions that are equal by their own equals share one cached table.
     */
    private static final class Key
        implements DataSourceSupport.IKey
    {
        private final NativeTableDefinition m_tableDefinition;

        private Key(
            final NativeTableDefinition tableDefiniton)
        {
            m_tableDefinition = tableDefiniton;
        }

        @Override
        public boolean equals(
            final Object o)
        {
            if (null == o)
            {
                return (false);
            }

            if (this == o)
            {
                return (true);
            }

            // Exact class comparison, so only another Key can match.
            if (getClass() != o.getClass())
            {
                return (false);
            }

            // Now we know we are comparing the same classes

            final Key key = (Key)o;

            if (!m_tableDefinition.equals(key.m_tableDefinition))
            {
                return (false);
            }

            return (true);
        }

        @Override
        public int hashCode()
        {
            return (m_tableDefinition.hashCode());
        }
    }

    /**
     * Filled once in the static initializer and only read afterwards; list order is the
     * ServiceLoader iteration order, which decides which handler gets the first chance to open a
     * table.
     */
    private static final List<ITableHandler> TABLE_HANDLERS;
    private static final List<ITABWriteHandler> TAB_WRITE_HANDLERS;

    static
    {
        TABLE_HANDLERS = new ArrayList<ITableHandler>();
        TAB_WRITE_HANDLERS = new ArrayList<ITABWriteHandler>(1);

        // Obtain the list of table handlers

        final ServiceLoader<ITableHandler> tableHandlerServiceLoader =
            ServiceLoader.load(ITableHandler.class);

        final ServiceLoader<ITABWriteHandler> tabWriterHandlerServiceLoader =
            ServiceLoader.load(ITABWriteHandler.class);
        
        for (ITableHandler tableHandler : tableHandlerServiceLoader)
        {
            TABLE_HANDLERS.add(tableHandler);
        }

        // Write handlers that report the platform as unsupported are dropped; if none remain,
        // isReadOnly returns true for every table.
        for (ITABWriteHandler tabWriteHandler : tabWriterHandlerServiceLoader)
        {
            if (tabWriteHandler.isPlatformSupported())
            {
                TAB_WRITE_HANDLERS.add(tabWriteHandler);
            }
        }
    }

    private final DataSourceSupport m_dataSourceSupport;
    /**
     * Held across the cache lookup and insert in openTable, so two threads asking for the same
     * definition cannot both miss the cache and open the table twice.
     */
    private final Lock m_lock;

    /**
     * Package-private; a null definition is rejected before any state is built.
     */
    NativeDataSource(
        final IDataSourceDefinition dataSourceDefinition)
    {
        ArgumentValidator.assertNotNullReference("dataSourceDefinition", dataSourceDefinition);

        m_dataSourceSupport = new DataSourceSupport(dataSourceDefinition, LOG);
        m_lock = new ReentrantLock();
    }

    public IDataSourceDefinition getDefinition()
    {
        return (m_dataSourceSupport.getDataSourceDefinition());
    }

    /**
     * A second call returns early, so the provider is cleared only on the first close.
     */
    public void close()
    {
        if (isClosed())
        {
            return;
        }

        m_dataSourceSupport.close();

        NativeDataProvider.getInstance().clearDataSource();
    }

    public boolean isClosed()
    {
        return (m_dataSourceSupport.isClosed());
    }

    /**
     * The closed check runs before taking the lock; the cast means any definition other than a
     * NativeTableDefinition fails with ClassCastException. The table is opened only on a cache
     * miss, then stored under its key, so later calls with an equal definition return the same
     * instance.
     */
    public IDataSourceTable openTable(
        final ITableDefinition tableDefinition)
    {
        m_dataSourceSupport.assertNotClosed();

        m_lock.lock();

        try
        {
            final NativeTableDefinition nativeTableDefinition =
                (NativeTableDefinition)tableDefinition;

            final DataSourceSupport.IKey key = createKey(nativeTableDefinition);

            IDataSourceTable dataSourceTable =
                m_dataSourceSupport.getCachedTable(key);

            // If the data source table is not already open then open it and
            // add it to the set of open tables

            if (dataSourceTable == null)
            {
                dataSourceTable = openTable(this, nativeTableDefinition);

                m_dataSourceSupport.add(key, dataSourceTable);
            }

            return (dataSourceTable);
        }
        finally
        {
            m_lock.unlock();
        }
    }

    public Iterator<IDataSourceTable> iterator()
    {
        return (m_dataSourceSupport.iterator());
    }

    /**
     * Accepts any table list; search itself returns null for the cases it does not handle.
     */
    @PrivateAPI
    @Override
    public boolean supportsSearch(
        final List<IDataSourceTable> tables)
    {
        return (true);
    }

    /**
     * Returns null unless there are exactly two table specifications and the search is a
     * FilterSearch whose filter is a GeometryJoinFilter.
     */
    @PrivateAPI
    @Override
    public ICursor search(final ISearch search,
        final TableSpecificationList tableSpecifications,
        final List<BoundParameter> parameters,
        final Map<CursorProperties, Object> cursorProperties,
        final List<ITable> tableList,
        final Map<String, IDataSourceTable> tableMap)
    {
        // Only spatial joins between two tables are handled here

        if (tableSpecifications.size() != 2)
        {
            return (null);
        }

        if (!(search instanceof FilterSearch))
        {
            return (null);
        }

        final FilterSearch filterSearch = (FilterSearch)search;

        if (!(filterSearch.getFilter() instanceof GeometryJoinFilter))
        {
            return (null);
        }

        final GeometryJoinFilter filter =
            (GeometryJoinFilter)filterSearch.getFilter();

        final GeometryOperator geometryOperator = filter.getGeometryOperator();
        final String leftAttributeName = filter.getLeftAttributeName();
        final String rightAttributeName = filter.getRightAttributeName();
        // Join attribute names are expected in "alias.column" form; the alias is the text before
        // the first dot, e.g. "a.OBJ" gives "a", which is then looked up in tableMap.
        final String leftTabAlias =
            leftAttributeName
                .substring(0, leftAttributeName.indexOf((int)'.'));
        final String rightTabAlias =
            rightAttributeName.substring(0,
                rightAttributeName.indexOf((int)'.'));

        final IDataSourceTable leftTable = tableMap.get(leftTabAlias);
        final IDataSourceTable rightTable = tableMap.get(rightTabAlias);

        // Each side's metadata is cut down to the select-list attributes belonging to that alias,
        // so the join cursor reads only what the query asks for.
        final IFeatureMetadata leftMetadata =
            getUnaliasedFeatureMetadata(filterSearch.getSelectList(),
                leftTable.getMetadata(),
                leftTabAlias);

        final IFeatureMetadata rightMetadata =
            getUnaliasedFeatureMetadata(filterSearch.getSelectList(),
                rightTable.getMetadata(),
                rightTabAlias);

        final ICursor cursor =
            new NativeSpatialJoinCursor(leftTable,
                leftMetadata,
                leftTabAlias,
                rightTable,
                rightMetadata,
                rightTabAlias,
                geometryOperator);

        // Reorder and rename the joined attributes to match the select list

        final ReorderAttributeDefinitionFilterDefinition reorderAttributeDefinitionFilterDefinition =
            AttributeDefinitionFilterUtilities
                .createReorderAttributeDefinitionFilterDefinition(filterSearch
                    .getSelectList());

        final RenameAttributeDefinitionFilterDefinition renameAttributeDefinitionFilterDefinition =
            AttributeDefinitionFilterUtilities
                .createRenameAttributeDefinitionFilterDefinition(filterSearch
                    .getSelectList());

        // Reorder and rename are built from the same select list and applied over the join
        // cursor's attribute definitions; MappedCursor then presents rows with those mapped
        // definitions.
        final IAttributeDefinitionFilter attributeDefinitionFilter =
            new CompositeAttributeDefinitionFilter(Arrays.asList(new IAttributeDefinitionFilterDefinition[] {
                reorderAttributeDefinitionFilterDefinition,
                renameAttributeDefinitionFilterDefinition}),
                cursor.getAttributeDefinitions());

        return (new MappedCursor(cursor, attributeDefinitionFilter));

    }

    /**
     * For each select-list entry in order, takes the first table attribute whose "alias.name"
     * matches case-insensitively, so the result follows select-list order and skips entries of
     * other tables. Example: select list "a.NAME, b.ID, a.Obj" with alias "a" yields NAME and OBJ
     * as the table spells them; an entry repeated in the select list is added twice.
     */
    private IFeatureMetadata getUnaliasedFeatureMetadata(
        final SelectList selectList,
        final ITableMetadata tableMetadata,
        final String tableAlias)
    {
        final List<IAttributeDefinition> searchAttributes =
            new ArrayList<IAttributeDefinition>();

        for (final QueryAttribute qa : selectList)
        {
            for (final IAttributeDefinition ad : tableMetadata
                .getAttributeDefinitions())
            {
                if (qa.getAttributeName().equalsIgnoreCase(tableAlias + "."
                    + ad.getName()))
                {
                    searchAttributes.add(ad);
                    break;
                }
            }
        }

        final AttributeDefinitionCollection searchAttributeDefinitionCollection =
            new AttributeDefinitionCollection(searchAttributes);

        return (new FeatureMetadata(searchAttributeDefinitionCollection));
    }

    /**
     * Starts from the given capabilities and replaces only the geometry-join capability, declaring
     * the ten operators listed as supported for joins.
     */
    @PrivateAPI
    @Override
    public FilterCapabilities modifyFilterCapabilities(
        final FilterCapabilities filterCapabilities)
    {
        final FilterCapabilities.Builder builder =
            new FilterCapabilities.Builder(filterCapabilities);

        final GeometryJoinFilterCapability geometryJoinFilterCapability =
            GeometryJoinFilterCapability.build(new GeometryOperator[] {
                GeometryOperator.CONTAINS,
                GeometryOperator.CROSSES,
                GeometryOperator.DISJOINT,
                GeometryOperator.EQUALS,
                GeometryOperator.INTERSECTS,
                GeometryOperator.INTERSECTS_ENVELOPE,
                GeometryOperator.ENVELOPES_INTERSECT,
                GeometryOperator.OVERLAPS,
                GeometryOperator.TOUCHES,
                GeometryOperator.WITHIN});

        builder.setGeometryJoinFilterCapability(geometryJoinFilterCapability);

        return (builder.build());
    }

    /**
     * Opens "<directory>/<tableName>.tab", e.g. table "roads" reads "roads.tab", in read-only mode
     * when isReadOnly says so. Handlers are tried in list order and the first non-null table wins.
     * If none recognizes the file, an IllegalStateException names its TAB type.
     */
    private IDataSourceTable openTable(
        final NativeDataSource dataSource,
        final NativeTableDefinition tableDefinition)
    {
        final String tableName = tableDefinition.getTableName();
        final TABFile fileTAB =
            NativeFileReaderFactory
                .getTABFile(new File(tableDefinition.getDirectory(),
                    tableName + ".tab"),
                    isReadOnly(tableDefinition));

        for (final Iterator<ITableHandler> it = TABLE_HANDLERS.iterator(); it
            .hasNext();)
        {
            final ITableHandler tableHandler = it.next();
            final IDataSourceTable dataSourceTable =
                tableHandler.openTable(dataSource, tableDefinition, fileTAB);

            if (dataSourceTable != null)
            {
                // Only a writable file whose handler returned a NativeTable is wrapped for
                // writing, always with the first platform-supported write handler; any other table
                // is returned as the handler gave it.
                if (!fileTAB.isReadOnly()
                    && dataSourceTable instanceof NativeTable)
                {
                    return (new WritableNativeTable((NativeTable)dataSourceTable,
                        TAB_WRITE_HANDLERS.get(0)));
                }

                return (dataSourceTable);
            }
        }

        throw (new IllegalStateException("'" + fileTAB.getTabType()
            + "' table handler not found."));
    }

    private static DataSourceSupport.IKey createKey(
        final NativeTableDefinition tableDefinition)
    {
        return (new Key(tableDefinition));
    }

    /**
     * Read-only when the definition asks for it or when no write handler is available on this
     * platform.
     */
    private static boolean isReadOnly(
        final NativeTableDefinition tableDefinition)
    {
        if (tableDefinition.isReadOnly())
        {
            return (true);
        }

        if (TAB_WRITE_HANDLERS.isEmpty())
        {
            return (true);
        }

        return (false);
    }
}
