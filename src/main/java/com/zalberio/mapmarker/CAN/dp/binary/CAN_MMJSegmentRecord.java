/*
 * Segment record carrying Canadian census codes for each side of the street: DA, CMA, CSD, CT and
 * CD for left and right. The copy constructor and reverse both handle all ten fields, and
 * CAN_MMJSegmentComparer compares them. A new side-specific field has to be added in all three
 * places to keep copies, reversed segments and comparisons consistent.
 */
package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;

public class CAN_MMJSegmentRecord extends MMJSegmentRecord
{
  private String leftDA;
  private String leftCMA;
  private String leftCSD;
  private String leftCT;
  private String rightDA;
  private String rightCMA;
  private String rightCSD;
  private String rightCT;
  private String m_leftCD;
  private String m_rightCD;
  
  public CAN_MMJSegmentRecord()
  {
    super();
  }

  public CAN_MMJSegmentRecord(CAN_MMJSegmentRecord that)
  {
    // Copies the String references; Strings are immutable, so the copy and the original can share
    // them.
    super(that);

    this.leftDA = that.leftDA;
    this.leftCMA = that.leftCMA;
    this.leftCSD = that.leftCSD;
    this.leftCT = that.leftCT; 

    this.rightDA = that.rightDA;
    this.rightCMA = that.rightCMA;
    this.rightCSD = that.rightCSD;
    this.rightCT = that.rightCT;
    
    this.m_leftCD = that.m_leftCD;
    this.m_rightCD = that.m_rightCD;
  }

  public String getLeftDA()
  {
    return this.leftDA;
  }
  public void setLeftDA(String dA)
  {
    this.leftDA = dA;
  }

  public String getLeftCMA()
  {
    return this.leftCMA;
  }
  public void setLeftCMA(String cMA)
  {
    this.leftCMA = cMA;
  }

  public String getLeftCSD()
  {
    return this.leftCSD;
  }
  public void setLeftCSD(String cSD)
  {
    this.leftCSD = cSD;
  }

  public String getLeftCT()
  {
    return this.leftCT;
  }
  public void setLeftCT(String cT)
  {
    this.leftCT = cT;
  }

  public String getRightDA()
  {
    return this.rightDA;
  }
  public void setRightDA(String dA)
  {
    this.rightDA = dA;
  }

  public String getRightCMA()
  {
    return this.rightCMA;
  }
  public void setRightCMA(String cMA)
  {
    this.rightCMA = cMA;
  }

  public String getRightCSD()
  {
    return this.rightCSD;
  }
  public void setRightCSD(String cSD)
  {
    this.rightCSD = cSD;
  }

  public String getRightCT()
  {
    return this.rightCT;
  }
  public void setRightCT(String cT)
  {
    this.rightCT = cT;
  }

  public void setLeftCD(String leftCD)
  {
    this.m_leftCD = leftCD;
  }
  public String getLeftCD()
  {
    return m_leftCD;
  }

  public void setRightCD(String rightCD)
  {
    this.m_rightCD = rightCD;
  }
  public String getRightCD()
  {
    return m_rightCD;
  }
  /**
   * Reverses into the segment record for reversed geocoding  - swaps right and left columns.
   */
  @Override
  public void reverse()
  {
    // The base reverse runs first, then each left/right pair is swapped through temp. For example,
    // leftDA "A" and rightDA "B" become leftDA "B" and rightDA "A", and a second call restores
    // them.
    super.reverse();

    String temp = leftDA;
    leftDA = rightDA;
    rightDA = temp;
    
    temp = leftCMA;
    leftCMA = rightCMA;
    rightCMA = temp;
    
    temp = leftCSD;
    leftCSD = rightCSD;
    rightCSD = temp;
    
    temp = leftCT;
    leftCT = rightCT;
    rightCT = temp;
    
    temp = m_leftCD;
    m_leftCD = m_rightCD;
    m_rightCD = temp;
  }

}
