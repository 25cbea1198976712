package com.zalberio.mapmarker.SWE.dp.ud.tab;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.SWE.SWELanguageSoundex;
import com.zalberio.mapmarker.SWE.SWE_ScoringHelper;
import com.zalberio.mapmarker.SWE.dp.SWE_DataConstructionParser;
import com.zalberio.mapmarker.SWE.dp.binary.SWE_MMJStreetRecordComparator;
import com.zalberio.mapmarker.SWE.dp.binary.SWE_StreetBuilder;
import com.zalberio.mapmarker.SWE.dp.binary.SWE_TabDataProvider;
import com.zalberio.mapmarker.SWE.dp.binary.index.SWE_GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.SWE.dp.intermediate.SWE_IntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.SWE.dp.ud.SWE_UDStreetDataSourceRecordConvertor;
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
import com.zalberio.mapmarker.common.dp.tab.TabStreetDataHandler;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.util.Locale;
import java.util.Properties;

/**
 * Data provider for SWE user dictionaries built from tab files.
 */
public class SWE_TabUDDataProvider extends AbstractUDDataProvider {
    // Shared geoInfo soundex indexer, created on first use.
    private static GeoInfoSoundexIndexer m_GeoInfoSoundexIndexer = null;

    // Delegate some of the metadata creation to SWE_TabDataProvider.
    private SWE_TabDataProvider m_tabDataProvider;


    /**
     * Base path of the geoInfo index files, "<geoInfo_outputFilePath>/geoinfo". Set in initialize;
     * the .tdx, .jdx, .tsx and .sdx names are built by appending an extension to it.
     */
    private String m_geoInfoPathAndBaseName;

    // Street Data Source Record Converter
    private SWE_UDStreetDataSourceRecordConvertor m_SWEStreetRecordConverter = null;

    // Vendor code used for user dictionary data.
    private static final int DATATYPE_USER_DICTIONARY = 10;

    /**
     * Constructor
     */
    public SWE_TabUDDataProvider() {
        // The delegate supplies the base street and geoInfo metadata; this class only overrides
        // the masks and the vendor code on what it returns.
        m_tabDataProvider = new SWE_TabDataProvider();
    }


    /**
     * Takes the delegate's geoInfo metadata and replaces its masks and vendor code, so geoInfo
     * output is tagged as user dictionary data.
     */
    public MMJComplexDataFileMetadata getGeoInfoMetadata() throws DataCreationException {
        MMJComplexDataFileMetadata metadata = m_tabDataProvider.getGeoInfoMetadata();
        metadata.setDataFileMasks(getGeoInfoDataFileMasks());
        metadata.setVendorCode(DATATYPE_USER_DICTIONARY);
        return metadata;
    }

    /**
     * Gets the GeoInfo soundex indexer.
     * @return GeoInfoSoundexIndexer
     */
    public GeoInfoSoundexIndexer getGeoInfoSoundexIndexer() {
        // The indexer is static, so every instance in the JVM shares the first one created. The
        // unsynchronized check can create more than one under concurrent first calls.
        if (m_GeoInfoSoundexIndexer == null) {
            m_GeoInfoSoundexIndexer = new SWE_GeoInfoSoundexIndexer();
        }
        return m_GeoInfoSoundexIndexer;
    }
    
    /**
     * User dictionaries produce no postInfo file, so there is no metadata for it.
     */
    public MMJComplexDataFileMetadata getPostInfoMetadata() throws DataCreationException {
        return null;
    }

