/*
 * Configures and drives the building of a German street user dictionary from TAB input.
 * initialize() reads the processing properties and decides whether the data is AP, meaning any of
 * the four house-number range keys is missing. It then wires up the matching builder, street data
 * handler and shared record converter, and derives the geoinfo base path. Later calls depend on
 * that state: getGeoInfoSoundexIndexer() and preProcessStreetDataSet() cast the builder and pass
 * it the geoinfo base name, and processStreets() closes the converter. Metadata comes from a
 * DEU_TabDataProvider stamped with the user-dictionary vendor code. Post code data is not
 * provided, so its metadata and masks are null.
 */
package com.zalberio.mapmarker.DEU.dp.ud.tab;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.DEU.DEUGermanSoundex;
import com.zalberio.mapmarker.DEU.DEU_Constraints;
import com.zalberio.mapmarker.DEU.DEU_ScoringHelper;
import com.zalberio.mapmarker.DEU.dp.DEU_DataConstructionParser;
import com.zalberio.mapmarker.DEU.dp.binary.DEU_MMJDataWriter;
import com.zalberio.mapmarker.DEU.dp.binary.DEU_MMJStreetRecordComparator;
import com.zalberio.mapmarker.DEU.dp.binary.DEU_MiStringIndexFileConvertor;
import com.zalberio.mapmarker.DEU.dp.binary.DEU_StreetBuilder;
import com.zalberio.mapmarker.DEU.dp.binary.DEU_TabDataProvider;
import com.zalberio.mapmarker.DEU.dp.binary.ap.DEU_APStreetBuilder;
import com.zalberio.mapmarker.DEU.dp.binary.index.DEU_GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.DEU.dp.intermediate.DEU_IntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.DEU.dp.intermediate.ap.DEU_APIntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.DEU.dp.tab.DEU_APTabStreetDataHandler;
import com.zalberio.mapmarker.DEU.dp.ud.DEU_UDStreetDataSourceRecordConvertor;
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
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Locale;
import java.util.Properties;

/**
 *
 * Data provider for German street address user dictionaries in TAB format.
 */
public class DEU_TabUDDataProvider extends AbstractUDDataProvider {

    /**
     * Geo info soundex indexer.  Static so one instance is shared by all instances of this provider.
     */
    private static GeoInfoSoundexIndexer m_GeoInfoSoundexIndexer  = null;

    /**
     * Delegate used here only to supply the street and geoinfo metadata templates.
     */
    private DEU_TabDataProvider m_tabDataProvider;
    
    /**
     * Stays null until the end of initialize; it is the geoinfo output path plus File.separator
     * plus "geoinfo", for example "/out" gives "/out/geoinfo".
     */
    private String m_geoInfoPathAndBaseName;
    
    /**
     * Created in initialize and shared by whichever street data handler is built; processStreets
     * closes it and clears it.
     */
    private DEU_UDStreetDataSourceRecordConvertor m_DEUStreetRecordConverter = null;
    
    /**
     * True when at least one of the four range keys is absent from the processing properties;
     * false before initialize runs.
     */
    private boolean m_APStreetData;

    /**
     * Vendor code written into both the street and the geoinfo metadata.
     */
    private static final int DATATYPE_USER_DICTIONARY = 10;

    /**
     * Create an instance of the DEU_TabUDProvider.
     */
    public DEU_TabUDDataProvider() {
		m_tabDataProvider = new DEU_TabDataProvider(true);
		//  overriden to use DEU_MMJDataWriter
	    super.m_dataWriter = new DEU_MMJDataWriter(this);
    }

    /**
     * Get the metadata for geo info data.  Uses an empty set of data file
     * masks for geoInfo.
     * @throws DataCreationException
     */
    public MMJComplexDataFileMetadata getGeoInfoMetadata() throws DataCreationException {
        // The delegate's geoinfo metadata has its data file masks replaced with an empty
        // DataFileMasks before the vendor code is set.
        MMJComplexDataFileMetadata metadata = m_tabDataProvider.getGeoInfoMetadata();
        metadata.setDataFileMasks(getGeoInfoDataFileMasks());
        metadata.setVendorCode(DATATYPE_USER_DICTIONARY);
        return metadata;
    }

