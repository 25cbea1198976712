package com.zalberio.mapmarker.XWG.dp.binary.postgresql;

import com.zalberio.mapmarker.XWG.dp.XWG_GeoInfoDataSourceRecordImpl;
import com.zalberio.mapmarker.XWG.dp.binary.XWG_GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJGeoInfoRecord;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSourceRecord;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLGeoInfoDataHandler;

import java.util.ArrayList;

/**
 * XWG_PostgreSQLGeoInfoDataHandler is the PostgreSQL specific implementation
 * of IDataHandler that creates XWG_GeoInfoDataSourceRecordImpl of IDataSourceRecord
 * interfaces for each IDataSourceRecordObjects
 */
public class XWG_PostgreSQLGeoInfoDataHandler
    extends PostgreSQLGeoInfoDataHandler
{
    /**
     * Construct the data handler
     */
    public XWG_PostgreSQLGeoInfoDataHandler ( IDataSource                 dataSourceAccess,
                                          IDataSourceRecordConvertor      dataConvertor,
                                          IIntermediateDataHandler        intermediateHandler,
                                          ITempDataRecordHandler          tempHandler)
    {
        super ( dataSourceAccess, dataConvertor, intermediateHandler, tempHandler );
    }


    /**
     * Overridden to create a XWG_GeoInfoDataSourceRecordImpl from the IDataSourceRecordObjects
     *
     * @return a data source record created from the current data source record object set
     */
    protected IDataSourceRecord makeDataSourceRecord ( IDataSourceRecordObjects objects )
    {
        // The country code comes from the table being read now, so a record must be built before
        // the data source moves to the next table.
        String ctry = ((XWG_PostgreSQLDataSource)getDataSourceAccess()).getCurrentCountryCode();
        return new XWG_GeoInfoDataSourceRecordImpl ( new PostgreSQLDataSourceRecord ( (JDBCDataSourceRecordObjects)objects ),
                                                  ctry );
    }

    
    /**
     * Overridden to check for multiple GeoInfo records.
     * If there are multiple records with precision 10, only the one
     * with the smallest cityRank is returned.
     * 
     *@see com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLGeoInfoDataHandler#getNextDataRecords()
     */

	protected ArrayList getNextDataRecords() throws DataSourceException
	{
		// Each entry holds one group of records with the same key; a group of one, an empty list
		// or null is returned as it is.
		ArrayList result = super.getNextDataRecords();
		// if we find more than one records
		if ( result!=null && result.size()>1)
		{
			// only do it for precision 10
			// search the smallest cityRank
			MMJGeoInfoRecord best=(MMJGeoInfoRecord)result.get(0);
			DataCreationLogger.getLogger().logInternalError("Found multiple records for next group");
			DataCreationLogger.getLogger().logInternalError('\t'+((MMJGeoInfoRecord)result.get(0)).getKey().toString());			
			// Only precision 10 groups are reduced; the first record's precision decides for the
			// whole group.
			if ( best.getRecord().getPrecision()!=10 )
			{
				return result;
			}
			
			// On a tie the earlier record is kept, since only a strictly smaller cityRank replaces
			// it. For ranks 3, 1, 1 the record at index 1 is returned.
			for ( int i=1; i<result.size(); i++)
			{
				MMJGeoInfoRecord cur = (MMJGeoInfoRecord)result.get(i);
				if (((XWG_GeoInfoRecord)cur.getRecord()).getCityRank() <
						((XWG_GeoInfoRecord)best.getRecord()).getCityRank())
				{
					best = cur;
				}
			}
			DataCreationLogger.getLogger().logInternalError("\tReturn record with cityRank: "+((XWG_GeoInfoRecord)best.getRecord()).getCityRank());			
			// The list is reused so the caller gets back the same object, now holding one record.
			result.clear();
			result.add(best);
		}		
		
		return result;
	}
}
