/*
 * Sets up the German data-creation pipeline from processing properties. initialize() reads the AP
 * flag, picks the AP or segmented street builder, and hands converters, intermediate handlers and
 * in-memory temp handlers to the abstract build methods that subclasses implement. The flag it
 * sets later decides street masks and coordinate powers, so initialize must run before the street
 * metadata and mask getters. Metadata objects are created lazily and cached per instance, while
 * the soundex indexer is cached in a static field. Before streets are processed, the street
 * builder is given the geoInfo output file name so it can read that data.
 */
package com.zalberio.mapmarker.DEU.dp.binary;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.DEU.DEUGermanSoundex;
import com.zalberio.mapmarker.DEU.DEU_Constraints;
import com.zalberio.mapmarker.DEU.DEU_ScoringHelper;
import com.zalberio.mapmarker.DEU.dp.DEU_DataConstructionParser;
import com.zalberio.mapmarker.DEU.dp.DEU_Geo2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.DEU.dp.DEU_GeoInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.DEU.dp.DEU_StreetDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.DEU.dp.ap.DEU_APStreetDataSourceRecordConverter;
import com.zalberio.mapmarker.DEU.dp.binary.ap.DEU_APStreetBuilder;
import com.zalberio.mapmarker.DEU.dp.binary.index.DEU_GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.DEU.dp.intermediate.DEU_IntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.DEU.dp.intermediate.ap.DEU_APIntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.Post2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.PostInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.binary.AbstractDataProvider;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataFileMasks;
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

/**
 * Ensures proper structure for metadata in the output files.
 */
public abstract class DEU_AbstractDataProvider extends AbstractDataProvider
{
	
	
	/**
	 * Version written into every metadata object this class creates; static, so all instances
	 * stamp the same value.
	 */
	static MiVersion m_version = new MiVersion((byte)4, (byte)0, (byte)0);
	
	private MMJComplexDataFileMetadata m_streetMetadata;
	private MMJComplexDataFileMetadata m_postInfoMetadata;
	private MMJComplexDataFileMetadata m_geoInfoMetadata;
	/**
	 * Static, so the first instance that calls getGeoInfoSoundexIndexer creates the indexer and
	 * every later instance in the same JVM reuses it.
	 */
	private static GeoInfoSoundexIndexer m_GeoInfoSoundexIndexer = null;

	/**
	 * Assigned only in initialize, and false until then; selects the AP builder, converter,
	 * intermediate format and masks, and power 6 instead of 5 in the street metadata.
	 */
	protected boolean m_bAPStreetData;

	/**
	 * Passed unchanged to each DEU_MMJComplexDataFileMetadata this class constructs.
	 */
	private boolean m_isUserDictioanry;


	/**
	 * Default constructor: builds a provider that is not a user dictionary.
	 */
	protected DEU_AbstractDataProvider()
	{
		this(false);
	}
	
