/*
 * A fixed-value centroid record for tests, holding a centroid and a precision, each with its own
 * has-flag, all set in the constructor and returned unchanged; the getters ignore the flags.
 */
package com.zalberio.mapmarker.common.dp;

import com.zalberio.midev.geometry.DirectPosition;

public class TestCentroidDataSourceRecord implements ICentroidDataSourceRecord {
    
    private boolean m_bHasCentroid;
    private boolean m_bHasPrecision;
    private DirectPosition m_centroid;
    private int m_precision;
    
    public TestCentroidDataSourceRecord(boolean bHasCentroid, DirectPosition centroid, boolean bHasPrecision, int precision) {
        this.m_bHasCentroid = bHasCentroid;
        this.m_bHasPrecision = bHasPrecision;
        this.m_centroid = centroid;
        this.m_precision = precision;
    }
    
    public boolean hasCentroid()  {
        return this.m_bHasCentroid;
    }

    public DirectPosition getCentroid() {
        return this.m_centroid;
    }
    
    public boolean hasPrecision() {
        return this.m_bHasPrecision;
    }
    
    public int getPrecision() {
        return this.m_precision;
    }
}
