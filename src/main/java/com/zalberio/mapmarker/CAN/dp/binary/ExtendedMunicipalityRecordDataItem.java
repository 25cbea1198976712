package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;

import java.io.DataInput;
import java.io.IOException;

public class ExtendedMunicipalityRecordDataItem extends MunicipalityRecordDataItem{

   /**
    * Header layout: bits 0 to 6 alternate count (up to 127), bits 7 and 8 station count, bit 9
    * flags an accented name. Field order must match the writer.
    */
   public void read(DataInput in, MMJDataFileMetadata metadata) throws IOException{
      //Read the bits from the header.
      int mask = in.readUnsignedShort();

      int alternatesCount = mask & 0x007F;       //The 7 rightmost bits.
      setStationCount((mask >> 7) & 0x0003);     //The next 2 bits.

      //Load the mandatory data.
      setProvince(in.readUTF());
      setMunicipality(in.readUTF());

      //Load the optional data.
      if ((mask & 0x0200) != 0){                 //The 9th bit.
         setMunicipalityWithAccents(in.readUTF());
      }
      
      // Alternates are read with the base AlternateItemDataItem reader, since MMJAlternateItem
      // cannot read.
      for (int i = 0; i < alternatesCount; i++){
         AlternateItemDataItem cBuffer = new AlternateItemDataItem();
         cBuffer.read(in, metadata);

         addAlternate(cBuffer);
      }
   }

}
