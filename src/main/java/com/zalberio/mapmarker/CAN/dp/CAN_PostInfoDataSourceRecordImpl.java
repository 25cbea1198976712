/*
 * Exposes a named-field post-info record through the parent's post-info accessors and also as a
 * source of four census values. Those values are read through a CAN_CensusDataSourceRecord built
 * over the same input record.
 */
package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.PostInfoDataSourceRecordImpl;

public class CAN_PostInfoDataSourceRecordImpl
    extends PostInfoDataSourceRecordImpl
    implements ICAN_PostInfoCensusDataSourceRecord {

    private CAN_CensusDataSourceRecord m_censusRecord;

    public CAN_PostInfoDataSourceRecordImpl(INamedFieldDataSourceRecord record) {
        super(record);

        // Names of the input fields holding the DA, CMA, CSD and CT values, given in the positions
        // the census record expects them.
        m_censusRecord =
            new CAN_CensusDataSourceRecord(
                record,
                "CAN_postInfo_census_DA",
                "CAN_postInfo_census_CMA",
                "CAN_postInfo_census_CSD",
                "CAN_postInfo_census_CT",
                null);
    }

    /**
     * Each has and get method passes straight through to the census record, and any
     * DataSourceException it raises while reading the field reaches the caller unchanged.
     */
    public boolean hasCensusDA() throws DataSourceException {
        return m_censusRecord.hasDA();
    }

    public String getCensusDA() throws DataSourceException {
        return m_censusRecord.getDA();
    }

    public boolean hasCensusCMA() throws DataSourceException {
        return m_censusRecord.hasCMA();
    }

    public String getCensusCMA() throws DataSourceException {
        return m_censusRecord.getCMA();
    }

    public boolean hasCensusCSD() throws DataSourceException {
        return m_censusRecord.hasCSD();
    }

    public String getCensusCSD() throws DataSourceException {
        return m_censusRecord.getCSD();
    }
    public boolean hasCensusCT() throws DataSourceException {
        return m_censusRecord.hasCT();
    }

    public String getCensusCT() throws DataSourceException {
         return m_censusRecord.getCT();
     }

}
