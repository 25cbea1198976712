package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataFileMasks;
import com.zalberio.mapmarker.common.dp.binary.TypeMask;

/**
 * Supplies the field-type masks for the binary data files; each record kind gets its own
 * DataFileMasks, built fresh on every call.
 */
class AUS_DataFileMasksProvider
   {
   /**
    * Build data file masks for Geo-Info records.
    */
   static DataFileMasks buildGeoInfoDataFileMasks()
      {
      // Each TypeMask below is registered under a pair of byte and short keys, so one record kind
      // can carry several masks.
      final DataFileMasks masks = new DataFileMasks();
      TypeMask typeMask;
      
      // Every mask in this method uses the same byte and long patterns and differs only in the
      // string pattern, so any change to the shared patterns must be repeated in all five blocks.
      typeMask = new TypeMask();
      typeMask.setByteHash(
         TypeMask.convertBinaryStringToHash(
            "000000000000000000000000000000100000000000000000000000000000001"));
      typeMask.setLongHash(
         TypeMask.convertBinaryStringToHash(
            "000000000000000000000000000000000000000000000000000000000000011"));
      typeMask.setStringHash(
         TypeMask.convertBinaryStringToHash(
            "000000000000000000000000000000000000000000000000000000100000110"));
      // The first key stays 4 throughout this method while the second runs 1 to 5; a new mask
      // needs an unused second key.
      masks.setIndexedTypeMask((byte) 4, (short) 1, typeMask);
      
      // A new TypeMask is created for each key, so no registered mask is changed by a later block.
      typeMask = new TypeMask();
      typeMask.setByteHash(
         TypeMask.convertBinaryStringToHash(
            "000000000000000000000000000000100000000000000000000000000000001"));
      typeMask.setLongHash(
         TypeMask.convertBinaryStringToHash(
            "000000000000000000000000000000000000000000000000000000000000011"));
      typeMask.setStringHash(
         TypeMask.convertBinaryStringToHash(
            "000000000000000000000000000000000000000000000000000000101000110"));
      masks.setIndexedTypeMask((byte) 4, (short) 2, typeMask);
      
      typeMask = new TypeMask();
      typeMask.setByteHash(
         TypeMask.convertBinaryStringToHash(
            "000000000000000000000000000000100000000000000000000000000000001"));
      typeMask.setLongHash(
         TypeMask.convertBinaryStringToHash(
            "000000000000000000000000000000000000000000000000000000000000011"));
      typeMask.setStringHash(
         TypeMask.convertBinaryStringToHash(
            "000000000000000000000000000000000000000000000000000000100000100"));
      masks.setIndexedTypeMask((byte) 4, (short) 3, typeMask);
      
      typeMask = new TypeMask();
      typeMask.setByteHash(
         TypeMask.convertBinaryStringToHash(
            "000000000000000000000000000000100000000000000000000000000000001"));
      typeMask.setLongHash(
         TypeMask.convertBinaryStringToHash(
            "000000000000000000000000000000000000000000000000000000000000011"));
      typeMask.setStringHash(
         TypeMask.convertBinaryStringToHash(
            "000000000000000000000000000000000000000000000000000000101000100"));
      masks.setIndexedTypeMask((byte) 4, (short) 4, typeMask);
      
      typeMask = new TypeMask();
      typeMask.setByteHash(
         TypeMask.convertBinaryStringToHash(
            "000000000000000000000000000000100000000000000000000000000000001"));
      typeMask.setLongHash(
         TypeMask.convertBinaryStringToHash(
            "000000000000000000000000000000000000000000000000000000000000011"));
      typeMask.setStringHash(
         TypeMask.convertBinaryStringToHash(
            "000000000000000000000000000000000000000000000000000000000000100"));
      masks.setIndexedTypeMask((byte) 4, (short) 5, typeMask);
   
      return masks;
      }
   
   /**
    * Build data file masks for Post-Info records.
    */
   static DataFileMasks buildPostInfoDataFileMasks()
      {
      // Post-Info uses first key 5, separate from the Geo-Info masks under 4, and registers only
      // second key 1.
      final DataFileMasks masks = new DataFileMasks();
      TypeMask typeMask;
      
      typeMask = new TypeMask();
      // This byte pattern differs from the Geo-Info one, so the two methods cannot share their
      // masks.
      typeMask.setByteHash(
         TypeMask.convertBinaryStringToHash(
            "000000000000000000000000000000000000000000000000000000000000001"));
      typeMask.setLongHash(
         TypeMask.convertBinaryStringToHash(
            "000000000000000000000000000000000000000000000000000000000000011"));
      typeMask.setStringHash(
         TypeMask.convertBinaryStringToHash(
            "000000000000000000000000000000000000000000000000000000000000101"));
      masks.setIndexedTypeMask((byte) 5, (short) 1, typeMask);
   
      return masks;
      }
   }
