/*
 * Builds each merge input record directly from a street record. It takes the record's left SAC and
 * the segment's left first post code, and wraps the main address and the segment each as a
 * one-element list. Unlike the same-named builder in the parent package, it does no SAC lookup and
 * has no null-returning path. ParcelMergeHandler passes it to its superclass.
 */
package com.zalberio.mapmarker.CAN.dp.parcel.merge;

import com.zalberio.mapmarker.CAN.dp.merge.IMergeInputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.IMergeInputRecordBuilder;
import com.zalberio.mapmarker.CAN.dp.merge.SingleSACMergeInputRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;

import java.util.Collections;

/**
 * Builds input records from the parcel address system.
 *
 */
public class ParcelInputRecordBuilder implements IMergeInputRecordBuilder
{
    public IMergeInputRecord makeRecord(IStreetDataSourceRecord streetRecord) throws DataSourceException
    {
         // The right SAC is not used; getSegment is called twice, once for the post code and once
         // for the segment list.
         return new SingleSACMergeInputRecord(streetRecord.getLeftSAC(),
                                              streetRecord.getSegment().getLeftPostCode1(),
                                              Collections.singletonList(streetRecord.getMainAddress()),
                                              Collections.singletonList(streetRecord.getSegment()));
    }
}
