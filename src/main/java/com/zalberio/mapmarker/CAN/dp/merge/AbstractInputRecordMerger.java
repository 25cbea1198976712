package com.zalberio.mapmarker.CAN.dp.merge;

import com.zalberio.mapmarker.CAN.dp.merge.text.SegmentDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.text.StreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * An implementation of IInputRecordMerger that implements the merge functionality of IInputRecordMerger using
 * abstract methods to target a province.  The abstract methods deal with the merging done at the segment
 * level in such a way that each may be overridden to target merge processes to a particular province.
 */
public abstract class AbstractInputRecordMerger implements IInputRecordMerger {

    /**
     * Passed unchanged to the merge source on every lookup; this class never changes it after
     * construction.
     */
    private String m_province;
    private IMergeSource m_mergeSource;
    private IPostalRecordFilter m_filter;

    /**
     * Create an AbstractInputRecordMerger with the given target province, the source of data, and the filter used
     * for postal records.
     * @param province The province the merging will take place in.
     * @param mergeSource The source of the postal records that will be merged with the address ranges.
     * @param filter The filter used to check the postal records as they are obtained from the merge source.
     */
    protected AbstractInputRecordMerger(String province, IMergeSource mergeSource, IPostalRecordFilter filter) {
        m_province = province;
        m_mergeSource = mergeSource;
        m_filter = filter;
    }

