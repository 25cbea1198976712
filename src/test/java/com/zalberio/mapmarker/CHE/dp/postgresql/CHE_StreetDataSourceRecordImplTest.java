package com.zalberio.mapmarker.CHE.dp.postgresql;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.MapFieldRecord;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IUnitDataSourceRecord;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class CHE_StreetDataSourceRecordImplTest {

    @Test
    void eachRangeTakesTheUnitsOfItsOwnSide() throws Exception {
        INamedFieldDataSourceRecord row = MapFieldRecord.of(Map.of(
                "street_leftLowUnit", "1", "street_leftHighUnit", "3",
                "street_rightLowUnit", "2", "street_rightHighUnit", "8"));

        List<?> ranges = new CHE_StreetDataSourceRecordImpl(row).getSegment().getRanges();

        IUnitDataSourceRecord left = (IUnitDataSourceRecord) ((IRangeDataSourceRecord) ranges.get(0)).getUnits().get(0);
        IUnitDataSourceRecord right = (IUnitDataSourceRecord) ((IRangeDataSourceRecord) ranges.get(1)).getUnits().get(0);
        assertEquals("1-3", left.getLowUnit() + "-" + left.getHighUnit());
        assertEquals("2-8", right.getLowUnit() + "-" + right.getHighUnit());
    }
}
