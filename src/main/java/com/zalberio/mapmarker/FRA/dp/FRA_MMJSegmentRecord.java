/*
 * Adds one string attribute, inseeCode, to the segment record, with a plain getter and setter; it
 * is null until set.
 */
package com.zalberio.mapmarker.FRA.dp;

import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;

/**
 * class FRA_MMJSegmentRecord
 *
 * FRA specific extension class for MMJSegmentRecord
 *
 */
public class FRA_MMJSegmentRecord extends MMJSegmentRecord {

    private String m_inseeCode;

    public FRA_MMJSegmentRecord() {
    }

    public void setInseeCode( String inseeCode ) {
        m_inseeCode = inseeCode;
    }

    public String getInseeCode() {
        return m_inseeCode;
    }

}