	protected DEU_AbstractDataProvider(boolean isUserDictionary)
	{
		m_isUserDictioanry = isUserDictionary;
	}
	
	
	@Override
	public void initialize( Properties processingProperties )
	throws DataCreationException
	{
		super.initialize(processingProperties);
		
		// build the handlers
		
		String apKey = processingProperties.getProperty("AP_PROCESSING", "");
		// The default turns a missing key into an empty string, and equals is case-sensitive, so
		// only the exact value YES enables AP mode; yes or Yes leave it off, unlike the other
		// flags below, which ignore case.
		m_bAPStreetData = (apKey != null) ? apKey.equals("YES") : false;
		
		if ( m_bAPStreetData )
			m_dataBuilder = new DEU_APStreetBuilder(processingProperties, m_bAPStreetData); 
		else
			m_dataBuilder = new DEU_StreetBuilder(processingProperties, m_bAPStreetData); 

		// Post2sac, postInfo and geoInfo handlers are always built, each without an intermediate
		// file and with in-memory temp records.
		m_post2sacDataHandler = 
			buildPost2SacDataHandler( new Post2SacDataSourceRecordConvertorImpl( processingProperties) ,new NonIntermediateDataHandler(), new InMemoryTempDataRecordHandler() );
		
		// A missing geo2sac_create key yields null, which equalsIgnoreCase treats as not equal, so
		// geo2sac is skipped and m_geo2sacDataHandler is not assigned here.
		boolean bProcessGeo2Sac = "YES".equalsIgnoreCase(processingProperties.getProperty("geo2sac_create"));
		if ( bProcessGeo2Sac )
			m_geo2sacDataHandler = 
				buildGeo2SacDataHandler( new DEU_Geo2SacDataSourceRecordConvertorImpl( processingProperties, new DEUGermanSoundex(), m_bAPStreetData ) ,new NonIntermediateDataHandler(), new InMemoryTempDataRecordHandler() );
		
		m_postInfoDataHandler = 
			buildPostInfoDataHandler( new PostInfoDataSourceRecordConvertorImpl( processingProperties) , new NonIntermediateDataHandler(),new InMemoryTempDataRecordHandler() );

		m_geoInfoDataHandler = 
			buildGeoInfoDataHandler( new DEU_GeoInfoDataSourceRecordConvertorImpl( processingProperties) , new NonIntermediateDataHandler(), new InMemoryTempDataRecordHandler() );
		
		String streetProcessKey = processingProperties.getProperty("street_create");
		// The street handler, with its intermediate file, is built only when street_create is YES,
		// ignoring case.
		if ("YES".equalsIgnoreCase(streetProcessKey)) {			
			// Do flags for DEU required to get proper behaviour from parser
			Constraints constraints = new DEU_Constraints();			
			((DEU_Constraints)constraints).setDataConstructionConstraint(true);
					
			// The intermediate street file streets.tmp is placed in the directory given by
			// street_outputFilePath.
			String intermediateHandlerPath = 
				StringUtilities.appendToPath(processingProperties.getProperty("street_outputFilePath"),
						            "streets.tmp" );
			
			IDataSourceRecordConvertor streetRecordConvertor;
			IIntermediateDataHandler intermediateHandler;
			// Both branches use German soundex, a German-locale collation key generator, the
			// construction parser and the same constraints; only the converter class and the
			// intermediate file format differ.
			if ( m_bAPStreetData )
			{
				
				streetRecordConvertor
				= new DEU_APStreetDataSourceRecordConverter( new DEUGermanSoundex(), processingProperties, 
									new CollationKeyGenerator(new Locale("DE","DEU"),DEU_ScoringHelper.getCollationRules()),
									new DEU_DataConstructionParser(), constraints );
				intermediateHandler
					= new DEU_APIntermediateStreetDataFileFormatHandler( intermediateHandlerPath );
			}
			else
			{
				streetRecordConvertor 
							= new DEU_StreetDataSourceRecordConvertorImpl( new DEUGermanSoundex(), processingProperties, 
									new CollationKeyGenerator(new Locale("DE","DEU"),DEU_ScoringHelper.getCollationRules()),
									new DEU_DataConstructionParser(), constraints );
				intermediateHandler
							= new DEU_IntermediateStreetDataFileFormatHandler( intermediateHandlerPath );
			}

			// German street comparator plus the common segment comparer decide which records and
			// segments count as the same.
			m_streetDataHandler = buildStreetDataHandler( streetRecordConvertor, intermediateHandler, new InMemoryTempDataRecordHandler() ,new DEU_MMJStreetRecordComparator(),new MMJSegmentComparer());
		}
	}
	

	/**
	 * Subclasses decide how each handler is assembled from the converter, intermediate handler and
	 * temp record handler passed in by initialize.
	 */
	protected abstract IDataHandler buildPost2SacDataHandler(IDataSourceRecordConvertor dataConvertor, 
			                                            IIntermediateDataHandler intermediateHandler,
														ITempDataRecordHandler tempRecordHandler);

	protected abstract IDataHandler buildGeo2SacDataHandler(IDataSourceRecordConvertor dataConvertor, 
				                                            IIntermediateDataHandler intermediateHandler,
															ITempDataRecordHandler tempRecordHandler);

	protected abstract IDataHandler buildPostInfoDataHandler(IDataSourceRecordConvertor dataConvertor,
															IIntermediateDataHandler intermediateHandler,
															ITempDataRecordHandler tempRecordHandler);
	
	protected abstract IDataHandler buildGeoInfoDataHandler(IDataSourceRecordConvertor dataConvertor,
															IIntermediateDataHandler intermediateHandler,
															ITempDataRecordHandler tempRecordHandler);

	protected abstract IDataHandler buildStreetDataHandler(IDataSourceRecordConvertor dataConvertor, 
	                 										IIntermediateDataHandler intermediateHandler,
	                 										ITempDataRecordHandler tempRecordHandler,
	                 										MMJStreetRecordComparator streetComparator,
	                 										MMJSegmentComparer segmentComparer) 
	throws DataCreationException;

	/**
	 * The cast succeeds only when m_dataBuilder, set in initialize, is a DEU_StreetBuilder, so
	 * initialize must run first; the base name is pushed on every call, even when the indexer
	 * already exists.
	 */
	public GeoInfoSoundexIndexer getGeoInfoSoundexIndexer()
	{
		if (m_GeoInfoSoundexIndexer == null)
			m_GeoInfoSoundexIndexer = new DEU_GeoInfoSoundexIndexer();
		// Set the file name which will be read to find the adminInfo data section details

		((DEU_StreetBuilder)m_dataBuilder).setGeoInfoBaseName(getGeoInfoForStreetsFileBaseName());
		return m_GeoInfoSoundexIndexer;
	}



