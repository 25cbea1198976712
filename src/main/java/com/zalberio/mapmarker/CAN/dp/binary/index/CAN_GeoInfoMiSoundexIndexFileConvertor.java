/*
 * Multi-value index converter that passes the two index names to MultiValueIndexFileConvertor. It
 * fixes the key type to CAN_GeoSoundexKey and the output file type to
 * CAN_GeoInfoMiSoundexIndexFile.
 */
package com.zalberio.mapmarker.CAN.dp.binary.index;

import com.zalberio.mapmarker.CAN.CAN_GeoSoundexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MultiValueIndexFileConvertor;

public class CAN_GeoInfoMiSoundexIndexFileConvertor
    extends MultiValueIndexFileConvertor {

    public CAN_GeoInfoMiSoundexIndexFileConvertor(String temporaryIndex,
                                                  String finalIndex) {

        super(temporaryIndex, finalIndex);
    }

    protected MapMarkerIndexKey getIndexKeyType() {
        return new CAN_GeoSoundexKey();
    }

    protected MapMarkerBinaryIndexFile getIndexFileType() {

        return new CAN_GeoInfoMiSoundexIndexFile();
    }
}
