/*
 * Tab street data handler for USA data. It overrides two factories: one wraps each street in a
 * USA_MultiSegmentStreet, the other reads each input record as a USA_TabStreetDataSourceRecord.
 * All other processing stays in TabStreetDataHandler.
 */
package com.zalberio.mapmarker.USA.dp.tab;

import com.zalberio.mapmarker.USA.dp.binary.USA_MultiSegmentStreet;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.MultiSegmentStreet;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabStreetDataHandler;

public class USA_TabStreetDataHandler extends TabStreetDataHandler
{
    public USA_TabStreetDataHandler(IDataSource dataSourceAccess, IDataSourceRecordConvertor dataConvertor, IIntermediateDataHandler intermediateHandler,
                                MMJStreetRecordComparator streetComparator, MMJSegmentComparer segmentComparer, ITempDataRecordHandler tempHandler)
    {
        // All collaborators go straight to the base handler; this class keeps no state of its own.
        super(dataSourceAccess, dataConvertor, intermediateHandler, streetComparator, segmentComparer, tempHandler);

    }

    protected MultiSegmentStreet makeMultiSegmentStreet(MMJStreetRecord street)
    {
        // Uses the base handler's segment comparer, so the USA multi-segment street uses the same
        // segment comparer as the handler.
        return new USA_MultiSegmentStreet(street, getSegmentComparer());
    }

    /**
     * The cast throws ClassCastException if the data source supplies record objects other than
     * TabDataSourceRecordObjects.
     */
    protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects objects)
    { return new USA_TabStreetDataSourceRecord((TabDataSourceRecordObjects) objects); }

}
