package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.ICustomDataHandler;
import com.zalberio.mapmarker.common.dp.binary.IDataItem;

/**
* An implementation of the ICustomDataHandler interface
*/
public class USA_CustomDataHandler implements ICustomDataHandler {
   // Each Data Processor supports one (or more) unique types of
   // DP specific data. Identify those types by primitive
   // types (ie. byte, short, etc.) with the first type
   // starting at 0 and incrementing upwards.
   public static final byte USA_CUSTOM_TYPE_COMPRESSED_STRING = (byte)0;
   /**
    * Type codes start at 0 and count upwards; the number of codes must match
    * getNumberOfSupportedTypes.
    */
   public static final byte USA_CUSTOM_TYPE_COMPRESSED_SEGMENT = (byte)1;

   public USA_CustomDataHandler(){
   }

   public IDataItem getCustomDataInstance(byte type){
      if (type == USA_CUSTOM_TYPE_COMPRESSED_STRING) {
         return new USA_CompressedString();
      }
      if (type == USA_CUSTOM_TYPE_COMPRESSED_SEGMENT){
         return new USA_CompressedSegment();
      }
      // Unknown type codes give null, so callers must check the result.
      return null;
   }
   
   public byte getNumberOfSupportedTypes(){
      // Must equal the number of type codes handled in getCustomDataInstance.
      return 2;
   }
}
