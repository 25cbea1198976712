package com.zalberio.mapmarker.SWE.dp.binary;

import com.zalberio.mapmarker.FIN.dp.binary.FIN_DataFileMasksProvider;
import com.zalberio.mapmarker.common.dp.binary.DataFileMasks;

/**
 * Supplies the field-type masks of the binary data files. SWE_StreetBuilder fills the same fields
 * as FIN_StreetBuilder (it only never writes a post street type separator other than a space, so
 * that one FIN mask stays unused), and the SWE geo info and post info records are the FIN ones, so
 * the tables are FIN_DataFileMasksProvider's.
 */
class SWE_DataFileMasksProvider
{
    /**
     * Masks of the street data file: record types 0 to 3.
     */
    static DataFileMasks buildStreetDataFileMasks()
    {
        // These are the FIN masks themselves. Any change to the FIN street masks changes the SWE
        // street file masks too.
        return FIN_DataFileMasksProvider.buildStreetDataFileMasks();
    }

    /**
     * Masks of the geo info data file: record type 4.
     */
    static DataFileMasks buildGeoInfoDataFileMasks()
    {
        return FIN_DataFileMasksProvider.buildGeoInfoDataFileMasks();
    }

    /**
     * Masks of the post info data file: record type 5.
     */
    static DataFileMasks buildPostInfoDataFileMasks()
    {
        return FIN_DataFileMasksProvider.buildPostInfoDataFileMasks();
    }
}
