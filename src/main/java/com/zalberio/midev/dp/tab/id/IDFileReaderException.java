package com.zalberio.midev.dp.tab.id;

import java.io.File;

/**
 * Unchecked failure while reading an .ID file; it names the file.
 */
public final class IDFileReaderException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public IDFileReaderException(String message, File file, Throwable cause) {
        // The cause is kept and the file is named in parentheses.
        super(message + " (" + file + ")", cause);
    }
}
