/*
 * An index value carrying a single county abbreviation string. write stores it with writeUTF and
 * read restores it with readUTF, so one value takes a length prefix plus its modified UTF-8 bytes.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** The index value for the functional wrapper of the index file for the
 *  SI Names county abbreviations.
 */
public class SiNamesIndexValue implements MapMarkerIndexValue
  {
  String m_siNamesCountyAbbreviation;

  /**
   * The field stays null here, so an empty instance can be filled later by read.
   */
  public SiNamesIndexValue()
     {}

  public SiNamesIndexValue(String siNamesCountyAbbreviation)
     {
     m_siNamesCountyAbbreviation = siNamesCountyAbbreviation;
     }

  public String getCountyAbbreviation()
     {
     return m_siNamesCountyAbbreviation;
     }
  public void write(DataOutput out)
     throws IOException
     {
     // writeUTF uses a two-byte length, so strings over 65535 encoded bytes cannot be written.
     out.writeUTF(m_siNamesCountyAbbreviation);
     }

  public void read(DataInput in)
     throws IOException
     {
     m_siNamesCountyAbbreviation = in.readUTF();
     }
  }
