/*
 * Reads Post2Sac tab records one at a time by buffering batches from the inherited
 * getNextDataRecords. A new batch is fetched only when the buffer is null or empty. Each call
 * removes and returns the first buffered record, and a null batch makes the method return null.
 */
package com.zalberio.mapmarker.EMEA.dp.binary;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabPost2SacDataHandler;

import java.util.List;

public class EMEA_TabPost2SacDataHandler extends TabPost2SacDataHandler
{
    /**
     * Keeps the rest of the current batch between calls; records come out in the order the batch
     * lists them.
     */
    private List dataRecords;
    
    public EMEA_TabPost2SacDataHandler(final IDataSource dataSourceAccess, final IDataSourceRecordConvertor dataConvertor, final IIntermediateDataHandler intermediateHandler, final ITempDataRecordHandler tempHandler) {
        super(dataSourceAccess, dataConvertor, intermediateHandler, tempHandler);
    }
    
    public Object getNextDataRecord() throws DataCreationException {
        Object record = null;
        try {
            if (this.dataRecords == null || this.dataRecords.isEmpty()) {
                this.dataRecords = this.getNextDataRecords();
            }
            if (this.dataRecords != null) {
                record = this.dataRecords.get(0);
                this.dataRecords.remove(0);
            }
            return record;
        }
        catch (final DataSourceException DSEx) {
            // DataSourceException is converted by the inherited makeDataCreationException.
            throw this.makeDataCreationException(DSEx);
        }
    }
}
