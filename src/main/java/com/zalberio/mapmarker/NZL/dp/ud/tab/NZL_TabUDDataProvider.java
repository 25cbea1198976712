package com.zalberio.mapmarker.NZL.dp.ud.tab;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_StreetBuilder;
import com.zalberio.mapmarker.NZL.NZLEnglishSoundex;
import com.zalberio.mapmarker.NZL.NZL_Constraints;
import com.zalberio.mapmarker.NZL.NZL_ScoringHelper;
import com.zalberio.mapmarker.NZL.dp.NZL_DataConstructionParser;
import com.zalberio.mapmarker.NZL.dp.binary.NZL_MMJStreetRecordComparator;
import com.zalberio.mapmarker.NZL.dp.binary.NZL_StreetBuilder;
import com.zalberio.mapmarker.NZL.dp.binary.NZL_TabDataProvider;
import com.zalberio.mapmarker.NZL.dp.binary.index.NZL_GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.NZL.dp.intermediate.NZL_IntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.NZL.dp.tab.NZL_TabStreetDataHandler;
import com.zalberio.mapmarker.NZL.dp.ud.NZL_UDStreetDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.dp.UDGeo2SacDataHandler;
import com.zalberio.mapmarker.common.dp.UDPost2SacDataHandler;
import com.zalberio.mapmarker.common.dp.binary.AbstractUDDataProvider;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.DataFileMasks;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.common.dp.binary.index.IndexFileConvertor;
import com.zalberio.mapmarker.common.dp.intermediate.InMemoryTempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabFileDataSource;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.util.Locale;
import java.util.Properties;

/**
 * Class for processing New Zealand MapMarker Java data created from a tab data file.
 *
 */
public class NZL_TabUDDataProvider extends AbstractUDDataProvider
{
    /** Class used to read and process tab format files */
    private NZL_TabDataProvider m_tabDataProvider = null;
    /** User dictionary tab file street data source record convertor */
    private NZL_UDStreetDataSourceRecordConvertor m_nzlStreetRecordConverter = null;
    /** Soundex indexer for the geoinfo file, created on first use */
    private static GeoInfoSoundexIndexer m_GeoInfoSoundexIndexer = null;

    /** Vendor code set on the user dictionary metadata */
    private final static int DATATYPE_USER_DICTIONARY = 10;

    /** The path to the geoinfo file combined with the geoinfo base name */
    private String m_geoInfoPathAndBaseName; 
    /**
     * Simple constructor that creates the tab data provider
     */
    public NZL_TabUDDataProvider ()
    {
    	// The tab provider is created here rather than in initialize because getGeoInfoMetadata
    	// and getStreetMetadata delegate to it and must not see null.
    	m_tabDataProvider = new NZL_TabDataProvider();
    }

    /**
     * Gets the geoinfo file metadata.
     *
     * @return MMJComplexDataMetadata
     * @throws DataCreationException
     */
    @Override
    public MMJComplexDataFileMetadata getGeoInfoMetadata() throws DataCreationException
    {
        // The tab provider supplies the base metadata; masks and vendor code are then overwritten
        // so geoinfo output is marked as user dictionary data.
        MMJComplexDataFileMetadata metadata = m_tabDataProvider.getGeoInfoMetadata();
        metadata.setDataFileMasks(getGeoInfoDataFileMasks());
        metadata.setVendorCode(DATATYPE_USER_DICTIONARY);


        return metadata;
    }

    /**
     * Returns the GeoInfo indexer
     * @return
     */
    @Override
    public GeoInfoSoundexIndexer getGeoInfoSoundexIndexer()
    {
        // The indexer field is static, so it is shared by every instance and built once per class
        // load; later instances reuse it and skip setting the base name on their own builder.
        if (m_GeoInfoSoundexIndexer == null)
        {
            // The cast in the next step assumes initialize has already replaced m_dataBuilder with
            // an NZL_StreetBuilder, and that m_geoInfoPathAndBaseName is set; calling this earlier
            // would pass a stale or null name.
            m_GeoInfoSoundexIndexer = new NZL_GeoInfoSoundexIndexer();

            // Set the base name (minus any .tdx or .jdx) of the geoinfo file
            // on the street builder
            ((NZL_StreetBuilder)m_dataBuilder).setGeoInfoBaseName(m_geoInfoPathAndBaseName);
        }

        return m_GeoInfoSoundexIndexer;
    }