    /**
     * Get the geo info soundex generator object.
     * @return the shared geo info soundex indexer
     */
    public GeoInfoSoundexIndexer getGeoInfoSoundexIndexer() {
        // The indexer is static, so only the first call in the whole process creates it and sets
        // the geoinfo base name on this instance's builder. The cast needs m_dataBuilder to be a
        // DEU_StreetBuilder, so initialize must have run first.
        if(m_GeoInfoSoundexIndexer == null) {
        	m_GeoInfoSoundexIndexer = new DEU_GeoInfoSoundexIndexer(); 
            ((DEU_StreetBuilder)m_dataBuilder).setGeoInfoBaseName(m_geoInfoPathAndBaseName);
        }
            
        return m_GeoInfoSoundexIndexer;
    }

    /**
     * This data provider doesn't do post code.
     */
    public MMJComplexDataFileMetadata getPostInfoMetadata() throws DataCreationException {
        return null;
    }
    
    public void initialize(Properties processingProperties) throws DataCreationException {
        // The base class is initialized first; the builder and handlers assigned below then
        // replace whatever it set up.
        super.initialize(processingProperties);
         
        // For example, properties holding street_fromLeft, street_toLeft and street_fromRight but
        // not street_toRight give true, and the AP branch below is taken.
        m_APStreetData = identifyDicationary( processingProperties );
     
        // In the AP case this builder is replaced further down by a DEU_APStreetBuilder.
        m_dataBuilder = new DEU_StreetBuilder(processingProperties, m_APStreetData);
               
        m_post2sacDataHandler = new UDPost2SacDataHandler();
        m_geo2sacDataHandler = new UDGeo2SacDataHandler();
        // Post info is not handled, in line with the null returned by getPostInfoMetadata and
        // getPostInfoDataFileMasks.
        m_postInfoDataHandler = null;
        m_geoInfoDataHandler =  new DEU_UDGeoInfoDataHandler();
        
        //  We need to flag DEU_Constraints
        //  that we are just constructing data
        Constraints constraints = new DEU_Constraints();
        ((DEU_Constraints)constraints).setDataConstructionConstraint(true);
              
        // need a DEUStreetRecordConverter
        m_DEUStreetRecordConverter = new DEU_UDStreetDataSourceRecordConvertor(processingProperties,
				        (UDPost2SacDataHandler)m_post2sacDataHandler, (UDGeo2SacDataHandler)m_geo2sacDataHandler,
				        new DEUGermanSoundex(), new CollationKeyGenerator( new Locale("de", "DEU"),  DEU_ScoringHelper.getCollationRules()), 
				        new DEU_DataConstructionParser(), constraints, m_APStreetData);  
        
        //streetData TABFileDataSource
        String tempStreetFileFullName = 
            StringUtilities.appendToPath(getStreetFilePath(), "street.tmp");
        
        // Both branches share the TabFileDataSource, the converter, the comparators, the in-memory
        // temp handler and the temp file "street.tmp" under the street file path. They differ in
        // the handler class, the intermediate file format handler and, for AP only, the builder.
        if ( ! m_APStreetData )
        {
        
	        //  set the real streetData file
	       
	        m_streetDataHandler =
	            new TabStreetDataHandler(
	                new TabFileDataSource(processingProperties),//TAB
	                m_DEUStreetRecordConverter,
	                new DEU_IntermediateStreetDataFileFormatHandler(tempStreetFileFullName),
	                new DEU_MMJStreetRecordComparator(), new MMJSegmentComparer(),
	                new InMemoryTempDataRecordHandler());
        }
        else
        {
        	//  AP UD data
        	m_dataBuilder = new DEU_APStreetBuilder(processingProperties, m_APStreetData);
        	        	        	
	        //  AP DEU_StreetDataHandler
	        m_streetDataHandler =
	        	new DEU_APTabStreetDataHandler(
	                new TabFileDataSource(processingProperties),//TAB
	                m_DEUStreetRecordConverter,
	                new DEU_APIntermediateStreetDataFileFormatHandler(tempStreetFileFullName),
	                new DEU_MMJStreetRecordComparator(), new MMJSegmentComparer(),
	                new InMemoryTempDataRecordHandler());
	                
        }
        // Set up geoInfo in terms of processingProperties
        String geoUDFilePath = processingProperties.getProperty("geoInfo_outputFilePath");
        // Full name of the file with geoInfo in it.    
        m_geoInfoPathAndBaseName = geoUDFilePath + File.separator + "geoinfo";
    }

