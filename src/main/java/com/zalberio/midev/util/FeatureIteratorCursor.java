package com.zalberio.midev.util;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureIterator;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;

/**
 * Provides a simple implementation of the {@link ICursor} interface wrapping
 * an {@link IFeatureIterator}. Only provides forward-only iteration
 * functionality.
 */
public class FeatureIteratorCursor implements ICursor {
    /**
     * Forward-only: the previous and rewind methods refuse, and every other call goes straight to
     * this iterator.
     */
    private final IFeatureIterator m_featureIterator;
    private final AttributeDefinitionCollection m_attributeDefinitions;

    /**
     * Creates a new {@link FeatureIteratorCursor}.
     * @param attributeDefinitions The {@link IAttributeDefinition}s for the features in the cursor.
     * @param featureIterator The iterator to use.
     */
    public FeatureIteratorCursor(final AttributeDefinitionCollection attributeDefinitions, final IFeatureIterator featureIterator) {
        // Neither argument is checked for null; a null iterator fails on the first delegated call.
        m_attributeDefinitions = attributeDefinitions;
        m_featureIterator = featureIterator;
    }

    @Override
    public AttributeDefinitionCollection getAttributeDefinitions() {
        return m_attributeDefinitions;
    }

    @Override
    public boolean isScrollable() {
        return false;
    }

    @Override
    public boolean hasPrevious() {
        return false;
    }

    /**
     * Throws instead of NoSuchElementException because backward movement is never supported, even
     * though hasPrevious reports false.
     */
    @Override
    public IFeature previous() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isRewindable() {
        return false;
    }

    @Override
    public void rewind() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasNext() {
        return m_featureIterator.hasNext();
    }

    @Override
    public IFeature next() {
        return m_featureIterator.next();
    }

    @Override
    public void remove() {
        m_featureIterator.remove();
    }

    /**
     * Disposal and the disposed state belong to the wrapped iterator; this class keeps no state of
     * its own.
     */
    @Override
    public void dispose() {
        m_featureIterator.dispose();
    }

    @Override
    public boolean isDisposed() {
        return m_featureIterator.isDisposed();
    }

    @Override
    public boolean isTransient() {
        return m_featureIterator.isTransient();
    }

}
