/*
 * Base data provider for Canadian street, geo-info and post-info data. initialize reads the
 * processing properties, decides between point and standard data from the street_parcelData
 * setting, installs CAN_MergedStreetBuilder and a record convertor, and asks the subclass for the
 * street data handler, which works with an intermediate streets.tmp file. preProcessStreetDataSet
 * then gives the builder the geoinfo and extmunicip indexes before base processing runs. The three
 * metadata getters build their objects on first call and cache them, and the alternate-search
 * methods map alternate types 1 and 2 to Canadian index file extensions and convertors, passing
 * other types to AbstractDataProvider.
 */
package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.CAN.CAN_Constraints;
import com.zalberio.mapmarker.CAN.CAN_EnglishSoundex;
import com.zalberio.mapmarker.CAN.dp.CAN_DataConstructionParser;
import com.zalberio.mapmarker.CAN.dp.CAN_MergedIntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.CAN.dp.CAN_MergedStreetDataSourceRecordConvertor;
import com.zalberio.mapmarker.CAN.dp.binary.index.AlternatePostalInputIndexFileHelper;
import com.zalberio.mapmarker.CAN.dp.binary.index.AlternatePostalNIOMultiLevelInnerIndexHelper;
import com.zalberio.mapmarker.CAN.dp.binary.index.CAN_GeoInfoMiSoundexIndexFileConvertor;
import com.zalberio.mapmarker.CAN.dp.binary.index.CAN_GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.CAN.dp.binary.index.EncodedPostInfoIndexFileConvertor;
import com.zalberio.mapmarker.CAN.dp.merge.text.CAN_PointDataFileMasksProvider;
import com.zalberio.mapmarker.CAN.dp.merge.text.CAN_StandardDataFileMasksProvider;
import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.binary.AbstractDataProvider;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataFileMasks;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.common.dp.binary.index.IFileInnerIndexConvertor;
import com.zalberio.mapmarker.common.dp.binary.index.IndexFileConvertor;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MultiLevelNIOInnerIndexConvertor;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.utils.MiVersion;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;
import java.util.Properties;

/**
 * CAN_AbstractDataProvider is the base JDR/JDX data provider for Canadian data.
 *
 */
public abstract class CAN_AbstractDataProvider extends AbstractDataProvider
{

    /**
     * Version 4.0.0, shared by the post-info and geo-info metadata; the street metadata builds an
     * equal MiVersion of its own.
     */
    private static MiVersion m_version = new MiVersion((byte)4,
                                                       (byte)0,
                                                       (byte)0);

    /**
     * MMJComplexDataFileMetadata associated with the street data.
     */
    private MMJComplexDataFileMetadata m_streetMetadata;

    private MMJComplexDataFileMetadata m_geoInfoMetadata;

    private MMJComplexDataFileMetadata m_postInfoMetadata;

    private static final String PARCEL_DATA_KEY = "street_parcelData";

    /**
     * Chooses point-data masks over standard masks for all three metadata kinds; initialize must
     * set it before any metadata getter runs, because the masks are cached with the metadata.
     */
    private boolean m_bIsPointData;

    protected CAN_AbstractDataProvider()
    {
        super();
        // The writer is created before initialize and holds a reference to this provider.
        m_dataWriter = new CAN_DataWriter(this);
    }

    public void initialize(Properties processingProperties) throws DataCreationException
    {
        // The base initialization runs before any Canadian setup.
        super.initialize(processingProperties);

        // A missing property or any value other than exactly YES gives standard data.
        m_bIsPointData = "YES".equals(processingProperties.getProperty(PARCEL_DATA_KEY));

        m_dataBuilder = new CAN_MergedStreetBuilder();

        CAN_MergedStreetDataSourceRecordConvertor convertor =
                new CAN_MergedStreetDataSourceRecordConvertor(new CAN_EnglishSoundex(), processingProperties,
                new CollationKeyGenerator(new Locale("CA", "CAN")), getParser(), getParserConstraints());

        // The intermediate file is streets.tmp in the street_outputFilePath directory.
        CAN_MergedIntermediateStreetDataFileFormatHandler intermediateHandler =
                new CAN_MergedIntermediateStreetDataFileFormatHandler(
                StringUtilities.appendToPath(processingProperties.getProperty("street_outputFilePath"),
                                             "streets.tmp"));

        // The subclass decides how the convertor and the intermediate handler combine into the
        // street handler.
        m_streetDataHandler = getStreetDataHandler(convertor, intermediateHandler);

    }

    /**
     * Called once from initialize, after the convertor and intermediate handler are built; the
     * result is stored as the street data handler.
     */
    protected abstract IDataHandler getStreetDataHandler(CAN_MergedStreetDataSourceRecordConvertor convertor,
                                                         CAN_MergedIntermediateStreetDataFileFormatHandler
                                                         intermediateHandler) throws DataCreationException;

