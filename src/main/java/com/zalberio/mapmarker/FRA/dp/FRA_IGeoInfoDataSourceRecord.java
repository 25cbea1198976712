/*
 * Combines geo info and postal record access into the one type that the geo info convertor casts
 * its input to.
 */
package com.zalberio.mapmarker.FRA.dp;

import com.zalberio.mapmarker.common.dp.IGeoInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IPostalDataSourceRecord;

public interface FRA_IGeoInfoDataSourceRecord
        extends IGeoInfoDataSourceRecord,IPostalDataSourceRecord {

}
