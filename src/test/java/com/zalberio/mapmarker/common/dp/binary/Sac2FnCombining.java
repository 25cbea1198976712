package com.zalberio.mapmarker.common.dp.binary;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs MMJSac2FnCombiner as a user does, in the dictionary folder: in a child JVM started there,
 * so that its output in the working directory and its System.exit stay out of the test's JVM.
 */
public final class Sac2FnCombining
{
    private Sac2FnCombining()
    {
    }

    /** Combines the given sac2fn files of the folder into its sac2fn.mmj; returns the tool's output. */
    public static String combine(Path folder, String... sac2fnFiles) throws Exception
    {
        StringBuilder classPath = new StringBuilder();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
            {
            classPath.append(new File(entry).getAbsolutePath()).append(File.pathSeparator);
            }
        List<String> command = new ArrayList<>(Arrays.asList(
            System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
            "-cp", classPath.toString(), MMJSac2FnCombiner.class.getName()));
        command.addAll(Arrays.asList(sac2fnFiles));
        Process process = new ProcessBuilder(command).directory(folder.toFile()).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, process.waitFor(), output);
        return output;
    }
}
