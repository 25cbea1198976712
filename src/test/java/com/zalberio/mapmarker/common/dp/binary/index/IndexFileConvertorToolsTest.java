package com.zalberio.mapmarker.common.dp.binary.index;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command-line index convertors: a temporary index of (key, offset) pairs, as the data
 * writers leave it, turned into the final index and searched through the tree's index files.
 */
class IndexFileConvertorToolsTest
{
    @TempDir
    Path dir;

    /**
     * The key is built from a first char and a numeric value, so each test can pick keys that
     * differ in one part only.
     */
    private static MiSoundexKey soundex(char first, int value)
    {
        MiSoundexKey key = new MiSoundexKey();
        key.setFirstChar(first);
        key.setNumericValue(value);
        return key;
    }

    /** Writes key/value pairs one after the other, the temporary index layout. */
    private String temp(String name, Object... keysAndValues) throws IOException
    {
        String file = dir.resolve(name).toString();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file)))
            {
            // Arguments alternate key, value; an odd count throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < keysAndValues.length; i += 2)
                {
                ((MapMarkerIndexKey)keysAndValues[i]).write(out);
                ((MapMarkerIndexValue)keysAndValues[i + 1]).write(out);
                }
            }
        return file;
    }

    private static Set<Long> offsets(MapMarkerIndexValue value)
    {
        // Only for indexes whose values are multi-values; a search that finds nothing returns null
        // and fails here.
        MapMarkerIndexMultiValue multi = (MapMarkerIndexMultiValue)value;
        Set<Long> offsets = new HashSet<>();
        for (short i = 0; i < multi.getValueCount(); i++)
            {
            // A set, because the order of the gathered offsets is not checked.
            offsets.add(multi.getOffsetAt(i));
            }
        return offsets;
    }

    @Test
    void singleValueConvertorsKeepOneOffsetPerKey() throws Exception
    {
        // Two distinct post codes, each with its own offset (64 and 128).
        String post = temp("postinfo.tdx",
            new StandardPostInfoIndexKey(new StandardPostalBase("00530")), new StandardPostInfoIndexValue(64),
            new StandardPostInfoIndexKey(new StandardPostalBase("33100")), new StandardPostInfoIndexValue(128));
        StandardPostInfoIndexFileConvertor.main(new String[] {post, dir.resolve("postinfo.jdx").toString()});
        StandardPostInfoIndexFile postIndex = new StandardPostInfoIndexFile();
        postIndex.open(dir.resolve("postinfo.jdx").toString());
        assertEquals(128, ((PostInfoIndexValue)postIndex.search(
            new StandardPostInfoIndexKey(new StandardPostalBase("33100")))).getPostalOffset());
        // A post code absent from the temporary index must search to null.
        assertNull(postIndex.search(new StandardPostInfoIndexKey(new StandardPostalBase("20100"))));
        postIndex.close();

        // The keys share a soundex and differ only in the leading number (7 and 8), so the
        // convertor must keep them apart.
        String street = temp("street.tdx",
            new MiSoundexStreetDataIndexKey(7, soundex('K', 256)), new MiSoundexStreetDataIndexValue(40),
            new MiSoundexStreetDataIndexKey(8, soundex('K', 256)), new MiSoundexStreetDataIndexValue(80));
        MiSoundexStreetIndexFileConvertor.main(new String[] {street, dir.resolve("street.jdx").toString()});
        MiSoundexStreetDataIndexFile streetIndex = new MiSoundexStreetDataIndexFile();
        streetIndex.open(dir.resolve("street.jdx").toString());
        assertEquals(80, ((StreetDataIndexValue)streetIndex.search(
            new MiSoundexStreetDataIndexKey(8, soundex('K', 256)))).getStreetOffset());
        assertNull(streetIndex.search(new MiSoundexStreetDataIndexKey(9, soundex('K', 256))));
        streetIndex.close();

        // Here the number is the same and only the soundex first char differs.
        String multi = temp("street.tmx",
            new MapMarkerStreetMultiLevelIndexKey(7, soundex('K', 256)), new MiSoundexStreetDataIndexValue(40),
            new MapMarkerStreetMultiLevelIndexKey(7, soundex('B', 256)), new MiSoundexStreetDataIndexValue(80));
        MiSoundexMultiLevelStreetIndexFileConvertor.main(new String[] {multi, dir.resolve("street.mdx").toString()});
        MapMarkerStreetMultiLevelIndexFile multiIndex = new MapMarkerStreetMultiLevelIndexFile();
        multiIndex.open(dir.resolve("street.mdx").toString());
        assertEquals(40, ((StreetDataIndexValue)multiIndex.search(
            new MapMarkerStreetMultiLevelIndexKey(7, soundex('K', 256)))).getStreetOffset());
        assertNull(multiIndex.search(new MapMarkerStreetMultiLevelIndexKey(7, soundex('C', 256))));
        multiIndex.close();
    }

    @Test
    void multiValueConvertorsGatherTheOffsetsOfEqualKeys() throws Exception
    {
        // Key 5/S/123 appears twice with a different key between, so equal keys must be gathered
        // wherever they lie: offsets 10 and 30.
        String alt = temp("alt.tmp",
            new MapMarkerStreetMultiLevelIndexKey(5, soundex('S', 123)), new MapMarkerIndexSingleValue(10),
            new MapMarkerStreetMultiLevelIndexKey(5, soundex('K', 456)), new MapMarkerIndexSingleValue(20),
            new MapMarkerStreetMultiLevelIndexKey(5, soundex('S', 123)), new MapMarkerIndexSingleValue(30));
        MultiValueMiSoundexIndexFileConvertor.main(new String[] {alt, dir.resolve("alt.adx").toString()});
        MapMarkerStreetAlternateDataMiSoundexIndexFile altIndex = new MapMarkerStreetAlternateDataMiSoundexIndexFile();
        altIndex.open(dir.resolve("alt.adx").toString());
        assertEquals(Set.of(10L, 30L), offsets(altIndex.search(new MapMarkerStreetMultiLevelIndexKey(5, soundex('S', 123)))));
        assertEquals(Set.of(20L), offsets(altIndex.search(new MapMarkerStreetMultiLevelIndexKey(5, soundex('K', 456)))));
        altIndex.close();

        // BrowseIndexerRunner takes the base name and converts <base>.tbx to <base>.bdx.
        temp("fin0.tbx",
            new MapMarkerBrowseMultiLevelIndexKey(5, 'K', new int[] {11, 12}), new MapMarkerIndexSingleValue(100),
            new MapMarkerBrowseMultiLevelIndexKey(5, 'K', new int[] {11, 12}), new MapMarkerIndexSingleValue(300),
            new MapMarkerBrowseMultiLevelIndexKey(6, 'A', new int[] {3}), new MapMarkerIndexSingleValue(200));
        // The two entries for 5, 'K', {11, 12} must become one key holding both offsets, 100 and
        // 300.
        BrowseIndexerRunner.main(new String[] {dir.resolve("fin0").toString()});
        MapMarkerStreetBrowseMultiLevelIndexFile browse = new MapMarkerStreetBrowseMultiLevelIndexFile();
        browse.open(dir.resolve("fin0.bdx").toString());
        assertEquals(Set.of(100L, 300L), offsets(browse.search(new MapMarkerBrowseMultiLevelIndexKey(5, 'K', new int[] {11, 12}))));
        assertEquals(Set.of(200L), offsets(browse.search(new MapMarkerBrowseMultiLevelIndexKey(6, 'A', new int[] {3}))));
        browse.close();
    }
}
