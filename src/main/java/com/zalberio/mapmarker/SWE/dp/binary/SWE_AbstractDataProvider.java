/*
 * Sets up and runs the SWE build of the binary address data, and describes the files it produces.
 * initialize creates the street builder and the data handlers: post2sac, postinfo and geoinfo
 * always, geo2sac only when its flag is present, and streets only when street_create is YES.
 * Subclasses choose the concrete handlers through the abstract build methods. processStreets
 * relies on initialize having run, because it casts the builder set there to SWE_StreetBuilder. It
 * loads the geoinfo exact lookup index from dataSetPath, runs the base street processing, and then
 * logs the geoinfo keys the builder could not find.
 */
package com.zalberio.mapmarker.SWE.dp.binary;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.SWE.SWELanguageSoundex;
import com.zalberio.mapmarker.SWE.SWE_ScoringHelper;
import com.zalberio.mapmarker.SWE.dp.SWE_DataConstructionParser;
import com.zalberio.mapmarker.SWE.dp.SWE_Geo2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.SWE.dp.SWE_GeoInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.SWE.dp.SWE_PostInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.SWE.dp.SWE_StreetDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.SWE.dp.binary.index.SWE_GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.SWE.dp.intermediate.SWE_IntermediateStreetDataFileFormatHandler;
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

import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

/**
 * Implement the SWE abstract data provider interface.
 * <p>Override the functions to make SWE specific or pre-process creation of 
 * SWE specific components where necessary.
 */
public abstract class SWE_AbstractDataProvider extends AbstractDataProvider {

    // version information
    static MiVersion m_version = new MiVersion ((byte)4, (byte)0, (byte)0);

    /**
     * Cached metadata for the street, postinfo and geoinfo files; each stays null until its getter
     * is first called.
     */
    private MMJComplexDataFileMetadata streetMetadata;
    private MMJComplexDataFileMetadata postInfoMetadata;
    private MMJComplexDataFileMetadata geoInfoMetadata;

    
    /**
     * @see com.zalberio.mapmarker.common.dp.binary.AbstractDataProvider#processStreets
     */
    public void processStreets (boolean createStatistics) throws DataCreationException {

        // initialise the geoinfo exact lookup index
        String dataSetPath = this.m_processProperties.getProperty ("dataSetPath" );
        
        ((SWE_StreetBuilder) this.m_dataBuilder).initGeoInfoExactLookupIndex( dataSetPath );

        // now run the normal street processing
        super.processStreets (createStatistics);

        // Log missing GeoInfo entries
        Set missingKeys = SWE_StreetBuilder.getMissingGeoInfoKeys ();
        // A null set and an empty set both skip logging, so the heading and blank lines appear
        // only when at least one key is missing.
        if ( null != missingKeys && missingKeys.size () > 0 )
        {
            // The blank lines before and after set the key list apart from the surrounding log
            // output.
            DataCreationLogger.getLogger().logInternalError ( "" );
            DataCreationLogger.getLogger().logInternalError ( "The following geoinfo keys could not be located:" );
            Iterator itr = missingKeys.iterator ();
            while ( itr.hasNext () )
            {
                // Each element is cast to String, so a non-String key in the set would throw
                // ClassCastException here.
                String key = (String)itr.next();
                DataCreationLogger.getLogger().logInternalError ( key );
            }
            DataCreationLogger.getLogger().logInternalError ( "" );
        }

    }
    
    

    /**
     * @see com.zalberio.mapmarker.common.dp.binary.AbstractDataProvider#initialize
     */
    public void initialize (Properties processingProperties) throws DataCreationException {
        // The base class is initialized before the SWE builder and handlers below are created.
        super.initialize(processingProperties);
        // Must stay a SWE_StreetBuilder, because processStreets casts m_dataBuilder to that type.
        this.m_dataBuilder = new SWE_StreetBuilder();
        
        this.m_post2sacDataHandler = buildPost2SacDataHandler (new Post2SacDataSourceRecordConvertorImpl(processingProperties),
                new NonIntermediateDataHandler(),
                new InMemoryTempDataRecordHandler());
        
        // Only the presence of geo2sac_flag is tested, so any value, even an empty string, enables
        // geo2sac; when it is absent m_geo2sacDataHandler is not assigned here.
        String geo2sac_operation = processingProperties.getProperty ("geo2sac_flag");
        if (geo2sac_operation != null) {
            
            this.m_geo2sacDataHandler = buildGeo2SacDataHandler (new SWE_Geo2SacDataSourceRecordConvertorImpl(processingProperties, new SWELanguageSoundex()),
                    new NonIntermediateDataHandler(),
                    new InMemoryTempDataRecordHandler());
        }
        
        // The postinfo temp handler is constructed with false, unlike the other handlers, which
        // use the no-argument constructor.
        this.m_postInfoDataHandler = buildPostInfoDataHandler (new SWE_PostInfoDataSourceRecordConvertorImpl(processingProperties), 
                new NonIntermediateDataHandler(),
                new InMemoryTempDataRecordHandler(false));
        
        this.m_geoInfoDataHandler = buildGeoInfoDataHandler (new SWE_GeoInfoDataSourceRecordConvertorImpl(processingProperties),
                new NonIntermediateDataHandler(),
                new InMemoryTempDataRecordHandler() );
        
        // Uses Hashtable.get rather than getProperty, so defaults in the Properties object are not
        // consulted. The test is case-sensitive: "yes" or "Yes" leaves m_streetDataHandler
        // unassigned.
        String processStreets = (String) processingProperties.get("street_create");
        if (processStreets != null && processStreets.equals("YES")) {
            // The street converter combines Swedish soundex, collation keys built from the
            // SWE_ScoringHelper rules, the SWE construction parser and a fresh Constraints.
            StreetDataSourceRecordConvertorImpl streetRecordConvertor = new SWE_StreetDataSourceRecordConvertorImpl(new SWELanguageSoundex(),
                    processingProperties,
                    new CollationKeyGenerator(new Locale("se", "SE"), 
                            SWE_ScoringHelper.getCollationRules()), 
                    new SWE_DataConstructionParser(),
                    new Constraints());
            
            // Intermediate street data goes to a file named streets.tmp, appended to
            // street_outputFilePath.
            this.m_streetDataHandler = buildStreetDataHandler (streetRecordConvertor,
                    new SWE_IntermediateStreetDataFileFormatHandler(StringUtilities.appendToPath(processingProperties.getProperty ("street_outputFilePath"), "streets.tmp")),
                    new InMemoryTempDataRecordHandler(),
                    new SWE_MMJStreetRecordComparator(),
                    new MMJSegmentComparer());
        }
    }

    
    