    /**
     * Returns true as soon as any of the four range keys is missing. A key set to "NONE", as in
     * the sample properties file, is still present, so it counts toward non-AP data.
     */
    private boolean identifyDicationary(Properties processingsProperties)
    {
    	//House number range properties are used to identify if the table is an AP dictionary or not
    	boolean isAP = false;
    	
    	String hasLefStartthsnum = processingsProperties.getProperty("street_toLeft");    	
    	String hasRightStarthsnum = processingsProperties.getProperty("street_toRight");  
    	String hasLeftEndhsnum = processingsProperties.getProperty("street_fromLeft");    	
    	String hasRightEndhsnum = processingsProperties.getProperty("street_fromRight");  
    	
    	// All four keys must be present for the result to stay false.
    	if ( hasLefStartthsnum == null || hasRightStarthsnum == null || hasLeftEndhsnum == null || hasRightEndhsnum == null )
    		isAP = true;

		return isAP;
	}

    /**
     * Override to close the street record converter.
     */
    public void processStreets(boolean createStatistics) throws DataCreationException {
        // The finally block closes the converter even when street processing throws. Clearing the
        // field afterwards keeps a later call from closing it a second time.
        try {
            super.processStreets(createStatistics);
        } finally {
            if(m_DEUStreetRecordConverter != null) {
                m_DEUStreetRecordConverter.close();
                m_DEUStreetRecordConverter = null;
            }
        }
    }
    
    public void preProcessStreetDataSet() throws DataCreationException {
        // The base pre-processing runs first, and then the builder gets the geoinfo base name; the
        // cast assumes initialize has set a DEU_StreetBuilder.
        super.preProcessStreetDataSet();
        ((DEU_StreetBuilder)m_dataBuilder).setGeoInfoBaseName(m_geoInfoPathAndBaseName);    
    }

    public void createOtherFiles() throws DataCreationException {
        // The only extra work here is copying the other files through the base class.
        super.copyOtherFiles();
    }

