/*
 * Turns a GNAF-style PID string into a compact sortable key made of a state byte and an integer
 * ID, and writes it to or reads it from a binary stream. Keys order first by state position in
 * STATE_PORTIONS, then by ID. The no-arg constructor leaves both fields zero, ready to be filled
 * by read.
 */
package com.zalberio.mapmarker.AUS.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class AUS_GNAFPIDIndexKey implements MapMarkerIndexKey
{
   // attributes ======================================================================================================

   private static final String[] STATE_PORTIONS = {"ACT", "NSW", "NT_", "OT_", "QLD", "SA_", "TAS", "VIC", "WA_"};
   /**
    * Position of the PID's state code in STATE_PORTIONS (0 to 8); it is -1 only while the
    * constructor is parsing.
    */
   private byte m_state;
   private int m_PID;


   // constructors ====================================================================================================

   public AUS_GNAFPIDIndexKey()    {}


   /**
    * For "GANSW123": "GA" passes the prefix check, "NSW" matches index 1, and "123" parses to 123.
    * A PID shorter than five characters makes substring throw StringIndexOutOfBoundsException
    * before any of these checks.
    */
   public AUS_GNAFPIDIndexKey(String PID)
   {
      String GA = PID.substring(0, 2);
      if (!"GA".equals(GA))
      {
         throw new IllegalArgumentException("All PID must start with \"GA\": " + PID);
      }

      // Get the state portion
      m_state = -1;
      String state = PID.substring(2, 5);
      for (int i = 0; i < STATE_PORTIONS.length; i++)
      {
         if (STATE_PORTIONS[i].equals(state))
         {
            m_state = (byte) i;
         }
      }

      if (m_state == -1)
      {
         throw new IllegalArgumentException("No state portion in PID: " + PID);
      }

      // Get the ID portion.
      try
      {
         m_PID = Integer.parseInt(PID.substring(5));
      }
      catch (NumberFormatException NFEx)
      {
         throw new IllegalArgumentException("PID does not end in interger: " + PID);
      }
   }


   // methods =========================================================================================================

   public int compareTo(Object that)
   {
      AUS_GNAFPIDIndexKey thatKey = (AUS_GNAFPIDIndexKey) that;

      if (m_state == thatKey.m_state)
      {
         // Within the same state, keys order by numeric ID. A key from a lower state index always
         // sorts first, whatever its ID.
         return m_PID - thatKey.m_PID;
      }
      else if (m_state < thatKey.m_state)
      {
         return -1;
      }
      return 1;
   }


   public boolean equals(Object that)
   {
      AUS_GNAFPIDIndexKey thatKey = (AUS_GNAFPIDIndexKey) that;
      return (m_state == thatKey.m_state && m_PID == thatKey.m_PID);
   }


   public void write(DataOutput out) throws IOException
   {
      // Each key takes five bytes: one for the state, then four for the ID. read must consume them
      // in this same order.
      out.writeByte(m_state);
      out.writeInt(m_PID);
   }


   public void read(DataInput in) throws IOException
   {
      m_state = in.readByte();
      m_PID = in.readInt();
   }
}
