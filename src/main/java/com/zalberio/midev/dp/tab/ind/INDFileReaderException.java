package com.zalberio.midev.dp.tab.ind;

import java.io.File;

/**
 * Unchecked failure while reading an .IND file; it names the file.
 */
public final class INDFileReaderException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * The file is given here as a name and in the other constructor as a File; either way it ends
     * up in parentheses after the message.
     */
    public INDFileReaderException(String message, String file, Throwable cause) {
        super(message + " (" + file + ")", cause);
    }

    public INDFileReaderException(String message, File file) {
        super(message + " (" + file + ")");
    }
}
