/*
 * Wraps a source iterator of SpatialIndexValue and merges runs of consecutive values that share
 * street offset and segment number into one returned value. Each merged follower's first range
 * number and bounds are added to the first value of the run with addRange. A single call merges at
 * most valuesPerReturn source values. A value that breaks a run is held back and starts the result
 * of the next call. close reaches the source only when it is Closeable.
 */
package com.zalberio.mapmarker.common.dp.index.spatial.binary;

import com.zalberio.mapmarker.common.dp.DataAccessRuntimeException;

import java.io.Closeable;
import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A iterator to combine spatial index value so that they span from one
 * range to another in one go
 * 
 *  
 *  **/

public class RangeCombiningSpatialIndexValueIterator implements Iterator<SpatialIndexValue>, Closeable
{


	public RangeCombiningSpatialIndexValueIterator(int valuesPerReturn,
            Iterator<SpatialIndexValue> iterator)
    {
	    super();
	    // With a limit of zero, next() would take nothing from the source and throw
	    // NoSuchElementException even though hasNext() is true.
	    if (valuesPerReturn < 1) throw new IllegalArgumentException();
	    m_valuesPerReturn = valuesPerReturn; 
		m_iterator = iterator;
    }
	
	private final int m_valuesPerReturn;
	private final Iterator<SpatialIndexValue> m_iterator;
	
	/**
	 * A value already pulled from the source that belongs to a different street offset or segment;
	 * hasNext counts it as pending.
	 */
	private SpatialIndexValue m_leftOver;

	@Override
    public boolean hasNext()
    {
	    return m_iterator.hasNext() || (m_leftOver != null);
    }

	@Override
    public SpatialIndexValue next() throws DataAccessRuntimeException
    {
		int count = 0;
		
		SpatialIndexValue returnValue = null;
		
		if (m_leftOver != null)
		{
			returnValue = m_leftOver;
			count++;
			m_leftOver = null;
		}
		
		while (m_iterator.hasNext() && count < m_valuesPerReturn)
		{
			if (returnValue == null)
			{
				returnValue = m_iterator.next();
				count++;
				continue;
			}
			
			final SpatialIndexValue next = m_iterator.next();
			
			// Example with a limit of 3 and a source A(s1,g1), B(s1,g1), C(s2,g1): A is taken, B
			// is merged into it, and C lands in m_leftOver. The second call returns C alone.
			if ((next.getStreetOffset() != returnValue.getStreetOffset()) || (next.getSegmentNumber() != returnValue.getSegmentNumber()))
			{
				m_leftOver = next;
				break;
			}
			
			// The first value of the run is modified in place and returned, so it holds every
			// merged range.
			returnValue.addRange(next.getFirstRangeNumber(), next.getBounds());
			
			count++;			
		}
		
		if (returnValue == null) throw new NoSuchElementException();
		
	    return returnValue;
    }

	@Override
    public void remove()
    {
	    m_iterator.remove();	    
    }

	@Override
    public void close() throws IOException
    {
		if (m_iterator instanceof Closeable)
		{
			((Closeable) m_iterator).close();
		}
    }


}
