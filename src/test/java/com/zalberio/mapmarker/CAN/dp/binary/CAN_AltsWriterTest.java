package com.zalberio.mapmarker.CAN.dp.binary;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.zalberio.mapmarker.MainInFolder;
import com.zalberio.mapmarker.common.dp.binary.AbstractDataDictionary;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CAN_AltsWriter, run in a dictionary folder, writes alt.mmj there: browse by postal code, search
 * by postal code and PB key, in the layout the data dictionary reads back.
 */
class CAN_AltsWriterTest
{
    @TempDir
    Path dict;

    @Test
    void writesPostalBrowseAndPostalAndPbKeySearch() throws Exception
    {
        MainInFolder.run(dict, CAN_AltsWriter.class);
        try (DataInputStream in = new DataInputStream(new FileInputStream(dict.resolve(AbstractDataDictionary.ALT_DATA_FILE_NAME).toFile())))
            {
            // Each block is an int byte count and then that many bytes: first the browse search
            // types, then the search types.
            assertArrayEquals(new byte[] {CAN_AlternateSearchTypeKey.SEARCH_TYPE_POSTAL_CODE}, in.readNBytes(in.readInt()));
            assertArrayEquals(new byte[] {CAN_AlternateSearchTypeKey.SEARCH_TYPE_POSTAL_CODE,
                CAN_AlternateSearchTypeKey.SEARCH_TYPE_PBKEY}, in.readNBytes(in.readInt()));
            // Nothing may follow the two blocks.
            assertArrayEquals(new byte[0], in.readAllBytes());
            }
    }
}
