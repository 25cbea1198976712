/*
 * Street record variant that finds a side's intermediate house numbers through an indicator column
 * instead of the range status. All other segment building is inherited, and the range status still
 * decides separately whether a side is irregular.
 */
package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.IIntermediateDataFileFormatHandler;
import com.zalberio.midev.feature.IFeature;

/**
 * TabIntermediateStreetDataSourceRecord2 represents a street record in a TAB file
 * whose intermediate house numbers are flagged by an indicator column.
 *
 */
public class TabIntermediateStreetDataSourceRecord2
extends TabIntermediateStreetDataSourceRecord
{
	public TabIntermediateStreetDataSourceRecord2( TabDataSourceRecordObjects objects, 
													IIntermediateDataFileFormatHandler dataFileHandler   )
	{
		super(objects, dataFileHandler);
	}

	protected boolean hasIntermediateHouseNumbers(TabDataSourceRecordObjects objects, int segmentSide)
	{
		IFeature fieldValue;
		String key;
		
		if (segmentSide == 0)
		{
			key = "street_leftIntermediateRangeIndicator";
		}
		else
		{
			key = "street_rightIntermediateRangeIndicator";
		}
		
		// The property maps to a column name; a side with no mapping or no such column counts as
		// having no intermediates.
		key = objects.getProperties().getProperty(key);
		
		if ( key != null && objects.containsColumn(key))
		{
			fieldValue = objects.getFeature();
				// Only an indicator value of exactly 1 counts, and a missing feature yields false.
				if ( fieldValue != null && fieldValue.getInt(key) ==1)
				{
					return true;
				}
		}
		return false;
		
	}


}
