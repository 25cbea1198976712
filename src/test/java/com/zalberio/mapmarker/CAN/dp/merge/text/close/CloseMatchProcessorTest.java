package com.zalberio.mapmarker.CAN.dp.merge.text.close;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.mapmarker.CAN.dp.merge.CANMergeFixture;
import com.zalberio.mapmarker.CAN.dp.merge.close.rules.SearchNoDirsRule;
import com.zalberio.mapmarker.CAN.dp.merge.close.rules.StandardSearchNoModsRule;
import com.zalberio.mapmarker.CAN.dp.merge.close.rules.StandardSoundexRule;

import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The close-match passes over what the expanded merge of CANmerge/segments.tab left unmerged,
 * each pass reading the previous one's leftovers: the first finds KINGE ST W by soundex, the
 * second KING ST without its direction, the third QUEEN ST in another city.
 */
class CloseMatchProcessorTest
{
    @TempDir
    Path dir;

    private Path canPost;

    /**
     * Each test gets a fresh directory, so the CANPost files and merge/ON.umr are rebuilt before
     * every pass.
     */
    @BeforeEach
    void expandedMerge() throws Exception
    {
        canPost = CANMergeFixture.canPost(dir);
        CANMergeFixture.expandedMerge(canPost, Files.createDirectories(dir.resolve("merge")));
    }

    private Path out(String name) throws Exception
    {
        return Files.createDirectories(dir.resolve(name));
    }

    private Path firstPass() throws Exception
    {
        Path out = out("cm1");
        // Each pass's main runs System.exit on error, so the processors are run directly.
        new CloseMatchProcessor("ON", out.toString(), dir.resolve("merge/ON.umr").toString(), canPost.toString(),
            canPost.toString()).process();
        return out;
    }

    private Path secondPass() throws Exception
    {
        Path out = out("cm2");
        // This constructor is private.
        Constructor<SecondaryCloseMatchProcessor> c = SecondaryCloseMatchProcessor.class.getDeclaredConstructor(
            String.class, String.class, String.class, String.class, String.class);
        c.setAccessible(true);
        // Runs the first pass itself, so its input ON.uc1 always exists and comes from the same
        // CANPost files.
        c.newInstance("ON", out.toString(), firstPass().resolve("ON.uc1").toString(), canPost.toString(),
            canPost.toString()).process();
        return out;
    }

    private static String firstLine(Path log) throws Exception
    {
        return Files.readAllLines(log).get(0);
    }

    @Test
    void firstPassMatchesBySoundex() throws Exception
    {
        Path out = firstPass();

        // KINGE ST W takes the CANPost name and ranges of KING ST W 101-199 / 100-198.
        assertEquals(List.of("KING ST W: L101-199/1/1A3 R100-198/0/2B3"), CANMergeFixture.streets(out.resolve("ON.tdr")));
        assertEquals(List.of("2:BAY ST", "4:KING ST", "5:QUEEN ST"), CANMergeFixture.unMerged(out.resolve("ON.uc1")));
        // The log's first line names the rule class that matched.
        assertEquals(StandardSoundexRule.class.getName(), firstLine(out.resolve("ON_cm1_7.log")));
    }

    @Test
    void secondPassMatchesWithoutDirections() throws Exception
    {
        Path out = secondPass();

        assertEquals(List.of("KING ST W: L201-299/1/1A4 R200-298/0/2B4"), CANMergeFixture.streets(out.resolve("ON.tdr")));
        assertEquals(List.of("2:BAY ST", "5:QUEEN ST"), CANMergeFixture.unMerged(out.resolve("ON.uc2")));
        assertEquals(SearchNoDirsRule.class.getName(), firstLine(out.resolve("ON_cm2_3.log")));
    }

    @Test
    void ignoreCityPassMatchesInAnyCity() throws Exception
    {
        Path out = out("cm3");
        // The third pass needs the second pass's ON.uc2, so both earlier passes run first.
        new IgnoreCityCloseMatchProcessor("ON", out.toString(), secondPass().resolve("ON.uc2").toString(),
            canPost.toString(), canPost.toString()).process();

        // QUEEN ST in YORK takes TORONTO's ranges; BAY ST, matched by no pass, is written as it is
        // and listed by FSA in the .ucd report, with its count in .ucl.
        assertEquals(List.of("BAY ST: L1-49/1/null R2-50/0/null", "QUEEN ST: L1-99/1/1A5 R2-98/0/2B5"),
            CANMergeFixture.streets(out.resolve("ON.tdr")));
        assertEquals(StandardSearchNoModsRule.class.getName(), firstLine(out.resolve("ON_cm3_0.log")));
        // One "FSA:" header per FSA, its streets tab-indented below it, then a blank line.
        assertEquals(List.of("FSA: M5J", "\tBAY ST", ""), Files.readAllLines(out.resolve("ON.ucd")));
        assertEquals(List.of("2"), Files.readAllLines(out.resolve("ON.ucl")));
    }
}
