/*
 * Geo info record for Australian tab data that adds postcode and GNAF locality PID access by
 * delegating to two helpers built over the same record objects. The postal helper reads only the
 * first postcode through geoInfo_postCode1, and the locality helper reads geoInfo_localityPID.
 * Second postcode, area name rank and ranking score are reported as absent with fixed values.
 */
package com.zalberio.mapmarker.AUS.dp.tab;

import com.zalberio.mapmarker.AUS.dp.IAUS_GeoInfoDataSourceRecord;
import com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFLocalityPIDDataSourceRecord;
import com.zalberio.mapmarker.AUS.dp.tab.gnaf.AUS_GNAFTabLocalityPIDDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IPostalDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabGeoInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabPostalDataSourceRecordImpl;

public class AUS_TabGeoInfoDataSourceRecord extends TabGeoInfoDataSourceRecord
                                            implements IAUS_GeoInfoDataSourceRecord
{
    /**
     * Postal helper bound only to the first postcode key; the other three slots are null.
     */
    private IPostalDataSourceRecord m_postalRecord;
    /**
     * Locality PID helper reading the geoInfo_localityPID field of the same record objects.
     */
    private IAUS_GNAFLocalityPIDDataSourceRecord m_localityPIDRecord;

    public AUS_TabGeoInfoDataSourceRecord(TabDataSourceRecordObjects objects)
    {
        super(objects);
        m_postalRecord = new TabPostalDataSourceRecordImpl(objects, "geoInfo_postCode1",
                                                            null, // no mirror area
                                                            null, // no postcode 2,
                                                            null); // no mirror postcode 2
        m_localityPIDRecord = new AUS_GNAFTabLocalityPIDDataSourceRecord(objects, "geoInfo_localityPID");
    }

    /**
    * Implements IPostalDataSourceRecord
    */
    public boolean hasPostCode1() throws DataSourceException
    {
        return m_postalRecord.hasPostCode1();
    }

    public String getPostCode1() throws DataSourceException
    {
        return m_postalRecord.getPostCode1();
    }

    public boolean hasPostCode2()
    {
        // Fixed answer: no second postcode is ever reported, matching the null slot given to the
        // postal helper.
        return false;
    }

    public String getPostCode2()
    {
        return null;
    }

    /**
    * Implements IAUS_GNAFLocalityPIDDataSourceRecord
    */
    public boolean hasLocalityPID() throws DataSourceException
    {
        return m_localityPIDRecord.hasLocalityPID();
    }

    public String getLocalityPID() throws DataSourceException
    {
        return m_localityPIDRecord.getLocalityPID();
    }

    public boolean hasAreaNameRank() throws DataSourceException
    {
        // Rank and ranking score are not available from this source; the getters return 0
        // alongside a false has-check.
        return false;
    }

    public int getAreaNameRank() throws DataSourceException
    {
        return 0;
    }

    public boolean hasAreaNameRankingScore() throws DataSourceException
    {
        return false;
    }

    public int getAreaNameRankingScore() throws DataSourceException
    {
        return 0;
    }
}
