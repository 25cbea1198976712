/*
 * Record type that joins the geo info, postal and GNAF locality PID record interfaces and declares
 * no members of its own.
 */
package com.zalberio.mapmarker.AUS.dp;

import com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFLocalityPIDDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IGeoInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IPostalDataSourceRecord;

public
   interface
      IAUS_GeoInfoDataSourceRecord
   extends
      IGeoInfoDataSourceRecord,
      IPostalDataSourceRecord,
      IAUS_GNAFLocalityPIDDataSourceRecord
{
}
