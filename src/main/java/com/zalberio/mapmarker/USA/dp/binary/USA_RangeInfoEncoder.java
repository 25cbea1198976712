package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.utils.StringUtilities;

/** This class encodes and decodes the geomatch specific fields between
 *  the decoded interleaved RangeInfo structure and the way the data is
 *  stored in the map info binary format.
 *
 * The following bits are set or reset in the encoding or decoding:
 * <ul>
 * <li> bits(0-2) : Record Type
 * <li> bit(3):   : Alt Base
 * <li> bit(4):   : LACS
 * <li> bits(5-7) : Odd/Even
 * </ul>
 */
public class USA_RangeInfoEncoder
   {
   /**
    * Index 0 is reserved so that an unknown record type encodes to 0 and a zero record type field
    * decodes to '\0'; the index of each letter is its stored 3-bit value, so the order must not
    * change.
    */
   private static final char[] RECTYPE_CHAR_ARRAY = { '\0', 'S', 'H', 'F', 'P', 'R', 'G' };

   /**
    * Bits 0-2 give values 0-7, enough for the seven entries of RECTYPE_CHAR_ARRAY.
    */
   private static final int    RECTYPE_AND_MASK   = 0x07;
   private static final byte   ALT_BASE_TRUE      = (byte)0x08;
   private static final byte   LACS_TRUE          = (byte)0x10;
   /**
    * oddEven occupies bits 5-7, so only values 0-7 survive encoding; larger values lose their high
    * bits when cast to a byte.
    */
   private static final byte   ODD_EVEN_SHIFT     = (byte)0x05;
   /**
    * The position of each letter is the thousands digit written by encodeCarrierRoute, so
    * reordering changes every stored value.
    */
   private static final char[] CARRIER_ROUTE_LETTERS =  {'B', 'H', 'R', 'C', 'G' };

   /** This encodes the record type, alt base, lacs and oddEven information
    * to be stored on disk.
    * @param recordType the type of record: {'S','H','F','P','R','G'}
    * @param altBase    if the segment in the second base
    * @param LACS       if the segment is using LACS
    * @param oddEven    the odd or even side of the street {0,1,2}
    * @return           the coded data to be stored
    */
   public static byte encode(char recordType,
                             boolean altBase,
                             boolean LACS,
                             byte oddEven)
     {
     byte codedInfo = 0;

     // The four fields use separate bits, so OR-ing them cannot collide as long as oddEven stays
     // within 0-7. For example, 'H', altBase true, LACS false and oddEven 1 give 2 | 0x08 | 0x20 =
     // 0x2A.
     codedInfo = (byte) (encodeRecordType(recordType) |
                         encodeAltBase(altBase)       |
                         encodeLACS(LACS)             |
                         encodeOddEven(oddEven));

     return codedInfo;
     }

/** This takes the encoded data and extracts the attribute information 
  * from it
  * @param codedInfo the coded data to extract the attribute information from
  * @return an instance of RangeInfo loaded with the attribute data
  */
   public static USA_ExtendedRangeInfo decode(byte codedInfo)
     {
     USA_ExtendedRangeInfo rangeInfo = new USA_ExtendedRangeInfo();

     // A zero byte leaves every field at the default of USA_ExtendedRangeInfo rather than decoding
     // it to '\0', false, false, 0.
     if (codedInfo != 0)
       {
       rangeInfo.setRecordType(decodeRecordType(codedInfo));
       rangeInfo.setAltBase(decodeAltBase(codedInfo));
       rangeInfo.setLACS(decodeLACS(codedInfo));
       rangeInfo.setOddEven(decodeOddEven(codedInfo));
       }

     return rangeInfo;
     }

/** This encodes the carrier route field into a value that can be
   * stored in the shorter range in the second coded value.  This assumes
   * that the field is in the form of a shift long {Bnnn, Rnnn,
   * Cnnn, Hnnn, Gnnn}.  Where there is a possible 999 for nnn.
   * This implies that the field could take up 1999 in numeric value.
   * The letter is represented by the thousands place value and the
   * number is represented by the hundreds, and lower positions.
   * This could be saved in a byte, but with no terminating sentinel.
   *
   * The field for carrier route will be the folllowing size
   * bits(15) - value
   */
   public static short encodeCarrierRoute(String carrierRoute)
     {
     // A null or empty string throws here. A string with an unknown letter returns 0, which
     // decodeCarrierRoute reads back as null.
     char firstLetter = carrierRoute.charAt(0);
     short firstLetterValue = -1;

     for (short i=0; i<CARRIER_ROUTE_LETTERS.length; i++)
       if (firstLetter == CARRIER_ROUTE_LETTERS[i])
         {
         firstLetterValue = i;
         break;
        }

     if (firstLetterValue == -1)
       return 0;

     // This throws NumberFormatException if the text after the letter is not numeric.
     short numericCharRoute = Short.parseShort(carrierRoute.substring(1));

     // For example, "R012" gives 1000 * 2 + 12 = 2012. The largest value, 'G' with 999, is 4999,
     // which fits in a short.
     return  (short) ((1000 * firstLetterValue) + numericCharRoute);
     }

/** This method takes a short value generated by calling encodeCarrierRoute()
   *  and decodes it.
   * @param carrierRoute the code carrier route to decode
   * @return the decoded carrier route
   */
   public static String decodeCarrierRoute(short carrierRoute)
     {
     if (carrierRoute == 0)
       return null;

     StringBuffer carrierRouteBuffer = new StringBuffer();

     // For example, 2012 gives letter index 2 ('R') and number 12, which is padded to "012". A
     // value of 5000 or more would index past the letter array.
     short letterValue = (short) (carrierRoute/1000);
     short numericValue =(short) (carrierRoute % 1000);

     carrierRouteBuffer.append(CARRIER_ROUTE_LETTERS[letterValue]);

     if (numericValue > 99)
       carrierRouteBuffer.append(Integer.toString(numericValue));
     else
       carrierRouteBuffer.append(
          StringUtilities.intToLeadingZeroString(3, numericValue));

     return carrierRouteBuffer.toString();
     }

   /** For <strong>INTERNAL</strong> use only. Encodes the recordType
    * field by looking up the recordType in a pre-defined array
    * of possible characters. And translating it into a representation
    * that can be as a small byte value.
    */
   private static byte encodeRecordType(char recordType)
     {
     for (byte i=0; i < RECTYPE_CHAR_ARRAY.length; i++)
        if (recordType == RECTYPE_CHAR_ARRAY[i])
          return i;

     // An unrecognised character maps to 0, the same code as '\0'.
     return 0;
     }

   /** For <strong>INTERNAL</strong> use only. Gets the first three
    * bits of this byte value and decides what character to map it back
    * to.
    */
   private static char decodeRecordType(byte codedInfo)
     {
     return RECTYPE_CHAR_ARRAY[(codedInfo & RECTYPE_AND_MASK)];
     }

    /** For <strong>INTERNAL</strong> use only. Encodes the altBase
     * field as per the correct designated bit.
     */
   private static byte encodeAltBase(boolean altBase)
     {
     return altBase ? ALT_BASE_TRUE : 0;
     }

    /** For <strong>INTERNAL</strong> use only. Decodes the altBase
     * field from the designated bit.
     */
   private static boolean decodeAltBase(byte codedInfo)
     {
     return (codedInfo & ALT_BASE_TRUE) != 0;
     }

    /** For <strong>INTERNAL</strong> use only. Encodes the LACS
     * field as per the correct designated bit.
     */
   private static byte encodeLACS(boolean LACS)
     {
     return LACS ? LACS_TRUE : 0;
     }

    /** For <strong>INTERNAL</strong> use only. Decodes the LACS
     * field from the designated bit.
     */
   private static boolean decodeLACS(byte codedInfo)
     {
     return (codedInfo & LACS_TRUE) != 0;
     }

    /** For <strong>INTERNAL</strong> use only. Encodes the oddEven
     * field into the bits starting at bit 5.
     */
   private static byte encodeOddEven(byte oddEven)
     {
     return (oddEven != 0) ? (byte)(oddEven << ODD_EVEN_SHIFT) :
                             (byte)0;
     }

    /** For <strong>INTERNAL</strong> use only. Decodes the oddEven
     * field from the bits starting at bit 5.
     */
   private static byte decodeOddEven(byte codedInfo)
     {
     // This is an arithmetic shift on a sign-extended byte. When bit 7 is set, the result is
     // negative instead of 4-7.
     return (byte)(codedInfo >> ODD_EVEN_SHIFT);
     }
   }
