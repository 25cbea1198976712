/*
 * Holds where a record lives, as a file name and an offset into that file. It writes both to a
 * binary stream and reads them back in the same order. The no-arg constructor gives an empty name
 * and offset -1, a blank meant to be filled by read.
 */
package com.zalberio.mapmarker.AUS.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class AUS_GNAFPIDIndexValue implements MapMarkerIndexValue
{
   // attributes ======================================================================================================
   private String m_fileName;
   private int m_offset;


   // constructors ====================================================================================================

   public AUS_GNAFPIDIndexValue()            { this("", -1);}


   public AUS_GNAFPIDIndexValue(String fileName, int offset)
   {
      m_fileName = fileName;
      m_offset = offset;
   }


   // methods =========================================================================================================
   public String getFileName() { return m_fileName; }


   public int getOffset() { return m_offset; }


   public void write(DataOutput out) throws IOException
   {
      // writeUTF puts a two-byte length before the modified-UTF-8 name, so entries vary in size.
      // read expects exactly this layout: the name first, then the four-byte offset.
      out.writeUTF(m_fileName);
      out.writeInt(m_offset);
   }


   public void read(DataInput in) throws IOException
   {
      m_fileName = in.readUTF();
      m_offset = in.readInt();
   }
}
