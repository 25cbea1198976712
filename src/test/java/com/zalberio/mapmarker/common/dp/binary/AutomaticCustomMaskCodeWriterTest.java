package com.zalberio.mapmarker.common.dp.binary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * AutomaticCustomMaskCodeWriter (driving CustomMaskCodeWriter) turns the .sts mask reports of a
 * build into a Java helper that rebuilds the masks; the generated class is compiled and run.
 */
class AutomaticCustomMaskCodeWriterTest
{
    @TempDir
    Path dir;

    /**
     * The two masks differ only in STRINGS bit 2.
     */
    private static final String BYTES_LONGS = "Types: BYTES: " + hash(0) + " LONGS: " + hash(0, 1);
    private static final String WITH_AREA3 = BYTES_LONGS + " STRINGS: " + hash(0, 1, 2, 8);
    private static final String WITHOUT_AREA3 = BYTES_LONGS + " STRINGS: " + hash(0, 1, 8);

    /** A hash as TypeMask prints it: 63 bits, lowest last, then the indexes of the set bits. */
    private static String hash(int... bits)
    {
        // Bit b is stored at index 62 - b, so bit 0 is the last character; hash(0, 1) is 61 zeros,
        // then "11: 0, 1".
        char[] c = "0".repeat(63).toCharArray();
        StringBuilder indexes = new StringBuilder();
        for (int bit : bits)
            {
            c[62 - bit] = '1';
            // The first index follows ": ", and each later one follows ", ".
            indexes.append(indexes.length() == 0 ? ": " : ", ").append(bit);
            }
        return new String(c) + indexes;
    }

    @Test
    void combinedMasksAreWrittenAsCodeThatRebuildsThem() throws Exception
    {
        // Two builds' reports: the counts are summed, so WITHOUT_AREA3 (1 + 3) sorts first.
        Files.write(dir.resolve("geoinfo1.sts"), List.of("Custom GeoInfo ", "Total Custom GeoInfo: 3.",
            "Count: 2 " + WITH_AREA3, "Count: 1 " + WITHOUT_AREA3, "\t\t\tTotal GeoInfo: 3."));
        // This report has only a count line and no totals.
        Files.write(dir.resolve("geoinfo2.sts"), List.of("Custom GeoInfo ", "Count: 3 " + WITHOUT_AREA3));

        AutomaticCustomMaskCodeWriter.main(new String[] {dir.toString(), "gen.GeneratedMasks"});

        Path source = dir.resolve("GeneratedMasks.java");
        Path classes = Files.createDirectories(dir.resolve("classes"));
        // Compiles against the classes folder or jar of TypeMask, so the generated source can use
        // DataFileMasks.
        int rc = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn",
            "-cp", TypeMask.class.getProtectionDomain().getCodeSource().getLocation().getPath(),
            "-d", classes.toString(), source.toString());
        assertEquals(0, rc);
        // The parent is the test's loader, so the cast to DataFileMasks matches the class already
        // loaded.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {classes.toUri().toURL()}, getClass().getClassLoader()))
            {
            Method build = loader.loadClass("gen.GeneratedMasks").getDeclaredMethod("buildGeoInfoDataFileMasks");
            // The generated method need not be public.
            build.setAccessible(true);
            DataFileMasks masks = (DataFileMasks)build.invoke(null);
            // Index 1 holds the mask with the highest summed count; only two distinct masks exist,
            // so index 3 is empty.
            assertEquals(WITHOUT_AREA3, masks.getIndexedTypeMask(DataFileMasks.MASK_TYPE_GEOINFO, (short)1).toString());
            assertEquals(WITH_AREA3, masks.getIndexedTypeMask(DataFileMasks.MASK_TYPE_GEOINFO, (short)2).toString());
            assertNull(masks.getIndexedTypeMask(DataFileMasks.MASK_TYPE_GEOINFO, (short)3));
            }
    }
}
