package com.zalberio.midev.feature;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * Traverses an <code>IFeatureIterator</code>, passing each <code>IFeature</code> to a sequence of registered <code>IFeatureConsumer</code> instances.
 * <p>
 * Example usage:
 * <p>
 * <pre class="prettyprint">
 *  IFeatureCollection featureCollection = ...;
 *  IFeatureIterator featureIterator = featureCollection.iterator();
 *
 *  BoundsAccumulator boundsAccumulator = new BoundsAccumulator();
 *
 *  new FeatureIteratorProcessor().add(boundsAccumulator).process(featureIterator);
 *
 *  Envelope bounds = boundsAccumulator.getBounds();
 *</pre>
 *
 * @see IFeatureConsumer
 * @see BoundsAccumulator
 * @see IFeatureIterator
 */
public final class FeatureIteratorProcessor
{
    // ----- public FeatureIteratorProcessor add(IFeatureConsumer) -----
    /**
     * Registers an <code>IFeatureConsumer</code> with the <code>FeatureIteratorProcessor</code>.
     * @param consumer  The <code>IFeatureConsumer</code> instance to associate. Cannot be null.
     * @return This <code>FeatureIteratorProcessor</code>.
     */
    public FeatureIteratorProcessor add(IFeatureConsumer consumer)
    {
        // A null consumer is rejected with IllegalArgumentException instead of failing later
        // during process.
        Preconditions.checkArgument(consumer != null);
        m_consumers.add(consumer);
        return this;
    }


    // ----- public void process(IFeatureIterator) -----
    /**
     * Traverses the supplied feature iterator, passing each <code>IFeature</code> to the registered
     * <code>IFeatureConsumer</code> instances. The iterator is not traversed if no consumer is registered.
     * Afterwards the method calls <code>IFeatureIterator.dispose()</code>.
     *
     * @param featureIterator   The <code>IFeatureIterator</code> instance to traverse.
     */
    public void process(IFeatureIterator featureIterator)
    {
        try {
            // With no consumers the iterator is not read at all, but it is still disposed.
            if (!m_consumers.isEmpty()) {
                while (featureIterator.hasNext()) {
                    IFeature feature = featureIterator.next();
                    // Every consumer sees each feature in the order it was registered, before the
                    // next feature is fetched.
                    for (IFeatureConsumer consumer : m_consumers) {
                        consumer.accept(feature);
                    }
                }
            }
        }
        finally {
            featureIterator.dispose();
        }
    }


    // ----- private data -----
    // Associated consumers
    private final List<IFeatureConsumer>    m_consumers = new ArrayList<IFeatureConsumer>();
}
