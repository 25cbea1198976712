package com.zalberio.mapmarker.CAN.dp.binary;

/**
 * This class is a container for all of the static FSA/LDU encoding and decoding
 * methods. FSA and LDU strings conform to Canada Post standards.
 */
public class DataEncoder{

   private DataEncoder(){}

   ///////////////
   //FSA Encoding/Decoding
   ///////////////
   /**
    * This method encodes an FSA string (i.e., "H3A") to a single short value
    * which can be stored to disk.
    * @param FSA the three letter canadian FSA string
    * @return a short value that is the encoded form of the parameter
    * @see decodeFSA
    */
   public static short encodeFSA(String FSA){
      if (FSA == null || FSA.length() != 3){
         return -1;
      }

      char[] chars = FSA.toCharArray();
      
      int code = 0;
      code = addSubCode(code, encodeLetter(chars[2]), 26);
      code = addSubCode(code, encodeDigit(chars[1]), 10);
      code = addSubCode(code, encodeLetter(chars[0]), 26);

      return (short)code;
   }

   /**
    * This method decodes a Canadian FSA string (i.e., "H3A") from a short value
    * which was returned by a call to encodeFSA.
    * @param encodedFSA the short, encoded form of a three letter canadian FSA.
    * String
    * @return a String version of the parameter
    * @see encodeFSA
    */
   public static String decodeFSA(short encodedFSA){
      // Decoding peels digits in reverse order of encoding: first letter, then digit, then last
      // letter.
      StringBuffer FSA = new StringBuffer(3); 

      FSA.append(decodeLetter((byte)extractSubCode(encodedFSA, 26)));
      encodedFSA = (short) stripSubCode(encodedFSA,  26);

      FSA.append(decodeDigit((byte)extractSubCode(encodedFSA, 10)));
      encodedFSA = (short) stripSubCode(encodedFSA,  10);

      FSA.append(decodeLetter((byte)extractSubCode(encodedFSA, 26)));

      return FSA.toString(); 
   }

   ///////////////
   //LDU Encoding/Decoding
   ///////////////

   /**
    * This method encodes an LDU string (i.e., "1A2") to a single short value
    * which can be stored to disk.
    * @param LDU the three character canadian LDU string
    * @return a short value that is the encoded form of the parameter
    * @see decodeLDU
    */
   public static short encodeLDU(String LDU){
      if (LDU == null || LDU.length() != 3){
         return -1;
      }

      char[] chars = LDU.toCharArray();
      
      int code = 0;
      code = addSubCode(code, encodeDigit(chars[2]), 10);
      code = addSubCode(code, encodeLetter(chars[1]), 26);
      code = addSubCode(code, encodeDigit(chars[0]), 10);

      return (short)code;
   }

   /**
    * This method decodes a Canadian LDU string (i.e., "1A2") from a short value
    * which was returned by a call to encodeLDU.
    * @param encodedLDU the short, encoded form of a three character canadian
    * LDU string.
    * @return a String version of the parameter
    * @see encodeLDU
    */
   public static String decodeLDU(short encodedLDU){
      StringBuffer LDU = new StringBuffer(3); 

      LDU.append(decodeDigit((byte)extractSubCode(encodedLDU, 10)));
      encodedLDU = (short) stripSubCode(encodedLDU,  10);

      LDU.append(decodeLetter((byte)extractSubCode(encodedLDU, 26)));
      encodedLDU = (short) stripSubCode(encodedLDU,  26);

      LDU.append(decodeDigit((byte)extractSubCode(encodedLDU, 10)));

      return LDU.toString(); 
   }

   
   /**
    * The number is stored plus one, so -1 maps to 0; it must stay within -1 to 9999 or fields
    * overlap. An unknown type throws IllegalArgumentException.
    */
   public static int encodeRouteService(RouteService routeService){
      byte typeCode = encodeRouteServiceType(routeService.getType());
      
      int code = 0;
      code = addSubCode(code, typeCode, ROUTE_SERVICE_TYPE_COUNT);
      code = addSubCode(code, routeService.getNumber() + 1, 10001);

      return code;
   }
   
   public static RouteService decodeRouteService(int encodedRouteService){
      short number = (short) extractSubCode(encodedRouteService,  10001);
      // Casting to short keeps the remaining type code intact because it is below the number of
      // types.
      encodedRouteService = (short) stripSubCode(encodedRouteService,  10001);
         
      String type = decodeRouteServiceType((byte)extractSubCode(encodedRouteService, ROUTE_SERVICE_TYPE_COUNT));
      
      return new RouteService(type, (short) (number - 1));
   }
   
   /**
    * Appends one digit in the given radix; the subcode must be below subCodeCount for decoding to
    * recover it.
    */
   private static int addSubCode(int code, int subCode, int subCodeCount){
      return code * subCodeCount + subCode;
   }

   private static int extractSubCode(int code, int codeCount){
      return code % codeCount;
   }

   private static int stripSubCode(int code, int codeCount){
      return code / codeCount;
   }

   /**
    * No range check; letters outside A to Z encode out of range and corrupt neighbouring digits.
    */
   private static byte encodeLetter(char c){
      return (byte) (c - 'A');
   }

   private static byte encodeDigit(char d){
      return (byte) (d - '0');
   }

   private static char decodeLetter(byte code){
      return (char) ('A' + code);
   }

   private static char decodeDigit(byte code){
      return (char) ('0' + code);
   }

   //////////////////////////////////////////////////////////////////////////////
   // ROUTE SERVICE STUFF
   //////////////////////////////////////////////////////////////////////////////
   //Route Service Types
   private static final String[] ROUTE_SERVICE_TYPES =
   {
      "RR",
      "SS",
      "MR",
      "GD",
      "LC"
   };

   private static final int ROUTE_SERVICE_TYPE_COUNT = ROUTE_SERVICE_TYPES.length;  

   private static byte encodeRouteServiceType(String type){
      for (byte i = 0; i < ROUTE_SERVICE_TYPE_COUNT; i++)
      {
         if (ROUTE_SERVICE_TYPES[i].equals(type))
         {
            return i;
         }
      }

      throw new IllegalArgumentException("Illegal route service type: " + type);
   }
   
   /**
    * An out of range code throws ArrayIndexOutOfBoundsException.
    */
   private static String decodeRouteServiceType(byte encodedType){
      return ROUTE_SERVICE_TYPES[encodedType];
   }
   
   public static final class RouteService{
      private String m_type;
      private short m_number;
      
      public RouteService(String type, short number){
         m_type = type;
         m_number = number;
      }
      
      public String getType(){return m_type;}
      public short getNumber(){return m_number;}
   }
}
