/*
 * Keeps GeoInfo records ordered by an MMJGeoInfoRecordComparator handed to the parent handler, and
 * ranks their AreaName1 values by how often they occur so the most frequent ones are returned as a
 * single string type, numbered 0. checkForEmpty adds one placeholder record when the set is empty,
 * so the handler never holds zero records after it runs.
 */
package com.zalberio.mapmarker.CAN.dp.ud;

import com.zalberio.mapmarker.common.dp.AbstractUDNonStreetDataHandler;
import com.zalberio.mapmarker.common.dp.binary.FrequentDataFileStrings;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJGeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJGeoInfoRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.StringFrequencyTable;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

import java.util.Iterator;

public class CAN_UDGeoInfoDataHandler extends AbstractUDNonStreetDataHandler
{

    public CAN_UDGeoInfoDataHandler()
    {
        super(new MMJGeoInfoRecordComparator());
    }

    // make a fake record if the handler holds no records
    public void checkForEmpty()
    {
        if (getRecordCount() == 0)
        {
            // Once any record exists, the count check stops further calls from adding another
            // placeholder.
            addRecord(new MMJGeoInfoRecord(new GeoInfoRecord(), new MiStringIndexKey("fake index key")));
        }
    }

    @Override
    public FrequentDataFileStrings getFrequentDataFileStrings(int maxStrings)
    {
        // The array declares one string type, 0, and the loop's counts fill it below.
        FrequentDataFileStrings strings = new FrequentDataFileStrings(new int[]
        {
            0
        });
        StringFrequencyTable areaName1Strings = new StringFrequencyTable();
        Iterator iterator = m_recordSet.iterator();
        while (iterator.hasNext())
        {
            MMJGeoInfoRecord record = (MMJGeoInfoRecord) iterator.next();
            // Counting is once per record, so an AreaName1 shared by many records ranks higher;
            // e.g. 40 records with "ON" outrank 3 with "NS".
            areaName1Strings.addString(record.getRecord().getAreaName1());
        }
        strings.addTypeStrings(0, areaName1Strings.getMostFrequentStrings(maxStrings));
        return strings;
    }
}
