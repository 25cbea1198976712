package com.zalberio.mapmarker.AUS.dp.tab;

import com.zalberio.mapmarker.common.dp.AbstractGeo2SacDataHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabGeo2SacDataSourceRecord;

import java.util.List;

/**
 * Geo2Sac handler for tab sources that hands out records one at a time from the batches returned
 * by getNextDataRecords.
 */
public class AUS_TabGeo2SacDataHandler extends AbstractGeo2SacDataHandler
{
    /** the name of the data handler property that holds the geo input table */
    protected static final String GEO2SAC_INPUT_TABLE_PROP_NAME = "geo2sac_inputTable";

    /**
     * Index of the next record to hand out from _tempList; -1 means the current batch is used up.
     */
    private int _tempListPosition = -1;
    private List _tempList = null ;

    public AUS_TabGeo2SacDataHandler(IDataSource dataSourceAccess,
                                     IDataSourceRecordConvertor dataConvertor,
                                     IIntermediateDataHandler intermediateHandler,
                                     ITempDataRecordHandler tempHandler)
    {
        super(dataSourceAccess, dataConvertor, intermediateHandler, tempHandler);

        _tempListPosition = -1;
    }

    /**
     * Implements the openDataSourceAccess() method required by the superclass.
     */
    protected void openDataSourceAccess() throws DataSourceException
    {
        /** get the name of the geo input table from the properties file */
        String[] accessArgs = new String[1];
        accessArgs[0] = getDataProperties().getProperty(GEO2SAC_INPUT_TABLE_PROP_NAME);

        /** open the data source */
        getDataSourceAccess().open(accessArgs);
    }

    /**
    * Make a wrapper data source item from the source objects.
    */
    protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects objects)
    {
        return new TabGeo2SacDataSourceRecord((TabDataSourceRecordObjects)objects);
    }

    /*
    * @return The next Geo2Sac data record from the data source
    */
    public Object getNextDataRecord() throws DataCreationException
    {
        try
        {
            // Serve from the current batch while any of it is left; records come out last to
            // first.
            if(_tempListPosition >= 0 && _tempList != null)
            {
                return _tempList.get(_tempListPosition--);
            }

            // Fetch a new batch only once the previous one is used up.
            _tempList = getNextDataRecords();

            // A null batch means the source has no more records, so null ends the iteration.
            if(_tempList == null)
            {
                return null;
            }

            // Start at the last element and count down; for a batch of 3, indexes 2, 1, 0 are
            // returned. An empty batch would make get(-1) throw.
            _tempListPosition = _tempList.size() - 1;
            return _tempList.get(_tempListPosition--);
        }
        catch (DataSourceException DSEx)
        {
            throw makeDataCreationException(DSEx);
        }
    }
}
