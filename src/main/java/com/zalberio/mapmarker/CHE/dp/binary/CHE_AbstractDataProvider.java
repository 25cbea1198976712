/*
 * Configures data creation for the country code "CHE": initialize reads the processing properties,
 * picks a street builder and wires record convertors, intermediate handlers and temp record
 * handlers into data handlers through abstract build methods that subclasses implement. The
 * AP_PROCESSING flag read there, kept in m_bAPStreetData, then decides the street convertor, the
 * intermediate file handler, the street masks and the street coordinate exponents. Street, post
 * info and geo info metadata are built on first request and cached per instance, so their values
 * depend on initialize having run first. Before streets are processed, and whenever the GeoInfo
 * soundex indexer is fetched, the street builder is given the GeoInfo file base name.
 */
package com.zalberio.mapmarker.CHE.dp.binary;

import com.zalberio.mapmarker.CHE.CHESwissSoundex;
import com.zalberio.mapmarker.CHE.CHE_Constraints;
import com.zalberio.mapmarker.CHE.CHE_ScoringHelper;
import com.zalberio.mapmarker.CHE.dp.CHE_DataConstructionParser;
import com.zalberio.mapmarker.CHE.dp.CHE_Geo2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.CHE.dp.CHE_GeoInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.CHE.dp.CHE_StreetDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.CHE.dp.ap.CHE_APStreetDataSourceRecordConverter;
import com.zalberio.mapmarker.CHE.dp.binary.ap.CHE_APStreetBuilder;
import com.zalberio.mapmarker.CHE.dp.binary.index.CHE_GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.CHE.dp.intermediate.CHE_IntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.CHE.dp.intermediate.ap.CHE_APIntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.Constraints;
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
 * Subclasses supply the five build methods. Everything else here is shared setup and metadata that
 * reads the properties and the AP flag set by initialize.
 */
public abstract class CHE_AbstractDataProvider extends AbstractDataProvider
{
 /** 
   * Version written into the data file metadata.
   */
  static MiVersion m_version = new MiVersion ( (byte) 4, (byte) 0, (byte) 0);
  
  /** Holds DataFileHeader implementation for street data file.
    */
  private MMJComplexDataFileMetadata m_streetMetadata;
  
  /** Holds DataFileHeader implementation for post info data file.
  */
   private MMJComplexDataFileMetadata m_postInfoMetadata;
  
  /** Holds DataFileHeader implementation for geo info data file.
  */
   private MMJComplexDataFileMetadata m_geoInfoMetadata;
   
   /**
    * Static, so it is created once by getGeoInfoSoundexIndexer and then returned to every provider
    * instance for the life of the class.
    */
   private static GeoInfoSoundexIndexer m_GeoInfoSoundexIndexer = null;
   /**
    * True only when AP_PROCESSING is exactly "YES". It is set in initialize and stays false until
    * then.
    */
   protected boolean m_bAPStreetData;
   /**
    * Passed unchanged into every CHE_MMJComplexDataFileMetadata that this provider creates.
    */
   private boolean m_isUserDictioanry;
   
   protected CHE_AbstractDataProvider()
   {
       // The no-argument form builds a provider with the user dictionary flag off.
       this(false);
   }
   
   protected CHE_AbstractDataProvider(boolean isUserDictionary)
   {
       m_isUserDictioanry = isUserDictionary;
   }
	
