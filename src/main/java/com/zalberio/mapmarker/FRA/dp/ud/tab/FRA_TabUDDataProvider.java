/*
 * Configures the French street build for user dictionaries read from tab files. initialize sets a
 * French street builder, user-dictionary post2sac and geo2sac handlers, and a TabStreetDataHandler
 * wired to a French record converter, while leaving the geoinfo and postinfo handlers null. Street
 * metadata is built lazily and stamped with the user-dictionary vendor code. createAlt writes the
 * alt file into the directory named by street_outputFilePath, so initialize must run first because
 * it is the only place that path is recorded.
 */
package com.zalberio.mapmarker.FRA.dp.ud.tab;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.FRA.FRAFrenchSoundex;
import com.zalberio.mapmarker.FRA.FRA_ScoringHelper;
import com.zalberio.mapmarker.FRA.dp.FRA_DataConstructionParser;
import com.zalberio.mapmarker.FRA.dp.binary.FRA_MMJAltFileCreatorRunner;
import com.zalberio.mapmarker.FRA.dp.binary.FRA_MMJStreetRecordComparator;
import com.zalberio.mapmarker.FRA.dp.binary.FRA_MetadataBuilder;
import com.zalberio.mapmarker.FRA.dp.binary.FRA_StreetBuilder;
import com.zalberio.mapmarker.FRA.dp.intermediate.FRA_IntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.FRA.dp.ud.FRA_UDStreetDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.dp.UDGeo2SacDataHandler;
import com.zalberio.mapmarker.common.dp.UDPost2SacDataHandler;
import com.zalberio.mapmarker.common.dp.binary.AbstractUDDataProvider;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.intermediate.InMemoryTempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabFileDataSource;
import com.zalberio.mapmarker.common.dp.tab.TabStreetDataHandler;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

/**
 * Tab data provider for French streets.
 */
public class FRA_TabUDDataProvider extends AbstractUDDataProvider
{
    /**
     * Cached by the first call to getStreetMetadata and null until then.
     */
    private MMJComplexDataFileMetadata m_streetMetadata = null;

    /**
     * Output directory read from street_outputFilePath in initialize and passed unchanged to the
     * alt file creator; it stays null if initialize was never called or the property is absent.
     */
    private String m_udPath;

    /**
     * Written as the vendor code of the street metadata.
     */
    private static final int DATATYPE_USER_DICTIONARY = 10;
    
    @Override
	public MMJComplexDataFileMetadata getStreetMetadata()
    {
        // The metadata is built and stamped only once, and later calls return the same object, so
        // any change a caller makes to it persists.
        if(m_streetMetadata == null)
        {
            m_streetMetadata = FRA_MetadataBuilder.buildMetadata();
            
			// The vendor code marks the file as a user dictionary
        	m_streetMetadata.setVendorCode(DATATYPE_USER_DICTIONARY);
        }

        return m_streetMetadata;
    }


    @Override
	public void initialize(Properties processingProperties) throws DataCreationException
    {
        // The base setup runs first, and the assignments below then choose the builder and
        // handlers used for French user dictionaries.
        super.initialize(processingProperties);
        
        // These are the main classes used during the building of street data
        m_dataBuilder           = new FRA_StreetBuilder();

        // UD data providers do not write normal post2sac, geo2sac, geoinfo, or postinfo files.
        m_post2sacDataHandler   = new UDPost2SacDataHandler();
        m_geo2sacDataHandler    = new UDGeo2SacDataHandler();
        m_postInfoDataHandler   = null;
        m_geoInfoDataHandler    = null;
        
        m_udPath=processingProperties.getProperty("street_outputFilePath");

        Constraints constraints = new Constraints();
        // The converter is given the same post2sac and geo2sac handler objects assigned just
        // above, so it shares them with this provider instead of getting its own; the casts hold
        // because those fields were just given these exact types. Collation keys use a French
        // locale with the French scoring rules, and the intermediate street records go to
        // streets.tmp under street_outputFilePath.
        FRA_UDStreetDataSourceRecordConvertor streetDataSourceRowConvertor = new FRA_UDStreetDataSourceRecordConvertor(processingProperties, (UDPost2SacDataHandler) m_post2sacDataHandler, (UDGeo2SacDataHandler)m_geo2sacDataHandler, new FRAFrenchSoundex(),  
        new CollationKeyGenerator(new Locale("fr", "FRA"), FRA_ScoringHelper.getCollationRules()),
        new FRA_DataConstructionParser(), constraints,(FRA_UDGeoInfoDataHandler)m_geoInfoDataHandler);
       

        // Use the TabStreetDataHandler and let it do all of the work
        m_streetDataHandler = new TabStreetDataHandler( new TabFileDataSource(processingProperties),
                                                             streetDataSourceRowConvertor,
                                                             new FRA_IntermediateStreetDataFileFormatHandler(StringUtilities.appendToPath(processingProperties.getProperty("street_outputFilePath"), "streets.tmp")),
                                                             new FRA_MMJStreetRecordComparator(),
                                                             new MMJSegmentComparer(),
                                                             new InMemoryTempDataRecordHandler());
    }
    
    @Override
	protected void createAlt() throws DataCreationException
    {
        FRA_MMJAltFileCreatorRunner AltCreator = new FRA_MMJAltFileCreatorRunner();
        
        // Only an IOException from createFile is caught. It is logged as a status line and
        // rethrown wrapped with the STREET_ALT_FILE code, keeping the cause. Unchecked exceptions
        // pass through unwrapped.
        try
        {
            AltCreator.createFile(m_udPath);
        }
        catch(IOException ioEx)
        {
            DataCreationLogger.getLogger().logStatus("Error creating alt.mmj: " );
            throw new DataCreationException(DataCreationException.STREET_ALT_FILE, ioEx);
        }
    }
    
}
