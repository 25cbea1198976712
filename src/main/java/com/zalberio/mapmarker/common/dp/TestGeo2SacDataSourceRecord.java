/*
 * Sets the base class's SAC, geo and alternate geo records directly from constructor arguments,
 * adding no behaviour.
 */
package com.zalberio.mapmarker.common.dp;

public class TestGeo2SacDataSourceRecord extends AbstractGeo2SacDataSourceRecord {
    
    public TestGeo2SacDataSourceRecord(ISacDataSourceRecord sacRecord, IGeoDataSourceRecord geoRecord, IAlternateGeoDataSourceRecord altRecord) {
        this.m_sacRecord = sacRecord;
        this.m_geoRecord = geoRecord;
        this.m_alternateGeoRecord = altRecord;
    }
}
