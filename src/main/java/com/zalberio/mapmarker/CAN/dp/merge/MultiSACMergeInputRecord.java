/*
 * Holds a merge input that spans two SAC areas, as a pair of single-SAC records, one for the left
 * side and one for the right side.
 */
package com.zalberio.mapmarker.CAN.dp.merge;

import java.util.Collection;

public class MultiSACMergeInputRecord implements IMergeInputRecord {

    private SingleSACMergeInputRecord m_leftRecord;
    private SingleSACMergeInputRecord m_rightRecord;

    /**
     * The arguments are split by side, and each side's SAC, FSA, street names and segments are
     * wrapped in its own SingleSACMergeInputRecord.
     */
    public MultiSACMergeInputRecord(int leftSAC, int rightSAC, String leftFSA, String rightFSA,
            Collection leftStreetNames, Collection rightStreetNames, Collection leftSegments,
            Collection rightSegments) {
        m_leftRecord = new SingleSACMergeInputRecord(leftSAC, leftFSA, leftStreetNames, leftSegments);
        m_rightRecord = new SingleSACMergeInputRecord(rightSAC, rightFSA, rightStreetNames, rightSegments);
    }

    /**
     * @return Returns the leftRecord.
     */
    public SingleSACMergeInputRecord getLeftRecord() {
        return m_leftRecord;
    }

    /**
     * @return Returns the rightRecord.
     */
    public SingleSACMergeInputRecord getRightRecord() {
        return m_rightRecord;
    }

}
