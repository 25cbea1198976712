/*
 * Represents a unit range within a tab data source record, extending TabUnitDataSourceRecordImpl,
 * which receives the low and high unit, unit type, place name and additional fields keys. This
 * class adds keys for low and high unit prefixes and suffixes, and for level type, number, prefix
 * and suffix, all read from this record's fields. It forwards confidence, geocode level, the PIDs,
 * address class, parcel ID and PB key to a range-and-unit object passed in at construction. The
 * range record class in this package takes the same kind of object, so both can report their
 * shared attributes from one place.
 */
package com.zalberio.mapmarker.AUS.dp.tab.gnaf;

import com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeAndUnitAttributesDataSourceRecord;
import com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeUnitDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabUnitDataSourceRecordImpl;

public class AUS_GNAFTabRangeUnitDataSourceRecord extends TabUnitDataSourceRecordImpl implements IAUS_GNAFRangeUnitDataSourceRecord
{
   /**
    * Keys for the unit prefixes and suffixes at each end of the unit range; each key is resolved
    * to a field name on every read.
    */
   private String m_lowUnitPrefixFieldKey;
   private String m_highUnitPrefixFieldKey;
   private String m_lowUnitSuffixFieldKey;
   private String m_highUnitSuffixFieldKey;
   
   /**
    * Stored without a null check, and every forwarded attribute call dereferences it, so it must
    * be non-null before those methods are used.
    */
   private IAUS_GNAFRangeAndUnitAttributesDataSourceRecord m_rangeAndUnitShared;

   /**
    * Keys for the level attributes; the level number is read as an int and the others as strings.
    */
   private String m_levelTypeFieldKey;
   private String m_levelNumberFieldKey;
   private String m_levelPrefixFieldKey;
   private String m_levelSuffixFieldKey;
 
   public AUS_GNAFTabRangeUnitDataSourceRecord(TabDataSourceRecordObjects baseObj, String lowUnitFieldKey, String highUnitFieldKey, 
                                               String unitTypeFieldKey, String placeNameFieldKey, String additionalFieldsDefinitionKey,
                                               String lowUnitPrefixFieldKey, String highUnitPrefixFieldKey, String lowUnitSuffixFieldKey, 
                                               String highUnitSuffixFieldKey, IAUS_GNAFRangeAndUnitAttributesDataSourceRecord rangeAndUnitShared,
                                               String levelTypeFieldKey, String levelNumberFieldKey, String levelPrefixFieldKey, String levelSuffixFieldKey)
   {
      super(baseObj, lowUnitFieldKey, highUnitFieldKey, unitTypeFieldKey, placeNameFieldKey, additionalFieldsDefinitionKey);
      m_lowUnitPrefixFieldKey = lowUnitPrefixFieldKey;
      m_highUnitPrefixFieldKey = highUnitPrefixFieldKey;
      m_lowUnitSuffixFieldKey = lowUnitSuffixFieldKey;
      m_highUnitSuffixFieldKey = highUnitSuffixFieldKey;
      
      m_rangeAndUnitShared = rangeAndUnitShared;
      
      m_levelTypeFieldKey = levelTypeFieldKey;
      m_levelNumberFieldKey = levelNumberFieldKey;
      m_levelPrefixFieldKey = levelPrefixFieldKey;
      m_levelSuffixFieldKey = levelSuffixFieldKey;
   }

   public boolean hasLowUnitSuffix() throws DataSourceException
   {
      return hasField(m_lowUnitSuffixFieldKey);
   }

   /**
    * Each string getter maps its key with getFieldName and returns null when no field matches.
    * hasLowUnitSuffix answers presence without reading the value.
    */
   public String getLowUnitSuffix() throws DataSourceException
   {
      String fieldName = getFieldName(m_lowUnitSuffixFieldKey);
      if (fieldName != null)
         return getFieldStringValue(fieldName);
      return null;
   }

   public boolean hasHighUnitSuffix() throws DataSourceException
   {
      return hasField(m_highUnitSuffixFieldKey);
   }

