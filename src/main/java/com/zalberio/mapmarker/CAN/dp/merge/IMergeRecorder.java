package com.zalberio.mapmarker.CAN.dp.merge;

import com.zalberio.mapmarker.CAN.dp.CANPost.ICombinedRecord;

import java.util.Collection;

/**
 * Describes an object that is capable of recording which ICombinedRecord objects
 * are available for a given range and is capable of returning all available
 * ICombinedRecord objects for a given range.
 */
public interface IMergeRecorder
{
    /**
     * Only called for Postal records already known to be available.
     * @param lowRangeNumber The low range number of the range the CombinedRecord is available for.
     * @param highRangeNumber The high range number of the range the CombinedRecord is available for.
     * @param nParity The parity of the range  the CombinedRecord is available for.
     * @param combinedRecord The CombinedRecord to record.
     */
    void record(int lowRangeNumber, int highRangeNumber, byte nParity,
        ICombinedRecord combinedRecord);

    /**
     * @param record The range record to return available <code>ICombinedRecord</code>
     * objects for.
     * @return A collection of all the <code>ICombinedRecord</code>'s available for the
     * given range (note that this may include some unavailable records that have not yet been
     * filtered out. If the given range record is not found, then an empty or null collection should
     * be returned.
     */
    Collection<ICombinedRecord> getAvailable(ICombinedRecord record);
}