	//initialization all the data handlers, all the tie up and etc.
	@Override
	public void initialize(Properties  processingProperties)
	  throws DataCreationException
  {
    // The base class runs first, so its setup exists before this method replaces m_dataBuilder and
    // the handlers.
    super.initialize(processingProperties);
    
    String apKey = processingProperties.getProperty("AP_PROCESSING", "");
    // The match is case-sensitive, unlike the geo2sac_create and street_create checks below. For
    // example, "yes" leaves AP mode off, while the same value does turn geo2sac creation on. A
    // missing property falls back to "", which gives false.
    m_bAPStreetData = (apKey!=null)?apKey.equals("YES"):false;
    
    if(m_bAPStreetData)
      m_dataBuilder = new CHE_APStreetBuilder(processingProperties, m_bAPStreetData);
    else
      m_dataBuilder = new CHE_StreetBuilder(processingProperties, m_bAPStreetData);
    
    // Post2sac, post info and geo info handlers are always built. Each one gets a
    // NonIntermediateDataHandler and an in-memory temp record handler.
    m_post2sacDataHandler = 
      buildPost2SacDataHandler(new Post2SacDataSourceRecordConvertorImpl(processingProperties),
                               new NonIntermediateDataHandler(),
                               new InMemoryTempDataRecordHandler());
    
    boolean bProcessGeo2Sac = "YES".equalsIgnoreCase(processingProperties.getProperty("geo2sac_create"));
    // When the flag is absent or not "YES", this method leaves m_geo2sacDataHandler unchanged. The
    // AP flag is forwarded to the geo2sac convertor.
    if(bProcessGeo2Sac)
    {
      m_geo2sacDataHandler = 
        buildGeo2SacDataHandler(new CHE_Geo2SacDataSourceRecordConvertorImpl(processingProperties,
                                                                             new CHESwissSoundex(),
                                                                             m_bAPStreetData),
                                new NonIntermediateDataHandler(),
                                new InMemoryTempDataRecordHandler());
    }

    m_postInfoDataHandler = 
      buildPostInfoDataHandler(new PostInfoDataSourceRecordConvertorImpl(processingProperties),
                               new NonIntermediateDataHandler(),
                               new InMemoryTempDataRecordHandler());

    m_geoInfoDataHandler = 
      buildGeoInfoDataHandler(new CHE_GeoInfoDataSourceRecordConvertorImpl(processingProperties),
                              new NonIntermediateDataHandler(),
                              new InMemoryTempDataRecordHandler());


    // The street handler is built only on request. It is the only handler that uses a real
    // intermediate file and the street record and segment comparers.
    if("YES".equalsIgnoreCase(processingProperties.getProperty("street_create")))
    {
    	// The same constraints object, marked for data construction, goes to whichever street
    	// convertor is chosen below.
    	Constraints constraints = new CHE_Constraints();
      ((CHE_Constraints)constraints).setDataConstructionConstraint(true);

      String intermediateHandlerPath = null;
      IDataSourceRecordConvertor streetRecordConvertor = null;
      IIntermediateDataHandler intermediateHandler = null;
      // The intermediate file "streets.tmp" is placed under the street output path. AP and non-AP
      // handlers share this location but use different file formats.
      intermediateHandlerPath = StringUtilities.appendToPath(processingProperties.getProperty("street_outputFilePath"),"streets.tmp");
      
      if (m_bAPStreetData)
      {
        // The AP and non-AP convertors take identical arguments: a fresh soundex, the properties,
        // a German-language collation key generator for locale "DE"/"CHE" using the scoring
        // helper's rules, a construction parser and the constraints.
        streetRecordConvertor = 
          new CHE_APStreetDataSourceRecordConverter(new CHESwissSoundex(),
                                                    processingProperties,
                                                    new CollationKeyGenerator(new Locale("DE", "CHE"),
                                                                              CHE_ScoringHelper.getCollationRules()),
                                                    new CHE_DataConstructionParser(),                                  
                                                    constraints);
        
        intermediateHandler = new CHE_APIntermediateStreetDataFileFormatHandler(intermediateHandlerPath);
      }
      else
      {
        streetRecordConvertor = 
          new CHE_StreetDataSourceRecordConvertorImpl(new CHESwissSoundex(),
                                                      processingProperties,
                                                      new CollationKeyGenerator(new Locale("DE", "CHE"),
                                                                                CHE_ScoringHelper.getCollationRules()),
                                                      new CHE_DataConstructionParser(),                                  
                                                      constraints);
        intermediateHandler = new CHE_IntermediateStreetDataFileFormatHandler(intermediateHandlerPath);
      }
      
      // The handler takes ownership of the chosen convertor and intermediate handler. Any failure
      // surfaces as DataCreationException from initialize.
      m_streetDataHandler = 
        buildStreetDataHandler(streetRecordConvertor,
                               intermediateHandler,
                               new InMemoryTempDataRecordHandler(),
                               new CHE_MMJStreetRecordComparator(),
                               new MMJSegmentComparer());
    }
  }


	
  /**
   * initialize always calls this with a NonIntermediateDataHandler and an
   * InMemoryTempDataRecordHandler.
   */
  protected abstract IDataHandler buildPost2SacDataHandler(IDataSourceRecordConvertor recordConvertor,
					  						  							   IIntermediateDataHandler intermediateDataHandler,  
					  						  							   ITempDataRecordHandler tempDataRecordHandler);


