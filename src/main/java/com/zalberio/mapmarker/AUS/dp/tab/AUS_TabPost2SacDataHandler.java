/*
 * Hands out Post2Sac records one at a time by buffering each list returned by getNextDataRecords
 * and walking it from its last element to its first.
 */
package com.zalberio.mapmarker.AUS.dp.tab;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabPost2SacDataHandler;

import java.util.List;

public class AUS_TabPost2SacDataHandler extends TabPost2SacDataHandler
{
	
    /**
     * Index of the next element to return from _tempList; -1 means the buffer is used up and a new
     * list is needed.
     */
    private int _tempListPosition = -1;
    private List _tempList = null ;
	
    public AUS_TabPost2SacDataHandler(IDataSource dataSourceAccess,
            IDataSourceRecordConvertor dataConvertor,
            IIntermediateDataHandler intermediateHandler,
            ITempDataRecordHandler tempHandler)
	{
		super(dataSourceAccess, dataConvertor, intermediateHandler, tempHandler);
		
	    _tempListPosition = -1;
	}
	
	 /*
	    * @return The next Post2Sac data record from the data source
	    */
	   public Object getNextDataRecord() throws DataCreationException
	   {
			try
		    {
		        // Example: a list [a, b, c] sets the index to 2 and yields c, b, a on three calls;
		        // the index then reaches -1 and the next call fetches a new list.
		        if(_tempListPosition >= 0 && _tempList != null)
		        {
		            return _tempList.get(_tempListPosition--);
		        }
		
		        _tempList = getNextDataRecords();
		
		        if(_tempList == null)
		        {
		            return null;
		        }
		
		        _tempListPosition = _tempList.size() - 1;
		        return _tempList.get(_tempListPosition--);
		    }
		    catch (DataSourceException DSEx)
		    {
		        throw makeDataCreationException(DSEx);
		    }
	   }

}
