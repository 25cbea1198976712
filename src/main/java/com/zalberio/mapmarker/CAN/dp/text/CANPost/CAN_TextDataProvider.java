/*
 * Configures the Canada Post data provider for text input by building its four data handlers in
 * initialize. The postal-to-SAC and geographic-to-SAC handlers read from text data sources, while
 * the geo-info and post-info handlers use no-source data sources; each handler gets a record
 * convertor, a non-intermediate handler and an in-memory temp record handler. Street data goes to
 * a merged-street handler built from the convertor and intermediate handler passed in, and reverse
 * geocoding is reported as unsupported.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.CAN.CAN_EnglishSoundex;
import com.zalberio.mapmarker.CAN.dp.CAN_Geo2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.CAN.dp.CAN_GeoInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.CAN.dp.CAN_MergedIntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.CAN.dp.CAN_MergedStreetDataSourceRecordConvertor;
import com.zalberio.mapmarker.CAN.dp.CAN_PostInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_AbstractDataProvider;
import com.zalberio.mapmarker.CAN.dp.merge.text.MergedStreetDataHandler;
import com.zalberio.mapmarker.CAN.dp.postgresql.CAN_PostgreSQLPostalRangeDataHandler;
import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.Post2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.intermediate.InMemoryTempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.intermediate.NonIntermediateDataHandler;

import java.util.Properties;

/**
 * Canada Post Data Provider implementation using a text source.
 */
public class CAN_TextDataProvider extends CAN_AbstractDataProvider
{
    public CAN_TextDataProvider()
    {
        //Intentional empty constructor implementation
    }

    /**
     * Initialize object with the passed in properties.
     * @param processingProperties properties containing any IO parameters
     * @throws com.zalberio.mapmarker.common.dp.binary.DataCreationException thrown to indicate an error in Data Creation
     */
    public void initialize(Properties processingProperties) throws DataCreationException
    {
        // The base class is initialized first, and the handlers are built only after it; the
        // post-info handler uses getParser() and getParserConstraints() inherited from that base.
        super.initialize(processingProperties);

        // Unlike the two no-source handlers, the text-backed handlers also receive the processing
        // properties directly as their first argument.
        m_post2sacDataHandler = new TextPost2SacDataHandler(processingProperties,
                                                            new Post2SacTextDataSource(),
                                                            new Post2SacDataSourceRecordConvertorImpl(processingProperties),
                                                            new NonIntermediateDataHandler(),
                                                            new InMemoryTempDataRecordHandler());

        m_geoInfoDataHandler = new NoSourceGeoInfoDataHandler(new NoSourceGeoInfoDataSource(),
                                                              new CAN_GeoInfoDataSourceRecordConvertorImpl(processingProperties),
                                                              new NonIntermediateDataHandler(),
                                                              new InMemoryTempDataRecordHandler());

        // The Geo2Sac convertor gets an English Soundex encoder alongside the properties.
        m_geo2sacDataHandler = new TextGeo2SacDataHandler(processingProperties,
                                                      new Geo2SacTextDataSource(),
                                                      new CAN_Geo2SacDataSourceRecordConvertorImpl(processingProperties, new CAN_EnglishSoundex()),
                                                      new NonIntermediateDataHandler(),
                                                      new InMemoryTempDataRecordHandler(false));

        // Its convertor looks up postal ranges through a PostgreSQL handler built from the same
        // properties and the inherited parser and constraints.
        m_postInfoDataHandler = new NoSourcePostInfoDataHandler(new NoSourcePostInfoDataSource(),
                                                                new CAN_PostInfoDataSourceRecordConvertorImpl(
                                                                        processingProperties,
                                                                        new CAN_PostgreSQLPostalRangeDataHandler(processingProperties, getParser(), getParserConstraints())),
                                                                new NonIntermediateDataHandler(),
                                                                new InMemoryTempDataRecordHandler(true));
    }

    /**
     * Receives the merged street convertor and intermediate file handler and simply pairs them in
     * a MergedStreetDataHandler.
     */
    protected IDataHandler getStreetDataHandler(CAN_MergedStreetDataSourceRecordConvertor convertor,
                                           CAN_MergedIntermediateStreetDataFileFormatHandler intermediate) throws DataCreationException
    {
        return new MergedStreetDataHandler(convertor, intermediate);
    }

    /**
     * This text provider answers false.
     */
    public boolean supportsReverseGeocode()
    {
        return false;
    }
}
