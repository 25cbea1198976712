/*
 * Builds Canadian user-defined street and geoinfo data files from TAB input. initialize wires the
 * post-to-SAC, geo-to-SAC and geoinfo handlers, a postinfo fetcher and a TAB street handler whose
 * record converter uses all of them, then creates a Canadian street builder. createOtherFiles
 * builds the geoinfo files, opens the geoinfo .jdx index and hands it to that builder;
 * processStreets closes the index and the fetcher after the base street processing and clears both
 * fields. Metadata getters build their objects once and cache them, and the file name lists drop
 * postinfo outputs and add geoinfo ones.
 */
package com.zalberio.mapmarker.CAN.dp.ud.tab;

import com.zalberio.mapmarker.CAN.CAN_GeoSoundexKey;
import com.zalberio.mapmarker.CAN.dp.CAN_IntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_GenericStreetBuilder;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_UDPostInfoFetcher;
import com.zalberio.mapmarker.CAN.dp.binary.index.CAN_GeoInfoMiSoundexIndexFile;
import com.zalberio.mapmarker.CAN.dp.ud.CAN_UDGeoInfoDataHandler;
import com.zalberio.mapmarker.CAN.dp.ud.CAN_UDStreetDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.IUDNonStreetDataHandler;
import com.zalberio.mapmarker.common.dp.UDGeo2SacDataHandler;
import com.zalberio.mapmarker.common.dp.UDPost2SacDataHandler;
import com.zalberio.mapmarker.common.dp.binary.AbstractUDDataProvider;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.DataFileMasks;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.DuplicateKeyException;
import com.zalberio.mapmarker.common.dp.binary.index.IFileInnerIndexConvertor;
import com.zalberio.mapmarker.common.dp.binary.index.IndexFileConvertor;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexFileConvertor;
import com.zalberio.mapmarker.common.dp.intermediate.ListFileTempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabFileDataSource;
import com.zalberio.mapmarker.utils.MiVersion;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;
import java.util.List;
import java.util.Properties;

public class CAN_TabUDDataProvider extends AbstractUDDataProvider {

	private MMJComplexDataFileMetadata m_geoinfoMetadata;
	private MMJComplexDataFileMetadata m_streetMetadata;
	/**
	 * Opened by createGeoInfoFiles and shared with the street builder; processStreets closes it
	 * and sets it to null.
	 */
	private MiStringIndexFile m_geoInfoIndex;
	/**
	 * Created in initialize and passed to the street record converter; processStreets closes it
	 * and sets it to null.
	 */
	private CAN_UDPostInfoFetcher m_postInfoFetcher;

    // 
    // The vendor code will be user defined
    //
    static private final int DATATYPE_USER_DICTIONARY = 10; 

	/**
	 * 
	 * This method may throw a {@link DataCreationException}
	 * 
	 * @see com.zalberio.mapmarker.common.dp.binary.AbstractUDDataProvider#initialize(java.util.Properties)
	 */
	public void initialize(Properties dataProperties) throws DataCreationException {
		super.initialize(dataProperties);
		// These handlers must be assigned before the street handler is built below, because their
		// current values are passed into the record converter; created later, the converter would
		// get nulls.
		m_post2sacDataHandler = new UDPost2SacDataHandler();
		m_geo2sacDataHandler = new UDGeo2SacDataHandler();
		m_geoInfoDataHandler = new CAN_UDGeoInfoDataHandler();
		
		//Create the postInfo fetcher required by the street DP
		try {
			// A dictionary initialization failure is rethrown as DataCreationException, so
			// initialize stops before the street handler and builder exist.
			m_postInfoFetcher = new CAN_UDPostInfoFetcher(dataProperties.getProperty("dataSetPath"));			
		} catch (DataDictionaryIntializationException DDIEx) {
			throw new DataCreationException(DDIEx);
		}
		
		// The street handler combines the TAB source, the converter, an intermediate format
		// handler writing street.tmp under street_outputFilePath, and a temp list handler in that
		// same directory.
		m_streetDataHandler = 
			new CAN_UDTabStreetDataHandler(
					new TabFileDataSource(dataProperties),
					new CAN_UDStreetDataSourceRecordConvertor(
							dataProperties, 
							(IUDNonStreetDataHandler) m_post2sacDataHandler,
							(IUDNonStreetDataHandler) m_geo2sacDataHandler,
							(IUDNonStreetDataHandler) m_geoInfoDataHandler,
							m_postInfoFetcher
					),
					new CAN_IntermediateStreetDataFileFormatHandler(
							StringUtilities.appendToPath(dataProperties.getProperty("street_outputFilePath"), "street.tmp")
					),
					new ListFileTempDataRecordHandler(dataProperties.getProperty("street_outputFilePath"))
			);
			// createGeoInfoFiles casts m_dataBuilder to this type to give it the geoinfo index, so
			// replacing it with another builder type breaks that step.
			m_dataBuilder = new CAN_GenericStreetBuilder();
		}
		
