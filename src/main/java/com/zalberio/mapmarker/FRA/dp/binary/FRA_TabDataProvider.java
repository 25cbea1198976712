package com.zalberio.mapmarker.FRA.dp.binary;

import com.zalberio.mapmarker.FRA.dp.tab.FRA_TabGeoInfoDataHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.TAIntermediateFileHandler;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.index.IndexFileConvertor;
import com.zalberio.mapmarker.common.dp.binary.index.MultiRecordPostInfoIndexFileConvertor;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabFileDataSource;
import com.zalberio.mapmarker.common.dp.tab.TabGeo2SacDataHandler;
import com.zalberio.mapmarker.common.dp.tab.TabPost2SacDataHandler;
import com.zalberio.mapmarker.common.dp.tab.TabPostInfoDataHandler;

import java.io.FileNotFoundException;

/**
 * French data provider, building data handlers that read from TAB file data sources.
 *
 */
public class FRA_TabDataProvider extends FRA_AbstractDataProvider {

    /**
     * Builds a street data handler new instance if successful.
     * @param convertor Data convertor for conversion of raw data into intermediate data.
     * @param intermediateHandler Handler for intermediate data operations.
     * @param tempHandler Temp data record handler.
     * @param sComparator Street record comparator.
     * @param segmentComparer Segment comparer.
     * @return A street data handler instance.
     * @throws DataCreationException Thrown if there was an error making the data handler.
     */
    protected IDataHandler buildStreetDataHandler(IDataSourceRecordConvertor convertor, IIntermediateDataHandler intermediateHandler,
            ITempDataRecordHandler tempHandler, MMJStreetRecordComparator sComparator,MMJSegmentComparer segmentComparer) throws DataCreationException {
        IDataHandler handler = null;
        try {
            // Only the street handler gets an intermediate file handler, built from the
            // "street_dbffilepath" property, and it is the only builder here that can fail while
            // constructing its sources.
            handler = new FRA_TabStreetDataHandler(new TabFileDataSource(this.m_processProperties),
                 convertor, intermediateHandler, sComparator, segmentComparer, tempHandler
                 , new TAIntermediateFileHandler(m_processProperties.getProperty("street_dbffilepath")));
        }catch(DataSourceException DSEx){
            // Both checked exceptions are wrapped in DataCreationException, so callers deal with
            // one failure type and keep the original cause.
            throw new DataCreationException(DSEx);
        }
        catch(FileNotFoundException FNFEx){
            throw new DataCreationException(FNFEx);
        }
        // This is never null on return: either construction succeeded or an exception was thrown.
        return handler;
    }

    /**
     * Builds a post2sac data handler instance.
     * @param convertor Data convertor for conversion of raw data into intermediate data.
     * @param intermediateHandler Handler for intermediate data operations.
     * @param tempHandler Temp data record handler.
     * @return A post2sac data handler instance.
     */
    protected IDataHandler buildPost2SacDataHandler(IDataSourceRecordConvertor convertor, IIntermediateDataHandler intermediateHandler,
            ITempDataRecordHandler tempHandler){
        // Each builder makes its own TabFileDataSource from the same process properties, so
        // handlers do not share one source instance.
        return new TabPost2SacDataHandler(new TabFileDataSource(this.m_processProperties),
                 convertor,
                 intermediateHandler,
                 tempHandler);
   }
    /**
     * Builds a geo2sac dataHandler instance.
     * @param convertor Data convertor for the conversion of raw data into intermediate data.
     * @param intermediateHandler Handler of intermediate data operations.
     * @param tempHandler Temp data record handler.
     * @return a IDataHandler instance.
     */
    protected IDataHandler buildGeo2SacDataHandler(IDataSourceRecordConvertor convertor, IIntermediateDataHandler intermediateHandler,
            ITempDataRecordHandler tempHandler){
        // Same wiring as the post2sac handler; only the handler class differs.
        return new TabGeo2SacDataHandler(new TabFileDataSource(this.m_processProperties),
                convertor,
                intermediateHandler,
                tempHandler);
    }

    /**
     * Builds a post info data handler instance.
     * @param convertor Data convertor used to convertor raw data into intermediate data.
     * @param intermediateHandler Handler for intermediate data operations.
     * @param tempHandler Temp data record handler.
     * @return a IDataHandler instance.
     */
    protected IDataHandler buildPostInfoDataHandler(IDataSourceRecordConvertor convertor, IIntermediateDataHandler intermediateHandler,
            ITempDataRecordHandler tempHandler){
        // Same wiring as the other non-street builders; the convertor and handlers passed in are
        // shared, not copied here.
        return new TabPostInfoDataHandler(new TabFileDataSource(this.m_processProperties),
                convertor,
                intermediateHandler,
                tempHandler);
    }

    /**
     * Builds a geo info data handler instance.
     * @param convertor Data convertor used for convertor raw data into intermedite data.
     * @param intermediateHandler Handler for intermediate data operations.
     * @param tempHandler Temp data record handler.
     * @return a IDataHandler instance.
     */
    protected IDataHandler buildGeoInfoDataHandler(IDataSourceRecordConvertor convertor, IIntermediateDataHandler intermediateHandler,
            ITempDataRecordHandler tempHandler){
        // Geo info is the only non-street handler with a French subclass; the other three use the
        // common TAB handlers.
        return new FRA_TabGeoInfoDataHandler(new TabFileDataSource(this.m_processProperties),
                convertor,
                intermediateHandler,
                tempHandler);
    }

    /**
     * The post info metadata is version 1, so the index must be the multi record one the
     * FRA post info fetcher reads.
     */
    public IndexFileConvertor getPostInfoIndexFileConvertor(String tempIndex, String newIndex)
    {
        return new MultiRecordPostInfoIndexFileConvertor(tempIndex, newIndex);
    }
}
