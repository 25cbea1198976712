package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.AUS.dp.binary.postgresql.AUS_PostgreSQLGeo2SacDataHandler;
import com.zalberio.mapmarker.AUS.dp.binary.postgresql.AUS_PostgreSQLGeoInfoDataHandler;
import com.zalberio.mapmarker.AUS.dp.binary.postgresql.AUS_PostgreSQLPost2SacDataHandler;
import com.zalberio.mapmarker.AUS.dp.postgresql.gnaf.PostgreSQLGNAFStreetDataHandler;
import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.MultiRecordPostInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.index.IndexFileConvertor;
import com.zalberio.mapmarker.common.dp.binary.index.MultiRecordPostInfoIndexFileConvertor;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.intermediate.InMemoryTempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.intermediate.NonIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSource;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLMultiRecordPostInfoDataHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLStreetDataHandler;

import java.util.Properties;

/**
 *
 * An extension of AUS_AbstractDataProvider, this class can build data from a SQL database.
 *
 * @see com.zalberio.mapmarker.AUS.dp.binary.AUS_AbstractDataProvider
 */
public class AUS_PostgreSQLDataProvider extends AUS_AbstractDataProvider {
	/**
	 * Cached by getPostInfoMetadata on first call and reused afterwards, so later changes to the
	 * version or masks are not picked up.
	 */
	private MMJComplexDataFileMetadata m_postInfoMetadata;
	
	/**
     * AUS implementation of initialize.  After the base initialization this replaces the post info data handler
     * with a PostgreSQLMultiRecordPostInfoDataHandler.
     *
     * @param processingProperties the processing properties to use.
     *
     * @throws com.zalberio.mapmarker.common.dp.binary.DataCreationException if the data cannot be processed.  The
     * exception will state why the data could not be processed
     */
    @Override
    public void initialize(Properties processingProperties) throws DataCreationException {
        // Must run first: the base initialization sets up the processing properties and handlers,
        // and the post info handler it builds is then overwritten.
        super.initialize(processingProperties);

        // Replaces whatever post info handler the base built with a multi-record one, using a
        // non-intermediate handler and in-memory temp records; any handler the base created here
        // is discarded.
        m_postInfoDataHandler = buildPostInfoDataHandler(new MultiRecordPostInfoDataSourceRecordConvertorImpl(processingProperties), new NonIntermediateDataHandler(), new InMemoryTempDataRecordHandler());
    }
    
    /**
     * Creates a PostgreSQL data handler for processing some postcode mapping data (i.e. to SAC).
     * 
     * @param sourceRecordConvertor the convertor to use
     * @param intermediateDataHandler method for storing intermediate data
     */
    @Override
    protected IDataHandler buildPost2SacDataHandler(IDataSourceRecordConvertor sourceRecordConvertor, 
                            IIntermediateDataHandler intermediateDataHandler,
                            ITempDataRecordHandler tempDataRecordHandler) {
        // Each build method gives its handler a new PostgreSQLDataSource, so handlers never share
        // one data source object.
        return new AUS_PostgreSQLPost2SacDataHandler(new PostgreSQLDataSource(m_processProperties), sourceRecordConvertor, intermediateDataHandler, tempDataRecordHandler);
    }

    /**
     * Creates a PostgreSQL data handler for processing some mesh block mapping data (i.e. to SAC).
     * 
     * @param sourceRecordConvertor the convertor to use
     * @param intermediateDataHandler method for storing intermediate data
     */
    @Override
    protected IDataHandler buildGeo2SacDataHandler(IDataSourceRecordConvertor sourceRecordConvertor, 
                            IIntermediateDataHandler intermediateDataHandler,
                            ITempDataRecordHandler tempDataRecordHandler) {
        return new AUS_PostgreSQLGeo2SacDataHandler(new PostgreSQLDataSource(m_processProperties), sourceRecordConvertor, intermediateDataHandler, tempDataRecordHandler);        
    }

    /**
     * Create a PostgreSQL data handler to process post office information data.
     * @param sourceRecordConvertor the convertor to use
     * @param intermediateDataHandler method for storing intermediate data
     */
    @Override
    protected IDataHandler buildPostInfoDataHandler(IDataSourceRecordConvertor sourceRecordConvertor, 
                            IIntermediateDataHandler intermediateDataHandler,
                            ITempDataRecordHandler tempDataRecordHandler) {
        return new PostgreSQLMultiRecordPostInfoDataHandler(new PostgreSQLDataSource(m_processProperties), sourceRecordConvertor, intermediateDataHandler, tempDataRecordHandler);
    }
    
