package com.zalberio.midev.io;

import java.io.File;

/**
 * Helpers for file names.
 */
public final class IOUtilities {

    private IOUtilities() {
    }

    /**
     * Replaces the extension of the file name, or appends one if it has none: "a/t.tab" with
     * ".dat" gives "a/t.dat".
     *
     * @param extension the new extension, with its dot
     */
    public static File replaceExtension(final File file, final String extension) {
        final String name = file.getName();
        // Only the last dot counts: "t.tar.gz" gives "t.tar.dat", and ".profile" gives ".dat".
        final int dot = name.lastIndexOf('.');
        final String base = dot < 0 ? name : name.substring(0, dot);
        return new File(file.getParentFile(), base + extension);
    }
}
