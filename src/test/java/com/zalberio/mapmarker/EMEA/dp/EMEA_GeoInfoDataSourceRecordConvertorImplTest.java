package com.zalberio.mapmarker.EMEA.dp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.MapFieldRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJGeoInfoRecord;

import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class EMEA_GeoInfoDataSourceRecordConvertorImplTest
{
    private static MMJGeoInfoRecord convert(Map<String, Object> fields) throws Exception
    {
        return new EMEA_GeoInfoDataSourceRecordConvertorImpl(new Properties()) {}
            .convert(new EMEA_GeoInfoDataSourceRecordImpl(MapFieldRecord.of(fields)), new EMEA_GeoInfoRecord());
    }

    @Test
    void theFlagColumnSelectsPrecisionAndKey() throws Exception
    {
        MMJGeoInfoRecord town = convert(Map.of("geoInfo_areaName3", "ROMA", "geoInfo_useCentroid", "NO", "geoInfo_flag", 1));
        assertEquals(10, town.getRecord().getPrecision());
        assertEquals("0ROMA", town.getKey().toString());

        MMJGeoInfoRecord locality = convert(Map.of("geoInfo_areaName3", "ROMA", "geoInfo_useCentroid", "NO", "geoInfo_flag", 2, "geoInfo_precision", 0));
        assertEquals(11, locality.getRecord().getPrecision());
    }
}
