/*
 * Two Canadian segments match only if the base comparison matches and all ten census codes are
 * equal: DA, CMA, CSD, CT and CD on each side.
 */
package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;

public class CAN_MMJSegmentComparer extends MMJSegmentComparer
{
  @Override
  public boolean segmentsCompare(MMJSegmentRecord segment1,
                                 MMJSegmentRecord segment2)
  {
    boolean retVal = super.segmentsCompare(segment1, segment2);
    if (retVal)
    {
      // The casts run only after the base comparison passes, and then both segments must be
      // CAN_MMJSegmentRecord or ClassCastException is thrown.
      CAN_MMJSegmentRecord can1 = (CAN_MMJSegmentRecord)segment1;
      CAN_MMJSegmentRecord can2 = (CAN_MMJSegmentRecord)segment2;
      if (!equalStrings(can1.getLeftDA(), can2.getLeftDA()))
        return false;
      if (!equalStrings(can1.getLeftCMA(), can2.getLeftCMA()))
        return false;
      if (!equalStrings(can1.getLeftCSD(), can2.getLeftCSD()))
        return false;
      if (!equalStrings(can1.getLeftCT(), can2.getLeftCT()))
        return false;
      if (!equalStrings(can1.getRightDA(), can2.getRightDA()))
        return false;
      if (!equalStrings(can1.getRightCMA(), can2.getRightCMA()))
        return false;
      if (!equalStrings(can1.getRightCSD(), can2.getRightCSD()))
        return false;
      if (!equalStrings(can1.getRightCT(), can2.getRightCT()))
        return false;
      
      if (!equalStrings(can1.getLeftCD(), can2.getLeftCD()))
          return false;
      if (!equalStrings(can1.getRightCD(), can2.getRightCD()))
          return false;
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Two nulls are equal, while null and any string, even an empty one, are not. Other strings
   * compare case-sensitively with equals.
   */
  private boolean equalStrings(String first, String second)
  {
    if (first == null && second == null)
      return true;
    if (first == null || second == null)
      return false;
    return first.equals(second);
  }
}
