/*
 * Wires PostgreSQL data sources into the Canadian merge provider: initialize builds the
 * post-to-SAC, geo-to-SAC, postal info and geo info handlers, and getStreetDataHandler supplies
 * the merged street handler when asked. Every handler gets its own new PostgreSQLDataSource built
 * from the same processing properties. Each handler also gets a record convertor, a
 * NonIntermediateDataHandler and an in-memory temp record handler. The postal range handler is not
 * kept in a field; it only feeds the postal info convertor.
 */
package com.zalberio.mapmarker.CAN.dp.merge.postgresql;

import com.zalberio.mapmarker.CAN.CAN_EnglishSoundex;
import com.zalberio.mapmarker.CAN.dp.CAN_Geo2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.CAN.dp.CAN_GeoInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.CAN.dp.CAN_MergedIntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.CAN.dp.CAN_MergedStreetDataSourceRecordConvertor;
import com.zalberio.mapmarker.CAN.dp.CAN_PostInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.CAN.dp.merge.text.CAN_MergeDataProvider;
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

public class CAN_MergePostgreSQLDataProvider extends CAN_MergeDataProvider
{
    public void initialize(Properties processingProperties) throws DataCreationException
    {
        // The base initialize runs first, before getParser() and getParserConstraints() are read
        // below for the postal range handler.
        super.initialize(processingProperties);
        m_post2sacDataHandler = new PostgreSQLPost2SacDataHandler(new PostgreSQLDataSource(processingProperties), new Post2SacDataSourceRecordConvertorImpl(processingProperties), new NonIntermediateDataHandler(), new InMemoryTempDataRecordHandler());

        // The geo-to-SAC convertor is given a CAN_EnglishSoundex instance. Its temp handler is
        // built with false, the postal info one with true, and the other two with the no-argument
        // constructor.
        m_geo2sacDataHandler = new PostgreSQLGeo2SacDataHandler(new PostgreSQLDataSource(processingProperties), new CAN_Geo2SacDataSourceRecordConvertorImpl(processingProperties, new CAN_EnglishSoundex()), new NonIntermediateDataHandler(), new InMemoryTempDataRecordHandler(false));

        // Local only: this range handler reaches the data solely through the postal info convertor
        // built below.
        CAN_PostgreSQLPostalRangeDataHandler postalRangeDataHandler = new CAN_PostgreSQLPostalRangeDataHandler(processingProperties, getParser(), getParserConstraints());

        m_postInfoDataHandler = new CAN_PostgreSQLPostInfoDataHandler(new PostgreSQLDataSource(processingProperties), new CAN_PostInfoDataSourceRecordConvertorImpl(processingProperties, postalRangeDataHandler), new NonIntermediateDataHandler(), new InMemoryTempDataRecordHandler(true));
        m_geoInfoDataHandler = new CAN_PostgreSQLGeoInfoDataHandler(new PostgreSQLDataSource(processingProperties), new CAN_GeoInfoDataSourceRecordConvertorImpl(processingProperties), new NonIntermediateDataHandler(), new InMemoryTempDataRecordHandler());
    }

    protected IDataHandler getStreetDataHandler(CAN_MergedStreetDataSourceRecordConvertor streetDataSourceRecordConvertor, CAN_MergedIntermediateStreetDataFileFormatHandler streetMergedIntermediateStreetDataFileFormatHandler) throws DataCreationException
    {
         // Builds a new handler and a new data source on every call, taking the provider's
         // m_processProperties rather than a parameter.
         return new PostgreSQLMergeStreetDataHandler(new PostgreSQLDataSource(m_processProperties), streetDataSourceRecordConvertor, streetMergedIntermediateStreetDataFileFormatHandler);
    }
}
