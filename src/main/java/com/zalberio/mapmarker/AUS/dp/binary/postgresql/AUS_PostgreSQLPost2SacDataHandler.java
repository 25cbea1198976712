/*
 * Turns each batch returned by getNextDataRecords into a stream of single records. Records are
 * returned from the batch's last element down to its first. When the batch is used up the next
 * batch is fetched, and a null batch returns null to end the stream. A DataSourceException is
 * rethrown through makeDataCreationException.
 */
package com.zalberio.mapmarker.AUS.dp.binary.postgresql;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLPost2SacDataHandler;

import java.util.List;

public class AUS_PostgreSQLPost2SacDataHandler extends PostgreSQLPost2SacDataHandler {
    private List _tempList;
    /**
     * Position of the next record in _tempList; the constructor sets it to -1 so the first call
     * fetches a batch.
     */
    private int _tempListPosition;

    public AUS_PostgreSQLPost2SacDataHandler(IDataSource dataSourceAccess, IDataSourceRecordConvertor dataConvertor, IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler) {
        super(dataSourceAccess, dataConvertor, intermediateHandler, tempHandler);
        _tempListPosition = -1;
    }

    public Object getNextDataRecord() throws DataCreationException {
        try {
            // With a batch of two records the calls return indices 1 and then 0. The position then
            // becomes -1 and the following call fetches again.
            if ((_tempListPosition >= 0) && (_tempList != null)) {
                //now there's still stuff left in the list
                return _tempList.get(_tempListPosition--);
            } else {
                _tempList = getNextDataRecords();
                if (_tempList == null) {
                    return null;
                } else {
                    _tempListPosition = _tempList.size() - 1;
                    // Sets the position to the last index, returns that element, and moves the
                    // position down one for the next call.
                    return _tempList.get(_tempListPosition--);
                }
            }
        } catch (DataSourceException DSEx) {
            throw makeDataCreationException(DSEx);
        }
    }

}
