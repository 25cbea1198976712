/*
 * Passes the ResultSet and the properties from the data source to a record by plain reference. The
 * record therefore reads whichever row the ResultSet currently points at.
 */
package com.zalberio.mapmarker.common.dp.jdbc;

import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;

import java.sql.ResultSet;
import java.util.Properties;

public class JDBCDataSourceRecordObjects implements IDataSourceRecordObjects
{
	private ResultSet m_rs;
	private Properties m_properties;

	public JDBCDataSourceRecordObjects( ResultSet rs, Properties properties )
	{
		m_rs 		= rs;
		m_properties = properties;
	}

	public ResultSet getResultSet()
	{
		return m_rs;
	}

	public Properties getProperties()
	{
		return m_properties;
	}
}
