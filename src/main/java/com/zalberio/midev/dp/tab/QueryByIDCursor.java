/*
 * Walks a caller-supplied sequence of record IDs and turns each usable one into a feature. Rows
 * are read through the DAT reader inherited from NativeCursor. When the requested metadata has a
 * geometry or style attribute, the geometry is found through the ID reader and the map file. An
 * optional single-column filter is turned into an IRowFilter, and its column index is resolved
 * once at construction. getNextFeature skips IDs that are out of range, deleted or rejected by the
 * filter, and the constructor calls fetchFirstFeature once every field is set.
 */
package com.zalberio.midev.dp.tab;

import com.zalberio.midev.dp.tab.dat.DATReader;
import com.zalberio.midev.dp.tab.id.IDIterator;
import com.zalberio.midev.dp.tab.id.IIDReader;
import com.zalberio.midev.dp.tab.map.MapFileBlock;
import com.zalberio.midev.dp.tab.map.geom.MapGeometryReader;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.util.Compare;
import com.zalberio.midev.feature.util.CompareResult;
import com.zalberio.midev.language.filter.AttributeFilter;
import com.zalberio.midev.language.filter.InListFilter;

import java.io.IOException;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * Cursor which returns the features for a sequence of record IDs, optionally filtered on the value of
 * one attribute. Geometries are read through the ID file when the metadata contains geometry or style.
 */
