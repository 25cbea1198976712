/*
 * Turns batches of street records into multi-segment streets, one street per call to
 * getNextDataRecord. Each new batch comes from getNextDataRecords, is sorted with the street
 * comparator when one is set, and is then walked in order, merging each run of adjacent records
 * that the current street accepts as the same street. The first record that breaks a run is kept
 * in m_lastStreetRecord and starts the next call's street, so the iterator and that held record
 * carry state between calls, which must come one after another. The temp-record hooks save and
 * restore only a street record's key.
 */
package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.MultiSegmentStreet;
import com.zalberio.mapmarker.common.dp.intermediate.IDataRecordID;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractStreetDataHandler extends AbstractDataHandler
{
	private MMJStreetRecordComparator m_streetComparator;
	private MMJSegmentComparer m_segmentComparer;
	private List m_streetRecords;
	private Iterator m_streetRecordsIterator;
	private MMJStreetRecord m_lastStreetRecord;

	public AbstractStreetDataHandler(IDataSource dataSourceAccess, IDataSourceRecordConvertor dataConvertor, com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler intermediateHandler, MMJStreetRecordComparator streetComparator, MMJSegmentComparer segmentComparer, ITempDataRecordHandler tempHandler)
	{
		super(dataSourceAccess, dataConvertor, intermediateHandler, tempHandler);
		m_streetComparator = streetComparator;
		m_segmentComparer = segmentComparer;
	}

	/**
	 * Example: a sorted batch A1, A2, B1 makes the first call return A with two segments and hold
	 * B1, and the next call start B from B1 on the same iterator. A new batch is fetched only when
	 * nothing is held; a null batch returns null, and so does an empty batch. Records for the same
	 * street that arrive in a later batch start a new street.
	 */
	public Object getNextDataRecord() throws DataCreationException
	{
		MultiSegmentStreet street = null;
		if (m_lastStreetRecord != null)
		{
			street = makeMultiSegmentStreet(m_lastStreetRecord);
			m_lastStreetRecord = null;
		}
		else
		{
			try
			{
				m_streetRecords = getNextDataRecords();
			}
			catch (DataSourceException DSEx)
			{
				throw makeDataCreationException(DSEx);
			}
			if (m_streetRecords == null)
			{
				return null;
			}
			sortStreetRecords(m_streetRecords);
			m_streetRecordsIterator = m_streetRecords.iterator();
		}
		while (m_streetRecordsIterator.hasNext())
		{
			MMJStreetRecord record = (MMJStreetRecord)m_streetRecordsIterator.next();
			// Each consumed record is removed from the batch list, so m_streetRecords holds only
			// records not yet placed in a street.
			m_streetRecordsIterator.remove();
			if (street == null)
			{
				street = makeMultiSegmentStreet(record);
			}
			else
			{
				if (street.areSameStreet(record))
				{
					street.addSegment(record.getSegment());
				}
				else
				{
					// This record starts a different street; holding it back keeps it from being
					// lost before the next call.
					m_lastStreetRecord = record;
					return street;
				}
			}
		}
		return street;
	}

	protected MMJStreetRecordComparator getStreetRecordComparator()
	{
		return m_streetComparator;
	}

	protected MMJSegmentComparer getSegmentComparer()
	{
		return m_segmentComparer;
	}
	
	protected void sortStreetRecords(List streetRecords)
	{
		// Without a comparator the batch keeps its source order, and only records that are already
		// adjacent get merged.
		if (getStreetRecordComparator() != null)
		{
			Collections.sort(streetRecords, getStreetRecordComparator());
		}
	}

	protected MultiSegmentStreet makeMultiSegmentStreet(MMJStreetRecord street)
	{
		return new MultiSegmentStreet(street, getSegmentComparer());
	}

	// Methods to support temp file handling
	protected TempDataRecord makeTempDataRecord(Object street, IDataRecordID ID)
	{
		// The temp record keeps only the street's key together with the given ID.
		return new TempDataRecord(((MMJStreetRecord)street).getKey(), ID);
	}

	protected void replaceDataFromTempDataRecord(Object o, TempDataRecord temp)
	{
		MMJStreetRecord street = (MMJStreetRecord)o;
		// Restores the key that makeTempDataRecord saved, overwriting the street record's current
		// key.
		street.setKey(temp.getRecordKey());
	}
}
