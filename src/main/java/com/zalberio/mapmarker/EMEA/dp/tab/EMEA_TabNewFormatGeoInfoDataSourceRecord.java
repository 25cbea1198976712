/*
 * Builds an EMEA new-format geo-info record from tab-file data by composing four sub-records over
 * the same record objects: postal, area, alternate area names and centroid. Each sub-record is
 * given the field keys it reads, so the field names live here.
 */
package com.zalberio.mapmarker.EMEA.dp.tab;

import com.zalberio.mapmarker.EMEA.dp.EMEA_AbstractNewFormatGeoInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabAlternateGeoDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.tab.TabCentroidDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabGeoDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.tab.TabPostalDataSourceRecordImpl;

public class EMEA_TabNewFormatGeoInfoDataSourceRecord extends
        EMEA_AbstractNewFormatGeoInfoDataSourceRecord
{
    /**
     * Names the two postcode-part fields; the postal record is given null for its last two keys.
     */
    private static final String POSTCODE1_FIELD_KEY = "geoInfo_postCode1";
    
    private static final String POSTCODE2_FIELD_KEY = "geoInfo_postCode2";
    
    
    public EMEA_TabNewFormatGeoInfoDataSourceRecord(final TabDataSourceRecordObjects objects)
    {
        // Sharing one objects instance means all four sub-records read from the same row. The
        // argument order is the order the parent constructor takes.
        super(
                new TabPostalDataSourceRecordImpl(objects, POSTCODE1_FIELD_KEY, POSTCODE2_FIELD_KEY, null, null),
                new TabGeoDataSourceRecordImpl(objects, "geoInfo_areaName1", "geoInfo_areaName2", "geoInfo_areaName3", "geoInfo_areaName4",
                        "geoInfo_postCode", "geoInfo_postCodeCount"),
                new TabAlternateGeoDataSourceRecordImpl(objects, "geoInfo_altAreaName1", "geoInfo_altAreaName2", "geoInfo_altAreaName3", "geoInfo_altAreaName4"),
                new TabCentroidDataSourceRecordImpl(objects, "geoInfo_precision", "geoInfo_useCentroid")
        );
    }
}
