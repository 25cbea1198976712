/*
 * Serves a read-only, file-backed table as a searchable feature collection and builds legend
 * summaries of its styles. Searches must be FilterSearch objects; each supported filter type picks
 * one NativeCursorFactory query, the result may be wrapped to rename aliased columns, and it is
 * always wrapped in a FailFastCursor bound to this table. Legend data comes first from the style
 * tables in the table metadata (pens, brushes, symbols, fonts, or the per-geometry style lists for
 * NATIVEX tables) and falls back to walking every object in the map file's R-tree. Writes always
 * throw UnsupportedOperationException, and metadata access and searches require the table to be
 * open.
 */
package com.zalberio.midev.dp.tab;

import com.zalberio.midev.cache.ICacheable;
import com.zalberio.midev.data.CursorProperties;
import com.zalberio.midev.data.DataSourceTableSupport;
import com.zalberio.midev.data.FailFastCursor;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.IDataSource;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.data.IDataSourceTableListener;
import com.zalberio.midev.data.LegendAggregate;
import com.zalberio.midev.data.LegendMetadata;
import com.zalberio.midev.dp.tab.dat.DATTableInfo;
import com.zalberio.midev.dp.tab.map.MapFile;
import com.zalberio.midev.dp.tab.map.geom.MapGeometryReader;
import com.zalberio.midev.dp.tab.map.styles.AreaTABStyle;
import com.zalberio.midev.dp.tab.map.styles.Brush;
import com.zalberio.midev.dp.tab.map.styles.Font;
import com.zalberio.midev.dp.tab.map.styles.Pen;
import com.zalberio.midev.dp.tab.map.styles.PointTABStyle;
import com.zalberio.midev.dp.tab.map.styles.StyleFactory;
import com.zalberio.midev.dp.tab.map.styles.Symbol;
import com.zalberio.midev.dp.tab.map.styles.TABStyle;
import com.zalberio.midev.dp.tab.tab.DBType;
import com.zalberio.midev.dp.tab.tab.NativeType;
import com.zalberio.midev.dp.tab.util.StyleInfo;
import com.zalberio.midev.dp.tab.util.UniqueStyleVisitor;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IFeatureIterator;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.IKey;
import com.zalberio.midev.feature.impl.FeatureMetadata;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.index.rtree.RTreeTraverser;
import com.zalberio.midev.io.CharSet;
import com.zalberio.midev.io.IOUtilities;
import com.zalberio.midev.io.IsModifiedFileHelper;
import com.zalberio.midev.language.ISearch;
import com.zalberio.midev.language.UnsupportedFilterException;
import com.zalberio.midev.language.filter.AttributeFilter;
import com.zalberio.midev.language.filter.DistanceToEdge.DistanceToEdgeFilter;
import com.zalberio.midev.language.filter.EnvelopeFilter;
import com.zalberio.midev.language.filter.FilterSearch;
import com.zalberio.midev.language.filter.IFilter;
import com.zalberio.midev.language.filter.InListFilter;
import com.zalberio.midev.language.filter.KeyFilter;
import com.zalberio.midev.language.filter.LogicalFilter;
import com.zalberio.midev.language.filter.LogicalOperator;
import com.zalberio.midev.language.filter.NearestFilter;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.type.MVL;
import com.zalberio.midev.util.AttributeDefinitionFilterUtilities;
import com.zalberio.midev.util.LegendUtilities;
import com.zalberio.midev.util.MappedCursor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.Bag;
import org.apache.commons.collections4.bag.HashBag;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Read-only table whose open/closed state, listeners and definition are held by a shared
 * DataSourceTableSupport, while file access goes through the reader factory.
 */
final class NativeTable implements IDataSourceTable, ICacheable {

    private static final Logger LOG = LoggerFactory.getLogger(NativeTable.class);

    /**
     * Holds the data source, definition, metadata and listeners, plus the closed flag that
     * getMetadata and search check before doing any work.
     */
    private final DataSourceTableSupport m_tableSupport;
    private final NativeFileReaderFactory m_fileReaderFactory;
    private final DATTableInfo m_tableInfo;
    /**
     * Watches the table file and its three companion files so that volatile tables can report
     * changes on disk.
     */
    private final IsModifiedFileHelper m_isModifiedFileHelper;
    
    /**
     * Legend cache filled only by buildLegendMetadata; once set, later calls return it even if
     * they pass another description column, and the NATIVEX path never reads or writes it.
     */
    private LegendMetadata m_legendMetadata;

