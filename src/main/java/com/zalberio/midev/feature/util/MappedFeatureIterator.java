package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureIterator;
import com.zalberio.midev.util.ArgumentValidator;

/**
 * An iterator that wraps each feature of another iterator in a {@link MappedFeature}.
 */
public final class MappedFeatureIterator implements IFeatureIterator {

    /**
     * Shared by every feature this iterator returns.
     */
    private final MappedFeatureMetadata m_featureMetadata;
    private final IFeatureIterator m_iterator;

    /**
     * @param featureMetadata the mapping applied to every feature.
     * @param iterator the iterator over the private features.
     */
    public MappedFeatureIterator(MappedFeatureMetadata featureMetadata, IFeatureIterator iterator) {
        ArgumentValidator.assertNotNullReference("featureMetadata", featureMetadata);
        ArgumentValidator.assertNotNullReference("iterator", iterator);
        m_featureMetadata = featureMetadata;
        m_iterator = iterator;
    }

    public IFeature next() {
        // A new wrapper is made on each call; end of data and exceptions of the wrapped iterator
        // pass through unchanged.
        return new MappedFeature(m_featureMetadata, m_iterator.next());
    }

    /**
     * Disposing this iterator disposes the wrapped one as well.
     */
    public void dispose() {
        m_iterator.dispose();
    }

    public boolean isDisposed() {
        return m_iterator.isDisposed();
    }

    public boolean isTransient() {
        return m_iterator.isTransient();
    }

    public boolean hasNext() {
        return m_iterator.hasNext();
    }

    /**
     * Delegates, so the rules of the wrapped iterator's remove apply.
     */
    public void remove() {
        m_iterator.remove();
    }
}
