/*
 * Builds Finnish user-dictionary data from a tab-file source. initialize wires a street builder,
 * post2sac and geo2sac handlers, a geoinfo handler and one record converter into a
 * TabStreetDataHandler, which writes intermediate street records to a temporary file. Street and
 * geoinfo metadata come from a FIN_TabDataProvider and are stamped with vendor code 10. Post-info
 * metadata, masks and handler are all null, so no post-info output is described. processStreets
 * releases the converter when street processing ends, and createOtherFiles then turns temporary
 * geoinfo index files into exact and soundex index files.
 */
package com.zalberio.mapmarker.FIN.dp.ud.tab;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.FIN.FINLanguageSoundex;
import com.zalberio.mapmarker.FIN.FIN_ScoringHelper;
import com.zalberio.mapmarker.FIN.dp.FIN_DataConstructionParser;
import com.zalberio.mapmarker.FIN.dp.binary.FIN_MMJStreetRecordComparator;
import com.zalberio.mapmarker.FIN.dp.binary.FIN_StreetBuilder;
import com.zalberio.mapmarker.FIN.dp.binary.FIN_TabDataProvider;
import com.zalberio.mapmarker.FIN.dp.binary.index.FIN_GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.FIN.dp.intermediate.FIN_IntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.FIN.dp.ud.FIN_UDStreetDataSourceRecordConvertor;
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

public class FIN_TabUDDataProvider extends AbstractUDDataProvider
{
    /**
     * Static and created lazily, so one indexer object is shared by every instance of this class.
     */
    private static GeoInfoSoundexIndexer m_GeoInfoSoundexIndexer = null;

    /**
     * Created in the constructor, so the metadata getters work even before initialize runs.
     */
    private FIN_TabDataProvider m_tabDataProvider;
    /**
     * Set by initialize to the geoinfo output directory plus "geoinfo". Index names add an
     * extension: for "/out" with a "/" separator, the exact index goes from "/out/geoinfo.tdx" to
     * "/out/geoinfo.jdx".
     */
    private String m_geoInfoPathAndBaseName;
    /**
     * Exists only between initialize and the end of processStreets. It is set back to null after
     * closing, so a second processStreets call does not close it twice.
     */
    private FIN_UDStreetDataSourceRecordConvertor m_FINStreetRecordConverter = null;
    /**
     * The vendor code written into both street and geoinfo metadata.
     */
    private static final int DATATYPE_USER_DICTIONARY = 10;

    public FIN_TabUDDataProvider()
    {
        super();
        m_tabDataProvider = new FIN_TabDataProvider();
    }

    /**
     * Reuses the tab provider's geoinfo metadata object, swaps in empty masks from
     * getGeoInfoDataFileMasks, and marks it with vendor code 10.
     */
    public MMJComplexDataFileMetadata getGeoInfoMetadata() throws DataCreationException
    {
        MMJComplexDataFileMetadata metadata = m_tabDataProvider.getGeoInfoMetadata();
        metadata.setDataFileMasks(getGeoInfoDataFileMasks());
        metadata.setVendorCode(DATATYPE_USER_DICTIONARY);
        return metadata;
    }

    /**
     * On the first call from any instance, creates the Finnish soundex indexer, and returns that
     * same object on every later call.
     */
    public GeoInfoSoundexIndexer getGeoInfoSoundexIndexer()
    {
        if (m_GeoInfoSoundexIndexer == null)
            m_GeoInfoSoundexIndexer = new FIN_GeoInfoSoundexIndexer();
        return m_GeoInfoSoundexIndexer;
    }

    public MMJComplexDataFileMetadata getPostInfoMetadata() throws DataCreationException
    {
        return null;
    }

    /**
     * Base initialization runs first. Then the handler fields are assigned, and the converter and
     * street handler are built from them, so the order of the assignments below matters.
     */
    public void initialize(Properties processingProperties) throws DataCreationException
    {
        super.initialize(processingProperties);

        m_dataBuilder = new FIN_StreetBuilder();

        m_post2sacDataHandler = new UDPost2SacDataHandler();

        m_geo2sacDataHandler = new UDGeo2SacDataHandler();

        // No post-info handler, which matches the null post-info metadata and masks.
        m_postInfoDataHandler = null;

        m_geoInfoDataHandler = new FIN_UDGeoInfoDataHandler();

        Constraints constraints = new Constraints();

        // The converter gets the very handler objects just stored in the fields. Records it
        // converts therefore feed the post2sac, geo2sac and geoinfo handlers that the base class
        // holds. The casts succeed because those fields were assigned these exact types above.
        m_FINStreetRecordConverter = new FIN_UDStreetDataSourceRecordConvertor(processingProperties,
                                     (UDPost2SacDataHandler)m_post2sacDataHandler,
                                     (UDGeo2SacDataHandler)m_geo2sacDataHandler,
                                     new FINLanguageSoundex (),
                                     new CollationKeyGenerator(new Locale("se", "FIN"), FIN_ScoringHelper.getCollationRules ()),
                                     new FIN_DataConstructionParser (),
                                     constraints,
                                     (FIN_UDGeoInfoDataHandler)m_geoInfoDataHandler);

        // The temporary intermediate street file lives under the street output path, with the
        // fixed name street.tmp.
        String tempStreetFileFullName = StringUtilities.appendToPath(this.getStreetFilePath(), "street.tmp");

        // Reads tab rows through the converter, writes them in the Finnish intermediate format to
        // street.tmp, and sorts them with the street-record and segment comparators.
        m_streetDataHandler = new TabStreetDataHandler(new TabFileDataSource(processingProperties),
                                                       m_FINStreetRecordConverter,
                                                       new FIN_IntermediateStreetDataFileFormatHandler(tempStreetFileFullName),
                                                       new FIN_MMJStreetRecordComparator (),
                                                       new MMJSegmentComparer (),
                                                       new InMemoryTempDataRecordHandler ());

        String geoUDFilePath = processingProperties.getProperty("geoInfo_outputFilePath");
        // The provider reads only the output path property. The base name is always "geoinfo",
        // whatever geoInfo_outputFile says.
        m_geoInfoPathAndBaseName = geoUDFilePath + File.separator + "geoinfo";
    }