  /**
   * initialize calls this only when geo2sac_create is "YES". It gets the same kind of
   * non-intermediate and in-memory handlers as the other lookup handlers.
   */
  protected abstract IDataHandler buildGeo2SacDataHandler(IDataSourceRecordConvertor recordConvertor,
						  						  							IIntermediateDataHandler intermediateDataHandler,  
						  						  							ITempDataRecordHandler tempDataRecordHandler);

  

  protected abstract IDataHandler buildPostInfoDataHandler(IDataSourceRecordConvertor recordConvertor,
						  						  							 IIntermediateDataHandler intermediateDataHandler,  
						  						  							 ITempDataRecordHandler tempDataRecordHandler);


  /**
   * The convertor passed in is the CHE geo info convertor built from the processing properties.
   */
  protected abstract IDataHandler buildGeoInfoDataHandler(IDataSourceRecordConvertor recordConvertor,
						  						  							  IIntermediateDataHandler intermediateDataHandler,  
						  						  							  ITempDataRecordHandler tempDataRecordHandler);

  /**
   * This is the only build method that may throw, and the only one given comparators. initialize
   * calls it just when street_create is "YES".
   */
  protected abstract IDataHandler buildStreetDataHandler(IDataSourceRecordConvertor recordConvertor,
		  												 IIntermediateDataHandler intermediateDataHandler,
		  												 ITempDataRecordHandler tempDataRecordHandler,
		  						                           MMJStreetRecordComparator mmjStreetRecordComparator,
		  						                           MMJSegmentComparer mmjSegmentComparer)
  	throws DataCreationException;

	
	/**
   * Returns the shared GeoInfo soundex indexer for streets and passes the
   * GeoInfo base name to the street builder.
   */
  @Override
  public GeoInfoSoundexIndexer getGeoInfoSoundexIndexer()
  {
    // The indexer is created lazily on the first call and reused after that. The base-name update
    // below runs on every call, so the builder always sees the current path.
    if (m_GeoInfoSoundexIndexer == null)
      m_GeoInfoSoundexIndexer = new CHE_GeoInfoSoundexIndexer();
    
    ((CHE_StreetBuilder)m_dataBuilder).setGeoInfoBaseName(getGeoInfoForStreetsFileBaseName());
    
    return m_GeoInfoSoundexIndexer;
  }
  
  /** Returns File header of the data data file. 
    *
    * @return Java representation of metadata that contains general information about
    *          the data file and data file section's masks.
    */
  @Override
  public MMJComplexDataFileMetadata getStreetMetadata() 
  {
    // Everything inside this block is fixed at first call, including the AP-dependent masks and
    // exponents. If this runs before initialize, the non-AP values get cached for good.
    if (m_streetMetadata == null)
    {
      m_streetMetadata = new CHE_MMJComplexDataFileMetadata(m_isUserDictioanry);

	    m_streetMetadata.setVersion(m_version);
      
      DataFileMasks masks = getStreetDataFileMasks();
      
	    m_streetMetadata.setDataFileMasks(masks);
      
      if(m_bAPStreetData)
      {
        // AP street data uses 6 for both axes. Segmented street data uses 5, the same as the post
        // info and geo info files.
        m_streetMetadata.setXPow10( (byte) 6);
        m_streetMetadata.setYPow10( (byte) 6);
      }
      else
      {
        m_streetMetadata.setXPow10( (byte) 5);
        m_streetMetadata.setYPow10( (byte) 5);
      }

	    m_streetMetadata.setCountry( "CHE" );
    }

    // Unlike the post and geo info metadata, the vendor code here is written outside the null
    // check, so it is refreshed on every call.
    m_streetMetadata.setVendorCode(getVandorAndDataType());
    
    return m_streetMetadata;
  }
  
  
  /**
   * This is protected so subclasses can supply other masks. The result follows m_bAPStreetData, so
   * it is only meaningful after initialize.
   */
  protected DataFileMasks getStreetDataFileMasks()
  {
    DataFileMasks masks = null;
  
    if(m_bAPStreetData)
    {
      masks = CHE_DataFileMasksProvider.getAPStreetMasks();
    }
    else
    {
      masks = CHE_DataFileMasksProvider.getSegmentedStreetMasks();
    }
	  
    return masks;
  }



  
  /**
   * This method returns File header of the data file.
   *
   * @return  Java representation of metadata that contains general information about
   *          the data file and data file section's masks.
   */

