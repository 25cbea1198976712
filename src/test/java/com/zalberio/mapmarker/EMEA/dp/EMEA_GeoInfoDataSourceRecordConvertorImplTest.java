package com.zalberio.mapmarker.EMEA.dp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJGeoInfoRecord;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class EMEA_GeoInfoDataSourceRecordConvertorImplTest
{
    /** A named field record without geometry whose field names are its keys. */
    private static INamedFieldDataSourceRecord record(Map<String, Object> fields)
    {
        return (INamedFieldDataSourceRecord)Proxy.newProxyInstance(
            INamedFieldDataSourceRecord.class.getClassLoader(), new Class<?>[] {INamedFieldDataSourceRecord.class},
            (proxy, method, args) -> {
                switch (method.getName())
                {
                case "hasField": return fields.containsKey(args[0]);
                case "getFieldName": return fields.containsKey(args[0]) ? args[0] : null;
                case "getFieldStringValue": case "getFieldIntValue": return fields.get(args[0]);
                default: return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                }
            });
    }

    private static MMJGeoInfoRecord convert(Map<String, Object> fields) throws Exception
    {
        return new EMEA_GeoInfoDataSourceRecordConvertorImpl(new Properties()) {}
            .convert(new EMEA_GeoInfoDataSourceRecordImpl(record(fields)), new EMEA_GeoInfoRecord());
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
