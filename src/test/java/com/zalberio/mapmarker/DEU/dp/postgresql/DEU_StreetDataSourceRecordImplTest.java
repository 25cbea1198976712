package com.zalberio.mapmarker.DEU.dp.postgresql;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.MapFieldRecord;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IUnitDataSourceRecord;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class DEU_StreetDataSourceRecordImplTest {

    /** Each side's range carries the unit range of its own side. */
    @Test
    void eachRangeGetsTheUnitsOfItsSide() throws Exception {
        INamedFieldDataSourceRecord row = MapFieldRecord.of(Map.of("street_mainAddress", "Hauptstr",
            "street_fromLeft", "1", "street_toLeft", "9", "street_leftLowUnit", "A", "street_leftHighUnit", "C",
            "street_fromRight", "2", "street_toRight", "10", "street_rightLowUnit", "D", "street_rightHighUnit", "F"));

        List<?> ranges = new DEU_StreetDataSourceRecordImpl(row).getSegment().getRanges();

        IUnitDataSourceRecord left = (IUnitDataSourceRecord) ((IRangeDataSourceRecord) ranges.get(0)).getUnits().get(0);
        IUnitDataSourceRecord right = (IUnitDataSourceRecord) ((IRangeDataSourceRecord) ranges.get(1)).getUnits().get(0);
        assertEquals("A-C", left.getLowUnit() + "-" + left.getHighUnit());
        assertEquals("D-F", right.getLowUnit() + "-" + right.getHighUnit());
    }
}
