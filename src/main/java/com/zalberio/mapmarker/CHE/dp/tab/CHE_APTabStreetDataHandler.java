package com.zalberio.mapmarker.CHE.dp.tab;

import com.zalberio.mapmarker.CHE.dp.binary.CHE_APMultiSegmentStreet;
import com.zalberio.mapmarker.CHE.dp.tab.ap.CHE_APTabStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.MultiSegmentStreet;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabStreetDataHandler;

/**
 * Street data handler for AP data sets; it differs from the base handler only in building
 * CHE_APMultiSegmentStreet objects and CHE_APTabStreetDataSourceRecord records.
 */
public class CHE_APTabStreetDataHandler extends TabStreetDataHandler
{
	/**
	 * Constructs and initializes a new CHE_APTabStreetDataHandler object.
	 * @param sourceDataAccess Object that controls access to the source data set.
	 * @param dataSourceRecordConvertor Object that is responsible for converting
	 *								   raw source data records into a form that is
	 *								   suitable for writing to the binary data file.
	 * @param intermediateDataHandler Object that is responsible for creating the temporary
									  intermediate street data.
	 * @param streetRecordComparator Object that is used to sort street records into numeric 
	 *									and alphabetical order prior to writing the street 
	 *									records to a final binary file.
	 * @param segmentComparer Object used to sort segments within streets into the appropriate
	 *							   order for writing to a final binary file.
	 * @param dataRecordHandler Object used to control an unordered temporary data file.
	*/
	public CHE_APTabStreetDataHandler( IDataSource sourceDataAccess,
								 IDataSourceRecordConvertor dataSourceRecordConvertor,
								 IIntermediateDataHandler intermediateDataHandler,
								 MMJStreetRecordComparator streetRecordComparator,
								 MMJSegmentComparer segmentComparer,
								 ITempDataRecordHandler dataRecordHandler )
	{
		// All collaborators are passed through unchanged, so sorting, intermediate file handling
		// and temp record storage follow the base handler.
		super( sourceDataAccess, 
			   dataSourceRecordConvertor, 
			   intermediateDataHandler, 
			   streetRecordComparator, 
			   segmentComparer, 
			   dataRecordHandler);
	}
	
	/**
	 * Creates a multi-segment street object.
	 * @param firstStreet A street record object.
	 * @return A multi-segment street object.
	 */
	protected MultiSegmentStreet makeMultiSegmentStreet( MMJStreetRecord firstStreet )
	{
		// Passing the handler's segment comparer keeps segment ordering inside an AP street the
		// same as the ordering used when the streets are written out.
		MultiSegmentStreet multiStreet = new CHE_APMultiSegmentStreet( firstStreet, getSegmentComparer());
		return multiStreet;
	}

	/**
	 * Convenience method that creates a street data record object that is appropriate to the source data.
	 * @param rawData Street data returned from the source data provider
	 *		   in the form of a TabDataSourceRecordObjects object.
	 * @return The data record.
	 **/
	protected IDataSourceRecord makeDataSourceRecord( IDataSourceRecordObjects rawData )
	{
		// The cast assumes the data source hands back TabDataSourceRecordObjects; any other
		// IDataSourceRecordObjects fails here with a ClassCastException.
		return new CHE_APTabStreetDataSourceRecord( (TabDataSourceRecordObjects) rawData );
	}

}