    NativeTable(NativeDataSource dataSource,
                NativeTableDefinition tableDefinition,
                NativeTableMetadata nativeTableMetadata,
                NativeFileReaderFactory fileReaderFactory,
                DATTableInfo tableInfo) {

        m_fileReaderFactory = fileReaderFactory;
        m_tableSupport = new DataSourceTableSupport(dataSource, tableDefinition, nativeTableMetadata, LOG);
        m_tableInfo = tableInfo;
        m_isModifiedFileHelper = new IsModifiedFileHelper();
        // The companions share the table file's base name, so for example roads.tab also registers
        // roads.dat, roads.map and roads.pgd.
        m_isModifiedFileHelper.register(tableDefinition.getFile()); // tab file
        m_isModifiedFileHelper.register(IOUtilities.replaceExtension(tableDefinition.getFile(), ".dat"));
        m_isModifiedFileHelper.register(IOUtilities.replaceExtension(tableDefinition.getFile(), ".map"));
        m_isModifiedFileHelper.register(IOUtilities.replaceExtension(tableDefinition.getFile(), ".pgd"));
    }

    /**
     * Non-volatile definitions always report false without touching the files; only volatile ones
     * ask the helper to compare the registered files.
     */
    public boolean isModified() {
        if (!getDefinition().isVolatile()) {
            return false;
        }
        return m_isModifiedFileHelper.isModified();
    }

    @Override
    public NativeTableDefinition getDefinition() {
        // The support object was built with a NativeTableDefinition in the constructor, so this
        // cast matches what was stored.
        return (NativeTableDefinition) m_tableSupport.getTableDefinition();
    }

    public IDataSource getDataSource() {
        return m_tableSupport.getDataSource();
    }

    /**
     * Fixed to true; every insert and remove method below throws instead of writing.
     */
    public boolean isReadOnly() {
        return true;
    }

    public boolean isTransient() {
        return true;
    }

    @Override
    public NativeTableMetadata getMetadata() {
        // Throws if close has already run, so search, iterator and legend building all fail once
        // the table is closed.
        m_tableSupport.assertNotClosed();
        return (NativeTableMetadata) m_tableSupport.getTableMetadata();
    }

    public ICursor search(ISearch search) {
        return search(search, null);
    }

