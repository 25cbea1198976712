package com.zalberio.mapmarker.common.dp.binary;

import java.util.Comparator;

/** This class is used to compared MMJGeoInfoRecords based on the index key used to contain them.
 */
public class MMJGeoInfoRecordComparator implements Comparator
{
    /**
     * Sorts by index key. A null key throws NullPointerException, so every record needs a key
     * before sorting.
     */
    public int compare(Object o1, Object o2)
    {
        MMJGeoInfoRecord record1 = (MMJGeoInfoRecord) o1;
        MMJGeoInfoRecord record2 = (MMJGeoInfoRecord) o2;

        return record1.getKey().compareTo(record2.getKey());
    }

}
