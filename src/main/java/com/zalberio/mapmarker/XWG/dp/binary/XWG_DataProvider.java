/*
 * Builds the binary geo-info and post-info data for country "XWG" from PostgreSQL sources.
 * initialize sets the two record handlers that the inherited processGeoInfo and processPostInfo
 * run on; each handler gets its own PostgreSQL data source and record convertor. Metadata for each
 * kind of file is built once per instance on first request and stamped with the country,
 * coordinate powers and version. Streets and reverse geocoding are not supported: street metadata
 * is null, processStreets does nothing and the exact-match and post-info index convertors are
 * null.
 */
package com.zalberio.mapmarker.XWG.dp.binary;

import com.zalberio.mapmarker.XWG.dp.XWG_GeoInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.XWG.dp.XWG_PostInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.XWG.dp.binary.index.XWG_GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.XWG.dp.binary.index.XWG_MultiLevelSoundexIndexFileConvertor;
import com.zalberio.mapmarker.XWG.dp.binary.postgresql.XWG_PostgreSQLDataSource;
import com.zalberio.mapmarker.XWG.dp.binary.postgresql.XWG_PostgreSQLGeoInfoDataHandler;
import com.zalberio.mapmarker.XWG.dp.binary.postgresql.XWG_PostgreSQLPostInfoDataHandler;
import com.zalberio.mapmarker.XWG.dp.intermediate.XWG_IntermediateGeoInfoDataFileFormatHandler;
import com.zalberio.mapmarker.common.dp.binary.AbstractDataProvider;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.common.dp.binary.index.IndexFileConvertor;
import com.zalberio.mapmarker.common.dp.intermediate.InMemoryTempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.intermediate.NonIntermediateDataHandler;
import com.zalberio.mapmarker.utils.MiVersion;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Properties;

public class XWG_DataProvider extends AbstractDataProvider
{
	/**
	 * The GeoInfo SoundexIndexer is shared across data providers instead of
	 * creating a new one every time a DP is constructed
	 */
	private static final GeoInfoSoundexIndexer m_geoSoundexIndexer;

	/**
	 * Built once when the class loads, so every provider instance returns this same indexer from
	 * getGeoInfoSoundexIndexer.
	 */
	static
	{
		m_geoSoundexIndexer = new XWG_GeoInfoSoundexIndexer();
	}
	
	/**
	 * Version 4.6.0, written into both metadata objects by setMetaDataProperties.
	 */
	static MiVersion m_version = new MiVersion((byte)4, (byte)6, (byte)0);
	
	/**
	 * Null until getGeoInfoMetadata first runs; afterwards that getter returns this same object.
	 */
	private volatile MMJComplexDataFileMetadata m_geoInfoMetaData;

	private volatile MMJComplexDataFileMetadata m_postInfoMetaData;
	
	public XWG_DataProvider()
	{
		super();
		m_dataBuilder = new XWG_DataBuilder();
	}
	@Override
	public MMJComplexDataFileMetadata getStreetMetadata()
	{
		//we don't support streets
		return null;
	}
	/**
	 * Synchronized on the instance, so concurrent first calls create and fill only one metadata
	 * object; later calls return the cached one.
	 */
	@Override
	public synchronized MMJComplexDataFileMetadata getPostInfoMetadata()
	{
		if (m_postInfoMetaData == null) {
			m_postInfoMetaData = new MMJComplexDataFileMetadata();
			m_postInfoMetaData.setDataFileMasks(XWG_DataFileMasksProvider.buildPostInfoDataFileMasks());
			setMetaDataProperties(m_postInfoMetaData);
			m_postInfoMetaData.setVendorCode(getVandorAndDataType());
		}
		return m_postInfoMetaData;
	}

