/*
 * Supplies the data handlers for each input table when the Swedish data comes from tab files.
 * Every builder method creates a fresh TabFileDataSource from the inherited m_processProperties
 * and passes it to a handler, together with the converter and the intermediate and temporary
 * record handlers it is given. The post info handler is the Swedish subclass. The post-to-SAC,
 * geo-to-SAC, geoinfo and street handlers are the common tab handlers. The street handler also
 * receives the street and segment comparators.
 */
package com.zalberio.mapmarker.SWE.dp.binary;

import com.zalberio.mapmarker.SWE.dp.tab.SWE_TabPostInfoDataHandler;
import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabFileDataSource;
import com.zalberio.mapmarker.common.dp.tab.TabGeo2SacDataHandler;
import com.zalberio.mapmarker.common.dp.tab.TabGeoInfoDataHandler;
import com.zalberio.mapmarker.common.dp.tab.TabPost2SacDataHandler;
import com.zalberio.mapmarker.common.dp.tab.TabStreetDataHandler;

public class SWE_TabDataProvider extends SWE_AbstractDataProvider {
    @Override
    protected IDataHandler buildPost2SacDataHandler(
            final IDataSourceRecordConvertor convertor,
            final IIntermediateDataHandler intermediateHandler,
            final ITempDataRecordHandler tempHandler) {
        // A new data source is made on each call, so handlers built by this provider never share a
        // source instance.
        return new TabPost2SacDataHandler(
                new TabFileDataSource(m_processProperties),
                convertor,
                intermediateHandler,
                tempHandler);
    }

    @Override
    protected IDataHandler buildGeo2SacDataHandler(
            final IDataSourceRecordConvertor convertor,
            final IIntermediateDataHandler intermediateHandler,
            final ITempDataRecordHandler tempHandler) {
        return new TabGeo2SacDataHandler(
                new TabFileDataSource(m_processProperties),
                convertor,
                intermediateHandler,
                tempHandler);
    }

    @Override
    protected IDataHandler buildPostInfoDataHandler(final IDataSourceRecordConvertor convertor,
            final IIntermediateDataHandler intermediateHandler,
            final ITempDataRecordHandler tempHandler) {
        return new SWE_TabPostInfoDataHandler(new TabFileDataSource(m_processProperties), convertor, intermediateHandler, tempHandler);
    }

    @Override
    protected IDataHandler buildGeoInfoDataHandler(final IDataSourceRecordConvertor convertor,
            final IIntermediateDataHandler intermediateHandler,
            final ITempDataRecordHandler tempHandler) {
        return new TabGeoInfoDataHandler(new TabFileDataSource(m_processProperties), convertor, intermediateHandler, tempHandler);
    }

    @Override
    protected IDataHandler buildStreetDataHandler(final IDataSourceRecordConvertor convertor,
            final IIntermediateDataHandler intermediateHandler,
            final ITempDataRecordHandler tempHandler,
            final MMJStreetRecordComparator streetComparator,
            final MMJSegmentComparer segmentComparer) throws DataCreationException {
        // The comparators are passed before tempHandler here, unlike the other constructors, where
        // tempHandler comes right after intermediateHandler.
        return new TabStreetDataHandler(new TabFileDataSource(m_processProperties), convertor, intermediateHandler, streetComparator, segmentComparer, tempHandler);
    }
}
