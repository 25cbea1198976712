package com.zalberio.mapmarker.AUS.dp.binary.index.gnaf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zalberio.mapmarker.AUS.dp.binary.index.AUS_GNAFPIDIndexFile;
import com.zalberio.mapmarker.AUS.dp.binary.index.AUS_GNAFPIDIndexKey;
import com.zalberio.mapmarker.AUS.dp.binary.index.AUS_GNAFPIDIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.StreetDataIndexValue;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The G-NAF PID index tools: per-state temporary indexes of (PID, offset) combined into aus.tdx,
 * then converted into the PID index the AUS data manager searches.
 */
class AUS_GNAFPIDIndexToolsTest
{
    @TempDir
    Path dir;

    /**
     * A temporary index is a run of string-key and offset-value pairs, written in the order given.
     */
    private String temp(String name, String pid1, long offset1, String pid2, long offset2) throws IOException
    {
        String file = dir.resolve(name).toString();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file)))
            {
            new MiStringIndexKey(pid1).write(out);
            new StreetDataIndexValue(offset1).write(out);
            new MiStringIndexKey(pid2).write(out);
            new StreetDataIndexValue(offset2).write(out);
            }
        return file;
    }

    @Test
    void combinedPidIndexFindsEachPidInItsStateFile() throws Exception
    {
        // NSW's PIDs are given with 704 before 12, so lookups must not depend on the input being
        // in order.
        String nsw = temp("nsw.tdx", "GANSW704", 40, "GANSW12", 80);
        String vic = temp("vic.tdx", "GAVIC5", 120, "GAVIC900", 160);
        // The arguments are the output folder, then each state's temporary index; the combined
        // index lands in that folder under PID_COMBINED_TEMP_INDEX.
        AUS_GNAFPIDIndexFileCombiner.main(new String[] {dir.toString(), nsw, vic});
        // The arguments are the folder, the combined input name and the output index name.
        AUS_GNAFPIDIndexFileConvertor.main(new String[] {dir.toString(),
            AUS_GNAFPIDIndexFileCombiner.PID_COMBINED_TEMP_INDEX, AUS_GNAFPIDIndexFile.INDEX_FILE_NAME});

        AUS_GNAFPIDIndexFile index = new AUS_GNAFPIDIndexFile();
        index.open(dir.resolve(AUS_GNAFPIDIndexFile.INDEX_FILE_NAME).toString());
        try
            {
            AUS_GNAFPIDIndexValue nsw12 = (AUS_GNAFPIDIndexValue)index.search(new AUS_GNAFPIDIndexKey("GANSW12"));
            // The file name is the temporary index's name without .tdx, so it names the state
            // file.
            assertEquals("nsw", nsw12.getFileName());
            assertEquals(80, nsw12.getOffset());
            AUS_GNAFPIDIndexValue vic5 = (AUS_GNAFPIDIndexValue)index.search(new AUS_GNAFPIDIndexKey("GAVIC5"));
            assertEquals("vic", vic5.getFileName());
            assertEquals(120, vic5.getOffset());
            // Each PID keeps its own offset, not the first one of its state.
            assertEquals(160, ((AUS_GNAFPIDIndexValue)index.search(new AUS_GNAFPIDIndexKey("GAVIC900"))).getOffset());
            // Same number, other state.
            assertNull(index.search(new AUS_GNAFPIDIndexKey("GAVIC12")));
            }
        finally
            {
            index.close();
            }
    }
}
