package com.zalberio.mapmarker.AUS.dp.postgresql.gnaf;

import com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeAndUnitAttributesDataSourceRecord;
import com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeUnitDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.UnitDataSourceRecordImpl;

/**
 * A range unit data source record specific to Geocode AUS G-NAF
 * locale files.
 * <p>
 *
 */
public class GNAFRangeUnitDataSourceRecord
   extends UnitDataSourceRecordImpl
   implements IAUS_GNAFRangeUnitDataSourceRecord
{
   /**
    * Creates a GNAF AUS range unit data source record.
    * <p>
    * 
    * @param record implementation of INamedFieldDataSourceRecord
    * @param lowUnitFieldKey field key to lowUnit field
    * @param highUnitFieldKey field key to highUnit field
    * @param unitTypeFieldKey field key to unitType field, null ok
    * @param placeNameFieldKey field key to placeName field, null ok
    * @param addFldsFieldKey field key to addFlds field, null ok 
    * @param lowUnitPrefixFieldKey field key to lowUnitPrefix field
    * @param highUnitPrefixFieldKey field key to highUnitPrefix field
    * @param lowUnitSuffixFieldKey field key to lowUnitSuffix field
    * @param highUnitSuffixFieldKey field key to highUnitSuffix field
    * @param rangeAndUnitShared class containing shared range and unit fields
    * @param levelTypeFieldKey field key to levelType field
    * @param levelNumberFieldKey field key to levelType number
    * @param levelPrefixFieldKey field key to levelType prefix field
    * @param levelSuffixFieldKey field key to levelType suffix field
    */
   public GNAFRangeUnitDataSourceRecord(
      INamedFieldDataSourceRecord record,
      String lowUnitFieldKey,
      String highUnitFieldKey,
      String unitTypeFieldKey,
      String placeNameFieldKey,
      String addFldsFieldKey,
      String lowUnitPrefixFieldKey,
      String highUnitPrefixFieldKey,
      String lowUnitSuffixFieldKey,
      String highUnitSuffixFieldKey,
      IAUS_GNAFRangeAndUnitAttributesDataSourceRecord rangeAndUnitShared,
      String levelTypeFieldKey,
      String levelNumberFieldKey,
      String levelPrefixFieldKey,
      String levelSuffixFieldKey
      )
   {
      // The base class takes only the low/high unit, unit type and place name keys.
      // addFldsFieldKey is accepted here but is neither passed on nor stored, so this class never
      // reads it.
      super (record,
             lowUnitFieldKey,
             highUnitFieldKey,
             unitTypeFieldKey,
             placeNameFieldKey);

      // The same record is kept here so the prefix, suffix and level getters can resolve their own
      // field keys against it. The base class gets its own reference.
      m_record = record;
      // Confidence, PID, geocode level, primary PID, address class, parcel ID and PBKey are all
      // forwarded to this shared object. A null here makes every one of those calls throw a
      // NullPointerException.
      m_rangeAndUnitShared = rangeAndUnitShared;
      m_lowUnitPrefixFieldKey = lowUnitPrefixFieldKey;
      m_highUnitPrefixFieldKey = highUnitPrefixFieldKey;
      m_lowUnitSuffixFieldKey = lowUnitSuffixFieldKey;
      m_highUnitSuffixFieldKey = highUnitSuffixFieldKey;
      m_levelTypeFieldKey = levelTypeFieldKey;
      m_levelNumberFieldKey = levelNumberFieldKey;
      m_levelPrefixFieldKey = levelPrefixFieldKey;
      m_levelSuffixFieldKey = levelSuffixFieldKey;
   }

   /**
    * Gets the low unit suffix data field.
    * <p>
    * 
    * @return true if the low unit suffix data field exists
    * @throws DataSourceException if unable to read this record
    */
   public boolean hasLowUnitSuffix() throws DataSourceException
   {
      // The has/get pairs below all follow one pattern. The has method asks the record whether the
      // key exists. The get method resolves the key to a field name and returns null when no name
      // is found, so callers can test either way.
      return m_record.hasField(m_lowUnitSuffixFieldKey);
   }

   /**
    * Gets the low unit suffix value.
    * <p>
    * 
    * @return the low unit suffix value
    * @throws DataSourceException if unable to get the low unit suffix
    */
   public String getLowUnitSuffix() throws DataSourceException
   {
      // A key that does not resolve to a field name yields null instead of an exception. A
      // resolved field may still hold a null or empty string.
      String sFieldName = m_record.getFieldName(m_lowUnitSuffixFieldKey);

      return sFieldName != null
         ? m_record.getFieldStringValue(sFieldName)
         : null;
   }

   /**
    * Gets the high unit suffix data field.
    * <p>
    * 
    * @return true if the high unit suffix data field exists
    * @throws DataSourceException if unable to read this record
    */
   public boolean hasHighUnitSuffix() throws DataSourceException
   {
      return m_record.hasField(m_highUnitSuffixFieldKey);
   }

   /**
    * Gets the high unit suffix value.
    * <p>
    * 
    * @return the high unit suffix value
    * @throws DataSourceException if unable to get the high unit suffix
    */
   public String getHighUnitSuffix() throws DataSourceException
   {
      // The street builder passes the same key for the low and high suffix, so the two getters
      // return the same value there.
      String sFieldName = m_record.getFieldName(m_highUnitSuffixFieldKey);

      return sFieldName != null
         ? m_record.getFieldStringValue(sFieldName)
         : null;
   }

   /**
    * Gets the low unit prefix data field.
    * <p>
    * 
    * @return true if the low unit prefix data field exists
    * @throws DataSourceException if unable to read this record
    */
   public boolean hasLowUnitPrefix() throws DataSourceException
   {
      return m_record.hasField(m_lowUnitPrefixFieldKey);
   }

   /**
    * Gets the low unit prefix value.
    * <p>
    * 
    * @return the low unit prefix value
    * @throws DataSourceException if unable to get the low unit prefix
    */
   public String getLowUnitPrefix() throws DataSourceException
   {
      // Same null-on-missing-field rule as the suffix getters.
      String sFieldName = m_record.getFieldName(m_lowUnitPrefixFieldKey);

      return sFieldName != null
         ? m_record.getFieldStringValue(sFieldName)
         : null;
   }

   /**
    * Gets the high unit prefix data field.
    * <p>
    * 
    * @return true if the high unit prefix data field exists
    * @throws DataSourceException if unable to read this record
    */
   public boolean hasHighUnitPrefix() throws DataSourceException
   {
      return m_record.hasField(m_highUnitPrefixFieldKey);
   }

   /**
    * Gets the high unit prefix value.
    * <p>
    * 
    * @return the high unit prefix value
    * @throws DataSourceException if unable to get the high unit prefix
    */
   public String getHighUnitPrefix() throws DataSourceException
   {
      // The street builder passes the same key for the low and high prefix, so both prefix getters
      // read one column there.
      String sFieldName = m_record.getFieldName(m_highUnitPrefixFieldKey);

      return sFieldName != null
         ? m_record.getFieldStringValue(sFieldName)
         : null;
   }


   /**
    * Gets the levelType data field.
    * <p>
    * 
    * @return true if the levelType data field exists
    * @throws DataSourceException if unable to read this record
    */
   public boolean hasLevelType() throws DataSourceException
   {
      return m_record.hasField(m_levelTypeFieldKey);
   }

   /**
    * Gets the levelType value.
    * <p>
    * 
    * @return the levelType value
    * @throws DataSourceException if unable to get the levelType
    */
   public String getLevelType() throws DataSourceException
   {
      String sFieldName = m_record.getFieldName(m_levelTypeFieldKey);

      return sFieldName != null
         ? m_record.getFieldStringValue(sFieldName)
         : null;
   }

   /**
    * Gets the levelType number data field.
    * <p>
    * 
    * @return true if the levelType number data field exists
    * @throws DataSourceException if unable to read this record
    */
   public boolean hasLevelNumber() throws DataSourceException
   {
      return m_record.hasField(m_levelNumberFieldKey);
   }


   /**
    * Gets the levelType number value.
    * <p>
    * 
    * @return the levelType number value
    * @throws DataSourceException if unable to get the levelType number
    */
   public int getLevelNumber() throws DataSourceException
   {
      // A missing level-number field returns 0, which cannot be told apart from a stored level of
      // 0. Call hasLevelNumber first when the difference matters.
      String sFieldName = m_record.getFieldName(m_levelNumberFieldKey);

      return sFieldName != null
         ? m_record.getFieldIntValue(sFieldName)
         : 0;
   }

   /**
    * Gets the levelType prefix data field.
    * <p>
    * 
    * @return true if the levelType prefix data field exists
    * @throws DataSourceException if unable to read this record
    */
   public boolean hasLevelPrefix() throws DataSourceException
   {
      return m_record.hasField(m_levelPrefixFieldKey);
   }

   /**
    * Gets the levelType prefix value.
    * <p>
    * 
    * @return the levelType prefix value
    * @throws DataSourceException if unable to get the levelType prefix
    */
   public String getLevelPrefix() throws DataSourceException
   {
      String sFieldName = m_record.getFieldName(m_levelPrefixFieldKey);

      return sFieldName != null
         ? m_record.getFieldStringValue(sFieldName)
         : null;
   }

   /**
    * Gets the levelType suffix data field.
    * <p>
    * 
    * @return true if the levelType suffix data field exists
    * @throws DataSourceException if unable to read this record
    */
   public boolean hasLevelSuffix() throws DataSourceException
   {
      return m_record.hasField(m_levelSuffixFieldKey);
   }

   /**
    * Gets the levelType suffix value.
    * <p>
    * 
    * @return the levelType suffix value
    * @throws DataSourceException if unable to get the levelType suffix
    */
   public String getLevelSuffix() throws DataSourceException
   {
      String sFieldName = m_record.getFieldName(m_levelSuffixFieldKey);

      return sFieldName != null
         ? m_record.getFieldStringValue(sFieldName)
         : null;
   }

   /**
    * Gets the confidence data field.
    * <p>
    * 
    * @return true if the confidence data field exists
    * @throws DataSourceException if unable to read this record
    * @category IAUS_GNAFRangeAndUnitAttributesDataSourceRecord implementation
    */
   public boolean hasConfidence() throws DataSourceException
   {
      // This and the methods below only delegate to the shared range-and-unit attributes. The
      // street builder passes one such object to both the range and its unit, so the two report
      // the same values.
      return m_rangeAndUnitShared.hasConfidence();
   }
   
   /**
    * Gets the level of confidence.
    * <p>
    * 
    * @return the confidence
    * @throws DataSourceException if unable to get the confidence
    * @category IAUS_GNAFRangeAndUnitAttributesDataSourceRecord implementation
    */
   public int getConfidence() throws DataSourceException
   {
      return m_rangeAndUnitShared.getConfidence();
   }

   /**
    * Determines if there is a PID (property ID) value.
    * <p>
    * 
    * @return true if PID is present
    * @throws DataSourceException if unable to read this record
    * @category IAUS_GNAFRangeAndUnitAttributesDataSourceRecord implementation
    */
   public boolean hasPID() throws DataSourceException
   {
      return m_rangeAndUnitShared.hasPID();
   }
   
   /**
    * Gets the PID value if present.
    * <p>
    * 
    * @return the PID
    * @throws DataSourceException if unable to get the PID
    * @category IAUS_GNAFRangeAndUnitAttributesDataSourceRecord implementation
    */
   public String getPID() throws DataSourceException
   {
      return m_rangeAndUnitShared.getPID();
   }


   /**
    * Gets the geocode level data field.
    * <p>
    * 
    * @return true if the geocode level data field exists
    * @throws DataSourceException if unable to read this record
    * @category IAUS_GNAFRangeAndUnitAttributesDataSourceRecord implementation
    */
   public boolean hasGeocodeLevel() throws DataSourceException
   {
      return m_rangeAndUnitShared.hasGeocodeLevel();
   }
   
   /**
    * Gets the geocode level.
    * <p>
    * 
    * @return the geocode level
    * @throws DataSourceException if unable to get the geocode level
    * @category IAUS_GNAFRangeAndUnitAttributesDataSourceRecord implementation
    */
   public int getGeocodeLevel() throws DataSourceException
   {
      return m_rangeAndUnitShared.getGeocodeLevel();
   }

   /**
    * Determines if there is a primary PID (property ID) value.
    * <p>
    * 
    * @return true if primary PID is present
    * @throws DataSourceException if unable to read this record
    * @category IAUS_GNAFRangeAndUnitAttributesDataSourceRecord implementation
    */
   public boolean hasPrimaryPID() throws DataSourceException
   {
      return m_rangeAndUnitShared.hasPrimaryPID();
   }
   
   /**
    * Gets the primary PID value if present.
    * <p>
    * 
    * @return the primary PID
    * @throws DataSourceException if unable to get the primary PID
    * @category IAUS_GNAFRangeAndUnitAttributesDataSourceRecord implementation
    */
   public String getPrimaryPID() throws DataSourceException
   {
      return m_rangeAndUnitShared.getPrimaryPID();
   }

   /**
    * Determines if there is an address class value.
    * <p>
    * 
    * @return true if address class is present
    * @throws DataSourceException if unable to read this record
    * @category IAUS_GNAFRangeAndUnitAttributesDataSourceRecord implementation
    */
   public boolean hasAddressClass() throws DataSourceException
   {
      return m_rangeAndUnitShared.hasAddressClass();
   }
   
   /**
    * Gets the address class value if present.
    * <p>
    * 
    * @return the address class
    * @throws DataSourceException if unable to get the address class
    * @category IAUS_GNAFRangeAndUnitAttributesDataSourceRecord implementation
    */
   public String getAddressClass() throws DataSourceException
   {
      return m_rangeAndUnitShared.getAddressClass();
   }

   /**
    * Gets the parcelID data field.
    * <p>
    * 
    * @return true if the parcelID data field exists
    * @throws DataSourceException if unable to read this record
    * @category IAUS_GNAFRangeAndUnitAttributesDataSourceRecord implementation
    */
   public boolean hasParcelID() throws DataSourceException
   {
      return m_rangeAndUnitShared.hasParcelID();
   }

   /**
    * Gets the parcelID value.
    * <p>
    * 
    * @return the parcelID value
    * @throws DataSourceException if unable to get the parcelID
    * @category IAUS_GNAFRangeAndUnitAttributesDataSourceRecord implementation
    */
   public String getParcelID() throws DataSourceException
   {
      return m_rangeAndUnitShared.getParcelID();
   }

  /**
    * Gets the PBKey data field.
    * <p>
    * 
    * @return true if the PBKey data field exists
    * @throws DataSourceException if unable to read this record
    * @category IAUS_GNAFRangeAndUnitAttributesDataSourceRecord implementation
    */
   public boolean hasPBKey() throws DataSourceException
   {
      return m_rangeAndUnitShared.hasPBKey();
   }

   /**
    * Gets the PBKey value.
    * <p>
    * 
    * @return the PBKey value
    * @throws DataSourceException if unable to get the PBKey
    * @category IAUS_GNAFRangeAndUnitAttributesDataSourceRecord implementation
    */
   public String getPBKey() throws DataSourceException
   {
      return m_rangeAndUnitShared.getPBKey();
   }

   /**
    * This record, plus the field keys below, is what the prefix, suffix and level getters read.
    * Keys are kept as given and resolved on every call.
    */
   private INamedFieldDataSourceRecord m_record;

   private IAUS_GNAFRangeAndUnitAttributesDataSourceRecord m_rangeAndUnitShared;

   private String m_lowUnitPrefixFieldKey; // low unit prefix field key
   private String m_highUnitPrefixFieldKey; // high unit prefix field key
   private String m_lowUnitSuffixFieldKey; // low unit suffix field key
   private String m_highUnitSuffixFieldKey; // high unit suffix field key
   private String m_levelTypeFieldKey;   // levelType field
   private String m_levelNumberFieldKey;   // levelType number field
   private String m_levelPrefixFieldKey;   // levelType prefix field
   private String m_levelSuffixFieldKey;   // levelType suffix field
}
