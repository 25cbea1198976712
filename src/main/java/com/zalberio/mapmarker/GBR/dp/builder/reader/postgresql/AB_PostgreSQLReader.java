package com.zalberio.mapmarker.GBR.dp.builder.reader.postgresql;

import com.zalberio.mapmarker.GBR.dp.builder.reader.AB_Reader;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc.postgresql.PostgreSQL_DataSource;

/**
 * An AB reader backed by a PostgreSQL data source.
 */
public class AB_PostgreSQLReader extends AB_Reader {

	/**
	 * Construction fails with CGGEInternalException if the base reader cannot be set up; the
	 * PostgreSQL source is created fresh per reader.
	 */
	public AB_PostgreSQLReader() throws CGGEInternalException{
		super(new PostgreSQL_DataSource());
	}

}
