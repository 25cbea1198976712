package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJSupportedAltsWriter;

public class AUS_MMJAltFileCreatorRunner extends MMJSupportedAltsWriter {

    public static void main(String[] args) {
        // Running this class writes the supported alternates file from the type lists below.
        AUS_MMJAltFileCreatorRunner runner = new AUS_MMJAltFileCreatorRunner();
        runner.createFile();
    }


    /**
     * Return the Alternatives that are supported for Browse
     *
     * @return the browse alts
     */
    protected byte[] getAltBrowseSupportedTypes() {
        // Only alternate type 0 is listed for browse and for search.
        return new byte[] { 0 };
    }

    /**
     * Return the Alternatives that are supported for Search
     *
     * @return the alternatives
     */
    protected byte[] getAltSearchSupportedTypes() {
        return new byte[] { 0 };
    }
}
