package com.zalberio.mapmarker.CAN.dp.binary;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.zalberio.mapmarker.common.dp.binary.AbstractDataDictionary;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

import org.junit.jupiter.api.Test;

/**
 * CAN_AltsWriter writes alt.mmj into the working directory: browse by postal code, search by
 * postal code and PB key, in the layout the data dictionary reads back.
 */
class CAN_AltsWriterTest
{
    @Test
    void writesPostalBrowseAndPostalAndPbKeySearch() throws Exception
    {
        File alt = new File(AbstractDataDictionary.ALT_DATA_FILE_NAME);
        assumeFalse(alt.exists(), "an alt.mmj already exists in the working directory");
        try
            {
            CAN_AltsWriter.main(new String[0]);
            try (DataInputStream in = new DataInputStream(new FileInputStream(alt)))
                {
                assertArrayEquals(new byte[] {CAN_AlternateSearchTypeKey.SEARCH_TYPE_POSTAL_CODE}, in.readNBytes(in.readInt()));
                assertArrayEquals(new byte[] {CAN_AlternateSearchTypeKey.SEARCH_TYPE_POSTAL_CODE,
                    CAN_AlternateSearchTypeKey.SEARCH_TYPE_PBKEY}, in.readNBytes(in.readInt()));
                assertArrayEquals(new byte[0], in.readAllBytes());
                }
            }
        finally
            {
            alt.delete();
            }
    }
}
