package com.zalberio.midev.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;

/**
 * Helpers for locating and opening table files.
 */
public final class FileUtilities {

    private FileUtilities() {
    }

    /**
     * Finds the file as it is named on disk. Table files often name their companions in a
     * different case than the one on disk, so when the file does not exist as given, its
     * directory is searched for a name that differs only in case.
     *
     * @return the existing file
     * @throws UncheckedIOException wrapping a FileNotFoundException if there is no such file
     */
    public static File getRequiredActualFile(final File file) {
        if (file.exists()) {
            return file;
        }
        // The absolute form gives a bare name such as "t.dat" a directory to search.
        final File directory = file.getAbsoluteFile().getParentFile();
        // listFiles gives null when the directory is missing or unreadable, which ends in the
        // not-found error.
        final File[] candidates = directory == null ? null : directory.listFiles();
        if (candidates != null) {
            for (final File candidate : candidates) {
                // When several names differ only in case, the first in listing order wins.
                if (candidate.getName().equalsIgnoreCase(file.getName())) {
                    return candidate;
                }
            }
        }
        throw new UncheckedIOException(new FileNotFoundException(file.getPath()));
    }

    /**
     * Opens the file for reading.
     *
     * @throws UncheckedIOException wrapping a FileNotFoundException if it cannot be opened
     */
    public static RandomAccessFile openRandomAccessFile(final File file) {
        try {
            // Read-only; the caller must close the returned file.
            return new RandomAccessFile(file, "r");
        } catch (final FileNotFoundException e) {
            throw new UncheckedIOException(e);
        }
    }
}
