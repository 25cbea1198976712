/*
 * Configures Australian map-data construction on top of the generic binary data provider.
 * initialize reads the processing properties and, through abstract factory methods that subclasses
 * implement, builds one data handler each for post-to-SAC, geo-to-SAC, post info, geo info and,
 * optionally, streets, choosing GNAF or generic street parsing. A class-wide parse handler, built
 * once, is shared by every instance's street convertors. The metadata getters lazily build and
 * cache per-file header settings, and the street header depends on the GNAF flag, so initialize
 * must run before getStreetMetadata.
 */
package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.AUS.AUSLanguageSoundex;
import com.zalberio.mapmarker.AUS.AUS_Handler;
import com.zalberio.mapmarker.AUS.dp.AUS_DataConstructionParser;
import com.zalberio.mapmarker.AUS.dp.AUS_Geo2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.AUS.dp.AUS_GeoInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.AUS.dp.AUS_StreetDataSourceRecordConvertor;
import com.zalberio.mapmarker.AUS.dp.binary.gnaf.AUS_GNAFMMJStreetRecordComparator;
import com.zalberio.mapmarker.AUS.dp.binary.gnaf.AUS_GNAFRangeRecordComparator;
import com.zalberio.mapmarker.AUS.dp.binary.gnaf.AUS_GNAFStreetBuilder;
import com.zalberio.mapmarker.AUS.dp.binary.index.AUS_GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.AUS.dp.gnaf.AUS_GNAFStreetDataSourceRecordConvertor;
import com.zalberio.mapmarker.AUS.dp.intermediate.gnaf.AUS_GNAFIntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.Post2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.PostInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.binary.AbstractDataProvider;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataFileMasks;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.intermediate.InMemoryTempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.common.dp.intermediate.NonIntermediateDataHandler;
import com.zalberio.mapmarker.core.ICoreParseHandler;
import com.zalberio.mapmarker.utils.MiVersion;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.RandomAccessFile;
import java.util.Locale;
import java.util.Properties;

public abstract class AUS_AbstractDataProvider extends AbstractDataProvider
{

    /**
     * Cached header settings, each built on the first call to its getter and returned unchanged
     * afterwards.
     */
    private MMJComplexDataFileMetadata m_streetMetadata;
    private MMJComplexDataFileMetadata m_postInfoMetadata;
    private MMJComplexDataFileMetadata m_geoInfoMetadata;
    
    /**
     * Set only by initialize and defaults to false, so it picks the GNAF or generic street header
     * only after initialize has run.
     */
    private boolean m_bGNAFStreetData;
    
    /**
     * Stamped into all three metadata objects; being static, every instance writes the same
     * version.
     */
    protected static MiVersion m_version = new MiVersion((byte) 4, (byte) 3, (byte) 0);
    
    /**
     * Built once when the class loads and shared by all instances; initialize hands it to the
     * constraints and takes its parser for the street convertors.
     */
    private static IHandler handler;

    /**
     * The handler is built for an address whose country is set to AUS, and its parser is replaced
     * with the data-construction parser before any instance can use it.
     */
    static
    {
    	handler = null;
    	AddressImpl addr = new AddressImpl();
    	addr.setCountry("AUS");
        handler = AUS_Handler.buildDataConstructionHandler(addr);
        ((ICoreParseHandler)handler).setParser(new AUS_DataConstructionParser());
    }
    
