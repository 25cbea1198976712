/*
 * A street data handler for tab-file sources that differs from its parent only in the record it
 * creates: each raw record becomes an EMEA_TabStreetDataSourceRecord. The comparators and the
 * intermediate and temporary handlers are passed on unchanged, so sorting and storage behave as in
 * the parent.
 */
package com.zalberio.mapmarker.EMEA.dp.tab;

import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabStreetDataHandler;

/**
 * Declared final, so the record type chosen below cannot be replaced by a further subclass.
 */
public final class EMEA_TabStreetDataHandler extends TabStreetDataHandler {
    
    /**
     *  Constructor.
     * @param dataSource The data source.
     * @param dataConvertor The data converter.
     * @param interHandler The intermediate data handler.
     * @param streetComparator The street record comparator.
     * @param segmentComparer The segment comparer.
     * @param tempHandler The temporary data record handler.
     */
    public EMEA_TabStreetDataHandler(
            final IDataSource dataSource,
            final IDataSourceRecordConvertor dataConvertor,
            final IIntermediateDataHandler interHandler,
            final MMJStreetRecordComparator streetComparator,
            final MMJSegmentComparer segmentComparer,
            final ITempDataRecordHandler tempHandler)
    {
        // Passes every dependency to the parent in the order it declares, with no defaults
        // substituted.
        super(
                dataSource,
                dataConvertor,
                interHandler,
                streetComparator,
                segmentComparer,
                tempHandler
        );
    }
    
    protected IDataSourceRecord makeDataSourceRecord(final IDataSourceRecordObjects objects)
    {
        // The objects must be TabDataSourceRecordObjects, or the cast throws ClassCastException;
        // the segment layout of the created record is set by its own class.
        return new EMEA_TabStreetDataSourceRecord((TabDataSourceRecordObjects)objects);
    }
}
