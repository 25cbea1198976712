/*
 * Hands out post info records one at a time from batches fetched by the inherited
 * getNextDataRecords, keeping the unconsumed rest of the current batch in a field between calls.
 * Each call takes the first element of its own copy of the batch and removes it. When the copy
 * empties it is dropped, so the next call fetches a fresh batch.
 */
package com.zalberio.mapmarker.CHE.dp.tab;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabPostInfoDataHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CHE_TabPostInfoDataHandler extends TabPostInfoDataHandler
{

	private List m_postdataRecords = null;
	private List m_temPostInfoList = null;
	
	/**
	 * Constructs and initializes a new CHE_TabPostInfoDataHandler object.
	 */
	public CHE_TabPostInfoDataHandler( IDataSource sourceDataAccess,
									   IDataSourceRecordConvertor dataSourceRecordConvertor,
									   IIntermediateDataHandler dataHandler,
									   ITempDataRecordHandler tempRecordHandler )
	{
		super( sourceDataAccess, dataSourceRecordConvertor, dataHandler, tempRecordHandler );
	}
	/**
     * Retrieves the next post info data record, fetching a new batch of records when the current one is used up.
	 * @return A data object instance.
	 * @throws DataCreationException Thrown if a error occurs.
	 */
	public Object getNextDataRecord() throws DataCreationException
	{
		Object postInfoObject = null;
		try
		{
			// A null list means no batch is in hand, either on the first call or after the
			// previous batch was used up.
			if ( m_temPostInfoList == null )
			 {
			 	m_postdataRecords = getNextDataRecords();
                 
			 	m_temPostInfoList = new ArrayList();
			 	// A null batch leaves the list empty, so this call returns null.
			 	if (m_postdataRecords != null)
                 {
			 	 m_temPostInfoList.addAll(m_postdataRecords);
                 }
			 }
             if (m_temPostInfoList.size() != 0)
             {
                 Iterator iter = m_temPostInfoList.iterator();
                 if (iter.hasNext())
                 {
                     postInfoObject = iter.next();
                     iter.remove();
                 }
             }
			 // Clearing the list here lets the next call fetch straight away, so an empty fetch
			 // returns null now and the following call tries again.
			 if (m_temPostInfoList.size() == 0)
             {
                 m_temPostInfoList = null;
             }
		   
		   return postInfoObject;
		}
		catch ( DataSourceException DSEx )
		{
			// Source errors are wrapped so callers only ever see DataCreationException.
			throw makeDataCreationException( DSEx );
		}
	}
}