	    /**
	     * Return the metadata for the MMJComplexDataProvider
	     *
	     * @return MMJComplexDataFileMetadata
	     */
	    public MMJComplexDataFileMetadata getStreetMetadata() {
	        // Built on first call and cached, with version 4.0.0, X and Y power-of-ten factors of
	        // 5, and vendor code DATATYPE_USER_DICTIONARY.
	        if( m_streetMetadata == null ) {
	            m_streetMetadata = new MMJComplexDataFileMetadata();

	            m_streetMetadata.setCountry("CAN");
	            m_streetMetadata.setDataFileMasks( new DataFileMasks() );
	            m_streetMetadata.setFrequentStrings( m_streetFrequentStrings );
	            m_streetMetadata.setVersion( new MiVersion((byte)4,(byte)0,(byte)0) );
	            m_streetMetadata.setXPow10((byte)5);
	            m_streetMetadata.setYPow10((byte)5);
	            m_streetMetadata.setVendorCode(DATATYPE_USER_DICTIONARY);
	        }
	        return m_streetMetadata;
	    }

	    /**
	     * No post info metadata for user defined data
	     *
	     * @return null
	     */
	    public MMJComplexDataFileMetadata getPostInfoMetadata() {
	        // No postinfo metadata is produced; getFinalFileNames likewise drops the postinfo .jdr
	        // and .jdx.
	        return null;
	    }
	    	    
	    /**
	     * Return the metadata for the MMJGeoInfoDataProvider
	     *
	     * @return MMJComplexDataFileMetadata
	     */
	    public MMJComplexDataFileMetadata getGeoInfoMetadata() {
	        // Same settings as the street metadata, except that no X or Y power-of-ten factor is
	        // set.
	        if( m_geoinfoMetadata == null ) {
	            m_geoinfoMetadata = new MMJComplexDataFileMetadata();

	            m_geoinfoMetadata.setCountry("CAN");
	            m_geoinfoMetadata.setDataFileMasks( new DataFileMasks() );
	            m_geoinfoMetadata.setFrequentStrings( m_geoinfoFrequentStrings );
	            m_geoinfoMetadata.setVersion( new MiVersion((byte)4,(byte)0,(byte)0) );
	            m_geoinfoMetadata.setVendorCode(DATATYPE_USER_DICTIONARY);
	        }
	        
	        return m_geoinfoMetadata;
	    }
	    
	/**
     * @throws DataCreationException  
     **/
    public void processStreets(boolean bCreateStats) throws DataCreationException {
        // The closes run only after the base processing. If closing the index throws, the fetcher
        // is not closed and neither field is cleared.
        super.processStreets(bCreateStats);
        // Close the geoInfo index and the postInfo fetcher once the streets are processed
        try {
        	if (m_geoInfoIndex != null) {
        		m_geoInfoIndex.close();
            }
        } catch (IOException IOEx) {
        	throw new DataCreationException(DataCreationException.GEOINFO_INDEX_FILE, IOEx);
        }
        try {
        	if (m_postInfoFetcher != null) {
        		m_postInfoFetcher.close();
        	}
        } catch (DataAccessException DAEx) {
        	throw new DataCreationException(DAEx);
        }
        // Clearing both fields makes a repeated call skip the null-guarded closes.
        m_geoInfoIndex = null;
        m_postInfoFetcher = null;
    }
    
    /**
     * UDData specific: create GeoInfo files 
     * @throws DataCreationException
     */
    protected void createOtherFiles() throws DataCreationException {
        // Base files are created first, then the geoinfo files.
        super.createOtherFiles();
        createGeoInfoFiles();
    }

    private void createGeoInfoFiles() throws DataCreationException {
    	((CAN_UDGeoInfoDataHandler) m_geoInfoDataHandler).checkForEmpty();
    	processGeoInfo(false);
    	// Base name for every geoinfo file, joined from the geoInfo_outputFilePath and
    	// geoInfo_outputFile properties; the .tdx, .jdx and .sdx names all derive from it.
    	String geoInfoBase = StringUtilities.appendToPath(m_processProperties.getProperty("geoInfo_outputFilePath"), m_processProperties.getProperty("geoInfo_outputFile"));
    	// Converts the temporary .tdx index into the .jdx index opened at the end of this method.
    	IndexFileConvertor convertor = new MiStringIndexFileConvertor(geoInfoBase + ".tdx", geoInfoBase + ".jdx");
    	convertor.convert();
    	
    	/* 
    	*  We really create a fake sdx file here
    	*/
    	CAN_GeoInfoMiSoundexIndexFile soundexIndex = new CAN_GeoInfoMiSoundexIndexFile();
    	try {
    		// The .sdx file is written directly here with a single placeholder entry, not produced
    		// by a convertor.
    		soundexIndex.create(geoInfoBase + ".sdx", new MapMarkerIndexFileMetadata());
    		// Placeholder soundex entry: first char '\0', numeric value -1, offset -1
    		MiSoundexKey fakeSoundex = new MiSoundexKey();
    		fakeSoundex.setFirstChar('\0');
    		fakeSoundex.setNumericValue(-1);
    		CAN_GeoSoundexKey fakeKey = new CAN_GeoSoundexKey("\0", fakeSoundex);
    		MapMarkerIndexMultiValue fakeValue = new MapMarkerIndexMultiValue();
    		fakeValue.addOffset(-1L);
    		// The entry must be added before write, and close follows write.
    		soundexIndex.addIndexEntry(fakeKey, fakeValue);
    		soundexIndex.write();
    		soundexIndex.close();
    	} catch (IOException IOEx) {
    		// IO and duplicate-key failures both map to the GEOINFO_INDEX_FILE error kind.
    		throw new DataCreationException(DataCreationException.GEOINFO_INDEX_FILE, IOEx);
    	} catch (DuplicateKeyException DKEx) {
    		throw new DataCreationException(DataCreationException.GEOINFO_INDEX_FILE, DKEx);
    	}
    	// This index stays open after the method returns and is closed in processStreets.
    	m_geoInfoIndex = new MiStringIndexFile();
    	try {
    		m_geoInfoIndex.open(geoInfoBase + ".jdx");
		} catch (IOException IOEx) {
			throw new DataCreationException(DataCreationException.GEOINFO_INDEX_FILE, IOEx);
		}
    	((CAN_GenericStreetBuilder) m_dataBuilder).setGeoInfoIndex(m_geoInfoIndex);
    }
    