   public String getHighUnitSuffix() throws DataSourceException
   {
      String fieldName = getFieldName(m_highUnitSuffixFieldKey);
      if (fieldName != null)
         return getFieldStringValue(fieldName);
      return null;
   }

   public boolean hasLowUnitPrefix() throws DataSourceException
   {
      return hasField(m_lowUnitPrefixFieldKey);
   }

   public String getLowUnitPrefix() throws DataSourceException
   {
      String fieldName = getFieldName(m_lowUnitPrefixFieldKey);
      if (fieldName != null)
         return getFieldStringValue(fieldName);
      return null;
   }

   public boolean hasHighUnitPrefix() throws DataSourceException
   {
      return hasField(m_highUnitPrefixFieldKey);
   }

   public String getHighUnitPrefix() throws DataSourceException
   {
      String fieldName = getFieldName(m_highUnitPrefixFieldKey);
      if (fieldName != null)
         return getFieldStringValue(fieldName);
      return null;
   }

   /**
    * Confidence, PID, geocode level and primary PID come from the shared object rather than from
    * this record. With the tab attributes class in this package, missing confidence gives -2 and
    * missing geocode level gives -1.
    */
   public boolean hasConfidence() throws DataSourceException
   {
      return m_rangeAndUnitShared.hasConfidence();
   }

   public int getConfidence() throws DataSourceException
   {
      return m_rangeAndUnitShared.getConfidence();
   }

   public boolean hasPID() throws DataSourceException 
   {
      return m_rangeAndUnitShared.hasPID();
   }

   public String getPID() throws DataSourceException 
   {
      return m_rangeAndUnitShared.getPID();
   }
   
   public boolean hasGeocodeLevel() throws DataSourceException
   {
      return m_rangeAndUnitShared.hasGeocodeLevel();
   }

   public int getGeocodeLevel() throws DataSourceException
   {
      return m_rangeAndUnitShared.getGeocodeLevel();
   }
   
   public boolean hasPrimaryPID() throws DataSourceException 
   {
      return m_rangeAndUnitShared.hasPrimaryPID();
   }

   public String getPrimaryPID() throws DataSourceException 
   {
      return m_rangeAndUnitShared.getPrimaryPID();
   }

   public boolean hasLevelType() throws DataSourceException
   {
      return hasField(m_levelTypeFieldKey);
   }

   public String getLevelType() throws DataSourceException
   {
      String fieldName = getFieldName(m_levelTypeFieldKey);
      if (fieldName != null)
         return getFieldStringValue(fieldName);
      return null;
   }

   public boolean hasLevelNumber() throws DataSourceException
   {
      return hasField(m_levelNumberFieldKey);
   }

   /**
    * Returns 0 when the level number key has no field. A record with no level and one whose level
    * field reads as 0 therefore give the same result; call hasLevelNumber to tell them apart.
    */
   public int getLevelNumber() throws DataSourceException
   {
      String fieldName = getFieldName(m_levelNumberFieldKey);
      if (fieldName != null)
         return getFieldIntValue(fieldName);
      return 0;
   }

   public boolean hasLevelPrefix() throws DataSourceException
   {
      return hasField(m_levelPrefixFieldKey);
   }

   public String getLevelPrefix() throws DataSourceException
   {
      String fieldName = getFieldName(m_levelPrefixFieldKey);
      if (fieldName != null)
         return getFieldStringValue(fieldName);
      return null;
   }

   public boolean hasLevelSuffix() throws DataSourceException
   {
      return hasField(m_levelSuffixFieldKey);
   }

   public String getLevelSuffix() throws DataSourceException
   {
      String fieldName = getFieldName(m_levelSuffixFieldKey);
      if (fieldName != null)
         return getFieldStringValue(fieldName);
      return null;
   }

   /**
    * Address class, parcel ID and PB key are also forwarded, so this record's own fields are never
    * consulted for them.
    */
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