    /**
     * Picks one query per filter type; the cursor properties argument is accepted but not read
     * here.
     */
    public ICursor search(ISearch search, Map<CursorProperties, Object> cursorProperties) {
        m_tableSupport.assertNotClosed();

        ICursor result = null;
        try {
            if (search instanceof final FilterSearch filterSearch) {

                // Results come back in file order, so any ORDER BY request is refused before a
                // cursor is opened.
                if (filterSearch.getOrderBy() != null) {
                    throw new UnsupportedOperationException("Sorting is not supported.");
                }

                final IFilter filter = filterSearch.getFilter();

                // Restricts the attribute definitions to the select list and adds the primary key
                // metadata; every query below reads its columns through this selection.
                final IFeatureMetadata selectionMetadata = new FeatureMetadata(
                        NativeDataProvider.filterAttributes(filterSearch.getSelectList(),
                                getMetadata().getAttributeDefinitions(),
                                m_fileReaderFactory.getTABFile().isReadOnly()),
                        NativeDataProvider.PRIMARY_KEY_METADATA);

                // Envelope searches accept the geometry column as Obj or MI_RASTER, compared
                // without case, so obj also passes; any other name throws before a query starts.
                if (filter instanceof final EnvelopeFilter envelopeFilter) {

                    // check for geometry column name
                    if (!"Obj".equalsIgnoreCase(envelopeFilter.getGeometryAttributeName()) &&
                            !"MI_RASTER".equalsIgnoreCase(envelopeFilter.getGeometryAttributeName())) {
                        throw new IllegalArgumentException(
                                "Invalid geometry column: " + envelopeFilter.getGeometryAttributeName());
                    }

                    result = new NativeCursorFactory(this, selectionMetadata).queryInRect(envelopeFilter.getSearchEnvelope());

                } else if (filter instanceof final NearestFilter nearestFilter) {

                    // check for geometry column name
                    if (!"Obj".equalsIgnoreCase(nearestFilter.getGeometryAttributeName())) {
                        throw new IllegalArgumentException(
                                "Invalid geometry column: " + nearestFilter.getGeometryAttributeName());
                    }

                    // Nearest queries accept only the Obj column and receive the whole search
                    // rather than just the filter.
                    result = new NativeCursorFactory(this, selectionMetadata).queryNearest(filterSearch);

                } else if (filter instanceof AttributeFilter) {
                    AttributeFilter attributeFilter = (AttributeFilter) filter;
                    result = new NativeCursorFactory(this, selectionMetadata).queryByAttribute(attributeFilter);

                } else if (filter instanceof InListFilter) {
                    InListFilter inListFilter = (InListFilter) filter;
                    result = new NativeCursorFactory(this, selectionMetadata).queryInList(inListFilter);

                } else if (filter instanceof KeyFilter) {
                    KeyFilter keyFilter = (KeyFilter) filter;
                    // Keys arrive as strings and are parsed as longs in the set's iteration order;
                    // "42" becomes 42L, while a non-numeric key throws NumberFormatException
                    // before any cursor exists.
                    Set<String> keyList = keyFilter.getKeyList();
                    long[] keys = new long[keyList.size()];
                    int index = 0;
                    for (String key : keyList)
                        keys[index++] = Long.parseLong(key);
                    result = new NativeCursorFactory(this, selectionMetadata).queryByKey(keys);

                } else if (filter instanceof DistanceToEdgeFilter) {
                    // Like nearest queries, this receives the full search, and neither of the two
                    // is wrapped for aliases below.
                    result = new NativeCursorFactory(this, selectionMetadata).queryDistanceToEdge(filterSearch);

                } else if (filter != null) {
                    throw new UnsupportedOperationException("Filter \"" + filter.getClass() + "\" is not supported");

                } else {
                    // A null filter means no restriction, so every record is returned.
                    result = new NativeCursorFactory(this, selectionMetadata).queryAll();

                }

                // apply rename if user provided aliases in his select list
                if (filterSearch.getSelectList().containsAlias() && !(filter instanceof NearestFilter) && !(filter instanceof DistanceToEdgeFilter)) {
                    // Aliased select lists get a cursor that renames the selected attribute
                    // definitions, wrapped around the query cursor.
                    result = new MappedCursor(result, AttributeDefinitionFilterUtilities.createRenameAttributeDefinitionFilter(filterSearch.getSelectList(), selectionMetadata.getAttributeDefinitions()));
                }

                // The fail-fast wrapper ties the cursor to this table.
                return new FailFastCursor(this, result);

            } else {
                throw new UnsupportedOperationException("Search \"" + search.getClass() + "\" is not supported");
            }

        } catch (Exception ex) {
            // Disposes a cursor that was already opened when a later step, such as the alias
            // wrapper, throws, so no file handles are left open; the exception is then rethrown
            // unchanged.
            if (result != null) result.dispose();
            throw ex;
        }

    }

    @Override
    public void close() {
        // Passes this table so the support object can close it as the source table.
        m_tableSupport.close(this);
    }

    public boolean isClosed() {
        return m_tableSupport.isClosed();
    }

    @Override
    public IFeatureIterator iterator() {
        // Iterating the table is the same as an unfiltered search with no cursor properties.
        return search(FilterSearch.searchALL(), null);
    }

    public void clear() {
        // Removal is not supported on this read-only table.
        throw new UnsupportedOperationException();
    }

    public void removeAll(final IFeatureCollection features) {
        throw new UnsupportedOperationException();
    }

    public void remove(final IFeature feature) {
        throw new UnsupportedOperationException();
    }

    public void addAll(IFeatureCollection features) {
        // Routes to insert, which always throws UnsupportedOperationException.
        insert(features);
    }

    public void add(IFeature feature) {
        insert(feature);
    }

    @Override
    public void add(final IDataSourceTableListener listener) {
        m_tableSupport.add(listener);
    }

    public IKey insert(IFeature feature) {
        throw new UnsupportedOperationException();
    }

    public List<IKey> insert(IFeatureCollection featureCollection) {
        throw new UnsupportedOperationException();
    }

    public List<IKey> insert(IFeatureCollection featureCollection, int commitInterval) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void remove(final IDataSourceTableListener listener) {
        m_tableSupport.remove(listener);
    }

    public NativeType getType() {
        // Always SIMPLE for this table class.
        return NativeType.SIMPLE;
    }

    NativeFileReaderFactory getFileReaderFactory() {
        return m_fileReaderFactory;
    }

    DATTableInfo getTableInfo() {
        return m_tableInfo;
    }

    /**
     * Works out the description first, which runs a full scan of that column, then picks the
     * builder by database type; only the non-NATIVEX builder caches its result.
     */
    public LegendMetadata getLegendMetadata(final String descriptionColumn, final Envelope view) {

        final String description = getDescription(descriptionColumn);
        final NativeTableMetadata metadata = getMetadata();

        if (metadata.getDbType() == DBType.NATIVEX) {
            return buildNativeXLegendMetadata(description, metadata);
        }
        else {
            return buildLegendMetadata(description, metadata);
        }
    }

