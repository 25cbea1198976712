package com.zalberio.mapmarker.FRA.dp.binary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.zalberio.mapmarker.common.dp.binary.DataCreator;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DataCreator with alts_create=YES finds FRA_MMJAltFileCreatorRunner by the country code and
 * writes alt.mmj (browse then search alternate types) in the working directory.
 */
class FRA_DataCreatorAltsTest
{
    @TempDir
    Path logs;

    @Test
    void writesTheSupportedAlternateTypes() throws Exception
    {
        File alt = new File("alt.mmj");
        // The file goes to the working directory; leave a real one alone.
        assumeFalse(alt.exists());
        Properties p = new Properties();
        p.setProperty("COUNTRY", "FRA");
        p.setProperty("statusLog", logs.resolve("status.log").toString());
        p.setProperty("errorLog", logs.resolve("error.log").toString());
        p.setProperty("alts_create", "YES");
        try
            {
            new DataCreator().runProcess(p);

            try (DataInputStream in = new DataInputStream(new FileInputStream(alt)))
                {
                assertEquals(1, in.readInt());
                assertEquals(0, in.readByte());
                assertEquals(1, in.readInt());
                assertEquals(0, in.readByte());
                assertEquals(-1, in.read());
                }
            }
        finally
            {
            alt.delete();
            }
    }
}
