package com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc.oracle;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc.postgresql.PostgreSQL_DataSource;
import com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc.postgresql.PostgreSQL_Reader;

/**
 * Oracle reader. This will read data from an Oracle DB through Oracle's JDBC driver, with the
 * columns named in {@code <dataName>_<dataProviderName>_OracleColumnMapping.properties}, and
 * supply an iterator of RawAddress records
 */
public class Oracle_Reader extends PostgreSQL_Reader
{
	/**
	 * Constructor
	 * 
	 * @throws CGGEInternalException
	 */
	public Oracle_Reader () throws CGGEInternalException
	{
		// The PostgreSQL reader and data source are reused, given only Oracle's name and its JDBC
		// driver class name.
		super (new PostgreSQL_DataSource ("Oracle", "oracle.jdbc.OracleDriver"));
	}
}