	@Override
	public synchronized MMJComplexDataFileMetadata getGeoInfoMetadata()
			throws DataCreationException
	{
		// Masks come from XWG_DataFileMasksProvider; the shared properties and vendor code are
		// then applied to the new object before it is returned.
		if (m_geoInfoMetaData == null) {	
			m_geoInfoMetaData = new MMJComplexDataFileMetadata();
			m_geoInfoMetaData.setDataFileMasks(XWG_DataFileMasksProvider.buildGeoInfoDataFileMasks());
			setMetaDataProperties(m_geoInfoMetaData);
			//if there are dataProvider specific vendor code(s) such as those with data types, 
			//override the getVandorAndDataType() method here!
			m_geoInfoMetaData.setVendorCode(getVandorAndDataType());
		}
		return m_geoInfoMetaData;
	}

	@Override
	public void initialize( Properties processingProperties ) throws DataCreationException 
	{
			super.initialize( processingProperties );
		 try
		 {
			m_postInfoDataHandler = new XWG_PostgreSQLPostInfoDataHandler(
																	new XWG_PostgreSQLDataSource(processingProperties)
																	, new XWG_PostInfoDataSourceRecordConvertorImpl( processingProperties )
																	, new NonIntermediateDataHandler()
																	, new InMemoryTempDataRecordHandler()
																 );
			
			// Unlike the post-info handler, which uses a NonIntermediateDataHandler, geo records
			// go through an intermediate file named "geo.tmp", appended to the
			// geoInfo_outputFilePath property.
			m_geoInfoDataHandler = new XWG_PostgreSQLGeoInfoDataHandler(
																	new XWG_PostgreSQLDataSource(processingProperties)
																	, new XWG_GeoInfoDataSourceRecordConvertorImpl( processingProperties )
																	, new XWG_IntermediateGeoInfoDataFileFormatHandler(
																			StringUtilities.appendToPath
																				(
																					processingProperties.getProperty( "geoInfo_outputFilePath" )
																					, "geo.tmp" 
																				)
																			)
																	, new InMemoryTempDataRecordHandler()
			);								 
		 }
		 catch ( Exception DSEx )
		 {
			// Any failure while building either handler or its data source is rethrown as a
			// DataCreationException with code -1, so the handlers may be left unset.
			throw new DataCreationException( -1, DSEx );
		 }
	}
	
	
	
	@Override
	public GeoInfoSoundexIndexer getGeoInfoSoundexIndexer()
	{
		return m_geoSoundexIndexer;
	}
	
	/**
	 * Returns a new multi-level soundex convertor on every call, bound to the given temporary and
	 * final index names.
	 */
	@Override
	public IndexFileConvertor getSoundexGeoInfoIndexConvertor(String tempIndex, String newIndex)
	{
		//in XWG we support multi-level soundex
		return new XWG_MultiLevelSoundexIndexFileConvertor( tempIndex, newIndex );
	}
	/**
	 * Left empty because no street data is produced for this country, matching the null street
	 * metadata.
	 */
	@Override
	public void processStreets(boolean createStatistics)
			throws DataCreationException
	{
	}

	@Override
	public void processGeoInfo(boolean createStatistics)
			throws DataCreationException
	{
		super.processGeoInfo(createStatistics);
	}


	@Override
	public void processPostInfo(boolean createStatistics)
			throws DataCreationException
	{
		super.processPostInfo(createStatistics);
	}
	/**
	 * Applied to both the geo-info and post-info metadata, so the two kinds of file carry the same
	 * country, X and Y powers of ten (both 5) and version.
	 */
	private void setMetaDataProperties(MMJComplexDataFileMetadata metadata) {
		// XWG specific MetaData (generated during runtime)
		metadata.setCountry( "XWG" );
		metadata.setXPow10( (byte) 5 );
		metadata.setYPow10( (byte) 5 );
		metadata.setVersion(m_version);
	}
	
	/**
	 * Always false; no reverse dictionaries are built by this provider.
	 */
	@Override
	public boolean supportsReverseGeocode() {return false;}
	@Override
	public IndexFileConvertor getExactMatchGeoInfoIndexConvertor(String tempIndex,
			String newIndex) {
		//not implemented
		return null;
	}
	/**
	 * Returns null, the same as the exact-match index convertor.
	 */
	public IndexFileConvertor getPostInfoIndexFileConvertor(String streetIndex, String binaryIndex) {
		//not implemented
		return null;
	}

}
