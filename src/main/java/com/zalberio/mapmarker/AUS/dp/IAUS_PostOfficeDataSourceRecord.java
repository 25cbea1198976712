/*
 * Post office record type that joins the postal, geo and centroid record interfaces and declares
 * no members itself.
 */
package com.zalberio.mapmarker.AUS.dp;

import com.zalberio.mapmarker.common.dp.ICentroidDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IGeoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IPostalDataSourceRecord;

public
   interface
      IAUS_PostOfficeDataSourceRecord
   extends
      IPostalDataSourceRecord,
      IGeoDataSourceRecord,
      ICentroidDataSourceRecord
{
}