    public boolean supportsReverseGeocode()
    {
        return true;
    }

    /**
     * Each call returns a new parser; getParserConstraints likewise returns a new constraint set
     * on each call.
     */
    protected static IParser getParser()
    {
        return new CAN_DataConstructionParser();
    }

    protected static Constraints getParserConstraints()
    {
        return new CAN_Constraints();
    }

    /**
     * Opens geoinfo.jdx in the street_geoInfo_path directory and returns it open; an I/O failure
     * becomes DataCreationException code 2000 naming the directory.
     */
    private MiStringIndexFile getGeoInfoIndexFile() throws DataCreationException
    {
        String path = m_processProperties.getProperty("street_geoInfo_path");
        MiStringIndexFile index = new MiStringIndexFile();
        try
        {
            index.open(StringUtilities.appendToPath(path, "geoinfo.jdx"));
            return index;
        } catch (IOException IOEx)
        {
            throw new DataCreationException(2000,
                                            "Unable to open geoinfo.jdx at: " + path,
                                            IOEx);
        }
    }

    /**
     * Same pattern as getGeoInfoIndexFile, for extmunicip.jdx in the same directory.
     */
    private MiStringIndexFile getMunicipIndexFile() throws DataCreationException
    {
        String path = m_processProperties.getProperty("street_geoInfo_path");
        MiStringIndexFile index = new MiStringIndexFile();
        try
        {
            index.open(StringUtilities.appendToPath(path, "extmunicip.jdx"));
            return index;
        } catch (IOException IOEx)
        {
            throw new DataCreationException(2000,
                                            "Unable to open extmunicip.jdx at: " + path,
                                            IOEx);
        }
    }

    public void preProcessStreetDataSet() throws DataCreationException
    {
        // the street builder needs the geoinfo and municipality indexes before the streets are processed
        ((CAN_MergedStreetBuilder)m_dataBuilder).setGeoInfoIndex(getGeoInfoIndexFile());
        ((CAN_MergedStreetBuilder)m_dataBuilder).setMunicipalityIndex(getMunicipIndexFile());
        // Base preprocessing runs only once both indexes are set; if either open fails, it never
        // starts.
        super.preProcessStreetDataSet();
    }

    /**
     * Chosen by m_bIsPointData, like the post-info and geo-info masks.
     */
    private DataFileMasks getStreetMasks()
    {
        if (m_bIsPointData)
        {
            return CAN_PointDataFileMasksProvider.buildStreetDataFileMasks();
        } else
        {
            return CAN_StandardDataFileMasksProvider.buildStreetDataFileMasks();
        }
    }

    /**
     * Returns MMJComplexDataFileMetadata describing the street
     * data only.
     * @return MMJComplexDataFileMetadata
     */
    public MMJComplexDataFileMetadata getStreetMetadata()
    {
        // Built on the first call only; later calls return the same object, so m_bIsPointData and
        // the street frequent strings are read just once.
        if (m_streetMetadata == null)
        {
            m_streetMetadata = new MMJComplexDataFileMetadata();
            m_streetMetadata.setCountry("CAN");
            m_streetMetadata.setVersion(new MiVersion((byte)4,
                    (byte)0,
                    (byte)0));
            // Exponent 5 on both axes, matching the post-info and geo-info metadata.
            m_streetMetadata.setXPow10((byte)5);
            m_streetMetadata.setYPow10((byte)5);

            m_streetMetadata.setDataFileMasks(getStreetMasks());

            m_streetMetadata.setFrequentStrings(m_streetFrequentStrings);
            m_streetMetadata.setVendorCode(getVandorAndDataType());
        }
        return m_streetMetadata;
    }


    /**
     * Returns MMJComplexDataFileMetadata describing the post info
     * data only.
     * @return MMJComplexDataFileMetadata
     */
    public MMJComplexDataFileMetadata getPostInfoMetadata()
    {
        // Built and cached like the street metadata, but using the shared static version.
        if (m_postInfoMetadata == null)
        {
            m_postInfoMetadata = new MMJComplexDataFileMetadata();
            m_postInfoMetadata.setCountry("CAN");
            m_postInfoMetadata.setXPow10((byte)5);
            m_postInfoMetadata.setYPow10((byte)5);
            m_postInfoMetadata.setVersion(m_version);
            m_postInfoMetadata.setDataFileMasks(getPostInfoDataFileMasks());
            m_postInfoMetadata.setFrequentStrings(m_postinfoFrequentStrings);
            m_postInfoMetadata.setVendorCode(getVandorAndDataType());
        }
        return m_postInfoMetadata;
    }

