package com.zalberio.mapmarker.JPN.dp.builder.reader;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The JPN text convertors run through their mains: raw IPC tables (tab separated) to geo.txt,
 * post.txt and JPN.txt, the Latin variant, and the postal join of zip.txt with geo.txt.
 */
class IPCDataConvertorsTest
{
    @TempDir
    Path dir;

    /**
     * Files go under dir/in, with subfolders created as needed. With no lines the file is written
     * empty, which overwrites any earlier content.
     */
    private void write(String name, String... lines) throws IOException
    {
        Path p = dir.resolve("in").resolve(name);
        Files.createDirectories(p.getParent());
        Files.write(p, List.of(lines), StandardCharsets.UTF_8);
    }

    /**
     * Empty fields keep later values in their column positions.
     */
    private static String row(String... fields)
    {
        return String.join("\t", fields);
    }

    private List<String> read(String name) throws IOException
    {
        return Files.readAllLines(dir.resolve("out").resolve(name), StandardCharsets.UTF_8);
    }

    /**
     * Two chome rows share postcode 1000005. Only chome 001 gets a point, in the file named from
     * the prefecture and city codes, e.g. pnt13101.txt.
     */
    private void writeAddressesAndPoints(String pref) throws IOException
    {
        write("addr/addr" + pref + ".txt",
            row(pref, "101", "001", "001", "丸の内", "１", "マルノウチ", "１", "Marunouchi", "\"1\"",
                "", "", "", "", "", "", "", "", "1000005", "139.7650", "35.6810"),
            row(pref, "101", "001", "002", "丸の内", "２", "マルノウチ", "２", "Marunouchi", "\"2\"",
                "", "", "", "", "", "", "", "", "1000005", "139.7630", "35.6790"));
        write("pnt/pnt" + pref + "101.txt",
            row(pref, "101", "001", "001", "0001", "1", "1", "", "", "", "", "", "139.7651", "35.6811"));
    }

    @Test
    void ipcTablesBecomeGeoPostAndAddressFiles() throws Exception
    {
        write("pref/pref.txt", row("13", "東京都", "トウキョウト", "", "", "", "", "", "139.69", "35.69"));
        write("city/city.txt", row("13", "101", "千代田", "区", "チヨダ", "ク",
            "", "", "", "", "", "", "", "", "", "", "139.75", "35.69"));
        writeAddressesAndPoints("13");
        Files.createDirectories(dir.resolve("out"));

        // The arguments are the input folder and an existing output folder.
        IPCDataConvertor.main(new String[] {dir.resolve("in").toString(), dir.resolve("out").toString()});

        List<String> geo = read("geo.txt");
        assertEquals(5, geo.size());
        assertEquals("13;東京都;トウキョウト;101;千代田区;チヨダク;;;;;;;;;;139.75;35.69", geo.get(2));
        // Coordinates are written without trailing zeros: 139.7630 becomes 139.763 and 35.6790
        // becomes 35.679.
        assertEquals("13;東京都;トウキョウト;101;千代田区;チヨダク;001;丸の内;;マルノウチ;;002;2;2;1000005;139.763;35.679",
            geo.get(4));
        // The two chomes sharing a postcode are merged into one record at the centre of their bounds.
        List<String> post = read("post.txt");
        assertEquals(2, post.size());
        // Worked numbers: x = (139.7650 + 139.7630) / 2 = 139.764 and y = (35.6810 + 35.6790) / 2
        // = 35.680, printed as 35.68. The record keeps the code of chome 001.
        assertEquals("13;東京都;トウキョウト;101;千代田区;チヨダク;001;丸の内;;マルノウチ;;001;1;1;1000005;139.764;35.68",
            post.get(1));
        List<String> full = read("JPN.txt");
        assertEquals(2, full.size());
        // The point row is joined to the attributes of chome 001, and the point's own coordinates
        // 139.7651, 35.6811 come last.
        assertEquals("13;東京都;トウキョウト;101;千代田区;チヨダク;001;丸の内;;マルノウチ;;001;1;1;1000005;0001;1;1;;;;139.7651;35.6811",
            full.get(1));

        // PostalDataConvertor joins zip.txt records to the administrative names of geo.txt.
        write("zip.txt", row("1000005", "", "", "", "13", "101", "001", "002", "139.76", "35.68", "", ""));
        // The arguments are geo.txt, zip.txt and the output file, in that order.
        PostalDataConvertor.main(new String[] {dir.resolve("out/geo.txt").toString(),
            dir.resolve("in/zip.txt").toString(), dir.resolve("out/postal.txt").toString()});
        List<String> postal = read("postal.txt");
        assertEquals(2, postal.size());
        // The names come from the geo.txt record of chome 002. The coordinates 139.76, 35.68 come
        // from zip.txt, not from geo.txt.
        assertEquals("13;東京都;トウキョウト;101;千代田区;チヨダク;001;丸の内;;マルノウチ;;002;2;2;1000005;139.76;35.68",
            postal.get(1));
    }

