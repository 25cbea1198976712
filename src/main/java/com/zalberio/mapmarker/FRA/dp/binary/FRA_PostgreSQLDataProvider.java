/*
 * Supplies FRA extraction with PostgreSQL-backed data handlers by overriding the factory methods
 * of FRA_AbstractDataProvider. Each build method creates a fresh PostgreSQLDataSource from the
 * shared m_processProperties and wraps it in a handler, together with the convertor,
 * intermediate-data handler and record builder it is given. So no two handlers share a data
 * source. Only the street handler also receives a second intermediate-data handler, which this
 * class opens itself. The post info handler and its index convertor are the multi-record variants.
 */
package com.zalberio.mapmarker.FRA.dp.binary;

import com.zalberio.mapmarker.FRA.dp.postgresql.FRA_PostgreSQLGeo2SacDataHandler;
import com.zalberio.mapmarker.FRA.dp.postgresql.FRA_PostgreSQLPost2SacDataHandler;
import com.zalberio.mapmarker.FRA.dp.postgresql.FRA_PostgreSQLStreetDataHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.index.IndexFileConvertor;
import com.zalberio.mapmarker.common.dp.binary.index.MultiRecordPostInfoIndexFileConvertor;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSource;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLIntermediateDataHandlerImpl;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLMultiRecordPostInfoDataHandler;

/**
 * This is the FRA specific PostgreSQLDataProvider, it's primary function is to build
 * the correct data handlers to be used during data extraction.
 */
public class FRA_PostgreSQLDataProvider extends FRA_AbstractDataProvider
{

	/**
	 * Builds the street data handler, opening the intermediate data first.
	 */
	@Override
	protected IDataHandler buildStreetDataHandler(IDataSourceRecordConvertor inConvertor, IIntermediateDataHandler inIntData, ITempDataRecordHandler inBuilder, MMJStreetRecordComparator inStreetComp, MMJSegmentComparer inRangeComp)
		throws DataCreationException
	{
		PostgreSQLIntermediateDataHandlerImpl intermediateData;
		PostgreSQLDataSource thisDataSource;
		IDataHandler streetNameProvider;

    
		// A second intermediate handler, built from the same process properties and separate from
		// the inIntData argument; both reach the street handler.
		intermediateData = new PostgreSQLIntermediateDataHandlerImpl(m_processProperties);
    
		try
		{
			// It is opened before the street handler is built, so the handler receives an already
			// open object.
			intermediateData.open();
		}
		catch (DataSourceException DSEx)
		{
			// The DataSourceException is wrapped to fit the declared DataCreationException; when
			// this happens, neither the data source nor the street handler is created.
			throw new DataCreationException(DSEx);
		}
    
		thisDataSource = new PostgreSQLDataSource(m_processProperties);

		// The opened intermediate data goes in the last argument slot, after the comparators and
		// record builder; FRA_NTPostgreSQLDataProvider passes null in that slot instead.
		streetNameProvider = new FRA_PostgreSQLStreetDataHandler(thisDataSource, inConvertor, inIntData, inStreetComp, inRangeComp, inBuilder,intermediateData);
		return streetNameProvider;
	}


	@Override
	protected IDataHandler buildPost2SacDataHandler(IDataSourceRecordConvertor inConvertor, IIntermediateDataHandler inIntData, ITempDataRecordHandler inBuilder)
	{
		PostgreSQLDataSource thisDataSource;
		IDataHandler post2SacDataProvider;
		
		thisDataSource = new PostgreSQLDataSource(m_processProperties);
		
		// Unlike the street handler, this one gets no comparators and no extra intermediate data,
		// only the three collaborators passed in.
		post2SacDataProvider = new FRA_PostgreSQLPost2SacDataHandler(thisDataSource, inConvertor, inIntData, inBuilder);
		
		return post2SacDataProvider;
	}
	

	@Override
	protected IDataHandler buildGeo2SacDataHandler(IDataSourceRecordConvertor inConvertor, IIntermediateDataHandler inIntData, ITempDataRecordHandler inBuilder)
	{
		PostgreSQLDataSource thisDataSource;
		IDataHandler geo2SacDataProvider;
 
		thisDataSource = new PostgreSQLDataSource(m_processProperties);

		geo2SacDataProvider = new FRA_PostgreSQLGeo2SacDataHandler(thisDataSource, inConvertor, inIntData, inBuilder);

		return geo2SacDataProvider;
	}
	
   
	@Override
	protected IDataHandler buildPostInfoDataHandler(IDataSourceRecordConvertor inConvertor, IIntermediateDataHandler inIntData, ITempDataRecordHandler inBuilder)
	{
        PostgreSQLDataSource thisDataSource;
        IDataHandler postInfoProvider;
 
        thisDataSource = new PostgreSQLDataSource(m_processProperties);

        // Post info uses the common multi-record handler rather than an FRA-specific one, which
        // pairs with the multi-record index convertor returned below.
        postInfoProvider = new PostgreSQLMultiRecordPostInfoDataHandler(thisDataSource, inConvertor, inIntData, inBuilder);

        return postInfoProvider;
	}
    
	@Override
	protected IDataHandler buildGeoInfoDataHandler(IDataSourceRecordConvertor inConvertor, IIntermediateDataHandler inIntData, ITempDataRecordHandler inBuilder)
	{
		PostgreSQLDataSource thisDataSource;
		IDataHandler geoInfoProvider;
 
		thisDataSource = new PostgreSQLDataSource(m_processProperties);

		// The FRA subclass makes geo info rows come back as FRA_GeoInfoDataSourceRecordImpl,
		// handed out one at a time from fetched batches.
		geoInfoProvider = new FRA_PostgreSQLGeoInfoDataHandler(thisDataSource, inConvertor, inIntData, inBuilder);

		return geoInfoProvider;
	}    
	 
	/**
     * This method is called to create the multi record PostalInfo Index File Convertor
	 */
    public IndexFileConvertor getPostInfoIndexFileConvertor(String entriesIndexFileName, String returnTypesIndexFileName)
    {
		// Takes two file names, one for the index entries and one for the return types, matching
		// the multi-record post info data built above.
		return new MultiRecordPostInfoIndexFileConvertor(entriesIndexFileName, returnTypesIndexFileName);
    }    
    

}
