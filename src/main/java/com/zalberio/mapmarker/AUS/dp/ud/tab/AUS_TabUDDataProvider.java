/*
 * Configures the AUS user-defined build from TAB input. initialize wires a street data handler
 * that reads TAB records, converts them with AUS soundex, collation, parsing and constraints,
 * writes an intermediate street file and compares streets and segments, and it installs a builder
 * that adds original coordinates to ranges. getStreetMetadata builds the street file metadata once
 * and caches it, so initialize must run before it for the point-data flag to change the coordinate
 * powers. No post info metadata is produced, and the pre-processing and other-file steps go to the
 * base class.
 */
package com.zalberio.mapmarker.AUS.dp.ud.tab;

import com.zalberio.mapmarker.AUS.AUSLanguageSoundex;
import com.zalberio.mapmarker.AUS.AUS_GeocodeConstraints;
import com.zalberio.mapmarker.AUS.dp.AUS_DataConstructionParser;
import com.zalberio.mapmarker.AUS.dp.binary.AUS_MMJStreetRecordComparator;
import com.zalberio.mapmarker.AUS.dp.intermediate.ud.AUS_UDIntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.AUS.dp.ud.AUS_UDStreetDataSourceRecordConvertor;
import com.zalberio.mapmarker.AUS.dp.ud.binary.AUS_UDStreetBuilder;
import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.dp.IUDNonStreetDataHandler;
import com.zalberio.mapmarker.common.dp.UDGeo2SacDataHandler;
import com.zalberio.mapmarker.common.dp.UDPost2SacDataHandler;
import com.zalberio.mapmarker.common.dp.binary.AbstractUDDataProvider;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataFileMasks;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.intermediate.ListFileTempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabFileDataSource;
import com.zalberio.mapmarker.utils.MiVersion;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Locale;
import java.util.Properties;

/**
 * Specific output data provider based on TAB format AUS user defined data source
 */
public class AUS_TabUDDataProvider extends AbstractUDDataProvider
{
    /**
     * Set by initialize whenever the pointAddressRanges property exists, whatever its value.
     */
    private boolean m_bPointDataSource;
    /**
     * Created on the first getStreetMetadata call and returned unchanged afterwards.
     */
    private MMJComplexDataFileMetadata m_streetMetadata;


    public AUS_TabUDDataProvider()
    {
    }

    /**
     * Initialise all data handlers, neccessary to build output data set.
     *
     * @param processingProperties properties of data processing.
     * @throws DataCreationException
     */

     public void initialize(Properties processingProperties) throws DataCreationException
     {
         // The base class runs first; the handler and builder fields assigned below are inherited
         // fields.
         super.initialize(processingProperties);
         m_post2sacDataHandler =  new UDPost2SacDataHandler();
         m_geo2sacDataHandler = new UDGeo2SacDataHandler();
         // The converter receives the post and geo handlers created just above, so those
         // assignments must come first. The intermediate street file is street.tmp appended to the
         // street_outputFilePath property, and the list file handler gets that same property
         // value.
         m_streetDataHandler = new AUS_TabUDStreetDataHandler(new TabFileDataSource(processingProperties),
                 new AUS_UDStreetDataSourceRecordConvertor(new AUSLanguageSoundex(), processingProperties,
                 new CollationKeyGenerator(new Locale("AU", "AUS")), new AUS_DataConstructionParser(),
                     new Constraints(new AUS_GeocodeConstraints()), (IUDNonStreetDataHandler)m_post2sacDataHandler,
                     (IUDNonStreetDataHandler)m_geo2sacDataHandler),
                 new AUS_UDIntermediateStreetDataFileFormatHandler(StringUtilities.appendToPath(processingProperties.getProperty("street_outputFilePath"), "street.tmp")),
                 new AUS_MMJStreetRecordComparator(new MMJRangeRecordComparator()),
                 new MMJSegmentComparer(),
                 new ListFileTempDataRecordHandler(processingProperties.getProperty("street_outputFilePath")));
         // This builder adds the original latitude and longitude to each range item.
         m_dataBuilder = new AUS_UDStreetBuilder();

         String isPointAddressRanges = processingProperties.getProperty("pointAddressRanges");
         if (isPointAddressRanges != null)
         {
             // With the property present the metadata uses a power of ten of 6 for X and Y instead
             // of 5.
             m_bPointDataSource = true;
         }
    }


    /**
     * Returns metadata information for street data file using information being collected during street data source
     * processing.
     *
     * @throws DataCreationException
     */
    public MMJComplexDataFileMetadata getStreetMetadata() throws DataCreationException
    {
        // Because of this check, changes to the point flag or the frequent strings after the first
        // call are not seen.
        if (this.m_streetMetadata == null)
        {
            m_streetMetadata =  new MMJComplexDataFileMetadata();
            m_streetMetadata.setCountry("AUS");
            m_streetMetadata.setDataFileMasks(new DataFileMasks());
            // The frequent strings are taken from the inherited field as they stand at this call,
            // so street processing needs to have collected them beforehand.
            m_streetMetadata.setFrequentStrings(this.m_streetFrequentStrings);
            m_streetMetadata.setVersion(new MiVersion((byte)4, (byte)0, (byte)0)); //for this data type version is set to 4.0.0
            m_streetMetadata.setVendorCode(getVandorAndDataType());

            if (m_bPointDataSource)
            {
                m_streetMetadata.setXPow10((byte)6);
                m_streetMetadata.setYPow10((byte)6);
            }
            else
            {
                m_streetMetadata.setXPow10((byte)5);
                m_streetMetadata.setYPow10((byte)5);
            }
        }
        return this.m_streetMetadata;
    }


    /**
     * Returns no metadata for the post info data file; this provider always returns null.
     *
     * @throws DataCreationException
     */
    public MMJComplexDataFileMetadata getPostInfoMetadata() throws DataCreationException
    {
        return null;
    }


    public void preProcessStreetDataSet() throws DataCreationException
    {
        super.preProcessStreetDataSet();
    }


    public void createOtherFiles() throws DataCreationException
    {
        // Other files are only copied through the base class; this provider creates none of its
        // own.
        super.copyOtherFiles();
    }
}
