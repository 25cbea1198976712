/*
 * Holds the field keys for attributes that range records and unit records have in common, and
 * reads them from one tab data source record. Each attribute has a has method, which asks the
 * inherited hasField about its key. It also has a get method, which maps the key to a field name
 * with getFieldName and reads the value as a string or an int. The range and unit record classes
 * in this package each take an object of this interface type and forward these attribute calls to
 * it, so the same object can be handed to both.
 */
package com.zalberio.mapmarker.AUS.dp.tab.gnaf;

import com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeAndUnitAttributesDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;

public class AUS_GNAFTabRangeAndUnitAttributesDataSourceRecord extends TabDataSourceRecord implements IAUS_GNAFRangeAndUnitAttributesDataSourceRecord
{  
   /**
    * These are keys, not field names: each is resolved to an actual field name on every read, so a
    * key that the record lacks only makes the matching get return its default.
    */
   private final String m_PIDFieldKey;
   private final String m_confidenceFieldKey;
   private final String m_geocodeLevelFieldKey;
   private final String m_primaryPIDFieldKey;
   private final String m_addressClassFieldKey;
   private final String m_parcelIDFieldKey;  
   private final String m_PBKeyFieldKey;
   
   public AUS_GNAFTabRangeAndUnitAttributesDataSourceRecord(TabDataSourceRecordObjects baseObj, String PIDFieldKey, 
                                                            String confidenceFieldKey, String geocodeLevelFieldKey, String primaryPIDFieldKey, 
                                                            String addressClassFieldKey, String parcelIDFieldKey, String pbKeyFieldKey)
   {
      super(baseObj);  
      m_PIDFieldKey = PIDFieldKey;
      m_confidenceFieldKey = confidenceFieldKey;
      m_geocodeLevelFieldKey = geocodeLevelFieldKey;
      m_primaryPIDFieldKey = primaryPIDFieldKey;
      m_addressClassFieldKey = addressClassFieldKey;
      m_parcelIDFieldKey = parcelIDFieldKey;
      m_PBKeyFieldKey = pbKeyFieldKey;
   }
   
   public boolean hasConfidence()  throws DataSourceException
   {
      return hasField(m_confidenceFieldKey);
   }
   
   /**
    * Returns -2 when the confidence key has no field. This differs from the -1 that
    * getGeocodeLevel uses, so callers should check hasConfidence rather than compare against one
    * shared sentinel.
    */
   public int getConfidence()  throws DataSourceException
   {
      String fieldName = getFieldName(m_confidenceFieldKey);
      if (fieldName != null)
         return getFieldIntValue(fieldName);
      return -2;
   }
   
   public boolean hasPID() throws DataSourceException 
   {
      return hasField(m_PIDFieldKey);
   }

   /**
    * The string getters in this class all return null when their key has no field.
    */
   public String getPID() throws DataSourceException 
   {
      String fieldName = getFieldName(m_PIDFieldKey);
      if (fieldName != null)
         return getFieldStringValue(fieldName);
      return null;
   }

   public boolean hasGeocodeLevel() throws DataSourceException 
   {
      return hasField(m_geocodeLevelFieldKey);
   }

   /**
    * Returns -1 when the geocode level key maps to no field name.
    */
   public int getGeocodeLevel() throws DataSourceException 
   {
      String fieldName = getFieldName(m_geocodeLevelFieldKey);
      if (fieldName != null)
         return getFieldIntValue(fieldName);
      return -1;
   }

   public boolean hasPrimaryPID() throws DataSourceException 
   {
      return hasField(m_primaryPIDFieldKey);
   }

   public String getPrimaryPID() throws DataSourceException 
   {
      String fieldName = getFieldName(m_primaryPIDFieldKey);
      if (fieldName != null)
         return getFieldStringValue(fieldName);
      return null;
   }

   public boolean hasAddressClass() throws DataSourceException
   {
      return hasField(m_addressClassFieldKey);
   }
   
   public String getAddressClass() throws DataSourceException
   {
      String fieldName = getFieldName(m_addressClassFieldKey);
      if (fieldName != null)
         return getFieldStringValue(fieldName);
      return null;
   }

   public boolean hasParcelID() throws DataSourceException
   {
      return hasField(m_parcelIDFieldKey);
   }
   
   public String getParcelID() throws DataSourceException
   {
      String fieldName = getFieldName(m_parcelIDFieldKey);
      if (fieldName != null)
         return getFieldStringValue(fieldName);
      return null;
   }

   public boolean hasPBKey() throws DataSourceException 
   {
      return hasField(m_PBKeyFieldKey);
   }

   public String getPBKey() throws DataSourceException 
   {
      String fieldName = getFieldName(m_PBKeyFieldKey);
      if (fieldName != null)
         return getFieldStringValue(fieldName);
      return null;
   }

}
