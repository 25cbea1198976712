package com.zalberio.mapmarker.common.dp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * combined source
 */
public class CombinedDataSource implements IDataSource {
	/**
	 * Sources are read in insertion order; each one is drained fully before the next is started.
	 */
	private List<IDataSource> m_sources;
	private Iterator<IDataSource> m_sourcesIterator;
	private IDataSource m_currentSource;
	private boolean m_bIsOpen;

	/**
	 * Construct a CombinedDataSource
	 *
	 */
	public CombinedDataSource() {
		super();
		m_sources = new ArrayList<IDataSource>();
	}

	/**
	 * add a source to the collection
	 * @param source must be opened
	 */
	public void addOpenedDataSource(IDataSource source) {
		// Sources may only be added while closed, since the iterator over the list is created in
		// open and would fail on a later add.
		if (m_bIsOpen) {
			throw new IllegalStateException("cannot add to opened source");
		}
		m_sources.add(source);
	}

	/**
	 * open the datasources
	 * @param args
	 */
	public void open(String[] args) {
		if (m_bIsOpen) {
			throw new IllegalStateException("source already open");
		}
		if (m_sources.isEmpty()) {
			throw new IllegalStateException("Cannot open with no sources");
		}
		// The list is known to be non-empty here, so the current source is always set once open
		// succeeds.
		m_sourcesIterator = m_sources.iterator();
		if (m_sourcesIterator.hasNext()) {
			m_currentSource = m_sourcesIterator.next();
		}

		m_bIsOpen = true;

	}

	/**
	 * get the next combined data source record objects
	 * @return null when there are no more records
	 * @throws DataSourceException
	 */
	public IDataSourceRecordObjects getNextDataSourceRecordObjects() throws DataSourceException {
		// this should probably keep a list of iterator for speed,
		// but assumes that number of source is small for now

		if (!m_bIsOpen) {
			throw new IllegalStateException("Cannot getNextDataRecords with un opened source");
		}
		IDataSourceRecordObjects objects = m_currentSource.getNextDataSourceRecordObjects();
		// Skips any number of exhausted sources in a row; null is returned only after the last
		// source returns null.
		while ((objects == null) && m_sourcesIterator.hasNext()) {
			m_currentSource = m_sourcesIterator.next();
			objects = m_currentSource.getNextDataSourceRecordObjects();
		}

		return objects;
	}

	/**
	 * close the datasource
	 * @throws DataSourceException
	 */
	public void close() throws DataSourceException {
		m_currentSource = null;
		m_sourcesIterator = null;

		// The finally block clears the list and marks the source closed even when a close throws,
		// so later sources in the list are then not closed and cannot be reopened through this
		// object.
		try {
			for (IDataSource source : m_sources) {
				source.close();
			}
		}
		finally {
			m_sources.clear();
			m_bIsOpen = false;
		}
	}

	/**
	 * get the total record count
	 * @return -1 if any record count is -1
	 */
	public int getRecordCount() throws DataSourceException {
		if (!m_bIsOpen) {
			throw new IllegalStateException("Cannot get record count from unopened source");
		}
		int total = 0;
		for (IDataSource source : m_sources) {
			long subTotal = source.getRecordCount();
			// One source of unknown size makes the whole total unknown; e.g. counts 10, -1, 5 give
			// -1, while 10 and 5 give 15.
			if (subTotal == -1) {
				// cannot determine size
				return -1;
			}
			total += source.getRecordCount();
		}
		return total;
	}

}
