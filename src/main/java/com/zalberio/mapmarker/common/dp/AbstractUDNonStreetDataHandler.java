/*
 * Buffers records in a TreeSet ordered by the subclass's comparator, then hands them back in that
 * order as a data source. Callers add records, call prepare to create the iterator, and read with
 * getNextDataRecord until it returns null. After that they call close.
 */
package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.FrequentDataFileStrings;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Collects non-street records in a sorted set and serves them back in order.
 */
public abstract class AbstractUDNonStreetDataHandler implements IDataHandler,
		IUDNonStreetDataHandler 
{
	protected TreeSet m_recordSet;
	protected Iterator m_iterator;
	
	protected AbstractUDNonStreetDataHandler(Comparator comparator) 
	{
		m_recordSet = new TreeSet(comparator);
	}
	
	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.dp.IUDNonStreetDataHandler#getRecordCount()
	 */
	public int getRecordCount() 
	{
		return m_recordSet.size();
	}
	
	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.dp.IUDNonStreetDataHandler#addRecord(java.lang.Object)
	 */
	public void addRecord(Object record) 
	{
		// A record that the comparator ranks equal to one already held is not added, because a
		// TreeSet keeps one element per equal key.
		m_recordSet.add(record);
	}
	
	public void prepare() throws DataCreationException 
	{
		// This must run before getNextDataRecord. Adding records after this point makes the
		// TreeSet iterator fail on its next use.
		m_iterator = m_recordSet.iterator();
	}

	public void open(Properties dataProperties) throws DataSourceException 
	{
	}
	
	public Object getNextDataRecord() throws DataCreationException 
	{
		Object record = null;
		if (m_iterator.hasNext())
		{
			record = m_iterator.next();
		}
		
		return record;
	}

	public FrequentDataFileStrings getFrequentDataFileStrings(int noOfRecords)
			throws DataCreationException 
	{
		return new FrequentDataFileStrings();
	}
	
	public void close() throws DataSourceException 
	{
		// Both fields are null after this, so the handler cannot be read or filled again.
		m_iterator = null;
		m_recordSet = null;
	}
}
