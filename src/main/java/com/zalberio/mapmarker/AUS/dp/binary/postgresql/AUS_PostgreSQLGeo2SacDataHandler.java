/*
 * Hands out the records from each batch returned by getNextDataRecords one at a time. Each list is
 * walked from its last element to its first. A new batch is fetched only when the current one runs
 * out, and a null batch means no more data, which is passed on as null. A DataSourceException
 * becomes a DataCreationException through makeDataCreationException.
 */
package com.zalberio.mapmarker.AUS.dp.binary.postgresql;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLGeo2SacDataHandler;

import java.util.List;

public class AUS_PostgreSQLGeo2SacDataHandler extends PostgreSQLGeo2SacDataHandler {
    private List _tempList;
    /**
     * Index of the next record to return from _tempList; -1, the value the constructor sets, means
     * nothing is pending.
     */
    private int _tempListPosition;

    public AUS_PostgreSQLGeo2SacDataHandler(IDataSource dataSourceAccess, IDataSourceRecordConvertor dataConvertor, IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler) {
        super(dataSourceAccess, dataConvertor, intermediateHandler, tempHandler);
        _tempListPosition = -1;
    }

    public Object getNextDataRecord() throws DataCreationException {
        try {
            // For a batch of three records the calls return indices 2, 1 and 0. The position then
            // becomes -1, so the next call fetches a new batch.
            if ((_tempListPosition >= 0) && (_tempList != null)) {
                //now there's still stuff left in the list
                return _tempList.get(_tempListPosition--);
            } else {
                _tempList = getNextDataRecords();
                if (_tempList == null) {
                    return null;
                } else {
                    _tempListPosition = _tempList.size() - 1;
                    // The post-decrement returns the last element and leaves the position one
                    // lower, so the next call continues backwards.
                    return _tempList.get(_tempListPosition--);
                }
            }
        } catch (DataSourceException DSEx) {
            throw makeDataCreationException(DSEx);
        }
    }

}
