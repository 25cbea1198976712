/*
 * Extends the common road segment with French data: a geo info record for each side, four original
 * area names for each side, and a code string. Setting a geo info record copies its area names and
 * post code into the inherited fields for that side. From then on, the original-area-name getters
 * for that side read from the record and fall back to the stored strings only while no record is
 * attached. The copy constructor carries over the stored strings and the code but not the records.
 */
package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.FRA.dp.binary.FRA_GeoInfoRecord;
import com.zalberio.mapmarker.common.Segment;

/**
 * An extension of class Segment to include extra fields needed for the addressing tool FRA_DP
 */
public class FRA_Segment extends Segment
{
  /**
   * While non-null, this record takes precedence over the stored left original area names in every
   * left getter.
   */
  private FRA_GeoInfoRecord m_leftGeoInfoRecord;
  private FRA_GeoInfoRecord m_rightGeoInfoRecord;

  /**
   * Fallback values, returned only while no left geo info record is attached.
   */
  private String m_leftOriginalAreaName1;
  private String m_leftOriginalAreaName2;
  private String m_leftOriginalAreaName3;
  private String m_leftOriginalAreaName4;

  private String m_rightOriginalAreaName1;
  private String m_rightOriginalAreaName2;
  private String m_rightOriginalAreaName3;
  private String m_rightOriginalAreaName4;
  
  private String inseeCode;

  public FRA_Segment()
  {
    super();
  }

  /**
   * The argument must actually be an FRA_Segment; any other Segment makes the cast below throw
   * ClassCastException.
   */
  public FRA_Segment(
      Segment             segment)
  {
    super(segment);
    
    FRA_Segment fraSegment = (FRA_Segment)segment;

    // Copies the stored fields directly rather than through the getters, and copies neither
    // record, so values that the source held only in its records are not carried over and the copy
    // starts with no records.
    this.m_leftOriginalAreaName1 = fraSegment.m_leftOriginalAreaName1;
    this.m_leftOriginalAreaName2 = fraSegment.m_leftOriginalAreaName2;
    this.m_leftOriginalAreaName3 = fraSegment.m_leftOriginalAreaName3;
    this.m_leftOriginalAreaName4 = fraSegment.m_leftOriginalAreaName4;

    this.m_rightOriginalAreaName1 = fraSegment.m_rightOriginalAreaName1;
    this.m_rightOriginalAreaName2 = fraSegment.m_rightOriginalAreaName2;
    this.m_rightOriginalAreaName3 = fraSegment.m_rightOriginalAreaName3;
    this.m_rightOriginalAreaName4 = fraSegment.m_rightOriginalAreaName4;
    
    this.inseeCode = fraSegment.inseeCode;
  }

  /**
   * Assigns one record to both sides, so the left and right area names and post codes end up
   * identical.
   */
  public void setGeoInfoRecord(FRA_GeoInfoRecord geoRecord)
  {
    setLeftGeoInfoRecord(geoRecord);
    setRightGeoInfoRecord(geoRecord);
  }
  
  public FRA_GeoInfoRecord getLeftGeoInfoRecord()
  {
    return this.m_leftGeoInfoRecord;
  }

  /**
   * geoRecord must be non-null because its getters are called right away; the record is stored
   * first, then its area names and post code overwrite the inherited left-side values.
   */
  public void setLeftGeoInfoRecord(FRA_GeoInfoRecord geoRecord)
  {
    this.m_leftGeoInfoRecord = geoRecord;
    
    setLeftAreaName1(geoRecord.getAreaName1());
    setLeftAreaName2(geoRecord.getAreaName2());
    setLeftAreaName3(geoRecord.getAreaName3());
    setLeftAreaName4(geoRecord.getAreaName4());

    setLeftPostCode1(geoRecord.getPostCode());
  }

  public FRA_GeoInfoRecord getRightGeoInfoRecord()
  {
    return this.m_rightGeoInfoRecord;
  }

