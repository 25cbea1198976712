/*
 * Cursor wrapper that forwards every call to another cursor, but passes each feature returned by
 * next or previous through a step that replaces its geometry with a prepared one from
 * PreparedGeometryFactory. The boolean given to the constructor is handed unchanged to that
 * factory. The geometry column index is looked up once from the delegate's attribute definitions
 * and reused for every feature.
 */
package com.zalberio.midev.data;

import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.impl.Feature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.feature.util.FeatureUtilities;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.operations.edge.prepared.IPreparedGeometry;
import com.zalberio.midev.geometry.operations.edge.prepared.PreparedGeometryFactory;

public final class PreparedGeometryCursor implements ICursor 
{
    private final ICursor m_delegate;
    private final boolean m_index;
    
    // cursor never changes attributes so we can compute this once
    private final int m_geometryIndex;

    public PreparedGeometryCursor(ICursor delegate, boolean index) 
    {
        super();
        this.m_delegate = delegate;
        this.m_index = index;
        this.m_geometryIndex = FeatureUtilities.getGeometryColumnNameIndex( delegate.getAttributeDefinitions() );
    }

    @Override
    public AttributeDefinitionCollection getAttributeDefinitions() 
    {
        return m_delegate.getAttributeDefinitions();
    }

    @Override
    public boolean isScrollable() 
    {
        return m_delegate.isScrollable();
    }

    @Override
    public boolean hasPrevious() 
    {
        return m_delegate.hasPrevious();
    }

    @Override
    public IFeature previous() 
    {
        // Moving backwards prepares geometry as well, so both directions return the same kind of
        // feature.
        return fix( m_delegate.previous() );
    }

    @Override
    public boolean isRewindable() 
    {
        return m_delegate.isRewindable();
    }

    @Override
    public void rewind() 
    {    
        // The wrapper keeps no per-row state, so rewinding the delegate is enough.
        m_delegate.rewind();
    }

    @Override
    public IFeature next() 
    {
        return fix( m_delegate.next() );
    }

    @Override
    public void dispose() 
    {
        m_delegate.dispose();        
    }

    @Override
    public boolean isDisposed() 
    {
        return m_delegate.isDisposed();
    }

    @Override
    public boolean isTransient() 
    {
        return m_delegate.isTransient();
    }

    @Override
    public boolean hasNext() 
    {
        return m_delegate.hasNext();
    }

    @Override
    public void remove() 
    {
        m_delegate.remove();
    }
    
    /**
     * Returns the feature with a prepared geometry in the geometry column; expects a non-null
     * feature.
     */
    private IFeature fix( IFeature feature )
    {
        if ( feature.isNull( m_geometryIndex ) )
        {
            // no geometry to prepare
            return feature;
        }
        
        IFeatureGeometry geometry = feature.getFeatureGeometry( m_geometryIndex );
        
        // Geometry that is already prepared passes through unchanged, so stacking two wrappers
        // does not prepare it twice.
        if ( !(geometry instanceof IPreparedGeometry) )
        {
            // not already prepared
            geometry = (IFeatureGeometry) PreparedGeometryFactory.prepare( geometry, m_index );
            
            // A feature reporting itself transient is copied into a new Feature and only the copy
            // gets the prepared geometry, leaving the delegate's instance untouched; other
            // features are changed in place.
            if (feature.isTransient()) 
            {
                // need to copy feature
                Feature copy = new Feature(feature.getMetadata());
                FeatureUtilities.copyFeature(feature,copy,true);
                feature = copy;
            }            
            // Stores the prepared geometry at the same index it was read from.
            feature.setFeatureGeometry(m_geometryIndex, geometry);

        }
        
        return feature;        
    }
}
