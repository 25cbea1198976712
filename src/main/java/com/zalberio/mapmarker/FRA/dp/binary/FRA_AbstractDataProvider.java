/*
 * Sets up French address-data creation by wiring a data handler for each dataset, describing the
 * output files, and running street processing with a geo info lookup. initialize builds the street
 * handler only when street_create is YES, but always builds the post-to-sac, post info, geo-to-sac
 * and geo info handlers. Subclasses choose the concrete handlers through the abstract build
 * methods. Metadata objects are created on first request and cached, and the country they carry
 * depends on the street_outputFile property. processStreets loads an exact geo info lookup index
 * into the shared street builder before the base processing runs, then logs any geo info keys the
 * builder could not find.
 */
package com.zalberio.mapmarker.FRA.dp.binary;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.FRA.FRAFrenchSoundex;
import com.zalberio.mapmarker.FRA.FRA_ScoringHelper;
import com.zalberio.mapmarker.FRA.VersionInfo;
import com.zalberio.mapmarker.FRA.dp.FRA_DataConstructionParser;
import com.zalberio.mapmarker.FRA.dp.FRA_Geo2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.FRA.dp.FRA_GeoInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.FRA.dp.FRA_StreetDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.FRA.dp.binary.index.FRA_GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.FRA.dp.binary.index.FRA_MultiLevelSoundexIndexFileConvertor;
import com.zalberio.mapmarker.FRA.dp.intermediate.FRA_IntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.MultiRecordPostInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.Post2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.binary.AbstractDataProvider;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.common.dp.binary.index.IndexFileConvertor;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.intermediate.InMemoryTempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.intermediate.NonIntermediateDataHandler;
import com.zalberio.mapmarker.utils.MiVersion;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Locale;
import java.util.Properties;
import java.util.Set;

public abstract class FRA_AbstractDataProvider extends AbstractDataProvider {

	@Override
	public void initialize(Properties processingProperties) throws DataCreationException {
		super.initialize(processingProperties);

		// processStreets casts m_dataBuilder to FRA_StreetBuilder, so it must stay that type or
		// the cast there fails.
		m_dataBuilder = new FRA_StreetBuilder();

		String props = (String) processingProperties.get("street_create");

		// equalsIgnoreCase returns false for null, so a missing street_create property skips the
		// street handler just like any value other than YES in any case.
		if ("YES".equalsIgnoreCase(props)) {

			// The street convertor pairs a French soundex with collation keys built from the
			// FR/FRA locale and the collation rules from FRA_ScoringHelper.
			IDataSourceRecordConvertor streetDataSourceRecordConvertorImpl = new FRA_StreetDataSourceRecordConvertorImpl (
			new FRAFrenchSoundex(),
			processingProperties,
			new CollationKeyGenerator(new Locale ("FR", "FRA"), FRA_ScoringHelper.getCollationRules() ),
			new FRA_DataConstructionParser(),
			new Constraints());

			// Intermediate street records go to a file named streets.tmp appended to the
			// street_outputFilePath directory.
			IIntermediateDataHandler streetIntermediateDataHandler = new FRA_IntermediateStreetDataFileFormatHandler
			(StringUtilities.appendToPath(processingProperties.getProperty("street_outputFilePath"), "streets.tmp") );

			m_streetDataHandler = buildStreetDataHandler(
			streetDataSourceRecordConvertorImpl,
			streetIntermediateDataHandler,
			new InMemoryTempDataRecordHandler(),
			new FRA_MMJStreetRecordComparator(),
			new MMJSegmentComparer());
		}

		// Unlike streets, the remaining four handlers are built on every call and take a
		// NonIntermediateDataHandler with an in-memory temp record handler.
		m_post2sacDataHandler = buildPost2SacDataHandler(
			new Post2SacDataSourceRecordConvertorImpl(processingProperties),
			new NonIntermediateDataHandler(),
			new InMemoryTempDataRecordHandler());

		m_postInfoDataHandler = buildPostInfoDataHandler(
			new MultiRecordPostInfoDataSourceRecordConvertorImpl(processingProperties),
			new NonIntermediateDataHandler(),
			new InMemoryTempDataRecordHandler());

		m_geo2sacDataHandler = buildGeo2SacDataHandler(
			new FRA_Geo2SacDataSourceRecordConvertorImpl(processingProperties, new FRAFrenchSoundex()),
			new NonIntermediateDataHandler(),
			new InMemoryTempDataRecordHandler());

		m_geoInfoDataHandler = buildGeoInfoDataHandler(
			new FRA_GeoInfoDataSourceRecordConvertorImpl(processingProperties),
			new NonIntermediateDataHandler(),
			new InMemoryTempDataRecordHandler());
	}

