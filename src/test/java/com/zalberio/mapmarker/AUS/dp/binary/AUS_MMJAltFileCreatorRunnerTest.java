package com.zalberio.mapmarker.AUS.dp.binary;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.zalberio.mapmarker.common.dp.binary.AbstractDataDictionary;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

import org.junit.jupiter.api.Test;

/**
 * AUS_MMJAltFileCreatorRunner writes alt.mmj into the working directory: alternate type 0 for
 * browse and for search, in the layout the data dictionary reads back.
 */
class AUS_MMJAltFileCreatorRunnerTest
{
    @Test
    void writesTypeZeroForBrowseAndSearch() throws Exception
    {
        File alt = new File(AbstractDataDictionary.ALT_DATA_FILE_NAME);
        assumeFalse(alt.exists(), "an alt.mmj already exists in the working directory");
        try
            {
            AUS_MMJAltFileCreatorRunner.main(new String[0]);
            try (DataInputStream in = new DataInputStream(new FileInputStream(alt)))
                {
                assertArrayEquals(new byte[] {0}, in.readNBytes(in.readInt()));
                assertArrayEquals(new byte[] {0}, in.readNBytes(in.readInt()));
                assertArrayEquals(new byte[0], in.readAllBytes());
                }
            }
        finally
            {
            alt.delete();
            }
    }
}
