/*
 * Converts a municipality cross-reference record into an alternate-name entry and writes it in
 * compact form; read always throws, so entries are for writing only. One header byte packs
 * validity, FSA presence and alternate type, followed by UTF strings.
 */
package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.CAN.dp.CANPost.IMunicipalityCrossReferenceRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class MMJAlternateItem extends AlternateItemDataItem{

   private static final char C_INVALID_ALTERNATE = '1';
   private static final char C_VALID_ALTERNATE = '2';
   private static final char C_ABBREVIATION_13CHARS = '3';
   private static final char C_ABBREVIATION_18CHARS = '4';

   public MMJAlternateItem(IMunicipalityCrossReferenceRecord crossReferenceRecord){
      setAlternate(crossReferenceRecord.getAlternateMunicipalityName());

      setFSA(crossReferenceRecord.getFSA());
      setIsValidAlternate(crossReferenceRecord.isValidAlternate());

      // Type characters '1' to '4' map to byte types 1 to 4; any other character throws
      // IllegalArgumentException, so construction fails for an unknown type.
      switch (crossReferenceRecord.getAlternateType()){
         case C_INVALID_ALTERNATE:
            setAlternateType((byte) 1);
            break;
         case C_VALID_ALTERNATE:
            setAlternateType((byte) 2);
            break;
         case C_ABBREVIATION_13CHARS:
            setAlternateType((byte) 3);
            break;
         case C_ABBREVIATION_18CHARS:
            setAlternateType((byte) 4);
            break;
         default:
            throw new IllegalArgumentException("type must be " + C_INVALID_ALTERNATE +
               ", " + C_VALID_ALTERNATE + ", " + C_ABBREVIATION_13CHARS + " or " +
               C_ABBREVIATION_18CHARS);
      }
   }
   
   public void read(DataInput in, MMJDataFileMetadata metadata) throws IOException{
      throw new UnsupportedOperationException();
   }

   public void write(DataOutput out, MMJDataFileMetadata metadata) throws IOException{
      //Put the common fields into the bits.
      int mask = 0, 
      	maskVA = isAlternateValid() ? 1 : 0, 
      	maskFr = getFSA() != null ? 1 : 0;
      
      // Bit 4 holds validity, bit 3 whether an FSA exists, and the low three bits the type; a
      // valid entry with an FSA and type 2 writes 16 | 8 | 2 = 26. The FSA string follows the name
      // only when bit 3 is set, so a reader must test the same bit.
      mask |= (maskVA << 4);
      mask |= (maskFr << 3);
      mask |= getAlternateType();

      out.writeByte(mask);
      out.writeUTF(getAlternate());

      if ((mask & 0x0008) != 0){
         out.writeUTF(getFSA());
      }
      
   }

}
