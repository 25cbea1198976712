/*
 * Sets up New Zealand data creation on top of the EMEA tab-file provider. initialize replaces the
 * street builder and builds the tab-file data handlers for post-to-SAC, geo-info and post-info
 * data, plus geo-to-SAC and streets only when the properties ask for them. Each handler pairs a
 * TabFileDataSource with a common or NZL record convertor. The metadata getters each create one
 * metadata object on first use and stamp it with country, scale and version values.
 * getGeoInfoSoundexIndexer and processStreets cast m_dataBuilder to NZL_StreetBuilder, so
 * initialize must run before either of them.
 */
package com.zalberio.mapmarker.NZL.dp.binary;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_TabDataProvider;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_TabGeo2SacDataHandler;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_TabGeoInfoDataHandler;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_TabPost2SacDataHandler;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.NZL.NZLEnglishSoundex;
import com.zalberio.mapmarker.NZL.NZL_Constraints;
import com.zalberio.mapmarker.NZL.NZL_ScoringHelper;
import com.zalberio.mapmarker.NZL.dp.NZL_DataConstructionParser;
import com.zalberio.mapmarker.NZL.dp.NZL_Geo2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.NZL.dp.NZL_GeoInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.NZL.dp.NZL_StreetDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.NZL.dp.binary.index.NZL_GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.NZL.dp.intermediate.NZL_IntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.NZL.dp.tab.NZL_TabStreetDataHandler;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.dp.Post2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.PostInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.StreetDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.common.dp.intermediate.InMemoryTempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.intermediate.NonIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.tab.TabFileDataSource;
import com.zalberio.mapmarker.common.dp.tab.TabPostInfoDataHandler;
import com.zalberio.mapmarker.utils.MiVersion;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Locale;
import java.util.Properties;

public class NZL_TabDataProvider extends EMEA_TabDataProvider
{
    /**
     * Version 4.0.0, shared by all instances, which setMetaDataProperties writes into every
     * metadata object built here.
     */
    static       MiVersion m_version          = new MiVersion( (byte) 4, (byte) 0, (byte) 0);
    static       IHandler  handler            = null;

    /**
     * Created on the first call to getGeoInfoSoundexIndexer; it is volatile so the unlocked null
     * check in that getter sees a fully published value.
     */
    private volatile GeoInfoSoundexIndexer      m_GeoInfoSoundexIndexer      = null;
    /**
     * Each metadata cache is filled by its synchronized getter on first call and returned
     * unchanged after that.
     */
    private volatile MMJComplexDataFileMetadata m_streetMetadata;
    private volatile MMJComplexDataFileMetadata m_geoInfoMetadata;
    protected volatile MMJComplexDataFileMetadata m_postInfoMetadata;
    
    public NZL_TabDataProvider() {
        super();
    }

   
    /**
     * Double-checked locking makes the indexer once per provider. On that first call it also
     * passes the geo-info base name to the street builder, which requires initialize to have
     * installed the NZL_StreetBuilder.
     */
    public GeoInfoSoundexIndexer getGeoInfoSoundexIndexer()
    {
        if (m_GeoInfoSoundexIndexer == null)
        {
            synchronized(this)
            {
                if (m_GeoInfoSoundexIndexer == null)
                {
                    m_GeoInfoSoundexIndexer = new NZL_GeoInfoSoundexIndexer();
                    ((NZL_StreetBuilder)m_dataBuilder).setGeoInfoBaseName(getGeoInfoForStreetsFileBaseName());
                }
            }
        }
        return m_GeoInfoSoundexIndexer;
    }


