/*
 * Lists the alternate browse and search types supported for Canadian data, and main writes them
 * out through the inherited createFile.
 */
package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJSupportedAltsWriter;

/**
 * A utility that writes the file of supported alternate browse and search types.
 */
public class CAN_AltsWriter extends MMJSupportedAltsWriter
{

    /**
     * Browsing supports only postal code.
     */
    protected byte[] getAltBrowseSupportedTypes()
    {
        byte[] supportedTypes =
        {
            CAN_AlternateSearchTypeKey.SEARCH_TYPE_POSTAL_CODE,
        };
        return supportedTypes;
    }

    /**
     * Searching supports postal code and pbkey.
     */
    protected byte[] getAltSearchSupportedTypes()
    {
        byte[] supportedTypes =
        {
            CAN_AlternateSearchTypeKey.SEARCH_TYPE_POSTAL_CODE,
            CAN_AlternateSearchTypeKey.SEARCH_TYPE_PBKEY,
        };
        return supportedTypes;
    }    

        
    /**
     * Command-line arguments are ignored.
     */
    public static void main(String[] args)
    {
        CAN_AltsWriter altsWriter = new CAN_AltsWriter();
        altsWriter.createFile();
    }
}
