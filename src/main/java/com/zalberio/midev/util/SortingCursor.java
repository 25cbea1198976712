package com.zalberio.midev.util;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.dp.index.btree.BTree;
import com.zalberio.midev.dp.index.btree.BTreeCursor;
import com.zalberio.midev.dp.index.btree.FeatureComparator;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * ICursor implementation that will sort/order the data coming from the wrapped cursor.
 * On creation, this cursor will consume the entire wrapped cursor and sort the features by
 * the given attributes. The wrapped cursor is disposed once it has been consumed.
 * The advantage of a SortingCursor is that the sorted data can immediately be accessed in a forward or backward iteration while the wrapped cursor is consumed
 * right away.
 * Internally, the sorted features are represented in a BTree.
 *
 * Example Usage.
 * ICursor innerCursor = ...;
 * SortingCursor sortCursor = new SortingCursor(innerCursor, "Owner");
 * while (sortCursor.hasNext()) {
 *   IFeature f = sortCursor.next();
 * }
 * sortCursor.dispose();
 */
public final class SortingCursor implements ICursor {

    /** a cache for the sorted features we pull on the first iteration of the wrapped cursor */
    private final List<IFeature> m_cache = new ArrayList<IFeature>();
    /** the main BTreeCursor from which we pull features as an iteration is made  */
    private BTreeCursor<IFeature> m_cursor;
    /** the attribute definition collection representing all the attributes in the sorted features */
    private AttributeDefinitionCollection m_attributeDefs;
    /** the current position in the cursor */
    private int m_idx;
    /**
     * a default support contract for the cursor.
     */
    private final CursorSupport m_CursorSupport;

    /**
     * Creates an instance of SortingCursor based on the supplied cursor.
     * @param cursor The main cursor containing the features that are to be sorted.
     * @param attributes The attribute names that make up the collating sequence.
     * @throws IllegalArgumentException if cursor is null or attributes is null.
     * @throws IllegalStateException if cursor is already disposed or if attributes is empty.
     */
    public SortingCursor(final ICursor cursor, final String... attributes) {
        // A null direction array means every attribute sorts ascending.
        this(cursor, attributes, null);
    }

    /**
     * Creates an instance of SortingCursor based on the supplied cursor.
     * @param cursor The main cursor containing the features that are to be sorted.
     * @param attributes The attribute names that make up the collating sequence.
     * @param direction The sort direction per attribute, or null for ascending.
     * @throws IllegalArgumentException if cursor is null or attributes is null.
     * @throws IllegalStateException if cursor is already disposed or if attributes is empty.
     */
    public SortingCursor(final ICursor cursor, final String[] attributes, final OrderByDirection[] direction) {
        ArgumentValidator.assertNotNullReference("cursor", cursor);
        ArgumentValidator.assertNotNullReference("attributes", attributes);

        // A disposed cursor cannot be read, so it is rejected before sorting.
        if (cursor.isDisposed()) {
            throw new IllegalStateException();
        }

        // An empty collating sequence is rejected with IllegalStateException rather than
        // IllegalArgumentException.
        if (attributes.length == 0) {
            throw new IllegalStateException();
        }

        // The wrapped cursor is fully read and disposed here, so it must not be used by the caller
        // afterwards.
        m_cursor = consumeAndSort(cursor, validateOrderBy(cursor, attributes, direction));
        m_CursorSupport = new CursorSupport(this);
    }

    @Override
    public AttributeDefinitionCollection getAttributeDefinitions() {
        m_CursorSupport.assertNotDisposed();
        return m_attributeDefs;
    }

    @Override
    public boolean isScrollable() {
        m_CursorSupport.assertNotDisposed();
        return true;
    }

    @Override
    public boolean hasPrevious() {
        m_CursorSupport.assertNotDisposed();
        // m_idx counts features already returned; after reading the first feature m_idx is 1 and
        // there is nothing before it, so previous needs m_idx of at least 2.
        return m_idx > 1;
    }

    @Override
    public IFeature previous() {
        m_CursorSupport.assertHasPrevious();
        m_idx--;
        // After decrementing, m_idx-1 is the zero-based position of the feature now returned.
        // Example: m_idx 3 becomes 2 and the feature at position 1 is returned.
        return m_cache.get(m_idx-1);
    }

    @Override
    public boolean isRewindable() {
        m_CursorSupport.assertNotDisposed();
        return true;
    }

