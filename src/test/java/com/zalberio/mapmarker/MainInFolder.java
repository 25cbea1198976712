package com.zalberio.mapmarker;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs a program's main as a user runs it from a folder: in its own JVM, on the test class path,
 * with that folder as the working directory (tools that write into the working directory, and
 * mains that end in System.exit).
 */
public final class MainInFolder
{
    private MainInFolder()
    {
    }

    /** Runs main with args in folder and returns what it printed; fails unless it exits with 0. */
    public static String run(Path folder, Class<?> main, String... args) throws Exception
    {
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(main.getName());
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).directory(folder.toFile()).redirectErrorStream(true).start();
        process.getOutputStream().close();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!process.waitFor(120, TimeUnit.SECONDS))
            {
            process.destroyForcibly();
            }
        assertEquals(0, process.exitValue(), output);
        return output;
    }
}
