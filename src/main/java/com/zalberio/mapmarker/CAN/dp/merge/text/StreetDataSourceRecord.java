/*
 * Holds one merged street record: a main address, one SAC reported as both left and right, an
 * optional original name or delivery installation info, a source-primary flag and the owning
 * segment. write serializes the record in a fixed order: SAC, main address, a flag byte, the
 * optional strings, then the segment's own data. read rebuilds the record from a stream laid out
 * that way, and it creates a new SegmentDataSourceRecord to read the trailing segment data.
 */
package com.zalberio.mapmarker.CAN.dp.merge.text;

import com.zalberio.mapmarker.CAN.dp.merge.ICAN_MergedStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataItem;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class StreetDataSourceRecord implements IStreetDataSourceRecord, ICAN_MergedStreetDataSourceRecord, IDataSourceRecordObjects, IDataItem
{

  /**
   * Bit values combined into the flag byte by write and tested by read; each is a distinct power
   * of two, so the three can be OR-ed without clashing.
   */
  private static final int ORIGINAL_NAME = 1;
  private static final int DELIVERY_INSTALLATION_INFO = 2;
  private static final int STREET_SOURCE_PRIMARY = 4;

  private int m_SAC;
  private String m_mainAddress;
  private String m_originalName;
  private String m_deliveryInstallationInfo;
  /**
   * Must be non-null before write, which serializes it last without a check.
   */
  SegmentDataSourceRecord m_segment;
  private boolean m_bStreetIsSourcePrimary;

  public StreetDataSourceRecord()
  {
  }

  public StreetDataSourceRecord(String name, int SAC, boolean bStreetIsSourcePrimary, SegmentDataSourceRecord segment)
  {
    m_SAC = SAC;
    m_mainAddress = name;
    m_segment = segment;
    m_bStreetIsSourcePrimary = bStreetIsSourcePrimary;
  }

  public StreetDataSourceRecord(String name, int SAC, boolean bStreetIsSourcePrimary, SegmentDataSourceRecord segment, String originalName, String deliveryInstallationInfo)
  {
    this(name, SAC, bStreetIsSourcePrimary, segment);
    // At most one of the two optional strings may be given; either or both may be null, and
    // passing both throws before the fields are set.
    if (originalName != null && deliveryInstallationInfo != null)
    {
      throw new IllegalArgumentException("Both original name and delivery installation info cannot be present");
    }
    m_originalName = originalName;
    m_deliveryInstallationInfo = deliveryInstallationInfo;
  }

  /**
   * The single SAC stands for both sides, so the left and right accessors always report the same
   * value.
   */
  public boolean hasLeftSAC()
  {
    return true;
  }
  public int getLeftSAC()
  {
    return m_SAC;
  }
  public boolean hasRightSAC()
  {
    return true;
  }
  public int getRightSAC()
  {
    return m_SAC;
  }
  /**
   * Generic fields, the alternate main address and alternate streets are not carried: each
   * has-method here and below returns false and each getter returns null.
   */
  public boolean hasGenericField1()
  {
    return false;
  }
  public java.lang.String getGenericField1()
  {
    return null;
  }
  public boolean hasGenericField2()
  {
    return false;
  }
  public java.lang.String getGenericField2()
  {
    return null;
  }
  public boolean hasGenericField3()
  {
    return false;
  }
  public java.lang.String getGenericField3()
  {
    return null;
  }
  public boolean hasGenericField4()
  {
    return false;
  }
  public java.lang.String getGenericField4()
  {
    return null;
  }
  public boolean hasMainAddress()
  {
    return true;
  }
  public java.lang.String getMainAddress()
  {
    return m_mainAddress;
  }
  public boolean hasAlternateMainAddress()
  {
    return false;
  }
  public java.lang.String getAlternateMainAddress()
  {
    return null;
  }
  public ISegmentDataSourceRecord getSegment()
  {
    return m_segment;
  }
  public boolean hasOriginalName()
  {
    return m_originalName != null;
  }
  public java.lang.String getOriginalName()
  {
    return m_originalName;
  }
  public boolean hasDeliveryInstallationInfo()
  {
    return m_deliveryInstallationInfo != null;
  }
  public java.lang.String getDeliveryInstallationInfo()
  {
    return m_deliveryInstallationInfo;
  }
  public boolean isStreetSourcePrimary()
  {
    return m_bStreetIsSourcePrimary;
  }
  public boolean hasAlternateStreet1() throws DataSourceException
  {
    return false;
  }
  public java.lang.String getAlternateStreet1() throws DataSourceException
  {
    return null;
  }
  public boolean hasAlternateStreet2() throws DataSourceException
  {
    return false;
  }
  public java.lang.String getAlternateStreet2() throws DataSourceException
  {
    return null;
  }
  public boolean hasAlternateStreet3() throws DataSourceException
  {
    return false;
  }
  public java.lang.String getAlternateStreet3() throws DataSourceException
  {
    return null;
  }
  public boolean hasAlternateStreet4() throws DataSourceException
  {
    return false;
  }
  public java.lang.String getAlternateStreet4() throws DataSourceException
  {
    return null;
  }

  public void write(DataOutput out)  throws IOException
  {
    out.writeInt(m_SAC);
    // Written unconditionally, so m_mainAddress is expected to be set; only the fields after the
    // flag byte are optional.
    out.writeUTF(m_mainAddress);

    // Example: with an original name present and the street source-primary, code is 1|4 = 5; read
    // then takes one UTF string for the original name, skips delivery info since 5&2 is 0, and
    // sets the primary flag since 5&4 is 4.
    int code=0;
    code |= (hasOriginalName() ? ORIGINAL_NAME : 0);
    code |= (hasDeliveryInstallationInfo() ? DELIVERY_INSTALLATION_INFO : 0);
    code |= (isStreetSourcePrimary() ? STREET_SOURCE_PRIMARY : 0);
    out.writeByte(code);

    // The primary flag lives only in the byte; just the two string flags add payload, in this
    // order, which read must match.
    if ((code & ORIGINAL_NAME) != 0)
      out.writeUTF(m_originalName);
    if ((code & DELIVERY_INSTALLATION_INFO) != 0)
       out.writeUTF(m_deliveryInstallationInfo);


    m_segment.write(out);
  }

  public void read(DataInput in)  throws IOException
  {
    m_SAC = in.readInt();
    m_mainAddress=in.readUTF();

    // Fields whose bits are clear are left as they were, so reading into a freshly constructed
    // record leaves them null or false.
    int code=in.readByte();
    if ((code & ORIGINAL_NAME) != 0)
      m_originalName = in.readUTF();
    if ((code & DELIVERY_INSTALLATION_INFO) != 0)
       m_deliveryInstallationInfo = in.readUTF();
    if ((code & STREET_SOURCE_PRIMARY) != 0)
      m_bStreetIsSourcePrimary = true;

    // The segment bytes follow the record's own fields, so the segment is read last.
    m_segment=new SegmentDataSourceRecord();
    m_segment.read(in);
  }

}