    @Override
    public void rewind() {
        m_CursorSupport.assertNotDisposed();
        // Only the position is reset; the cache and BTree cursor remain, so rereading comes from
        // the cache.
        m_idx = 0;
    }

    @Override
    public IFeature next() {
        m_CursorSupport.assertHasNext();
        // Features are pulled from the BTree cursor only once, when the position reaches the end
        // of the cache; revisits read the cache.
        if (m_idx == m_cache.size()) {
            m_cache.add(m_cursor.next());
        }
        m_idx++;
        return m_cache.get(m_idx-1);
    }

    @Override
    public boolean isDisposed() {
        return m_CursorSupport.isDisposed();
    }

    @Override
    public void remove() {
        m_CursorSupport.assertNotDisposed();
        throw new UnsupportedOperationException();
    }

    @Override
    public void dispose() {
        m_CursorSupport.setDisposed(true);
        m_cache.clear();
        m_cursor = null;
    }

    @Override
    public boolean isTransient() {
        m_CursorSupport.assertNotDisposed();
        return false;
    }

    @Override
    public boolean hasNext() {
        m_CursorSupport.assertNotDisposed();
        // Uses the cache first so that after a rewind the BTree cursor's own position does not
        // matter.
        return m_idx < m_cache.size() ? true : m_cursor.hasNext();
    }

    /**
     * Validates the given attributes collating sequence against the cursor.
     * @param innerCursor the cursor whose attributes are sorted on
     * @param attributes the attribute names, or 1-based attribute numbers
     * @param direction the sort direction per attribute, or null for ascending
     * @return A Comparator to be used by the internal BTree.
     */
    private Comparator<IFeature> validateOrderBy(final ICursor innerCursor, final String[] attributes, final OrderByDirection[] direction) {

        int[] sortAttributeOffset = new int[attributes.length];
        OrderByDirection[] sortDirection = new OrderByDirection[attributes.length];

        final AttributeDefinitionCollection cursorAttributes = innerCursor.getAttributeDefinitions();
        int idx = 0;

        for (final String attribute : attributes) {
            // A name match takes precedence over a numeric reading; a column named "2" is found by
            // name.
            int offset = cursorAttributes.indexOf(attribute);

            // fall back to indexing by number
            if (offset < 0)
            {
                try {
                    // Numbers are 1-based. Example: "1" gives offset 0; "0" gives -1 and is
                    // rejected.
                    offset = Integer.parseInt(attribute) - 1;
                }
                catch (Exception ex) {
                    offset = -1;
                }
            }

            if (offset < 0 || offset >= cursorAttributes.size()) {
                throw new NoSuchElementException();
            }
            sortAttributeOffset[idx] = offset;
            sortDirection[idx] = OrderByDirection.ASCENDING;
            // A direction array shorter than attributes, or null entries in it, leaves the
            // remaining attributes ascending.
            if (direction != null && direction.length > idx) {
                final OrderByDirection dir = direction[idx];
                if (dir != null) {
                    sortDirection[idx] = dir;
                }
            }
            ++idx;
        }

        return new FeatureComparator(sortAttributeOffset, sortDirection);
    }

    /**
     * Consume the innerCursor attached to this cursor and sort it.
     * @param innerCursor ICursor containing the features to be ordered.
     * @param comparator The comparator to be used for sorting.
     * @return BTreeCursor
     */
    private BTreeCursor<IFeature> consumeAndSort(final ICursor innerCursor, final Comparator<IFeature> comparator) {
        final BTree<IFeature> btree = new BTree<IFeature>(comparator);
        final List<IAttributeDefinition> attributeDefinitions = innerCursor.getAttributeDefinitions().toList();
        try {
            while (innerCursor.hasNext()) {
                IFeature feature = innerCursor.next();
                // Transient features are copied because the wrapped cursor may reuse them after
                // next, which would corrupt the stored ones.
                btree.add(feature.isTransient() ? feature.getCopy() : feature);
            }
        }
        finally {
            // The wrapped cursor is disposed even if reading or adding fails.
            innerCursor.dispose();
        }
        // Definitions were captured before disposal, since the disposed cursor may no longer
        // provide them.
        m_attributeDefs = new AttributeDefinitionCollection(attributeDefinitions);
        // Always ascending here; descending order per attribute is handled by the comparator.
        return btree.search(OrderByDirection.ASCENDING);
    }
}
