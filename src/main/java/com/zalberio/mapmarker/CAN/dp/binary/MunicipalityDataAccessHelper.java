/*
 * Supplies blank MunicipalityRecordDataItem objects for reading municipality data and a
 * NullMMJDataFileMetadata as the metadata type, and hands each filled data item back unchanged as
 * its record.
 */
package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;

/**
 * Data access helper for reading municipality files.
 *
 */
public class MunicipalityDataAccessHelper implements IDataAccessHelper {

    public IDataFileDataItem getDataItemType() {
        // A new blank item on each call, since MunicipalityRecordDataItem.read fills the item in
        // place.
        return new MunicipalityRecordDataItem();
    }

    public MMJDataFileMetadata getMetadataType() {
        return new NullMMJDataFileMetadata();
    }

    public Object makeDataRecord(IDataFileDataItem i_dataItem, MMJDataFileMetadata i_metadata) {
        return i_dataItem;
    }
}
