/*
 * Reads the reliability, original longitude and latitude, geo-containment flag and geo-feature of
 * one tab record. Each value is read through a field key given to the constructor, which the
 * inherited getFieldName resolves to a field name. Every getter follows the same pattern: it
 * resolves the key, and if no field name comes back it returns a default (0, null or false)
 * without reading. The street record builds one instance and hands it to both its range record and
 * its segment record, so both read these values from the same fields.
 */
package com.zalberio.mapmarker.AUS.dp.tab.gnaf;

import com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;

import org.apache.commons.lang3.StringUtils;

public class AUS_GNAFTabSegmentAndRangeAttributesDataSourceRecord extends TabDataSourceRecord
    implements IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord

    {
        // The field keys for the shared segment and range info
        private final String m_reliabilityFieldKey;
        private final String m_longitudeFieldKey;
        private final String m_latitudeFieldKey;
        private final String m_geoContainmentFieldKey;
        private final String m_geoFeatureFieldKey;

        /**
         * Keys are stored as given and nothing here checks that they map to fields, so an unknown
         * key only shows up as a default value from the getter, or as whatever hasField reports.
         */
        public AUS_GNAFTabSegmentAndRangeAttributesDataSourceRecord(TabDataSourceRecordObjects tabDataSourceRecordObjects, String reliabilityFieldKey,
                        String longitudeFieldKey, String latitudeFieldKey,String geoContainmentFieldKey, String geoFeatureFieldKey)
        {
            super(tabDataSourceRecordObjects);
            m_reliabilityFieldKey = reliabilityFieldKey;
            m_latitudeFieldKey = latitudeFieldKey;
            m_longitudeFieldKey = longitudeFieldKey;
            m_geoContainmentFieldKey = geoContainmentFieldKey;
            m_geoFeatureFieldKey = geoFeatureFieldKey;
        }

        public boolean hasReliability() throws DataSourceException
        {
            return hasField(m_reliabilityFieldKey);
        }

        public int getReliability() throws DataSourceException
        {
            // Stays 0 when the key maps to no field name, so a returned 0 cannot be told apart
            // from a stored 0 without calling hasReliability.
            int reliability = 0;
            String fieldName = getFieldName(m_reliabilityFieldKey);
            if (fieldName != null)
            {
                reliability = getFieldIntValue(fieldName);
            }
            return reliability;
        }


        public boolean hasOriginalLongitude() throws DataSourceException
        {
            return hasField(m_longitudeFieldKey);
        }

        public String getOriginalLongitude() throws DataSourceException
        {
            String longitude = null;
            String fieldName = getFieldName(m_longitudeFieldKey);
            if (fieldName != null)
            {
                longitude = getFieldStringValue(fieldName);
            }
            return longitude;
        }

        public boolean hasOriginalLatitude() throws DataSourceException
        {
            return hasField(m_latitudeFieldKey);
        }

        public String getOriginalLatitude() throws DataSourceException
        {
            String latitude = null;
            String fieldName = getFieldName(m_latitudeFieldKey);
            if (fieldName != null)
            {
                latitude = getFieldStringValue(fieldName);
            }
            return latitude;
        }


        public boolean hasGeoContainment() throws DataSourceException {
            return hasField(m_geoContainmentFieldKey);
        }

        public boolean getGeoContainment() throws DataSourceException {
            boolean ret = false;
            String geoContainment = null;
            String fieldName = getFieldName(m_geoContainmentFieldKey);
            if (fieldName != null)
            {
                geoContainment = getFieldStringValue(fieldName);
                // Only the exact, case-sensitive string YES gives true; yes, Y, an empty value, a
                // null value and a missing field all leave false.
                if("YES".equals(geoContainment)){
                    ret = true;
                }
            }
            return ret;
        }

        public boolean hasGeoFeature() throws DataSourceException {
            return hasField(m_geoFeatureFieldKey);
        }

        public String getGeoFeature() throws DataSourceException {
            String geoFeature = null;
            String fieldName = getFieldName(m_geoFeatureFieldKey);
            if (fieldName != null)
            {
                geoFeature = getFieldStringValue(fieldName);
                // Both null and an empty string become null, so callers see one value for no
                // feature; a value of only spaces is not empty and is returned as read.
                if(StringUtils.isEmpty(geoFeature)){
                    geoFeature = null;
                }
            }
            return geoFeature;
        }

    }
