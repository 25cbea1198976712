package com.zalberio.mapmarker;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

/**
 * Runs a program's main as a user runs it from a folder: in its own JVM, on the test class path,
 * with that folder as the working directory (tools that write into the working directory, and
 * mains that end in System.exit), started with the properties file it reads.
 */
public final class MainInFolder
{
    private MainInFolder()
    {
    }

    /** Runs main with args in folder and returns what it printed; fails unless it exits with 0. */
    public static String run(Path folder, Class<?> main, String... args) throws Exception
    {
        // The main class name comes first and its arguments follow, as start expects.
        List<String> command = new ArrayList<>(List.of(main.getName()));
        command.addAll(List.of(args));
        Process process = start(folder, command.toArray(new String[0]));
        // The merged output is read to its end before waitFor. Otherwise a child that fills the
        // pipe would block and never exit.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Everything the child printed becomes the failure message.
        assertEquals(0, process.waitFor(), output);
        return output;
    }

    /** Starts a JVM in folder, on the test class path: JVM options, the main class, its arguments. */
    public static Process start(Path folder, String... command) throws IOException
    {
        // Class path entries are made absolute because the child's working directory is folder,
        // where relative entries would resolve wrongly.
        List<String> java = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
                .map(entry -> new File(entry).getAbsolutePath()).collect(Collectors.joining(File.pathSeparator))));
        java.addAll(List.of(command));
        Process process = new ProcessBuilder(java).directory(folder.toFile()).redirectErrorStream(true).start();
        // Closing stdin makes a child that reads it see end of input instead of waiting.
        process.getOutputStream().close();
        return process;
    }

    /** Properties of key=value settings. */
    public static Properties properties(String... settings)
    {
        Properties p = new Properties();
        for (String setting : settings)
            {
            // The split is at the first '=', so values may contain '='. A setting with no '='
            // throws StringIndexOutOfBoundsException.
            p.setProperty(setting.substring(0, setting.indexOf('=')), setting.substring(setting.indexOf('=') + 1));
            }
        return p;
    }

    /** Writes the properties file a program is started with; returns its path. */
    public static String store(Properties p, Path file) throws IOException
    {
        try (OutputStream out = new FileOutputStream(file.toFile()))
            {
            p.store(out, null);
            }
        return file.toString();
    }
}
