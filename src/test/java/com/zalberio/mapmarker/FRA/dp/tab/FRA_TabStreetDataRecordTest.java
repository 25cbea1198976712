package com.zalberio.mapmarker.FRA.dp.tab;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.mapmarker.FRA.dp.IFRA_RangeDataSourceRecord;
import com.zalberio.mapmarker.FRA.dp.IFRA_SegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabFileDataSource;

import java.io.File;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * FRA_StreetDataSourceRecordConvertorImpl takes the INSEE code from the segment and the PB key,
 * CEDEX, IRIS... fields from the ranges of every street record: the records the FRA TAB street
 * handler makes from a TAB row carry them, under the keys the FRA PostgreSQL records use.
 */
class FRA_TabStreetDataRecordTest
{
    @Test
    void tabRowsCarryTheFrenchFields() throws Exception
    {
        // Each property maps a street record field to a TAB column name. Only leftPbKey is mapped,
        // so only the left range can carry a PB key.
        Properties p = new Properties();
        p.setProperty("street_mainAddress", "NAME");
        p.setProperty("street_fromLeft", "FROMLEFT");
        p.setProperty("street_toLeft", "TOLEFT");
        p.setProperty("street_leftRangeStatus", "LSTATUS");
        p.setProperty("street_fromRight", "FROMRIGHT");
        p.setProperty("street_toRight", "TORIGHT");
        p.setProperty("street_rightRangeStatus", "RSTATUS");
        p.setProperty("FRA_insee_code", "INSEE");
        p.setProperty("leftPbKey", "PBKEY");
        TabFileDataSource source = new TabFileDataSource(p);
        // open takes file system paths, so the resource URL is turned into a File path first.
        source.open(new String[] {new File(getClass().getResource("/FRA/streets_fra_fields.tab").toURI()).getPath()});
        try
            {
            FRA_TabStreetDataRecord street =
                new FRA_TabStreetDataRecord((TabDataSourceRecordObjects)source.getNextDataSourceRecordObjects(), null);
            ISegmentDataSourceRecord segment = street.getSegment();
            assertEquals("75101", ((IFRA_SegmentDataSourceRecord)segment).getInseeCode());
            List ranges = segment.getRanges();
            // The ranges list holds the left range first and the right range second.
            IFRA_RangeDataSourceRecord left = (IFRA_RangeDataSourceRecord)ranges.get(0);
            IFRA_RangeDataSourceRecord right = (IFRA_RangeDataSourceRecord)ranges.get(1);
            assertEquals("PB123", left.getPBKey());
            // rightPbKey is not mapped: the right range has no PB key.
            assertEquals(false, right.hasPBKey());
            assertEquals(null, right.getPBKey());
            }
        finally
            {
            // The TAB source is closed in finally so the file is released even when an assertion
            // fails.
            source.close();
            }
    }
}