    /**
     * Accepts only an AND whose operands include a NearestFilter and returns that filter paired
     * with the rest, for example AND(nearest, a, b) becomes [nearest, AND(a, b)] and AND(nearest,
     * a) becomes [nearest, a]; every other shape throws UnsupportedFilterException.
     */
    private static IFilter[] splitLogicalFilter (final LogicalFilter df) throws UnsupportedFilterException {

        NearestFilter nfilter =null;
        IFilter remainingFilter = null;

        // this looks for pattern of a nearest filter "And" some other filter
            // also should match other patterns but cannot handle other patterns with nearest filters
            // because that involves rewriting the filters like "(a and b) or (a and c)" =>  "a and (b or c)" which is hard
        SEARCH:
            if (df.getLogicalOperator() == LogicalOperator.AND) {
                for (Iterator ib = df.getOperands().iterator(); ib.hasNext();){
                    IFilter filter = (IFilter)ib.next();
                    if (filter instanceof NearestFilter){
                        nfilter = (NearestFilter)filter;
                        // remove this from the list
                        List<IFilter> others = df.getOperands();
                        // Removes the nearest filter from the list that getOperands returns, and
                        // the remaining operands are built from that list.
                        others.remove(nfilter);
                        // if there is more than one remaining then rebuild a LogicalFilter with them as the operands
                        if (others.size()>1){
                            remainingFilter = LogicalFilter.andFilter(others);
                        }
                        else{
                            // if there is only one then there is no point wrapping it in a LogicalFilter
                            remainingFilter = others.get(0);
                        }
                        // The labelled break leaves both the loop and the enclosing if, so only
                        // the first NearestFilter found is taken.
                        break SEARCH;
                    }
                }
            }

        if (nfilter == null){
            throw new UnsupportedFilterException(df.toString());
        }
        else{
            return new IFilter[]{nfilter, remainingFilter};
        }
    }

    /**
     * Tries the style tables first and the map file scan second; if neither gives a result, an
     * exception is thrown and nothing is cached.
     */
    private LegendMetadata buildLegendMetadata(final String description, final NativeTableMetadata metadata) {

        if (m_legendMetadata != null) {
            return m_legendMetadata;
        }

        m_legendMetadata = buildNativeLegendMetadata(description, metadata);

        if (m_legendMetadata == null) {
            m_legendMetadata = buildLegendMetadataFromMapFile(description);
        }

        if (m_legendMetadata == null) {
            throw new UnsupportedOperationException();
        }

        return m_legendMetadata;
    }

    /**
     * Returns null when no map reader can be created; otherwise visits every object in the R-tree
     * and gives one aggregate per unique style with its count.
     */
    private LegendMetadata buildLegendMetadataFromMapFile(final String description) {

        MapFile mapFile = m_fileReaderFactory.createMAPReader(getDefinition().isVolatile());
        if (mapFile == null) {
            return null;
        }

        try {
            // Text and style decoding uses the character set declared for the Obj column.
            final CharSet charSet = getMetadata().getCharSet("Obj");
            MapGeometryReader geometryReader = new MapGeometryReader(mapFile, mapFile.getMapHeader().getCoordSys(), mapFile.getMapHeader().getAffineTransform(), charSet);
            UniqueStyleVisitor styleVisitor = new UniqueStyleVisitor();
            MapFileRTreeHelper rTreeHelper = new MapFileRTreeHelper(geometryReader, mapFile);
            RTreeTraverser.visitAll(rTreeHelper.getRootNode(), styleVisitor);

            List<LegendAggregate> legendAggregateList = new ArrayList<>();
            for (Map.Entry<IStyle, StyleInfo> entry : styleVisitor.getStyles().entrySet()) {
               LegendAggregate legendAggregate = new LegendAggregate(entry.getKey(), entry.getValue().getGeometryType(), entry.getValue().getCount(), description);
               legendAggregateList.add(legendAggregate);
            }

            return new LegendMetadata(legendAggregateList);

        } catch(Exception ex) {
           // Any read failure during the scan is wrapped, so callers see one exception type.
           throw new UnsupportedOperationException(ex);
        } finally {
           // Runs on success and failure alike, so the map file is closed on every path once it
           // was opened.
           IOUtils.closeQuietly(mapFile);
        }
    }

