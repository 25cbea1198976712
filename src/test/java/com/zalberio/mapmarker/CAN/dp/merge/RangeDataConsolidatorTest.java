package com.zalberio.mapmarker.CAN.dp.merge;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.mapmarker.CAN.dp.merge.text.RangeDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.text.UnitDataSourceRecord;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Consolidation of the ranges of one street, with and without units.
 */
class RangeDataConsolidatorTest
{
    @Test
    void rangeWithUnitsAndNoMatchKeepsTheLDUsOfItsUnits()
    {
        UnitDataSourceRecord unit = new UnitDataSourceRecord("1", "9", "OTTAWA", "2B2", null);
        RangeDataSourceRecord range = new RangeDataSourceRecord("10", "20", RangeDataSourceRecord.STATUS_EVEN, true,
            '1', "1A1", null, "OTTAWA", "ON", "OTTAWA", null, unit);

        RangeDataConsolidator.consolidate(List.of(range));

        assertEquals("2B2", unit.getLDU());
    }
}
