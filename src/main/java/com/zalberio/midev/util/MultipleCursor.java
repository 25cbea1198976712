package com.zalberio.midev.util;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.impl.Feature;
import com.zalberio.midev.feature.impl.FeatureMetadata;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * A cursor that combines the results of multiple cursors
 */
public final class MultipleCursor implements ICursor
{
    private final AttributeDefinitionCollection m_attributeDefinitionList;
    /**
     * Order matters: feature lists and metadata are indexed in step with this list.
     */
    private final List<ICursor> m_cursorList;
    private final CursorSupport m_cursorSupport;
    /**
     * Per-cursor metadata used to build empty placeholder features for exhausted cursors.
     */
    private final List<FeatureMetadata> m_featureMetadataList;
    
    /**
     * Create the MultipleCursor that is a combination of one or
     * more cursors.
     * @param cursorList the list of cursors to use for results: not null and not of zero length
     */
    public MultipleCursor(final List<ICursor> cursorList)
    {
        // The combined definitions are all cursors' definitions in list order, with duplicates
        // kept.
        m_attributeDefinitionList = buildAttributeDefinitions(cursorList);
        
        m_cursorList = cursorList;
        m_cursorSupport = new CursorSupport(this);
        m_featureMetadataList = new ArrayList<FeatureMetadata>(cursorList.size());
        for(ICursor c: cursorList)
        {
            m_featureMetadataList.add(new FeatureMetadata(c.getAttributeDefinitions()));
        }
    }
    
    /**
     * Get a list of the attribute definitions that are applicable to the features that
     * will be returned from iterating through the cursor.
     * @return the attribute definitions for the features in the cursor: not null
     */
    public AttributeDefinitionCollection getAttributeDefinitions()
    {
        m_cursorSupport.assertNotDisposed();
        return m_attributeDefinitionList;
    }
    
    /**
     * Can the cursor be moved backwards with {@link #previous()}.
     * @return always false.  
     */
    public boolean isScrollable() 
    {
        m_cursorSupport.assertNotDisposed();                
        return false;
    }

    /**
     * Has a previous element been located within the data set.
     * @return true if a {@link #previous()} method can be performed, false otherwise.
     * @throws UnsupportedOperationException operation not supported.
     */
    public boolean hasPrevious() 
    {
        m_cursorSupport.assertNotDisposed(); 
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the previous element.
     * @return the previous element.
     * @throws UnsupportedOperationException operation not supported.
     */
    public IFeature previous() 
    {
        m_cursorSupport.assertNotDisposed(); 
        throw new UnsupportedOperationException();
    }
    
    /**
     * Can a call to {@link #rewind()} be performed
     * at any time in the cursor's life to reset the position within the
     * cursor to the first object in the set.
     * @return always false.
     */
    public boolean isRewindable()
    {
        m_cursorSupport.assertNotDisposed(); 
        return false;
    }

    /**
     * @throws UnsupportedOperationException operation not supported.
     */
    public void rewind() 
    {
        m_cursorSupport.assertNotDisposed(); 
        throw new UnsupportedOperationException();
    }
    
    /**
     * @return true if there is a next feature in any of the cursors.
     */
    public boolean hasNext()
 	{
        m_cursorSupport.assertNotDisposed(); 
        for(ICursor c : m_cursorList)
        {
            // True while any cursor has features left, so the combined length is that of the
            // longest cursor.
            if(c.hasNext()) { return true; }
        }
        return false;
    }
    
    /**
     * Gets the next aggregate feature.
     * @return the next feature.
     * @throws NoSuchElementException if the cursor is exhausted.
     */
    public IFeature next()
    {
        m_cursorSupport.assertNotDisposed(); 
        // Each call gathers one feature per cursor; for example, with cursors of 3 and 1 features,
        // calls two and three hold an empty feature in the second slot.
        if(!hasNext()) { throw new NoSuchElementException(); }
        
        List<IFeature> featureList = new ArrayList<IFeature>(m_cursorList.size());
        for(int i = 0; i < m_cursorList.size(); i++)
        {
            ICursor c = m_cursorList.get(i);
            if(c.hasNext())
            {
                featureList.add(c.next());
            }
            else
            {
                // An empty feature keeps the positions aligned, so slot i always belongs to cursor
                // i.
                featureList.add(new Feature(m_featureMetadataList.get(i)));
            }
        }
        return new AggregateFeature(featureList, null);
    }
    
    /**
     * @throws UnsupportedOperationException operation not supported.
     */
    public void remove()
    {
        m_cursorSupport.assertNotDisposed(); 
        throw new UnsupportedOperationException();
    }
    
    /**
     * Disposes all the cursors contained in this cursor
     */
    public void dispose()
    {
        // Every contained cursor is disposed before this one is marked disposed.
        for(ICursor c : m_cursorList) { c.dispose(); }
        m_cursorSupport.setDisposed(true);
    }
    
    public boolean isDisposed()
    {
        return m_cursorSupport.isDisposed(); 
    }
    
    /**
     * Is the implementation transient or persistent.
     * @return true if any of the cursors are transient, false otherwise.
     */
    public boolean isTransient()
    {
        m_cursorSupport.assertNotDisposed(); 
        for(ICursor c : m_cursorList)
        {
            if(c.isTransient()) { return true; }
        }
        return false;
    }
    
    //build a list of attribute definition composed of all the attributes in the cursorList
    private AttributeDefinitionCollection buildAttributeDefinitions(final List<ICursor> cursorList)
    {
        List<IAttributeDefinition> attDefList = new ArrayList<IAttributeDefinition>();
        for(ICursor c : cursorList)
        {
            attDefList.addAll(c.getAttributeDefinitions().toList());
        }
        return new AttributeDefinitionCollection(attDefList);
    }
}
