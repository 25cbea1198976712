package com.zalberio.mapmarker.FRA.dp.binary;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.mapmarker.MainInFolder;
import com.zalberio.mapmarker.common.dp.binary.DataCreator;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.nio.file.Path;
import java.util.Properties;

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
        Properties p = new Properties();
        p.setProperty("COUNTRY", "FRA");
        p.setProperty("statusLog", dict.resolve("status.log").toString());
        p.setProperty("errorLog", dict.resolve("error.log").toString());
        p.setProperty("alts_create", "YES");
        try (FileWriter w = new FileWriter(dict.resolve("alts.properties").toFile()))
            {
            p.store(w, null);
            }
        MainInFolder.run(dict, DataCreator.class, "alts.properties");

        try (DataInputStream in = new DataInputStream(new FileInputStream(dict.resolve("alt.mmj").toFile())))
            {
            assertEquals(1, in.readInt());
            assertEquals(0, in.readByte());
            assertEquals(1, in.readInt());
            assertEquals(0, in.readByte());
            assertEquals(-1, in.read());
            }
    }
}
