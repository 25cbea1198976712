package com.zalberio.mapmarker.CAN.dp.merge;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.mapmarker.CAN.dp.CANPost.index.CloseMatchMergeIndexer;
import com.zalberio.mapmarker.CAN.dp.CANPost.index.MergeIndexer;
import com.zalberio.mapmarker.CAN.dp.merge.text.AbstractMergeProcessor;
import com.zalberio.mapmarker.CAN.dp.merge.text.ExpandedMergeProcessor;
import com.zalberio.mapmarker.CAN.dp.merge.text.RangeDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.text.SegmentDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.text.StreetDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.DataCombiner;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Inputs of the CAN merge tests. CANmerge/segments.tab (made from segments.csv/.csvt with
 * ogr2ogr -f "MapInfo File" -oo GEOM_POSSIBLE_NAMES=WKT -oo KEEP_GEOM_COLUMNS=NO) holds five ON
 * segments, ID: name (FSA, city, left odd range / right even range):
 * 1: KING ST W (M5H, TORONTO, 1-99 / 2-98), 2: BAY ST (M5J, TORONTO, 1-49 / 2-50),
 * 3: KINGE ST W (M5H, TORONTO, 101-199 / 100-198), 4: KING ST (M5H, TORONTO, 201-299 / 200-298),
 * 5: QUEEN ST (M5H, YORK, 1-99 / 2-98).
 */
public final class CANMergeFixture
{
    /**
     * Static helpers only.
     */
    private CANMergeFixture()
    {
    }

    /** A split CANPost address record (type 1, ON, TORONTO) with its sequence code, range, postcode and ID. */
    private static byte[] split(String street, String direction, char sequence, String from, String to,
        String postalCode, String id)
    {
        // 188 data bytes and then CR LF, 190 in all.
        byte[] r = new byte[190];
        Arrays.fill(r, (byte)' ');
        r[188] = '\r';
        r[189] = '\n';
        // Pairs of a 1-based field position and its text. The range end goes at 74 and its start
        // at 100. Sequence '1' is used here for odd ranges and '2' for even ones. The 8-character
        // ID at 181 ends just before the CR.
        Object[] fields = {1, "1", 2, "1", 3, "ON", 35, street, 65, "ST", 71, direction, 73, String.valueOf(sequence),
            74, to, 100, from, 113, "TORONTO", 168, postalCode, 180, "I", 181, id};
        for (int i = 0; i < fields.length; i += 2)
            {
            // US-ASCII gives one byte per character, so a text takes as many columns as it has
            // characters.
            byte[] text = ((String)fields[i + 1]).getBytes(StandardCharsets.US_ASCII);
            // Positions are 1-based, so 1 is subtracted for the array index.
            System.arraycopy(text, 0, r, (Integer)fields[i] - 1, text.length);
            }
        return r;
    }

