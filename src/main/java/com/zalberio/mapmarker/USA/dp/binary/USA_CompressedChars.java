package com.zalberio.mapmarker.USA.dp.binary;

/**
* The purpose of this class is to hold the result
* of a compressed character text, and the number
* of characters it represents.
*/
class USA_CompressedChars {
   /**
    * Holds one compressed unsigned byte value, widened to a short so values 128-255 stay positive.
    */
   private short m_unsignedByteValue;
   private int m_numChars;

   USA_CompressedChars(short unsignedByteValue, int numChars) {
      m_unsignedByteValue = unsignedByteValue;
      m_numChars = numChars;
   }

   short getUnsignedByteValue() {
      return m_unsignedByteValue;
   }

   int getNumChars() {
      return m_numChars;
   }

}
