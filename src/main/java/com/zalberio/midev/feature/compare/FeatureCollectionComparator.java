/*
 * Decides whether two feature collections match by checking, in order, their metadata through the
 * injected metadata comparator, their read-only and transient flags, their feature counts, and
 * then each pair of features in iteration order through the injected feature comparator. A first
 * pass over fresh iterators finds whether the counts differ. A second pair of iterators then does
 * the pairwise comparison, and the finally block disposes whichever pair is open when the method
 * returns.
 */
package com.zalberio.midev.feature.compare;

import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IFeatureIterator;
import com.zalberio.midev.util.ArgumentValidator;

public class FeatureCollectionComparator implements IFeatureCollectionComparator
{
    private static final IFeatureCollectionMetadataComparator FEATURE_COLLECTION_METADATA_COMPARATOR = FeatureCollectionMetadataComparator.STRICT;
    private static final IFeatureComparator FEATURE_COMPARATOR = FeatureComparator.STRICT;

    public static final FeatureCollectionComparator STRICT = new FeatureCollectionComparator(
            FEATURE_COLLECTION_METADATA_COMPARATOR,
            FEATURE_COMPARATOR);

    private final IFeatureCollectionMetadataComparator m_featureCollectionMetadataComparator;

    private final IFeatureComparator m_featureComparator;

    public FeatureCollectionComparator(IFeatureCollectionMetadataComparator featureCollectionMetadataComparator,
                                       IFeatureComparator featureComparator)
    {
        ArgumentValidator.assertNotNullReference("featureCollectionMetadataComparator", featureCollectionMetadataComparator);
        ArgumentValidator.assertNotNullReference("featureComparator", featureComparator);

        m_featureCollectionMetadataComparator = featureCollectionMetadataComparator;
        m_featureComparator = featureComparator;
    }

    @Override
    public boolean equals(IFeatureCollection expected, IFeatureCollection actual)
    {
        if(expected == actual)
            return true;

        if(expected == null ^ actual == null)
            return false;

        if(!m_featureCollectionMetadataComparator.equals(expected.getMetadata(), actual.getMetadata()))
            return false;

        if(expected.isReadOnly() != actual.isReadOnly())
            return false;

        if(expected.isTransient() != actual.isTransient())
            return false;

        IFeatureIterator expectedFeatureIterator = expected.iterator();
        IFeatureIterator actualFeatureIterator = actual.iterator();

        try {
            while(actualFeatureIterator.hasNext() && expectedFeatureIterator.hasNext())
            {
                actualFeatureIterator.next();
                expectedFeatureIterator.next();
            }
            // After the loop at least one iterator is exhausted, so an element left on exactly one
            // side means the counts differ, for example three expected features against two actual
            // ones.
            if(actualFeatureIterator.hasNext() != expectedFeatureIterator.hasNext())
                return false;

            // The counting iterators are used up, so they are disposed and fresh ones are opened
            // to walk both collections again from the start.
            actualFeatureIterator.dispose();
            expectedFeatureIterator.dispose();
            actualFeatureIterator = actual.iterator();
            expectedFeatureIterator = expected.iterator();
            while(actualFeatureIterator.hasNext())
            {
                // The result is unused; the count pass showed both sides have the same length, so
                // expected has an element whenever actual does.
                expectedFeatureIterator.hasNext();
                if(!m_featureComparator.equals(expectedFeatureIterator.next(), actualFeatureIterator.next()))
                    return false;
            }
            return true;
        } finally {
            // Disposes whichever iterators the variables hold at this point: the counting pair on
            // an early count mismatch, otherwise the second pair.
            actualFeatureIterator.dispose();
            expectedFeatureIterator.dispose();
        }
    }
}
