package com.zalberio.midev.io;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Tells whether any of a set of files has changed on disk since it was registered: its
 * modification time or length differ, or it has appeared or gone.
 */
public final class IsModifiedFileHelper {

    private final List<FileState> m_files = new ArrayList<FileState>();

    /**
     * Records the current state of the file. The file need not exist.
     */
    public synchronized void register(final File file) {
        // Registering a file twice keeps both records, each checked on its own.
        m_files.add(new FileState(file));
    }

    /**
     * @return true if a registered file differs from its recorded state
     */
    public synchronized boolean isModified() {
        for (final FileState state : m_files) {
            if (state.isModified()) {
                return true;
            }
        }
        return false;
    }

    private static final class FileState {
        private final File m_file;
        private final boolean m_exists;
        private final long m_lastModified;
        private final long m_length;

        FileState(final File file) {
            m_file = file;
            // A missing file reports 0 for time and length, so existence is recorded to tell it
            // apart.
            m_exists = file.exists();
            m_lastModified = file.lastModified();
            m_length = file.length();
        }

        boolean isModified() {
            // Any difference counts, including a time or length that went back.
            return m_file.exists() != m_exists
                || m_file.lastModified() != m_lastModified
                || m_file.length() != m_length;
        }
    }
}
