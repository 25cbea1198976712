package com.zalberio.mapmarker.CAN.dp.merge;

import java.util.Collection;

/**
 * Represents the output from a merge: merged records, unmerged records and
 * no-match records. Null collections for any of these can and should be expected.
 */
public class MergeOutputRecord
{
    /**
     * Only the factory methods set these fields. Each record holds either merged or unmerged
     * records, never both, and no-match records may be present alongside either.
     */
    private Collection m_mergedRecords;
    private Collection m_unMergedRecords;
    private Collection m_noMatchRecords;

    /**
     * The constructor is private, so records can only be built through the factory methods, which
     * keeps merged and unmerged from being set together.
     */
    private MergeOutputRecord()
    {}

    /**
     * Makes a MergeOutputRecord that contains merged records and no-match records. All other outputs
     * are set to null values.
     * @param mergedRecords The merged records for the output.
     * @param noMatchRecords The no-match data to output.
     * @return A single record that contains all the given data.
     */
    public static MergeOutputRecord makeMergedRecord(Collection mergedRecords,
        Collection noMatchRecords)
    {
        MergeOutputRecord record = new MergeOutputRecord();

        // The collections are stored by reference, so the caller must not change them after the
        // record is built.
        record.m_mergedRecords = mergedRecords;
        record.m_noMatchRecords = noMatchRecords;

        return record;
    }

    /**
     * Makes a MergeOutputRecord that contains unmerged records and no-match records. All other outputs
     * are set to null values.
     * @param unMergedRecords The unmerged records for the output.
     * @param noMatchRecords The no-match data to output.
     * @return A single record that contains all the given data.
     */
    public static MergeOutputRecord makeUnMergedRecord(Collection unMergedRecords,
        Collection noMatchRecords)
    {
        MergeOutputRecord record = new MergeOutputRecord();
        record.m_unMergedRecords = unMergedRecords;
        record.m_noMatchRecords = noMatchRecords;

        return record;
    }

    /**
     * Makes a MergeOutputRecord that only contains no-match records. All other outputs
     * are set to null values.
     * @param noMatchRecords The no-match data to output.
     * @return A single record that contains all the given data.
     */
    public static MergeOutputRecord makeNoMatchRecord(Collection noMatchRecords)
    {
        MergeOutputRecord record = new MergeOutputRecord();
        record.m_noMatchRecords = noMatchRecords;

        return record;
    }

    public Collection getMergedRecords() //null if not set
    {
        return m_mergedRecords;
    }

    public Collection getUnMergedRecords() //null if not set
    {
        return m_unMergedRecords;
    }

    public Collection getNoMatchRecords() //null if not set
    {
        return m_noMatchRecords;
    }
}
