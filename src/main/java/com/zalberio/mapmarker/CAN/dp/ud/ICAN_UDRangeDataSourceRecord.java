package com.zalberio.mapmarker.CAN.dp.ud;

import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;

/**
 * Canadian range source: the usual range fields plus the LDU, which convertRangeRecord copies when
 * present.
 */
public interface ICAN_UDRangeDataSourceRecord extends IRangeDataSourceRecord, 
                                                      ICAN_UDLDUDataSourceRecord        
{
    // Extend this interface to add anything that would be Canada specific
}