    /**
     * @see com.zalberio.mapmarker.common.dp.binary.AbstractUDDataProvider#getSoundexGeoInfoIndexConvertor(java.lang.String, java.lang.String)
     */
    public IndexFileConvertor getSoundexGeoInfoIndexConvertor(String tempIndex, String newIndex) {
    	// Both geoinfo index convertor getters return null; the .jdx comes from the
    	// MiStringIndexFileConvertor in createGeoInfoFiles, and the .sdx is written directly
    	// there.
    	return null;
    }
    
    /**
     * @see com.zalberio.mapmarker.common.dp.binary.AbstractUDDataProvider#getExactMatchGeoInfoIndexConvertor(java.lang.String, java.lang.String)
     */
    public IndexFileConvertor getExactMatchGeoInfoIndexConvertor(String tempIndex, String newIndex) {
    	return null;
    }

    protected List getTempFileNames() {
        // Mutates the list returned by the base class, so that list must be modifiable.
        List files = super.getTempFileNames();
        
        //Add geoinfo files
        String geoInfoBase = StringUtilities.appendToPath(getGeoInfoFilePath(), getGeoInfoFileBaseName());
        // The geoinfo .tdx and .jdx are listed as temporary, while the final list holds the
        // geoinfo .jdr and .sdx.
        files.add(geoInfoBase + ".tdx");
        files.add(geoInfoBase + ".jdx");
      
        //Remove postinfo temp index files
        String postInfoBase = StringUtilities.appendToPath(getPostInfoFilePath(), getPostInfoFileBaseName());
        String postInfoTempIndex = postInfoBase + ".tzx";
        if (files.contains(postInfoTempIndex)) {
        	// List.remove(Object) drops only the first matching entry, so a duplicated name would
        	// stay once.
        	files.remove(postInfoTempIndex);
        }
        postInfoTempIndex = postInfoBase + ".tdx";
        if (files.contains(postInfoTempIndex)) {
        	files.remove(postInfoTempIndex);
        }
        return files;
    }
    
    /**
     * Gets a list of the expected output file names
     * @return the list of file names.
     */
    protected List getFinalFileNames() {
        // Adjusts the base class list: postinfo .jdr and .jdx out, geoinfo .jdr and .sdx in, and
        // alt.mmj under the street path out.
        List files = super.getFinalFileNames();
        //Remove Post Info files
        String postInfoBase = StringUtilities.appendToPath(getPostInfoFilePath(), getPostInfoFileBaseName());
        String postInfoDataFileName = postInfoBase + ".jdr";
        if(files.contains(postInfoDataFileName)) {
          	files.remove(postInfoDataFileName);
        }
        String postInfoIndexFileName = postInfoBase + ".jdx";
        if(files.contains(postInfoIndexFileName)) {
          	files.remove(postInfoIndexFileName);
        }
        
        //Add GeoInfo files
        String geoInfoBase = StringUtilities.appendToPath(getGeoInfoFilePath(), getGeoInfoFileBaseName());
        files.add(geoInfoBase + ".jdr");
        files.add(geoInfoBase + ".sdx");
        
        // Remove the alt.mmj file
        String altFile = StringUtilities.appendToPath(getStreetFilePath(),
                "alt.mmj");
        if (files.contains(altFile)) {
            files.remove(altFile);
        }
        
        return files;
	}
	public byte[] getAlternateStreetSearchSupportedTypes() {
		// No alternate street search or browse types are offered, and the two alternate-type
		// convertor getters below also return null.
		return null;
	}

	public byte[] getAlternateStreetBrowseSupportedTypes() {
		return null;
	}
	
	public IFileInnerIndexConvertor getStreetAlternateSearchTypeIndexFileConvertor(byte alternateType) {
		return null;
	}

	public IFileInnerIndexConvertor getStreetAlternateBrowseTypeIndexFileConvertor(
			byte alternateType) {
		return null;
	}
}