    @Test
    void emptyPointFileStillConverts() throws Exception
    {
        write("pref/pref.txt", row("13", "東京都", "トウキョウト", "", "", "", "", "", "139.69", "35.69"));
        write("city/city.txt", row("13", "101", "千代田", "区", "チヨダ", "ク",
            "", "", "", "", "", "", "", "", "", "", "139.75", "35.69"));
        writeAddressesAndPoints("13");
        // This replaces the point file written just above with an empty one.
        write("pnt/pnt13101.txt");
        Files.createDirectories(dir.resolve("out"));

        IPCDataConvertor.main(new String[] {dir.resolve("in").toString(), dir.resolve("out").toString()});

        assertEquals(5, read("geo.txt").size());
        // With no points, JPN.txt holds only its first line, while geo.txt is unchanged.
        assertEquals(1, read("JPN.txt").size());
    }

    @Test
    void postalRecordOfUnknownPrefectureIsSkipped() throws Exception
    {
        // The first line of the hand-written geo.txt is a header line; its only data line is chome
        // 002.
        write("geo.txt", "PREFCODE",
            "13;東京都;トウキョウト;101;千代田区;チヨダク;001;丸の内;;マルノウチ;;002;2;2;1000005;139.763;35.679");
        // Prefecture 99 has no geo.txt record. Its zip row is dropped without an error, so only
        // the Tokyo row is written.
        write("zip.txt",
            row("9990000", "", "", "", "99", "101", "001", "002", "139.70", "35.60", "", ""),
            row("1000005", "", "", "", "13", "101", "001", "002", "139.76", "35.68", "", ""));
        Files.createDirectories(dir.resolve("out"));

        PostalDataConvertor.main(new String[] {dir.resolve("in/geo.txt").toString(),
            dir.resolve("in/zip.txt").toString(), dir.resolve("out/postal.txt").toString()});

        List<String> postal = read("postal.txt");
        assertEquals(2, postal.size());
        assertEquals("13;東京都;トウキョウト;101;千代田区;チヨダク;001;丸の内;;マルノウチ;;002;2;2;1000005;139.76;35.68",
            postal.get(1));
    }

    @Test
    void latinTablesPadThePrefectureCodeAndSpaceTheCityName() throws Exception
    {
        // The prefecture code "1" must come out as "01", and the city name parts "Chiyoda" and
        // "ku" are joined with a space.
        write("pref/pref.txt", row("1", "北海道", "Hokkaidou", "Hokkaido", "", "", "", "", "141.35", "43.06"));
        write("city/city.txt", row("01", "101", "千代田", "区", "Chiyoda", "", "Chiyoda", "ku",
            "", "", "", "", "", "", "", "", "139.75", "35.69"));
        // The documented Latin address layout: names first, the four codes in columns 12 to 15.
        write("addr/addr01.txt",
            row("北海道", "ホッカイドウ", "北海道", "ホッカイドウ", "千代田区", "チヨダク", "丸の内", "マルノウチ", "Marunouchi",
                "\"1\"", "", "", "01", "101", "001", "001", "139.76", "35.68", "1000005", "139.7650", "35.6810", "1"));
        write("pnt/pnt01101.txt",
            row("01", "101", "001", "001", "0001", "1", "1", "", "", "", "", "", "139.7651", "35.6811"));
        Files.createDirectories(dir.resolve("out"));

        LatinIPCDataConvertor.main(new String[] {dir.resolve("in").toString(), dir.resolve("out").toString()});

        List<String> geo = read("geo.txt");
        assertEquals("01;Hokkaido;Hokkaidou;101;Chiyoda ku;Chiyoda;;;;;;;;;;139.75;35.69", geo.get(2));
        // The limit -1 keeps trailing empty fields, so the column indexes below stay fixed.
        String[] chome = geo.get(3).split(";", -1);
        assertEquals("01;Hokkaido;Hokkaidou;101;Chiyoda ku;Chiyoda;001;Marunouchi",
            String.join(";", java.util.Arrays.copyOf(chome, 8)));
        assertEquals("001;1", chome[11] + ";" + chome[12]);
        // 139.7650 and 35.6810 are written without trailing zeros.
        assertEquals("1000005;139.765;35.681", chome[14] + ";" + chome[15] + ";" + chome[16]);
    }
}
