package com.zalberio.mapmarker.CAN.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.mapmarker.CAN.dp.merge.CANMergeFixture;
import com.zalberio.mapmarker.CAN.dp.merge.SingleSACMergeInputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.SourceRecordDataIDProvider;

import org.junit.jupiter.api.Test;

/**
 * MainForm's "Open source...": the handler it makes reads a TAB source through the shipped
 * StandardTabSourceProps column mapping and hands out the records MainForm shows.
 */
class DataSourceHandlerTest
{
    @Test
    void opensTabSourceWithStandardMapping() throws Exception
    {
        // The handler is given the segments TAB fixture and the "ON" code the way MainForm's "Open
        // source..." passes them.
        DataSourceHandler handler = new DataSourceHandler(CANMergeFixture.segmentsTab(), "ON");
        // Records are read only after init.
        handler.init();

        SingleSACMergeInputRecord record = handler.getNextRecord();

        // The current ID is checked after getNextRecord has read the first record, whose ID is
        // "1".
        assertEquals("1", SourceRecordDataIDProvider.getProvider().getCurrentID());
        assertEquals("M5H", record.getFSA());
        assertTrue(record.getStreetNames().toString().contains("KING"), record.getStreetNames().toString());
        assertEquals(1, record.getSegments().size());
    }
}