    /**
     * Returns a datafile metadata object for the postinfo file.
     * @return
     */
    @Override
    public MMJComplexDataFileMetadata getPostInfoMetadata() throws DataCreationException
    {
        // No postinfo file is produced for this dictionary, so there is no postinfo metadata to
        // return.
        return null;
    }

    /**
     *  Initialization code, sets up the builder, data handlers and street record convertor
     * @param processingProperties
     * @throws DataCreationException
     */
    @Override
    public void initialize(Properties processingProperties) throws DataCreationException
    {
    	// The superclass initialize runs first so that getStreetFilePath and the inherited handler
    	// fields are ready before they are replaced below.
    	super.initialize(processingProperties);
        m_dataBuilder = new NZL_StreetBuilder();
		m_post2sacDataHandler = new UDPost2SacDataHandler();
		m_geo2sacDataHandler = new UDGeo2SacDataHandler();
		// Postinfo handling is switched off; only geoinfo, post2sac and geo2sac handlers are used.
		m_postInfoDataHandler = null;
		m_geoInfoDataHandler = new NZL_UDGeoInfoDataHandler();

		// The convertor is given the same post2sac, geo2sac and geoinfo handlers held in the
		// fields, so records it converts feed those handlers directly; the casts rely on the
		// assignments just above.
		Constraints constraints = new NZL_Constraints();
        m_nzlStreetRecordConverter = new NZL_UDStreetDataSourceRecordConvertor(
        		 processingProperties,
                (UDPost2SacDataHandler)m_post2sacDataHandler,
                (UDGeo2SacDataHandler)m_geo2sacDataHandler,
                NZLEnglishSoundex.getInstance(),
                new CollationKeyGenerator(new Locale("en","NZ"), NZL_ScoringHelper.getCollationRules()),
                new NZL_DataConstructionParser(), constraints, (NZL_UDGeoInfoDataHandler)m_geoInfoDataHandler
                );

        // The intermediate street file is written beside the street output as "street.tmp".
        String tempStreetFileFullName = StringUtilities.appendToPath(
                getStreetFilePath(), "street.tmp");

        m_streetDataHandler = new NZL_TabStreetDataHandler(
                new TabFileDataSource(processingProperties), m_nzlStreetRecordConverter,
                new NZL_IntermediateStreetDataFileFormatHandler(tempStreetFileFullName),
                new NZL_MMJStreetRecordComparator(), new MMJSegmentComparer(),
                new InMemoryTempDataRecordHandler());
        
        // If geoInfo_outputFilePath is missing the base name becomes "null" plus separator plus
        // "geoinfo"; every geoinfo index name below is built from this value.
        String geoUDFilePath = processingProperties.getProperty("geoInfo_outputFilePath");
        m_geoInfoPathAndBaseName		= geoUDFilePath + File.separator + "geoinfo";
    }

   /**
    * Processes the street files by delegating to the superclass, then closes the
    * street record convertor.
    *
    * @param createStatistics
    * @throws DataCreationException
    */
    @Override
    public void processStreets(boolean createStatistics) throws DataCreationException
    {
        // The finally block closes the convertor even when street processing throws, and nulls it
        // so a second call does not close it twice.
        try
        {
            super.processStreets(createStatistics);
        }
        finally
        {
            if(m_nzlStreetRecordConverter != null)
            {
                m_nzlStreetRecordConverter.close();
                m_nzlStreetRecordConverter = null;
            }
        }
    }

    /**
     * UDs must provide GeoInfo filename to builders.
     *
     * @throws DataCreationException
     */
    @Override
    public void preProcessStreetDataSet() throws DataCreationException
    {
        // The builder needs the geoinfo base name before street data is processed, because the UD
        // street pass also produces geoinfo data.
        super.preProcessStreetDataSet();

        ((EMEA_StreetBuilder)m_dataBuilder).setGeoInfoBaseName(m_geoInfoPathAndBaseName);
    }

    /**
     * Creates the other data files, then the geoinfo index files.
     *
     * @throws DataCreationException
     */
    @Override
    public void createOtherFiles() throws DataCreationException
    {
        // Geoinfo index conversion runs last, after the superclass has written its own files.
        super.createOtherFiles();
		convertGeoInfoIndexFile();

    }