final class QueryByIDCursor
        extends NativeCursor {

    /**
     * Created only when the base class supplies a geometry reader; otherwise this and
     * m_mapFileBlock stay null, and getNextFeature tests m_mapFileBlock to decide whether to read
     * geometry.
     */
    private final IIDReader m_idFileReader;
    private final IDIterator m_ids;
    private final MapFileBlock m_mapFileBlock;
    private final IRowFilter m_filter;
    /**
     * Column index of the filtered attribute, or Integer.MIN_VALUE when there is no filter; it is
     * read only while m_filter is non-null.
     */
    private final int m_filterColumnIndex;

    public QueryByIDCursor(final NativeTable fileGroup,
                           final IFeatureMetadata metadata,
                           final IDIterator ids)
    {
        // The cast picks the AttributeFilter overload; a null filter gives no row filter and an
        // index of Integer.MIN_VALUE.
        this(fileGroup, metadata, ids, (AttributeFilter) null);
    }

    public QueryByIDCursor(final NativeTable fileGroup,
                           final IFeatureMetadata metadata,
                           final IDIterator ids,
                           final InListFilter filter)
    {
        this(fileGroup, metadata, ids, createFilter(filter), getFilterIndex(filter, fileGroup));
    }

    public QueryByIDCursor(final NativeTable fileGroup,
                           final IFeatureMetadata metadata,
                           final IDIterator ids,
                           final AttributeFilter filter)
    {
        // createFilter runs while the arguments are evaluated, before any base constructor, so an
        // unsupported operator throws with nothing yet to dispose.
        this(fileGroup, metadata, ids, createFilter(filter), getFilterIndex(filter, fileGroup));
    }

    private QueryByIDCursor(final NativeTable fileGroup,
                            final IFeatureMetadata metadata,
                            final IDIterator ids,
                            final IRowFilter filter,
                            final int filterIndex)
    {
        // Passes whether the metadata needs geometry; the branch below keys off whether
        // getGeometryReader() then returned a reader.
        super(fileGroup, metadata, containsGeometryOrStyle(metadata));
        // Any runtime failure from here on, including in fetchFirstFeature, disposes the cursor
        // before rethrowing, which also closes the ID reader if it was created.
        try {
            m_ids = ids;
            if (getGeometryReader() != null) {
                m_mapFileBlock = new MapFileBlock(getMapFile());
                m_idFileReader = fileGroup.getFileReaderFactory().createIDReader();
            } else {
                m_mapFileBlock = null;
                m_idFileReader = null;
            }

            m_filter = filter;
            m_filterColumnIndex = filterIndex;

            fetchFirstFeature();
        } catch (RuntimeException e) {
            dispose();
            throw e;
        }
    }

    /**
     * A non-null filter's attribute name is resolved to a column through the table info; null
     * gives the Integer.MIN_VALUE sentinel.
     */
    private static int getFilterIndex(final InListFilter filter, final NativeTable fileGroup) {
        if (filter != null) {
            return fileGroup.getTableInfo().getColumnIndex(filter.getAttributeName());
        } else {
            return Integer.MIN_VALUE;
        }
    }

    private static int getFilterIndex(final AttributeFilter filter, final NativeTable fileGroup) {
        if (filter != null) {
            return fileGroup.getTableInfo().getColumnIndex(filter.getAttributeName());
        } else {
            return Integer.MIN_VALUE;
        }
    }

    /**
     * Returns true at the first FEATURE_GEOMETRY or STYLE definition; metadata with neither, or
     * with no definitions, gives false.
     */
    private static boolean containsGeometryOrStyle(IFeatureMetadata metadata) {
        for (IAttributeDefinition def : metadata.getAttributeDefinitions()) {
            if (def.getDataType() == AttributeType.FEATURE_GEOMETRY || def.getDataType() == AttributeType.STYLE) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void dispose() {
        // closeQuietly accepts null, so disposing works when no geometry was requested or when
        // construction failed before the reader existed.
        IOUtils.closeQuietly(m_idFileReader);
        super.dispose();
    }

    @Override
    public IFeature getNextFeature() throws IOException {
        // Null signals that the ID sequence is exhausted.
        if (!m_ids.hasNext()) {
            return null;
        }

        long id = m_ids.next();
        final DATReader datReader = getDATReader();
        //Skip any deleted records, or IDs which don't "exist".
        if (m_filter != null) {
            // A single AllType is reused as the target of every getValue call in the loop.
            final IAttributeValue val = new AllType();
            // Example: record count 10, IDs 0, 11, 4 with record 4 live and passing; 0 and 11 fail
            // the range check and 4 is returned.
            while (!isRecordWithinTableRange(datReader, id) ||
                    datReader.isDeleted(id) ||
                    !m_filter.accept(datReader.getValue(id, m_filterColumnIndex, val))) {
                if (m_ids.hasNext() == false) {
                    return null;
                }
                id = m_ids.next();
            }
        } else {
            while (!isRecordWithinTableRange(datReader, id) ||
                    datReader.isDeleted(id)) {
                if (m_ids.hasNext() == false) {
                    return null;
                }
                id = m_ids.next();
            }
        }

        MapGeometryReader.MapGeometry geom = null;
        if (m_mapFileBlock != null) {
            final long offset = m_idFileReader.getOffset(id);
            // An offset of zero or below is treated as no stored geometry, and the feature is
            // built with a null geometry.
            if (offset > 0) {
                m_mapFileBlock.readBlock(offset);
                geom = getGeometryReader().read(m_mapFileBlock, null);
            }
        }

        return createFeature(id, geom);
    }

    /**
     * Record IDs are 1-based: with a count of 5, IDs 0 and 6 are rejected while 1 and 5 are
     * accepted.
     */
    private boolean isRecordWithinTableRange(DATReader datReader, long id) {
        if (id <= 0 || id > datReader.getRecordCount()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Null in, null out, meaning no filtering; otherwise the filter's argument list is used as is.
     */
    private static IRowFilter createFilter(final InListFilter filter) {
        if (filter == null) {
            return null;
        }
        return new InFilter(filter.getArgumentList());
    }

    private static IRowFilter createFilter(final AttributeFilter filter) {
        if (filter == null) {
            return null;
        }

        final IAttributeValue filterArgument = filter.getFilterArgument();
        // Each comparison operator maps to one filter class; any other operator throws
        // UnsupportedOperationException.
        switch (filter.getFilterOperator()) {
            case EQUAL:
                return new EqualFilter(filterArgument);
            case NOT_EQUAL:
                return new NotEqualFilter(filterArgument);
            case GREATER_THAN:
                return new GreaterThanFilter(filterArgument);
            case GREATER_THAN_EQUAL_TO:
                return new GreaterThanOrEqualFilter(filterArgument);
            case LESS_THAN:
                return new LessThanFilter(filterArgument);
            case LESS_THAN_EQUAL_TO:
                return new LessThanOrEqualFilter(filterArgument);
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Tests one column value read from the DAT row.
     */
    private interface IRowFilter {
        boolean accept(IAttributeValue val);
    }

    /**
     * Holds the comparison argument; each subclass accepts or rejects by the Compare result.
     */
    private static abstract class AbstractFilter implements IRowFilter {

        private final IAttributeValue m_filterArgument;

        private AbstractFilter(final IAttributeValue filterArgument) {
            m_filterArgument = filterArgument;
        }

        @Override
        public abstract boolean accept(IAttributeValue val);

        public IAttributeValue getFilterArgument() {
            return m_filterArgument;
        }
    }

    private static class EqualFilter extends AbstractFilter {

        private EqualFilter(final IAttributeValue filterArgument) {
            super(filterArgument);
        }

        @Override
        public boolean accept(IAttributeValue val) {
            // The row value is on the left and the argument on the right; only EQUAL passes.
            final CompareResult result = Compare.Compare(val, getFilterArgument());
            return result == CompareResult.EQUAL;
        }
    }

    private static class NotEqualFilter extends AbstractFilter {

        private NotEqualFilter(final IAttributeValue filterArgument) {
            super(filterArgument);
        }

        @Override
        public boolean accept(IAttributeValue val) {
            final CompareResult result = Compare.Compare(val, getFilterArgument());
            // Accepts every Compare result except EQUAL.
            return result != CompareResult.EQUAL;
        }
    }

    private static class GreaterThanFilter extends AbstractFilter {

        private GreaterThanFilter(final IAttributeValue filterArgument) {
            super(filterArgument);
        }

        @Override
        public boolean accept(IAttributeValue val) {
            final CompareResult result = Compare.Compare(val, getFilterArgument());
            // Row value compared against the argument: with argument 5, a row value of 7 passes
            // and 5 does not.
            return result == CompareResult.GREATER_THAN;
        }
    }

    private static class GreaterThanOrEqualFilter extends AbstractFilter {

        private GreaterThanOrEqualFilter(final IAttributeValue filterArgument) {
            super(filterArgument);
        }

        @Override
        public boolean accept(IAttributeValue val) {
            final CompareResult result = Compare.Compare(val, getFilterArgument());
            // Adds EQUAL to the accepted results, so with argument 5, values 5 and 7 both pass.
            return result == CompareResult.GREATER_THAN || result == CompareResult.EQUAL;
        }
    }

    private static class LessThanFilter extends AbstractFilter {

        private LessThanFilter(final IAttributeValue filterArgument) {
            super(filterArgument);
        }

        @Override
        public boolean accept(IAttributeValue val) {
            final CompareResult result = Compare.Compare(val, getFilterArgument());
            return result == CompareResult.LESS_THAN;
        }
    }

    private static class LessThanOrEqualFilter extends AbstractFilter {

        private LessThanOrEqualFilter(final IAttributeValue filterArgument) {
            super(filterArgument);
        }

        @Override
        public boolean accept(IAttributeValue val) {
            final CompareResult result = Compare.Compare(val, getFilterArgument());
            // With argument 5, values 3 and 5 pass and 7 does not.
            return result == CompareResult.LESS_THAN || result == CompareResult.EQUAL;
        }
    }

    /**
     * Accepts when the value equals any list element, stopping at the first match; an empty list
     * rejects every row.
     */
    private static class InFilter implements IRowFilter {

        private final List<IAttributeValue> m_argumentList;

        public InFilter(final List<IAttributeValue> argumentList) {
            m_argumentList = argumentList;
        }

        @Override
        public boolean accept(IAttributeValue val) {
            for (final IAttributeValue filterArgument : m_argumentList) {
                final CompareResult result = Compare.Compare(val, filterArgument);
                if (result == CompareResult.EQUAL) {
                    return true;
                }
            }
            return false;
        }
    }
}
