/*
 * Supplies PostgreSQL-backed data handlers to the SWE data provider, one builder for each kind of
 * data: post-to-sac, geo-to-sac, post info, geo info and street. Each builder creates a new
 * PostgreSQLDataSource from m_processProperties as it stands when the builder is called, so no two
 * handlers share a data source object. Only the post info handler is an SWE-specific class; the
 * others come from the common PostgreSQL package.
 */
package com.zalberio.mapmarker.SWE.dp.binary;

import com.zalberio.mapmarker.SWE.dp.postgresql.SWE_PostgreSQLPostInfoDataHandler;
import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSource;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLGeo2SacDataHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLGeoInfoDataHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLPost2SacDataHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLStreetDataHandler;

public class SWE_PostgreSQLDataProvider extends SWE_AbstractDataProvider
{	
	@Override
	protected IDataHandler buildPost2SacDataHandler(IDataSourceRecordConvertor convertor,
								 IIntermediateDataHandler intermediateDataHandler,
								 ITempDataRecordHandler tempRecordHandler)    
	{
		return new PostgreSQLPost2SacDataHandler(new PostgreSQLDataSource(m_processProperties), convertor, intermediateDataHandler, tempRecordHandler);
	}

	@Override
	protected IDataHandler buildGeo2SacDataHandler(IDataSourceRecordConvertor convertor,
								 IIntermediateDataHandler intermediateDataHandler,
								 ITempDataRecordHandler tempRecordHandler)    
	{
		return new PostgreSQLGeo2SacDataHandler(new PostgreSQLDataSource(m_processProperties), convertor, intermediateDataHandler, tempRecordHandler);
	}

	@Override
	protected IDataHandler buildPostInfoDataHandler(IDataSourceRecordConvertor convertor,
								 IIntermediateDataHandler intermediateDataHandler,
								 ITempDataRecordHandler tempRecordHandler)    
	{
		// Post info records are handled by the SWE subclass, not the common PostgreSQL post info
		// handler.
		return new SWE_PostgreSQLPostInfoDataHandler(new PostgreSQLDataSource(m_processProperties), convertor, intermediateDataHandler, tempRecordHandler);
	}

	@Override
	protected IDataHandler buildGeoInfoDataHandler(IDataSourceRecordConvertor convertor,
								 IIntermediateDataHandler intermediateDataHandler,
								 ITempDataRecordHandler tempRecordHandler)    
	{
		return new PostgreSQLGeoInfoDataHandler(new PostgreSQLDataSource(m_processProperties), convertor, intermediateDataHandler, tempRecordHandler);
	}

	@Override
	protected IDataHandler buildStreetDataHandler(IDataSourceRecordConvertor convertor,
								 IIntermediateDataHandler intermediateDataHandler,
								 ITempDataRecordHandler tempRecordHandler,
								 MMJStreetRecordComparator streetRecordComparator,
								 MMJSegmentComparer segmentComparer) throws DataCreationException    
	{
		// In this constructor the two comparators come before tempRecordHandler, and the last
		// argument is passed as null.
		return new PostgreSQLStreetDataHandler(new PostgreSQLDataSource(m_processProperties), convertor, intermediateDataHandler, streetRecordComparator, segmentComparer, tempRecordHandler, null);
	}
}
