package com.zalberio.midev.dp;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.zalberio.midev.cache.ICacheable;
import com.zalberio.midev.data.IDataSourceDefinition;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.data.IDataSourceTableListener;
import com.zalberio.midev.data.TableClosedEvent;
import com.zalberio.midev.data.TableClosedException;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;

/**
 * Keeps track of the tables opened for an IDataSourceDefinition.
 */
public final class DataSourceSupport implements Iterable<IDataSourceTable>
{
	/**
	 * This will be used in a map as a key for the IDataSourceTable instances in that map.
	 * The actual type of the key is specific to the data source.
	 */
	public interface IKey
	{
	}

	private final IDataSourceDefinition m_dataSourceDefinition;
	/**
	 * A key can map to several tables; HashMultimap keeps each distinct key/table pair once.
	 */
	private final Multimap<IKey, IDataSourceTable> m_tables;
	private boolean m_isClosed;
	private final Logger m_logger;
	/**
	 * Lets a table closed elsewhere remove itself from m_tables.
	 */
	private final IDataSourceTableListener m_tableCloseListener = new IDataSourceTableListener()
	{
		@Override
		public void tableClosed(TableClosedEvent tableClosedEvent)
		{
			remove(tableClosedEvent.getSource());
		}
	};

	/**
	 * Constructor.
	 *
	 * @param dataSourceDefinition the data source definition that this support instance needs to be part of.
	 * @param logger the logger.
	 */
	public DataSourceSupport(IDataSourceDefinition dataSourceDefinition, Logger logger)
	{
		ArgumentValidator.assertNotNullReference("dataSourceDefinition", dataSourceDefinition);
		ArgumentValidator.assertNotNullReference("logger", logger);
		m_dataSourceDefinition = dataSourceDefinition;
		m_tables = HashMultimap.create();
		m_logger = logger;
	}

	/**
	 * Returns whether close() has been called.
	 *
	 * @return true if this instance is closed, false otherwise.
	 */
	public boolean isClosed()
	{
		return m_isClosed;
	}

	/**
	 * Closes all referenced tables and forgets them.
	 * isClosed() returns true after this method is called.
	 */
	public void close()
	{
		// Works on a copy because closing a table can fire tableClosed, which calls remove() and
		// would otherwise modify m_tables during iteration.
		final List<IDataSourceTable> tables = new ArrayList<>(m_tables.values());
		for (final IDataSourceTable table : tables)
		{
			try
			{
				// The listener is detached before close() so closing does not call back into
				// remove().
				table.remove(m_tableCloseListener);
			}
			catch (final Exception ignore)
			{
				// Failures are logged and skipped so one bad table does not stop the rest from
				// closing.
				m_logger.debug("Exception thrown while removing listener.", ignore);
			}
			try
			{
				table.close();
			}
			catch (final Exception ignore)
			{
				m_logger.debug("Exception thrown while closing table.", ignore);
			}
		}
		m_tables.clear();
		// Only sets the flag; add() still accepts tables afterwards, so callers should check
		// assertNotClosed() first.
		m_isClosed = true;
	}

	/**
	 * Throws a TableClosedException if isClosed() returns true.
	 *
	 * @throws TableClosedException if this instance was closed.
	 */
	public void assertNotClosed() throws TableClosedException
	{
		if (m_isClosed)
		{
			throw new TableClosedException();
		}
	}

	/**
	 * Removes reference to the supplied table.
	 *
	 * @param table the table to remove.
	 */
	public void remove(IDataSourceTable table)
	{
		ArgumentValidator.assertNotNullReference("table", table);
		// Removes every entry holding this table, under any key.
		m_tables.values().removeAll(Collections.singleton(table));
		table.remove(m_tableCloseListener);
	}

	/**
	 * Adds reference to the supplied table.
	 *
	 * @param key the key to store the table with.
	 * @param table the table to add.
	 */
	public void add(IKey key, IDataSourceTable table)
	{
		ArgumentValidator.assertNotNullReference("key", key);
		ArgumentValidator.assertNotNullReference("table", table);
		m_tables.put(key, table);
		// Registered after storing, so a close event from the table always finds it to remove.
		table.add(m_tableCloseListener);
	}

	/**
	 * Looks up an unmodified cached table stored under the given key.
	 * Modified cached tables found on the way are closed and dropped.
	 *
	 * @param key the key to lookup the table by.
	 * @return the table if it was found, or null otherwise.
	 */
	public IDataSourceTable getCachedTable(IKey key)
	{
		// The multimap's live view; itr.remove() below removes the entry from m_tables directly.
		final Collection<IDataSourceTable> tables = m_tables.get(key);
		for (Iterator<IDataSourceTable> itr = tables.iterator(); itr.hasNext();)
		{
			IDataSourceTable table = itr.next();
			// Tables that are not ICacheable are skipped and never returned from the cache.
			if (table instanceof ICacheable)
			{
				ICacheable cacheable = (ICacheable) table;
				if (cacheable.isModified())
				{
					//is dirty - can't use
					table.remove(m_tableCloseListener);
					table.close();
					itr.remove();
					continue;
				}
				// Returns the first clean cacheable table; later entries under the key are left
				// unchecked.
				return table;
			}
		}
		return null;
	}

	/**
	 * Returns the IDataSourceDefinition passed in to the constructor.
	 *
	 * @return the IDataSourceDefinition passed in to the constructor.
	 */
	public IDataSourceDefinition getDataSourceDefinition()
	{
		return m_dataSourceDefinition;
	}

	@Override
	public Iterator<IDataSourceTable> iterator()
	{
		// Read-only view over the live values; changing m_tables during iteration may throw
		// ConcurrentModificationException.
		return Collections.unmodifiableCollection(m_tables.values()).iterator();
	}

}
