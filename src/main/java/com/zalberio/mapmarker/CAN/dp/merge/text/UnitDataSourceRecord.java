package com.zalberio.mapmarker.CAN.dp.merge.text;

import com.zalberio.mapmarker.CAN.dp.merge.ICAN_UnitDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IUnitDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.IDataItem;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Unit record whose fields are all optional; a bit flag byte records which ones are serialised.
 */
public class UnitDataSourceRecord implements ICAN_UnitDataSourceRecord, IDataItem
{
  /**
   * Flag bits for write and read; values must stay distinct powers of two and fit in one byte.
   */
  private static final int LOW=1;
  private static final int HIGH=2;
  private static final int PLACENAME=4;
  private static final int LDU=8;
  private static final int PBKEY=16;

  private String m_low;
  private String m_high;
  private String m_placeName;
  private String pbkey;
  private String m_LDU;

  UnitDataSourceRecord()
  {
  }

  /**
   * Copies low, high and place name only when present; LDU is not copied, and pbkey only when the
   * source is also this class.
   */
  UnitDataSourceRecord(IUnitDataSourceRecord unit) throws DataSourceException
  {
    if(unit.hasLowUnit())
       m_low = unit.getLowUnit();
    if(unit.hasHighUnit())
       m_high = unit.getHighUnit();
    if(unit.hasPlaceName())
       m_placeName = unit.getPlaceName();
    if( unit instanceof UnitDataSourceRecord)
       pbkey = ((UnitDataSourceRecord) unit).getPbkey();
  }

  public UnitDataSourceRecord(String lowUnit, String highUnit, String placeName, String LDU, String pbkey)
  {
    m_low=lowUnit;
    m_high=highUnit;
    m_placeName=placeName;
    m_LDU=LDU;
    this.pbkey=pbkey;
  }

  public void setLowUnit(String low)
  {
    m_low = low;
  }

  public boolean hasLowUnit()
  {
    return m_low != null;
  }
  public String getLowUnit()
  {
    return m_low;
  }

  public void setHighUnit(String high)
  {
    m_high = high;
  }

  public boolean hasHighUnit()
  {
    return m_high != null;
  }
  public String getHighUnit()
  {
    return m_high;
  }
  public boolean hasUnitType()
  {
    return false;
  }
  public String getUnitType()
  {
    return null;
  }
  public boolean hasPlaceName()
  {
    return m_placeName != null;
  }
  public String getPlaceName()
  {
    return m_placeName;
  }

  /**
   * Does this unit have an associated LDU ?
   * @return <code>true</code> if it does
   * @see #getLDU()
   */
  public boolean hasLDU()
  {
    return m_LDU != null;
  }

  /**
   * Returns the LDU of this unit.
   *
   * @return the LDU String or <code>null</code> if none.
   * @see #hasLDU()
   */
  public String getLDU()
  {
    return m_LDU;
  }

  /**
   * Returns the pbkey of this unit.
   * @return the pbkey or <code>null</code> if none
   * @see #hasPbkey()
   */
  public String getPbkey()
  {
    return pbkey;
  }


  /**
   * Does this unit have an associated pbkey ?
   * @return <code>true</code> if it does
   * @see #getPbkey()
   */
  public boolean hasPbkey()
  {
    // Unlike the other has methods, an empty pbkey counts as absent, yet write still serialises it
    // because it only checks for null.
    return pbkey != null && ! pbkey.isEmpty();
  }

  /**
   * Set the stored pbkey.
   * @see #getPbkey()
   */
  public void setPbkey(String pbkey)
  {
    this.pbkey = pbkey;
  }

  /**
   * Drops the Local Delivery Unit from a record
   */
  public void blankLDU()
  {
       m_LDU = null;
  }

  /**
   * always false; this record carries no synthetic LDU flag
   */
  public boolean hasSynthLDUFlag()
  {
    return false;
  }

  /**
   * always false; this record carries no synthetic LDU flag
   */
  public boolean getSynthLDUFlag()
  {
    return false;
  }

  public void write(DataOutput out)  throws IOException
  {
    int code=0;
    code |= (m_low != null ? LOW : 0);
    code |= (m_high != null ? HIGH : 0);
    code |= (m_placeName != null ? PLACENAME : 0);
    code |= (m_LDU != null ? LDU : 0);
    code |= (pbkey != null ? PBKEY : 0);
    // A unit with no fields is still written as a single zero byte after the warning.
    if(code == 0)
       DataCreationLogger.getLogger().logError("WARNING: unit has no fields populated.");
    out.writeByte(code);
    if ((code & LOW) != 0)
      out.writeUTF(m_low);
    if ((code & HIGH) != 0)
      out.writeUTF(m_high);
    if ((code & PLACENAME) != 0)
      out.writeUTF(m_placeName);
    if ((code & LDU) != 0)
      out.writeUTF(m_LDU);
    if ((code & PBKEY) != 0)
      out.writeUTF(pbkey);

  }

  public void read(DataInput in)  throws IOException
  {
    // Fields whose bit is clear are left untouched, so reusing an instance keeps earlier values.
    int code = in.readByte();
    if ((code & LOW) != 0)
      m_low=in.readUTF();
    if ((code & HIGH) != 0)
      m_high=in.readUTF();
    if ((code & PLACENAME) != 0)
      m_placeName=in.readUTF();
    if ((code & LDU) != 0)
      m_LDU=in.readUTF();
    if ((code & PBKEY) != 0)
       pbkey = in.readUTF();

  }

}
