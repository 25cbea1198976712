/*
 * Canadian street record that adds nothing to MMJStreetRecord; both constructors only delegate to
 * it.
 */
package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;

public class CAN_MMJStreetRecord extends MMJStreetRecord
{
  public CAN_MMJStreetRecord()
  {
    super();
  }

  public CAN_MMJStreetRecord(CAN_MMJStreetRecord that)
  {
    super(that);
  }
}