  @Override
  public MMJComplexDataFileMetadata getPostInfoMetadata()
  {
    if (  m_postInfoMetadata  == null )  
    {
      m_postInfoMetadata = new CHE_MMJComplexDataFileMetadata(m_isUserDictioanry);

      m_postInfoMetadata.setCountry( "CHE" );
      m_postInfoMetadata.setXPow10( (byte) 5 );
      m_postInfoMetadata.setYPow10( (byte) 5  );
      m_postInfoMetadata.setVersion(m_version);

      m_postInfoMetadata.setDataFileMasks( CHE_DataFileMasksProvider.getPostInfoDataFileMasks() );

      // The vendor code is set once, when the metadata is created, and later calls return the
      // cached value unchanged.
      m_postInfoMetadata.setVendorCode(getVandorAndDataType());
    }

    return m_postInfoMetadata;
  }

  
  /**
   * Joins the GeoInfo path with the geoInfo_outputFile property through
   * StringUtilities.appendToPath. With no path it returns the file name alone, and if the property
   * is missing the result can be null.
   */
  public String getGeoInfoForStreetsFileBaseName()
  {
    String path = getGeoInfoFilePath(); 
    String file = (String)m_processProperties.get("geoInfo_outputFile");
    String full = null;
    if (path == null)
    {
      full = file;
    }
    else 
    {
      full = StringUtilities.appendToPath(path,file);
    }
    return full;
  }
  /**
   * This method returns File header of the data file.
   *
   * @return  Java representation of metadata that contains general information about
   * 		  the data file and data file section's masks.
   */

  @Override
  public MMJComplexDataFileMetadata getGeoInfoMetadata()
  {
    if (m_geoInfoMetadata == null) 
    {
      m_geoInfoMetadata = new CHE_MMJComplexDataFileMetadata(m_isUserDictioanry);

      m_geoInfoMetadata.setCountry( "CHE" );
      m_geoInfoMetadata.setXPow10( (byte) 5 );
      m_geoInfoMetadata.setYPow10( (byte) 5  );
      m_geoInfoMetadata.setVersion(m_version);

      // The masks come from the provider's GeoInfo set. Unlike street metadata, they do not depend
      // on the AP flag.
      m_geoInfoMetadata.setDataFileMasks( CHE_DataFileMasksProvider.getGeoInfoDataFileMasks() );

      m_geoInfoMetadata.setVendorCode(getVandorAndDataType());
    }

    return m_geoInfoMetadata;
  }
  

  /**
   * Returns the convertor used to build the exact match GeoInfo index.
   */
  @Override
  public IndexFileConvertor getExactMatchGeoInfoIndexConvertor(String tempIndex,
                                                               String newIndex)
  {
    // A new convertor is created per call, tied to the given temporary and target index names.
    return new CHE_MiStringIndexFileConvertor(tempIndex, newIndex);
  }

  
  /**
   * This provider supports reverse geocoding.
   */
  @Override
  public boolean supportsReverseGeocode()
  {
    return true;
  } 
  
  
  @Override
  public void processStreets(boolean bCreateStatistics) throws DataCreationException
  {
    ((CHE_StreetBuilder)m_dataBuilder).setGeoInfoBaseName(getGeoInfoForStreetsFileBaseName());
    // The base name is set first so that the builder has it before the base class starts
    // processing streets.
    super.processStreets(bCreateStatistics);
  }
}
