package com.zalberio.midev.data;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

/**
 * A notification that an IDataSourceTable has been closed.
 */
@PublicAPI
public final class TableClosedEvent implements IDataSourceTableEvent
{
	private final IDataSourceTable m_source;
	
	/**
	 * Constructor.
	 * @param source the table that was closed.
	 */
	public TableClosedEvent(IDataSourceTable source)
	{
		// Rejects null so getSource() never returns null.
		ArgumentValidator.assertNotNullReference("source", source);
		m_source = source;
	}

	/**
	 * Returns the table that was closed.
	 * @return the table that was closed.
	 */
	@Override
	public IDataSourceTable getSource()
	{
		return m_source;
	}
}
