/*
 * Reads a fixed set of geocoding attributes from one named-field record, each through a field key
 * given at construction. Each attribute has a has-method that passes its key to hasField, and a
 * getter that first maps the key to a field name with getFieldName and reads the value only if
 * that name is not null. Unresolved names yield defaults: 0 for reliability, null for the
 * coordinate and feature strings, false for containment. Nothing is cached, so every call reads
 * the wrapped record again.
 */
package com.zalberio.mapmarker.AUS.dp.postgresql.gnaf;

import com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;

/**
 * Provides access to the geocoding attributes shared by segments and ranges.
 *
 */
public class GNAFSegmentAndRangeAttributesDataSourceRecord implements IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord
{

   /**
    * Constructs with a data source record and a set of field keys.
    *
    * @param bvrRecord
    * @param reliabilityFieldKey
    * @param longitudeFieldKey
    * @param latitudeFieldKey
    * @param geoContainmentFieldKey
    * @param geoFeatureFieldKey
    */
   public GNAFSegmentAndRangeAttributesDataSourceRecord(
      INamedFieldDataSourceRecord bvrRecord,
      String reliabilityFieldKey,
      String longitudeFieldKey,
      String latitudeFieldKey,
      String geoContainmentFieldKey,
      String geoFeatureFieldKey)
   {
      // Only the reference is kept; values are read on each later call, so they track whatever the
      // wrapped record currently holds.
      m_record = bvrRecord;
      m_reliabilityFieldKey = reliabilityFieldKey;
      m_longitudeFieldKey = longitudeFieldKey;
      m_latitudeFieldKey = latitudeFieldKey;
      m_geoContainmentFieldKey = geoContainmentFieldKey;
      m_geoFeatureFieldKey = geoFeatureFieldKey;
   }


   /**
    * 
    * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord#hasReliability()
    */
   public boolean hasReliability() throws DataSourceException
   {
      return m_record.hasField(m_reliabilityFieldKey);
   }

   /**
    * 
    * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord#getReliability()
    */
   public int getReliability() throws DataSourceException
   {
      // The key is resolved to a field name before reading, so a key the record cannot map never
      // reaches getFieldIntValue.
      String sReliabilityFieldName = m_record.getFieldName(m_reliabilityFieldKey);

      // A missing field returns 0, the same as a stored 0, so callers that need to tell them apart
      // must check hasReliability first.
      return sReliabilityFieldName != null
         ? m_record.getFieldIntValue(sReliabilityFieldName)
         : 0;
   }


   /**
    * 
    * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord#hasOriginalLongitude()
    */
   public boolean hasOriginalLongitude() throws DataSourceException
   {
      return m_record.hasField(m_longitudeFieldKey);
   }

   /**
    * 
    * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord#getOriginalLongitude()
    */
   public String getOriginalLongitude() throws DataSourceException
   {
      String sLongitudeFieldName = m_record.getFieldName(m_longitudeFieldKey);

      // The longitude is returned as the stored string, unparsed; null means the key did not
      // resolve to a field name.
      return sLongitudeFieldName != null
         ? m_record.getFieldStringValue(sLongitudeFieldName)
         : null;
   }

   /**
    * 
    * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord#hasOriginalLatitude()
    */
   public boolean hasOriginalLatitude() throws DataSourceException
   {
      return m_record.hasField(m_latitudeFieldKey);
   }

   /**
    * 
    * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord#getOriginalLatitude()
    */
   public String getOriginalLatitude() throws DataSourceException
   {
      String sLatitudeFieldName = m_record.getFieldName(m_latitudeFieldKey);

      // Same pattern as the longitude: the raw string, or null when the key does not resolve.
      return sLatitudeFieldName != null
         ? m_record.getFieldStringValue(sLatitudeFieldName)
         : null;
   }

   /**
    * 
    * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord#hasGeoContainment()
    */
   public boolean hasGeoContainment() throws DataSourceException
   {
      return m_record.hasField(m_geoContainmentFieldKey);
   }
   
   /**
    * 
    * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord#getGeoContainment()
    */
   public boolean getGeoContainment() throws DataSourceException
   {
      String fieldName = m_record.getFieldName(m_geoContainmentFieldKey);
      if (fieldName != null)
      {
        // Only the exact, case-sensitive value "YES" gives true, so "yes" or "Y" give false.
        // Calling equals on the literal means a null field value also gives false rather than
        // throwing.
        return "YES".equals( m_record.getFieldStringValue(fieldName) );
      }
      // An unresolved field also gives false, matching an explicit non-YES value, so
      // hasGeoContainment is the way to tell the two apart.
      return false;

   }

   /**
    * 
    * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord#hasGeoFeature()
    */
   public boolean hasGeoFeature() throws DataSourceException
   {
      return m_record.hasField(m_geoFeatureFieldKey);
   }
   
   /**
    * 
    * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord#getGeoFeature()
    */
   public String getGeoFeature() throws DataSourceException
   {
      String fieldName = m_record.getFieldName(m_geoFeatureFieldKey);

      // Returns the raw feature string, or null when the key has no field name.
      return fieldName != null
         ? m_record.getFieldStringValue(fieldName)
         : null;
   }


   private INamedFieldDataSourceRecord m_record;
   /**
    * The keys are final and fixed at construction, so one instance always reads the same field
    * set.
    */
   private final String m_reliabilityFieldKey;
   private final String m_longitudeFieldKey;
   private final String m_latitudeFieldKey;
   private final String m_geoContainmentFieldKey;
   private final String m_geoFeatureFieldKey;
}