  /**
   * Mirrors the left setter for the right side, with the same requirement that the record be
   * non-null.
   */
  public void setRightGeoInfoRecord(FRA_GeoInfoRecord geoRecord)
  {
    this.m_rightGeoInfoRecord = geoRecord;
    
    setRightAreaName1(geoRecord.getAreaName1());
    setRightAreaName2(geoRecord.getAreaName2());
    setRightAreaName3(geoRecord.getAreaName3());
    setRightAreaName4(geoRecord.getAreaName4());

    setRightPostCode1(geoRecord.getPostCode());
  }


  public String getLeftOriginalAreaName1()
  {
    // Once a left record is set, setLeftOriginalAreaName1 still stores its value, but this getter
    // ignores it and returns the record's name.
    if(m_leftGeoInfoRecord != null)
    {
      return m_leftGeoInfoRecord.getOriginalAreaName1();
    }
    
    return m_leftOriginalAreaName1;
  }

  public void setLeftOriginalAreaName1(String leftOriginalAreaName1)
  {
    this.m_leftOriginalAreaName1 = leftOriginalAreaName1;
  }

  public String getLeftOriginalAreaName2()
  {
    if(m_leftGeoInfoRecord != null)
    {
      return m_leftGeoInfoRecord.getOriginalAreaName2();
    }
    
    return m_leftOriginalAreaName2;
  }

  public void setLeftOriginalAreaName2(String leftOriginalAreaName2)
  {
    this.m_leftOriginalAreaName2 = leftOriginalAreaName2;
  }

  public String getLeftOriginalAreaName3()
  {
    if(m_leftGeoInfoRecord != null)
    {
      return m_leftGeoInfoRecord.getOriginalAreaName3();
    }
    
    return m_leftOriginalAreaName3;
  }

  public void setLeftOriginalAreaName3(String leftOriginalAreaName3)
  {
    this.m_leftOriginalAreaName3 = leftOriginalAreaName3;
  }

  public String getLeftOriginalAreaName4()
  {
    if(m_leftGeoInfoRecord != null)
    {
      return m_leftGeoInfoRecord.getOriginalAreaName4();
    }
    
    return m_leftOriginalAreaName4;
  }

  public void setLeftOriginalAreaName4(String leftOriginalAreaName4)
  {
    this.m_leftOriginalAreaName4 = leftOriginalAreaName4;
  }


  public String getRightOriginalAreaName1()
  {
    // The same precedence applies on the right side: the stored field is returned only when no
    // right record is attached.
    if(m_rightGeoInfoRecord != null)
    {
      return m_rightGeoInfoRecord.getOriginalAreaName1();
    }
    
    return m_rightOriginalAreaName1;
  }

  public void setRightOriginalAreaName1(String rightOriginalAreaName1)
  {
    this.m_rightOriginalAreaName1 = rightOriginalAreaName1;
  }

  public String getRightOriginalAreaName2()
  {
    if(m_rightGeoInfoRecord != null)
    {
      return m_rightGeoInfoRecord.getOriginalAreaName2();
    }
    
    return m_rightOriginalAreaName2;
  }

  public void setRightOriginalAreaName2(String rightOriginalAreaName2)
  {
    this.m_rightOriginalAreaName2 = rightOriginalAreaName2;
  }

  public String getRightOriginalAreaName3()
  {
    if(m_rightGeoInfoRecord != null)
    {
      return m_rightGeoInfoRecord.getOriginalAreaName3();
    }
    
    return m_rightOriginalAreaName3;
  }

  public void setRightOriginalAreaName3(String rightOriginalAreaName3)
  {
    this.m_rightOriginalAreaName3 = rightOriginalAreaName3;
  }

  public String getRightOriginalAreaName4()
  {
    if(m_rightGeoInfoRecord != null)
    {
      return m_rightGeoInfoRecord.getOriginalAreaName4();
    }
    
    return m_rightOriginalAreaName4;
  }

  public void setRightOriginalAreaName4(String rightOriginalAreaName4)
  {
    this.m_rightOriginalAreaName4 = rightOriginalAreaName4;
  }

  public String getInseeCode()
  {
    return inseeCode;
  }

  public void setInseeCode(String inseeCode)
  {
    this.inseeCode = inseeCode;
  }
  
}