    /**
     * Initializes the geocoding data source provider.
     * Must be called before the data is processed.
     * @param processingProperties The processing properties.
     * @exception DataCreationException if error initializing.
     */
    public void initialize(Properties processingProperties) throws DataCreationException {
        // make sure the base class is first initialized
        super.initialize(processingProperties);

        // Init all objects that need to be initialized with
        // processing properties.
        m_dataBuilder = new SWE_StreetBuilder();
                
        // Both handlers must be created before the record converter below, which receives them
        // cast to their UD types.
        m_post2sacDataHandler = new UDPost2SacDataHandler();
        m_geo2sacDataHandler = new UDGeo2SacDataHandler();
        
        // No separate postInfo data handler is used for user dictionaries.
        m_postInfoDataHandler = null;
				
		// GeoInfo data handler for user dictionaries.
		m_geoInfoDataHandler = new SWE_UDGeoInfoDataHandler();
        
        // initialize the street data source record converter first
        Constraints constraints = new Constraints();
		// The casts hold only because the fields were assigned UD handler instances just above.
		// Reordering or swapping those assignments would fail here with a ClassCastException.
		m_SWEStreetRecordConverter = new SWE_UDStreetDataSourceRecordConvertor(
                processingProperties,
                (UDPost2SacDataHandler)m_post2sacDataHandler,
                (UDGeo2SacDataHandler)m_geo2sacDataHandler,
                new SWELanguageSoundex(),
                new CollationKeyGenerator(new Locale("se", "SWE"), SWE_ScoringHelper.getCollationRules()),
                new SWE_DataConstructionParser(),
                constraints, (SWE_UDGeoInfoDataHandler)m_geoInfoDataHandler);

        // Direct the data source handler to write a temporary file containing
        // converted street records in intermediate format 
        // This object will be used internally by the data source handler to 
        // write out the converted records.  They will then be read back in from the file.
        String tempStreetFileFullName = StringUtilities.appendToPath(
            getStreetFilePath(), "street.tmp");
        // The street handler writes converted records to street.tmp and reads them back from it,
        // sorting with the record comparator.
        m_streetDataHandler = new TabStreetDataHandler(
            new TabFileDataSource(processingProperties), // Reads all records from the tab file.
            m_SWEStreetRecordConverter, // Converts all records.
            new SWE_IntermediateStreetDataFileFormatHandler(tempStreetFileFullName), // manages the street data temp file.
            new SWE_MMJStreetRecordComparator(), // used by the external merge sort.
            new MMJSegmentComparer(), // used by the segment data file.
            new InMemoryTempDataRecordHandler()); // implementation of the break proceessing callback to use in the memory parser.
    
        // If geoInfo_outputFilePath is absent, getProperty returns null, and the base name becomes
        // "null/geoinfo".
        String geoUDFilePath = processingProperties.getProperty(
            "geoInfo_outputFilePath");
        m_geoInfoPathAndBaseName =  geoUDFilePath +
                File.separator + "geoinfo";
    }

    /**
     * Calls the processStreets of the base class but has a try/finally to close the
     * streetRecordConverter. This must be closed here, since it is created
     * in initialize and never closed after its use (i.e. not necessarily used
     * during street record iteration). Rather than have base class keep track
     * of multiple cursors, closing is done here.
     * @param processData Passed on to the base class.
     * @exception DataCreationException if error during processing.
     */
    public void processStreets(boolean processData) throws DataCreationException {
        // The converter must be closed whatever the outcome of base processing, so the close is
        // placed in finally.
        try {
            super.processStreets(processData);
        }
        finally {
            // The converter is cleared after closing, so a repeated call does not close it twice.
            if (m_SWEStreetRecordConverter != null) {
                m_SWEStreetRecordConverter.close();
                m_SWEStreetRecordConverter = null;
            }
        }
    }

    /**
     * Does general pre-processing on the data set.
     * Throws an exception if any error occurs.
     * @exception DataCreationException on internal error processing data.
     */
    public void preProcessStreetDataSet() throws DataCreationException {
        // Adds nothing to the base behaviour; kept as an override point.
        super.preProcessStreetDataSet();
    }
    
   /**
    * The geoInfo index conversion runs after the base files are created.
    */
   public void createOtherFiles() throws DataCreationException {
        super.createOtherFiles();
		convertGeoInfoIndexFile();
    }

