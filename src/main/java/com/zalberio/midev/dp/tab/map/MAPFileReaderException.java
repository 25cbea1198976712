package com.zalberio.midev.dp.tab.map;

/**
 * Unchecked failure while reading a .MAP file; it names the file.
 */
public final class MAPFileReaderException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public MAPFileReaderException(String message, String file, Throwable cause) {
        // The file name is appended in parentheses: message "x" for file "a.map" reads "x
        // (a.map)".
        super(message + " (" + file + ")", cause);
    }
}