    /**
     * The superclass is initialized first, and then its builder and handlers are replaced. Every
     * handler gets its own TabFileDataSource over the same properties, together with a
     * NonIntermediateDataHandler and an InMemoryTempDataRecordHandler.
     */
    public void initialize(Properties processingProperties) throws DataCreationException
    {
        String geo2sac_operation;
        super.initialize(processingProperties);
        // Created early so that the street convertor below receives this instance after its
        // data-construction flag has been set to true.
        Constraints constraints = new NZL_Constraints();

        m_dataBuilder = new NZL_StreetBuilder();       
        m_post2sacDataHandler = new EMEA_TabPost2SacDataHandler (
            new TabFileDataSource(processingProperties),
            new Post2SacDataSourceRecordConvertorImpl(processingProperties),
            new NonIntermediateDataHandler(),
            new InMemoryTempDataRecordHandler());

        // check if we want create geoinfo2sac
        geo2sac_operation = processingProperties.getProperty("geo2sac_flag");
        // Any value of geo2sac_flag enables the handler, including "NO" or an empty string; only a
        // missing property skips it.
        if (geo2sac_operation != null)
        {
            m_geo2sacDataHandler  = new EMEA_TabGeo2SacDataHandler(
                new TabFileDataSource(processingProperties),
                new NZL_Geo2SacDataSourceRecordConvertorImpl(processingProperties, NZLEnglishSoundex.getInstance()),
                new NonIntermediateDataHandler(),
                new InMemoryTempDataRecordHandler()
                );
        }

        m_postInfoDataHandler  = new TabPostInfoDataHandler(
            new TabFileDataSource(processingProperties),
            new PostInfoDataSourceRecordConvertorImpl(processingProperties),
            new NonIntermediateDataHandler(),
            new InMemoryTempDataRecordHandler()
            );

        m_geoInfoDataHandler = new EMEA_TabGeoInfoDataHandler(
            new TabFileDataSource(processingProperties),
            new NZL_GeoInfoDataSourceRecordConvertorImpl(processingProperties),
            new NonIntermediateDataHandler(),
            new InMemoryTempDataRecordHandler());


        ((NZL_Constraints) constraints).setDataConstructionConstraint(true);

        // check if we want create streetdata
        String processStreets   = (String) processingProperties.get("street_create");
        // The match is exact and case-sensitive, so "yes" or a missing property leaves
        // m_streetDataHandler unset by this method.
        if (processStreets != null && processStreets.equals("YES"))
        {
            // Street names are collated for the en_NZ locale using the NZL scoring collation
            // rules, and sound keys come from the NZL English soundex.
            StreetDataSourceRecordConvertorImpl streetRecordConvertor =
                new NZL_StreetDataSourceRecordConvertorImpl(
                    NZLEnglishSoundex.getInstance(), processingProperties,
                    new CollationKeyGenerator(new Locale("en","NZ"), NZL_ScoringHelper.getCollationRules()),
                    new NZL_DataConstructionParser(),
                    constraints );

            // Intermediate street records go to "streets.tmp" under street_outputFilePath. The
            // handler also uses the NZL record comparator and segment comparer.
            m_streetDataHandler = new NZL_TabStreetDataHandler(
                new TabFileDataSource(processingProperties),
                streetRecordConvertor,
                new NZL_IntermediateStreetDataFileFormatHandler(StringUtilities.appendToPath(processingProperties.getProperty("street_outputFilePath"), "streets.tmp")),
                new NZL_MMJStreetRecordComparator(),
                new NZL_MMJSegmentComparer(),
                new InMemoryTempDataRecordHandler());
             
        }
    }
    

    /**
     * Synchronized lazy creation: the first call builds the metadata from the NZL street file
     * masks, and later calls return that same object.
     */
    public synchronized MMJComplexDataFileMetadata getStreetMetadata() {
        if (m_streetMetadata == null) {
            m_streetMetadata = new MMJComplexDataFileMetadata();
            m_streetMetadata.setDataFileMasks(NZL_DataFileMasksProvider.buildStreetDataFileMasks());
            setMetaDataProperties(m_streetMetadata);
            m_streetMetadata.setVendorCode(this.getVandorAndDataType());
        }
        return m_streetMetadata;
    }


    /**
     * Follows the same pattern as getStreetMetadata, using the post-info file masks.
     */
    public synchronized MMJComplexDataFileMetadata getPostInfoMetadata() {
        if (m_postInfoMetadata == null) {
            m_postInfoMetadata = new MMJComplexDataFileMetadata();
            m_postInfoMetadata.setDataFileMasks(   NZL_DataFileMasksProvider.buildPostInfoDataFileMasks()    );
            setMetaDataProperties(m_postInfoMetadata);
            m_postInfoMetadata.setVendorCode(this.getVandorAndDataType());
        }
        return m_postInfoMetadata;
    }

    
    /**
     * Follows the same pattern as getStreetMetadata, using the geo-info file masks.
     */
    public synchronized MMJComplexDataFileMetadata getGeoInfoMetadata() throws DataCreationException
    {
        if(m_geoInfoMetadata == null)
        {
            m_geoInfoMetadata = new MMJComplexDataFileMetadata();
            m_geoInfoMetadata.setDataFileMasks(NZL_DataFileMasksProvider.buildGeoInfoDataFileMasks());
            setMetaDataProperties(m_geoInfoMetadata);
            m_geoInfoMetadata.setVendorCode(this.getVandorAndDataType());
        }

        return m_geoInfoMetadata;
    }
    
    
    /**
     * Every metadata object built here gets country "NZL", the same power-of-ten value 5 on both
     * axes, and the shared m_version.
     */
    protected void setMetaDataProperties(MMJComplexDataFileMetadata metadata)
    {
    
        metadata.setCountry("NZL");
        metadata.setXPow10((byte)5);
        metadata.setYPow10((byte)5);
        metadata.setVersion(m_version);
    }
    
    
    public boolean supportsReverseGeocode()
    {
        return true;
    }
    
     
    /**
     * The createStatistics argument is ignored, and true is always passed on. The geo-info base
     * name is given to the builder before the inherited street processing starts.
     */
    public void processStreets(boolean createStatistics) throws DataCreationException 
    {
        ((NZL_StreetBuilder) m_dataBuilder).setGeoInfoBaseName(getGeoInfoForStreetsFileBaseName());
        super.processStreets(true);    
    }     
    
    
}