    /**
     * In each style list, entry 0 is treated as the default style and entries from index 1 on as
     * custom styles. The method returns null when the tables cannot give a legend (lines mixed
     * with areas, pen and brush lists of different sizes, or points without several symbols and
     * exactly one font), which makes buildLegendMetadata fall back to the map file.
     */
    private LegendMetadata buildNativeLegendMetadata(final String description, final NativeTableMetadata metadata) {

        final List<Pen> penList = metadata.getPens();
        final List<Brush> brushList = metadata.getBrushes();
        final List<Symbol> symbolList = metadata.getSymbols();
        final List<Font> fontList = metadata.getFonts();

        final MVL hasLineGeometries = metadata.hasLineGeometries("Obj");
        final MVL hasAreaGeometries = metadata.hasAreaGeometries("Obj");
        final MVL hasPointGeometries = metadata.hasPointGeometries("Obj");
        final MVL hasTextGeometries = metadata.hasTextGeometries("Obj");

        final List<LegendAggregate> legendAggregateList = new ArrayList<>();

        if (hasLineGeometries == MVL.TRUE) {

            // line and area styles cannot be told apart here
            if (hasAreaGeometries == MVL.TRUE ) {
                // With both lines and areas present, pen use counts would cover both kinds, so the
                // map file scan decides instead.
                return null;
            }

            // Handle pen for line style
            if (penList.size() == 1) {
                final LegendAggregate legendAggregate = createDefaultLineStyleAggregate(description, penList);
                legendAggregateList.add(legendAggregate);

            } else {
                int totalCustomStyleUseCount = 0;

                final Set<Pen> penSet = new HashSet<>();
                // Starts at 1 so the default pen at index 0 is only added later, as the remainder.
                for (int i = 1; i < penList.size(); i++) {
                    Pen pen = penList.get(i);
                    if (pen.getUseCount() > 0) {
                        // A pen equal to an earlier one adds no aggregate of its own, yet its use
                        // count still goes into the total below.
                        if (penSet.add(pen)) {
                            // Handle duplicate style
                            final IStyle style = StyleFactory.createLineStyle(pen);

                            // Different pens can still produce equal line styles; their counts are
                            // then merged, e.g. 3 + 5 gives one aggregate of 8, and that aggregate
                            // moves to the end of the list.
                            int indexOfDuplicateStyle = LegendUtilities.indexOfDuplicateStyle(style, GeometryType.MULTI_CURVE, legendAggregateList);
                            if (indexOfDuplicateStyle == -1) {
                                // new style
                                LegendAggregate legendAggregate = new LegendAggregate(style, GeometryType.MULTI_CURVE, pen.getUseCount(), description);
                                legendAggregateList.add(legendAggregate);
                            } else {
                                // style already listed, merge the counts
                                LegendAggregate oldLegendAggregate = legendAggregateList.get(indexOfDuplicateStyle);
                                long updatedCount = oldLegendAggregate.getCount() + pen.getUseCount();
                                LegendAggregate aggregate = new LegendAggregate(oldLegendAggregate.getStyle(), oldLegendAggregate.getGeometryType(), updatedCount, oldLegendAggregate.getDescription());
                                legendAggregateList.remove(indexOfDuplicateStyle);
                                legendAggregateList.add(aggregate);
                            }
                        }
                        totalCustomStyleUseCount += pen.getUseCount();
                    }
                }

                // Add default style at the end for the rest of line geometries
                if (totalCustomStyleUseCount < metadata.getNumberOfLineGeometries("Obj")) {
                    // Added when custom pens cover fewer lines than the table holds, e.g. 7 of 10;
                    // its count is pen 0's own use count, not the difference.
                    LegendAggregate legendAggregate = createDefaultLineStyleAggregate(description, penList);
                    legendAggregateList.add(legendAggregate);
                }
            }
        }

        if (hasAreaGeometries == MVL.TRUE) {

            // Pens and brushes are read by the same index, so an area style pairs pen i with brush
            // i and the lists must match in size.
            if (penList.size() != brushList.size()) {
                return null;
            }

            // Handle area
            if (brushList.size() == 1) {
                final LegendAggregate legendAggregate = createDefaultAreaStyleAggregate(description, penList, brushList);
                legendAggregateList.add(legendAggregate);
            } else {
                int totalCustomStyleUseCount = 0;
                final Set<IStyle> styleSet = new HashSet<>();
                for (int i = 1; i < brushList.size(); i++) {
                    Brush brush = brushList.get(i);
                    if (brush.getUseCount() > 0) {
                        IStyle style = StyleFactory.createAreaStyle(penList.get(i), brush);
                        // Duplicates here are detected on the combined pen-and-brush style, not on
                        // the brush alone.
                        if (styleSet.add(style)) {
                            // Handle duplicate polygon style
                            int indexOfDuplicateStyle = LegendUtilities.indexOfDuplicateStyle(style, GeometryType.MULTI_POLYGON, legendAggregateList);
                            if (indexOfDuplicateStyle == -1) {
                                // new style
                                LegendAggregate legendAggregate = new LegendAggregate(style, GeometryType.MULTI_POLYGON, brush.getUseCount(), description);
                                legendAggregateList.add(legendAggregate);
                            } else {
                                // style already listed, merge the counts
                                LegendAggregate oldLegendAggregate = legendAggregateList.get(indexOfDuplicateStyle);
                                long updatedCount = oldLegendAggregate.getCount() + brush.getUseCount();
                                LegendAggregate aggregate = new LegendAggregate(oldLegendAggregate.getStyle(), oldLegendAggregate.getGeometryType(), updatedCount, oldLegendAggregate.getDescription());
                                legendAggregateList.remove(indexOfDuplicateStyle);
                                legendAggregateList.add(aggregate);
                            }
                        }
                        // Only brushes with a positive use count add to the total that is compared
                        // with the area geometry count.
                        totalCustomStyleUseCount += brush.getUseCount();
                    }
                }

                if (totalCustomStyleUseCount < metadata.getNumberOfAreaGeometries("Obj")) {
                    LegendAggregate legendAggregate = createDefaultAreaStyleAggregate(description, penList, brushList);
                    legendAggregateList.add(legendAggregate);
                }
            }
        }

        if (hasPointGeometries == MVL.TRUE) {

            // Point legends need at least one custom symbol besides the default and exactly one
            // font; otherwise the map file scan is used.
            if (symbolList.size() <= 1 || fontList.size() != 1) {
                return null;
            }

            // The remainder given to the default symbol is taken against the table's count of
            // point geometries.
            long recordCount = getMetadata().getNumberOfPointGeometries("Obj");
            legendAggregateList.addAll(createLegendAggregateList(symbolList, description, recordCount));
        }

        if (hasTextGeometries == MVL.TRUE) {
            // Text objects have no entries in the style tables, so their aggregates always come
            // from scanning the map file.
            final List<LegendAggregate> legendAggregates = createTextGeometryLegendAggregateList(description);
            legendAggregateList.addAll(legendAggregates);
        }

        return new LegendMetadata(legendAggregateList);
    }

