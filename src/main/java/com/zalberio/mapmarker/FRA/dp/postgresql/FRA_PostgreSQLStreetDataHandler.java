/*
 * Street data handler that builds French street records from PostgreSQL rows. makeDataSourceRecord
 * wraps each row's objects in a PostgreSQLDataSourceRecord and hands that to
 * FRA_PostgreSQLStreetDataSourceRecord together with the intermediate data handler saved at
 * construction. A checked DataSourceException from that construction is rethrown as an unchecked
 * StreetRecordException.
 */
package com.zalberio.mapmarker.FRA.dp.postgresql;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSourceRecord;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLStreetDataHandler;

public class FRA_PostgreSQLStreetDataHandler extends PostgreSQLStreetDataHandler
{
	/**
	 * Handler of the common.dp IIntermediateDataHandler type, given to every street record this
	 * class creates.
	 */
	private final IIntermediateDataHandler m_intermediateData;

	/**
	 * Takes two intermediate handlers of different types, one from the intermediate package and
	 * one from common.dp; both go to the superclass and only the second is kept here.
	 */
	public FRA_PostgreSQLStreetDataHandler(IDataSource dataSourceAccess,
										   IDataSourceRecordConvertor dataConvertor,
										   com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler intermediateHandler,
										   MMJStreetRecordComparator streetComparator,
										   MMJSegmentComparer segmentComparer,
										   ITempDataRecordHandler tempHandler,
										   IIntermediateDataHandler intermediateData)
	{
		super(dataSourceAccess, dataConvertor, intermediateHandler, streetComparator,
			  segmentComparer, tempHandler, intermediateData);
		this.m_intermediateData = intermediateData;
	}

	/**
	 * The objects are cast to JDBCDataSourceRecordObjects, so any other implementation passed in
	 * fails the cast with ClassCastException.
	 */
	public IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects objects)
	{
		try
		{
			return new FRA_PostgreSQLStreetDataSourceRecord(
				new PostgreSQLDataSourceRecord((JDBCDataSourceRecordObjects) objects),
				m_intermediateData);
		}
		catch (DataSourceException DSEx)
		{
			// makeDataSourceRecord declares no checked exception, so the DataSourceException is
			// carried as the cause of an unchecked one.
			throw new StreetRecordException(DSEx);
		}
	}

	/**
	 * Unchecked wrapper that keeps the original DataSourceException as its cause for callers that
	 * unwrap it.
	 */
	private static class StreetRecordException extends RuntimeException
	{
		public StreetRecordException(DataSourceException cause)
		{
			super(cause);
		}
	}

}
