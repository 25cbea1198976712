/*
 * Builds Finnish data sets by wiring record convertors for post-to-sac, optional geo-to-sac, post
 * info, geo info and optional street data into data handlers, leaving the concrete handler
 * factories to subclasses. initialize installs a FIN_StreetBuilder and creates the handlers;
 * processStreets later casts that builder, so initialize must run first. Before the inherited
 * street processing, processStreets prepares the builder's exact geoinfo lookup index from the
 * dataSetPath property, and afterwards it logs any geoinfo keys that could not be found. The three
 * metadata getters create their objects lazily and give them the same country, coordinate and
 * version settings.
 */
package com.zalberio.mapmarker.FIN.dp.binary;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.FIN.FINLanguageSoundex;
import com.zalberio.mapmarker.FIN.FIN_ScoringHelper;
import com.zalberio.mapmarker.FIN.dp.FIN_DataConstructionParser;
import com.zalberio.mapmarker.FIN.dp.FIN_Geo2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.FIN.dp.FIN_GeoInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.FIN.dp.FIN_PostInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.FIN.dp.FIN_StreetDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.FIN.dp.binary.index.FIN_GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.FIN.dp.intermediate.FIN_IntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.Post2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.StreetDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.binary.AbstractDataProvider;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.DataFileMasks;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.intermediate.InMemoryTempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.intermediate.NonIntermediateDataHandler;
import com.zalberio.mapmarker.utils.MiVersion;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Locale;
import java.util.Properties;
import java.util.Set;

public abstract class  FIN_AbstractDataProvider extends AbstractDataProvider{
	/*
	 * The version for Finland data.
	 */
	static MiVersion m_version = new MiVersion((byte)4,(byte)0,(byte)0);
	
	/**
	 * Each metadata object stays null until its getter first runs, and that getter then caches it.
	 */
	private MMJComplexDataFileMetadata geoInfoMetadata;
	private MMJComplexDataFileMetadata postInfoMetadata;
	private MMJComplexDataFileMetadata streetMetadata;
	  
	  /**
	   * Throws ClassCastException if m_dataBuilder is not a FIN_StreetBuilder, which is why
	   * initialize has to run before this method.
	   */
	  public void processStreets(boolean createStatistics) throws DataCreationException{
		  String dataSetPath = m_processProperties.getProperty("dataSetPath");
		  ((FIN_StreetBuilder)m_dataBuilder).initGeoInfoExactLookupIndex(dataSetPath);
		  // The lookup index is prepared before this call so that it is already there when the
		  // inherited street processing uses the builder.
		  super.processStreets(createStatistics);
		  // The keys come from a static accessor on FIN_StreetBuilder rather than from this
		  // instance's builder.
		  Set<String> missingGeoInfo = FIN_StreetBuilder.getMissingGeoInfoKeys();

		  // A null or empty set logs nothing; otherwise each key is logged on its own line.
		  if(missingGeoInfo != null && missingGeoInfo.size() >0){
			  // The blank entries before and after the list set it apart from the rest of the
			  // error log.
			  DataCreationLogger.getLogger().logInternalError("");
			  DataCreationLogger.getLogger().logInternalError("The following geoinfo keys could not be located:");  
			  for(String key : missingGeoInfo){
				  DataCreationLogger.getLogger().logInternalError(key);
			  }
			  DataCreationLogger.getLogger().logInternalError("");  
		  }
	  }
	  
	  
	
	public void initialize(Properties processingProperties) throws DataCreationException {

		// The superclass runs first, so any builder it may set is replaced on the next line.
		super.initialize(processingProperties);
		
		m_dataBuilder = new FIN_StreetBuilder();
		
		
		m_post2sacDataHandler = buildPost2SacDataHandler(
				new Post2SacDataSourceRecordConvertorImpl(processingProperties),
				new NonIntermediateDataHandler(),
				new InMemoryTempDataRecordHandler());	

		
		
		// Only the property's presence is tested, so any value, even "false", enables the
		// geo-to-sac handler; if the property is absent, the field keeps whatever the superclass
		// set.
		String geo2sac_operation = processingProperties.getProperty("geo2sac_flag");
		if(geo2sac_operation != null){
			
			m_geo2sacDataHandler = buildGeo2SacDataHandler(new FIN_Geo2SacDataSourceRecordConvertorImpl(processingProperties, new FINLanguageSoundex()),
				new NonIntermediateDataHandler(),
				new InMemoryTempDataRecordHandler());
		}

		// Unlike the other handlers, post info is given a temp record handler built with the
		// argument false.
		m_postInfoDataHandler = buildPostInfoDataHandler(
				new FIN_PostInfoDataSourceRecordConvertorImpl(processingProperties),
				new NonIntermediateDataHandler(),
				new InMemoryTempDataRecordHandler(false));

			
		m_geoInfoDataHandler = buildGeoInfoDataHandler(
				new FIN_GeoInfoDataSourceRecordConvertorImpl(processingProperties),
				new NonIntermediateDataHandler(),
				new InMemoryTempDataRecordHandler());
			
		
		// The comparison is exact and case-sensitive: "YES" builds the street handler, while "yes"
		// or a missing property leaves m_streetDataHandler unchanged.
		String processStreets = (String)processingProperties.get("street_create");
		if(processStreets != null && processStreets.equals("YES")){
			// The Finnish soundex and parser work together with a collation generator that uses
			// locale ("se","SE") and FIN_ScoringHelper's collation rules.
			StreetDataSourceRecordConvertorImpl streetRecordConvertor = new FIN_StreetDataSourceRecordConvertorImpl(
					new FINLanguageSoundex(),
					processingProperties,
					new CollationKeyGenerator(new Locale("se","SE"),FIN_ScoringHelper.getCollationRules()),
					new FIN_DataConstructionParser(),
					new Constraints());

			// Intermediate street data goes to a file named streets.tmp, appended to the
			// street_outputFilePath property.
			m_streetDataHandler = buildStreetDataHandler(
					streetRecordConvertor,
					new FIN_IntermediateStreetDataFileFormatHandler(StringUtilities.appendToPath(processingProperties.getProperty("street_outputFilePath"), "streets.tmp")),
					new InMemoryTempDataRecordHandler(),
					new FIN_MMJStreetRecordComparator(),
					new MMJSegmentComparer());
		}
	}
	  
	
	  	/**
	  	 * Each factory gets a record convertor, an intermediate handler and a temp record handler,
	  	 * and returns the IDataHandler that combines them.
	  	 */
	  	protected abstract IDataHandler buildPost2SacDataHandler(IDataSourceRecordConvertor recordConvertor,
	  																IIntermediateDataHandler intermediateDataHandler,
	  																ITempDataRecordHandler sortedDataRecordHandler);
	  	