    /**
     * Scans the whole map file and keeps only the LEGACY_TEXT aggregates; their counts are the
     * ones the scan produced.
     */
    private List<LegendAggregate> createTextGeometryLegendAggregateList(final String description) {
        final List<LegendAggregate> legendAggregateList = new ArrayList<>();

        final LegendMetadata legendMetadata = buildLegendMetadataFromMapFile(description);
        for(LegendAggregate legendAggregate : legendMetadata) {
            if (legendAggregate.getGeometryType() == GeometryType.LEGACY_TEXT) {
                legendAggregateList.add(legendAggregate);
            }
        }

        return legendAggregateList;
    }

    /**
     * Unlike the native builder, every list entry including index 0 is counted as a custom style,
     * and any uncounted geometries go to entry 0's style. For example, 10 lines with pen uses of 4
     * and 3 give a third aggregate of 3. Nothing is cached here, so each call rebuilds the lists.
     */
    private LegendMetadata buildNativeXLegendMetadata(final String description, final NativeTableMetadata metadata) {

        final List<LegendAggregate> legendAggregateList = new ArrayList<>();
        final MVL hasLineGeometries = metadata.hasLineGeometries("Obj");
        if (hasLineGeometries == MVL.TRUE) {

            int totalCustomStyleUseCount = 0;
            final List<Pen> penList = metadata.getPens();
            final Set<TABStyle> duplicateStyleCheck = new HashSet<>();
            // Walks the whole list starting at index 0, unlike the native loop that starts at 1.
            for (final Pen pen : penList) {

                if (pen.getUseCount() > 0) {
                     if (duplicateStyleCheck.add(pen)) {
                        // Handle duplicate style
                        final IStyle style = StyleFactory.createLineStyle(pen);

                        int indexofDuplicateStyle = LegendUtilities.indexOfDuplicateStyle(style, GeometryType.MULTI_CURVE, legendAggregateList);
                        if (indexofDuplicateStyle == -1) {
                            // new style
                            LegendAggregate legendAggregate = new LegendAggregate(style, GeometryType.MULTI_CURVE, pen.getUseCount(), description);
                            legendAggregateList.add(legendAggregate);
                        } else {
                            // style already listed, merge the counts
                            LegendAggregate oldLegendAggregate = legendAggregateList.get(indexofDuplicateStyle);
                            long updatedCount = oldLegendAggregate.getCount() + pen.getUseCount();
                            LegendAggregate aggregate = new LegendAggregate(oldLegendAggregate.getStyle(), oldLegendAggregate.getGeometryType(), updatedCount, oldLegendAggregate.getDescription());
                            legendAggregateList.remove(indexofDuplicateStyle);
                            legendAggregateList.add(aggregate);
                        }
                    }
                }
                // Sits outside the positive-count check, so duplicate pens still add their use
                // counts to the total.
                totalCustomStyleUseCount += pen.getUseCount();
            }

            long defaultStyleUseCount = metadata.getNumberOfLineGeometries("Obj") - totalCustomStyleUseCount;
            if (defaultStyleUseCount > 0) {
                // The remainder is drawn with pen 0's style, which may equal an aggregate already
                // listed; no merge is attempted for it.
                final IStyle style = StyleFactory.createLineStyle(penList.get(0));
                final LegendAggregate legendAggregate = new LegendAggregate(style, GeometryType.MULTI_CURVE, defaultStyleUseCount, description);
                legendAggregateList.add(legendAggregate);
            }

        }

        final MVL hasAreaGeometries = metadata.hasAreaGeometries("Obj");
        if (hasAreaGeometries == MVL.TRUE) {

            int totalCustomStyleUseCount = 0;
            final List<AreaTABStyle> areaList = metadata.getAreaStyles();
            final Set<TABStyle> duplicateStyleCheck = new HashSet<>();
            for (final AreaTABStyle style : areaList) {
                if (style.getUseCount() > 0) {
                    // Equal area styles are first skipped by TABStyle equality, then merged by the
                    // resulting area style, the same way as pens.
                    if (duplicateStyleCheck.add(style)) {
                        // handle duplicate area style
                        int indexofDuplicateStyle = LegendUtilities.indexOfDuplicateStyle(style.getAreaStyle(), GeometryType.MULTI_POLYGON, legendAggregateList);

                        if (indexofDuplicateStyle == -1) {
                            // new style
                            LegendAggregate legendAggregate = new LegendAggregate(style.getAreaStyle(), GeometryType.MULTI_POLYGON, style.getUseCount(), description);
                            legendAggregateList.add(legendAggregate);
                        } else {
                            // style already listed, merge the counts
                            LegendAggregate oldLegendAggregate = legendAggregateList.get(indexofDuplicateStyle);
                            long updatedCount = oldLegendAggregate.getCount() + style.getUseCount();
                            LegendAggregate aggregate = new LegendAggregate(oldLegendAggregate.getStyle(), oldLegendAggregate.getGeometryType(), updatedCount, oldLegendAggregate.getDescription());
                            legendAggregateList.remove(indexofDuplicateStyle);
                            legendAggregateList.add(aggregate);
                        }
                    }
                }

                // Every entry's count is summed, so the default only receives the geometries left
                // over.
                totalCustomStyleUseCount += style.getUseCount();
            }


            long defaultStyleUseCount = metadata.getNumberOfAreaGeometries("Obj") - totalCustomStyleUseCount;
            if (defaultStyleUseCount > 0) {
                // Reads entry 0, so this assumes the area style list is not empty whenever areas
                // exist.
                final LegendAggregate legendAggregate = new LegendAggregate(areaList.get(0).getAreaStyle(), GeometryType.MULTI_POLYGON,  defaultStyleUseCount, description);
                legendAggregateList.add(legendAggregate);
            }
        }

        final MVL hasPointGeometries = metadata.hasPointGeometries("Obj");
        if (hasPointGeometries == MVL.TRUE) {

            int totalCustomStyleUseCount = 0;
            final List<PointTABStyle> pointList = metadata.getPointStyles();
            final Set<TABStyle> duplicateStyleCheck = new HashSet<>();
            for (final PointTABStyle style : pointList) {
                if (style.getUseCount() > 0) {
                    // Point styles are only deduplicated by equality; aggregates with equal point
                    // styles are not merged the way lines and areas are.
                    if (duplicateStyleCheck.add(style)) {
                        // Handle duplicate style
                        final LegendAggregate legendAggregate = new LegendAggregate(style.getPointStyle(), GeometryType.POINT, style.getUseCount(), description);
                        legendAggregateList.add(legendAggregate);
                    }
                }
                totalCustomStyleUseCount += style.getUseCount();
            }

            // A negative or zero remainder adds no default aggregate.
            final long defaultStyleUseCount = metadata.getNumberOfPointGeometries("Obj") - totalCustomStyleUseCount;
            if (defaultStyleUseCount > 0) {
                final LegendAggregate legendAggregate = new LegendAggregate(pointList.get(0).getPointStyle(), GeometryType.POINT, defaultStyleUseCount, description);
                legendAggregateList.add(legendAggregate);
            }
        }

        final MVL hasTextGeometries = metadata.hasTextGeometries("Obj");
        if (hasTextGeometries == MVL.TRUE) {
            final List<LegendAggregate> legendAggregates = createTextGeometryLegendAggregateList(description);
            legendAggregateList.addAll(legendAggregates);
        }

        return new LegendMetadata(legendAggregateList);
    }

