package com.zalberio.midev.util;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.feature.util.EmptyFeature;

import java.util.Collections;

/**
 * A {@link ICursor} which represents (num) EmptyFeatures.
 * The class is used to implement queries which give geometryless cursors
 * as results. It should not be used to implement queries which have no
 * result because of constraint failures.
 */
public final class EmptyFeatureCursor implements ICursor {
    /**
     * One shared EmptyFeature is returned on every step, so callers get the same instance each
     * time.
     */
    private static final EmptyFeature EMPTY_FEATURE = new EmptyFeature();
	private final CursorSupport m_cursorSupport;
    private final AttributeDefinitionCollection m_attributeDefinitions;
    private int m_count;
    private int m_position;

    /**
     * Creates a cursor with the total number of features it emulates.
     * @param count The total number of features.
     */
    public EmptyFeatureCursor(final int count) {
        // Zero is allowed and gives a cursor with no features.
        ArgumentValidator.assertNotOutOfRangeMinimum("count", count, 0);

        m_cursorSupport = new CursorSupport(this);
        m_count = count;
        m_position = 0;
        m_attributeDefinitions = new AttributeDefinitionCollection(Collections.<IAttributeDefinition>emptyList());
    }

    /**
     * Returns a empty {@link AttributeDefinitionCollection}.
     * @return empty attribute definitions list. 
     */
    @Override
    public AttributeDefinitionCollection getAttributeDefinitions() {
        m_cursorSupport.assertNotDisposed();
    	return m_attributeDefinitions;
    }

    @Override
    public boolean isScrollable() {
        m_cursorSupport.assertNotDisposed();
    	return true;
    }

    @Override
    public boolean hasPrevious() {
    	m_cursorSupport.assertNotDisposed();
    	// The position counts features already returned: 0 means before the first, and it equals
    	// the count once all have been read.
    	return m_position > 0;
    }

    @Override
    public IFeature previous() {
    	// Calls the cursor's own hasPrevious, which checks disposal and that the position is above
    	// zero, before stepping back.
    	m_cursorSupport.assertHasPrevious();
    	--m_position;
    	return EMPTY_FEATURE;
    }

    @Override
    public boolean isRewindable() {
    	m_cursorSupport.assertNotDisposed();
    	return true;
    }

    @Override
    public void rewind() {
    	m_cursorSupport.assertNotDisposed();
    	m_position = 0;
    }

    @Override
    public IFeature next() {
    	m_cursorSupport.assertHasNext();
    	++m_position;
    	return EMPTY_FEATURE;
    }

    @Override
    public void dispose() {
    	m_cursorSupport.setDisposed(true);
    }

    @Override
    public boolean isDisposed() {
    	return m_cursorSupport.isDisposed();
    }

    @Override
    public boolean isTransient() {
    	m_cursorSupport.assertNotDisposed();
    	return false;
    }

    @Override
    public boolean hasNext() {
    	m_cursorSupport.assertNotDisposed();
    	return m_position < m_count;
    }

    @Override
    public void remove() {
    	m_cursorSupport.assertNotDisposed();
    	// Removal only lowers the count, so a cursor of 3 at position 3 has no next after one
    	// remove; repeated removes can make the count negative.
    	--m_count;
    }
}
