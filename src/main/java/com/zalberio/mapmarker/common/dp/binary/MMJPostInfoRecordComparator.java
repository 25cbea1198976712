package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;

import java.util.Comparator;

/** This class is used to compared MMJPostInfoRecords based on the index key used to contain them.
 */
public class MMJPostInfoRecordComparator implements Comparator
{
    /**
     * Orders records by index key only, so records whose keys are equal compare as 0 regardless of
     * their data.
     */
    public int compare(Object o1, Object o2)
    {
        MMJPostInfoRecord record1 = (MMJPostInfoRecord) o1;
        MMJPostInfoRecord record2 = (MMJPostInfoRecord) o2;

        MapMarkerIndexKey key1 = record1.getKey();
        MapMarkerIndexKey key2 = record2.getKey();

        // A null key on the first record throws NullPointerException, so keys must be set before
        // sorting.
        return key1.compareTo(key2);
    }

}
