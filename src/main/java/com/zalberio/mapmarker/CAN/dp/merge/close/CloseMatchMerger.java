/*
 * Merges a rule's input record by fetching postal records for each segment and candidate street
 * name, then matching them range by range. merge walks the segments and street names and asks the
 * merge source for postal records. It hands each hit to processSegment, which uses the merge
 * handler to intersect each range with those records, the filter to keep records that match either
 * side of the segment, and the handler again to build output ranges. combineLocalMerges joins
 * merged streets that share a name, and ranges and streets that did not merge are collected as
 * no-matches.
 */
package com.zalberio.mapmarker.CAN.dp.merge.close;

import com.zalberio.mapmarker.CAN.dp.merge.IPostalRecordFilter;
import com.zalberio.mapmarker.CAN.dp.merge.IRangeMergeHandler;
import com.zalberio.mapmarker.CAN.dp.merge.RangeMergeOutput;
import com.zalberio.mapmarker.CAN.dp.merge.SingleSACMergeInputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.text.RangeDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.text.SegmentDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.text.StreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Merges input records record to output range records based upon a filter.
 *
 *
 *
 */

public class CloseMatchMerger
{
    private String m_province;
    private ICloseMatchMergeSource m_source;
    private IRangeMergeHandler m_mergeHandler;
    private IPostalRecordFilter m_filter;
    /**
     * Orders StreetDataSourceRecords by main address, and is shared by every combineLocalMerges
     * call.
     */
    private StreetComparator m_streetComparator;

    /**
     * Constructor.
     *
     * @param source a merge source.  Can not be null.
     * @param mergeHandler a merge handler.  Can not be null.
     * @param filter a postal record filter.  Can not be null.
     */
    public CloseMatchMerger(String province,
                            ICloseMatchMergeSource source,
                            IRangeMergeHandler mergeHandler,
                            IPostalRecordFilter filter)
    {
        m_province = province;
        m_source = source;
        m_mergeHandler = mergeHandler;
        m_filter = filter;
        m_streetComparator = new StreetComparator();
    }

    /**
     * Merges the segments of an input record against a collection of street names.
     *
     * @param names a collection of street names.  Can not be null.
     * @param input a SingleSACMergeInputRecord.  Can not be null.
     * @return a close match output object or null if no merges were found.
     */
    public ICloseMatchOutput merge(Collection names, SingleSACMergeInputRecord input)
        throws DataSourceException
    {
        Collection mergedRecords = new LinkedList();
        Collection noMatchRecords = new LinkedList();

        // Records that were not merged; appended to the no-matches at the end
        Collection unMergedRecords = new LinkedList();

        // Set by the first street to merge in any segment and kept for the rest of the input, so
        // later segments look up only that street. Example: with names A, B over segments S1, S2,
        // if in S1 A gets no postal records and B merges, then in S2 A becomes a no-match without
        // a lookup and only B is tried.
        String mergedStreetName = null;

        // For each segment
        Iterator segmentIterator = input.getSegments().iterator();
        while (segmentIterator.hasNext()) {
            SegmentDataSourceRecord segment = (SegmentDataSourceRecord)segmentIterator.next();

            // Reset for each segment: once a street merges here, the remaining names for this
            // segment are recorded as no-matches.
            boolean bFoundMerge = false;

            // For each mergeable street
            Iterator streetsIterator = names.iterator();
            // True only for the first name in names within each segment, and passed on to every
            // StreetDataSourceRecord built for that name.
            boolean bFirstStreet = true;
            while (streetsIterator.hasNext()) {
                String streetName = (String)streetsIterator.next();

                if(bFoundMerge){
                    // if one of the streets merged, make the others no-matches
                    noMatchRecords.add(new StreetDataSourceRecord(streetName, input.getSAC(), bFirstStreet,
                        new SegmentDataSourceRecord(segment)));
                }
                else if (mergedStreetName != null && !mergedStreetName.equals(streetName)) {
                    // we only want one street per rule
                    noMatchRecords.add(new StreetDataSourceRecord(streetName, input.getSAC(), bFirstStreet,
                        new SegmentDataSourceRecord(segment)));
                }
                else {
                    // Get postal records for merge
                    Collection postalRecords = m_source.getMergeData(
                        m_province,
                        input.getFSA(),
                        streetName,
                        segment);

                    // A null from the merge source means no postal data, so the whole segment for
                    // this street is held as unmerged rather than as a no-match.
                    if (postalRecords != null) {
                        // processSegment gets a fresh copy of the segment to collect unmerged
                        // ranges, while the ranges it iterates are read from the original segment.
                        if (processSegment(streetName,
                            input.getFSA(),
                            input.getSAC(),
                            bFirstStreet,
                            mergedRecords,
                            unMergedRecords,
                            noMatchRecords,
                            postalRecords,
                            new SegmentDataSourceRecord(segment, false),
                            segment.getRanges().iterator()))
                        {
                            bFoundMerge = true;
                            mergedStreetName = streetName;
                        }
                    }
                    else {
                        unMergedRecords.add(new StreetDataSourceRecord(streetName, input.getSAC(), bFirstStreet,
                            new SegmentDataSourceRecord(segment)));
                    }
                }

                bFirstStreet = false;
            }
        }

        // Without any merged street the result is null, and any no-match or unmerged records
        // gathered are dropped.
        if (mergedRecords.isEmpty()) {
            return null;
        }

        // Unmerged records go after the no-matches, so they only reach the output when some other
        // street merged.
        if (!unMergedRecords.isEmpty()) {
            noMatchRecords.addAll(unMergedRecords);
        }

        return new CloseMatchOutput(mergedRecords, noMatchRecords);
    }

