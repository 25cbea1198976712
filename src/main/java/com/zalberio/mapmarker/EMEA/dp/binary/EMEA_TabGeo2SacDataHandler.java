/*
 * Reads Geo2Sac tab records one at a time by buffering the batches the inherited handler returns.
 * Each call to getNextDataRecord uses the buffered list while it has entries, and fetches a new
 * batch from getNextDataRecords only when the list is null or empty. Records come back in batch
 * order and are removed from the head as they are handed out. makeDataSourceRecord wraps raw
 * objects in the EMEA record type, which carries the flag accessors.
 */
package com.zalberio.mapmarker.EMEA.dp.binary;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabGeo2SacDataHandler;

import java.util.List;

public class EMEA_TabGeo2SacDataHandler extends TabGeo2SacDataHandler
{
    /**
     * Holds the rest of the current batch between calls; it is replaced, not appended to, when a
     * new batch is fetched.
     */
    private List dataRecords;
    
    public EMEA_TabGeo2SacDataHandler(final IDataSource dataSourceAccess, final IDataSourceRecordConvertor dataConvertor,final IIntermediateDataHandler intermediateHandler, final ITempDataRecordHandler tempHandler) {
        super(dataSourceAccess, dataConvertor, intermediateHandler, tempHandler);
    }
    
    protected IDataSourceRecord makeDataSourceRecord(final IDataSourceRecordObjects objects) {
        return new EMEA_TabGeo2SacDataSourceRecord((TabDataSourceRecordObjects)objects);
    }

    public Object getNextDataRecord() throws DataCreationException {
        Object record = null;
        try {
            if (this.dataRecords == null || this.dataRecords.isEmpty()) {
                this.dataRecords = this.getNextDataRecords();
            }
            // A null batch means no more data, so the method returns null.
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
