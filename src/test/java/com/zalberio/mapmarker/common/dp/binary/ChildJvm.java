package com.zalberio.mapmarker.common.dp.binary;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs a program's main as its user does, from a command line in a given folder: in a child JVM
 * started there with the test's class path, so that what the program writes into its working
 * directory and its System.exit stay out of the test's JVM.
 */
public final class ChildJvm
{
    private ChildJvm()
    {
    }

    /** Runs the main of the class in the folder and returns its output; the run must end with status 0. */
    public static String runMain(Path folder, Class<?> mainClass, String... args) throws Exception
    {
        StringBuilder classPath = new StringBuilder();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
            {
            classPath.append(new File(entry).getAbsolutePath()).append(File.pathSeparator);
            }
        List<String> command = new ArrayList<>(Arrays.asList(
            System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
            "-cp", classPath.toString(), mainClass.getName()));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).directory(folder.toFile()).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, process.waitFor(), output);
        return output;
    }

    /** Runs MMJSac2FnCombiner in the dictionary folder on the given sac2fn files of that folder. */
    public static String combineSac2Fn(Path folder, String... sac2fnFiles) throws Exception
    {
        return runMain(folder, MMJSac2FnCombiner.class, sac2fnFiles);
    }
}