    /**
     * The default area style pairs pen 0 with brush 0 and reports brush 0's use count.
     */
    private LegendAggregate createDefaultAreaStyleAggregate(final String description, final List<Pen> penList, final List<Brush> brushList) {
        final IStyle style = StyleFactory.createAreaStyle(penList.get(0), brushList.get(0));
        return new LegendAggregate(style, GeometryType.MULTI_POLYGON, brushList.get(0).getUseCount(), description);
    }

    /**
     * The default line style comes from pen 0 and reports that pen's own use count.
     */
    private LegendAggregate createDefaultLineStyleAggregate(final String description, final List<Pen> penList){
        final IStyle style = StyleFactory.createLineStyle(penList.get(0));
        return  new LegendAggregate(style, GeometryType.MULTI_CURVE, penList.get(0).getUseCount(), description);
    }

    /**
     * Returns the value with the highest count, or null for a null or empty bag; with a tie, the
     * value the iterator reaches first wins, because only a strictly greater count replaces it.
     * For example, {A, A, B} gives A with count 2.
     */
    private String getMaxUsedDescription(final Bag<String> bag) {
        String description = null;
        if (bag != null) {
            Iterator<String> iterator = bag.iterator();
            int max_count = 0;
            while (iterator.hasNext()) {
                final String descriptionString =  iterator.next();
                final int current_count = bag.getCount(descriptionString);
                if (current_count > max_count) {
                    max_count = current_count;
                    description = descriptionString;
                }
            }
        }
        return description;
    }

