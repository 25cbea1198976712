/*
 * Builds EMEA user-dictionary street data without a geo-info index. The constructor installs a
 * private missing-geo-info status that discards whatever is reported to it. Opening or closing the
 * index throws, and offset lookups return null.
 */
package com.zalberio.mapmarker.EMEA.dp.ud;

import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_MissingGeoInfoStatus;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_NewFormatStreetBuilder;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

import java.io.IOException;

/**
 * Street builder for EMEA user dictionaries. The geo-info index is not
 * supported here.
 */
public class EMEA_NewFormatUDStreetBuilder extends EMEA_NewFormatStreetBuilder {
    public EMEA_NewFormatUDStreetBuilder(){
        // Because this status is set in the constructor, missing geo info reported during a build
        // is discarded rather than recorded.
        setMissingGeoInfoStatus(new EMEA_UDMissingGeoInfoStatus());
    }

    /**
     * Not supported because we don't create this index.
     */
    public void openGeoInfoIndex(String geoInfoFilePath, String geoInfoFileBaseName, EMEA_MissingGeoInfoStatus missingGeoInfoStatus)
        throws DataCreationException{
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported because we don't create this index.
     */
    public void closeGeoInfoIndex()
        throws DataCreationException{
        throw new UnsupportedOperationException();
    }

    /**
     * Returns null for every key, since no geo-info index is ever opened here.
     */
    protected MapMarkerIndexSingleValue getGeoInfoOffset(MiStringIndexKey key) throws IOException{
        return null;
    }

    private static class EMEA_UDMissingGeoInfoStatus extends EMEA_MissingGeoInfoStatus{
        public EMEA_UDMissingGeoInfoStatus(){
        }

        /**
         * The body is empty, so the key and the side flag are ignored.
         */
        public void addMissingGeoInfo(String keyString, boolean bLeft){
        }

        public String toString(){
            // There is no report to render, so calling toString on this status throws
            // UnsupportedOperationException.
            throw new UnsupportedOperationException();
        }
    }
}