    /**
     * processSegment calls this rather than reading m_filter, so a subclass that overrides it
     * changes the filter used for every range.
     */
    protected IPostalRecordFilter getFilter() {
        return m_filter;
    }

    /**
     * Returns true when at least one range produced output. Merged streets go to mergedRecords.
     * When some ranges merged, the failing ones are attached to segment and added to
     * noMatchRecords; otherwise they go to unMergedRecords. segment is changed by the addRange
     * calls.
     */
    protected boolean processSegment(String streetName,
                                   String FSA,
                                   int SAC,
                                   boolean bFirstStreet,
                                   Collection mergedRecords,
                                   Collection unMergedRecords,
                                   Collection noMatchRecords,
                                   Collection postalRecords,
                                   SegmentDataSourceRecord segment,
                                   Iterator rangeIterator)
    {
        List localMerges = new LinkedList();
        Collection unMergedRanges = new LinkedList();
        boolean bLocalMerges = false;

        while (rangeIterator.hasNext()) {
            RangeDataSourceRecord range = (RangeDataSourceRecord)rangeIterator.next();

            // Get the intersections
            Collection intersections = m_mergeHandler.getValidPostalData(range, postalRecords);
            // A null intersection means this range overlaps no postal record.
            if (intersections != null) {
                // Get the valid
                Collection valids = getFilter().filter(intersections, segment, range.isLeft());
                // The range's own side is tried first, and if no record passes for that side's
                // city, the opposite side is tried.
                if (valids == null) {
                    valids = getFilter().filter(intersections, segment, !range.isLeft());
                }

                if (valids == null) {
                    unMergedRanges.add(range);
                }
                else {
                    // Make the output
                    RangeMergeOutput output = m_mergeHandler.makeOutput(streetName, range, valids, segment);
                    // makeOutput can still return null for the valid records, and the range is
                    // then counted as unmerged.
                    if (output != null) {
                        bLocalMerges = true;
                        // Each merge gets its own segment copy holding only the output ranges, so
                        // merges stay apart until combineLocalMerges joins those with the same
                        // main address.
                        SegmentDataSourceRecord temp = new SegmentDataSourceRecord(segment);
                        for (Iterator outputIterator = output.getRanges().iterator(); outputIterator.hasNext();) {
                            temp.addRange((RangeDataSourceRecord)outputIterator.next());
                        }

                        //make the street object
                        localMerges.add(new StreetDataSourceRecord(
                            output.getStreetName(),
                            SAC,
                            bFirstStreet,
                            temp,
                            output.getOriginalName(),
                            output.getDeliveryInstallationInfo()));
                    }
                    else {
                        unMergedRanges.add(range);
                    }
                }
            }
            else {
                unMergedRanges.add(range);
            }
        }

        if (bLocalMerges) {
            mergedRecords.addAll(combineLocalMerges(localMerges));
            if (!unMergedRanges.isEmpty()) {
                for (Iterator unMergedIterator = unMergedRanges.iterator(); unMergedIterator.hasNext();) {
                    segment.addRange((RangeDataSourceRecord)unMergedIterator.next());
                }

                // Partial merge: the failing ranges travel on one no-match record under the
                // searched street name.
                noMatchRecords.add(new StreetDataSourceRecord(streetName, SAC, bFirstStreet, segment));
            }
        }
        else {
            for (Iterator unMergedIterator = unMergedRanges.iterator(); unMergedIterator.hasNext();) {
                segment.addRange((RangeDataSourceRecord)unMergedIterator.next());
            }

            // No range merged, so the record goes to unMergedRecords, which merge only outputs
            // when another street merged.
            unMergedRecords.add(new StreetDataSourceRecord(streetName, SAC, bFirstStreet, segment));
        }

        return bLocalMerges;
    }

    /**
     * Sorts localMerges in place and folds adjacent records with equal main addresses into the
     * first one by appending the later records' ranges to its segment. Example: MAIN, ELM, MAIN
     * sorts to ELM, MAIN, MAIN and yields ELM plus one MAIN holding both MAIN range sets. It is
     * only called with a non-empty list, so currentStreet is set when the loop ends.
     */
    private Collection combineLocalMerges(List localMerges) {
        // A single merge needs no combining
        if (localMerges.size() == 1)
            return localMerges;

        Collection combinedMerges = new LinkedList();

        // Sort by street name so that records for the same street are adjacent
        Collections.sort(localMerges, m_streetComparator);

        StreetDataSourceRecord currentStreet = null;
        for (Iterator iterator = localMerges.iterator(); iterator.hasNext();) {
            StreetDataSourceRecord street = (StreetDataSourceRecord)iterator.next();
            if (currentStreet == null) {
                currentStreet = street;
            }
            else if (currentStreet.getMainAddress().equals(street.getMainAddress())) {
                for (Iterator ranges = ((SegmentDataSourceRecord)street.getSegment()).getRanges().iterator(); ranges.hasNext();) {
                    ((SegmentDataSourceRecord)currentStreet.getSegment()).addRange((RangeDataSourceRecord)ranges.next());
                }
            }
            else {
                combinedMerges.add(currentStreet);
                currentStreet = street;
            }
        }

        // Adds the last group, which the loop never adds itself.
        combinedMerges.add(currentStreet);
        return combinedMerges;
    }

    /**
     * Uses String.compareTo on main addresses, so the order is case sensitive.
     */
    private class StreetComparator
        implements Comparator
    {
        public int compare(Object o1, Object o2) {
            StreetDataSourceRecord street1 = (StreetDataSourceRecord)o1;
            StreetDataSourceRecord street2 = (StreetDataSourceRecord)o2;

            return street1.getMainAddress().compareTo(street2.getMainAddress());
        }
    }
}
