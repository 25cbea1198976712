/*
 * Answers geographic-info queries for Australian records on top of one named-field record. The
 * base class handles the shared fields. The constructor builds two helpers over that same record,
 * and postcode and locality identifier lookups are forwarded to them. The second postcode, area
 * name rank and ranking score are not carried, so their has-methods report false and their getters
 * return null or 0. A 0 rank therefore only means something when the matching has-method is true.
 */
package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.AUS.dp.IAUS_GeoInfoDataSourceRecord;
import com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFLocalityPIDDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.GeoInfoDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IPostalDataSourceRecord;
import com.zalberio.mapmarker.common.dp.PostalDataSourceRecordImpl;

/**
 * Implementation of IAUS_GeoInfoDataSourceRecord
 */
public class AUS_GeoInfoDataSourceRecordImpl extends GeoInfoDataSourceRecordImpl implements IAUS_GeoInfoDataSourceRecord {
    /**
     * Field for access to Postal data in record
     */
    private IPostalDataSourceRecord m_postalRecord;

    /**
     * Field for access to LocalityPID in record
     */
    private IAUS_GNAFLocalityPIDDataSourceRecord m_localityPIDRecord;

    /**
     * constructor
     * @param record the record
     */
    public AUS_GeoInfoDataSourceRecordImpl(INamedFieldDataSourceRecord record) {
        super(record);
        // Only the first postcode field name is supplied; the three null names leave the helper no
        // other fields to read.
        m_postalRecord = new PostalDataSourceRecordImpl(record, "geoInfo_postCode1", null, null, null);
        // The locality identifier is read from the "geoInfo_localityPID" field of the same record.
        m_localityPIDRecord = new AUS_GNAFLocalityPIDDataSourceRecordImpl(record, "geoInfo_localityPID");
    }

    public boolean hasPostCode1() throws DataSourceException {
        return m_postalRecord.hasPostCode1();
    }

    public String getPostCode1() throws DataSourceException {
        return m_postalRecord.getPostCode1();
    }

    public boolean hasPostCode2() throws DataSourceException {
        // Kept false so callers never rely on the null from getPostCode2.
        return false;
    }

    public String getPostCode2() throws DataSourceException {
        return null;
    }

    public boolean hasLocalityPID() throws DataSourceException {
        return m_localityPIDRecord.hasLocalityPID();
    }

    public String getLocalityPID() throws DataSourceException {
        return m_localityPIDRecord.getLocalityPID();
    }

    public boolean hasAreaNameRank() throws DataSourceException {
        return false;
    }

    public int getAreaNameRank() throws DataSourceException {
        return 0;
    }

    public boolean hasAreaNameRankingScore() throws DataSourceException {
        return false;
    }

    public int getAreaNameRankingScore() throws DataSourceException {
        return 0;
    }

}
