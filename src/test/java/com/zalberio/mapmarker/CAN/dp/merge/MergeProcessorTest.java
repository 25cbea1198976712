package com.zalberio.mapmarker.CAN.dp.merge;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.mapmarker.CAN.dp.merge.text.AbstractMergeProcessor;
import com.zalberio.mapmarker.CAN.dp.parcel.merge.ParcelMergeProcessor;
import com.zalberio.mapmarker.CAN.dp.tab.parcel.TabParcelDataWriter;
import com.zalberio.mapmarker.common.dp.binary.StandardPost2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The CANPost merges of CANmerge/segments.tab against the indexed combined CANPost file of
 * {@link CANMergeFixture}: ranges merged with the CANPost ranges of their FSA and street, by parity.
 */
class MergeProcessorTest
{
    @TempDir
    Path dir;

    @Test
    void mergeSplitsSegmentRangesByTheCanPostRangesOfTheirFsaAndStreet() throws Exception
    {
        Path canPost = CANMergeFixture.canPost(dir);
        Path out = Files.createDirectories(dir.resolve("out"));

        // main ends in System.exit, so the processor it builds is run directly.
        Constructor<MergeProcessor> c = MergeProcessor.class.getDeclaredConstructor(Properties.class, String.class,
            String.class, String.class, String.class, String.class);
        c.setAccessible(true);
        // Looked up on MergeProcessor, which has to declare process itself for getDeclaredMethod
        // to find it.
        Method process = MergeProcessor.class.getDeclaredMethod("process");
        process.setAccessible(true);
        // Properties, province, segment table, CANPost directory, output directory and null; there
        // is no trailing CANPost directory as in the expanded merge.
        process.invoke(c.newInstance(CANMergeFixture.segmentProperties(), "ON", CANMergeFixture.segmentsTab(),
            canPost.toString(), out.toString(), null));

        // Every segment is written; those the index has no records for keep their own ranges. The
        // merge does not look at the city, so QUEEN ST in YORK takes TORONTO's ranges.
        assertEquals(List.of(
            "KING ST W: L1-49/1/1A1 L51-99/1/1A2 R2-98/0/2B2",
            "BAY ST: L1-49/1/null R2-50/0/null",
            "KINGE ST W: L101-199/1/null R100-198/0/null",
            "KING ST: L201-299/1/null R200-298/0/null",
            "QUEEN ST: L1-99/1/1A5 R2-98/0/2B5"), CANMergeFixture.streets(out.resolve("ON.tdr")));
        // The three segments are logged as having no postal records (by record number, which
        // runs on over the JVM).
        assertEquals(3, Files.readAllLines(out.resolve("ON.npd")).size());
    }

    @Test
    void expandedMergeSetsAsideTheStreetsItCannotMerge() throws Exception
    {
        Path canPost = CANMergeFixture.canPost(dir);
        Path out = Files.createDirectories(dir.resolve("out"));

        // Unlike the plain merge, unmatched segments are not written to ON.tdr.
        CANMergeFixture.expandedMerge(canPost, out);

        assertEquals(List.of("KING ST W: L1-49/1/1A1 L51-99/1/1A2 R2-98/0/2B2"),
            CANMergeFixture.streets(out.resolve("ON.tdr")));
        // The others go by segment ID to the close-match passes; QUEEN ST fails on its city.
        assertEquals(List.of("2:BAY ST", "3:KINGE ST W", "4:KING ST", "5:QUEEN ST"),
            CANMergeFixture.unMerged(out.resolve("ON.umr")));
    }

    /** Runs TabParcelDataWriter on segments.tab into dir/parcel; M5H is SAC 100, M5J is not in post2sac. */
    private Path writeParcels() throws Exception
    {
        Path out = Files.createDirectories(dir.resolve("parcel"));
        try (DataOutputStream post2sac = new DataOutputStream(new FileOutputStream(dir.resolve("post2sac.mmj").toFile())))
            {
            // post2sac.mmj is an int record count and then the records; here only M5H, as SAC 100.
            post2sac.writeInt(1);
            new StandardPost2SacRecord(100, new StandardPostalBase("M5H")).write(post2sac);
            }
        Properties p = CANMergeFixture.segmentProperties();
        // The parcel writer takes its input table from the properties instead of an argument.
        p.setProperty("street_inputTable", CANMergeFixture.segmentsTab());
        Path props = dir.resolve("parcel.properties");
        try (OutputStream os = new FileOutputStream(props.toFile()))
            {
            p.store(os, null);
            }
        // The constructor, write and close are private; main runs System.exit on error.
        Constructor<TabParcelDataWriter> c = TabParcelDataWriter.class.getDeclaredConstructor(String.class, String.class,
            String[].class);
        c.setAccessible(true);
        TabParcelDataWriter writer = c.newInstance(out.toString(), dir.toString(), new String[] {props.toString()});
        // write has to run before close, in that order.
        for (String step : new String[] {"write", "close"})
            {
            Method m = TabParcelDataWriter.class.getDeclaredMethod(step);
            m.setAccessible(true);
            m.invoke(writer);
            }
        return out;
    }

    @Test
    void tabParcelDataWriterWritesTheRowsWithASacForTheirFsa() throws Exception
    {
        Path out = writeParcels();

        // One ON source file of the rows as they are; BAY ST's FSA M5J has no SAC and is left out.
        assertEquals(List.of("ON.src"), List.of(out.toFile().list()));
        assertEquals(List.of(
            "KING ST W: L1-99/1/null R2-98/0/null",
            "KINGE ST W: L101-199/1/null R100-198/0/null",
            "KING ST: L201-299/1/null R200-298/0/null",
            "QUEEN ST: L1-99/1/null R2-98/0/null"), CANMergeFixture.streets(out.resolve("ON.src")));
    }

    @Test
    void parcelMergeMergesTheWrittenParcelSource() throws Exception
    {
        Path src = writeParcels().resolve("ON.src");
        Path canPost = CANMergeFixture.canPost(dir);
        Path out = Files.createDirectories(dir.resolve("out"));

        Constructor<ParcelMergeProcessor> c = ParcelMergeProcessor.class.getDeclaredConstructor(String.class,
            String.class, String.class, String.class, String.class);
        c.setAccessible(true);
        Method process = AbstractMergeProcessor.class.getDeclaredMethod("process");
        process.setAccessible(true);
        // Province, parcel source, CANPost directory, output directory and CANPost directory
        // again; no column properties, since ON.src is already in the street record layout.
        process.invoke(c.newInstance("ON", src.toString(), canPost.toString(), out.toString(), canPost.toString()));

        assertEquals(List.of("KING ST W: L1-49/1/1A1 L51-99/1/1A2 R2-98/0/2B2"),
            CANMergeFixture.streets(out.resolve("ON.tdr")));
        // The parcel source carries no IDs, so only the names of the unmerged are compared.
        List<String> unMerged = CANMergeFixture.unMerged(out.resolve("ON.umr"));
        // Keeps what follows "ID:".
        unMerged.replaceAll(r -> r.substring(r.indexOf(':') + 1));
        assertEquals(List.of("KINGE ST W", "KING ST", "QUEEN ST"), unMerged);
    }
}
