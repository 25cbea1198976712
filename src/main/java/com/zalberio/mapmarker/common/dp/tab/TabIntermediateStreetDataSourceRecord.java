/*
 * Builds a street segment record from a TAB row, where each side's range may carry an ordered list
 * of intermediate house numbers. makeSegmentRecord decides per side whether such a list is needed.
 * When either side has intermediates, it fetches the irregular house-number records once through
 * the intermediate file handler. makeIntermediateArray then keeps the records for one side, places
 * them between that side's from and to numbers and renumbers them. The arrays go into
 * TabIntermediateRangeDataSourceRecordImpl instances, which the inherited two-argument
 * makeSegmentRecord combines; sides are numbered 0 for left and 1 for right.
 */
package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IIntermediateDataFileFormatHandler;
import com.zalberio.mapmarker.common.dp.IIntermediateDataRecord;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IUnitDataSourceRecord;
import com.zalberio.mapmarker.common.dp.TAIntermediateRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;

public class TabIntermediateStreetDataSourceRecord
extends TabStreetDataSourceRecord
{
	public TabIntermediateStreetDataSourceRecord( TabDataSourceRecordObjects objects, 
													IIntermediateDataFileFormatHandler dataFileHandler   )
	{
		super(objects, dataFileHandler);
	}

	protected ISegmentDataSourceRecord makeSegmentRecord(
						TabDataSourceRecordObjects objects)
	{
		IUnitDataSourceRecord leftUnitRecord = makeLeftUnitRecord(objects);
		ArrayList leftUnits = new ArrayList(1);
		leftUnits.add(leftUnitRecord);

		IUnitDataSourceRecord rightUnitRecord = makeRightUnitRecord(objects);
		ArrayList rightUnits = new ArrayList(1);
		rightUnits.add(rightUnitRecord);


		IIntermediateDataRecord[] leftIntermediateArray = null;
		IIntermediateDataRecord[] rightIntermediateArray = null;

		// In this class both checks read the same range status, so these flags equal the
		// irregular-range flags below; only a subclass override makes them differ.
		boolean hasLeftIntermediateHouses = hasIntermediateHouseNumbers(objects, 0);
		boolean hasRightIntermediateHouses = hasIntermediateHouseNumbers(objects, 1);
		Collection intermediateHouses = null;
		
		if (hasLeftIntermediateHouses || hasRightIntermediateHouses)
		{
		// Fetched once and shared by both sides; it stays null when neither side has
		// intermediates, and then makeIntermediateArray adds only the from and to numbers.
		intermediateHouses = getIrregularHouseNumbers(objects);
		}

		// range status 5 marks an irregular range
		boolean hasLeftIrregularRange = getRangeStatus(objects, 0)==5;
		boolean hasRightIrregularRange = getRangeStatus(objects,1)==5;

		// With an irregular range, the array is built even if no intermediate record belongs to
		// this side, and it then holds just the from and to numbers; otherwise the array may stay
		// null.
		if (hasLeftIntermediateHouses || hasLeftIrregularRange)
		{
			leftIntermediateArray = makeIntermediateArray(objects, intermediateHouses,0, hasLeftIrregularRange);
		}


		if (hasRightIntermediateHouses || hasRightIrregularRange )
		{
					rightIntermediateArray = makeIntermediateArray( objects, intermediateHouses, 1, hasRightIrregularRange);
		}
		    

		    // Both range records are created even when their arrays are null, and the list passes
		    // them left first, then right.
		    IRangeDataSourceRecord leftRangeRecord = makeLeftRangeRecord(objects, leftUnits,leftIntermediateArray);
		    IRangeDataSourceRecord rightRangeRecord = makeRightRangeRecord(objects, rightUnits, rightIntermediateArray);

		    ArrayList ranges = new ArrayList(2);
			ranges.add(leftRangeRecord);
			ranges.add(rightRangeRecord);

			return makeSegmentRecord( objects, ranges);
	}


	private IIntermediateDataRecord[] makeIntermediateArray(
						TabDataSourceRecordObjects objects, 
						Collection intermediateRecords, 
						int segmentSide,
						boolean makeArrayWithoutIntermediates )
	{
		LinkedList records = new LinkedList();

		boolean isLeft;
		String fromKey;
		String toKey;
		if (segmentSide == 0)
		{
			isLeft = true;
			fromKey = "street_fromLeft";
			toKey = "street_toLeft";
		}
		else
		{
			isLeft = false;
			fromKey = "street_fromRight";
			toKey = "street_toRight";
		}
		// hasField is asked with the property keys, while the values are read with the column
		// names looked up here.
		String fromColumn = objects.getProperties().getProperty(fromKey);
		String toColumn = objects.getProperties().getProperty(toKey);

		TabDataSourceRecord tabRecord = new TabDataSourceRecord(objects);

		// If either bound is unmapped, this whole side gets no array, so its range record carries
		// null.
		if (!tabRecord.hasField(fromKey) || !tabRecord.hasField(toKey))
		{
            DataCreationLogger.getLogger().logInternalError("Unable to create intermediate array, no from or too mapped");
            DataCreationLogger.getLogger().logInternalError("fromColumn: "+ fromColumn);
            DataCreationLogger.getLogger().logInternalError("toColumn: "+ toColumn);
            return null;
		}

		  

		String from;

		try
		{
		from = tabRecord.getFieldStringValue(fromColumn);
		}
		catch (DataSourceException DSEx)
		{
		DataCreationLogger.getLogger().logInternalError("Unable to get from: "+ fromColumn);
		DataCreationLogger.getLogger().logStackTrace(DSEx);
		return null;
		}

		// The from number gets sequence 0, so the sort keeps it ahead of any intermediate with a
		// higher sequence number.
		if (! StringUtilities.isEmpty(from))
		{
			IIntermediateDataRecord record =  new TAIntermediateRecord();
			record.setHnr(from);
			record.setSeqNum((short)0);
			records.addFirst(record);
		}

		boolean foundIntermediates = false;

		// Only records whose isLeft matches this side are kept; a null or empty collection adds
		// nothing.
		if (!(intermediateRecords == null || intermediateRecords.isEmpty()) )
		{
			Iterator it = intermediateRecords.iterator();
			while (it.hasNext())
			{
				IIntermediateDataRecord record = (IIntermediateDataRecord)it.next();
					if (isLeft == record.isLeft())
					{
						records.add(record);
						foundIntermediates = true;
					}
			}
		}

		// Without matching intermediates the array is dropped, unless an irregular range requested
		// it anyway.
		if (!makeArrayWithoutIntermediates && !foundIntermediates )
		{
			return null;
		}

		// The sort is stable, so entries with equal sequence numbers keep the order in which they
		// were added.
		Collections.sort(records, new IntermediateDataRecordSequenceNumberComparator());


		// Renumbers the kept records in place, so the shared intermediate objects are changed. For
		// example, from 0 with intermediates 4 and 9 becomes 1, 2, 3.
		for (int i = 0;i<records.size();i++)
		{
			((IIntermediateDataRecord)records.get(i)).setSeqNum((short)(i+1));
		}


		String to;

		// A failure here discards the whole side, including the renumbering already done above.
		try
		{
		to = tabRecord.getFieldStringValue(toColumn);
		}
		catch (DataSourceException DSEx)
		{
		DataCreationLogger.getLogger().logInternalError("Unable to get to: "+ toColumn);
		DataCreationLogger.getLogger().logStackTrace(DSEx);
		return null;
		}

		if (! StringUtilities.isEmpty(to))
		{
			IIntermediateDataRecord record =  new TAIntermediateRecord();
			record.setHnr(to);
			// One past the last renumbered entry: with from, two intermediates and to, the
			// sequence runs 1 to 4.
			record.setSeqNum((short)(records.size()+1));
			records.addLast(record);
		}


		return  (IIntermediateDataRecord[]) records.toArray(new IIntermediateDataRecord[records.size()]);

	}

	/**
	 * Base rule: a side has intermediates only when its range status is 5;
	 * TabIntermediateStreetDataSourceRecord2 replaces this rule.
	 */
	protected boolean hasIntermediateHouseNumbers(TabDataSourceRecordObjects objects, int segmentSide)
	{

		return getRangeStatus(objects, segmentSide) == 5;
	}

	private int getRangeStatus(TabDataSourceRecordObjects objects, int segmentSide)
	{
		String statusKey ="";

		if (segmentSide == 0)
		{
			statusKey = "street_leftRangeStatus";
		}
		else
		{
			statusKey = "street_rightRangeStatus";
		}


		if (!objects.getProperties().containsKey(statusKey))
		{
			// A side with no mapped status column reads as 0, so it never counts as irregular.
			return 0 ;
		}

		return objects.getRecordSet().getInt(objects.getProperties().getProperty(statusKey));
	}

	private Collection getIrregularHouseNumbers(TabDataSourceRecordObjects objects)
	{
		// The record ID is read from the column that ta_id_column maps to, and it is the key for
		// the intermediate file lookup.
		String recordID = objects.getRecordSet().getString(objects.getProperties().getProperty("ta_id_column"));
		Collection records = m_IntermediateFileHandler.getIntermediateRecords(recordID);

		if (records == null || records.isEmpty())
		{
		// A missing or empty result is logged but still returned, and makeIntermediateArray treats
		// it as having no intermediates.
		DataCreationLogger.getLogger().logInternalError("Unable to get Irregular House Number records for ID: "+ recordID);
		}

		return records;
	}




	/**
	 * Make the left range record associated with the current record.
	 *
	 * This implementation makes a TabIntermediateRangeDataSourceRecordImpl with
	 * the left from/to and status/placename fields.
	 *
	 * @param objects the tab data objects
	 * @param units an array of associated units for the range.
	 * @param recordArray the intermediate records of the range.
	 * @return the range record.
	 */
	protected IRangeDataSourceRecord makeLeftRangeRecord( TabDataSourceRecordObjects objects,
	                                                      ArrayList units, IIntermediateDataRecord[] recordArray)
	{
		// The side flag true and these left keys must agree with the side 0 keys used by
		// makeIntermediateArray and getRangeStatus.
		return new TabIntermediateRangeDataSourceRecordImpl( objects,
		                                          "street_fromLeft",
		                                          "street_toLeft",
		                                          "street_leftRangeStatus",
		                                          "street_leftPlaceName",
		                                          units,
		                                          true,
		                                          recordArray);
	}	// protected method makeLeftRangeRecord
	
	
	
	/**
	 * Make the right range record associated with the current record.
	 *
	 * This implementation makes a TabIntermediateRangeDataSourceRecordImpl with
	 * the right from/to and status/placename fields.
	 *
	 * @param objects the tab data objects
	 * @param units an array of associated units for the range.
	 * @param recordArray the intermediate records of the range.
	 * @return the range record.
	 */
	protected IRangeDataSourceRecord makeRightRangeRecord( TabDataSourceRecordObjects objects,
	                                                       ArrayList units, IIntermediateDataRecord[] recordArray)
	{
		// The side flag false and these right keys must agree with the side 1 keys used elsewhere
		// in this class.
		return new TabIntermediateRangeDataSourceRecordImpl( objects,
		                                          "street_fromRight",
		                                          "street_toRight",
		                                          "street_rightRangeStatus",
		                                          "street_rightPlaceName",
		                                          units,
		                                          false,
		                                          recordArray);
	}	// protected method makeRightRangeRecord
		
	
	
	/**
	 * Orders records by ascending sequence number. Each short is widened to int before
	 * subtracting, so the difference is exact and cannot overflow.
	 */
	private class IntermediateDataRecordSequenceNumberComparator implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
		    	IIntermediateDataRecord record1 = (IIntermediateDataRecord)o1;
		    	IIntermediateDataRecord record2 = (IIntermediateDataRecord)o2;
			 

			return ((int)record1.getSeqNum() - (int)record2.getSeqNum());
		 }		
	}

}
