/*
 * Hands out PostInfo records one per call although getNextDataRecords yields them in batches: each
 * batch is buffered in tempPostInfoList and drained by later calls, and a DataSourceException is
 * rethrown as a DataCreationException.
 */
package com.zalberio.mapmarker.common.dp.postgresql;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PostgreSQLMultiRecordPostInfoDataHandler extends PostgreSQLPostInfoDataHandler

{

    private List dataRecords;
    private List tempPostInfoList;
    
    
    public PostgreSQLMultiRecordPostInfoDataHandler(IDataSource dataSourceAccess,
                                IDataSourceRecordConvertor dataConvertor,
                                IIntermediateDataHandler intermediateHandler,
                                ITempDataRecordHandler tempHandler)
    {
        super(dataSourceAccess, dataConvertor, intermediateHandler, tempHandler);
    }
    

    public Object getNextDataRecord() throws DataCreationException
    {

        Object postInfoObject = null;
        try
        {
            // A null buffer means the last batch is used up, so the next batch is fetched; a null
            // or empty batch leaves the buffer empty, and this call returns null.
            if(tempPostInfoList == null){
                dataRecords = getNextDataRecords();
                tempPostInfoList = new ArrayList();
                if(dataRecords != null)
                    tempPostInfoList.addAll(dataRecords);
            }
            if(tempPostInfoList.size() != 0){
                Iterator iter = tempPostInfoList.iterator();
                if(iter.hasNext()){
                    // Takes and removes the head of the buffer, so a batch of three is returned
                    // over three calls.
                    postInfoObject = iter.next();
                    iter.remove();
                }
            }
            // Resetting to null after the last item makes the next call fetch a fresh batch.
            if(tempPostInfoList.size() == 0)
                tempPostInfoList = null;             
        }
        catch(DataSourceException DSEx)
        {
            throw makeDataCreationException(DSEx);
        }
        return postInfoObject;
    }

}
