/*
 * For each range of one segment, narrows the postal records to the range's side, passes that
 * subset to an IRangeMerger, and appends either the merged ranges or the original range back onto
 * the same segment. The segment is then wrapped in a street record and filed as merged or
 * unmerged.
 */
package com.zalberio.mapmarker.CAN.dp.merge;

import com.zalberio.mapmarker.CAN.dp.merge.text.RangeDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.text.SegmentDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.text.StreetDataSourceRecord;

import java.util.Collection;
import java.util.Iterator;

/**
 * Merges the ranges of a segment with the filtered postal records and adds the resulting
 * street record to either the merged or the unmerged records.
 */
public class InputRecordMerger extends AbstractInputRecordMerger
{
    private IRangeMerger m_rangeMerger;

    public InputRecordMerger(String province, IMergeSource mergeSource, IRangeMerger rangeMerger,
            IPostalRecordFilter filter)
    {
        super(province, mergeSource, filter);

        m_rangeMerger = rangeMerger;
    }

    @Override
    protected boolean processSegment(String streetName,
            boolean bFirstStreet,
            String FSA,
            int SAC,
            Collection mergedRecords,
            Collection unMergedRecords,
            Collection noMatchRecords,
            Collection postalRecords,
            final SegmentDataSourceRecord segment,
            Iterator rangeIterator)
    {
        boolean bLocalMerges = false; // whether a successful merge has occurred

        while (rangeIterator.hasNext())
        {
            final RangeDataSourceRecord range = (RangeDataSourceRecord) rangeIterator.next();

            // range.isLeft() selects left- or right-side postal records; a null subset means none
            // could be calculated, so the range is kept unchanged.
            final Collection subSet = getFilter().filter(postalRecords, segment, range.isLeft());

            if (subSet != null)
            {

                final Collection rangeMerges = m_rangeMerger.merge(range, subSet);

                // A null merge keeps the original range; a non-null but empty collection adds no
                // range yet still counts as a merge.
                if (rangeMerges == null)
                {
                    segment.addRange(range); //just output the range as is
                }
                else
                {
                    bLocalMerges = true;

                    for (Iterator mergeIterator = rangeMerges.iterator(); mergeIterator.hasNext();)
                    {
                        segment.addRange((RangeDataSourceRecord) mergeIterator.next());
                    }
                }
            }
            else
            {
                segment.addRange(range);
            }
        }

        // One merge anywhere makes the whole street merged; e.g. three ranges with one merge give
        // a merged record holding two original ranges plus the merge results.
        if (bLocalMerges)
        {
            mergedRecords.add(new StreetDataSourceRecord(streetName, SAC, bFirstStreet, segment));
        }
        else
        {
            unMergedRecords.add(new StreetDataSourceRecord(streetName, SAC, bFirstStreet,
                    segment));
        }

        return bLocalMerges;
    }
}
