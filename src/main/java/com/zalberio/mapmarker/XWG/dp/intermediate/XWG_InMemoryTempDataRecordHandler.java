package com.zalberio.mapmarker.XWG.dp.intermediate;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.TempDataRecord;
import com.zalberio.mapmarker.common.dp.intermediate.IDataRecordID;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 *
 * In memory implementation of ITempDataRecordHandler.
 *
 *
 */

public class XWG_InMemoryTempDataRecordHandler implements ITempDataRecordHandler
{
	/**
	 * Whether records added are assumed unique.
	 */
	private boolean m_bUniqueRecords;

	/**
	 * The list of TempDataRecords, kept in sorted order.
	 */
	private List m_dataRecordsList;


	/** Iterator used to get TempDataRecords in sequence. */
	private Iterator m_dataRecordsIterator;

	/**
	 *  Public empty constructor.
	 */
	 public XWG_InMemoryTempDataRecordHandler()
	 {
	 }

	/**
	 *  Public constructor.
	 *  <p>
	 *  @param   bUniqueRecords is true when records added are
	 *                          assumed unique.
	 */

	public XWG_InMemoryTempDataRecordHandler( boolean bUniqueRecords )
	{
		// Stored only; adding a record equal to one already held merges it regardless of this
		// flag.
		m_bUniqueRecords = bUniqueRecords;
	}


	/**
	 * <P> Implementation of ITempDataRecordHandler.open().
	 * Open TempDataRecord resources for further usage
	 */
	public void open()
	{
		// Must run before any add; otherwise the list is null.
		m_dataRecordsList = new ArrayList();
	}


	/**
	 *  Add a TempDataRecord to the object. A record equal to one already
	 *  held only adds its first data record ID to the existing record.
	 *  <P>
	 *  @param  tempDataRecord Temp Data Record to be added
	 */
	public void addTempDataRecord( TempDataRecord tempDataRecord )
	{
		// Binary search needs the list sorted by TempDataRecord's natural order, which every
		// insertion below keeps.
		int index = Collections.binarySearch( m_dataRecordsList, tempDataRecord );

		if (index < 0 )
		{
			// convert the search result to the insertion point
			index += 1;
			// A miss returns -(insertion point) - 1; e.g. -3 becomes -2, then 2.
			index *= -1;

			m_dataRecordsList.add( index, tempDataRecord );
		}

		else
		{
			TempDataRecord existingTempDataRecord = (TempDataRecord)(m_dataRecordsList.get( index ) );
			// Only the first ID of the incoming record is kept; any further IDs it carries are
			// dropped.
			existingTempDataRecord.addDataRecordID( (IDataRecordID)( tempDataRecord.getDataRecordIDs().get( 0 ) ) );
		}
	}


	/**
	 *  Are there more TempDataRecords?
	 */
	public boolean hasNextTempDataRecord()
	{
		// The iterator is created on first read; adding records after that invalidates it.
		if (m_dataRecordsIterator == null )

		{
			sortAndSetupIterator();
		}

		return m_dataRecordsIterator.hasNext();
	}


	/**
	 * Get the next TempDataRecord, or null
	 * if there are no more.
	 * <P> This will remove the record object under concern.
     */

	public TempDataRecord getNextTempDataRecord()
	{
		if (m_dataRecordsIterator == null )
		{
			sortAndSetupIterator();
		}

		TempDataRecord tempRecord = null;

		if (m_dataRecordsIterator.hasNext() )
		{
			tempRecord = (TempDataRecord)(m_dataRecordsIterator.next());
			// Each read removes the record, so the list shrinks and a second pass finds nothing.
			m_dataRecordsIterator.remove();
		}

		return tempRecord;
	}



	/**
	 *	Implementation of ITempDataRecordHandler.close()
	 *  <P>
	 *  Releases the list of records and the iterator.
	 */
	public void close()
	{
		if ( m_dataRecordsList != null )
		{
			m_dataRecordsList.clear();
		}

		m_dataRecordsList = null;
		m_dataRecordsIterator = null;
	}



   /**
	*  Sets up the iterator over the records;
	*  the list is already kept in sorted order.
	*/
	private void sortAndSetupIterator()
	{
		// No sort is needed because addTempDataRecord inserts in order.
		m_dataRecordsIterator = m_dataRecordsList.iterator();
	}


	/**
	 * @return number of records held
	 */
	public int getTempDataRecordCount() throws DataSourceException {
		// Counts records not yet read, since reading removes them; throws if open() was not
		// called.
		return m_dataRecordsList.size();
	}

}
