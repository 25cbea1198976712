/*
 * Represents a range record from a tab data source, adding lot number, lot prefix and lot suffix
 * fields to the range behaviour inherited from TabRangeDataSourceRecordImpl. Lot values are read
 * from this record's own fields, and the other attributes are forwarded to two objects given at
 * construction. A segment-and-range object supplies reliability, original coordinates, and geo
 * containment or feature. A range-and-unit object supplies confidence, geocode level, the PIDs,
 * address class, parcel ID and PB key. Both objects must be set before any forwarded method is
 * called.
 */
package com.zalberio.mapmarker.AUS.dp.tab.gnaf;

import com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeAndUnitAttributesDataSourceRecord;
import com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeDataSourceRecord;
import com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabRangeDataSourceRecordImpl;

import java.util.ArrayList;

public class AUS_GNAFTabRangeDataSourceRecord extends TabRangeDataSourceRecordImpl implements IAUS_GNAFRangeDataSourceRecord
{
   /**
    * Field keys for the lot attributes; getStringValue turns each one into a field name on every
    * read.
    */
   private String m_lotNumberFieldKey;
   /**
    * The constructor stores these shared attribute sources without a null check, so a null here
    * makes every forwarded has or get call throw a NullPointerException.
    */
   private IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord m_segmentAndRangeShared;
   private IAUS_GNAFRangeAndUnitAttributesDataSourceRecord m_rangeAndUnitShared;
   private String m_lotSuffixFieldKey;
   private String m_lotPrefixFieldKey;
   
   public AUS_GNAFTabRangeDataSourceRecord(TabDataSourceRecordObjects baseObj, String fromFieldKey, String toFieldKey, 
                                           String statusFieldKey, String placeNameFieldKey, 
                                           String lotNumberFieldKey, String lotPrefixFieldKey, String lotSuffixFieldKey,
                                           ArrayList unitRecords, boolean isLeft, String additionalFieldsDefinitionKey,
                                           IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord segmentAndRangeShared,
                                           IAUS_GNAFRangeAndUnitAttributesDataSourceRecord rangeAndUnitShared)
   {
      
      // The superclass handles the from, to, status and place name keys, the unit records list,
      // the side flag and the additional fields key entirely. This class keeps only the lot keys
      // and the two shared objects.
      super(baseObj, fromFieldKey, toFieldKey, statusFieldKey, placeNameFieldKey, unitRecords, isLeft, additionalFieldsDefinitionKey);
      m_lotNumberFieldKey = lotNumberFieldKey;
      m_lotSuffixFieldKey = lotSuffixFieldKey;
      m_lotPrefixFieldKey = lotPrefixFieldKey;
      m_segmentAndRangeShared = segmentAndRangeShared;
      m_rangeAndUnitShared = rangeAndUnitShared;
   }

  
   /**
    * Reliability and the original longitude and latitude come from the segment-and-range object,
    * so their results depend on the record that object reads, not on this record's fields.
    */
   public boolean hasReliability() throws DataSourceException
   {
      return m_segmentAndRangeShared.hasReliability();
   }

   public int getReliability() throws DataSourceException
   {
      return m_segmentAndRangeShared.getReliability();
   }

   /**
    * Confidence, geocode level and both PIDs come from the range-and-unit object. If that object
    * is an AUS_GNAFTabRangeAndUnitAttributesDataSourceRecord, a missing confidence field yields -2
    * and a missing geocode level yields -1.
    */
   public boolean hasConfidence() throws DataSourceException
   {
      return m_rangeAndUnitShared.hasConfidence();
   }

   public int getConfidence() throws DataSourceException
   {
      return m_rangeAndUnitShared.getConfidence();
   }

   public boolean hasGeocodeLevel() throws DataSourceException
   {
      return m_rangeAndUnitShared.hasGeocodeLevel();
   }

   public int getGeocodeLevel() throws DataSourceException
   {
      return m_rangeAndUnitShared.getGeocodeLevel();
   }
   
   public boolean hasPID() throws DataSourceException 
   {
      return m_rangeAndUnitShared.hasPID();
   }

   public String getPID() throws DataSourceException 
   {
      return m_rangeAndUnitShared.getPID();
   }
   
   public boolean hasPrimaryPID() throws DataSourceException 
   {
      return m_rangeAndUnitShared.hasPrimaryPID();
   }

   public String getPrimaryPID() throws DataSourceException 
   {
      return m_rangeAndUnitShared.getPrimaryPID();
   }

   public boolean hasOriginalLongitude() throws DataSourceException 
   {
      return m_segmentAndRangeShared.hasOriginalLongitude();
   }

   public String getOriginalLongitude() throws DataSourceException 
   {
      return m_segmentAndRangeShared.getOriginalLongitude();
   }

   public boolean hasOriginalLatitude() throws DataSourceException 
   {
      return m_segmentAndRangeShared.hasOriginalLatitude();
   }

   public String getOriginalLatitude() throws DataSourceException 
   {
      return m_segmentAndRangeShared.getOriginalLatitude();
   }

   /**
    * The lot fields are the only attributes read from this record itself, through hasField and
    * getStringValue.
    */
   public boolean hasLotNumber() throws DataSourceException 
   {
      return hasField(m_lotNumberFieldKey);
   }
   
   public String getLotNumber() throws DataSourceException
   {
      return getStringValue(m_lotNumberFieldKey);
   }

   public boolean hasLotPrefix() throws DataSourceException
   {
      return hasField(m_lotPrefixFieldKey);
   }
   
   public String getLotPrefix() throws DataSourceException
   {
      return getStringValue(m_lotPrefixFieldKey);
   }

   public boolean hasLotSuffix() throws DataSourceException
   {
      return hasField(m_lotSuffixFieldKey);
   }
   
   public String getLotSuffix() throws DataSourceException
   {
      return getStringValue(m_lotSuffixFieldKey);
   }
   
   /**
    * Maps a key to a field name and reads that field as a string, returning null when the key has
    * no field instead of throwing.
    */
   private String getStringValue(String key)  throws DataSourceException 
   {      
      String fieldName = getFieldName(key);
      if (fieldName != null)
         return getFieldStringValue(fieldName);
      return null;
   }

   /**
    * Geo containment is returned as a boolean taken directly from the segment-and-range object.
    */
   public boolean hasGeoContainment() throws DataSourceException 
   {
      return m_segmentAndRangeShared.hasGeoContainment();
   }

   public boolean getGeoContainment() throws DataSourceException 
   {
      return m_segmentAndRangeShared.getGeoContainment();
   }

   public boolean hasGeoFeature() throws DataSourceException 
   {
      return m_segmentAndRangeShared.hasGeoFeature();
   }

   public String getGeoFeature() throws DataSourceException 
   {
      return m_segmentAndRangeShared.getGeoFeature();
   }

   public boolean hasAddressClass() throws DataSourceException
   {
      return m_rangeAndUnitShared.hasAddressClass();
   }
   
   public String getAddressClass() throws DataSourceException
   {
      return m_rangeAndUnitShared.getAddressClass();
   }

   public boolean hasParcelID() throws DataSourceException
   {
      return m_rangeAndUnitShared.hasParcelID();
   }
   
   public String getParcelID() throws DataSourceException
   {
      return m_rangeAndUnitShared.getParcelID();
   }

   public boolean hasPBKey() throws DataSourceException 
   {
      return m_rangeAndUnitShared.hasPBKey();
   }

   public String getPBKey() throws DataSourceException 
   {
      return m_rangeAndUnitShared.getPBKey();
   }
}