    /**
     * Implementation of IInputRecordMerger.  The merge here implements the following algorithm.
     * for each segment in the given input record:
     *  if the segment has ranges:
     *      for each of the street names in the input record:
     *          if a merge for this segment has been found OR the street name differs from the merged street name:
     *              record a no match record
     *          else if the merge source has postal records for the street name:
     *              let processSegment merge the ranges with the postal records
     *          else
     *              record an un-merged record
     *  if the segment has no ranges:
     *      for each of the street names in the input record:
     *          create no match record
     *
     * Output records are constructed using the following rules:
     *  If any merged records were created then a merged record is output, with the un-merged records added to
     *  the no-match records.
     *  Otherwise, if any un-merged records were created then an un-merged record with the no-matches is output.
     *  Otherwise, if any no-match records were created then a stand alone no-match record is output.
     *  Otherwise null is returned.
     * @param input The IMergeInputRecord to match to postal records.
     * @return The MergeOutputRecord representing the given IMergeInputRecord, or null if nothing was recorded.
     * @throws DataSourceException if there was a problem communicating with the data source that the merge source
     * used.
     */
    public MergeOutputRecord merge(SingleSACMergeInputRecord input) throws DataSourceException {
        Collection mergedRecords = new LinkedList();
        Collection noMatchRecords = new LinkedList();
        //if mergedRecords has any information in it, then unMergedRecords is appended to noMatchRecords and
        //mergedRecords is used as the main output of the merge.
        //otherwise if unMergedRecords has any information in it then it is used as the main output.
        //if no records are found in unMerged and merged then noMatchRecords is used as the output.
        Collection unMergedRecords = new LinkedList();
        // Stays true only if every segment lacked ranges; decides which log message is written
        // after the loop.
        boolean bNoRanges = true;//there was no geographic data
        // Set once any lookup returns non-null postal records, even if processSegment finds no
        // merge.
        boolean bFoundPostalRecords = false;//there was no data available, false if get postal records returns null
        // Shared across all segments of the input: once one street name merges, later segments
        // only try that name.
        String mergedStreetName = null;//used to only merge around one of the streetnames.
        Iterator segmentIterator = input.getSegments().iterator();
        while(segmentIterator.hasNext()) {
            SegmentDataSourceRecord segment = (SegmentDataSourceRecord)segmentIterator.next();
            // Null and empty range lists are treated alike; each street name becomes a no-match
            // record for this segment.
            if(segment.getRanges() == null || segment.getRanges().isEmpty()) {
                //no ranges, all street names are no matches
                Iterator streetsIterator = input.getStreetNames().iterator();
                // Only the first street name of each segment is flagged, matching the bFirstStreet
                // id rule in processSegment.
                boolean bFirstStreet = true;
                while(streetsIterator.hasNext()) {
                    noMatchRecords.add(new StreetDataSourceRecord((String)streetsIterator.next(), input.getSAC(),
                            bFirstStreet, new SegmentDataSourceRecord(segment)));
                    bFirstStreet = false;
                }
            } else {
                bNoRanges = false;
                boolean bFoundMerge = false;
                Iterator streetsIterator = input.getStreetNames().iterator();
                boolean bFirstStreet = true;
                while(streetsIterator.hasNext()) {
                    String streetName = (String)streetsIterator.next();
                    // bFoundMerge is reset per segment, so at most one street name merges for each
                    // segment.
                    if(bFoundMerge) {//if a merge for this segment has been found already then all other street
                        //names are no matches
                        noMatchRecords.add(new StreetDataSourceRecord(streetName, input.getSAC(), bFirstStreet,
                                new SegmentDataSourceRecord(segment)));
                    } else if(mergedStreetName != null && !mergedStreetName.equals(streetName)) {
                        //a merge was already found around another street name for this input record, only that
                        //street name is merged, all other street names are "no match"
                        noMatchRecords.add(new StreetDataSourceRecord(streetName, input.getSAC(), bFirstStreet,
                                new SegmentDataSourceRecord(segment)));
                    } else {
                        // A null return means no postal data for this name and FSA and leads to an
                        // un-merged record; an empty collection still goes to processSegment.
                        Collection postalRecords = m_mergeSource.getMergeData(m_province, input.getFSA(), streetName);
                        if(postalRecords != null) {
                            bFoundPostalRecords = true;
                            // Passes a fresh segment copy built with the false flag and a new
                            // ranges iterator, so processSegment may consume the iterator.
                            if(processSegment(streetName, bFirstStreet, input.getFSA(), input.getSAC(), mergedRecords, unMergedRecords, noMatchRecords, postalRecords, new SegmentDataSourceRecord(segment, false), segment.getRanges().iterator())) {
                                bFoundMerge = true;
                                mergedStreetName = streetName;
                            }
                        } else {
                            unMergedRecords.add(new StreetDataSourceRecord(streetName, input.getSAC(), bFirstStreet,
                                    new SegmentDataSourceRecord(segment)));
                        }
                    }//end else
                    // Cleared after the first name whatever branch ran, so the flag marks
                    // position, not merge outcome.
                    bFirstStreet = false;
                }
            }
        }
        // Only one of the two messages is logged; no-postal-records is reported only when some
        // segment had ranges.
        if(bNoRanges) {
            MergeLogger.getLogger().logNoRanges(SourceRecordDataIDProvider.getProvider().getCurrentID());
        } else if(!bFoundPostalRecords) {
            MergeLogger.getLogger().logNoPostalRecords(SourceRecordDataIDProvider.getProvider().getCurrentID());
        }

        //determine the record to return here...
        if(!mergedRecords.isEmpty()) {
            //there were merges for at least one segment.
            if(!unMergedRecords.isEmpty()) {
                //there were no merges for some segments.
                noMatchRecords.addAll(unMergedRecords);
            }
            // Un-merged records are folded into the no-match list here because a merged output
            // takes precedence. For example, 1 merged and 2 un-merged give a merged record with
            // those 2 among its no-matches.
            return MergeOutputRecord.makeMergedRecord(mergedRecords, noMatchRecords);
        }

        if(!unMergedRecords.isEmpty()) {
            //there were no merges for any segments but some records were left un-merged.
            return MergeOutputRecord.makeUnMergedRecord(unMergedRecords, noMatchRecords);
        }

        // Reached with no merges and no un-merged records. For example, every segment had no
        // ranges, or processSegment placed all records in noMatchRecords.
        if(!noMatchRecords.isEmpty()) {
            //there were no ranges, no postal records or no ranges could support the postal records.
            return MergeOutputRecord.makeNoMatchRecord(noMatchRecords);
        }
        //nothing was recorded.
        return null;
    }
    protected IPostalRecordFilter getFilter() {
        return m_filter;
    }


    /**
     * Abstract method for extending classes to determine if the given segment has a valid merge or not for each of its
     * ranges.  This method should place any created postal record arrays into the given collections based on the
     * contents of the merge.
     * @param streetName The current street name being processed.
     * @param bFirstStreet True if the current street name is the first one, used for the street name id.
     * @param FSA The current FSA.
     * @param sac The current SAC.
     * @param mergedRecords The collection of merged postal record data for the current input record.
     * @param unMergedRecords The collection of un-merged records for the current input record.
     * @param noMatchRecords The collection of no-match records for the current input record.
     * @param postalRecords The collection of postal records to be merged with the current segment.
     * @param processingSegment The segment record being processed.
     * @param rangesIterator The iterator over the segment range records.
     * @return True if a merge was found, false otherwise.
     */
    protected abstract boolean processSegment(String streetName, boolean bFirstStreet, String FSA, int sac, Collection mergedRecords, Collection unMergedRecords, Collection noMatchRecords, Collection postalRecords, SegmentDataSourceRecord processingSegment, Iterator rangesIterator);
}
