/*
 * Street record that always holds a non-null GNAF street info, because the constructor starts with
 * an empty one and the setter rejects null.
 */
package com.zalberio.mapmarker.AUS.dp.binary.gnaf;

import com.zalberio.mapmarker.AUS.dp.binary.GNAFStreetInfo;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;

public class AUS_GNAFMMJStreetRecord extends MMJStreetRecord {

  private GNAFStreetInfo m_info;

  public AUS_GNAFMMJStreetRecord() {
    super();
    this.m_info = new GNAFStreetInfo();
  }

  public void setGNAFStreetInfo(GNAFStreetInfo info) {
    if (info == null) {
      throw new IllegalArgumentException();
    }
    this.m_info = info;
  }

  public GNAFStreetInfo getGNAFStreetInfo() {
    return this.m_info;
  }
}
