/*
 * Range record that adds a position-accuracy byte and a point id, both zero until they are set.
 * House numbers are upper-cased before they reach the parent record.
 */
package com.zalberio.mapmarker.CHE.dp.binary.ap;

import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;

public class CHE_MMJAPRangeRecord extends MMJRangeRecord  {

  private byte m_positionaccuracy = 0;
  private long m_PointID = 0;

  public CHE_MMJAPRangeRecord(){
    super();
  }

  public void setPositionAccuracy(byte positionAccuracyIn){
    m_positionaccuracy = positionAccuracyIn;
  }

  public byte getPositionAccuracy(){
    return m_positionaccuracy;
  }

  public void setPointID(long in){
    m_PointID = in;
  }

  public long getPointID(){
    return m_PointID;
  }

  /**
   * A null house number is passed on as null; otherwise it is upper-cased with the default
   * locale's rules.
   */
  public void setFromHouse(String fromHouseIn){
    String formatString = null;
    if(fromHouseIn != null){
      formatString = fromHouseIn.toUpperCase();
    }
    super.setFromHouse(formatString);

  }

  public void setToHouse(String toHouseIn){
    String formatString = null;
    if(toHouseIn != null){
      formatString = toHouseIn.toUpperCase();
    }
    super.setToHouse(formatString);
  }
}
