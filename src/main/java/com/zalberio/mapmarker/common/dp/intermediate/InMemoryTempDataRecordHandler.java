package com.zalberio.mapmarker.common.dp.intermediate;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.TempDataRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * In memory implementation of ITempDataRecordHandler.java interface
 * 
 *  
 *  **/

public class InMemoryTempDataRecordHandler implements ITempDataRecordHandler
{
	/**
	 * This is null before open and after close. Calls other than open and close will fail in that
	 * state.
	 */
	private List m_dataRecordsList;
	private Iterator m_dataRecordsIterator;
	/**
	 * When this is false, adds keep the list sorted and merge duplicates. When it is true, every
	 * record is kept and sorting happens once, when reading starts.
	 */
	private boolean m_bUniqueRecords;	
	
	public InMemoryTempDataRecordHandler()
	{		
	}
	
	public InMemoryTempDataRecordHandler(boolean bUniqueRecords)
	{		
		m_bUniqueRecords = bUniqueRecords;
	}
	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler#open()
	 */
	public void open()
	{
		m_dataRecordsList = new ArrayList();
	}

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler#addTempDataRecord(com.zalberio.mapmarker.common.dp.TempDataRecord)
	 */
	public void addTempDataRecord(TempDataRecord dataRecord)
	{
		// Non-unique records are kept sorted with a binary search; equal records
		// are merged by adding the new record's ID to the existing one
		
		if (m_bUniqueRecords == false)
		{
			// binarySearch needs the list already sorted, and the insert below keeps it that way.
			int nPos = Collections.binarySearch(m_dataRecordsList, dataRecord);
			if (nPos < 0)
			{
				// the minus indicated where the insertion point would be
				nPos++;
				// A miss returns -(insertion point) - 1. For example, -3 becomes -2 and then 2.
				nPos *= -1;
				m_dataRecordsList.add(nPos, dataRecord);		
			}
			else
			{
				// Get the original
				TempDataRecord original = (TempDataRecord)m_dataRecordsList.get(nPos);
				// Only the first ID of the incoming record is merged into the existing record. Any
				// others are dropped.
				original.addDataRecordID((IDataRecordID)dataRecord.getDataRecordIDs().get(0));
			}
		}
		else
		{
			m_dataRecordsList.add(dataRecord);			
		}		
	}

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler#hasNextTempDataRecord()
	 */
	public boolean hasNextTempDataRecord()
	{
		// The first read fixes the order. Records added after reading starts are not in that sort.
		if (m_dataRecordsIterator == null)
		{
			sortAndSetupIterator();
		}
		
		return m_dataRecordsIterator.hasNext();
	}

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler#getNextTempDataRecord()
	 */
	public TempDataRecord getNextTempDataRecord()
	{
		if (m_dataRecordsIterator == null)
		{
			sortAndSetupIterator();
		}
		
		TempDataRecord tempDataRecord = null;
		if (m_dataRecordsIterator.hasNext())
		{
			// Once the list is exhausted this returns null instead of throwing.
			tempDataRecord = (TempDataRecord)m_dataRecordsIterator.next();				
			
			// remove to free up memory
			m_dataRecordsIterator.remove();
		}
		
		return tempDataRecord;
	}
	
	public int getTempDataRecordCount() throws DataSourceException
	{
		// Records are removed as they are read, so this count shrinks during iteration.
		return m_dataRecordsList.size();
	}
	
	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler#close()
	 */
	public void close()
	{
		if (m_dataRecordsList != null)
		{
			m_dataRecordsList.clear();
		}
		
		m_dataRecordsList = null;
		m_dataRecordsIterator = null;
	}
	
	private void sortAndSetupIterator()
	{
		if (m_bUniqueRecords)
		{
			Collections.sort(m_dataRecordsList);
		}
		
		m_dataRecordsIterator = m_dataRecordsList.iterator();
	}

}
