/*
 * Collects streets that share one SAC and index key, and stores each street's browse keys,
 * alternate data items and spatial index values in four parallel lists at the same position. A
 * reader gets them back through the four getNext methods. Each method walks its own list with an
 * iterator, so calling all four once per step returns one street's data together. Each iterator is
 * made on the first call and kept, so every list is read only once, start to end, and all streets
 * should be added before reading begins.
 */
package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.index.spatial.binary.SpatialIndexValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class contains a group of streets. All streets in the group would have the same
 * SAC.
 */
public class StreetDataGroup
{
    private int m_sac;
    private MapMarkerIndexKey m_key;
    
    private LinkedList m_streets;
    private Iterator m_iterator;
    
    private LinkedList m_streetBrowseKeys;
    private Iterator m_streetBrowseIterator;
    
    private LinkedList m_alternateDataItems;
    private Iterator m_alternateDataIterator;

    /**
     * Held as an ArrayList, unlike the LinkedLists above; only append and in-order iteration are
     * used, so both kinds behave the same here.
     */
    private List<List<SpatialIndexValue>> m_spatialIndexValues;
    private Iterator<List<SpatialIndexValue>> m_spatialIndexValuesIterator;

    /**
     * Shared immutable empty list for callers that pass no spatial values, so the spatial list
     * still gets one entry per street.
     */
    private static List<SpatialIndexValue> EMPTY_SPATIALS = Collections.emptyList();
    
    public StreetDataGroup( int sac, MapMarkerIndexKey key )
    {
        m_sac = sac;
        m_key = key;

        m_streets = new LinkedList();
        m_iterator = null;

        m_streetBrowseKeys = new LinkedList();
        m_streetBrowseIterator = null;

        m_alternateDataItems = new LinkedList();
        m_alternateDataIterator = null;

        m_spatialIndexValues = new ArrayList<List<SpatialIndexValue>>();
    }
    
    public void addStreet( IDataFileDataItem street, List browseKeys )
    {
        // A fresh empty list is passed, not null, so the matching getNextAlternateDataItems call
        // returns an empty list for this street.
        addStreet( street, browseKeys, new LinkedList(), EMPTY_SPATIALS );
    }

    public void addStreet( IDataFileDataItem street, List browseKeys, List alternateDataItems )
    {
        addStreet( street, browseKeys, alternateDataItems, EMPTY_SPATIALS );
    }

    public void addStreet( IDataFileDataItem street, List browseKeys, List alternateDataItems, List<SpatialIndexValue> spatialIndexValues )
    {
        // All four adds run together, which keeps index i in every list on the same street; a null
        // argument is stored as is.
        m_streets.add( street );
        m_streetBrowseKeys.add( browseKeys );
        m_alternateDataItems.add( alternateDataItems );
        m_spatialIndexValues.add( spatialIndexValues );
    }
    
    public IDataFileDataItem getNextStreet()
    {
        if ( m_iterator == null )
        {
            m_iterator = m_streets.iterator();    
        }
        if ( m_iterator.hasNext() )
        {
            return (IDataFileDataItem) m_iterator.next();
        }
        else
        {
            // Null marks the end, and every later call also returns null because the iterator is
            // not reset.
            return null;
        }
    }

    public List getNextStreetBrowseKeys()
    {
        if ( m_streetBrowseIterator == null )
        {
            m_streetBrowseIterator = m_streetBrowseKeys.iterator();
        }
        if ( m_streetBrowseIterator.hasNext() )
        {
            return (List) m_streetBrowseIterator.next();
        }
        else
        {
            return null;
        }

    }

    public List getNextAlternateDataItems()
    {
        if ( m_alternateDataIterator == null )
        {
            m_alternateDataIterator = m_alternateDataItems.iterator();

        }
        if ( m_alternateDataIterator.hasNext() )
        {
            return (List) m_alternateDataIterator.next();
        }
        else
        {
            return null;
        }
    }

    public List<SpatialIndexValue> getNextSpatialIndexValues()
    {
        if ( m_spatialIndexValuesIterator == null )
        {
            m_spatialIndexValuesIterator = m_spatialIndexValues.iterator();
        }
        if ( m_spatialIndexValuesIterator.hasNext() )
        {
            return m_spatialIndexValuesIterator.next();
        }
        else
        {
            return null;
        }
    }

    public MapMarkerIndexKey getKey()
    {
        return m_key;
    }

    public int getSac()
    {
        return m_sac;
    }
    
    /**
     * Equals the number of addStreet calls, returned as a long; an empty group gives 0.
     */
    public long getNumberOfStreet()
    {
        if ( m_streets != null && !m_streets.isEmpty() )
        {
            return m_streets.size();
        }
        else
        {
            return 0; 
        }
    }
}
