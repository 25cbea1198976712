/*
 * Builds the PostgreSQL-backed data handlers for DEU data creation: each build method wraps a new
 * PostgreSQLDataSource made from the inherited m_processProperties, together with the convertor,
 * intermediate handler and temp-record handler it receives. Post-to-SAC, geo-to-SAC and geo-info
 * handlers come from the common PostgreSQL classes, while post-info and street handlers use DEU
 * classes. The street handler variant is chosen by the inherited m_bAPStreetData flag.
 */
package com.zalberio.mapmarker.DEU.dp.binary;

import com.zalberio.mapmarker.DEU.dp.postgresql.DEU_APPostgreSQLStreetDataHandler;
import com.zalberio.mapmarker.DEU.dp.postgresql.DEU_PostgreSQLPostInfoDataHandler;
import com.zalberio.mapmarker.DEU.dp.postgresql.DEU_PostgreSQLStreetDataHandler;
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

public class DEU_PostgreSQLDataProvider extends DEU_AbstractDataProvider {

	public DEU_PostgreSQLDataProvider()
	{
		super();
	}

	/**
	 * @param bIsUserDictionary
	 *            flag specifying if this dataprovider should be the user
	 *            dictionary file
	 */
	public DEU_PostgreSQLDataProvider(boolean bIsUserDictionary)
	{
		super(bIsUserDictionary);
	}

	/**
	 * Each build call creates its own PostgreSQLDataSource, so the handlers returned by this class
	 * never share one data source object.
	 */
	protected IDataHandler buildPost2SacDataHandler(IDataSourceRecordConvertor convertor, IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempDataHandler)
	{
		return new PostgreSQLPost2SacDataHandler(new PostgreSQLDataSource(m_processProperties), convertor, intermediateHandler, tempDataHandler);
	}

	protected IDataHandler buildGeo2SacDataHandler(IDataSourceRecordConvertor convertor, IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempDataHandler)
	{
		return new PostgreSQLGeo2SacDataHandler(new PostgreSQLDataSource(m_processProperties), convertor, intermediateHandler, tempDataHandler);
	}

	/**
	 * Post info is the only non-street handler that uses a DEU-specific class.
	 */
	protected IDataHandler buildPostInfoDataHandler(IDataSourceRecordConvertor convertor, IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempDataHandler)
	{
		return new DEU_PostgreSQLPostInfoDataHandler(new PostgreSQLDataSource(m_processProperties), convertor, intermediateHandler, tempDataHandler);
	}

	protected IDataHandler buildGeoInfoDataHandler(IDataSourceRecordConvertor convertor, IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempDataHandler)
	{
		return new PostgreSQLGeoInfoDataHandler(new PostgreSQLDataSource(m_processProperties), convertor, intermediateHandler, tempDataHandler);
	}

	/**
	 * Only the street handler also receives the record comparator and segment comparer; its
	 * constructors take tempDataHandler last, after the comparers, unlike this method's parameter
	 * order.
	 */
	protected IDataHandler buildStreetDataHandler(IDataSourceRecordConvertor convertor, IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempDataHandler, MMJStreetRecordComparator streetComparator, MMJSegmentComparer segmentComparer) throws DataCreationException
	{
		// The flag's value at the time of this call decides: true builds the AP street handler,
		// false the standard DEU street handler.
		if (m_bAPStreetData)
		{
			return new DEU_APPostgreSQLStreetDataHandler(new PostgreSQLDataSource(m_processProperties), convertor, intermediateHandler, streetComparator, segmentComparer, tempDataHandler);
		}
		else
		{
			return new DEU_PostgreSQLStreetDataHandler(new PostgreSQLDataSource(m_processProperties), convertor, intermediateHandler, streetComparator, segmentComparer, tempDataHandler);
		}
	}


}
