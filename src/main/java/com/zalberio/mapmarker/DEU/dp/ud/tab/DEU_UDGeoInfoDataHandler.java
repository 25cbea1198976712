/*
 * Builds a handler for non-street user dictionary data and gives its base class a comparator for
 * geo info records.
 */
package com.zalberio.mapmarker.DEU.dp.ud.tab;

import com.zalberio.mapmarker.common.dp.AbstractUDNonStreetDataHandler;
import com.zalberio.mapmarker.common.dp.binary.MMJGeoInfoRecordComparator;

public class DEU_UDGeoInfoDataHandler extends AbstractUDNonStreetDataHandler
{
  public DEU_UDGeoInfoDataHandler()
  {
    super(new MMJGeoInfoRecordComparator());
  }
}