    /**
     * Returns MMJComplexDataFileMetadata describing the geo info
     * data only.
     * @return MMJComplexDataFileMetadata
     */
    public MMJComplexDataFileMetadata getGeoInfoMetadata()
    {
        // Built and cached like the street metadata; the masks follow m_bIsPointData at the time
        // of the first call.
        if (m_geoInfoMetadata == null)
        {
            m_geoInfoMetadata = new MMJComplexDataFileMetadata();
            m_geoInfoMetadata.setCountry("CAN");
            m_geoInfoMetadata.setXPow10((byte)5);
            m_geoInfoMetadata.setYPow10((byte)5);
            m_geoInfoMetadata.setVersion(m_version);
            m_geoInfoMetadata.setDataFileMasks(getGeoInfoDataFileMasks());
            m_geoInfoMetadata.setFrequentStrings(m_geoinfoFrequentStrings);
            m_geoInfoMetadata.setVendorCode(getVandorAndDataType());
        }
        return m_geoInfoMetadata;
    }

    public byte[] getAlternateStreetSearchSupportedTypes()
    {
        // With REVERSE_POSTAL_INDEX set to YES, type 1, which uses the alternate postal index
        // convertor, is added to types 0 and 2.
        if ("YES".equals(m_processProperties.getProperty("REVERSE_POSTAL_INDEX")))
        {
            return new byte[] {0, 1, 2};
        }
        else
        {
            return new byte[] {0, 2};
        }
    }

    public String getAlternateSearchTypeTempIndexExtension(byte alternateType)
    {
        // Type 1 uses a temporary .tpx file and type 2 a .tkx file; other types take the base
        // class extension.
        if (alternateType == 1)
        {
            return ".tpx";
        } else if (alternateType == 2)
        {
            return ".tkx";
        }  else
        {
            return super.getAlternateSearchTypeTempIndexExtension(alternateType);
        }
    }

    public String getAlternateSearchTypeFinalIndexExtension(byte alternateType)
    {
        // Only type 1 has its own final extension; type 2 uses the base class's final extension.
        if (alternateType == 1)
        {
            return ".pcx";
        }  else
        {
            return super.getAlternateSearchTypeFinalIndexExtension(alternateType);
        }
    }

    public RandomAccessFile getAlternateSearchIndexFile(byte alternateSearchIndexType) throws DataCreationException
    {
        // For types 1 and 2 the file name is street_outputFile plus the temporary extension, under
        // the street file path; the null check only matters if a subclass returns no extension.
        if (alternateSearchIndexType == 1 || alternateSearchIndexType == 2)
        {
            String streetBaseName = m_processProperties.getProperty("street_outputFile");
            String extension = getAlternateSearchTypeTempIndexExtension(alternateSearchIndexType);
            if (extension == null)
            {
                return null;
            }
            String fileName = StringUtilities.appendToPath(getStreetFilePath(), streetBaseName, extension);
            return getAlternateIndexFileForName(fileName);
        }
        return super.getAlternateSearchIndexFile(alternateSearchIndexType);
    }

    public IFileInnerIndexConvertor getStreetAlternateSearchTypeIndexFileConvertor(byte alternateType)
    {
        // Type 1 gets a multi-level NIO convertor with alternate postal helpers and metadata built
        // with 2; every other type, type 2 included, uses the base convertor.
        if (alternateType == 1)
        {
            return new MultiLevelNIOInnerIndexConvertor(new AlternatePostalInputIndexFileHelper(),
                                                        new AlternatePostalNIOMultiLevelInnerIndexHelper(),
                                                        new MapMarkerMultiLevelIndexFileMetadata(2));
        } else
        {
            return super.getStreetAlternateSearchTypeIndexFileConvertor(alternateType);
        }
    }

    /**
     * Each of these three factory methods returns a new Canadian-specific indexer or convertor on
     * every call.
     */
    public GeoInfoSoundexIndexer getGeoInfoSoundexIndexer()
    {
        return new CAN_GeoInfoSoundexIndexer();
    }

    public IndexFileConvertor getPostInfoIndexFileConvertor(String tempIndex, String newIndex)
    {
        return new EncodedPostInfoIndexFileConvertor(tempIndex, newIndex);
    }

    public IndexFileConvertor getSoundexGeoInfoIndexConvertor(String tempIndex, String newIndex)
    {
        return new CAN_GeoInfoMiSoundexIndexFileConvertor(tempIndex, newIndex);
    }

    private DataFileMasks getPostInfoDataFileMasks()
    {
        // Point-data or standard masks, chosen the same way as the street masks.
        if (m_bIsPointData)
        {
            return CAN_PointDataFileMasksProvider.buildPostInfoDataFileMasks();
        }
        else
        {
            return CAN_StandardDataFileMasksProvider.buildPostInfoDataFileMasks();
        }
    }

    private DataFileMasks getGeoInfoDataFileMasks()
    {
        if (m_bIsPointData)
        {
            return CAN_PointDataFileMasksProvider.buildGeoInfoDataFileMasks();
        }
        else
        {
            return CAN_StandardDataFileMasksProvider.buildGeoInfoDataFileMasks();
        }
    }




}
