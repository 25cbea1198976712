package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.mapmarker.CAN.MunicipalityRecord;
import com.zalberio.mapmarker.CAN.dp.CANPost.ICombinedRecord;
import com.zalberio.mapmarker.CAN.dp.CANPost.index.StreetCrossReferenceCreateIndex;
import com.zalberio.mapmarker.CAN.dp.CANPost.index.TextLookupIndexer;
import com.zalberio.mapmarker.CAN.dp.binary.ExtendedMunicipalityDataAccessHelper;
import com.zalberio.mapmarker.CAN.dp.binary.index.StreetCrossReferenceIndexKey;
import com.zalberio.mapmarker.CAN.dp.merge.text.MergeRecorder;
import com.zalberio.mapmarker.CAN.dp.merge.text.RangeDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.text.SegmentDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.text.StreetDataSourceRecord;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.dp.binary.PreLoadedData;
import com.zalberio.mapmarker.common.dp.binary.StandardPost2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The CANPost text preparation steps run through their mains on tiny fixed-length files:
 * IDs assigned, the data set split by province, address and text lookup files combined (plain and
 * updated), the municipality file built, the FSA lists extracted to geo2sac.txt and post2sac.txt,
 * the street cross reference built, and the address records left unmatched (or all POCAD records)
 * turned into street records.
 */
class CANPostTextPipelineTest
{
    @TempDir
    Path dir;

    /** A blank fixed-length record ending in CR LF, with the given texts at 1-based positions. */
    private static byte[] record(int length, Object... positionsAndTexts)
    {
        byte[] r = new byte[length];
        Arrays.fill(r, (byte)' ');
        r[length - 2] = '\r';
        r[length - 1] = '\n';
        for (int i = 0; i < positionsAndTexts.length; i += 2)
            {
            byte[] text = ((String)positionsAndTexts[i + 1]).getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(text, 0, r, (Integer)positionsAndTexts[i] - 1, text.length);
            }
        return r;
    }

    /** An address (canada.add / canada.poc) street record: type 1, province, street, range, postcode, action. */
    private static byte[] address(String province, String street, String from, String to, String postalCode, String action)
    {
        return record(182, 1, "1", 2, "1", 3, province, 5, "TORONTO", 35, street, 65, "ST", 74, to,
            100, from, 113, province.equals("QC") ? "MONTREAL" : "TORONTO", 168, postalCode, 180, action);
    }

