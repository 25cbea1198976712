package com.zalberio.mapmarker.CAN.dp.CANPost.index;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zalberio.mapmarker.CAN.dp.text.CANPost.DataCombiner;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.combined.MergeSource;
import com.zalberio.mapmarker.CAN.dp.text.CombinedRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelReadOnlyIndexFile;
import com.zalberio.mapmarker.utils.SeekableDataInputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The CANPost merge indexers run through their mains on a combined ON file of three streets; each
 * index is read back with the key the merge passes look it up by.
 */
class CANPostMergeIndexerTest
{
    @TempDir
    Path dir;

    private Path combined;

    /** A split address record (type 1, ON) ending in its ID and CR LF. */
    private static byte[] split(String street, String type, String direction, String postalCode, String id)
    {
        // This is a 190-byte fixed-width record, space-padded, with CR LF in the last two bytes.
        byte[] r = new byte[190];
        Arrays.fill(r, (byte)' ');
        r[188] = '\r';
        r[189] = '\n';
        // These are pairs of 1-based start column and text. The street at column 35 lands at index
        // 34, and the 8-character ID at 181 fills indexes 180 to 187, just before the CR.
        Object[] fields = {1, "1", 2, "1", 3, "ON", 35, street, 65, type, 71, direction, 73, "1", 74, "99", 100, "1",
            113, "TORONTO", 168, postalCode, 180, "I", 181, id};
        for (int i = 0; i < fields.length; i += 2)
            {
            byte[] text = ((String)fields[i + 1]).getBytes(StandardCharsets.US_ASCII);
            // Subtracting one turns the 1-based column into an array index.
            System.arraycopy(text, 0, r, (Integer)fields[i] - 1, text.length);
            }
        return r;
    }

    @BeforeEach
    void combine() throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // KING ST W appears in two FSAs, M5H and M5J; QUEEN ST appears only in M5H.
        bytes.write(split("KING", "ST", "W", "M5H1A1", "A0000000"));
        bytes.write(split("QUEEN", "ST", "", "M5H2N2", "A0000001"));
        bytes.write(split("KING", "ST", "W", "M5J2R8", "A0000002"));
        Files.createDirectories(dir.resolve("addr"));
        Files.createDirectories(dir.resolve("text"));
        Files.createDirectories(dir.resolve("accents"));
        Files.createDirectories(dir.resolve("combined"));
        Files.write(dir.resolve("addr/ON.tdr"), bytes.toByteArray());
        // The text and accent inputs exist but are empty, so only the address records reach the
        // combined file.
        Files.write(dir.resolve("text/ON.tdr"), new byte[0]);
        Files.write(dir.resolve("accents/canada.acr"), new byte[0]);
        // The arguments are the address folder, text folder, output folder and province.
        DataCombiner.main(new String[] {dir.resolve("addr").toString(), dir.resolve("text").toString(),
            dir.resolve("combined").toString(), "ON"});
        combined = dir.resolve("combined");
    }

    @Test
    void mergeIndexLeadsFromProvinceFsaAndStreetToTheCombinedRecords() throws Exception
    {
        // The arguments are the combined folder, accents folder and province; the indexes are
        // written into the combined folder.
        MergeIndexer.main(new String[] {combined.toString(), dir.resolve("accents").toString(), "ON"});

        MergeSource source = new MergeSource();
        source.open(combined.toString(), "ON");
        // Keys are the province, the FSA (the postal code's first three characters) and the street
        // with its type and direction.
        Collection<?> king = source.getMergeData("ON", "M5H", "KING ST W");
        Collection<?> queen = source.getMergeData("ON", "M5J", "QUEEN ST");
        source.close();
        assertEquals(List.of("A0000000"), ids(king));
        // QUEEN ST has no record in M5J, and a miss gives null rather than an empty collection.
        assertNull(queen);
        // The run leaves ON_mi.err and ON_mi.irr beside the data.
        assertEquals(List.of("ON_mi.err", "ON_mi.irr"), logs("_mi."));
    }

    @Test
    void closeMatchIndexesDropArticlesDirectionsTypesOrSpelling() throws Exception
    {
        CloseMatchMergeIndexer.main(new String[] {combined.toString(), dir.resolve("accents").toString(), "ON"});

        // nax is keyed by the full street. ndx drops the direction, so KING ST in M5J finds the
        // second KING ST W, and ntx drops the type.
        assertEquals(List.of("A0000000"), find(new CollatorMergeAccessIndex(), "nax", new CollatorMergeKey("ON", "M5H", "KING ST W")));
        assertEquals(List.of("A0000002"), find(new CollatorMergeAccessIndex(), "ndx", new CollatorMergeKey("ON", "M5J", "KING ST")));
        assertEquals(List.of("A0000000"), find(new CollatorMergeAccessIndex(), "ntx", new CollatorMergeKey("ON", "M5H", "KING W")));
        // The soundex index takes the main address alone, so KYNG finds KING in M5H.
        assertEquals(List.of("A0000000"), find(new SoundexMergeAccessIndex(), "sdx", new MergeSoundexKey("ON", "M5H", "KYNG")));
        // A street absent from the FSA gives an empty list.
        assertEquals(List.of(), find(new SoundexMergeAccessIndex(), "sdx", new MergeSoundexKey("ON", "M5H", "BAY")));
    }

    private List<String> logs(String part) throws IOException
    {
        List<String> names = new ArrayList<>();
        try (var files = Files.list(combined))
            {
            // The names are sorted so the comparison does not depend on directory listing order.
            files.map(p -> p.getFileName().toString()).filter(n -> n.contains(part)).sorted().forEach(names::add);
            }
        return names;
    }

    private List<String> find(MapMarkerMultiLevelReadOnlyIndexFile index, String extension, MapMarkerIndexKey key)
        throws Exception
    {
        index.open(combined.resolve("ON." + extension).toString());
        // A miss returns null, which becomes an empty list.
        MapMarkerIndexMultiValue value = (MapMarkerIndexMultiValue)index.search(key);
        index.close();
        List<String> ids = new ArrayList<>();
        if (value == null)
            {
            return ids;
            }
        SeekableDataInputStream data = new SeekableDataInputStream(combined.resolve("ON.tdr").toFile());
        // Each offset is a record position in ON.tdr, the combined data file.
        for (short i = 0; i < value.getValueCount(); i++)
            {
            data.seek(value.getOffsetAt(i));
            CombinedRecord record = new CombinedRecord();
            record.read(data);
            ids.add(record.getUniqueIDElement().getUniqueID());
            }
        data.close();
        return ids;
    }

    private static List<String> ids(Collection<?> records)
    {
        List<String> ids = new ArrayList<>();
        for (Object r : records)
            {
            ids.add(((CombinedRecord)r).getUniqueIDElement().getUniqueID());
            }
        return ids;
    }
}
