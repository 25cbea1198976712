/*
 * Builds AP street segment records from tab row objects, giving each segment exactly one range, a
 * left range that holds exactly one left unit. No right-side range or unit is built here. The left
 * range is a DEU_TabRangeDataSourceRecordImpl that reads its values through processing-property
 * keys such as street_fromLeft and street_toLeft. These are the same keys that the sample
 * properties writer emits.
 */
package com.zalberio.mapmarker.DEU.dp.tab.ap;

import com.zalberio.mapmarker.DEU.dp.ap.DEU_TabRangeDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IUnitDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabStreetDataSourceRecord;

import java.util.ArrayList;

public class DEU_APTabStreetDataSourceRecord extends TabStreetDataSourceRecord {

	public DEU_APTabStreetDataSourceRecord(TabDataSourceRecordObjects objects) {
		super(objects);
	}

	/** Factory method */
    protected ISegmentDataSourceRecord makeSegmentRecord(TabDataSourceRecordObjects objects) {
        // each segment gets only a single left range.
        ArrayList ranges = null;
        // The single unit is made first because the range record takes the finished unit list as
        // an argument.
        IUnitDataSourceRecord leftUnitRecord = makeLeftUnitRecord(objects);

        // Capacity 1 fits the one unit per range that this record type uses.
        ArrayList leftUnits = new ArrayList(1);
        leftUnits.add(leftUnitRecord);
        IRangeDataSourceRecord leftRangeRecord = makeLeftRangeRecord(objects, leftUnits);
        ranges = new ArrayList(1);
        ranges.add(leftRangeRecord);

        // This calls the two-argument overload with the one-element range list; it does not
        // recurse into this one-argument method.
        return makeSegmentRecord(objects, ranges);
    }
    
    protected IRangeDataSourceRecord makeLeftRangeRecord(TabDataSourceRecordObjects objects, ArrayList leftUnits) {
    	
    	
		// The string arguments are property keys naming the left from/to house numbers, range
		// status and place name, plus position accuracy, point ID and additional fields. They are
		// looked up as written, spelling included.
		return new DEU_TabRangeDataSourceRecordImpl(objects, "street_fromLeft",
                "street_toLeft", "street_leftRangeStatus", "street_leftPlaceName", 
                leftUnits, true, "street_PositionAccurracy", "street_PointID", "street_leftRangeAddFlds" );    	
    }
}