    /**
     * Converts the geoinfo index files.
     *
     * @throws DataCreationException
     */
    private void convertGeoInfoIndexFile() throws DataCreationException
    {
    	// Force the geoInfo file to be generated before the index files are converted.
        processGeoInfo(false);
        
        // Create Exact index
        IndexFileConvertor geoInfoStandardConvertor = getExactMatchGeoInfoIndexConvertor(
                m_geoInfoPathAndBaseName + ".tdx",
                    m_geoInfoPathAndBaseName + ".jdx");

        // A null convertor means no exact index is made, yet the .tdx file is still deleted below.
        if(geoInfoStandardConvertor != null)
        {
            try
            {
                DataCreationLogger.getLogger().logStatus("Creating geoInfo exact index file.");
                geoInfoStandardConvertor.convert();
                DataCreationLogger.getLogger().logStatus("Finished creating geoInfo exact index file.");
            }
            catch (DataCreationException e)
            {
                // Failures are rethrown with code 400 wrapping the original exception.
                throw new DataCreationException(DataCreationException.GEOINFO_INDEX_FILE, e);
            }
        }
        // Delete the temporary exact index file
        deleteFile(m_geoInfoPathAndBaseName + ".tdx");

        // When a soundex indexer is available, create the temporary soundex index
        // file (ending in .tsx) and then convert it to an .sdx file
        GeoInfoSoundexIndexer indexer = getGeoInfoSoundexIndexer();
        // The indexer reads the geoinfo file named by the base name and writes the temporary .tsx
        // file that is converted next.
        if (indexer != null)
        {
            DataCreationLogger.getLogger().logStatus("Creating temporary geoInfo soundex index file.");
            indexer.processGeoInfoFile(m_geoInfoPathAndBaseName);
            DataCreationLogger.getLogger().logStatus("Finished creating temporary geoInfo soundex index file.");

            // Convert the temporary file to a valid soundex index file and
            // delete the temporary file
            IndexFileConvertor geoInfoSoundexConvertor = getSoundexGeoInfoIndexConvertor(
                    m_geoInfoPathAndBaseName + ".tsx",
                        m_geoInfoPathAndBaseName + ".sdx");

            // The .tsx file is deleted whether or not a convertor exists, but on a conversion
            // failure the exception is thrown before deletion, so the file stays.
            if(geoInfoSoundexConvertor != null)
            {
                try
                {
                    DataCreationLogger.getLogger().logStatus("Creating geoInfo soundex index file.");
                    geoInfoSoundexConvertor.convert();

                    // Delete the temporary soundex index file
                    deleteFile(m_geoInfoPathAndBaseName + ".tsx");
                    DataCreationLogger.getLogger().logStatus("Finished creating soundex geoInfo index file.");

                } catch (DataCreationException e)
                {
                    throw new DataCreationException(DataCreationException.GEOINFO_INDEX_FILE, e);
                }
            }
            else
            {
                // Delete the temporary soundex index file
                deleteFile(m_geoInfoPathAndBaseName + ".tsx");
            }
        }
    }


    /**
       * DataFileMasks can be overridden here if required.
       *
       * @return
       */
    public DataFileMasks getPostInfoDataFileMasks()
    {
          // Returning null matches having no postinfo file.
          return null;
    }

    /**
       * DataFileMasks can be overridden here if required.
       *
       * @return
       */
    public DataFileMasks getGeoInfoDataFileMasks()
    {
          // Geoinfo metadata receives a default set of masks; subclasses may override this to
          // change them.
          return new DataFileMasks();
    }

    /**
     * Gets the street metadata, delegates most of the work to Tab provider
     * @return
     * @throws DataCreationException
     */
    @Override
    public MMJComplexDataFileMetadata getStreetMetadata() throws DataCreationException
    {
        // Street metadata comes from the tab provider with only the vendor code changed to the
        // user dictionary value 10.
        MMJComplexDataFileMetadata metadata = m_tabDataProvider.getStreetMetadata();
        metadata.setVendorCode(DATATYPE_USER_DICTIONARY);
        return metadata;
    }
}