    /**
     * Create a PostgreSQL data handler to process mesh block information data.
     * @param sourceRecordConvertor the convertor to use
     * @param intermediateDataHandler method for storing intermediate data
     */
    @Override
    protected IDataHandler buildGeoInfoDataHandler(IDataSourceRecordConvertor sourceRecordConvertor, 
                            IIntermediateDataHandler intermediateDataHandler,
                            ITempDataRecordHandler tempDataRecordHandler) {
        return new AUS_PostgreSQLGeoInfoDataHandler(new PostgreSQLDataSource(m_processProperties), sourceRecordConvertor, intermediateDataHandler, tempDataRecordHandler);
    }
    
    /** 
     * Create PostgreSQL data to process the street data.
     * @param sourceRecordConvertor the convertor to use
     * @param intermediateDataHandler method for storing intermediate data
     */
    @Override
    protected IDataHandler buildStreetDataHandler(IDataSourceRecordConvertor sourceRecordConvertor, 
                            IIntermediateDataHandler intermediateDataHandler,
                            ITempDataRecordHandler tempDataRecordHandler,
                            MMJStreetRecordComparator comparator,
                            MMJSegmentComparer segmentComparer) throws DataCreationException {
		// The trailing argument is passed as null, unlike the GNAF street handler, which takes no
		// such argument.
		return new PostgreSQLStreetDataHandler(new PostgreSQLDataSource(m_processProperties), sourceRecordConvertor, intermediateDataHandler, comparator,segmentComparer, tempDataRecordHandler, null);
    }
    
    /** 
     * Create PostgreSQL datasource to processes the GNAF street data.
     * @param sourceRecordConvertor the convertor to use
     * @param intermediateDataHandler method for storing intermediate data
     */
    @Override
    protected IDataHandler buildGNAFStreetDataHandler(IDataSourceRecordConvertor sourceRecordConvertor, 
                            IIntermediateDataHandler intermediateDataHandler,
                            ITempDataRecordHandler tempDataRecordHandler,
                            MMJStreetRecordComparator comparator,
                            MMJSegmentComparer segmentComparer) throws DataCreationException{
		return  new PostgreSQLGNAFStreetDataHandler(new PostgreSQLDataSource(m_processProperties), sourceRecordConvertor, intermediateDataHandler, comparator, segmentComparer, tempDataRecordHandler);
    }
    
    /**
     * Creates a PostgreSQL implementation of the auxillary data writer.
     */
    @Override
    protected AUS_AbstractAuxillaryDataWriter getAuxillaryWriter() {
        return new AUS_PostgreSQLAuxillaryDataWriter(m_processProperties);
    }
    
    /**
     * Get the IndexFileConvertor for PostgreSQL sources.
     * @param tempIndex file containing temp index
     * @param newIndex file to create the index in
     * @return the PostInfoIndexFileConvertor
     */
    public IndexFileConvertor getPostInfoIndexFileConvertor(String tempIndex, String newIndex) {
        // Pairs with the multi-record post info handler set in initialize, so the index is
        // converted in the multi-record form.
        return new MultiRecordPostInfoIndexFileConvertor(tempIndex, newIndex);
    }

    /**
     * Gets the metadata describing the PostInfo data file.
     * @return the metadata
     */
    @Override
    public MMJComplexDataFileMetadata getPostInfoMetadata() {
        // Built lazily once; a second call returns the same object.
        if (m_postInfoMetadata == null) {
            m_postInfoMetadata = new MMJComplexDataFileMetadata();
            m_postInfoMetadata.setCountry("AUS");
            // X and Y both use a power-of-ten exponent of 5, e.g. a stored integer of 15123456
            // reads as 151.23456.
            m_postInfoMetadata.setXPow10 ((byte) 5);
            m_postInfoMetadata.setYPow10 ((byte) 5);
            m_postInfoMetadata.setVersion(m_version);
            m_postInfoMetadata.setDataFileMasks(getPostInfoDataFileMasks());
            // getVandorAndDataType is used as its name is spelled.
            m_postInfoMetadata.setVendorCode(getVandorAndDataType());
            m_postInfoMetadata.setMetadataVersion(1);
        }
        return m_postInfoMetadata;
    }
}
