/*
 * Supplies post-info records from the tab data source one at a time, keeping the current batch
 * from the inherited getNextDataRecords in m_recordIterator across calls.
 */
package com.zalberio.mapmarker.FIN.dp.tab;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabPostInfoDataHandler;

import java.util.ArrayList;
import java.util.Iterator;

public class FIN_TabPostInfoDataHandler
    extends TabPostInfoDataHandler
{
    /**
     * Protected, so subclasses share the same position in the current batch; setting it to null
     * makes the next call fetch a new batch.
     */
    protected Iterator m_recordIterator = null;

    public FIN_TabPostInfoDataHandler(IDataSource dataSourceAccess,
                                       IDataSourceRecordConvertor dataConvertor,
                                       IIntermediateDataHandler intermediateHandler,
                                       ITempDataRecordHandler tempHandler)

    {
        super(dataSourceAccess, dataConvertor, intermediateHandler, tempHandler);
    }


    /* Returns the next data record (may be null) from the data source,
       fetching the next batch of records when the current one is used up.
       */
    public Object getNextDataRecord()
        throws DataCreationException {

        try {
            if (m_recordIterator==null || !m_recordIterator.hasNext()) {
                ArrayList postdataRecords = getNextDataRecords();
                // When no batch comes back, the previous iterator, if any, stays in place; an
                // empty batch also ends in the null return below.
                if (postdataRecords!=null) {
                    m_recordIterator = postdataRecords.iterator();
                }
            }
            if (m_recordIterator!=null && m_recordIterator.hasNext()) {
                return m_recordIterator.next();
            }
            else {
                return null;
            }
        }
        catch (DataSourceException DSEx) {
            // Data-source failures are rethrown as a DataCreationException through the inherited
            // makeDataCreationException.
            throw makeDataCreationException(DSEx);
        }
    }



}
