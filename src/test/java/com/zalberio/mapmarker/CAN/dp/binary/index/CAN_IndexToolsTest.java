package com.zalberio.mapmarker.CAN.dp.binary.index;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zalberio.mapmarker.CAN.CAN_EnglishSoundex;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.dp.binary.index.BrowseIndexerRunner;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerSimpleReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexStreetDataIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.StreetDataIndexValue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The CAN index command-line tools, each run on a tiny input written through the tree's own key
 * and value classes, with the result read back through the tree's index classes.
 */
class CAN_IndexToolsTest
{
    @TempDir
    Path dir;

    /** Writes key/value pairs one after the other, the temporary index layout. */
    private String temp(String name, Object... keysAndValues) throws IOException
    {
        String file = dir.resolve(name).toString();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file)))
            {
            for (int i = 0; i < keysAndValues.length; i += 2)
                {
                ((MapMarkerIndexKey)keysAndValues[i]).write(out);
                ((MapMarkerIndexValue)keysAndValues[i + 1]).write(out);
                }
            }
        return file;
    }

    private static Set<Long> offsets(CAN_PBKeyIndexValue value)
    {
        Set<Long> offsets = new HashSet<>();
        for (short i = 0; i < value.getValueCount(); i++)
            {
            offsets.add(value.getOffsetAt(i));
            }
        return offsets;
    }

    @Test
    void pbKeyCombinerAndConvertorGatherOffsetsPerKey() throws Exception
    {
        String on = temp("on.tdx",
            new MiStringIndexKey("PB1"), new StreetDataIndexValue(10),
            new MiStringIndexKey("PB2"), new StreetDataIndexValue(20),
            new MiStringIndexKey("PB1"), new StreetDataIndexValue(30));
        CAN_PBKeyIndexFileCombiner.main(new String[] {dir.toString(), on});

        CAN_PBKeyIndexFileConvertor.main(new String[] {dir.toString(),
            CAN_PBKeyIndexFileCombiner.PBKEY_COMBINED_TEMP_INDEX, "can.pdx"});
        MapMarkerSimpleReadOnlyIndexFile index = new MapMarkerSimpleReadOnlyIndexFile()
            {
            protected MapMarkerIndexKey getIndexKeyType() { return new MiStringIndexKey(); }
            protected MapMarkerIndexValue getIndexValueType() { return new CAN_PBKeyIndexValue(); }
            };
        index.open(dir.resolve("can.pdx").toString());
        try
            {
            CAN_PBKeyIndexValue pb1 = (CAN_PBKeyIndexValue)index.search(new MiStringIndexKey("PB1"));
            assertEquals("on", pb1.getFileName());
            assertEquals(Set.of(10L, 30L), offsets(pb1));
            assertEquals(Set.of(20L), offsets((CAN_PBKeyIndexValue)index.search(new MiStringIndexKey("PB2"))));
            assertNull(index.search(new MiStringIndexKey("PB3")));
            }
        finally
            {
            index.close();
            }
    }

    @Test
    void pbKeyCombinerKeepsOffsetsWithTheFileTheyPointInto() throws Exception
    {
        String on = temp("on.tdx", new MiStringIndexKey("PB1"), new StreetDataIndexValue(10));
        String qc = temp("qc.tdx", new MiStringIndexKey("PB1"), new StreetDataIndexValue(99));
        CAN_PBKeyIndexFileCombiner.main(new String[] {dir.toString(), on, qc});

        try (DataInputStream in = new DataInputStream(new FileInputStream(
            dir.resolve(CAN_PBKeyIndexFileCombiner.PBKEY_COMBINED_TEMP_INDEX).toFile())))
            {
            new MiStringIndexKey().read(in);
            CAN_PBKeyIndexValue pb1 = new CAN_PBKeyIndexValue();
            pb1.read(in);
            assertEquals("on", pb1.getFileName());
            assertEquals(Set.of(10L), offsets(pb1));
            }
    }

    @Test
    void geoInfoIndexFileConvertorMakesASearchableGeoInfoIndex() throws Exception
    {
        String tdx = temp("geoinfo.tdx",
            new MiStringIndexKey("ONTORONTO"), new MapMarkerIndexSingleValue(64),
            new MiStringIndexKey("QCMONTREAL"), new MapMarkerIndexSingleValue(128));
        String jdx = dir.resolve("geoinfo.jdx").toString();
        new CAN_GeoInfoIndexFileConvertor(tdx, jdx).convert();

        CAN_GeoInfoIndexFile index = new CAN_GeoInfoIndexFile();
        index.open(jdx);
        try
            {
            assertEquals(128, ((MapMarkerIndexSingleValue)index.search(new MiStringIndexKey("QCMONTREAL"))).getOffset());
            assertEquals(64, ((MapMarkerIndexSingleValue)index.search(new MiStringIndexKey("ONTORONTO"))).getOffset());
            assertNull(index.search(new MiStringIndexKey("BCVANCOUVER")));
            }
        finally
            {
            index.close();
            }
    }

    @Test
    void indexKeyCreatorWritesOneSoundexKeyPerLine() throws Exception
    {
        Path in = dir.resolve("streets.txt");
        Files.writeString(in, "MAIN ST;12345\nbad line\nKING ST W;678\n\nQUEEN ST;999\n");
        Path out = dir.resolve("keys.bin");
        CAN_IndexKeyCreator.main(new String[] {in.toString(), out.toString()});

        List<MiSoundexStreetDataIndexKey> keys = new ArrayList<>();
        try (DataInputStream data = new DataInputStream(new FileInputStream(out.toFile())))
            {
            while (true)
                {
                MiSoundexStreetDataIndexKey key = new MiSoundexStreetDataIndexKey();
                key.read(data);
                keys.add(key);
                }
            }
        catch (EOFException end)
            {
            // all keys read
            }
        // The malformed line is skipped; reading stops at the blank line.
        assertEquals(2, keys.size());
        CAN_EnglishSoundex soundex = new CAN_EnglishSoundex();
        assertEquals(new MiSoundexStreetDataIndexKey(123, soundex.getSoundex("MAIN ST")), keys.get(0));
        assertEquals(new MiSoundexStreetDataIndexKey(678, soundex.getSoundex("KING ST W")), keys.get(1));
        assertFalse(keys.get(0).equals(new MiSoundexStreetDataIndexKey(124, soundex.getSoundex("MAIN ST"))));
    }

    @Test
    void browseIndexTesterPassesLinesFoundUnderTheirLineNumber() throws Exception
    {
        CollationKeyGenerator generator = new CollationKeyGenerator(Locale.CANADA, "");
        temp("can0.tbx",
            new MapMarkerBrowseMultiLevelIndexKey(35, 'M', generator.getCollationKey("MAIN ST")), new MapMarkerIndexSingleValue(1),
            new MapMarkerBrowseMultiLevelIndexKey(24, 'K', generator.getCollationKey("KING ST")), new MapMarkerIndexSingleValue(5));
        BrowseIndexerRunner.main(new String[] {dir.resolve("can0").toString()});

        Path tests = dir.resolve("tests.txt");
        Files.writeString(tests, "Main St;35\nKing St;24\nElm St;35\n");
        Path report = dir.resolve("report.txt");
        new CAN_BrowseIndexTester(tests.toString(), dir.resolve("can0.bdx").toString(), report.toString()).test();

        assertEquals(List.of("Main St;35\tpassed", "King St;24\tfailed firstIndex: 5", "Elm St;35\tfailed"),
            Files.readAllLines(report));
    }
}
