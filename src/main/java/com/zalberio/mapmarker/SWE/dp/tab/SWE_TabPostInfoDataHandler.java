/*
 * Streams post info records from the tab source one at a time by iterating over the batches the
 * parent handler returns. When the current iterator is absent or used up, the next batch is
 * fetched. Null is returned when that fetch gives nothing or an empty batch.
 */
package com.zalberio.mapmarker.SWE.dp.tab;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabPostInfoDataHandler;

import java.util.ArrayList;
import java.util.Iterator;

public class SWE_TabPostInfoDataHandler extends TabPostInfoDataHandler 
{	
	/**
	 * Cursor over the current batch, kept between calls; being protected, subclasses share it.
	 */
	protected Iterator m_recordIterator = null;
		
    public SWE_TabPostInfoDataHandler(
            IDataSource dataSourceAccess,
            IDataSourceRecordConvertor dataConvertor, 
            IIntermediateDataHandler intermediateHandler,
            ITempDataRecordHandler tempHandler)     	
    {
	    super(dataSourceAccess, dataConvertor, intermediateHandler, tempHandler);
    }
    
    public Object getNextDataRecord() throws DataCreationException {
        try {
			if (m_recordIterator == null || !m_recordIterator.hasNext()) {
				// A null result leaves the previous exhausted iterator in place, which leads to
				// the null return below.
				ArrayList postdataRecords = getNextDataRecords();
				if (postdataRecords != null) {
					m_recordIterator = postdataRecords.iterator();
	            }
			}
			if (m_recordIterator != null && m_recordIterator.hasNext()) {
				return m_recordIterator.next();
			}
        } 
        catch (DataSourceException DSEx) {
        	// Converts source failures into the data creation error that this method declares.
        	throw makeDataCreationException(DSEx);
		}
        return null;
    }
}