    /**
     * Returns null at once for a null column; otherwise it reads the column in every record and
     * returns its most frequent non-null string.
     */
    private String getDescription(final String description) {
        Bag<String> bag = null;
        if (description != null) {
            // A select list with no filter goes through the queryAll path of search.
            final FilterSearch filterSearch = new FilterSearch(new String[]{description});
            final ICursor cursor = search(filterSearch);
            try {
                bag = new HashBag<>();
                while (cursor.hasNext()) {
                    IFeature feature = cursor.next();
                    // Index 0 is the only selected column; null values are skipped, so an all-null
                    // column gives an empty bag and a null description.
                    if (!feature.isNull(0)) {
                        String string = feature.getString(0);
                        bag.add(string);
                    }
                }
            } finally {
                // The finally block disposes the cursor even when reading a feature throws.
                cursor.dispose();
            }
        }

        return getMaxUsedDescription(bag);
    }

    @SuppressWarnings("SameParameterValue")
    private List<LegendAggregate> createLegendAggregateList(final List<Symbol> symbolList, final String description, final long recordCount) {
        final List<LegendAggregate> legendAggregateList = new ArrayList<>();

        final Set<Symbol> duplicateSymbolCheck = new HashSet<>();
        long customStyleCount = 0;
        for (int i = 1; i < symbolList.size(); i++) {
            final Symbol symbol = symbolList.get(i);
            final long symbolUseCount = symbol.getUseCount();
            if (symbolUseCount > 0) {
                if (duplicateSymbolCheck.add(symbol)) {
                    // Handle duplicate style
                    final IStyle style = StyleFactory.createPointStyle(symbol);
                    final LegendAggregate legendAggregate = new LegendAggregate(style, GeometryType.POINT, symbolUseCount, description);
                    legendAggregateList.add(legendAggregate);
                }
            }

            // Counts every symbol after the default, duplicates included, so the remainder below
            // shrinks by their uses as well.
            customStyleCount += symbolUseCount;
        }

        long defaultStyleCount = recordCount - customStyleCount;
        if (defaultStyleCount > 0) {
            final IStyle style = StyleFactory.createPointStyle(symbolList.get(0));
            final LegendAggregate legendAggregate = new LegendAggregate(style, GeometryType.POINT, defaultStyleCount, description);
            legendAggregateList.add(legendAggregate);
        }

        return legendAggregateList;
    }
}
