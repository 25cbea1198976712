/*
 * Reads an address-point street record as a street record with just one range, the left one. That
 * range is built as a CHE_APRangeDataSourceRecordImpl, so it reports position accuracy and a point
 * ID as well as the from, to, status and place name values taken from the left-side street fields.
 */
package com.zalberio.mapmarker.CHE.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.StreetDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.TAIntermediateRecord;

import java.util.ArrayList;
import java.util.List;

public class CHE_APStreetDataSourceRecordImpl 
extends StreetDataSourceRecordImpl
{	
	public CHE_APStreetDataSourceRecordImpl(INamedFieldDataSourceRecord record)
	throws DataSourceException
	{
		// No intermediate data handler is passed, and the cast tells the compiler which super
		// constructor the null argument goes to.
		super(record,(IIntermediateDataHandler)null); 
	}
	
	 	// address points only carry a single (left) range
	 	@Override
	 	protected ArrayList<IRangeDataSourceRecord> makeRangeDataSourceRecords(INamedFieldDataSourceRecord record,
		IIntermediateDataHandler intermediateData,
		String segmentID)
	throws DataSourceException
 	{
 		// intermediateData and segmentID are ignored. The list has capacity one and holds only the
 		// left range, so right-side range fields are never turned into a range here.
 		ArrayList<IRangeDataSourceRecord> ranges = new ArrayList<IRangeDataSourceRecord>(1);

		ranges.add(makeLeftRangeDataSourceRecord(record, false, null));
		
	 	return ranges;
 	}
 
 	 protected IRangeDataSourceRecord makeLeftRangeDataSourceRecord(INamedFieldDataSourceRecord record,
                                                				boolean bIntermediates,
                                                				List<TAIntermediateRecord> intermediates)
     throws DataSourceException
     {
         // The true flag marks this range as the left extent. The bIntermediates and intermediates
         // arguments are not used.
         return new CHE_APRangeDataSourceRecordImpl(record
                                                      , true
                                                      , makeLeftRangeUnitDataSourceRecord(record)
                                                      , "street_fromLeft"
                                                      , "street_toLeft"
                                                      , "street_leftRangeStatus"
                                                      , "street_leftPlaceName"
                                                      , "street_PositionAccurracy"
                                                      , "street_PointID");
     } 
}
