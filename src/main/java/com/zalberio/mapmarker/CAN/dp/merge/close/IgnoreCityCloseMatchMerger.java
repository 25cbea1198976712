/*
 * Runs the close-match merge with a filter that keeps every intersecting postal record, so the
 * segment's city names never reject a match. All merging comes from CloseMatchMerger, and only the
 * filter passed to its constructor differs.
 */
package com.zalberio.mapmarker.CAN.dp.merge.close;

import com.zalberio.mapmarker.CAN.dp.merge.IPostalRecordFilter;
import com.zalberio.mapmarker.CAN.dp.merge.IRangeMergeHandler;
import com.zalberio.mapmarker.CAN.dp.merge.text.RangeMergeHandler;
import com.zalberio.mapmarker.CAN.dp.merge.text.SegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;

import java.util.Collection;
import java.util.Iterator;

/**
 * Close match merger that ignores the city when merging the data
 *
 *
 *
 */

public class IgnoreCityCloseMatchMerger
    extends CloseMatchMerger
{

    /**
     * Constructor (no postal record filtering)
     *
     * @param source a merge source.  Can not be null.
     * @param mergeHandler a merge handler.  Can not be null.
     */
    public IgnoreCityCloseMatchMerger(String province,
                                      ICloseMatchMergeSource source,
                                      IRangeMergeHandler mergeHandler)
    {
        // The pass-through filter is built here, so callers cannot supply their own filter.
        super(province, source, mergeHandler, new PostalRecordFilter());
    }

    private static class PostalRecordFilter
        implements IPostalRecordFilter
    {
        public PostalRecordFilter() {
        }

        /**
         * Returns the same collection unchanged, even when it is empty, so processSegment never
         * takes its opposite-side retry for a non-null input.
         */
        public Collection filter(Collection postalRecords, SegmentDataSourceRecord segment, boolean bLeft) {
            return postalRecords;
        }

        /**
         * Always null, meaning no record passes when alternates are not allowed.
         */
        public Collection filterNoAlternates(Collection postalRecords, SegmentDataSourceRecord segment, boolean bLeft) {
            return null;
        }
    }

    /**
     * Logs the chosen side's city and FSA, then each record's municipality name, and returns all
     * records unchanged like PostalRecordFilter. Each record must be a RangeMergeHandler.Overlap.
     */
    private static class DebugPostalRecordFilter
        implements IPostalRecordFilter
    {
        public Collection filter(Collection postalRecords, SegmentDataSourceRecord segment, boolean bLeft) {
            String city = bLeft ? segment.getLeftAreaName3() : segment.getRightAreaName3();
            String FSA = bLeft ? segment.getLeftPostCode1() : segment.getRightPostCode1();

            DataCreationLogger.getLogger().logStatus("input city: " + city + "\tFSA: " + FSA);
            for (Iterator iterator = postalRecords.iterator(); iterator.hasNext();) {
                RangeMergeHandler.Overlap record = (RangeMergeHandler.Overlap)iterator.next();
                DataCreationLogger.getLogger().logStatus("\t" + record.getRecord().getStandardElements().getMunicipalityName());
            }


            return postalRecords;
        }

        public Collection filterNoAlternates(Collection postalRecords, SegmentDataSourceRecord segment, boolean bLeft) {
            return null;
        }
    }
}