	/**
	 * Only the street builder declares DataCreationException; the other four build methods cannot
	 * throw it.
	 */
	protected abstract IDataHandler buildStreetDataHandler(IDataSourceRecordConvertor streetDataSourceRecordConvertor,
														IIntermediateDataHandler streetIntermediateDataHandler,
														ITempDataRecordHandler streetTempRecorddataHandler,
														MMJStreetRecordComparator mmjStreetRecordComparator,
														MMJSegmentComparer mmjSegmentComparer)
														throws DataCreationException;
	
	protected abstract IDataHandler buildPost2SacDataHandler(IDataSourceRecordConvertor postCodeDataSourceRecordConvertorImpl,
														IIntermediateDataHandler stIntermediateDataHandler,
														ITempDataRecordHandler tempRecorddataHandler);
	
	protected abstract IDataHandler buildGeo2SacDataHandler(IDataSourceRecordConvertor geoCodeDataSourceRecordConvertorImpl,
															IIntermediateDataHandler intermediateDataHandler,
															ITempDataRecordHandler tempRecorddataHandler);
	
	protected abstract IDataHandler buildPostInfoDataHandler(IDataSourceRecordConvertor postCodeInfoDataSourceRecordConvertorImpl,
															IIntermediateDataHandler intermediateDataHandler,
															ITempDataRecordHandler tempRecorddataHandler);
	
	protected abstract IDataHandler buildGeoInfoDataHandler(IDataSourceRecordConvertor geoCodeInfoDataSourceRecordConvertorImpl,
															IIntermediateDataHandler intermediateDataHandler,
															ITempDataRecordHandler tempRecorddataHandler);

	/**
	 * Lazy initialization
	 *
	 * @return the street data file metadata, created on first call
	 */
	@Override
	public MMJComplexDataFileMetadata getStreetMetadata() {
		// The metadata is built once per provider and the same object is returned afterwards.
		// Because setMetaDataProperties reads m_processProperties, these getters depend on the
		// processing properties being available.
		if(m_streetMetaData == null) {
			m_streetMetaData = new MMJComplexDataFileMetadata();
			m_streetMetaData.setDataFileMasks(FRA_DataFileMasksProvider.buildStreetDataFileMasks());
			setMetaDataProperties(m_streetMetaData);
			m_streetMetaData.setVendorCode(getVandorAndDataType());
		}

		return m_streetMetaData;
	}

	@Override
	public MMJComplexDataFileMetadata getPostInfoMetadata() {
	if(m_postInfoMetaData == null) {
		m_postInfoMetaData = new MMJComplexDataFileMetadata();
		m_postInfoMetaData.setDataFileMasks(FRA_DataFileMasksProvider.buildPostInfoDataFileMasks());
		setMetaDataProperties(m_postInfoMetaData);
		m_postInfoMetaData.setVendorCode(getVandorAndDataType());
		// Post info metadata is the only one that sets a metadata version explicitly.
		m_postInfoMetaData.setMetadataVersion(1);
	}

		return m_postInfoMetaData;
	}

	@Override
	public MMJComplexDataFileMetadata getGeoInfoMetadata() {
		if(m_geoInfoMetaData == null) {
			m_geoInfoMetaData = new MMJComplexDataFileMetadata();
			m_geoInfoMetaData.setDataFileMasks(FRA_DataFileMasksProvider.buildGeoInfoDataFileMasks());
			setMetaDataProperties(m_geoInfoMetaData);
			m_geoInfoMetaData.setVendorCode(getVandorAndDataType());
		}
		return m_geoInfoMetaData;
	}

