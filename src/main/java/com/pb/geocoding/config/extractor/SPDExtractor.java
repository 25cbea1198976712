package com.pb.geocoding.config.extractor;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Unpacks data packages (.spd archives) so the data in them can be scanned and used.
 */
public final class SPDExtractor {

    private static final Logger logger = LoggerFactory.getLogger(SPDExtractor.class);
    private static final String SPD_EXTENSION = ".spd";

    private SPDExtractor() {
    }

    /**
     * Unpacks every .spd archive found under the comma separated ggs.data.source.location into a
     * directory named after the archive, placed in ggs.data.destination.location or, when that is
     * not set, beside the archive. An archive whose directory already exists is not unpacked
     * again. ggs.data.extract.threads archives are unpacked at a time (one when not set).
     *
     * @throws IOException when an archive cannot be read or written out
     */
    public static void extract(Map<String, String> config) throws IOException {
        // With no source location set, nothing is unpacked and no thread pool is created.
        String sources = config.get("ggs.data.source.location");
        if (StringUtils.isEmpty(sources)) {
            return;
        }
        String destination = config.get("ggs.data.destination.location");
        String threads = config.get("ggs.data.extract.threads");
        // Absent, empty or non-digit values (a minus sign included) give one thread, and "0" is
        // raised to 1.
        int threadCount = StringUtils.isNumeric(threads) ? Math.max(1, Integer.parseInt(threads)) : 1;

        List<Path> archives = new ArrayList<>();
        // Each entry is trimmed, and a location that does not exist is skipped without error.
        // Files.walk also descends into subdirectories.
        for (String source : sources.split(",")) {
            Path path = Paths.get(source.trim());
            if (Files.exists(path)) {
                try (Stream<Path> stream = Files.walk(path)) {
                    archives.addAll(stream.filter(file -> Files.isRegularFile(file)
                            && file.getFileName().toString().toLowerCase().endsWith(SPD_EXTENSION))
                            .collect(Collectors.toList()));
                }
            }
        }

        ExecutorService executor = Executors.newFixedThreadPool(threadCount);
        try {
            List<Future<Void>> results = new ArrayList<>();
            for (Path archive : archives) {
                String name = archive.getFileName().toString();
                Path parent = StringUtils.isEmpty(destination) ? archive.getParent() : Paths.get(destination);
                // For example, /data/usa.spd with no destination set unpacks to /data/usa.
                Path target = parent.resolve(name.substring(0, name.length() - SPD_EXTENSION.length()));
                // Only the final directory counts here. A leftover "usa.part" directory from an
                // interrupted run does not stop the archive from being unpacked again.
                if (Files.exists(target)) {
                    continue;
                }
                results.add(executor.submit(() -> {
                    unzip(archive, target);
                    return null;
                }));
            }
            // Waits in submission order, and the first failure ends the wait. Any archives still
            // queued keep being unpacked after shutdown.
            for (Future<Void> result : results) {
                try {
                    result.get();
                } catch (Exception e) {
                    // The cause of an ExecutionException is what unzip threw, usually an
                    // IOException; that cause becomes the cause here.
                    throw new IOException(e.getMessage(), e.getCause() != null ? e.getCause() : e);
                }
            }
        } finally {
            executor.shutdown();
        }
    }

    /**
     * Unpacks into a temporary sibling directory first and renames it at the end, so a target
     * that exists is always complete.
     */
    private static void unzip(Path archive, Path target) throws IOException {
        logger.debug("Extracting {} to {}", archive, target);
        // For example, target /data/usa is written as /data/usa.part first.
        Path work = target.resolveSibling(target.getFileName() + ".part");
        Files.createDirectories(work);
        try (ZipFile zip = new ZipFile(archive.toFile())) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                Path file = work.resolve(entry.getName()).normalize();
                // An entry name that normalizes outside the work directory, such as "../x", fails
                // the whole archive before anything is written for it.
                if (!file.startsWith(work)) {
                    throw new IOException("Archive entry outside the target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(file);
                } else {
                    // Archives may list files without separate directory entries, so parents are
                    // created for every file.
                    Files.createDirectories(file.getParent());
                    try (InputStream in = zip.getInputStream(entry)) {
                        Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
        // There is no REPLACE_EXISTING, so the move fails if the target appeared after the check
        // in extract.
        Files.move(work, target);
    }
}
