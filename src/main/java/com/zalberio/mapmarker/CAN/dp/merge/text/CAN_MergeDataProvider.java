/*
 * Builds the Canadian merge data provider's handlers from the processing properties. After base
 * initialization it creates the post2sac, geo2sac, post-info and geo-info handlers, each with its
 * own PostgreSQLDataSource, a record convertor and intermediate and temp record handlers. A
 * PostgreSQL postal range handler is created before the post-info handler, because the post-info
 * convertor receives it, and it may process postal ranges first. Street data comes from a
 * MergedStreetDataHandler built from the supplied convertor and intermediate handler.
 */
package com.zalberio.mapmarker.CAN.dp.merge.text;

import com.zalberio.mapmarker.CAN.CAN_EnglishSoundex;
import com.zalberio.mapmarker.CAN.dp.CAN_AbstractPostalRangeDataHandler;
import com.zalberio.mapmarker.CAN.dp.CAN_Geo2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.CAN.dp.CAN_GeoInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.CAN.dp.CAN_MergedIntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.CAN.dp.CAN_MergedStreetDataSourceRecordConvertor;
import com.zalberio.mapmarker.CAN.dp.CAN_PostInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_AbstractDataProvider;
import com.zalberio.mapmarker.CAN.dp.postgresql.CAN_PostgreSQLGeoInfoDataHandler;
import com.zalberio.mapmarker.CAN.dp.postgresql.CAN_PostgreSQLPostInfoDataHandler;
import com.zalberio.mapmarker.CAN.dp.postgresql.CAN_PostgreSQLPostalRangeDataHandler;
import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.Post2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.intermediate.InMemoryTempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.intermediate.NonIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSource;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLGeo2SacDataHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLPost2SacDataHandler;

import java.util.Properties;

/**
 * Canadian MergeDataProvider for MMJ Data Creation.
 */
public class CAN_MergeDataProvider extends CAN_AbstractDataProvider
{
    /**
     * Initializes the data provider with the supplied configuration properties.
     *
     * @param processingProperties Properties to be used to configure the
     * data provider.
     *
     * @throws DataCreationException if exception occurs.
     */
    public void initialize (Properties processingProperties)
        throws DataCreationException
    {
        // Base initialization runs first; the handlers below are assigned, and getParser() and
        // getParserConstraints() are read, only after it returns.
        super.initialize(processingProperties);

        // Each handler gets a separate PostgreSQLDataSource instance built from the same
        // properties, so no two handlers share a data source object.
        m_post2sacDataHandler =
                new PostgreSQLPost2SacDataHandler(
                    new PostgreSQLDataSource(processingProperties),
                    new Post2SacDataSourceRecordConvertorImpl(
                        processingProperties),
                    new NonIntermediateDataHandler(),
                    new InMemoryTempDataRecordHandler());

        m_geo2sacDataHandler =
                new PostgreSQLGeo2SacDataHandler(
                    new PostgreSQLDataSource(processingProperties),
                    new CAN_Geo2SacDataSourceRecordConvertorImpl(processingProperties,
                                                                 new CAN_EnglishSoundex()),
                    new NonIntermediateDataHandler(),
                    new InMemoryTempDataRecordHandler(false));

        // The postal range handler takes the properties directly rather than a
        // PostgreSQLDataSource, along with the parser and constraints from the base provider.
        CAN_AbstractPostalRangeDataHandler postalRangeDataHandler =
                new CAN_PostgreSQLPostalRangeDataHandler(processingProperties,
                                                   getParser(),
                                                   getParserConstraints());
        // Postal ranges are processed only when postalRanges_create is "yes" in any letter case. A
        // missing property yields null, equalsIgnoreCase returns false, and processing is skipped.
        // The handler is still passed to the post-info convertor below either way.
        String processRangesString = (String) processingProperties.get("postalRanges_create");
        if ("yes".equalsIgnoreCase(processRangesString))
            postalRangeDataHandler.processPostalRanges();

        m_postInfoDataHandler =
                new CAN_PostgreSQLPostInfoDataHandler(
                    new PostgreSQLDataSource(processingProperties),
                    new CAN_PostInfoDataSourceRecordConvertorImpl(processingProperties,
                                                                  postalRangeDataHandler),
                    new NonIntermediateDataHandler(),
                    new InMemoryTempDataRecordHandler(true));

        m_geoInfoDataHandler =
                new CAN_PostgreSQLGeoInfoDataHandler(
                    new PostgreSQLDataSource(processingProperties),
                    new CAN_GeoInfoDataSourceRecordConvertorImpl(
                        processingProperties),
                    new NonIntermediateDataHandler(),
                    new InMemoryTempDataRecordHandler());
    }

    /**
     * Returns the street data handler.
     *
     *
     * @param streetDataSourceRecordConvertor Handles the street data
     * source record conversion of data.
     * @param intermediateStreetDataRecordHandler handles the intermediate
     * street data record.
     * @return Street data handler or generally any IDataHandler object.
     * @throws DataCreationException if exception occurs.
     */
    protected IDataHandler getStreetDataHandler(
        CAN_MergedStreetDataSourceRecordConvertor streetDataSourceRecordConvertor,
        CAN_MergedIntermediateStreetDataFileFormatHandler intermediateStreetDataRecordHandler)
        throws DataCreationException
    {
        // Unlike the handlers above, no PostgreSQLDataSource is passed in; the street handler
        // wraps only the given convertor and intermediate format handler.
        return new MergedStreetDataHandler(
                streetDataSourceRecordConvertor,
                intermediateStreetDataRecordHandler);
    }
}
