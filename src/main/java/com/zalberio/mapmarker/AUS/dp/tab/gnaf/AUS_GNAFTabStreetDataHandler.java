/*
 * Opens the street input table of a tab source for the GNAF street processing in
 * AbstractGNAFStreetDataHandler, and wraps each row it yields in an
 * AUS_GNAFTabStreetDataSourceRecord. The constructor only forwards its collaborators to the
 * superclass; this class adds the open arguments and the record factory.
 */
package com.zalberio.mapmarker.AUS.dp.tab.gnaf;

import com.zalberio.mapmarker.AUS.dp.gnaf.AbstractGNAFStreetDataHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;

public class AUS_GNAFTabStreetDataHandler extends AbstractGNAFStreetDataHandler
    {

        public AUS_GNAFTabStreetDataHandler(IDataSource dataSourceAccess, IDataSourceRecordConvertor dataConvertor,
                                            IIntermediateDataHandler intermediateHandler,
                                            MMJStreetRecordComparator streetComparator,
                                            MMJSegmentComparer segmentComparer,
                                            ITempDataRecordHandler tempHandler)
        {
            super(dataSourceAccess, dataConvertor, intermediateHandler, streetComparator, segmentComparer, tempHandler);
        }

        protected void openDataSourceAccess() throws DataSourceException
        {
            // The order (table, start row, end row) is positional and must match what the data
            // source's open expects; each value is read from the data properties under the key
            // shown.
            String[] args =
            {
                getDataProperties().getProperty("street_inputTable"),
                getDataProperties().getProperty("startRow"),
                getDataProperties().getProperty("endRow")
            };
            
            getDataSourceAccess().open(args);
        }

        protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects dataSourceRecordObjects)
        {
            // The cast fails with a ClassCastException if the handler is given record objects of
            // any other type.
            IDataSourceRecord streetRecord = new AUS_GNAFTabStreetDataSourceRecord((TabDataSourceRecordObjects) dataSourceRecordObjects);
            return streetRecord;
        }

    }