    private Path write(String name, byte[]... records) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (byte[] r : records)
            {
            bytes.write(r);
            }
        Path p = dir.resolve(name);
        Files.createDirectories(p.getParent());
        Files.write(p, bytes.toByteArray());
        return p;
    }

    @Test
    void idsSplitCombineAndGeo2SacExtraction() throws Exception
    {
        Path add = write("src/canada.add",
            address("ON", "KING", "1", "99", "M5H1A1", "I"),
            address("QC", "RUE PEEL", "2", "98", "H3A1T1", "I"),
            address("ON", "QUEEN", "1", "51", "M5H2N2", "D"),
            address("ON", "BAY", "10", "90", "M5J2R8", "I"));
        Path dcr = write("src/canada.dcr",
            record(244, 1, "A", 2, "1", 3, "ON", 35, "KING", 65, "ST", 74, "99", 100, "1",
                113, "TORONTO", 168, "FIRST CANADIAN PLACE", 230, "M5X1A1", 242, "I"));

        Files.createDirectories(dir.resolve("id"));
        UniqueIDAssigner.main(new String[] {add.toString(), dir.resolve("id/canada.add").toString(), "A"});
        UniqueIDAssigner.main(new String[] {dcr.toString(), dir.resolve("id/canada.dcr").toString(), "T"});

        byte[] withIds = Files.readAllBytes(dir.resolve("id/canada.add"));
        assertEquals(4 * 190, withIds.length);
        // The ID goes in before the line end, after the action code.
        assertEquals("IA0000003\r\n", new String(withIds, 3 * 190 + 179, 11, StandardCharsets.US_ASCII));

        Files.createDirectories(dir.resolve("addr"));
        Files.createDirectories(dir.resolve("text"));
        TextDataSetSplitter.main(new String[] {dir.resolve("id/canada.add").toString(), dir.resolve("addr").toString(), "A", "true"});
        TextDataSetSplitter.main(new String[] {dir.resolve("id/canada.dcr").toString(), dir.resolve("text").toString(), "T", "true"});

        // The delete record is left out of the province file but still counted in the statistics.
        assertEquals(2 * 190, Files.size(dir.resolve("addr/ON.tdr")));
        assertEquals(190, Files.size(dir.resolve("addr/QC.tdr")));
        assertEquals(252, Files.size(dir.resolve("text/ON.tdr")));
        assertFalse(Files.readString(dir.resolve("addr/splitter.log")).isEmpty());

        Files.createDirectories(dir.resolve("combined"));
        DataCombiner.main(new String[] {dir.resolve("addr").toString(), dir.resolve("text").toString(),
            dir.resolve("combined").toString(), "ON", "QC"});

        List<ICombinedRecord> on = readCombined(dir.resolve("combined/ON.tdr"));
        assertEquals(3, on.size());
        assertEquals("KING", on.get(0).getStreetElements().getStreetName());
        assertEquals("A0000000", on.get(0).getUniqueIDElement().getUniqueID());
        assertEquals("BAY", on.get(1).getStreetElements().getStreetName());
        assertEquals("10", on.get(1).getStreetElements().getStreetAddressFromNumber());
        assertEquals("90", on.get(1).getStreetElements().getStreetAddressToNumber());
        assertEquals("M5J2R8", on.get(1).getStandardElements().getPostalCode());
        assertEquals("A0000003", on.get(1).getUniqueIDElement().getUniqueID());
        // The text lookup records follow the address records.
        assertEquals('A', on.get(2).getStandardElements().getRecordTypeCode());
        assertEquals("FIRST CANADIAN PLACE", on.get(2).getBuildingElements().getBuildingName());
        assertEquals("M5X1A1", on.get(2).getStandardElements().getPostalCode());
        assertEquals("T0000000", on.get(2).getUniqueIDElement().getUniqueID());
        List<ICombinedRecord> qc = readCombined(dir.resolve("combined/QC.tdr"));
        assertEquals(1, qc.size());
        assertEquals("RUE PEEL", qc.get(0).getStreetElements().getStreetName());

        // POCADGeo2SacExtractor reads every province's combined file and the FSA to SAC lookup.
        for (String province : new String[] {"AB", "BC", "MB", "NB", "NL", "NS", "NT", "NU", "PE", "SK", "YT"})
            {
            write("combined/" + province + ".tdr");
            }
        write("canpost/canada.acr");
        write("canpost/canada.mcr", record(71, 1, "01", 3, "YORK", 33, "TORONTO", 63, "2", 64, "1", 65, "M5H", 68, "ON"));
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(dir.resolve("post2sac.mmj").toFile())))
            {
            out.writeInt(4);
            new StandardPost2SacRecord(100, new StandardPostalBase("M5H")).write(out);
            new StandardPost2SacRecord(101, new StandardPostalBase("M5J")).write(out);
            new StandardPost2SacRecord(102, new StandardPostalBase("M5X")).write(out);
            new StandardPost2SacRecord(103, new StandardPostalBase("H3A")).write(out);
            }
        String canpost = dir.resolve("canpost").toString();
        POCADGeo2SacExtractor.main(new String[] {dir.resolve("combined").toString(), canpost, canpost,
            dir.toString(), dir.toString()});
        // Every FSA of a municipality also gets the municipality's alternate names.
        assertEquals(List.of("103;QC;MONTREAL", "100;ON;TORONTO", "100;ON;YORK", "101;ON;TORONTO", "101;ON;YORK",
            "102;ON;TORONTO", "102;ON;YORK"),
            Files.readAllLines(dir.resolve("geo2sac.txt")));
    }

    private static List<ICombinedRecord> readCombined(Path file) throws Exception
    {
        CANPostSource source = new CANPostSource();
        source.open(file.toString());
        List<ICombinedRecord> records = new ArrayList<>();
        ICombinedRecord r;
        while ((r = source.getNextRecord()) != null)
            {
            records.add(r);
            }
        source.close();
        return records;
    }

    @Test
    void updatedCombinerPutsLvrTextRecordsInPlaceOfTheAddressesTheyCover() throws Exception
    {
        // Split files carry the 8-character ID before the line end.
        write("addr/ON.tdr",
            record(190, 1, "1", 2, "1", 3, "ON", 35, "KING", 65, "ST", 74, "99", 100, "1", 113, "TORONTO",
                168, "M5H1A1", 180, "I", 181, "A0000000"),
            record(190, 1, "1", 2, "1", 3, "ON", 35, "BAY", 65, "ST", 74, "90", 100, "10", 113, "TORONTO",
                168, "M5J2R8", 180, "I", 181, "A0000001"));
        write("text/ON.tdr",
            record(252, 1, "B", 2, "1", 3, "ON", 35, "KING", 65, "ST", 74, "99", 100, "1", 113, "TORONTO",
                230, "M5H1A1", 242, "I", 243, "T0000000"));
        TextLookupIndexer.main(new String[] {dir.resolve("text").toString(), "ON"});
        Files.createDirectories(dir.resolve("combined"));

        UpdatedDataCombiner.main(new String[] {dir.resolve("addr").toString(), dir.resolve("text").toString(),
            dir.resolve("combined").toString(), "ON"});

        List<ICombinedRecord> on = readCombined(dir.resolve("combined/ON.tdr"));
        assertEquals(2, on.size());
        assertEquals('B', on.get(0).getStandardElements().getRecordTypeCode());
        assertEquals("KING", on.get(0).getStreetElements().getStreetName());
        assertEquals('1', on.get(1).getStandardElements().getRecordTypeCode());
        assertEquals("BAY", on.get(1).getStreetElements().getStreetName());
        try (DataInputStream lvr = new DataInputStream(new FileInputStream(dir.resolve("combined/lvr.mmj").toFile())))
            {
            assertEquals("M5H1A1", lvr.readUTF());
            assertEquals("B1", lvr.readUTF());
            assertEquals(-1, lvr.read());
            }
    }

    @Test
    void municipalitiesAreListedWithTheirAlternatesAndIndexed() throws Exception
    {
        write("canpost/canada.add",
            address("ON", "KING", "1", "99", "M5H1A1", "I"),
            address("ON", "BAY", "10", "90", "M5J2R8", "I"));
        write("canpost/canada.dcr",
            record(244, 1, "F", 2, "1", 3, "QC", 113, "MONTREAL", 230, "H3A1T1", 242, "I"));
        write("canpost/canada.acr");
        write("canpost/canada.mcr", record(71, 1, "01", 3, "YORK", 33, "TORONTO", 63, "2", 64, "1", 65, "M5H", 68, "ON"));
        Files.createDirectories(dir.resolve("out"));

        TextMunicipalityProcessor.main(new String[] {dir.resolve("canpost").toString(), dir.resolve("out").toString()});

        // One record per province and municipality, found through the index by province + name.
        MiStringIndexFile index = new MiStringIndexFile();
        index.open(dir.resolve("out/extmunicip.jdx").toString());
        long toronto = ((MapMarkerIndexSingleValue)index.search(new MiStringIndexKey("ONTORONTO"))).getOffset();
        long montreal = ((MapMarkerIndexSingleValue)index.search(new MiStringIndexKey("QCMONTREAL"))).getOffset();
        index.close();
        PreLoadedData data = new PreLoadedData(new ExtendedMunicipalityDataAccessHelper());
        data.init(dir.resolve("out/extmunicip.jdr").toString());
        MunicipalityRecord record = (MunicipalityRecord)data.getRecord(toronto);
        assertEquals("TORONTO", record.getMunicipality());
        assertEquals(1, record.getAlternates().size());
        record = (MunicipalityRecord)data.getRecord(montreal);
        assertEquals("QC", record.getProvince());
        assertNull(record.getAlternates());
    }

    @Test
    void post2SacNumbersEachFsaOnceInOrderOfFirstSight() throws Exception
    {
        Path poc = write("src/canada.poc",
            address("ON", "KING", "1", "99", "M5H1A1", "I"),
            address("QC", "RUE PEEL", "2", "98", "H3A1T1", "I"),
            address("ON", "QUEEN", "1", "51", "M5H2N2", "I"));
        Path dcr = write("src/canada.dcr",
            record(244, 1, "A", 2, "1", 3, "ON", 168, "FIRST CANADIAN PLACE", 230, "M5X1A1", 242, "I"));

        POCADPost2SacExtractor.main(new String[] {poc.toString(), dcr.toString(), dir.toString()});

        assertEquals(List.of("H3A;101", "M5H;100", "M5X;102"), Files.readAllLines(dir.resolve("post2sac.txt")));
    }

    @Test
    void streetCrossReferenceWritesEachAlternateThatDiffersFromItsStreet() throws Exception
    {
        // canada.scr: province, municipality, alternate name/type/direction, then the street's.
        write("canpost/canada.scr",
            record(178, 1, "ON", 3, "TORONTO", 33, "BLOOR", 63, "AVE", 69, "W", 101, "BLOOR", 131, "ST", 137, "W"),
            record(178, 1, "ON", 3, "TORONTO", 33, "KING", 63, "ST", 101, "KING", 131, "ST"),
            record(178, 1, "QC", 3, "MONTREAL", 33, "PEEL", 63, "BOUL", 101, "PEEL", 131, "RUE"));
        write("canpost/canada.acr");
        Files.createDirectories(dir.resolve("out"));

        StreetCrossReferenceProcessor.main(new String[] {dir.resolve("out").toString(), dir.resolve("canpost").toString()});

        // KING ST is its own alternate and is left out; a French type goes before the name,
        // written as its preferred name.
        List<String> alternates = new ArrayList<>();
        try (DataInputStream in = new DataInputStream(new FileInputStream(dir.resolve("out/alias.jdr").toFile())))
            {
            while (in.available() > 0)
                {
                alternates.add(in.readUTF());
                }
            }
        assertEquals(List.of("BLOOR AVE W", "BD PEEL"), alternates);
        // The index leads from province, municipality and street to the alternate's offset.
        CollationKeyGenerator keys = new CollationKeyGenerator(new Locale("CA", "CAN"));
        StreetCrossReferenceCreateIndex index = new StreetCrossReferenceCreateIndex();
        index.open(dir.resolve("out/alias.jdx").toString());
        MapMarkerIndexMultiValue found = (MapMarkerIndexMultiValue)index.search(new StreetCrossReferenceIndexKey("ON",
            keys.getCollationKey("TORONTO"), keys.getCollationKey("BLOOR ST W")));
        index.close();
        assertEquals(0L, found.getOffsetAt((short)0));
    }

    @Test
    void streetCrossReferenceKeepsEveryAlternateOfAStreet() throws Exception
    {
        write("canpost/canada.scr",
            record(178, 1, "ON", 3, "TORONTO", 33, "BLOOR", 63, "AVE", 69, "W", 101, "BLOOR", 131, "ST", 137, "W"),
            record(178, 1, "ON", 3, "TORONTO", 33, "BLOOR", 63, "RD", 69, "W", 101, "BLOOR", 131, "ST", 137, "W"));
        write("canpost/canada.acr");
        Files.createDirectories(dir.resolve("out"));

        StreetCrossReferenceProcessor.main(new String[] {dir.resolve("out").toString(), dir.resolve("canpost").toString()});

        List<String> alternates = new ArrayList<>();
        try (DataInputStream in = new DataInputStream(new FileInputStream(dir.resolve("out/alias.jdr").toFile())))
            {
            while (in.available() > 0)
                {
                alternates.add(in.readUTF());
                }
            }
        assertEquals(List.of("BLOOR AVE W", "BLOOR RD W"), alternates);
    }

    /** A split address record (type 1) with its sequence code, range, from suffix, postcode and ID. */
    private static byte[] split(String street, char sequence, String from, char fromSuffix, String to,
        String postalCode, String id)
    {
        return record(190, 1, "1", 3, "ON", 35, street, 65, "ST", 73, String.valueOf(sequence), 74, to,
            100, from, 106, String.valueOf(fromSuffix), 113, "TORONTO", 168, postalCode, 180, "I", 181, id);
    }

    /** Combines the split ON address records and writes the FSA to SAC lookup for M5H and M5J. */
    private void combineAndLookup(byte[]... splitRecords) throws Exception
    {
        write("addr/ON.tdr", splitRecords);
        write("text/ON.tdr");
        write("canpost/canada.acr");
        Files.createDirectories(dir.resolve("combined"));
        Files.createDirectories(dir.resolve("out"));
        DataCombiner.main(new String[] {dir.resolve("addr").toString(), dir.resolve("text").toString(),
            dir.resolve("combined").toString(), "ON"});
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(dir.resolve("post2sac.mmj").toFile())))
            {
            out.writeInt(2);
            new StandardPost2SacRecord(100, new StandardPostalBase("M5H")).write(out);
            new StandardPost2SacRecord(101, new StandardPostalBase("M5J")).write(out);
            }
    }

    private List<StreetDataSourceRecord> readStreets(Path file) throws IOException
    {
        List<StreetDataSourceRecord> streets = new ArrayList<>();
        try (DataInputStream in = new DataInputStream(new FileInputStream(file.toFile())))
            {
            int count = in.readInt();
            for (int i = 0; i < count; i++)
                {
                StreetDataSourceRecord street = new StreetDataSourceRecord();
                street.read(in);
                streets.add(street);
                }
            assertEquals(-1, in.read());
            }
        return streets;
    }

    private static RangeDataSourceRecord onlyRange(StreetDataSourceRecord street)
    {
        List<?> ranges = ((SegmentDataSourceRecord)street.getSegment()).getRanges();
        assertEquals(1, ranges.size());
        return (RangeDataSourceRecord)ranges.get(0);
    }

    @Test
    void unMatchedAddsOnlyTheRangesTheMergeDidNotRecord() throws Exception
    {
        combineAndLookup(
            split("KING", '1', "1", ' ', "99", "M5H1A1", "A0000000"),
            split("BAY", '2', "10", ' ', "90", "M5J2R8", "A0000001"));
        // The merge already used KING ST 1 to 49 (odd) and all of BAY ST.
        CANPostSource source = new CANPostSource();
        source.open(dir.resolve("combined/ON.tdr").toString());
        MergeRecorder recorder = new MergeRecorder();
        recorder.open(dir.resolve("out/ON.idx").toString());
        recorder.record(1, 49, (byte)1, source.getNextRecord());
        recorder.record(10, 90, (byte)2, source.getNextRecord());
        recorder.close();
        source.close();

        UnMatchedProcessor.main(new String[] {"ON", dir.resolve("canpost").toString(), dir.resolve("combined").toString(),
            dir.resolve("out").toString(), dir.toString()});

        List<StreetDataSourceRecord> streets = readStreets(dir.resolve("out/ON.tdr"));
        assertEquals(1, streets.size());
        assertEquals("KING ST", streets.get(0).getMainAddress());
        assertEquals(100, streets.get(0).getLeftSAC());
        RangeDataSourceRecord range = onlyRange(streets.get(0));
        assertEquals("51", range.getFrom());
        assertEquals("99", range.getTo());
        assertTrue(Files.readString(dir.resolve("out/ON_um.log")).contains("CANPost records converted: 1"));
    }

    @Test
    void pocadCombinedAddsEveryRecordWithItsHouseNumberSuffix() throws Exception
    {
        combineAndLookup(
            split("KING", '1', "1", 'A', "99", "M5H1A1", "A0000000"),
            split("QUEEN", '2', "2", ' ', "50", "M5X1A1", "A0000001"));

        POCADCombinedProcessor.main(new String[] {"ON", dir.resolve("canpost").toString(), dir.resolve("combined").toString(),
            dir.resolve("out").toString(), dir.toString()});

        // QUEEN ST's FSA M5X has no SAC, so only KING ST is written.
        List<StreetDataSourceRecord> streets = readStreets(dir.resolve("out/ON.tdr"));
        assertEquals(1, streets.size());
        assertEquals("KING ST", streets.get(0).getMainAddress());
        RangeDataSourceRecord range = onlyRange(streets.get(0));
        assertEquals("1A", range.getFrom());
        assertEquals("99", range.getTo());
    }

    @Test
    void pocadCombinedGivesALockBoxRecordItsBagRange() throws Exception
    {
        combineAndLookup(
            record(190, 1, "3", 3, "ON", 35, "TORONTO", 65, "STN", 70, "A", 113, "TORONTO", 145, "00099",
                150, "00001", 168, "M5H1B1", 180, "I", 181, "A0000000"));

        POCADCombinedProcessor.main(new String[] {"ON", dir.resolve("canpost").toString(), dir.resolve("combined").toString(),
            dir.resolve("out").toString(), dir.toString()});

        RangeDataSourceRecord range = onlyRange(readStreets(dir.resolve("out/ON.tdr")).get(0));
        assertEquals("00001", range.getFrom());
        assertEquals("00099", range.getTo());
    }
}