	// The country code is derived from the output file name; anything unrecognised is France.
	private void setMetaDataProperties(MMJComplexDataFileMetadata metadata) {
		String outputfile = m_processProperties.getProperty("street_outputFile");
		// Matching is exact but ignores case, so "MCOAP" gives MCO, while "mco.dat" or a null
		// property falls through to FRA.
		if("mco".equalsIgnoreCase(outputfile) || "mcoap".equalsIgnoreCase(outputfile)) {
			metadata.setCountry("MCO");
		}
		else if("myt".equalsIgnoreCase(outputfile) || "mytap".equalsIgnoreCase(outputfile)) {
			metadata.setCountry("MYT");
		}
		else if("mtq".equalsIgnoreCase(outputfile) || "mtqap".equalsIgnoreCase(outputfile)) {
			metadata.setCountry("MTQ");
		}
		else if("guf".equalsIgnoreCase(outputfile) || "gufap".equalsIgnoreCase(outputfile)) {
			metadata.setCountry("GUF");
		}
		else if("glp".equalsIgnoreCase(outputfile) || "glpap".equalsIgnoreCase(outputfile)) {
			metadata.setCountry("GLP");
		}
		else if("reu".equalsIgnoreCase(outputfile) || "reuap".equalsIgnoreCase(outputfile)) {
			metadata.setCountry("REU");
		}
		else {
			metadata.setCountry("FRA");
		}

    	// Both axes get the same power-of-ten setting, 5, whatever the country.
    	metadata.setXPow10((byte)5);
		metadata.setYPow10((byte)5);
    	// Every metadata object gets the one shared static version.
    	metadata.setVersion(m_version);

	}


	/**
	 * Each VersionInfo component is narrowed to a byte, so only its low 8 bits are kept.
	 */
	private static MiVersion m_version = new MiVersion((byte)VersionInfo.getMajorVersion(),
													   (byte)VersionInfo.getMinorVersion(),
													   (byte)VersionInfo.getReleaseVersion());


	@Override
	public GeoInfoSoundexIndexer getGeoInfoSoundexIndexer()
	{
		return m_geoSoundexIndexer;
	}

	/**
	 * A single static indexer serves all provider instances, and the getter above returns that
	 * same object each time.
	 */
	private static final GeoInfoSoundexIndexer m_geoSoundexIndexer = new FRA_GeoInfoSoundexIndexer();


	private MMJComplexDataFileMetadata m_streetMetaData;
	private MMJComplexDataFileMetadata m_postInfoMetaData;
	private MMJComplexDataFileMetadata m_geoInfoMetaData;


	@Override
	public IndexFileConvertor getSoundexGeoInfoIndexConvertor(String tempFileName, String indexFileName)
	{
		// Each call creates a new convertor for the given pair of temp and index files.
		return new FRA_MultiLevelSoundexIndexFileConvertor(tempFileName, indexFileName);
	}

	@Override
	public boolean supportsReverseGeocode()
	{
		// Reverse geocoding is reported as supported whatever the properties or handlers are.
		return true;
	}


	@Override
	public void processStreets(boolean buildStatistics) throws DataCreationException
	{
		// The dataSetPath property supplies the geo info file, and its exact lookup index is
		// loaded into the builder before the base street processing starts.
		String geoInfoFile = m_processProperties.getProperty("dataSetPath");
		((FRA_StreetBuilder)m_dataBuilder).initGeoInfoExactLookupIndex(geoInfoFile);

		super.processStreets(buildStatistics);
		// The missing keys come from a static accessor on FRA_StreetBuilder, so they are read only
		// after super.processStreets has finished.
		Set<String> missingGeoInfos = FRA_StreetBuilder.getMissingGeoInfoKeys();

		// A null or empty set skips logging. Missing keys are reported as internal errors between
		// blank lines and do not abort processing.
		if(missingGeoInfos != null && missingGeoInfos.size() > 0)
		{
			DataCreationLogger.getLogger().logInternalError("");
			DataCreationLogger.getLogger().logInternalError("The following geoinfo keys could not be located:");
			for(String k : missingGeoInfos)
				DataCreationLogger.getLogger().logInternalError(k);
			DataCreationLogger.getLogger().logInternalError("");
		}

	}

}
