package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJRangeUnitRecord;

/** Class to represent a MapMarker/J range unit
 */
public class USA_MMJRangeUnitRecord extends MMJRangeUnitRecord
  {

  // optional attributes; the use flags tell which ones have been set
  private String m_lowZip4 = null;
  private String m_highZip4 = null;
  private boolean m_useRecType = false;
  private char m_recType = 0;
  private boolean m_useBaseAlt = false;
  /**
   * This default applies only until setBaseAlt marks it as used.
   */
  private boolean m_baseAlt = true;
  private boolean m_useCarrierRoute = false;
  private String m_carrierRoute = null;


  // ***********************************************************
  // some basic gets/sets
  // ***********************************************************

  /** Sets the low zip+4. */
  public void setLowZip4(String lowZip4)
    {
    m_lowZip4 = lowZip4;
    }
  /** Gets the low zip+4. */
  public String getLowZip4()
    {
    return m_lowZip4;
    }

  /** Sets the high zip+4. */
  public void setHighZip4(String highZip4)
    {
    m_highZip4 = highZip4;
    }
  /** Gets the high zip+4. */
  public String getHighZip4()
    {
    return m_highZip4;
    }

  /** Sets the record type. */
  public void setRecordType(char recType)
    {
    // Each setter also marks its field as used, so a value set explicitly, even 0 or null, can be
    // told apart from the defaults.
    m_recType = recType;
    m_useRecType = true;
    }
  /** Tells whether the record type is used. */
  public boolean useRecordType()
    {
    return m_useRecType;
    }
  /** Gets the record type. */
  public char getRecordType()
    {
    return m_recType;
    }

  /** Sets the BASE/ALT flag. */
  public void setBaseAlt(boolean baseAlt)
    {
    m_baseAlt = baseAlt;
    m_useBaseAlt = true;
    }
  /** Tells whether the BASE/ALT is used. */
  public boolean usaBaseAlt()
    {
    return m_useBaseAlt;
    }
  /** Gets the BASE/ALT flag. */
  public boolean getBaseAlt()
    {
    return m_baseAlt;
    }

  /** Sets the carrier route. */
  public void setCarrierRoute(String carrierRoute)
    {
    m_carrierRoute = carrierRoute;
    m_useCarrierRoute = true;
    }
  /** Tells whether Carrier route is used. */
  public boolean useCarrierRoute()
    {
    return m_useCarrierRoute;
    }
  /** Gets the carrier route. */
  public String getCarrierRoute()
    {
    return m_carrierRoute;
    }

  }
