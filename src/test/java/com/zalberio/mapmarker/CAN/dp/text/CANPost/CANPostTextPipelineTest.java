package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zalberio.mapmarker.CAN.MunicipalityRecord;
import com.zalberio.mapmarker.CAN.dp.CANPost.ICombinedRecord;
import com.zalberio.mapmarker.CAN.dp.binary.ExtendedMunicipalityDataAccessHelper;
import com.zalberio.mapmarker.CAN.dp.text.CombinedRecord;
import com.zalberio.mapmarker.common.dp.binary.PreLoadedData;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The CANPost text preparation steps run through their mains on tiny fixed-length files:
 * IDs assigned, the data set split by province, address and text lookup files combined, and
 * the FSA list extracted to post2sac.txt.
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
            100, from, 113, "TORONTO", 168, postalCode, 180, action);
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
    void idsSplitAndCombineIntoProvinceFiles() throws Exception
    {
        Path add = write("src/canada.add",
            address("ON", "KING", "1", "99", "M5H1A1", "I"),
            address("QC", "RUE PEEL", "2", "98", "H3A1T1", "I"),
            address("ON", "QUEEN", "1", "51", "M5H2N2", "D"),
            address("ON", "BAY", "10", "90", "M5J2R8", "I"));
        Path dcr = write("src/canada.dcr",
            record(244, 1, "A", 2, "1", 3, "ON", 35, "KING", 65, "ST", 74, "99", 100, "1",
                168, "FIRST CANADIAN PLACE", 230, "M5X1A1", 242, "I"));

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
    }

    private static List<ICombinedRecord> readCombined(Path file) throws Exception
    {
        CANPostSource source = new CANPostSource();
        source.open(file.toString());
        List<ICombinedRecord> records = new ArrayList<>();
        ICombinedRecord r;
        while ((r = source.getNextRecord()) != null)
            {
            // A record read from a file gets its element views through the copy constructor.
            records.add(new CombinedRecord((CombinedRecord)r));
            }
        source.close();
        return records;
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
}
