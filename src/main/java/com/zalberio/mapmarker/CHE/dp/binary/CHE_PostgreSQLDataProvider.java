/*
 * Builds the per-table data handlers for the CHE data provider from PostgreSQL. Each build method
 * makes a new PostgreSQLDataSource from the inherited m_processProperties, so no two handlers
 * share a data source. The post-info handler and both street handlers are CHE-specific, while the
 * post-to-sac, geo-to-sac and geo-info handlers are the common PostgreSQL ones. The street builder
 * picks one of two CHE handlers from the inherited m_bAPStreetData flag.
 */
package com.zalberio.mapmarker.CHE.dp.binary;

import com.zalberio.mapmarker.CHE.dp.postgresql.CHE_APPostgreSQLStreetDataHandler;
import com.zalberio.mapmarker.CHE.dp.postgresql.CHE_PostgreSQLPostInfoDataHandler;
import com.zalberio.mapmarker.CHE.dp.postgresql.CHE_PostgreSQLStreetDataHandler;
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

public class
CHE_PostgreSQLDataProvider
extends	CHE_AbstractDataProvider
{
	/**
	 * Leaves all setup to the base class's no-argument constructor.
	 */
	public CHE_PostgreSQLDataProvider()
	{
		
	}

	/**
	 * The flag goes unchanged to the base class.
	 */
	public CHE_PostgreSQLDataProvider(boolean bIsUserDictionary)
	{
		super(bIsUserDictionary);
	}

	protected IDataHandler
		buildPost2SacDataHandler(IDataSourceRecordConvertor dataConvertor,
								 IIntermediateDataHandler intermidiateHandler,
								 ITempDataRecordHandler tempRecHandler)
	{
		// The data source reads m_processProperties as it stands at the time of the call, so the
		// properties must be loaded before any build method runs.
		return new PostgreSQLPost2SacDataHandler(new PostgreSQLDataSource(m_processProperties),
												 dataConvertor,
												 intermidiateHandler,
												 tempRecHandler);
	}

	protected IDataHandler
		buildGeo2SacDataHandler(IDataSourceRecordConvertor dataConvertor,
								IIntermediateDataHandler intermidiateHandler,
								ITempDataRecordHandler tempRecHandler)
	{
		return new PostgreSQLGeo2SacDataHandler(new PostgreSQLDataSource(m_processProperties),
												dataConvertor,
												intermidiateHandler,
												tempRecHandler);
	}

	protected IDataHandler
		buildPostInfoDataHandler(IDataSourceRecordConvertor dataConvertor,
								 IIntermediateDataHandler intermidiateHandler,
								 ITempDataRecordHandler tempRecHandler)
	{
		// Same argument order as the common handlers, but the CHE handler takes the place of the
		// common post-info one.
		return new CHE_PostgreSQLPostInfoDataHandler(new PostgreSQLDataSource(m_processProperties),
												 dataConvertor,
												 intermidiateHandler,
												 tempRecHandler);
	}

	protected IDataHandler
		buildGeoInfoDataHandler(IDataSourceRecordConvertor dataConvertor,
								IIntermediateDataHandler intermidiateHandler,
								ITempDataRecordHandler tempRecHandler)
	{
		// Unlike post info, geo info uses the common PostgreSQL handler with no CHE subclass.
		return new PostgreSQLGeoInfoDataHandler(new PostgreSQLDataSource(m_processProperties),
												dataConvertor,
												intermidiateHandler,
												tempRecHandler);
	}

	protected IDataHandler
		buildStreetDataHandler(IDataSourceRecordConvertor dataConvertor,
							   IIntermediateDataHandler intermidiateHandler,
							   ITempDataRecordHandler tempRecHandler,
							   MMJStreetRecordComparator streetComparator,
                               MMJSegmentComparer segmentComparer)
		throws DataCreationException
	{
		// Both street handlers get the same arguments. Here the comparator and segment comparer
		// come before tempRecHandler, which differs from the order used by the other builders.
		if(m_bAPStreetData)
		{
			// Chosen when m_bAPStreetData is true.
			return new CHE_APPostgreSQLStreetDataHandler(new PostgreSQLDataSource(m_processProperties),
												   dataConvertor,
												   intermidiateHandler,
												   streetComparator,
												   segmentComparer,
												   tempRecHandler);
		}
		else
		{
			// Chosen when m_bAPStreetData is false.
			return new CHE_PostgreSQLStreetDataHandler(new PostgreSQLDataSource(m_processProperties),
												   dataConvertor,
												   intermidiateHandler,
												   streetComparator,
                                                   segmentComparer,
												   tempRecHandler);
		}
	}

}