    /**
     * Writes the combined CANPost file canpost/ON.tdr with its merge and close-match indexes, and
     * empty accent and municipality files: KING ST W in M5H, odd 1-49, 51-99, 101-199, 201-299 and
     * even 2-98, 100-198, 200-298, each on its own postcode; QUEEN ST in M5H, odd 1-99, even 2-98.
     */
    public static Path canPost(Path dir) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // KING ST W's odd side is split at 49/51, so a merged 1-99 segment range comes out as two
        // ranges.
        for (byte[] r : new byte[][] {
            split("KING", "W", '1', "1", "49", "M5H1A1", "A0000000"),
            split("KING", "W", '1', "51", "99", "M5H1A2", "A0000001"),
            split("KING", "W", '2', "2", "98", "M5H2B2", "A0000002"),
            split("KING", "W", '1', "101", "199", "M5H1A3", "A0000003"),
            split("KING", "W", '2', "100", "198", "M5H2B3", "A0000004"),
            split("KING", "W", '1', "201", "299", "M5H1A4", "A0000005"),
            split("KING", "W", '2', "200", "298", "M5H2B4", "A0000006"),
            split("QUEEN", "", '1', "1", "99", "M5H1A5", "A0000007"),
            split("QUEEN", "", '2', "2", "98", "M5H2B5", "A0000008")})
            {
            bytes.write(r);
            }
        for (String d : new String[] {"addr", "text", "canpost"})
            {
            Files.createDirectories(dir.resolve(d));
            }
        // The text lookup, accent and municipality files exist but are empty.
        Files.write(dir.resolve("addr/ON.tdr"), bytes.toByteArray());
        Files.write(dir.resolve("text/ON.tdr"), new byte[0]);
        Files.write(dir.resolve("canpost/canada.acr"), new byte[0]);
        Files.write(dir.resolve("canpost/canada.mcr"), new byte[0]);
        Path canPost = dir.resolve("canpost");
        // DataCombiner writes canpost/ON.tdr; both indexers below read that file, so they have to
        // run after it.
        DataCombiner.main(new String[] {dir.resolve("addr").toString(), dir.resolve("text").toString(),
            canPost.toString(), "ON"});
        MergeIndexer.main(new String[] {canPost.toString(), canPost.toString(), "ON"});
        CloseMatchMergeIndexer.main(new String[] {canPost.toString(), canPost.toString(), "ON"});
        return canPost;
    }

    /** Column mapping of CANmerge/segments.tab; no startRow/endRow, so every row is read. */
    public static Properties segmentProperties()
    {
        Properties p = new Properties();
        p.setProperty("street_mainAddress", "NAME");
        p.setProperty("street_segmentId", "SEGID");
        p.setProperty("street_ID", "SEGID");
        for (String side : new String[] {"left", "right"})
            {
            String s = side.equals("left") ? "_L" : "_R";
            p.setProperty("street_" + side + "AreaName1", "PROV" + s);
            p.setProperty("street_" + side + "AreaName3", "CITY" + s);
            p.setProperty("street_" + side + "PostCode1", "FSA" + s);
            p.setProperty("street_" + side + "Sac", "SAC" + s);
            }
        p.setProperty("street_fromLeft", "FROMLEFT");
        p.setProperty("street_toLeft", "TOLEFT");
        p.setProperty("street_leftRangeStatus", "LSTAT");
        p.setProperty("street_fromRight", "FROMRIGHT");
        p.setProperty("street_toRight", "TORIGHT");
        p.setProperty("street_rightRangeStatus", "RSTAT");
        return p;
    }

    public static String segmentsTab() throws Exception
    {
        // Resolved on the test classpath; toURI turns escaped characters in the URL back into a
        // file path.
        return new File(CANMergeFixture.class.getResource("/CANmerge/segments.tab").toURI()).getPath();
    }

    /** Runs ExpandedMergeProcessor on segments.tab into out; its main ends in System.exit. */
    public static void expandedMerge(Path canPost, Path out) throws Exception
    {
        // Arguments: properties, province, segment table, CANPost directory, output directory,
        // null, then the CANPost directory again.
        Constructor<ExpandedMergeProcessor> c = ExpandedMergeProcessor.class.getDeclaredConstructor(Properties.class,
            String.class, String.class, String.class, String.class, String.class, String.class);
        c.setAccessible(true);
        // process is declared on AbstractMergeProcessor, and getDeclaredMethod does not find
        // inherited methods, so it is looked up there.
        Method process = AbstractMergeProcessor.class.getDeclaredMethod("process");
        process.setAccessible(true);
        process.invoke(c.newInstance(segmentProperties(), "ON", segmentsTab(), canPost.toString(), out.toString(), null,
            canPost.toString()));
    }

    /** Main address: side, from-to/status/LDU of each range, for each street of a merged (.tdr) file. */
    public static List<String> streets(Path file) throws IOException
    {
        List<String> streets = new ArrayList<>();
        try (DataInputStream in = new DataInputStream(new FileInputStream(file.toFile())))
            {
            // A merged file is an int street count and then the streets; the check after the loop
            // allows no trailing bytes.
            int count = in.readInt();
            for (int i = 0; i < count; i++)
                {
                StreetDataSourceRecord street = new StreetDataSourceRecord();
                street.read(in);
                streets.add(street.getMainAddress() + ":" + ranges(street));
                }
            assertEquals(-1, in.read());
            }
        return streets;
    }

    private static String ranges(StreetDataSourceRecord street)
    {
        StringBuilder ranges = new StringBuilder();
        for (Object o : ((SegmentDataSourceRecord)street.getSegment()).getRanges())
            {
            RangeDataSourceRecord r = (RangeDataSourceRecord)o;
            // One range comes out as, e.g., " L1-49/1/1A1": side, from-to, status, LDU.
            ranges.append(' ').append(r.isLeft() ? 'L' : 'R').append(r.getFrom()).append('-').append(r.getTo())
                .append('/').append(r.getStatus()).append('/').append(r.getLDU());
            }
        return ranges.toString();
    }

    /** ID:main address of each record of each block of an unmerged file (.umr, .uc1, .uc2). */
    public static List<String> unMerged(Path file) throws IOException
    {
        List<String> records = new ArrayList<>();
        try (DataInputStream in = new DataInputStream(new FileInputStream(file.toFile())))
            {
            // An unmerged file is an int block count. Each block is an unsigned byte record count
            // (0 to 255), the UTF segment ID, and then the records.
            int blocks = in.readInt();
            for (int i = 0; i < blocks; i++)
                {
                int count = in.readUnsignedByte();
                String id = in.readUTF();
                for (int j = 0; j < count; j++)
                    {
                    StreetDataSourceRecord street = new StreetDataSourceRecord();
                    street.read(in);
                    records.add(id + ":" + street.getMainAddress());
                    }
                }
            assertEquals(-1, in.read());
            }
        return records;
    }
}
