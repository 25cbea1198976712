package com.zalberio.mapmarker.FRA.dp.binary;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.mapmarker.MainInFolder;
import com.zalberio.mapmarker.common.dp.binary.ClassicDictionary;
import com.zalberio.mapmarker.common.dp.binary.DataCreator;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DataCreator with alts_create=YES finds FRA_MMJAltFileCreatorRunner by the country code and
 * writes alt.mmj (browse then search alternate types) in the folder it is run from.
 */
class FRA_DataCreatorAltsTest
{
    @TempDir
    Path dict;

    @Test
    void writesTheSupportedAlternateTypes() throws Exception
    {
        MainInFolder.store(ClassicDictionary.run("FRA", dict, "alts", "alts_create=YES"), dict.resolve("alts.properties"));
        // This runs in its own JVM with dict as the working directory, because alt.mmj is written
        // to the folder the program runs from.
        MainInFolder.run(dict, DataCreator.class, "alts.properties");

        try (DataInputStream in = new DataInputStream(new FileInputStream(dict.resolve("alt.mmj").toFile())))
            {
            // The expected file is an int 1 and a byte 0 for the browse types, then the same for
            // the search types. The final -1 proves nothing else follows.
            assertEquals(1, in.readInt());
            assertEquals(0, in.readByte());
            assertEquals(1, in.readInt());
            assertEquals(0, in.readByte());
            assertEquals(-1, in.read());
            }
    }
}
