package com.zalberio.mapmarker.common.dp.binary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * MMJSac2FnCombiner concatenates sac2fn files into sac2fn.mmj in the working directory, read back
 * here with MMJSac2FnData.
 */
class MMJSac2FnCombinerTest
{
    @TempDir
    Path dir;

    private String sac2fn(String name, int sac, String streetFile) throws IOException
    {
        File file = dir.resolve(name).toFile();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file)))
            {
            new MMJSac2FnRecord(sac, new SacFileData(streetFile)).write(out);
            new MMJSac2FnRecord(sac + 1, new SacFileData(streetFile)).write(out);
            }
        return file.getPath();
    }

    @Test
    void combinesAllInputsIntoWorkingDirectorySac2Fn() throws Exception
    {
        File combined = new File(MMJSac2FnData.SAC2FN_FILE_NAME);
        // The tool replaces any sac2fn.mmj in the working directory; leave a real one alone.
        assumeFalse(combined.exists());
        try
            {
            MMJSac2FnCombiner.main(new String[] {sac2fn("a.mmj", 1, "fin0"), sac2fn("b.mmj", 10, "fin1")});

            MMJSac2FnData data = new MMJSac2FnData(combined.getAbsoluteFile().getParent());
            assertEquals("fin0", data.getFnForSac(2).getStreetFileName());
            assertEquals("fin1", data.getFnForSac(10).getStreetFileName());
            assertEquals("fin1", data.getFnForSac(11).getStreetFileName());
            assertNull(data.getFnForSac(3));
            }
        finally
            {
            combined.delete();
            }
    }
}
