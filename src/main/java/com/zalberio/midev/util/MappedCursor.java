/*
 * Wraps another cursor and returns each feature it reaches, in either direction, as a
 * MappedFeature that pairs the raw feature with metadata built from the attribute-definition
 * filter. That metadata is built once, from the first feature read, and then reused for every
 * later feature. Position, scrolling, rewind, removal and disposal calls go straight to the
 * wrapped cursor. rewind and remove also drop the last mapped feature.
 */
package com.zalberio.midev.util;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.IAttributeDefinitionFilter;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.feature.util.MappedFeature;
import com.zalberio.midev.feature.util.MappedFeatureMetadata;

/**
 * A cursor of mapped features.
 */
public final class MappedCursor implements ICursor
{
    private final IAttributeDefinitionFilter m_filter;
	private final ICursor m_cursor;
	/**
	 * Built on the first processFeature call and kept through rewind, so features read after a
	 * rewind still share it.
	 */
	private MappedFeatureMetadata m_mappedFeatureMetadata;
    /**
     * Holds the most recent result of next or previous; rewind and remove set it to null.
     */
    private MappedFeature m_mappedFeature;
	
	/**
	 * The constructor of a MappedCursor.
	 * @param cursor the cursor: not null
	 * @param filter the filter: not null
	 */
	public MappedCursor(ICursor cursor, IAttributeDefinitionFilter filter) 
	{
        ArgumentValidator.assertNotNullReference("cursor", cursor);
        ArgumentValidator.assertNotNullReference("filter", filter);
		
        m_cursor = cursor;
        m_filter = filter;
    }

    /**
     * Obtains the attribute definition collection of the mapped cursor
     * @return the filtered attribute definition of the mapped cursor
     */
    public AttributeDefinitionCollection getAttributeDefinitions() 
    {
        // Comes from the filter rather than the wrapped cursor, so it describes the mapped view of
        // each feature.
        return m_filter.getAttributeDefinitionCollection();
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
        IFeature previousFeature = m_cursor.previous();
        processFeature(previousFeature);
        
        // processFeature has just replaced this field, so every call returns a new MappedFeature
        // wrapping the feature it moved to.
        return m_mappedFeature;
    }

    public boolean isRewindable() 
    {
        return m_cursor.isRewindable();
    }

    public void rewind() 
    {
        m_cursor.rewind();
        m_mappedFeature = null;
    }

    public boolean hasNext() 
    {
    	return m_cursor.hasNext();
    }

    public IFeature next() 
    {
        IFeature nextFeature = m_cursor.next();        
        processFeature(nextFeature);
        
        return m_mappedFeature;
    }

    public void remove() 
    {
        m_cursor.remove();
        m_mappedFeature = null;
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

    /**
     * Must run before next or previous returns. On the first call newFeature must be non-null,
     * because its metadata is read to build the shared mapping.
     */
    private void processFeature(IFeature newFeature)
    {
        if (m_mappedFeatureMetadata == null)
        {
            m_mappedFeatureMetadata = new MappedFeatureMetadata(
                m_filter, newFeature.getMetadata());
        }
        m_mappedFeature = new MappedFeature(
            m_mappedFeatureMetadata, newFeature);
    }

    
}
