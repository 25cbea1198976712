package com.zalberio.mapmarker.FRA.dp.binary;

import com.zalberio.mapmarker.FRA.dp.postgresql.FRA_PostgreSQLStreetDataHandler;
import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSource;

/**
 * This is the FRA specific PostgreSQLDataProvider, it's primary function is to build
 * the correct data handlers to be used during data extraction.
 */
public class FRA_NTPostgreSQLDataProvider extends FRA_PostgreSQLDataProvider
{

	/**
	 * Builds the street data handler without intermediate data.
	 */
	@Override
	protected IDataHandler buildStreetDataHandler(IDataSourceRecordConvertor inConvertor, IIntermediateDataHandler inIntData, ITempDataRecordHandler inBuilder, MMJStreetRecordComparator inStreetComp, MMJSegmentComparer inRangeComp)
		throws DataCreationException
	{
		PostgreSQLDataSource thisDataSource;
		IDataHandler streetNameProvider;

		// Each handler gets its own data source built from the process properties.
		thisDataSource = new PostgreSQLDataSource(m_processProperties);

		// The last argument, the intermediate data handler, is null, which is what makes this
		// provider run without intermediate data; compare the parent, which opens one first.
		streetNameProvider = new FRA_PostgreSQLStreetDataHandler(thisDataSource, inConvertor, inIntData, inStreetComp, inRangeComp, inBuilder,null);
		return streetNameProvider;

	}	
	
}
