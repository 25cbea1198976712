/*
 * Holds one zip+4 record's decoded fields as plain mutable state: a low and high zip+4 bound,
 * census info, a precision byte and latitude and longitude offsets. Each field has a setter and
 * getter pair with no checks, so callers keep the order of the two bounds and the meaning of the
 * offsets.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.USA.CensusInfo;

/** This is a simple representation of the data contained in a given
 *  zip+4 data record. This also contains the census block and precision
 *  information for the zip+4.
 */
public class USA_Zip4DataRecord
  {
  /**
   * The low and high bounds are kept as short, whose range of up to 32767 covers any four-digit
   * zip+4 value.
   */
  private short m_lowZip4;
  private short m_highZip4;
  private CensusInfo m_censusInfo;
  private byte m_precision;
  /**
   * The offsets are stored raw as longs, and nothing in this class turns them into coordinates.
   */
  private long m_latitudeOffset;
  private long m_longitudeOffset;

  public void setLowZip4(short lowZip4)
    {
    m_lowZip4 = lowZip4;
    }

  public short getLowZip4()
    {
    return m_lowZip4;
    }

  public void setHighZip4(short highZip4)
    {
    m_highZip4 = highZip4;
    }

  public short getHighZip4()
    {
    return m_highZip4;
    }

  public void setCensusInfo(CensusInfo info)
    {
    m_censusInfo = info;
    }

  public CensusInfo getCensusInfo()
    {
    return m_censusInfo;
    }

  /**
   * Returns null when no census info has been set, and otherwise returns the text from
   * CensusInfo.toString.
   */
  public String getCensusBlock()
    {
    if (m_censusInfo != null)
      return m_censusInfo.toString();

    return null;
    }

  public void setPrecision(byte precision)
    {
    m_precision = precision;
    }

  public byte getPrecision()
    {
    return m_precision;
    }

  public void setLatitudeOffset(long latitudeOffset)
    {
    m_latitudeOffset = latitudeOffset;
    }

  public long getLatitudeOffset()
    {
    return m_latitudeOffset;
    }

  public void setLongitudeOffset(long longitudeOffset)
    {
    m_longitudeOffset = longitudeOffset;
    }

  public long getLongitudeOffset()
    {
    return m_longitudeOffset;
    }

  }
