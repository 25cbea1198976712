package com.pb.geocoding;

import java.io.File;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

/**
 * Test harness: compiles one engine entry class and puts it in a jar in the given sdk.location
 * directory, where GeocoderContext looks it up by name.
 */
public final class SdkJar {

    private SdkJar() {
    }

    public static void write(Path lib, String className, String source) throws Exception {
        Path work = Files.createDirectories(lib.resolveSibling("sdk-build"));
        Path java = work.resolve(className.replace('.', '/') + ".java");
        Files.createDirectories(java.getParent());
        Files.write(java, source.getBytes(StandardCharsets.UTF_8));
        String classPath = location(GeocoderFactory.class) + File.pathSeparator + location(SdkJar.class);
        int result = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-proc:none",
                "-cp", classPath, "-d", work.toString(), java.toString());
        if (result != 0) {
            throw new IllegalStateException("engine class did not compile");
        }
        Files.createDirectories(lib);
        try (OutputStream out = Files.newOutputStream(lib.resolve("engine.jar"));
             JarOutputStream jar = new JarOutputStream(out);
             Stream<Path> files = Files.walk(work)) {
            List<Path> classes = files.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
            for (Path file : classes) {
                jar.putNextEntry(new JarEntry(work.relativize(file).toString().replace('\\', '/')));
                jar.write(Files.readAllBytes(file));
            }
        }
    }

    private static String location(Class<?> type) throws URISyntaxException {
        return Paths.get(type.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
    }
}