    /**
     * Create the geoinfo exact and soundex index files.
     */
    private void convertGeoInfoIndexFile() throws DataCreationException {
    	// The steps run in this order: process geoinfo, convert the exact index from .tdx to .jdx,
    	// delete .tdx, build the soundex .tsx, convert it to .sdx, then delete .tsx. Each
    	// conversion failure is rethrown with the GEOINFO_INDEX_FILE code and the original as its
    	// cause.
    	processGeoInfo(false);
        IndexFileConvertor geoInfoStandardConvertor = getExactMatchGeoInfoIndexConvertor(m_geoInfoPathAndBaseName + ".tdx", m_geoInfoPathAndBaseName + ".jdx");
        if(geoInfoStandardConvertor != null) {
            try {
                DataCreationLogger.getLogger().logStatus("Creating geoInfo exact index file.");
                geoInfoStandardConvertor.convert();
                DataCreationLogger.getLogger().logStatus("Finished creating geoInfo exact index file.");
            } catch(DataCreationException e) {
                // Wrapping replaces whatever code the original exception carried with
                // GEOINFO_INDEX_FILE while keeping it as the cause.
                throw new DataCreationException(DataCreationException.GEOINFO_INDEX_FILE, e);
            }
        }

        // The .tdx file is deleted whether or not an exact-match convertor was returned, and is
        // reached only when no conversion threw.
        deleteFile(m_geoInfoPathAndBaseName + ".tdx");


        GeoInfoSoundexIndexer indexer = getGeoInfoSoundexIndexer();
        if(indexer != null) {
            DataCreationLogger.getLogger().logStatus("Creating temporary geoInfo soundex index file.");
            // Builds the temporary soundex file from the geoinfo base name; its .tsx file is the
            // input of the conversion below.
            indexer.processGeoInfoFile(m_geoInfoPathAndBaseName);
            DataCreationLogger.getLogger().logStatus("Finished creating temporary geoInfo soundex index file.");
            IndexFileConvertor geoInfoSoundexConvertor = getSoundexGeoInfoIndexConvertor(m_geoInfoPathAndBaseName + ".tsx", m_geoInfoPathAndBaseName + ".sdx");
            if(geoInfoSoundexConvertor != null) {
                try {
                    DataCreationLogger.getLogger().logStatus("Creating geoInfo soundex index file.");
                    geoInfoSoundexConvertor.convert();
                    // The .tsx file is deleted only after a successful conversion; if convert
                    // throws, the delete is skipped and the file is left in place.
                    deleteFile(m_geoInfoPathAndBaseName + ".tsx");
                    DataCreationLogger.getLogger().logStatus("Finished creating soundex geoInfo index file.");
                } catch(DataCreationException e) {
                    throw new DataCreationException(DataCreationException.GEOINFO_INDEX_FILE, e);
                }
            } else {
                // With no soundex convertor, the temporary .tsx is simply discarded.
                deleteFile(m_geoInfoPathAndBaseName + ".tsx");
            }
        }
    }


    /**
     * Copy a file from source to destination. 
     * @param source File to copy.
     * @param destination 
     * @throws FileNotFoundException
     * @throws IOException
     */
    private void copySupportingFiles(String source, String destination) throws FileNotFoundException, IOException {
        // The whole source is mapped read-only from position 0 for its full size and written in
        // one call. FileOutputStream creates the destination or truncates an existing one.
        FileChannel in = null;
        FileChannel out = null;
        try {
            in = new FileInputStream(source).getChannel();
            out = new FileOutputStream(destination).getChannel();
            long size = in.size();
            MappedByteBuffer buf = in.map(FileChannel.MapMode.READ_ONLY, 0, size);
            out.write(buf);
        } finally {
            // Each channel is closed only if it was opened, since either constructor may throw
            // before assignment.
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }
    
    

    /**
     * No post info data file masks; this provider doesn't do post code.
     */
    public DataFileMasks getPostInfoDataFileMasks() {
        return null;
    }

    public DataFileMasks getGeoInfoDataFileMasks() {
        // A new empty set of masks is returned on every call; getGeoInfoMetadata installs it into
        // the metadata.
        return new DataFileMasks();
    }

    /**
     * Get the metadata for street data.
     * @throws DataCreationException if the data file metadata cannot be created.
     */
    public MMJComplexDataFileMetadata getStreetMetadata() throws DataCreationException {
        // Same vendor-code stamping as the geoinfo metadata, but the delegate's street data file
        // masks are kept.
        MMJComplexDataFileMetadata metaData =  m_tabDataProvider.getStreetMetadata();
        metaData.setVendorCode(DATATYPE_USER_DICTIONARY);
        return metaData;
    }

    public IndexFileConvertor getExactMatchGeoInfoIndexConvertor(String tempIndex, String newIndex) {
        // The temporary index name is the input and the new index name is the output, for example
        // geoinfo.tdx converted to geoinfo.jdx.
        return new DEU_MiStringIndexFileConvertor(tempIndex, newIndex);
    }
    
    //  return whether this data provider provides AP data or not
    public boolean isAPDataProvider()
    {
    	// Meaningful only after initialize; before that it returns false.
    	return m_APStreetData;
    }

}
