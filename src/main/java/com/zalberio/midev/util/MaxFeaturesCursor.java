package com.zalberio.midev.util;

import com.zalberio.midev.data.DataAccessException;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;

/**
 *  Restricting enumeration to a maximum number of features by wrapping cursor.  A 
 *  {@link DataAccessException} will be thrown when the maximum number of features is reached.
 */
public final class MaxFeaturesCursor implements ICursor
{
    /**
     * Specifies the retrieval of all features. 
     */
    public static final long ALL_FEATURES = -1;
    
    /**
     * Counter of features handed out since construction or the last rewind; next and previous keep
     * it in step with the position.
     */
    private ICursor m_cursor;
    private long m_maxFeatures;
    private long m_featuresCounter = 0;

    /**
     * Contructs with a specified maximum number of features. The maximum number
     * of features must be greater or equal to <code>ALL_FEATURES</code>.
     * @param cursor the cursor to be wrapped. The value can not be <code>null</code>.
     * @param maximumFeatures the maximum number of features
     */    
    public MaxFeaturesCursor(ICursor cursor, long maximumFeatures)
    {
        ArgumentValidator.assertNotNullReference("cursor", cursor);
        // Values below ALL_FEATURES are rejected; zero is accepted and makes the first next throw.
        ArgumentValidator.assertNotOutOfRangeMinimum(
            "maximumFeatures", maximumFeatures, ALL_FEATURES);
        
        m_cursor = cursor;
        m_maxFeatures = maximumFeatures;
    }
    
    public AttributeDefinitionCollection getAttributeDefinitions()
    {
        return m_cursor.getAttributeDefinitions();
    }

    public boolean isScrollable()
    {
        return m_cursor.isScrollable();
    }

    public boolean hasPrevious()
    {
        return m_cursor.hasPrevious();
    }

    public IFeature previous()
    {
        // Decrements only when a previous feature exists, so a failed step back cannot push the
        // counter below the real position.
        if (hasPrevious()) { m_featuresCounter--; }
        return m_cursor.previous();
    }

    public boolean isRewindable()
    {
        return m_cursor.isRewindable();
    }

    public void rewind()
    {
        m_cursor.rewind();
        // Position returns to the start, so the whole limit is available again.
        m_featuresCounter = 0;
    }

    public boolean hasNext()
    {
        return m_cursor.hasNext();
    }

    /**
     * Obtains the next feature in the cursor.
     * @return the next feature in the cursor.
     * @throws DataAccessException if the number of enumerated features exceeds the maximum number.
     */
    public IFeature next() throws DataAccessException
    {
        // Counted before the check: with a maximum of 2, the third call makes the counter 3 and
        // throws without touching the wrapped cursor.
        m_featuresCounter++;
        // ALL_FEATURES (-1) turns the limit off entirely.
        if((m_maxFeatures != ALL_FEATURES) && (m_featuresCounter > m_maxFeatures))
        {
            throw new DataAccessException(
                "Maximum number of features (" + m_maxFeatures + ") reached.");
        }
        return m_cursor.next();
    }

    public void remove()
    {
        m_cursor.remove();
    }

    public void dispose()
    {
        m_cursor.dispose();
    }

    public boolean isDisposed()
    {
        return m_cursor.isDisposed();
    }

    public boolean isTransient()
    {
        return m_cursor.isTransient();
    }
    
}
