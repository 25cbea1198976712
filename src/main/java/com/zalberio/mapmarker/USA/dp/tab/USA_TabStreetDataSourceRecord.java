/*
 * Builds the USA segment and range records for a tab street row, binding each field to a fixed
 * property key. writeSampleProperties prints the extra keys a USA configuration needs after the
 * common ones.
 */
package com.zalberio.mapmarker.USA.dp.tab;

import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabStreetDataSourceRecord;

import java.io.PrintWriter;
import java.util.ArrayList;

public class USA_TabStreetDataSourceRecord extends TabStreetDataSourceRecord
{
    public USA_TabStreetDataSourceRecord(TabDataSourceRecordObjects objects)
    { super(objects); }

    protected ISegmentDataSourceRecord makeSegmentRecord(TabDataSourceRecordObjects objects, ArrayList ranges)
    {
        // Both PostCode2 keys are null, so the segment never looks up a second postcode. The
        // sample properties note that ZIP+4 fields take their place in the USA.
        return new USA_TabSegmentDataSourceRecord(objects,
                                            "street_leftAreaName1", "street_leftAreaName2", "street_leftAreaName3", "street_leftAreaName4", "street_leftPostCode1", null,
                                            "street_rightAreaName1", "street_rightAreaName2", "street_rightAreaName3", "street_rightAreaName4", "street_rightPostCode1", null,
                                            "street_leftCensusBlock", "street_rightCensusBlock",
                                            ranges);

    }


    protected IRangeDataSourceRecord makeLeftRangeRecord(TabDataSourceRecordObjects objects, ArrayList leftUnits)
    {
        // The left range reads the Left-suffixed property keys and passes true as is_left.
        // makeRightRangeRecord mirrors it with the Right keys and false.
        return new USA_TabRangeDataSourceRecord(objects,
                                            "street_fromLeft","street_toLeft","street_leftRangeStatus","street_leftPlaceName",
                                            "street_leftLowZipPlus4","street_leftHighZipPlus4",
                                            leftUnits,true
                                           );
    }


    protected IRangeDataSourceRecord makeRightRangeRecord(TabDataSourceRecordObjects objects, ArrayList rightUnits)
    {
        return new USA_TabRangeDataSourceRecord(objects,
                                            "street_fromRight","street_toRight","street_rightRangeStatus","street_rightPlaceName",
                                            "street_rightLowZipPlus4","street_rightHighZipPlus4",
                                            rightUnits,false
                                           );
    }

    /**
     * Writes the common tab street properties first, then the USA-only census-block and ZIP+4
     * keys, and the note that lastLine_outputFilePath must be set.
     */
    public static void writeSampleProperties(PrintWriter writer)
    {
        TabStreetDataSourceRecord.writeSampleProperties(writer);

        writer.println();
        writer.println("## USA only");
        writer.println("street_leftCensusBlock=NONE");
        writer.println("street_rightCensusBlock=NONE");
        writer.println("## street_leftPostCode2 and street_rightPostCode2 are ignored in USA; high/low zip4s are used instead");
        writer.println("street_leftLowZipPlus4=NONE");
        writer.println("street_leftHighZipPlus4=NONE");
        writer.println("street_rightLowZipPlus4=NONE");
        writer.println("street_rightHighZipPlus4=NONE");
        writer.println();
        writer.println("## lastLine_outputFilePath must be defined for the USA");
        writer.println("## use same path as street_outputFilePath");
        writer.println("lastLine_outputFilePath=<output lastline data file path.>");
    }

}
