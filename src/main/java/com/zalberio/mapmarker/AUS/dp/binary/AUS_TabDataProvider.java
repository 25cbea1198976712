package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.AUS.dp.tab.AUS_TabGeo2SacDataHandler;
import com.zalberio.mapmarker.AUS.dp.tab.AUS_TabGeoInfoDataHandler;
import com.zalberio.mapmarker.AUS.dp.tab.AUS_TabPost2SacDataHandler;
import com.zalberio.mapmarker.AUS.dp.tab.gnaf.AUS_GNAFTabStreetDataHandler;
import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabFileDataSource;
import com.zalberio.mapmarker.common.dp.tab.TabPostInfoDataHandler;
import com.zalberio.mapmarker.common.dp.tab.TabStreetDataHandler;

/**
 * An extension of AUS_AbstractDataProvider, this class can build data from a set of TAB files.
 *
 * @see com.zalberio.mapmarker.AUS.dp.binary.AUS_AbstractDataProvider
 */
public class AUS_TabDataProvider extends AUS_AbstractDataProvider {
    
    /**
     * Construct an AUS_TabDataProvider object.
     */
    public AUS_TabDataProvider() {
        // No setup beyond the base; handlers are created later through the build methods.
        super();
    }
    
    /**
     * Creates a tab data handler for processing some postcode mapping data (i.e. to SAC).
     * 
     * @param sourceRecordConvertor the convertor to use
     * @param intermediateDataHandler method for storing intermediate data
     */
    @Override
    protected IDataHandler buildPost2SacDataHandler(IDataSourceRecordConvertor sourceRecordConvertor, 
                            IIntermediateDataHandler intermediateDataHandler,
                            ITempDataRecordHandler tempDataRecordHandler) {
        // Every build method creates its own TabFileDataSource from m_processProperties, so
        // handlers do not share a data source.
        return new AUS_TabPost2SacDataHandler(new TabFileDataSource(m_processProperties), sourceRecordConvertor, intermediateDataHandler,tempDataRecordHandler);
    }
    
    /**
     * Creates a tab data handler for processing some meshblock mapping data (i.e. to SAC).
     * 
     * @param sourceRecordConvertor the convertor to use
     * @param intermediateDataHandler method for storing intermediate data
     */
    @Override
    protected IDataHandler buildGeo2SacDataHandler(IDataSourceRecordConvertor sourceRecordConvertor, 
                            IIntermediateDataHandler intermediateDataHandler,
                            ITempDataRecordHandler tempDataRecordHandler) {
        return new AUS_TabGeo2SacDataHandler(new TabFileDataSource(m_processProperties), sourceRecordConvertor, intermediateDataHandler, tempDataRecordHandler);
    }

    /**
     * Create a tab data handler to process post office information data.
     * 
     * @param sourceRecordConvertor the convertor to use
     * @param intermediateDataHandler method for storing intermediate data
     */
    @Override
    protected IDataHandler buildPostInfoDataHandler(IDataSourceRecordConvertor sourceRecordConvertor, 
                            IIntermediateDataHandler intermediateDataHandler,
                            ITempDataRecordHandler tempDataRecordHandler) {
        // Unlike the PostgreSQL provider, initialize is not overridden here, so this single-record
        // post info handler is the one used.
        return new TabPostInfoDataHandler(new TabFileDataSource(m_processProperties), sourceRecordConvertor, intermediateDataHandler, tempDataRecordHandler);
    }
    
    /**
     * Create a tab data handler to process mesh block information data.
     * 
     * @param sourceRecordConvertor the convertor to use
     * @param intermediateDataHandler method for storing intermediate data
     */
    @Override
    protected IDataHandler buildGeoInfoDataHandler(IDataSourceRecordConvertor sourceRecordConvertor, 
                            IIntermediateDataHandler intermediateDataHandler,
                            ITempDataRecordHandler tempDataRecordHandler) {
        return new AUS_TabGeoInfoDataHandler(new TabFileDataSource(m_processProperties), sourceRecordConvertor, intermediateDataHandler, tempDataRecordHandler);
    }
    
    /**
     * Create a tab file data source to process the street data.
     * 
     * @param sourceRecordConvertor the convertor to use
     * @param intermediateDataHandler method for storing intermediate data
     */
    @Override
    protected IDataHandler buildStreetDataHandler(IDataSourceRecordConvertor sourceRecordConvertor, 
                            IIntermediateDataHandler intermediateDataHandler,
                            ITempDataRecordHandler tempDataRecordHandler,
                            MMJStreetRecordComparator comparator,
                            MMJSegmentComparer segmentComparer) throws DataCreationException {
        // Uses the common tab street handler; the GNAF variant below uses an AUS-specific one.
        return new TabStreetDataHandler(new TabFileDataSource(m_processProperties), sourceRecordConvertor, intermediateDataHandler, comparator, segmentComparer, tempDataRecordHandler);
    }
    /**
     * Create a tab file data source to process the GNAF street data.
     * 
     * @param sourceRecordConvertor the convertor to use
     * @param intermediateDataHandler method for storing intermediate data
     */
    @Override
    protected IDataHandler buildGNAFStreetDataHandler(IDataSourceRecordConvertor sourceRecordConvertor, 
    	IIntermediateDataHandler intermediateDataHandler,
    	ITempDataRecordHandler tempDataRecordHandler,
                            MMJStreetRecordComparator comparator,
                            MMJSegmentComparer segmentComparer) throws DataCreationException {
        // AUS-specific GNAF handler with the same arguments as the common street handler.
        return new AUS_GNAFTabStreetDataHandler(new TabFileDataSource(m_processProperties), sourceRecordConvertor, intermediateDataHandler, comparator,segmentComparer, tempDataRecordHandler);
    }
    
    /**
     * Creates a tab implementation of the auxillary data writer.
     */
    @Override
    protected AUS_AbstractAuxillaryDataWriter getAuxillaryWriter() {
        // A new writer is returned on each call, configured from the same processing properties.
        return new AUS_TabAuxillaryDataWriter(m_processProperties);
    }
}
