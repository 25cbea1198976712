package com.zalberio.mapmarker.AUS.dp.binary;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.zalberio.mapmarker.MainInFolder;
import com.zalberio.mapmarker.common.dp.binary.AbstractDataDictionary;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * AUS_MMJAltFileCreatorRunner, run in a dictionary folder, writes alt.mmj there: alternate type 0
 * for browse and for search, in the layout the data dictionary reads back.
 */
class AUS_MMJAltFileCreatorRunnerTest
{
    @TempDir
    Path dict;

    @Test
    void writesTypeZeroForBrowseAndSearch() throws Exception
    {
        MainInFolder.run(dict, AUS_MMJAltFileCreatorRunner.class);
        try (DataInputStream in = new DataInputStream(new FileInputStream(dict.resolve(AbstractDataDictionary.ALT_DATA_FILE_NAME).toFile())))
            {
            // Each entry is an int length followed by that many bytes. Browse comes first, then
            // search, each holding type 0.
            assertArrayEquals(new byte[] {0}, in.readNBytes(in.readInt()));
            assertArrayEquals(new byte[] {0}, in.readNBytes(in.readInt()));
            // Nothing may follow the two entries.
            assertArrayEquals(new byte[0], in.readAllBytes());
            }
    }
}