	  	protected abstract IDataHandler buildGeo2SacDataHandler(IDataSourceRecordConvertor recordConvertor,
				IIntermediateDataHandler intermediateDataHandler,
				ITempDataRecordHandler sortedDataRecordHandler);
	  	/**
		 * Initialise the form used to store the postInfoProvider-to-sac
		 * data. 
		 *
		 * @return  the handler to process form postInfoProvider data.
		 */
		protected abstract IDataHandler buildPostInfoDataHandler(IDataSourceRecordConvertor recordConvertor,
			IIntermediateDataHandler intermediateDataHandler,ITempDataRecordHandler sortedDataRecordHandler);

		/**
		 * Initialise the form used to store the geoinfo data.
		 *
		 * @return  the handler to process the geoinfo data.
		 */
		protected abstract IDataHandler buildGeoInfoDataHandler(IDataSourceRecordConvertor recordConvertor,
				IIntermediateDataHandler intermediateDataHandler,ITempDataRecordHandler sortedDataRecordHandler);

		/**
		 * Initialise the form used to build streets
		 *
		 * @return  the handler to process streets data.
	  	 * @throws DataCreationException 
		 */
		protected abstract IDataHandler buildStreetDataHandler(IDataSourceRecordConvertor streetRecordConvertor, 
				IIntermediateDataHandler intermediateDataHandler,ITempDataRecordHandler sortedDataRecordHandler,
				MMJStreetRecordComparator streetComparator,
				MMJSegmentComparer segmentComparer) throws DataCreationException;


	/**
	 * Return the street metadata for Finland
	 * @return _ the street metadata for Finland
	 */
	public MMJComplexDataFileMetadata getStreetMetadata() {
		// The first call builds and stores the metadata, and later calls return that same
		// instance.
		if(streetMetadata == null){
			streetMetadata = new MMJComplexDataFileMetadata();
			// Only the data file masks differ between the three metadata getters;
			// setMetaDataProperties applies every other setting in the same way.
			setMetaDataProperties(streetMetadata,FIN_DataFileMasksProvider.buildStreetDataFileMasks());
			streetMetadata.setVendorCode(getVandorAndDataType());
		}
		return streetMetadata;
	  }

	public  MMJComplexDataFileMetadata getPostInfoMetadata() {
		if(postInfoMetadata == null){
			postInfoMetadata = new MMJComplexDataFileMetadata();
			setMetaDataProperties(postInfoMetadata,FIN_DataFileMasksProvider.buildPostInfoDataFileMasks());
			postInfoMetadata.setVendorCode(getVandorAndDataType());
		}
		return postInfoMetadata;
	  }

	public MMJComplexDataFileMetadata getGeoInfoMetadata() {
		if(geoInfoMetadata == null){
			geoInfoMetadata = new MMJComplexDataFileMetadata();
			setMetaDataProperties(geoInfoMetadata,FIN_DataFileMasksProvider.buildGeoInfoDataFileMasks());
			geoInfoMetadata.setVendorCode(getVandorAndDataType());
		}
		return geoInfoMetadata;
	  }

	/**
	 * Set default data to the metadata
	 *  
	 * @param metadata - metadata
	 * @param masks - masks
	 */
	private void setMetaDataProperties(MMJComplexDataFileMetadata metadata,DataFileMasks masks){		
		// Every metadata object gets country "FIN", the same power-of-ten value of 5 on both axes,
		// and the static version 4.0.0.
		metadata.setDataFileMasks(masks);
		metadata.setCountry("FIN");
		metadata.setXPow10((byte)5);
		metadata.setYPow10((byte)5);
		metadata.setVersion(m_version);
	}

	  /**
	   * Always returns true, whatever data has been loaded.
	   */
	  public boolean supportsReverseGeocode() {
		  return true;
	  }
	  
	  /**
	   * Unlike the metadata, a new indexer is created on every call and never cached.
	   */
	  public GeoInfoSoundexIndexer getGeoInfoSoundexIndexer()	  {
		  return new FIN_GeoInfoSoundexIndexer();
	  }
}