    /**
     * Factory hooks called only from initialize; each subclass decides how the converter,
     * intermediate handler and temp handler are wrapped. Only the street variant declares
     * DataCreationException.
     */
    protected abstract IDataHandler buildPost2SacDataHandler (IDataSourceRecordConvertor dataConvertor,
            IIntermediateDataHandler intermediateDataHandler,
            ITempDataRecordHandler tempDataRecordHandler);
    protected abstract IDataHandler buildGeo2SacDataHandler (IDataSourceRecordConvertor dataConvertor,
            IIntermediateDataHandler intermediateDataHandler,
            ITempDataRecordHandler tempDataRecordHandler);
    protected abstract IDataHandler buildPostInfoDataHandler (IDataSourceRecordConvertor dataConvertor,
            IIntermediateDataHandler intermediateDataHandler,
            ITempDataRecordHandler tempDataRecordHandler);
    protected abstract IDataHandler buildGeoInfoDataHandler (IDataSourceRecordConvertor dataConvertor,
            IIntermediateDataHandler intermediateDataHandler,
            ITempDataRecordHandler tempDataRecordHandler);
    protected abstract IDataHandler buildStreetDataHandler (IDataSourceRecordConvertor dataConvertor, 
            IIntermediateDataHandler intermediateDataHandler,
            ITempDataRecordHandler tempDataRecordHandler, 
            MMJStreetRecordComparator streetRecordComparator,
            MMJSegmentComparer segmentComparer) throws DataCreationException;


        
    /**
     * @see com.zalberio.mapmarker.common.dp.binary.AbstractDataProvider#getStreetMetadata
     */
    public MMJComplexDataFileMetadata getStreetMetadata() {
        // Built on the first call and cached, so later calls return the same instance, and changes
        // made to it by callers persist.
        if (streetMetadata == null) {
            this.streetMetadata = new MMJComplexDataFileMetadata();
            // Only the masks differ between the three file kinds; the country, scale and version
            // come from setMetaDataProperties.
            setMetaDataProperties (streetMetadata, SWE_DataFileMasksProvider.buildStreetDataFileMasks());
            this.streetMetadata.setVendorCode (getVandorAndDataType());
        }
        return this.streetMetadata;
    }
    
    /**
     * @see com.zalberio.mapmarker.common.dp.binary.AbstractDataProvider#getPostInfoMetadata
     */
    public MMJComplexDataFileMetadata getPostInfoMetadata() {
        // Same lazy caching as the street metadata, using postinfo masks.
        if (postInfoMetadata == null) {
            this.postInfoMetadata = new MMJComplexDataFileMetadata();
            setMetaDataProperties (postInfoMetadata, SWE_DataFileMasksProvider.buildPostInfoDataFileMasks());
            this.postInfoMetadata.setVendorCode (getVandorAndDataType());
        }
        return this.postInfoMetadata;
    }
    
    /**
     * @see com.zalberio.mapmarker.common.dp.binary.AbstractDataProvider#getGeoInfoMetadata
     */
    public MMJComplexDataFileMetadata getGeoInfoMetadata() {
        // Same lazy caching as the street metadata, using geoinfo masks.
        if (geoInfoMetadata == null) {
            this.geoInfoMetadata = new MMJComplexDataFileMetadata();
            setMetaDataProperties (geoInfoMetadata, SWE_DataFileMasksProvider.buildGeoInfoDataFileMasks());
            this.geoInfoMetadata.setVendorCode (getVandorAndDataType());
        }
        return this.geoInfoMetadata;
    }

    /**
    * Sets the properties of a data file's metadata.
    */
    private void setMetaDataProperties (MMJComplexDataFileMetadata metadata, DataFileMasks masks) {
        // Every metadata object built here gets its masks together with the same country code, X
        // and Y power-of-ten exponents and version.
        metadata.setDataFileMasks(masks);
        metadata.setCountry ("SWE");
        metadata.setXPow10 ((byte)5);
        metadata.setYPow10 ((byte)5);
        // m_version is a static shared by all instances, so every file's metadata reports 4.0.0.
        metadata.setVersion(m_version);
    }
    
    /**
     * Always true for this provider.
     */
    public boolean supportsReverseGeocode() {
        return true;
    }
    
	/**
	 * Returns a new indexer on every call rather than caching one, unlike the metadata getters.
	 */
	public GeoInfoSoundexIndexer getGeoInfoSoundexIndexer() {
		return new SWE_GeoInfoSoundexIndexer();
	}
}
