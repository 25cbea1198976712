package com.zalberio.mapmarker.DEU.dp;

import com.zalberio.mapmarker.DEU.dp.binary.DEU_GeoInfoRecord;
import com.zalberio.mapmarker.DEU.parser.DEU_ParsePostAddressRule;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.GeoInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.IGeoInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

public class DEU_GeoInfoDataSourceRecordConvertorImpl extends GeoInfoDataSourceRecordConvertorImpl
{

    public DEU_GeoInfoDataSourceRecordConvertorImpl(Properties dataProperties)
    {
        super(dataProperties);
    }

    /**
     * The key is the concatenation of the four area names, missing ones taken as empty.
     */
    protected MapMarkerIndexKey makeGeoInfoKey(GeoInfoRecord record)
    {
        // Names are concatenated without a separator, so "AB"+"C" and "A"+"BC" produce the same
        // key.
        MapMarkerIndexKey key = new MiStringIndexKey(
                (record.getAreaName1() != null ? record.getAreaName1() : "")
                        + (record.getAreaName2() != null ? record.getAreaName2() : "")
                        + (record.getAreaName3() != null ? record.getAreaName3() : "")
                        + (record.getAreaName4() != null ? record.getAreaName4() : ""));

        return key;
    }

    public GeoInfoRecord makeGeoInfoRecordType()
    {
        return new DEU_GeoInfoRecord();
    }

    /**
     * This method will make a geoinfo record based on geoinfo input object
     */
    protected GeoInfoRecord makeGeoInfoRecord(IGeoInfoDataSourceRecord input) throws DataSourceException
    {
        // make a super object, deal with mandatory fields and put them into super object
        DEU_GeoInfoRecord record = (DEU_GeoInfoRecord) super.makeGeoInfoRecord(input);

        if (record != null)
        {
            // set precision based on areanames, only for records with a point
            if (!input.hasPrecision() && record.getPoint() != null)
            {
                // The most detailed non-empty area name decides the value: areaname 4 gives 11
                // down to areaname 1 giving 8; with none set, precision stays unset.
                if (!StringUtils.isEmpty(record.getAreaName4()))
                    record.setPrecision((byte) 11);
                else if (!StringUtils.isEmpty(record.getAreaName3()))
                    record.setPrecision((byte) 10);
                else if (!StringUtils.isEmpty(record.getAreaName2()))
                    record.setPrecision((byte) 9);
                else if (!StringUtils.isEmpty(record.getAreaName1()))
                    record.setPrecision((byte) 8);
            }

            // we need to set the short areaname 3
            String fullAreaName3 = record.getAreaName3();
            // Area name 3 may be null here; the short form is stored only when removing common
            // words actually changed it.
            String areaName3Short = DEU_ParsePostAddressRule.removeCommonWords(fullAreaName3);
            if (areaName3Short != null && !areaName3Short.equals(fullAreaName3))
            {
                record.setShortAreaName3(areaName3Short);
            }
        }

        return record;
    }

}