    /**
     * The base class initializes first so its state is ready before the four auxiliary handlers
     * and the optional street handler are assigned to base-class fields.
     */
    public void initialize(final Properties processingProperties) throws DataCreationException
    {
        super.initialize(processingProperties);
        
        // The match is case-sensitive and a missing property gives the empty default, so only the
        // exact value YES enables GNAF; "yes" leaves it off.
        m_bGNAFStreetData = processingProperties.getProperty("GNAF_PROCESSING", "").equals("YES");
        // One constraints object carries the shared handler and is passed to whichever street
        // convertor is built below.
        Constraints constraints = new Constraints();
        constraints.setHandler(handler);
        // Each auxiliary handler gets its own fresh non-intermediate handler and in-memory temp
        // record handler; no instance is shared between them.
        this.m_post2sacDataHandler = buildPost2SacDataHandler(new Post2SacDataSourceRecordConvertorImpl(processingProperties), 
                new NonIntermediateDataHandler(), new InMemoryTempDataRecordHandler());
        
        this.m_geo2sacDataHandler = buildGeo2SacDataHandler(new AUS_Geo2SacDataSourceRecordConvertorImpl(processingProperties, new AUSLanguageSoundex()),
                new NonIntermediateDataHandler(), new InMemoryTempDataRecordHandler());
        
        this.m_postInfoDataHandler = buildPostInfoDataHandler(new PostInfoDataSourceRecordConvertorImpl(processingProperties),
                new NonIntermediateDataHandler(), new InMemoryTempDataRecordHandler()); 

        this.m_geoInfoDataHandler = buildGeoInfoDataHandler(new AUS_GeoInfoDataSourceRecordConvertorImpl(processingProperties),
                new NonIntermediateDataHandler(), new InMemoryTempDataRecordHandler());

        // The literal is on the left because get returns null for a missing key, and
        // "yes".equalsIgnoreCase(null) is false, so no street handler is built.
        String processStreetsString = (String)processingProperties.get("street_create");
        if("yes".equalsIgnoreCase(processStreetsString))
        {
            // GNAF and generic street data differ in builder, convertor, intermediate file format
            // and comparers; both write the intermediate file streets.tmp under
            // street_outputFilePath.
            if(this.m_bGNAFStreetData)
            {
                this.m_dataBuilder = new AUS_GNAFStreetBuilder(); 

                this.m_streetDataHandler = buildGNAFStreetDataHandler(
                        new AUS_GNAFStreetDataSourceRecordConvertor(new AUSLanguageSoundex(), processingProperties, new CollationKeyGenerator(new Locale("AU", "AUS")), ((ICoreParseHandler)handler).getParser(), constraints), 
                        new AUS_GNAFIntermediateStreetDataFileFormatHandler(StringUtilities.appendToPath(processingProperties.getProperty("street_outputFilePath"), "streets.tmp")), 
                        new InMemoryTempDataRecordHandler(), 
                        new AUS_GNAFMMJStreetRecordComparator(new AUS_GNAFRangeRecordComparator()), new AUS_MMJSegmentComparer() );
            }
            else
            {
                this.m_dataBuilder = new AUS_GenericStreetBuilder();
                
                this.m_streetDataHandler = buildStreetDataHandler(
                        new AUS_StreetDataSourceRecordConvertor(new AUSLanguageSoundex(), processingProperties, new CollationKeyGenerator(new Locale("AU", "AUS")), ((ICoreParseHandler)handler).getParser(), constraints), 
                        new IntermediateStreetDataFileFormatHandler(StringUtilities.appendToPath(processingProperties.getProperty("street_outputFilePath"), "streets.tmp")), 
                        new InMemoryTempDataRecordHandler(), 
                        new AUS_MMJStreetRecordComparator(new MMJRangeRecordComparator()), new MMJSegmentComparer() );
            }
            
            ((AUS_GenericStreetBuilder)this.m_dataBuilder).setGeoInfoPath(processingProperties.getProperty("street_geoInfoPath"));
        }
        else
        {
            // Without street creation a generic builder is still assigned, so m_dataBuilder is
            // never left null after initialize.
            m_dataBuilder = new AUS_GenericStreetBuilder();
        }
    }
    
    /**
     * The six factories below are called only from initialize; each receives the convertor and
     * helper handlers chosen here and decides how they are combined into a data handler.
     */
    protected abstract IDataHandler buildPost2SacDataHandler(IDataSourceRecordConvertor recordConvertor,
            IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempRecordHandler);
            
    protected abstract IDataHandler buildGeo2SacDataHandler(IDataSourceRecordConvertor recordConvertor,
                    IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempRecordHandler);
    
    protected abstract IDataHandler buildPostInfoDataHandler(IDataSourceRecordConvertor recordConvertor,
            IIntermediateDataHandler intermediateHandler,ITempDataRecordHandler tempRecordHandler);
    
    protected abstract IDataHandler buildGeoInfoDataHandler(IDataSourceRecordConvertor recordConvertor,
            IIntermediateDataHandler intermediateHandler,ITempDataRecordHandler tempRecordHandler);
    
    protected abstract IDataHandler buildStreetDataHandler(IDataSourceRecordConvertor recordConvertor,
            IIntermediateDataHandler intermediateHandler,ITempDataRecordHandler tempRecordHandler,
            MMJStreetRecordComparator recordComparator, MMJSegmentComparer segmentComparer) throws DataCreationException;

    protected abstract IDataHandler buildGNAFStreetDataHandler(IDataSourceRecordConvertor recordConvertor,
            IIntermediateDataHandler intermediateHandler,ITempDataRecordHandler tempRecordHandler,
            MMJStreetRecordComparator recordComparator, MMJSegmentComparer segmentComparer)
     throws DataCreationException; 
    
    /**
     * The base class decides first; only when it returns null does type 1 map to ".tix", and any
     * other unclaimed type gives null.
     */
    public String getAlternateSearchTypeTempIndexExtension(byte alternateSearchIndexType)
    {
        String superExtension = super.getAlternateSearchTypeTempIndexExtension(alternateSearchIndexType);
        if(superExtension != null)
        {
            return superExtension;
        }
        
        if(alternateSearchIndexType == 1)
        {
            return ".tix";
        }
        
        return null;
    }
    
    /**
     * Type 1 is the one this class resolves itself; type 0 falls through to the base class in the
     * index-file lookup.
     */
    public byte[] getAlternateStreetSearchSupportedTypes()
    {
        return new byte[]
                {0, 1};
    }
    