	public MMJComplexDataFileMetadata getStreetMetadata() 
	{
		// The metadata is built once, but the vendor code is reset on every call, whereas the
		// postInfo and geoInfo metadata set it only on creation.
		if (m_streetMetadata == null) 
		{
			m_streetMetadata = new DEU_MMJComplexDataFileMetadata( m_isUserDictioanry );
			m_streetMetadata.setVersion(m_version);
			DataFileMasks masks = getStreetDataFileMasks();
			m_streetMetadata.setDataFileMasks(masks);
			
			// AP street data is stored with power 6 on both axes, other street data with power 5.
			if ( m_bAPStreetData )
			{
				m_streetMetadata.setXPow10((byte)6);
				m_streetMetadata.setYPow10((byte)6);
			}
			else
			{
				m_streetMetadata.setXPow10((byte)5);
				m_streetMetadata.setYPow10((byte)5);
			}
			m_streetMetadata.setCountry("DEU");
		}
		m_streetMetadata.setVendorCode(getVandorAndDataType());
		return m_streetMetadata;
	}
	

	/**
	 * Called before initialize, the AP flag is still false, so the segmented street masks are
	 * returned.
	 */
	protected DataFileMasks getStreetDataFileMasks()
	{
		DataFileMasks masks = null;
		if ( m_bAPStreetData )
			masks = DEU_DataFileMasksProvider.getAPStreetMasks();
		else
			masks = DEU_DataFileMasksProvider.getSegmentedStreetMasks();

		return masks;
	}


	public MMJComplexDataFileMetadata getPostInfoMetadata() 
	{
		if (m_postInfoMetadata == null) 
		{
			m_postInfoMetadata = new DEU_MMJComplexDataFileMetadata( m_isUserDictioanry );
			m_postInfoMetadata.setCountry("DEU");
			m_postInfoMetadata.setXPow10((byte)5);
			m_postInfoMetadata.setYPow10((byte)5);
			m_postInfoMetadata.setVersion(m_version);
			m_postInfoMetadata.setDataFileMasks(DEU_DataFileMasksProvider.getPostInfoDataFileMasks());
			m_postInfoMetadata.setVendorCode(getVandorAndDataType());
		}
		return m_postInfoMetadata;
	}

	/**
	 * Joins getGeoInfoFilePath with the geoInfo_outputFile property; when the path is null only
	 * the file name is returned, and that is null if the property is absent.
	 */
	public String getGeoInfoForStreetsFileBaseName() 
	{
		String path;
		String file;
		String full = null;
		path = getGeoInfoFilePath();
		file = (String) m_processProperties.get("geoInfo_outputFile");
		if ( path == null )
			full = file;
		else
			full = StringUtilities.appendToPath(path, file);
		
		return full;
	}
	
	/**
	 * Built once with fixed country, power 5 on both axes, version, geoInfo masks and vendor code;
	 * later calls return the same object.
	 */
	public MMJComplexDataFileMetadata getGeoInfoMetadata() 
	{
		if (m_geoInfoMetadata == null) 
		{
			m_geoInfoMetadata = new DEU_MMJComplexDataFileMetadata( m_isUserDictioanry );
			m_geoInfoMetadata.setCountry("DEU");
			m_geoInfoMetadata.setXPow10((byte)5);
			m_geoInfoMetadata.setYPow10((byte)5);
			m_geoInfoMetadata.setVersion(m_version);
			m_geoInfoMetadata.setDataFileMasks(DEU_DataFileMasksProvider.getGeoInfoDataFileMasks());
			m_geoInfoMetadata.setVendorCode(getVandorAndDataType());
		}
		return m_geoInfoMetadata;
	}
	
	 /**
	  * Exact-match geoInfo indexes are converted with the German string index convertor from the
	  * temporary index to the new one.
	  */
	 public IndexFileConvertor getExactMatchGeoInfoIndexConvertor( String tempIndex, String newIndex  )
	 {
	   return new DEU_MiStringIndexFileConvertor( tempIndex, newIndex );
	 }
	

	 /**
	  * German data always reports reverse geocoding as supported.
	  */
	 public boolean supportsReverseGeocode()
	 {
	   return true;
	 }


	public void  processStreets(boolean bCreateStatistics)
	throws DataCreationException
	{
		// Set the file name which will be read to find the adminInfo data section details
		((DEU_StreetBuilder)m_dataBuilder).setGeoInfoBaseName(getGeoInfoForStreetsFileBaseName());
		// The base name must be set before delegating, so the builder already knows which geoInfo
		// file to read while the streets are processed.
		super.processStreets(bCreateStatistics);
	}
	
}