    /**
     * The finally block closes the converter even if base street processing throws.
     */
    public void processStreets(boolean createStatistics) throws DataCreationException {
        try {
            super.processStreets (createStatistics);
        } finally {
            if (m_FINStreetRecordConverter != null) {
                m_FINStreetRecordConverter.close ();
                m_FINStreetRecordConverter = null;
            }
        }
    }

    public void preProcessStreetDataSet() throws DataCreationException {
        super.preProcessStreetDataSet ();
    }

    /**
     * Geoinfo index conversion runs only after the base class has created its other files.
     */
    public void createOtherFiles() throws DataCreationException {
        super.createOtherFiles ();
        convertGeoInfoIndexFile ();
    }

    /**
     * Order: process geoinfo, convert .tdx into the exact .jdx index, delete .tdx, build the
     * temporary .tsx soundex file, convert it into .sdx, then delete .tsx. A conversion failure is
     * rethrown with the GEOINFO_INDEX_FILE code.
     */
    private void convertGeoInfoIndexFile () throws DataCreationException {
        processGeoInfo (false);

        IndexFileConvertor geoInfoStandardConvertor = getExactMatchGeoInfoIndexConvertor(m_geoInfoPathAndBaseName + ".tdx", m_geoInfoPathAndBaseName + ".jdx");

        if (geoInfoStandardConvertor != null) {
            try
            {
                DataCreationLogger.getLogger().logStatus("Creating geoInfo exact index file.");
                geoInfoStandardConvertor.convert();
                DataCreationLogger.getLogger().logStatus("Finished creating geoInfo exact index file.");
            } catch (DataCreationException e) {
                throw new DataCreationException(DataCreationException.GEOINFO_INDEX_FILE, e);
            }
        }

        // Runs whether or not an exact convertor was available.
        deleteFile(m_geoInfoPathAndBaseName + ".tdx");

        GeoInfoSoundexIndexer indexer = getGeoInfoSoundexIndexer();

        if (indexer != null) {
            DataCreationLogger.getLogger().logStatus("Creating temporary geoInfo soundex index file.");
            // Works from the base name alone. The .tsx file converted next is expected under that
            // same base name.
            indexer.processGeoInfoFile(m_geoInfoPathAndBaseName);
            DataCreationLogger.getLogger().logStatus("Finished creating temporary geoInfo soundex index file.");

            IndexFileConvertor geoInfoSoundexConvertor = getSoundexGeoInfoIndexConvertor(m_geoInfoPathAndBaseName + ".tsx", m_geoInfoPathAndBaseName + ".sdx");

            if (geoInfoSoundexConvertor != null) {
                try
                {
                    DataCreationLogger.getLogger().logStatus("Creating geoInfo soundex index file.");
                    geoInfoSoundexConvertor.convert();
                    // The temporary .tsx file is removed only after a successful conversion. If
                    // convert throws, the file is left in place.
                    deleteFile(m_geoInfoPathAndBaseName + ".tsx");
                    DataCreationLogger.getLogger().logStatus("Finished creating soundex geoInfo index file.");
                } catch (DataCreationException e) {
                    throw new DataCreationException(DataCreationException.GEOINFO_INDEX_FILE, e);
                }
            } else {
                // With no soundex convertor, the temporary soundex file is simply discarded.
                deleteFile(m_geoInfoPathAndBaseName + ".tsx");
            }
        }
    }

    public DataFileMasks getPostInfoDataFileMasks() {
        return null;
    }

    /**
     * Geoinfo gets empty masks, while post-info gets null.
     */
    public DataFileMasks getGeoInfoDataFileMasks() {
        return new DataFileMasks();
    }

    public MMJComplexDataFileMetadata getStreetMetadata() throws DataCreationException {
        MMJComplexDataFileMetadata metaData = m_tabDataProvider.getStreetMetadata();
        metaData.setVendorCode(DATATYPE_USER_DICTIONARY);
        return metaData;
    }
}