    /**
     * For type 1 the path joins the street file path, the street_outputFile property and the
     * extension from the method above, e.g. ".tix" when the base class claims no extension for
     * type 1.
     */
    public RandomAccessFile getAlternateSearchIndexFile(
            byte alternateSearchIndexType) throws DataCreationException
    {
        if(alternateSearchIndexType == 1)
        {
            return getAlternateIndexFileForName(
                    StringUtilities.appendToPath(getStreetFilePath(), 
                            m_processProperties.getProperty("street_outputFile"),  
                            this.getAlternateSearchTypeTempIndexExtension(alternateSearchIndexType)));
        }
        
        return super.getAlternateSearchIndexFile(alternateSearchIndexType);
    }
    
    /**
     * The GNAF flag picks both the exponent and the field masks, and the result is cached, so a
     * call made before initialize would keep generic settings for good.
     */
    public MMJComplexDataFileMetadata getStreetMetadata()
    {
        if (m_streetMetadata == null)
        {
            m_streetMetadata = new MMJComplexDataFileMetadata();
            m_streetMetadata.setVersion(m_version);
            m_streetMetadata.setVendorCode(this.getVandorAndDataType());
            if(m_bGNAFStreetData)
            {
                // GNAF streets use exponent 6 on both axes, one power of ten higher than generic
                // streets and the post and geo info files, which use 5.
                m_streetMetadata.setXPow10((byte)6);
                m_streetMetadata.setYPow10((byte)6);
            }
            else
            {
                m_streetMetadata.setXPow10((byte)5);
                m_streetMetadata.setYPow10((byte)5);
            }
            m_streetMetadata.setCountry("AUS");
            if(m_bGNAFStreetData)
            {
                m_streetMetadata.setDataFileMasks(getGNAFStreetDataFileMasks());
            }
            else
            {
                m_streetMetadata.setDataFileMasks(getStreetDataFileMasks());
            }
        }
        return m_streetMetadata;
    }

    /**
     * Unlike the street header, this one has the same fixed exponent of 5 and the same masks in
     * both GNAF and generic modes.
     */
    public MMJComplexDataFileMetadata getPostInfoMetadata()
    {
        if (m_postInfoMetadata == null)
        {
            m_postInfoMetadata = new MMJComplexDataFileMetadata();
            m_postInfoMetadata.setCountry("AUS");
            m_postInfoMetadata.setXPow10((byte) 5);
            m_postInfoMetadata.setYPow10((byte) 5); 
            m_postInfoMetadata.setVersion(m_version);
            m_postInfoMetadata.setDataFileMasks(getPostInfoDataFileMasks());
            m_postInfoMetadata.setVendorCode(this.getVandorAndDataType());
        }
        return m_postInfoMetadata;
    }

    public MMJComplexDataFileMetadata getGeoInfoMetadata()
    {
        if (m_geoInfoMetadata == null)
        {
            m_geoInfoMetadata = new MMJComplexDataFileMetadata();
            m_geoInfoMetadata.setCountry("AUS");
            m_geoInfoMetadata.setXPow10((byte) 5);
            m_geoInfoMetadata.setYPow10((byte) 5); 
            m_geoInfoMetadata.setVersion(m_version);
            m_geoInfoMetadata.setDataFileMasks(getGeoInfoDataFileMasks());
            m_geoInfoMetadata.setVendorCode(this.getVandorAndDataType());
        }
        return m_geoInfoMetadata;
    }
    
    /**
     * Each mask getter returns whatever the masks provider builds on that call; nothing is cached
     * here, only inside the metadata objects.
     */
    public DataFileMasks getGNAFStreetDataFileMasks()
    {
        return AUS_DataFileMasksProvider.buildGNAFStreetDataFileMasks();
    }
    
    public DataFileMasks getStreetDataFileMasks()
    {
        return AUS_DataFileMasksProvider.buildStreetDataFileMasks();
    }

    public DataFileMasks getPostInfoDataFileMasks()
    {
        return AUS_DataFileMasksProvider.buildPostInfoDataFileMasks();
    }

    public DataFileMasks getGeoInfoDataFileMasks()
    {
        return AUS_DataFileMasksProvider.buildGeoInfoDataFileMasks();
    }

    public String getGeoInfoForStreetsFileBaseName()
    {
    	// Returns null when geoInfo_outputFile is not set in the properties given to initialize.
    	return (String)m_processProperties.get("geoInfo_outputFile");
    }

    public boolean supportsReverseGeocode()
    {
    	return true;
    }

    /**
     * A new indexer is created on each call.
     */
    public GeoInfoSoundexIndexer getGeoInfoSoundexIndexer()
    {
    	return new AUS_GeoInfoSoundexIndexer();
    }

    /**
     * The subclass supplies the writer, so the files written and their location depend on its
     * getAuxillaryWriter.
     */
    public void processPostOfficeData() throws DataCreationException
    {
        AUS_AbstractAuxillaryDataWriter auxWriter = getAuxillaryWriter();
        auxWriter.writePostOfficeFiles();
    }
    
    protected abstract AUS_AbstractAuxillaryDataWriter getAuxillaryWriter();

}
