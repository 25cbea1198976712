package com.zalberio.mapmarker.common.dp.binary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zalberio.mapmarker.MainInFolder;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * MMJSac2FnCombiner, run in a dictionary folder, concatenates sac2fn files into that folder's
 * sac2fn.mmj, read back here with MMJSac2FnData.
 */
class MMJSac2FnCombinerTest
{
    @TempDir
    Path dir;

    private String sac2fn(String name, int sac, String streetFile) throws IOException
    {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(dir.resolve(name).toFile())))
            {
            // Each file holds two records, for sac and for sac + 1, with the same street file.
            new MMJSac2FnRecord(sac, new SacFileData(streetFile)).write(out);
            new MMJSac2FnRecord(sac + 1, new SacFileData(streetFile)).write(out);
            }
        return name;
    }

    @Test
    void combinesAllInputsIntoTheFolderSac2Fn() throws Exception
    {
        // a.mmj maps sacs 1 and 2 to fin0, and b.mmj maps sacs 10 and 11 to fin1.
        MainInFolder.run(dir, MMJSac2FnCombiner.class, sac2fn("a.mmj", 1, "fin0"), sac2fn("b.mmj", 10, "fin1"));

        MMJSac2FnData data = new MMJSac2FnData(dir.toString());
        assertEquals("fin0", data.getFnForSac(2).getStreetFileName());
        assertEquals("fin1", data.getFnForSac(10).getStreetFileName());
        assertEquals("fin1", data.getFnForSac(11).getStreetFileName());
        // Sac 3 is in neither input, so it has no street file.
        assertNull(data.getFnForSac(3));
    }
}