  /**
    * Converts the exact match and soundex geoInfo index files.
    * Throws an exception if any error occurs.
    * This method is called by <code>createOtherFiles</code>.
    * @exception DataCreationException on internal error converting files.
    */
   private void convertGeoInfoIndexFile() throws DataCreationException {
        // Runs geoInfo processing first; the .tdx file that the conversion below reads is expected
        // to exist afterwards.
        processGeoInfo(false);

		// Need to convert place name exact match index file  
        IndexFileConvertor geoInfoStandardConvertor = getExactMatchGeoInfoIndexConvertor(
            m_geoInfoPathAndBaseName + ".tdx", 
            m_geoInfoPathAndBaseName + ".jdx");
            
        // A null convertor skips the exact index; the .tdx temp file is still deleted below.
        if (geoInfoStandardConvertor != null) {
            DataCreationLogger.getLogger().logStatus("Creating geoInfo exact index file.");

            // wrap any conversion error
            try {
                geoInfoStandardConvertor.convert();
                DataCreationLogger.getLogger().logStatus("Finished creating geoInfo exact index file.");
            } catch (DataCreationException e) {
                // Conversion failures are rethrown wrapped with code 400.
                throw new DataCreationException(DataCreationException.GEOINFO_INDEX_FILE, e);
            }
        }
        
        // Now delete temporary file
        deleteFile(m_geoInfoPathAndBaseName + 
            ".tdx");

        // Always non-null in this class, because the getter creates the indexer on first use.
        GeoInfoSoundexIndexer indexer = getGeoInfoSoundexIndexer();

        if (indexer != null) {
            DataCreationLogger.getLogger().logStatus("Creating temporary geoInfo soundex index file.");

            // Create the temporary GeoInfo soundex index file.
            indexer.processGeoInfoFile(m_geoInfoPathAndBaseName);

            DataCreationLogger.getLogger().logStatus("Finished creating temporary geoInfo soundex index file.");

            // Also need to convert place name soundex index file.  
            IndexFileConvertor geoInfoSoundexConvertor = getSoundexGeoInfoIndexConvertor(
                m_geoInfoPathAndBaseName + ".tsx", 
                m_geoInfoPathAndBaseName + ".sdx");
             
            // The .tsx file is deleted only after a successful conversion. If convert throws, the
            // intermediate file is left on disk.
            if (geoInfoSoundexConvertor != null) {
                // wrap any conversion error
                try {
                    DataCreationLogger.getLogger().logStatus("Creating geoInfo soundex index file.");
                    geoInfoSoundexConvertor.convert();

                    // Delete the intermediate soundex file.
                    deleteFile(m_geoInfoPathAndBaseName + 
                        ".tsx");
                        
                    DataCreationLogger.getLogger().logStatus("Finished creating soundex geoInfo index file.");
                } catch (DataCreationException e) {
                    // Same wrapping with code 400 as the exact index.
                    throw new DataCreationException(DataCreationException.GEOINFO_INDEX_FILE, e);
                }
            }
            else {
                // Delete soundex intermediate soundex file if it exists.  
                deleteFile(m_geoInfoPathAndBaseName + 
                    ".tsx");
            }
        } // End if not null then create soundex index.
    }  // End convertGeoInfoIndexFile

    /**
     * Get the post info data file masks.
     * @return DataFileMasks. Null if there is no post info.
     */
    public DataFileMasks getPostInfoDataFileMasks() {
        // User dictionaries have no postInfo, so there are no masks.
        return null;
    }

    /**
     * Get the geo info data file masks.
     * @return DataFileMasks.
     */
    public DataFileMasks getGeoInfoDataFileMasks() {
        // Returns a new default mask set on every call.
        return new DataFileMasks();
    }

    /**
     * Same pattern as the geoInfo metadata: use the delegate's street metadata with the vendor
     * code changed to the user dictionary code.
     */
    public MMJComplexDataFileMetadata getStreetMetadata() throws DataCreationException {

        // get metaData from delegate then change vendorcode before returning.
        MMJComplexDataFileMetadata metaData = m_tabDataProvider.getStreetMetadata();
        metaData.setVendorCode(DATATYPE_USER_DICTIONARY);
        return metaData;
    }
}
